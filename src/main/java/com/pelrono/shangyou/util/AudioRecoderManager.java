/*
 * A singleton that runs a full-screen popup for recording, playing, uploading and deleting one
 * short voice clip described by an AudioBean. Callers must call init(context) first, then
 * editAudio (or palyAudio / playAndEditAudio), which stores the edit mode, bean and callback in
 * shared fields, resets the popup and shows it. A long press on the mic records with MediaRecorder
 * into the audio cache directory, and a Timer counts seconds through mHandler. Lifting the finger
 * stops the recording after 500 ms, and the clip is then uploaded through OSSManager. Playback
 * uses the cached file or downloads it first, and the popup's Status value decides which buttons
 * are live.
 */
package com.pelrono.shangyou.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.databean.AudioBean;
import com.pelrono.shangyou.util.oss.DeleteFileCallback;
import com.pelrono.shangyou.util.oss.GetFileCallback;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.shangyou.util.oss.SaveCallBack;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.FileUtil;
import com.pelrono.toolkit.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecoderManager {

	/**
	 * MSG_TIMER refreshes the seconds display; MSG_EXPIRE_STOP_RECORD is posted by the timer task
	 * once the count reaches 60.
	 */
	private static final int MSG_TIMER = 0x1101;
	private static final int MSG_EXPIRE_STOP_RECORD = 0x1102;
	private static final String TAG = AudioRecoderManager.class.getSimpleName();

	/**
	 * READ_ONLY opens the popup for playback only, with a blank timer and delete disabled; EDIT
	 * also allows deleting and recording a clip.
	 */
	public static final int EDIT_TYPE_READ_ONLY = 0x101;
	public static final int EDIT_TYPE_EDIT = 0x102;

	private Context mContext;
	private int mEditType;
	// audio
	private AudioBean mAudioBean;
	private String mAudioUri;
	private OSSManager mOssManager;
	/**
	 * IDLE means no clip, so a long press records; RECORDING and PLAYING are in progress; PAUSE
	 * means a clip exists and can be played; LOADING covers upload or download progress.
	 */
	enum Status {
		IDLE,
		RECORDING,
		PLAYING,
		PAUSE,
		LOADING,
	}

	/**
	 * The timer task runs on the Timer's background thread, so it posts here and the views are
	 * updated on this Handler's thread instead.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_TIMER:
					mAudioRecoderPopWindow.mTimerView.setText(mContext.getString(R.string.audio_recoder_format_timer,
																					mElapsedSeconds));
					break;
				case MSG_EXPIRE_STOP_RECORD:
					// The expire message can arrive after the user has already released the mic,
					// or during playback, which reuses the timer; it only stops an active
					// recording.
					if (mAudioRecoderPopWindow.mStatus == Status.RECORDING) {
						ToastUtil.showToast(mContext, "录音时长最大是60秒");
						stopRecording();
					}
					break;

			}
		}
	};

	/**
	 * mFilePath is the recorder's output file, mElapsedSeconds is advanced by the timer task and
	 * becomes the clip length, and mStartingTimeMillis is used to compute mElapsedMillis at stop.
	 */
	private String	mFileName		= null;
	private String	mFilePath		= null;
	private MediaRecorder	mRecorder		= null;
	private long	mStartingTimeMillis = 0;
	private long	mElapsedMillis	= 0;
	private int		mElapsedSeconds = 0;
	private Timer mTimer    = null;
	private TimerTask		mIncrementTimerTask = null;

	/**
	 * Non-null only between startPlaying and stopPlaying.
	 */
	private MediaPlayer mMediaPlayer = null;

	// interface
	public interface AudioRecorderEvent {
		void onAudioRecorderEvent(int code, Object obj);


	}

	/**
	 * Receives the current bean when the popup's close button is pressed, so it reflects any
	 * recording or deletion made in the popup.
	 */
	public interface AudioRecoderCallBack {
		void onCurrentAudioObjectName(AudioBean audioBeanModel);
	}

	private AudioRecoderPopWindow mAudioRecoderPopWindow;
	private AudioRecoderCallBack mAudioRecoderCallBack;

	/**
	 * Holder idiom: the instance is created the first time getInstance touches this class, and JVM
	 * class initialisation makes that happen once.
	 */
	private static class SingletonHolder {
		private static AudioRecoderManager instance = new AudioRecoderManager();
	}

	private AudioRecoderManager() {
	}

	public static AudioRecoderManager getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Must run before any editing call; checkInit throws if mContext is still null.
	 */
	public void init(Context context) {
		mContext = context;
		mOssManager = OSSManager.getInstance();
	}

	private void checkInit() {
		if (mContext == null) {
			throw new IllegalArgumentException("AccountManager must be init befor used");
		}
	}

	/**
	 * Read-only entry: wraps the name and length in a fresh bean and passes no callback, so
	 * closing reports nothing.
	 */
	public synchronized void palyAudio(Activity activity, View view, String audioObjName, int audioLength) {
		AudioBean audioBean = new AudioBean();
		audioBean.setAudioObjectName(audioObjName);
		audioBean.setLength(audioLength);
		editAudio(activity, view, EDIT_TYPE_READ_ONLY, audioBean, null);
	}

	public synchronized void playAndEditAudio(Activity activity, View view, AudioBean audioBean, AudioRecoderCallBack audioRecoderCallBack) {
		editAudio(activity, view, EDIT_TYPE_EDIT, audioBean, audioRecoderCallBack);
	}

	/**
	 * The popup is built once with the first activity and then reused. The fields are set before
	 * popup.init() because init reads mEditType and mAudioBean. A null bean becomes an empty one,
	 * so edit mode opens in IDLE.
	 */
	public synchronized void editAudio(Activity activity, View view, int editType, AudioBean audioBean, AudioRecoderCallBack audioRecoderCallBack) {
		checkInit();
		if (mAudioRecoderPopWindow == null) {
			synchronized (AudioRecoderPopWindow.class) {
				mAudioRecoderPopWindow = new AudioRecoderPopWindow(activity);
			}
		}
		mEditType = editType;
		if (audioBean == null) {
			audioBean = new AudioBean();
		}
		mAudioBean = audioBean;
		mAudioUri = mOssManager.getAudioFileDownloadUrl(audioBean.getAudioObjectName());
		mAudioRecoderCallBack = audioRecoderCallBack;
		// Resets status and UI for the new bean before showing; otherwise a status left over from
		// the previous clip would apply.
		mAudioRecoderPopWindow.init();
		mAudioRecoderPopWindow.showPopupWindow(activity, view);
	}

	/**
	 * Does nothing if the popup was never created or is already hidden.
	 */
	public synchronized void dismiss(Activity activity) {
		if (mAudioRecoderPopWindow != null && mAudioRecoderPopWindow.isShowing()) {
			mAudioRecoderPopWindow.dismiss(activity);
		}
	}

	/**
	 * Returns false for an empty name. For a non-empty name, it returns true only when OSSManager
	 * yields an empty download URL; delAudio asks for a remote delete whenever this returns false.
	 */
	private boolean isAudioObjNameEmpty(String audioObjName) {
		return CommonTextUtils.isEmpty(audioObjName) ? false : TextUtils.isEmpty(mOssManager.getAudioFileDownloadUrl(audioObjName));
	}

	/**
	 * Removes the cached file first. The bean is then cleared and the popup reset to IDLE with a 0
	 * display on remote success, on remote failure, or straight away when no remote delete is
	 * made.
	 */
	public void delAudio() {
		File file = getLocalAudioFile(mContext, mAudioBean.getAudioObjectName());
		FileUtil.deleteFiles(file);

		if (!isAudioObjNameEmpty(mAudioBean.getAudioObjectName())) {
			mOssManager.deleteAudioFile(mAudioBean.getAudioObjectName(), new DeleteFileCallback() {
				@Override
				public void onSuccess(String objectKey) {
					Log.d(TAG, "=======>>>>>>deleteAudioFile ---> onSuccess :"
							+ " name=" + objectKey);
					mAudioBean.setAudioObjectName(null);
					mAudioBean.setLength(0);
					mAudioRecoderPopWindow.setStatus(Status.IDLE);
					mAudioRecoderPopWindow.setAudioLengthDisplay(0);
				}

				@Override
				public void onFailure(String objectKey, String errorMsg) {
					mAudioBean.setAudioObjectName(null);
					mAudioBean.setLength(0);
					mAudioRecoderPopWindow.setStatus(Status.IDLE);
					mAudioRecoderPopWindow.setAudioLengthDisplay(0);
					Log.d(TAG, "=======>>>>>>deleteAudioFile ---> onFailure :"
							+ " name=" + objectKey);
				}
			});
		} else {
			mAudioBean.setAudioObjectName(null);
			mAudioBean.setLength(0);
			mAudioRecoderPopWindow.setStatus(Status.IDLE);
			mAudioRecoderPopWindow.setAudioLengthDisplay(0);
		}


	}

	/**
	 * Uploads only when the bean has a name. Progress shows LOADING and success returns to PAUSE
	 * (playable). Failure runs delAudio, which drops the clip locally and remotely and returns to
	 * IDLE.
	 */
	private void uploadAudio() {
		if (!TextUtils.isEmpty(mAudioBean.getAudioObjectName())) {
			String locationAudioFilePath = getLocalAudioPath(mContext, mAudioBean.getAudioObjectName());
			mOssManager.uploadAudioAsync(locationAudioFilePath, mAudioBean.getAudioObjectName(),
												new SaveCallBack() {
					@Override
					public void onSuccess(String objectKey) {
						Log.d(TAG, "=======>>>>>>uploadAudioAsync ---> onSuccess :"
								+ " name=" + objectKey);
						mAudioRecoderPopWindow.setStatus(Status.PAUSE);
					}

					@Override
					public void onFailure(String objectKey, String errorMsg) {
						Log.d(TAG, "=======>>>>>>uploadAudioAsync ---> onFailure :"
								+ " name=" + objectKey);
						delAudio();
						mAudioRecoderPopWindow.setStatus(Status.IDLE);
					}

					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {
						Log.d(TAG, "=======>>>>>>uploadAudioAsync ---> onProgress :"
								+ " name=" + objectKey + " ,totalSize=" + totalSize + " ,byteConnt=" + byteCount);
						mAudioRecoderPopWindow.setStatus(Status.LOADING);
					}
				});
		}
	}


	/**
	 * A fresh file name is chosen before the recorder is built so it writes to a new path. The
	 * start time and RECORDING status are set only after start() succeeds. On failure the recorder
	 * is released and nulled, so stopRecording and recordRelease skip it and the status stays as
	 * it was.
	 */
	public void startRecording() {

		setFileNameAndPath();
		try {
			initMediaRecoder();
			mRecorder.prepare();
			mRecorder.start();
			mStartingTimeMillis = System.currentTimeMillis();
			mAudioRecoderPopWindow.setStatus(Status.RECORDING);
			startTimer();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "prepare() failed");
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	/**
	 * MediaRecorder needs this setter order: source before output format, and format before
	 * encoder, with the output file set before prepare(). The result is mono 44.1 kHz AAC in an
	 * MPEG-4 (.m4a) container.
	 */
	private void initMediaRecoder() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioChannels(1);
		mRecorder.setAudioSamplingRate(44100);
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setOutputFile(mFilePath);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mRecorder.setAudioEncodingBitRate(44100);
	}

	/**
	 * Used when the popup closes to stop any ongoing recording. Exceptions are swallowed, for
	 * example stop() throwing when no audio was captured.
	 */
	public void recordRelease() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
			mTimer.cancel();
			mRecorder.release();
		} catch (Exception e) {

		}
	}

	/**
	 * Generates object names until the path doesn't name an existing regular file. Each try also
	 * writes the name into mAudioBean, so the bean keeps the last candidate, which is the name
	 * later uploaded and played.
	 */
	public void setFileNameAndPath() {

		File f;
		int count = 0;
		do {
			count++;
			mFileName = StorageUtils.createObjectNameLocal() + ".m4a";
			mAudioBean.setAudioObjectName(mFileName);

			File saveFile = getLocalAudioFile(mContext, mFileName);

			mFilePath = saveFile.getAbsolutePath();

			f = new File(mFilePath);
		} while (f.exists() && !f.isDirectory());
	}


	/**
	 * Acts only while a recorder exists. Cancelling the Timer and task stops further ticks before
	 * the length is read. A count of 0 ticks (under one second) discards the clip through
	 * delAudio. Otherwise the whole seconds are kept: releasing after 3.7 s gives 3 ticks, so
	 * length 3, then PAUSE and upload.
	 */
	public void stopRecording() {
		if (mRecorder != null) {
			mRecorder.stop();
			mTimer.cancel();
			if (mIncrementTimerTask != null) {
				mIncrementTimerTask.cancel();
				mIncrementTimerTask = null;
			}
			mRecorder.release();
			mRecorder = null;
			if (mElapsedSeconds < 1) {
				ToastUtil.showToast(mContext, "录音太短，不能少于1秒");
				delAudio();
			} else {
				mAudioBean.setLength(mElapsedSeconds);
				mAudioRecoderPopWindow.setStatus(Status.PAUSE);
				mElapsedMillis = (System.currentTimeMillis() - mStartingTimeMillis);
				uploadAudio();
			}
		}
	}

	/**
	 * Resets the count and posts an immediate tick so the display shows 0. The task then adds one
	 * second every 1000 ms, starting after a 1000 ms delay. From the 60th tick onward each run
	 * also posts the expire message.
	 */
	private void startTimer() {
		mTimer = new Timer();
		mElapsedSeconds = 0;

		mHandler.sendEmptyMessage(MSG_TIMER);

		//start a new Timer
		mIncrementTimerTask = new TimerTask() {
			@Override
			public void run() {
				mElapsedSeconds += 1;
				mHandler.sendEmptyMessage(MSG_TIMER);
				if (mElapsedSeconds >= 60) {
					mHandler.sendEmptyMessage(MSG_EXPIRE_STOP_RECORD);
				}

			}
		};
		mTimer.scheduleAtFixedRate(mIncrementTimerTask, 1000, 1000);
	}

	/**
	 * Null check because playback can stop before any timer was started.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * Releases the player and nulls it, so a later startPlaying always builds a new one;
	 * afterwards the clip is playable again (PAUSE).
	 */
	private void stopPlaying() {
		stopTimer();
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		mMediaPlayer.release();
		mMediaPlayer = null;
		mAudioRecoderPopWindow.setStatus(Status.PAUSE);
	}

	/**
	 * PLAYING is set before loading, so the mic turns into a stop button at once. If setDataSource
	 * or prepare throws IOException, the status falls back to PAUSE.
	 */
	private void startPlaying(String filePath) {
		mMediaPlayer = new MediaPlayer();
		mAudioRecoderPopWindow.setStatus(Status.PLAYING);
		try {
			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.prepare();
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mMediaPlayer.start();
					startTimer();
					mAudioRecoderPopWindow.setStatus(Status.PLAYING);
				}
			});

		} catch (IOException e) {
			Log.e(TAG, "prepare() failed");
			mAudioRecoderPopWindow.setStatus(Status.PAUSE);
			stopTimer();
		}

		//making the imageView pause button
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
				mAudioRecoderPopWindow.setStatus(Status.PAUSE);
			}
		});
	}

	/**
	 * Inner (non-static) popup that reads and writes the manager's fields directly. mStatus is the
	 * state every listener and handler checks.
	 */
	class AudioRecoderPopWindow extends PopupWindow {

		private static final int MSG_STOP_RECORD = 0x2102;
		Activity mActivity;
		View	conentView;
		TextView mTimerView;
		ImageButton mDel;
		ImageButton mClose;
		ImageButton mMic;
		TextView	mMsg;
		View mLoadingView;
		ImageView mLoadingImage;

		// for record
		GestureDetector mGestureDetector;
		public Status mStatus;

		/**
		 * Close passes the bean to the callback, releases any recorder and dismisses. A mic tap
		 * toggles playback, but is ignored while a long press is in progress, because that gesture
		 * means recording.
		 */
		private View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.audio_recorder_btn_del:
						delAudio();
						break;
					case R.id.audio_recorder_btn_close:
						if (mAudioRecoderCallBack != null) {
							mAudioRecoderCallBack.onCurrentAudioObjectName(mAudioBean);
						}
						recordRelease();
						dismiss(mActivity);
						break;
					case R.id.audio_recorder_btn_mic:
						if (mIsLongPress == false) {
							doMic();
						}
						break;
					default:
						break;
				}
			}
		};

		/**
		 * Set when a long press starts recording and cleared 500 ms after the finger lifts, which
		 * keeps the click from that same gesture from toggling playback.
		 */
		private boolean mIsLongPress = false;
		/**
		 * -1, -1 are MATCH_PARENT, so the popup covers the screen. Mic listeners are not attached
		 * here; updateUI attaches them for each status.
		 */
		public AudioRecoderPopWindow(Activity context) {
			//设置窗口的大小
			super(- 1, - 1);
			mActivity = context;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			conentView = inflater.inflate(R.layout.pop_window_audio_recoder, null);
			mTimerView = (TextView)conentView.findViewById(R.id.audio_recorder_tv_timer);
			mDel = (ImageButton)conentView.findViewById(R.id.audio_recorder_btn_del);
			mClose = (ImageButton)conentView.findViewById(R.id.audio_recorder_btn_close);
			mMic = (ImageButton)conentView.findViewById(R.id.audio_recorder_btn_mic);
			mMsg = (TextView)conentView.findViewById(R.id.audio_recorder_tv_msg);
			mLoadingView = conentView.findViewById(R.id.audio_recoder_ll_loading);
			mLoadingImage = (ImageView)conentView.findViewById(R.id.audio_recoder_loadingImageView);
			mLoadingView.setVisibility(View.GONE);

			this.setContentView(conentView);
			mDel.setOnClickListener(mOnClickListener);
			mClose.setOnClickListener(mOnClickListener);

			mDel.setEnabled(false);

			ColorDrawable dw = new ColorDrawable(0x00000000);
			this.setTouchable(true);
			this.setOutsideTouchable(false);
			this.setFocusable(true);
			update();

			PackageManager pm = mActivity.getPackageManager();
			boolean permission= (PackageManager.PERMISSION_GRANTED == pm.checkPermission
							("android.permission.RECORD_AUDIO",
									"com.renrimex.shangyitong"));
			if (permission) {
			} else {
			}
		}

		/**
		 * Only PLAYING (stop) and PAUSE (play) react to a tap; other states ignore it.
		 */
		private void doMic() {
			Log.i(TAG, "doMic--stautus=" + mStatus);
			switch (mStatus) {
				case PLAYING:
					stopPlay();
					break;
				case PAUSE:
					startPlay();
					break;
				default:
					break;
			}
		}

		/**
		 * 设置背景透明
		 *
		 */
		private void setBackgroundAlpha(Activity context, float alpha) {
			// Dims the host window to 0.4 while the popup shows and restores it to 1 on dismiss.
			WindowManager.LayoutParams lp = context.getWindow().getAttributes();
			lp.alpha = alpha;
			context.getWindow().setAttributes(lp);
		}

		/**
		 * Runs on every editAudio, with a new GestureDetector each time. Edit mode opens IDLE
		 * without a clip and PAUSE with one. Read-only always opens PAUSE, with a blank timer
		 * instead of the stored length.
		 */
		public void init() {
			mGestureDetector = new GestureDetector(mActivity, mGestureListener);
			if (mEditType == EDIT_TYPE_EDIT) {
				if (CommonTextUtils.isEmpty(mAudioBean.getAudioObjectName())) {
					mStatus = Status.IDLE;
				} else {
					mStatus = Status.PAUSE;
				}
			} else {
				mStatus = Status.PAUSE;
			}
			if (mEditType == EDIT_TYPE_READ_ONLY) {
				mTimerView.setText("");
			} else {
				mTimerView.setText(mActivity.getString(R.string.audio_recoder_format_timer, mAudioBean.getLength()));
			}

			updateUI();
		}

		/**
		 * Displays the bean's stored length, so callers update the bean first; delAudio sets it to
		 * 0 before calling this.
		 */
		public void setAudioLengthDisplay(int audioLength) {
			mTimerView.setText(mActivity.getString(R.string.audio_recoder_format_timer, mAudioBean.getLength()));
		}
		/**
		 * Always hides the loading indicator. IDLE gives the mic only the touch listener (long
		 * press records). PLAYING gives it only the click listener (tap stops). PAUSE gives both.
		 * RECORDING leaves the mic as it was, and LOADING disables it.
		 */
		public void updateUI() {
			showProgress(false);
			switch (mStatus) {
				case IDLE:
					mDel.setEnabled(!CommonTextUtils.isEmpty(mAudioBean.getAudioObjectName()));
					mMic.setImageResource(R.drawable.record_icon);
					mMic.setEnabled(true);
					mMic.setOnTouchListener(mOnTouchListener);
					mMic.setOnClickListener(null);
					mMsg.setText(mActivity.getString(R.string.audio_recoder_hint_how_to));
					mClose.setEnabled(true);
					break;
				case RECORDING:
					mDel.setEnabled(false);
					mMsg.setText(mActivity.getString(R.string.audio_recoder_hint_recording));
					mClose.setEnabled(false);
					break;
				case PLAYING:
					mDel.setEnabled(false);
					mMic.setImageResource(R.drawable.stop_icon);
					mMic.setEnabled(true);
					mMic.setOnTouchListener(null);
					mMic.setOnClickListener(mOnClickListener);
					mMsg.setText(mActivity.getString(R.string.audio_recoder_hint_playing));
					mClose.setEnabled(false);
					break;
				case PAUSE:
					mDel.setEnabled((mEditType == EDIT_TYPE_EDIT));
					mMic.setImageResource(R.drawable.play_icon);
					mMic.setEnabled(!CommonTextUtils.isEmpty(mAudioBean.getAudioObjectName()));
					mMic.setOnTouchListener(mOnTouchListener);
					mMic.setOnClickListener(mOnClickListener);
					mMsg.setText(mActivity.getString(R.string.audio_recoder_hint_pause));
					mClose.setEnabled(true);
					break;
				case LOADING:
					mDel.setEnabled(false);
					mMic.setImageResource(R.drawable.play_icon);
					mMic.setEnabled(false);
					mMic.setOnClickListener(null);
					mMsg.setText(mActivity.getString(R.string.audio_recoder_hint_loading));
					mClose.setEnabled(false);
					break;
				default:
					break;
			}
		}
		public void setStatus(Status status) {
			mStatus = status;
			updateUI();
		}

		/**
		 * Starts the animation only when the view becomes visible, so repeated calls don't restart
		 * it.
		 */
		public void showProgress(boolean isShow) {
			AnimationDrawable animationDrawable = (AnimationDrawable)mLoadingImage.getBackground();
			if (isShow) {
				if (mLoadingView.getVisibility() != View.VISIBLE) {
					animationDrawable.start();
					mLoadingView.setVisibility(View.VISIBLE);
				}
			} else {
				mLoadingView.setVisibility(View.GONE);
				animationDrawable.stop();
			}
		}

		/**
		 * Records only from IDLE. The flag is set first so the following ACTION_UP schedules the
		 * stop and the click is ignored.
		 */
		GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

			@Override
			public void onLongPress(MotionEvent e) {
				Log.i(TAG, "==>>>>>>>>>>onLongPress event = " + e.getAction());
				if (mStatus == Status.IDLE) {
					mIsLongPress = true;
					mHandler.sendEmptyMessage(MSG_TIMER);
					startRecord();
				}

			}
		};

		/**
		 * Every event goes to the gesture detector, whose result is returned. On ACTION_UP after a
		 * long press, the stop is delayed 500 ms instead of happening at once.
		 */
		private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i(TAG, "==>>>>>>>>>>onTouch event = " + event.getAction());
				if (mIsLongPress && event.getAction() == MotionEvent.ACTION_UP) {
					_Handler.sendEmptyMessageDelayed(MSG_STOP_RECORD, 500);
				}
				return mGestureDetector.onTouchEvent(event);
			}
		};


		/**
		 * Clears the long-press flag and stops only if still recording, since the 60-second limit
		 * may already have ended it.
		 */
		Handler _Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_STOP_RECORD:
						mIsLongPress = false;
						if (mStatus == Status.RECORDING) {
							stopRecord();
						}
						break;

				}
			}
		};


		/**
		 * 显示popupWindow
		 *
		 * @param parent
		 */
		public void showPopupWindow(Activity activity, View parent) {
			// Keeps the latest activity, so the no-argument dismiss() restores alpha on the window
			// that showed the popup. An already visible popup is not shown again.
			mActivity = activity;
			if (!this.isShowing()) {
				setBackgroundAlpha(activity, 0.4f);
				update();
				this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			}
		}

		/**
		 * Restores the given activity's alpha. The override below handles dismissals that arrive
		 * without an activity, using mActivity instead.
		 */
		public void dismiss(Activity context) {
			super.dismiss();
			setBackgroundAlpha(context, 1f);
		}

		@Override
		public void dismiss() {
			super.dismiss();
			setBackgroundAlpha(mActivity, 1f);
		}

		/**
		 * Keeps the screen on while recording; stopRecord clears the flag.
		 */
		public void startRecord() {
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			startRecording();

		}

		/**
		 * The flag is always cleared, but stopRecording runs only if recording is still active.
		 */
		public void stopRecord() {
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (mStatus == Status.RECORDING) {
				stopRecording();
			}
		}

		/**
		 * Plays the cached file if it exists. Otherwise it downloads to the same cache path and
		 * plays on success, showing LOADING during progress and returning to PAUSE with a toast on
		 * failure. The screen-on flag is added in every case and cleared by stopPlay.
		 */
		public void startPlay() {
			File audioFile = getLocalAudioFile(mContext, mAudioBean.getAudioObjectName());
			if (audioFile.exists() && audioFile.isFile()) {
				startPlaying(audioFile.getAbsolutePath());
			} else {
				final String localPath = getLocalAudioPath(mContext, mAudioBean.getAudioObjectName());
				OSSManager.getInstance().downloadAudioAsync(localPath, mAudioBean.getAudioObjectName(),
						new GetFileCallback() {

							@Override
							public void onProgress(String objectKey, int byteCount, int totalSize) {
								setStatus(Status.LOADING);
								Log.d(TAG, "=======>>>>>>downloadAudioAsync ---> onProgress :"
										+ " name=" + mAudioBean.getAudioObjectName() + " ," +
										"totalSize=" + totalSize + " ,byteConnt=" + byteCount);
							}

							@Override
							public void onSuccess(String objectKey, String filePath) {
								Log.d(TAG, "=======>>>>>>downloadAudioAsync ---> onSuccess :"
										+ " name=" + mAudioBean.getAudioObjectName());
								startPlaying(localPath);
							}

							@Override
							public void onFailure(String objectKey, String errorMessage) {
								setStatus(Status.PAUSE);
								ToastUtil.showToast(mActivity, mActivity.getString(R.string.audio_recoder_hint_loading_err));
								Log.d(TAG, "=======>>>>>>downloadAudioAsync ---> onFailure :"
										+ " name=" + mAudioBean.getAudioObjectName());
							}
						});

			}

			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		/**
		 * Clears the screen-on flag that startPlay set before releasing the player.
		 */
		public void stopPlay() {
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			stopPlaying();
		}
	}

	/**
	 * Recording, upload, playback cache and deletion all use this same mapping, so a clip's object
	 * name is also its cached file name.
	 */
	private String getLocalAudioPath(Context context, String audioObjectName) {
		return getLocalAudioFile(context, audioObjectName).getAbsolutePath();
	}

	private File getLocalAudioFile(Context context, String audioObjectName) {
		// The file is named by the object name inside the audio cache directory.
		File targetFile = new File(StorageUtils.getAudioCacheDirectory(context), audioObjectName);
		return targetFile;
	}

}
