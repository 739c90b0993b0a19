// Stand-in for OpenCV's org.opencv.core.MatOfRect (the served OpenCV needs Android-native libraries): a Mat that holds found rectangles.
package org.opencv.core;

public class MatOfRect extends Mat {
}
