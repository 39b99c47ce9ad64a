/* Stand-in for the vlang video recorder SDK: the recording parameters (size, frame rate, bit rate). */
package net.vlang.video;

public class VideoQuality {
	public int resX;
	public int resY;
	public int framerate;
	public int bitrate;

	public VideoQuality(int resX, int resY, int framerate, int bitrate) {
		this.resX = resX;
		this.resY = resY;
		this.framerate = framerate;
		this.bitrate = bitrate;
	}
}
