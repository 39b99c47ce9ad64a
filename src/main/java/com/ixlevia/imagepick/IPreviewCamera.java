package com.ixlevia.imagepick;

/**
 * Receives the camera's preview frames.
 */
public interface IPreviewCamera {
	void onPreviewFrame(byte[] data, int width, int height);
}
