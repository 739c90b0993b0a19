/*
 * Runs a camera screen that records a face-sticker animation. Camera frames pass through a native
 * detector that applies the chosen sticker template and is given the GIF and thumbnail paths
 * passed to init. A small state machine (FSM) drives recording, pausing, saving and cancelling.
 * Frame outcomes are posted from the camera callback through a Handler, so FSM's view changes run
 * on the thread that created the activity. The selected template and which templates are unlocked
 * persist in shared preferences, and locked templates can be unlocked by spending stored gold.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.norromex.libgif.GifEncoder;
import com.norromex.libview.CustomHorizontalListView;
import com.norromex.show.HomeView;
import com.norromex.show.MMAlert;
import com.norromex.show.R;
import com.norromex.show.UIApplication;
import com.norromex.show.Util;
import com.norromex.show.dal.StickerTemplateInfo;
import com.norromex.show.dal.StickerTemplateManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;

/**
 * As the CvCameraViewListener2, the camera view calls onCameraViewStarted, onCameraFrame and
 * onCameraViewStopped on this activity.
 */
public class StickerCameraActivity extends FragmentActivity implements
		CameraBridgeViewBase.CvCameraViewListener2 {
	private static final String TAG = "StickerCamera::Activity";

	/**
	 * Session states: PAUSED and NounFULL are the only states from which a save is accepted.
	 */
	protected enum FSMStatus {
		FSM_STATUS_IDLE, FSM_STATUS_RECORDING, FSM_STATUS_PAUSED, FSM_STATUS_SAVED, FSM_STATUS_NounFULL;
	}

	/**
	 * Inputs to FSM: button presses from the UI and frame outcomes posted by onCameraFrame.
	 */
	protected enum FSMAction {
		FSM_ACTION_REC_PRESS, FSM_ACTION_REC_RELEASE, FSM_ACTION_GOT_FRAME_WITH_SUCC, FSM_ACTION_GOT_FRAME_WITH_FAILED, FSM_ACTION_RESRART, FSM_ACTION_SAVE, FSM_ACTION_CANCEL, FSM_ACTION_VerbFULL;
	}

	private CameraBridgeViewBase mOpenCvCameraView;

	/**
	 * Fraction of the gray frame height used to derive the detector's minimum face size once, in
	 * onCameraFrame.
	 */
	private float mRelativeFaceSize = 0.2f;
	private int mAbsoluteFaceSize = 0;

	private DetectionBasedTracker mNativeDetector;

	private int mStickerIndex;

	private ItemAdapter mAdapter;
	private CustomHorizontalListView mListView;
	private ProgressBar mProgress;
	private Button mBtnSwitch;
	private Button mBtnRec;
	private Button mBtnSave;
	private Button mBtnCancel;

	/**
	 * True selects the front-facing setup; also chooses detector orientation 90 (true) or 270
	 * (false).
	 */
	private boolean mSwitchToFront = true;
	/**
	 * Consecutive frames during recording in which the detector's frame count did not grow; reset
	 * by a successful frame or a new press.
	 */
	private int mFailedFrameCount = 0;
	/**
	 * Frame count the detector returned for the previous camera frame; a frame counts as captured
	 * only when the new count differs.
	 */
	private int mLastFrame = 0;
	/**
	 * When the detector reports this many frames, recording stops as full; also the divisor for
	 * the progress percentage.
	 */
	private int mMaxFrameCount = 20;
	private int mOutGifWidth = 150;

	private String mGifPath;
	private String mThumbPath;

	/**
	 * Integer arithmetic: 100 * 200 = 20000, and 20000 / 120 = 166 ms per frame, passed to detect
	 * on every frame.
	 */
	private int mGifDelayMs = 100 * 200 / 120;

	protected FSMStatus mStatus = FSMStatus.FSM_STATUS_IDLE;
	protected StickerTemplateManager stickerManager = StickerTemplateManager
			.sharedManager();
	protected StickerTemplateInfo mCurTemplateInfo = null;
	protected boolean mLastOpenCameraFailed = false;
	/**
	 * Hand-off slots filled by init before the activity starts and cleared in onCreate once copied
	 * into the instance fields.
	 */
	private static String static_mGifPath;
	private static String static_mThumbPath;
	/**
	 * Set by back() so onPause reports RESULT_CANCELED instead of RESULT_OK.
	 */
	private boolean mIsFinishedByUser = false;

	private boolean isLoaded = false;
	/**
	 * One-shot flag: when set, the next onPause keeps the session instead of cancelling it, then
	 * clears the flag.
	 */
	private boolean mPendingStartOtherActivity = false;

	/**
	 * Synchronized because the UI listeners call it directly while frame results arrive through
	 * the handler. Each action is ignored in states where it does not apply; for example, a
	 * release while idle changes nothing.
	 */
	protected synchronized void FSM(FSMAction action) {
		switch (action) {
		case FSM_ACTION_REC_PRESS:
			if (mStatus == FSMStatus.FSM_STATUS_IDLE
					|| mStatus == FSMStatus.FSM_STATUS_PAUSED) {
				if (mNativeDetector != null) {
					mStatus = FSMStatus.FSM_STATUS_RECORDING;
					mFailedFrameCount = 0;
					mNativeDetector.start();
				}
			}
			break;
		case FSM_ACTION_REC_RELEASE:
			if (mStatus == FSMStatus.FSM_STATUS_RECORDING) {
				if (mNativeDetector != null) {
					mStatus = FSMStatus.FSM_STATUS_PAUSED;
					mNativeDetector.stop();
				}
			}
			break;
		case FSM_ACTION_GOT_FRAME_WITH_SUCC:
			if (mStatus == FSMStatus.FSM_STATUS_RECORDING) {
				mFailedFrameCount = 0;
			}
			// The save button appears after any frame whose count grew, even outside RECORDING,
			// and stays visible until a restart.
			mBtnSave.setVisibility(View.VISIBLE);
			break;
		case FSM_ACTION_GOT_FRAME_WITH_FAILED:
			if (mStatus == FSMStatus.FSM_STATUS_RECORDING) {
				mFailedFrameCount++;
				// Uses == so the toast shows once per failure streak, on exactly the fifth failed
				// frame; a success resets the count and re-arms it.
				if (mFailedFrameCount == 5) {
					Toast.makeText(this, "请对准脸部哦！", Toast.LENGTH_LONG).show();
				}
			}
			break;
		// Restart closes the detector's file and returns to IDLE with mLastFrame at 0, so the next
		// frame count is compared against a fresh start.
		case FSM_ACTION_RESRART:
			if (mNativeDetector != null) {
				mNativeDetector.stop();
				mNativeDetector.closeFile();
			}
			mLastFrame = 0;
			mBtnSave.setVisibility(View.INVISIBLE);
			mBtnRec.setVisibility(View.VISIBLE);
			mStatus = FSMStatus.FSM_STATUS_IDLE;
			break;
		case FSM_ACTION_SAVE:
			if (mStatus == FSMStatus.FSM_STATUS_PAUSED
					|| mStatus == FSMStatus.FSM_STATUS_NounFULL) {
				if (mNativeDetector != null)
					mNativeDetector.closeFile();
				// The status becomes SAVED right after finish(), so the CANCEL that onPause then
				// sends skips deleting the output files.
				finish();
				mStatus = FSMStatus.FSM_STATUS_SAVED;
			}
			break;
		case FSM_ACTION_CANCEL:
			// Any state except SAVED is discarded: the detector stops, its file is closed, and
			// both output files are deleted. Deletion errors are swallowed so finish() still runs.
			if (mStatus != FSMStatus.FSM_STATUS_SAVED) {
				if (mNativeDetector != null) {
					mNativeDetector.stop();
					mNativeDetector.closeFile();
				}
				mLastFrame = 0;
				try {
					File file = new File(mGifPath);
					file.delete();
					File thumbfile = new File(mThumbPath);
					thumbfile.delete();
				} catch (Throwable t) {

				}
				finish();
				mStatus = FSMStatus.FSM_STATUS_IDLE;
			}
			break;
		// Reached when the detector reports mMaxFrameCount frames: recording stops and the record
		// button hides, leaving save as the way forward.
		case FSM_ACTION_VerbFULL:
			if (mNativeDetector != null)
				mNativeDetector.stop();
			mBtnRec.setVisibility(View.INVISIBLE);
			mStatus = FSMStatus.FSM_STATUS_NounFULL;
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	};

	/**
	 * Builds the native tracker from the three cascade file paths plus the output width and the
	 * GIF and thumbnail paths; any failure propagates to onResume.
	 */
	protected DetectionBasedTracker initDetector(String face, String eye,
			String mouth) throws Exception {
		return new DetectionBasedTracker(face, eye, mouth,
				mOutGifWidth, mGifPath, mThumbPath);
	}

	/**
	 * The detector is rebuilt on each resume, because onPause releases it. If construction fails,
	 * a dialog whose button finishes the activity is shown and the camera is not enabled.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.i(TAG, "OpenCV loaded successfully");
		try {
			// The three detector XML files are read from the app's stickers/template directory.
			String path = UIApplication.mAppPath + "stickers/template/";
			mNativeDetector = initDetector(
					path + "detector_face.xml",
					path + "detector_eye.xml", path
							+ "detector_mouth.xml");
		} catch (FileNotFoundException e) {
			new AlertDialog.Builder(StickerCameraActivity.this).setTitle(
					"请您再试一次").setPositiveButton("",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							StickerCameraActivity.this.finish();
						}
					}).show();
			return;
		} catch (Exception e) {
			new AlertDialog.Builder(StickerCameraActivity.this).setTitle(
					"您的手机不支持表情制作功能~_~").setPositiveButton("",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							StickerCameraActivity.this.finish();
						}
					}).show();
			return;
		}

		// Reapplies the last selected template index stored by setSelectedSticker, defaulting to
		// 0; the detector must exist first, because setStickerTemplate does nothing without it.
		SharedPreferences info = getSharedPreferences(
				"CRAZY_INFO", 0);
		mStickerIndex = info.getInt("LAST_CRAZY_STICKER", 0);
		StickerTemplateInfo template = stickerManager.allTemplates
				.get(mStickerIndex);

		setStickerTemplate(template);
		// Orientation must match the camera chosen by mSwitchToFront; switchCamera keeps the two
		// in step.
		mNativeDetector.setOrientation(mSwitchToFront ? 90 : 270);
		mOpenCvCameraView.enableView();
	}

	/**
	 * Runs both when leaving for another activity and during finish(). A result set here counts
	 * only when the pause comes first: a save or a back has already finished, so the caller gets
	 * RESULT_CANCELED, which HomeViewFromWeixin reads as kResultFinishedByUser.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mNativeDetector != null) {
			synchronized (mNativeDetector) {
				mNativeDetector.release();
			}
		}
		if (mOpenCvCameraView != null)
			mOpenCvCameraView.disableView();
		if (mIsFinishedByUser) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK);
		}
		// Unless a launch of MakeMoneyActivity was flagged, any pause (home, screen off, finish)
		// cancels the session and deletes its files.
		if (!mPendingStartOtherActivity)
			FSM(FSMAction.FSM_ACTION_CANCEL);
		mPendingStartOtherActivity = false;
	}

	/**
	 * Call just before starting another activity from this screen, so the resulting onPause does
	 * not cancel the recording.
	 */
	public void setPendingActivity() {
		mPendingStartOtherActivity = true;

	}

	/**
	 * Entry point: the paths travel through static fields rather than the Intent, so this must run
	 * before the activity is created. With forResult, request code 0 is used.
	 */
	public static void init(Activity context, String gifPath, String thumbPath,
			boolean forResult) {
		StickerCameraActivity.static_mGifPath = gifPath;
		StickerCameraActivity.static_mThumbPath = thumbPath;
		Intent it = new Intent(context, StickerCameraActivity.class);
		if (forResult)
			context.startActivityForResult(it, 0);
		else
			context.startActivity(it);
	}

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.sticker_camera_layout);

		// Reports whether the screen is opened for the first time: the stored flag defaults to "1"
		// and is overwritten with "0" right after being read.
		Map<String, String> advalue = new HashMap<String, String>();
		java.lang.String firstTime = PreferenceManager
				.getDefaultSharedPreferences(this).getString("STICKER_FIRST_TIME",
						"1");
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString("STICKER_FIRST_TIME", "0").commit();
		advalue.put("first_time", firstTime);
		Util.Statistic(this, "制作-打开拍摄界面", advalue,
				0);

		// Copies and clears the static hand-off, so only one activity instance receives each pair
		// of paths.
		mGifPath = static_mGifPath;
		static_mGifPath = null;
		mThumbPath = static_mThumbPath;
		static_mThumbPath = null;

		mOpenCvCameraView = (CameraBridgeViewBase) findViewById(R.id.sticker_native_surface_view);
		mOpenCvCameraView.setCvCameraViewListener(this);

		mAdapter = new ItemAdapter(getLayoutInflater(),
				stickerManager.allTemplates);
		mListView = (CustomHorizontalListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter, true);

		mProgress = (ProgressBar) findViewById(R.id.progressBar);
		mBtnSwitch = (Button) findViewById(R.id.btnSwitch);
		mBtnSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchCamera();
			}
		});
		mBtnRec = (Button) findViewById(R.id.btnRec);

		// Returning false lets the click listener below also run. Touch handles press and release
		// for unlocked templates, and click opens the unlock dialog for locked ones.
		mBtnRec.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (!isLocked(mStickerIndex)) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						FSM(FSMAction.FSM_ACTION_REC_PRESS);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						FSM(FSMAction.FSM_ACTION_REC_RELEASE);
					}
				}
				return false;
			}
		});

		mBtnRec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isLocked(mStickerIndex)) {
					UnlockDialog dialog = new UnlockDialog();
					dialog.showDialog(StickerCameraActivity.this).show();
				}
			}
		});

		mBtnCancel = (Button) findViewById(R.id.btnCancel);
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An invisible save button means nothing has been captured yet, so cancel leaves
				// at once; otherwise the user chooses between exit and re-record.
				if (mBtnSave.getVisibility() == View.INVISIBLE) {
					back();
				} else {
					List<MMAlert.ItemType> actionList = new ArrayList<MMAlert.ItemType>();
					final List<HomeView.Operator> callbackList = new ArrayList<HomeView.Operator>();

					MMAlert.ItemType it = MMAlert.newItemType();
					it.item = "退出";
					actionList.add(it);
					callbackList.add(new HomeView.Operator() {

						public void work() {
							back();
						}
					});

					it = MMAlert.newItemType();
					it.item = "重录";
					actionList.add(it);
					callbackList.add(new HomeView.Operator() {

						public void work() {
							FSM(FSMAction.FSM_ACTION_RESRART);
						}
					});

					MMAlert.ItemType[] items = new MMAlert.ItemType[actionList
							.size()];

					actionList.toArray(items);

					MMAlert.showAlert(StickerCameraActivity.this, "",

					MMAlert.ActionSheetStyle.ACTIONSHEET_STYLE_TEXT, items,
							null,

							new MMAlert.OnAlertSelectId() {
								public void onClick(int whichButton) {
									// The callbacks were added in the same order as the sheet
									// items, so the selected index maps straight to its action;
									// out-of-range indexes are ignored.
									if (whichButton < callbackList.size()) {
										callbackList.get(whichButton).work();
									}
								}
							});

				}
			}
		});

		mBtnSave = (Button) findViewById(R.id.btnSave);
		mBtnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FSM(FSMAction.FSM_ACTION_SAVE);
			}
		});
		mBtnSave.setVisibility(View.INVISIBLE);

		Button btnMakeMoney = (Button) findViewById(R.id.btn_make_money);
		btnMakeMoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPendingActivity();
				Intent it = new Intent(StickerCameraActivity.this,
						MakeMoneyActivity.class);
				StickerCameraActivity.this.startActivity(it);
			}
		});

		// Runs once, after the list's first layout, so the stored selection can be focused in a
		// list that already has its size.
		mListView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (!isLoaded) {
							isLoaded = true;
							SharedPreferences info = getSharedPreferences(
									"CRAZY_INFO", 0);
							mStickerIndex = info.getInt(
									"LAST_CRAZY_STICKER", 0);
							setSelectedSticker(mStickerIndex);
							mListView.setFocusIndex(mStickerIndex);

						}
					}
				});

	}

	public void onDestroy() {
		super.onDestroy();
		mOpenCvCameraView.disableView();
	}

	/**
	 * The camera view is stopped before its index changes and restarted afterwards. The two
	 * indexes alternate with mSwitchToFront, and the detector orientation follows.
	 */
	protected void switchCamera() {
		mSwitchToFront = !mSwitchToFront;
		mOpenCvCameraView.disableView();
		if (mSwitchToFront)
			mOpenCvCameraView.setCameraIndex(98);
		else
			mOpenCvCameraView.setCameraIndex(99);

		mOpenCvCameraView.enableView();
		if (mNativeDetector != null)
			mNativeDetector.setOrientation(mSwitchToFront ? 90 : 270);
	}

	/**
	 * Does nothing until a detector exists. Releases the previous template's Mats before loading
	 * the new one, and sets it under the detector lock so onCameraFrame never runs mid-change.
	 */
	public void setStickerTemplate(StickerTemplateInfo info) {
		if (mNativeDetector != null) {

			if (mCurTemplateInfo != null) {
				stickerManager.clearMatForTemplateInfo(mCurTemplateInfo);
			}
			mCurTemplateInfo = info;

			stickerManager.loadMatForTemplateInfo(info);

			synchronized (mNativeDetector) {
				mNativeDetector.setStickerTemplate(info);
			}
		}
	}

	/**
	 * The first failure flips to the other camera. A second failure in a row shows a dialog whose
	 * button finishes; a successful start clears the flag in onCameraViewStarted.
	 */
	@Override
	public void onCameraOpenFailed() {
		if (!mLastOpenCameraFailed) {
			mLastOpenCameraFailed = true;
			switchCamera();

		} else {
			new AlertDialog.Builder(StickerCameraActivity.this)
					.setInverseBackgroundForced(true)
					.setTitle("启动摄像头失败~_~")
					.setMessage(
							"如果您的手机有摄像头，您可以关注“表情大全”微信公众号，并把手机型号反馈给我们，小编会全力开发支持您的手机!")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									StickerCameraActivity.this.finish();
								}
							}).create().show();
		}

	}

	private Mat mGray = null;
	private Mat mRgba = null;
	private Mat mOutput = null;

	public void onCameraViewStarted(int width, int height) {
		mLastOpenCameraFailed = false;
		mGray = new Mat();
		mRgba = new Mat();
		mOutput = new Mat();
	}

	public void onCameraViewStopped() {
		if (mGray != null) {
			mGray.release();
		}
		if (mRgba != null) {
			mRgba.release();
		}
		if (mOutput != null) {
			mOutput.release();
		}
	}

	/**
	 * Runs on the camera thread under the detector lock; returns mOutput, which the camera view
	 * displays.
	 */
	public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
		synchronized (mNativeDetector) {
			mRgba = inputFrame.rgba();
			mGray = inputFrame.gray();

			// The minimum face size is computed once. For example, a height of 480 gives round(480
			// * 0.2) = 96; a result of 0 leaves it unset, so the next frame tries again.
			if (mAbsoluteFaceSize == 0) {
				int height = mGray.rows();
				if (Math.round(height * mRelativeFaceSize) > 0) {
					mAbsoluteFaceSize = Math.round(height * mRelativeFaceSize);
				}
				mNativeDetector.setMinFaceSize(mAbsoluteFaceSize);
			}

			MatOfRect faces = new MatOfRect();
			int curFrame = 0;
			if (mNativeDetector != null) {
				curFrame = mNativeDetector.detect(mGray, mRgba, mOutput, faces,
						mGifDelayMs);
			}

			Message msg;
			// An unchanged frame count from detect means no frame was captured this time; either
			// outcome is posted to the handler instead of calling FSM on this thread.
			if (mLastFrame == curFrame) {
				msg = handler.obtainMessage();
				msg.obj = FSMAction.FSM_ACTION_GOT_FRAME_WITH_FAILED;
				handler.sendMessage(msg);
			} else {
				msg = handler.obtainMessage();
				msg.obj = FSMAction.FSM_ACTION_GOT_FRAME_WITH_SUCC;
				handler.sendMessage(msg);
			}
			mLastFrame = curFrame;
			// Percentage of the frame limit; for example, 7 of 20 frames gives 7 * 100 / 20 = 35.
			mProgress.setProgress(curFrame * 100 / mMaxFrameCount);
			if (curFrame == mMaxFrameCount) {
				msg = handler.obtainMessage();
				msg.obj = FSMAction.FSM_ACTION_VerbFULL;
				handler.sendMessage(msg);
			}

		}
		return mOutput;
	}

	// handle the message of FSM.
	protected Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Runs FSM with the action carried in msg.obj; returning false leaves the message
			// unconsumed for any further handling.
			FSM((FSMAction) msg.obj);
			return false;
		}
	});

	FileOutputStream mGifFos = null;
	GifEncoder mGifEnc = null;
	byte[] mGifBuf = null;
	
	/**
	 * Supplies one view per template for the horizontal sticker list, reading from the manager's
	 * shared template list.
	 */
	public class ItemAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		List<StickerTemplateInfo> mItems;

		public ItemAdapter(LayoutInflater inflater,
				List<StickerTemplateInfo> items) {
			mInflater = inflater;
			mItems = items;
			
		}

		public int getCount() {
			return mItems != null ? mItems.size() : 0;
		}

		/**
		 * Returns the position itself rather than the template; callers look templates up through
		 * mItems.
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * 
		 * 注释：通过index获取item对象的id
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a fresh view on every call and ignores convertView. Each tap stores the
		 * selection, applies the template to the detector, moves focus and refreshes the list so
		 * the lock icons redraw.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			if (mInflater != null) {
				StickerTemplateInfo info = mItems.get(position);
				v = mInflater.inflate(R.layout.sticker_camera_template_item,
						null);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						setSelectedSticker(position);
						setStickerTemplate(mItems.get(position));
						mListView.setFocusIndex(position);
						mAdapter.notifyDataSetChanged();
					}
				});

				ImageView image = (ImageView) v.findViewById(R.id.imgView);

				if (image != null) {
					try {

						Bitmap bmp = BitmapFactory.decodeFile(UIApplication.mAppPath
								+ "stickers/template/" + info.strThumbName);
						image.setImageBitmap(bmp);

					} catch (Throwable tr) {
						tr.printStackTrace();
					}

				}
				ImageView lockimage = (ImageView) v.findViewById(R.id.lockView);
				if (isLocked(position)) {
					lockimage.setVisibility(View.VISIBLE);
				} else {
					lockimage.setVisibility(View.GONE);
				}

				// 设置图片展示的文字说明
				TextView text = (TextView) v.findViewById(R.id.textView);

				text.setText(info.desc);

			}
			return v;
		}
	}

	/**
	 * GIF writing is used in order: gifInit opens the file and encoder, gifAddFrame adds each
	 * frame, and gifClose finishes and clears all three fields. If the file cannot be opened, a
	 * toast shows and the encoder stays null.
	 */
	public void gifInit(String fileName) {
		try {
			mGifFos = new FileOutputStream(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(StickerCameraActivity.this, "错误：无法写入临时文件",
					Toast.LENGTH_LONG).show();
			return;
		}

		mGifEnc = new GifEncoder();
		// 100 ms between frames, and repeat 0 for the encoder's loop setting.
		mGifEnc.setDelay(100);
		mGifEnc.setRepeat(0);
		mGifEnc.start(mGifFos);
	}

	/**
	 * Copies RGBA pixels into a buffer sized on the first frame as width * height * 4 bytes; for
	 * example, 150 x 150 gives 90000. Later frames are expected to have the same size.
	 */
	public void gifAddFrame(Mat frameRgba) {
		if (mGifBuf == null) {
			mGifBuf = new byte[(int) (frameRgba.size().width * frameRgba.size().height) * 4];
		}
		frameRgba.get(0, 0, mGifBuf);
		mGifEnc.addFrame(mGifBuf, (int) frameRgba.size().width,
				(int) frameRgba.size().height);
	}

	public void gifClose() {
		mGifEnc.finish();
		try {
			mGifFos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mGifEnc = null;
		mGifFos = null;
		mGifBuf = null;

	}

	/**
	 * Back is handled through back() so the session is discarded and the result marked as a user
	 * exit; other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Marks the exit as user-initiated, then cancels, which deletes the output files and finishes.
	 */
	private void back() {
		mIsFinishedByUser = true;
		FSM(FSMAction.FSM_ACTION_CANCEL);
	}

	/**
	 * For example, with 20 templates, positions 13 to 18 can be locked. Such a position reads as
	 * locked until unLock stores false under unlock_<position>.
	 */
	public boolean isLocked(int position) {
		List<StickerTemplateInfo> allTemplants = stickerManager.allTemplates;
		int cot = allTemplants.size();

		// only templates near the end of the list, except the last one, can be locked
		if (position > cot - 8 && position < cot - 1) {
			boolean ret = false;
			SharedPreferences info = getSharedPreferences(
					"LOCK_INFO", 0);
			String tag = String.format("unlock_%d", position);
			ret = info.getBoolean(tag, true);
			return ret;
		} else {
			return false;
		}
	}

	/**
	 * Persists the unlock, reports it to analytics, and restores the normal record button. The
	 * list refreshes so the lock icon disappears.
	 */
	public void unLock(int position) {
		SharedPreferences info = getSharedPreferences(
				"LOCK_INFO", 0);
		String tag = String.format("unlock_%d", position);
		info.edit().putBoolean(tag, false).commit();

		Map<String, String> advalue = new HashMap<String, String>();
		advalue.put("sticker_index", "" + position);
		Util.Statistic(UIApplication.getApp(), "make_sticker_unlock",
				advalue, 0);
		mBtnRec.setBackgroundResource(R.drawable.btn_shooter_selector);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Persists the index under LAST_CRAZY_STICKER, the key onResume and the first layout read
	 * back. It only restyles the record button; the detector template is set separately by
	 * setStickerTemplate.
	 */
	public void setSelectedSticker(int position) {
		SharedPreferences info = getSharedPreferences(
				"CRAZY_INFO", 0);
		mStickerIndex = position;

		Log.v("put tag", "" + position);
		info.edit().putInt("LAST_CRAZY_STICKER", mStickerIndex).commit();

		if (isLocked(mStickerIndex)) {
			mBtnRec.setBackgroundResource(R.drawable.btn_sticker_unlock_selector);
		} else {
			mBtnRec.setBackgroundResource(R.drawable.btn_shooter_selector);
		}

	}

	/**
	 * Dialog for unlocking the currently selected template, opened by a click on the record button
	 * while that template is locked.
	 */
	public class UnlockDialog {

		public Dialog showDialog(final Context context) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.alert_sticker_unlock, null);

			TextView tvHint = (TextView) view.findViewById(R.id.hint);
			Button btnUnlock = (Button) view.findViewById(R.id.btn_unlock);
			Button btnGetMoney = (Button) view.findViewById(R.id.btn_get_money);
			Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setView(view);
			final Dialog dialog = b.create();
			dialog.setTitle(R.string.sticker_unlock);
			b.setCancelable(true);

			// Shows the current gold balance from MONEY_INFO, defaulting to 0, in the hint text.
			int num = getSharedPreferences("MONEY_INFO", 0)
					.getInt("gold", 0);
			String strM = String.format(
					context.getResources().getString(R.string.sticker_hint),
					num);

			tvHint.setText(strM);

			btnUnlock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences info = getSharedPreferences(
							"MONEY_INFO", 0);
					int oldNum = info.getInt("gold", 0);
					// Unlocking costs 50 gold: with 60, the balance becomes 10 and mStickerIndex
					// is unlocked. Below 50, the user is offered MakeMoneyActivity instead.
					if (oldNum >= 50) {
						info.edit().putInt("gold", oldNum - 50)
								.commit();
						StickerCameraActivity.this.unLock(mStickerIndex);

					}else{
						DialogInterface.OnClickListener event = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Flags the launch so leaving for MakeMoneyActivity does not
								// cancel the current recording.
								setPendingActivity();
								Intent it = new Intent(StickerCameraActivity.this,
										MakeMoneyActivity.class);
								StickerCameraActivity.this.startActivity(it);
							}
						};
						new AlertDialog.Builder(StickerCameraActivity.this)
								.setMessage(R.string.sticker_hint2)
								.setPositiveButton(R.string.to_get, event)
								.setNegativeButton(R.string.app_cancel, null)
								.show();
					}

					// The dialog closes after either outcome; the follow-up prompt for low gold is
					// a separate dialog.
					dialog.dismiss();

				}
			});

			btnGetMoney.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPendingActivity();
					Intent it = new Intent(StickerCameraActivity.this,
							MakeMoneyActivity.class);
					StickerCameraActivity.this.startActivity(it);
					dialog.dismiss();
				}
			});
			btnCancel.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			return dialog;
		}
	}
}
