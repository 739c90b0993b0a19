// Stand-in for OpenCV's camera view org.opencv.android.CameraBridgeViewBase (the camera is a device): a View on a device without a camera.
// It delivers no frames: enableView posts the listener's onCameraOpenFailed (the open fails), disableView cancels it and calls nothing,
// since no camera view was started; onCameraViewStarted/Stopped and onCameraFrame are never called.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import org.opencv.core.Mat;

/**
 * A plain View here; OpenCV's CameraBridgeViewBase is an abstract SurfaceView.
 */
public class CameraBridgeViewBase extends View {
	public interface CvCameraViewFrame {
		Mat rgba();

		Mat gray();
	}

	public interface CvCameraViewListener2 {
		void onCameraViewStarted(int width, int height);

		void onCameraViewStopped();

		Mat onCameraFrame(CvCameraViewFrame inputFrame);

		/**
		 * OpenCV's CvCameraViewListener2 has no such method, only the three above.
		 */
		void onCameraOpenFailed();
	}

	private CvCameraViewListener2 mListener;
	private int mCameraIndex = -1;

	private final Runnable mOpenFailed = new Runnable() {
		@Override
		public void run() {
			Log.w("CameraBridgeViewBase", "no camera " + mCameraIndex);
			if (mListener != null)
				mListener.onCameraOpenFailed();
		}
	};

	public CameraBridgeViewBase(Context context) {
		super(context);
	}

	public CameraBridgeViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCvCameraViewListener(CvCameraViewListener2 listener) {
		mListener = listener;
	}

	public void setCameraIndex(int cameraIndex) {
		mCameraIndex = cameraIndex;
	}

	public void enableView() {
		removeCallbacks(mOpenFailed);
		post(mOpenFailed);
	}

	public void disableView() {
		removeCallbacks(mOpenFailed);
	}
}
