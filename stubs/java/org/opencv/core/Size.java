// Stand-in for OpenCV's org.opencv.core.Size (the served OpenCV needs Android-native libraries): a width and a height.
package org.opencv.core;

public class Size {
	public double width, height;

	public Size(double width, double height) {
		this.width = width;
		this.height = height;
	}
}
