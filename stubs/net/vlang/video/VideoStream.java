/* Stand-in for the vlang video recorder SDK: there is no camera here, so "recording" writes a
 * small file to the output path (a header with the quality and the recorded seconds) that the
 * upload then carries like a video. */
package net.vlang.video;

import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;

public class VideoStream {
	private final int mCameraId;
	private VideoQuality mQuality = new VideoQuality(320, 240, 15, 500000);
	private String mPath;
	private long mStart;
	private boolean mStreaming;

	public VideoStream(int cameraId) {
		mCameraId = cameraId;
	}

	public void setVideoQuality(VideoQuality quality) {
		mQuality = quality;
	}

	public void setPreviewDisplay(SurfaceHolder holder) {
	}

	public void setOutputPath(String path) {
		mPath = path;
	}

	public void start() throws IllegalStateException, IOException {
		if (mPath == null) {
			throw new IllegalStateException("no output path");
		}
		mStart = System.currentTimeMillis();
		mStreaming = true;
		write();
	}

	public void stop() {
		if (mStreaming) {
			mStreaming = false;
			try {
				write();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopPreview() {
	}

	public boolean isStreaming() {
		return mStreaming;
	}

	private void write() throws IOException {
		java.io.File f = new java.io.File(mPath);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(f);
		try {
			String head = "STANDIN-VIDEO camera=" + mCameraId + " " + mQuality.resX + "x" + mQuality.resY + "@"
					+ mQuality.framerate + " bitrate=" + mQuality.bitrate + " ms="
					+ (System.currentTimeMillis() - mStart) + "\n";
			out.write(head.getBytes("UTF-8"));
			out.write(new byte[4096]);
		} finally {
			out.close();
		}
	}
}
