/*
 * Records a short video to a fixed file path with a VideoStream that previews on the SurfaceView,
 * then lets the user replay that file with a MediaPlayer drawn on the same surface. Starting
 * recording stops any replay first, and starting replay stops recording first. While replay runs,
 * a Timer polls the player every 10 ms, moves the seek bar and posts the position to a Handler
 * that updates the elapsed-time label on the main thread. savePage sends request 2006, and
 * handleMessage moves to the next screen when the reply's result code has bit 1 or bit 2 set.
 */
package com.elrotro.kh.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.oper.CmsKHOper;
import com.elrotro.kh.oper.CustomInfoService;
import com.elrotro.kh.oper.DataResponse;
import com.elrotro.kh.oper.bean.CustomInfoSC;
import com.elrotro.kh.utils.BusinessUtil;
import com.elrotro.kh.view.engine.EViewBase;
import com.elrotro.kh.view.engine.EViewID;
import com.o2o.customer.MyApplication;
import com.o2o.customer.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import net.vlang.video.VideoQuality;
import net.vlang.video.VideoStream;

public class VideoView extends EViewBase implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	@SuppressWarnings("unused")
	private static final String TAG = "VideoView";

	private Context context;
	private MediaPlayer mediaPlayer; // 媒体播放器
	private SurfaceView surfaceView; // 显示视频的视图

	private Button btn_startrec;
	private Button btn_stoprec;
	private Button btn_replay;
	private Button btn_stopreplay;
	private Button btn_next;

	private boolean mediaState = false; // 假设启动时没有播放

	/**
	 * Both the recorder (initMediaRec) and the replay player (initMediaReplay, ReplayUI) use this
	 * one path, so a new recording overwrites the file that replay reads.
	 */
	private String fileName = "/sdcard/test_phone.mp4";

	private VideoStream mVideoStream;
	private MediaPlayer mediaRePlayer;

	/**
	 * ifplay is true while replay is running rather than paused. iffirst is true once the player
	 * has been reset, prepared and the progress timer started, so ReplayUI does that setup only
	 * once, until onCompletion or stopVideoReplay clears it.
	 */
	private boolean ifplay = false;
	private boolean iffirst = false;
	private SeekBar seekbar;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private static final int SHOW_TIME_MESSAGE = 1000;
	/**
	 * The timer thread must not touch views, so it posts the position in milliseconds as text in
	 * msg.obj. This Handler then formats it as mm:ss into the elapsed label.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TIME_MESSAGE:
				String mm = msg.obj.toString();
				text_video_time_now.setText(formatedMillS(mm));
			}
		}
	};
	private Button btn_tools_play;
	private TextView text_video;
	/**
	 * Set while the user drags the seek bar, so the timer task stops overwriting the thumb
	 * position.
	 */
	private boolean isChanging = false;
	private TextView text_video_time_now;
	private TextView text_video_time_totle;
	private LinearLayout tools_bar;

	public VideoView(Context context, int mViewId) {
		super(context, mViewId);
		this.context = context;

		// Inflating must come before findById, which looks up views in this layout and builds the
		// recorder on its surface.
		inflate(R.layout.view_video);

		findById();
	}

	@Override
	public void onViewResume() {
		super.onViewResume();
		initDisplay();
	}

	private void initDisplay() {
		MyApplication.mMainFlipper.mNavBar.setVisibility(View.VISIBLE);
		MyApplication.mMainFlipper.mNavBar.setNav("视频认证", 1, 0);
	}

	private void findById() {

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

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

		// Builds the recorder at once, so a VideoStream exists before the first startVideoRec.
		initMediaRec();
	}

	@Override
	public void onClick(View v) {
	}

	public void goNext() {
		MyApplication.mMainFlipper.startView(EViewID.VIEW_CERTIFICTION_CREATE);
	}
	public void goPre()
	{
		MyApplication.mMainFlipper.startView(EViewID.VIEW_VIDEO_TIP);
	}

	public void savePage() {
		showProgressDialog("正在保存数据，请稍候...", false);
		CustomInfoService.sent2006(CmsKHOper.Register_ID, EViewID.VIEW_VIDEO);
	}

	@Override
	protected void handleMessage(Message msg) {
		try {
			if (msg.arg1 == 2006) {// 保存客户信息
				removeProgressDialog();
				DataResponse res = (DataResponse) msg.obj;
				if ((res.resultCode & 1) != 0) {
					CustomInfoSC sc = JSON.parseObject(res.jsonSC, CustomInfoSC.class);
					CustomInfoService.recive2006(sc);
					goNext();
				} else if ((res.resultCode & 2) != 0) {
					goNext();
				} else {
					showAlertDialog("保存数据失败," + res.jsonSC);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showAlertDialog("登录失败," + e.getMessage());
		}
	}

	@Override
	public void onViewPause() {
		Log.d("VideoView", "onDestroy()");

		// Releasing the recorder here nulls mVideoStream, so startVideoRec builds a new one next
		// time.
		stopVideoRec();

		super.onViewPause();

	}

	@Override
	protected void onViewStop() {
		// Stopping the view releases the replay player and cancels its timer.
		stopVideoReplay();
		super.onViewStop();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * Stops any replay first, so the player and the recorder don't both hold the surface. It then
	 * rebuilds the recorder if a previous stop cleared it. A failure to start is only logged.
	 */
	public void startVideoRec() {
		stopVideoReplay();
		if (mVideoStream == null)
			initMediaRec();
		try {
			mVideoStream.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopVideoRec() {
		// The preview is stopped before the stream. The reference is dropped so the next
		// startVideoRec creates a fresh stream with the same settings.
		if (mVideoStream != null) {
			mVideoStream.stopPreview();
			mVideoStream.stop();
			mVideoStream = null;
		}
	}

	/**
	 * Cancels the progress timer and clears both play flags, so the next ReplayUI does full setup,
	 * then releases the player. Each step checks for null, so this can be called when nothing is
	 * playing.
	 */
	public void stopVideoReplay() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		ifplay = false;
		iffirst = false;
		if (mediaRePlayer != null) {
			mediaRePlayer.stop();
			mediaRePlayer.release();
			mediaRePlayer = null;
		}
	}

	/**
	 * Stops recording, shows the tool bar and creates the player only if none exists. It then
	 * swaps the replay button for the stop-replay button.
	 */
	public void startVideoReplayBtn() {
		stopVideoRec();
		tools_bar.setVisibility(View.VISIBLE);
		if (mediaRePlayer == null) {
			initMediaReplay();
		}
		btn_replay.setVisibility(View.GONE);
		btn_stopreplay.setVisibility(View.VISIBLE);
	}

	public void stopVideoReplayBtn() {
		stopVideoReplay();
		tools_bar.setVisibility(View.GONE);
		btn_replay.setVisibility(View.VISIBLE);
		btn_stopreplay.setVisibility(View.GONE);
	}

	/**
	 * @param state
	 *            true 显示停止录制按钮；false 显示开始录制按钮
	 */
	public void setRecordBtn(boolean state) {
		if (state) {
			btn_startrec.setVisibility(View.GONE);
			btn_stoprec.setVisibility(View.VISIBLE);
		} else {
			btn_startrec.setVisibility(View.VISIBLE);
			btn_stoprec.setVisibility(View.GONE);
		}
		// The replay tool bar is hidden in either recording state.
		tools_bar.setVisibility(View.GONE);
	}

	public void initMediaRec() {

		// Builds a recorder with fixed quality settings that previews on this view's surface and
		// writes to fileName.
		mVideoStream = new VideoStream(1);
		mVideoStream.setVideoQuality(new VideoQuality(320, 240, 15, 500000));
		mVideoStream.setPreviewDisplay(surfaceView.getHolder());
		mVideoStream.setOutputPath(fileName);

	}

	/**
	 * Registers this view as every listener on a new player, then prepares and starts the file and
	 * shows its total length. If any setup step throws, stopVideoReplay releases the player and
	 * the method returns before the labels change.
	 */
	public void initMediaReplay() {

		// 创建MediaPlayer对象
		mediaRePlayer = new MediaPlayer();
		// 为MeidaPlayer设置监听器
		mediaRePlayer.setOnCompletionListener(this);
		mediaRePlayer.setOnErrorListener(this);
		mediaRePlayer.setOnInfoListener(this);
		mediaRePlayer.setOnPreparedListener(this);
		mediaRePlayer.setOnSeekCompleteListener(this);
		mediaRePlayer.setOnVideoSizeChangedListener(this);

		// 设置播放的视频源
		try {
			mediaRePlayer.setDataSource(fileName);
			// 为多媒体播放器设置显示（surface）
			mediaRePlayer.setDisplay(surfaceView.getHolder());
			// 准备以及开始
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
		// getDuration is in milliseconds, so a value of 75000 shows as 01:15.
		text_video_time_totle.setText(formatedMillS(String.valueOf(mediaRePlayer.getDuration())));

		// ifplay and iffirst are both still false here, so ReplayUI resets and re-prepares the
		// player, starts the timer and plays from the start.
		ReplayUI();
	}

	// 播放/暂停切换
	public void ReplayUI() {
		// Toggles play and pause. When not playing it starts, doing first-run setup if needed;
		// when playing it pauses.
		if (mediaRePlayer != null && !ifplay) {
			btn_tools_play.setText("暂停");

			if (!iffirst) { // 如果第一次播放
				// reset returns the player to the idle state, so the data source must be set and
				// prepared again before start.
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

				// The seek bar's range equals the duration in ms, so a progress value is a
				// position that seekTo accepts directly.
				seekbar.setMax(mediaRePlayer.getDuration());
				mTimer = new Timer();
				mTimerTask = new TimerTask() {
					@Override
					public void run() {
						// Reads the field once, so the null check and the calls below use the same
						// reference.
						MediaPlayer player = mediaRePlayer;
						if (isChanging == true || player == null) {
							return;
						}
						seekbar.setProgress(player.getCurrentPosition());
						handler.sendMessage(handler.obtainMessage(SHOW_TIME_MESSAGE, String.valueOf(player.getCurrentPosition())));
					}
				};
				// Runs on the Timer's own thread with no initial delay, then every 10 ms.
				mTimer.schedule(mTimerTask, 0, 10);
				// Marks setup as done, so resuming from pause later only calls start.
				iffirst = true;
			}

			mediaRePlayer.start();
			ifplay = true;
		} else if (ifplay) {
			btn_tools_play.setText("继续");
			mediaRePlayer.pause();
			ifplay = false;
		}

	}

	/**
	 * Stops timer updates while the thumb is dragged, then seeks the player to where it is
	 * released.
	 */
	class MySeekbar implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isChanging = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress is in ms because setMax used the player's duration.
			mediaRePlayer.seekTo(seekbar.getProgress());
			isChanging = false;
		}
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
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.v("Play Error:::", "onError called");
		// Only logs the error kind. Returning false makes MediaPlayer go on to call onCompletion.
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

	@Override
	public void onCompletion(MediaPlayer mp) {
		// At the end of the file this pauses, cancels the timer and clears iffirst. Pressing play
		// again then re-prepares the file and starts from the beginning with a new timer.
		btn_tools_play.setText("继续");
		ifplay = false;
		mediaRePlayer.pause();
		mTimer.cancel();
		iffirst = false;
	}

	/**
	 * Turns a millisecond count given as text into zero-padded mm:ss. For example, 125400 gives
	 * minute 2 and second (125400 - 120000) / 1000 = 5, so 02:05; minutes are not capped at 60. It
	 * returns an empty string when BusinessUtil.checkEmpty returns false or parsing throws.
	 */
	public String formatedMillS(String time_now) {
		String mm_ss = "";
		if (BusinessUtil.checkEmpty(time_now)) {
			try {
				int totletime = Integer.valueOf(time_now);
				int minute = totletime / 1000 / 60;
				int second = (totletime - minute * 1000 * 60) / 1000;
				mm_ss = String.format("%02d:%02d", minute, second);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mm_ss;
	}

	protected void onDestroy() {
		if (mediaRePlayer != null) {
			// Stops the player only if it is playing, then always releases it.
			if (mediaRePlayer.isPlaying()) {
				mediaRePlayer.stop();
			}
			mediaRePlayer.release();
		}
		super.onViewStop();
	}

	protected void onPause() {
		if (mediaRePlayer != null && mediaRePlayer.isPlaying()) {
			mediaRePlayer.pause();
		}
		super.onViewPause();
	}

	protected void onResume() {
		// Restarts only if replay was in the playing state before the pause (ifplay still true)
		// and the player isn't already running.
		if (mediaRePlayer != null && ifplay && !mediaRePlayer.isPlaying()) {
			mediaRePlayer.start();
		}
		super.onViewResume();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
