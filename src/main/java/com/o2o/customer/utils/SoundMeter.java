package com.o2o.customer.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message with the device's recorder (AMR) into the given file and reports the
 * level of the sound meanwhile.
 */
public class SoundMeter {

	/** Level steps: getAmplitude gives the recorder's peak divided by this, 0 to about 12. */
	private static final double AMPLITUDE_STEP = 2700.0;

	private MediaRecorder mRecorder = null;

	/**
	 * Starts recording into path (its folder is made when missing). A second start while
	 * recording is ignored.
	 */
	public void start(String path) {
		if (mRecorder != null) {
			return;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(path);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** Stops and releases the recorder; nothing happens when it is not recording. */
	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** The peak level since the last call, in steps of AMPLITUDE_STEP; 0 when not recording. */
	public double getAmplitude() {
		if (mRecorder != null) {
			try {
				return mRecorder.getMaxAmplitude() / AMPLITUDE_STEP;
			} catch (RuntimeException e) {
				return 0;
			}
		}
		return 0;
	}
}
