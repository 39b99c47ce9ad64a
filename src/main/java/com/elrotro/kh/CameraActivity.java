/*
 * Records a short front-camera video of the customer reading an account-opening statement, lets
 * them replay it, and then closes with a result. onCreate calls initParams, which builds the
 * prompt, binds the views and configures the recording stream. The record button starts the stream
 * and a one-second Timer that posts elapsed time to the handler and stops the take after ten
 * ticks. Either stop path shows a dialog whose confirm button ends the activity through finishAc,
 * which passes live_result to PhotoView. Replay uses a MediaPlayer on the same SurfaceView, and
 * ReplayUI toggles play and pause while a 10 ms Timer drives the seek bar and time label.
 */
package com.elrotro.kh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrotro.kh.db.StoreViewDatas;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.utils.ConstantsUtil;
import com.elrotro.kh.utils.HomeWater;
import com.elrotro.kh.view.PhotoView;
import com.o2o.customer.R;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.vlang.video.VideoQuality;
import net.vlang.video.VideoStream;

@SuppressLint("NewApi")
public class CameraActivity extends Activity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
	/**
	 * Null between a stop and the next start, which is how startVideoRec knows it must build a
	 * fresh stream through initMediaRec.
	 */
	private VideoStream mVideoStream;

	private Context context;
	private MediaPlayer mediaRePlayer;
	private SurfaceView surfaceView;
	private boolean mediaState = false;
	private Button btn_startrec, btn_stoprec, btn_replay, btn_stopreplay,
			btn_tools_play, btn_close;
	private LinearLayout tools_bar;
	private SeekBar seekbar;
	private TextView text_video, text_video_time_now, text_video_time_totle,
			video_rec_time;

	/**
	 * ifplay is true while replay runs under the play button. iffirst is true once the player has
	 * been re-prepared and the progress timer started for the current pass. Both drop to false
	 * when playback ends or the player is released.
	 */
	private boolean ifplay = false;
	private boolean iffirst = false;
	/**
	 * Set while the user drags the seek bar, so the progress timer stops overwriting the thumb
	 * position.
	 */
	private boolean isChanging = false;
	/**
	 * Shared by recording and replay: whichever one is running owns it, and each stop path cancels
	 * it.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;

	private boolean b_rec = false;
	/**
	 * Incremented once per timer tick and reset to zero only by initMediaRec.
	 */
	private int recTime = 0; // 秒
	private static final int SHOW_TIME_MESSAGE = 1000;
	private static final int SHOW_REC_TIME_MESSAGE = 1001;
	private static final int STOP_REC_MESSAGE = 1002; // 到达指定录制时间，结束录制。

	private String fileName = "";
	private static final String TAG = "VideoView";
	private String mShow = "请您正对镜头念出：\n";
	/**
	 * Guards showFinishDialog so the auto-stop and the manual stop cannot stack two dialogs.
	 */
	private boolean b_dlg_isshow = false;

	public static final int LIVE_SUCCESS = 1;
	public static final int LIVE_FAIL = 2;
	/**
	 * Static, starting at -1, so it keeps its value across instances. The close button reports
	 * whatever outcome last arrived.
	 */
	public static int live_result = -1;
	public static int photo_store_state = 0;

	/**
	 * Created on the main thread, so the Timer threads post here and every view update runs on the
	 * UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_TIME_MESSAGE:
				// msg.obj carries a millisecond count as a string.
				String time = msg.obj.toString();
				text_video_time_now.setText(formatedMillS(time));
				break;

			case SHOW_REC_TIME_MESSAGE:
				String rectime = msg.obj.toString();
				// Ticks that arrive after recording stopped are dropped, so the end text set by
				// setRecordBtn is not overwritten.
				if (b_rec)
					video_rec_time.setText(formatedMillS(rectime) + "\n"
							+ mShow);
				break;

			case STOP_REC_MESSAGE: // 录制到指定时间，停止录制，并提示运行选择是否完成录制。
				// Mirrors the stop-button branch of onClick step for step.
				setRecordBtn(false);
				stopVideoRec();
				btn_replay.setVisibility(View.VISIBLE);
				btn_replay.setEnabled(ConstantsUtil.checkVideoExist());
				btn_stopreplay.setVisibility(View.GONE);
				btn_close.setVisibility(View.VISIBLE);
				showFinishDialog();
				break;
			// Values 1 and 2 do not collide with the timer messages 1000–1002 sharing this
			// handler.
			case LIVE_SUCCESS:
				live_result = LIVE_SUCCESS;
				finishAc(live_result);
				break;
			case LIVE_FAIL:
				live_result = LIVE_FAIL;
				finishAc(live_result);
				break;
			}
		}

	};

	/**
	 * Recording and replay are stopped, cancelling the timer, before the result goes to PhotoView
	 * and the activity finishes.
	 */
	private void finishAc(int live_result) {
		setRecordBtn(false);
		stopVideoRec();
		stopVideoReplay();
		PhotoView.setLiveResult(live_result);
		finish();
	}

	private void initParams() {
		// 5：客户姓名
		String cname = StoreViewDatas.getEntryData(5);
		// Appends the sentence containing the customer name from entry 5. mShow1 is the
		// pre-recording version, framed with "稍后" and the instruction to tap record.
		mShow += "“我是" + cname + ",我本人自愿开户。”";
		String mShow1 = "稍后" + mShow + "\n如您已准备好，请点击“录制视频”。";

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);

		btn_startrec = (Button) findViewById(R.id.btn_startrec);
		btn_startrec.setOnClickListener(this);
		btn_stoprec = (Button) findViewById(R.id.btn_stoprec);
		btn_stoprec.setOnClickListener(this);
		btn_replay = (Button) findViewById(R.id.btn_replay);
		btn_replay.setOnClickListener(this);
		btn_stopreplay = (Button) findViewById(R.id.btn_stopreplay);
		btn_stopreplay.setOnClickListener(this);
		btn_tools_play = (Button) findViewById(R.id.tools_play);
		btn_tools_play.setOnClickListener(this);
		tools_bar = (LinearLayout) findViewById(R.id.toolsbar);

		seekbar = (SeekBar) findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(new MySeekbar());
		text_video = (TextView) findViewById(R.id.text_video);
		text_video_time_now = (TextView) findViewById(R.id.video_time_now);
		text_video_time_totle = (TextView) findViewById(R.id.video_time_totle);
		video_rec_time = (TextView) findViewById(R.id.video_rec_time);
		video_rec_time.setText(mShow1);

		// Replay is enabled on entry only if a video from an earlier take already exists.
		btn_replay.setEnabled(ConstantsUtil.checkVideoExist());
		fileName = ConstantsUtil.getVideoName();
		// Must follow the fileName assignment, because initMediaRec sets the stream's output path
		// from it.
		initMediaRec();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_close) {
			finishAc(live_result);
		} else if (id == R.id.btn_startrec) { // 开始录制视频
			// Replay is disabled and close is hidden during a take, so the only ways out are the
			// stop button or the auto-stop.
			setRecordBtn(true);
			startVideoRec();
			btn_replay.setVisibility(View.VISIBLE);
			btn_replay.setEnabled(false);
			btn_stopreplay.setVisibility(View.GONE);
			btn_close.setVisibility(View.GONE);
		} else if (id == R.id.btn_stoprec) { // 停止录制视频
			setRecordBtn(false);
			stopVideoRec();
			btn_replay.setVisibility(View.VISIBLE);
			btn_replay.setEnabled(ConstantsUtil.checkVideoExist());
			btn_stopreplay.setVisibility(View.GONE);
			btn_close.setVisibility(View.VISIBLE);
			showFinishDialog();
		} else if (id == R.id.btn_replay) { // 播放
			startVideoReplayBtn();
		} else if (id == R.id.btn_stopreplay) { // 停止播放
			stopVideoReplayBtn();
		} else if (id == R.id.tools_play) {
			ReplayUI();
		}
	}

	/**
	 * Converts a millisecond string to mm:ss and drops leftover milliseconds: "75400" gives min 1,
	 * se 15, "01:15". Minutes are not capped, so "3600000" gives "60:00". Returns "" when
	 * checkEmpty rejects the input or parsing throws.
	 */
	public String formatedMillS(String stime) {
		String sreturn = "";

		if (!BusinessUtil.checkEmpty(stime))
			return sreturn;

		try {
			int time = Integer.valueOf(stime);

			int min = time / 1000 / 60;
			int se = (time - min * 1000 * 60) / 1000;

			sreturn = String.format("%02d:%02d", min, se);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sreturn;
	}

	// 进入录像状态
	public void startVideoRec() {
		// Releases any replay player first, since both use the same SurfaceView.
		stopVideoReplay();

		b_rec = true;
		// After a stop the stream is null, so each new take gets a fresh stream with recTime reset
		// to zero.
		if (mVideoStream == null) {
			initMediaRec();
		}
		try {
			mVideoStream.start();

		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// 每秒刷新录制时长
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The first run fires at once and shows 00:00, and run n shows n-1 seconds. On the
				// tenth run recTime reaches 10 and STOP_REC_MESSAGE is posted, so a take lasts
				// about ten seconds.
				handler.sendMessage(handler.obtainMessage(SHOW_REC_TIME_MESSAGE,
						String.valueOf(recTime * 1000)));
				recTime++;
				if (recTime >= 10) { // 到达指定录制时间，停止录制。
					handler.sendEmptyMessage(STOP_REC_MESSAGE);
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);

	}

	// 停止录像
	public void stopVideoRec() {
		b_rec = false;

		if (mVideoStream != null) {
			// The timer is cancelled only when a stream existed. A second call finds the stream
			// null and does nothing.
			mVideoStream.stopPreview();
			mVideoStream.stop();
			mVideoStream = null;
			if (mTimer != null)
				mTimer.cancel();
		}

	}

	// 停止播放
	public void stopVideoReplay() {
		// The shared timer is cancelled before the release, so no further progress ticks are
		// scheduled against this player.
		if (mediaRePlayer != null) {
			if (mTimer != null)
				mTimer.cancel();
			mediaRePlayer.stop();
			mediaRePlayer.release();
			mediaRePlayer = null;
			ifplay = false;
			iffirst = false;
		}
	}

	/**
	 * Ends any recording, disables the record button and shows the tools bar. A player is built
	 * only if none exists.
	 */
	public void startVideoReplayBtn() {
		stopVideoRec();
		btn_startrec.setVisibility(View.VISIBLE);
		btn_startrec.setEnabled(false);
		btn_stoprec.setVisibility(View.GONE);
		video_rec_time.setVisibility(View.GONE);
		tools_bar.setVisibility(View.VISIBLE);

		if (mediaRePlayer == null) {
			initMediaReplay();
		}

		btn_replay.setVisibility(View.GONE);
		btn_stopreplay.setVisibility(View.VISIBLE);
		btn_close.setVisibility(View.GONE);
	}

	public void stopVideoReplayBtn() {
		stopVideoReplay();
		btn_startrec.setVisibility(View.VISIBLE);
		btn_startrec.setEnabled(true);
		btn_stoprec.setVisibility(View.GONE);
		tools_bar.setVisibility(View.GONE);

		btn_replay.setVisibility(View.VISIBLE);
		btn_stopreplay.setVisibility(View.GONE);
		btn_close.setVisibility(View.VISIBLE);
	}

	/**
	 * true switches to the recording layout; false restores the record button and shows the end
	 * text. The tools bar is hidden either way.
	 */
	public void setRecordBtn(boolean bflag) {
		if (bflag) {
			btn_startrec.setVisibility(View.GONE);
			btn_stoprec.setVisibility(View.VISIBLE);
			video_rec_time.setVisibility(View.VISIBLE);
		} else {
			btn_startrec.setVisibility(View.VISIBLE);
			btn_stoprec.setVisibility(View.GONE);
			video_rec_time.setText("录制已结束。");
		}
		tools_bar.setVisibility(View.GONE);
	}

	// 提示录制结束，如果可以播放的话，可以选择是否看下重新录制，或继续
	public void showFinishDialog() {
		if (b_dlg_isshow)
			return;

		// "确认" ends the activity through finishAc with the current live_result. "取消" only
		// dismisses, leaving the user free to re-record or replay.
		showAlertDialog(
				"您已完成视频录制并保存，点击“确认”可继续开户，点击“取消”可重新录制或查看视频（为保证视频录制质量，建议您查看视频）。",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 返回到上一界面，不启动。
						finishAc(live_result);
						b_dlg_isshow = false;

					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						b_dlg_isshow = false;
					}
				});

		b_dlg_isshow = true;
	}

	public void initMediaRec() {
		// getSupportSizeRate briefly opens and releases the front camera while the quality object
		// is built.
		mVideoStream = new VideoStream(1);
		// 设置录像参数
		mVideoStream.setVideoQuality(new VideoQuality(320, 240, getSupportSizeRate(), 500000));
		// 设置预览
		mVideoStream.setPreviewDisplay(surfaceView.getHolder());
		// 设置保存路径
		mVideoStream.setOutputPath(fileName);
		// Restarts the elapsed-time count for each new stream.
		recTime = 0;
	}

	public void initMediaReplay() {
		mediaRePlayer = new MediaPlayer();
		mediaRePlayer.setOnCompletionListener(this);
		mediaRePlayer.setOnErrorListener(this);
		mediaRePlayer.setOnInfoListener(this);
		mediaRePlayer.setOnPreparedListener(this);
		mediaRePlayer.setOnSeekCompleteListener(this);
		mediaRePlayer.setOnVideoSizeChangedListener(this);
		try {
			// The player is prepared and started here; then ReplayUI, with iffirst false, resets
			// and re-prepares it, sets the seek bar range and starts the progress timer. On any
			// failure the player is released and the method returns before touching the labels.
			mediaRePlayer.setDataSource(fileName);

			mediaRePlayer.setDisplay(surfaceView.getHolder());
			mediaRePlayer.prepare();
			mediaRePlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			stopVideoReplay();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			stopVideoReplay();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			stopVideoReplay();
			return;
		}

		text_video_time_totle.setText(formatedMillS(String
				.valueOf(mediaRePlayer.getDuration())));
		ReplayUI();
	}

	/**
	 * When not playing, reloads if needed and then starts; when playing, pauses. A pause leaves
	 * iffirst true, so resuming continues from the same position without reloading.
	 */
	public void ReplayUI() {
		if (mediaRePlayer != null && !ifplay) {
			btn_tools_play.setText("暂停");
			if (!iffirst) {
				mediaRePlayer.reset();
				try {
					mediaRePlayer.setDataSource(fileName);
					mediaRePlayer.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					stopVideoReplay();
					return;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					stopVideoReplay();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					stopVideoReplay();
					return;
				}

				seekbar.setMax(mediaRePlayer.getDuration());

				// Every 10 ms moves the seek bar to the current position in milliseconds (its max
				// is the duration) and posts the time label, except while the user drags.
				mTimer = new Timer();
				mTimerTask = new TimerTask() {
					@Override
					public void run() {
						if (isChanging) {
							return;
						}

						try {
							seekbar.setProgress(mediaRePlayer
									.getCurrentPosition());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						handler.sendMessage(handler.obtainMessage(
								SHOW_TIME_MESSAGE,
								String.valueOf(mediaRePlayer
										.getCurrentPosition())));
					}
				};
				mTimer.schedule(mTimerTask, 0, 10);

				iffirst = true;
			}
			mediaRePlayer.start();
			ifplay = true;
		} else if (ifplay) {
			btn_tools_play.setText("播放");
			mediaRePlayer.pause();
			ifplay = false;
		}

	}

	/**
	 * Seeking happens only when the thumb is released, with isChanging blocking timer updates
	 * during the drag.
	 */
	class MySeekbar implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isChanging = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mediaRePlayer.seekTo(seekbar.getProgress());
			isChanging = false;
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int with,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Every case breaks and false is returned, so info events are ignored.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			break;
		}
		return false;
	}

	/**
	 * Returning false makes MediaPlayer call onCompletion after the error as well.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.v("Play Error:::", "onError called");
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			Log.v("Play Error:::", "MEDIA_ERROR_SERVER_DIED");
			break;

		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			Log.v("Play Error:::", "MEDIA_ERROR_UNKNOWN");
			break;
		default:
			break;

		}
		return false;
	}

	/**
	 * Pauses at the end, cancels the progress timer and clears iffirst, so the next press of play
	 * reloads from the start with a new timer.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		btn_tools_play.setText("播放");
		ifplay = false;
		mediaRePlayer.pause();
		if (mTimer != null)
			mTimer.cancel();
		iffirst = false;
	}

	@Override
	protected void onPause() {
		if (mediaRePlayer != null && mediaRePlayer.isPlaying()) {
			mediaRePlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Resumes only if the user had been playing, not a video they paused themselves.
		if (null != mediaRePlayer && ifplay && !mediaRePlayer.isPlaying()) {
			mediaRePlayer.start();
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 布局
		setContentView(R.layout.view_video);

		initParams();

		IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Paired with the unregister in onDestroy.
		registerReceiver(HomeWater.homeListenerReceiver, homeFilter); // 注册监听home键按下事件
	}

	@Override
	protected void onDestroy() {
		// Releases the player directly; then stopVideoRec ends any recording, and the timer is
		// cancelled last in case replay owned it.
		if (mediaRePlayer != null) {
			if (mediaRePlayer.isPlaying()) {
				mediaRePlayer.stop();
			}
			mediaRePlayer.release();
		}
		stopVideoRec();

		if (HomeWater.homeListenerReceiver != null) {
			unregisterReceiver(HomeWater.homeListenerReceiver);
		}
		if (mTimer != null)
			mTimer.cancel();
		super.onDestroy();
	}

	protected final void showAlertDialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setInverseBackgroundForced(true);
		builder.setMessage(content);
		builder.setTitle("");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	protected final void showAlertDialog(String content,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setInverseBackgroundForced(true);
		builder.setMessage(content);
		builder.setTitle("");
		builder.setPositiveButton("确认", listener);
		builder.create().show();
	}

	/**
	 * Cancelling the dialog, for example with the back key, calls listener2 with BUTTON_NEGATIVE,
	 * so it behaves like "取消" and resets b_dlg_isshow.
	 */
	protected final void showAlertDialog(String content,
			DialogInterface.OnClickListener listener1,
			final DialogInterface.OnClickListener listener2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setInverseBackgroundForced(true);
		builder.setMessage(content);
		builder.setTitle("");
		builder.setPositiveButton("确认", listener1);
		builder.setNegativeButton("取消", listener2);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener2 != null)
					listener2.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
		builder.create().show();
	}

	/**
	 * 返回前置摄像头支持的、不低于15且最接近15的预览帧率。
	 */
	@SuppressLint("NewApi")
	public int getSupportSizeRate() {

		// 默认采用15帧率
		int frameRate = 15;
		Camera camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
		Camera.Parameters parameters = camera.getParameters();

		List<Integer> integerList = parameters.getSupportedPreviewFrameRates();
		// Sorted ascending, so the first rate of at least 15 wins: [10, 24, 30] gives 24 and [15,
		// 30] gives 15. If every rate is below 15, as in [10, 12], the default 15 is returned.
		Collections.sort(integerList);
		for (Integer i : integerList) {
			Log.e(TAG, String.valueOf(i));
			if (i == frameRate) {
				frameRate = i;
				break;
			} else if (i > frameRate) {
				frameRate = i;
				break;
			}

		}

		Log.e(TAG, "========最靠近的帧率 ：" + frameRate);

		// Released before returning, since the camera was opened only to read its parameters.
		camera.release();

		return frameRate;
	}

}
