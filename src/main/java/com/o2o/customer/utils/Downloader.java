/*
 * Downloads one URL into the app cache directory with several threads and reports progress to a
 * Handler. download asks the server for the size, splits it into thCount equal slices and starts
 * one DownloadThread per slice. Each thread fetches its slice with an HTTP Range header and writes
 * it at its own offset in a preallocated file. Per-thread progress is kept as a 4-byte int at
 * offset thId*4 in a cache file named info so that a later run can resume. The shared finish
 * counter is guarded by a lock on DownloadThread.class. Handler messages: what 0 carries the total
 * length, 1 the running total, 2 an I/O error, 3 the finished file path.
 */
package com.o2o.customer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

	private Context context;
	private int finish =0 ;
	private String filepath;
	private String filen;
	private int length;
	private Handler handler;
	public Downloader(Handler handler,Context context){
		this.handler = handler;
		this.context = context;
	}
	
	public void download(String path, int thCount) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(3000);

		// Only a 200 reply starts a download; otherwise nothing is sent to the handler.
		if (conn.getResponseCode() == 200) {
			length = conn.getContentLength();
			
			Message msg =new Message();
			msg.what = 0;
			msg.getData().putInt("length", length);
			handler.sendMessage(msg);

			int partLen; 

			// Rounds up so the slices cover every byte. For example, a length of 10 with 3 threads
			// gives a partLen of 4, so the slices start at 0, 4 and 8.
			if (length % thCount == 0) {
				partLen = (length / thCount);
			} else {
				partLen = (length / thCount) + 1;
			}
			
			
			// The file name is everything after the last slash of the URL, and it is also saved
			// under update_version.
			filen = path.substring(path.lastIndexOf("/")  + 1);
			System.out.println("filename----:"+filen);
			NSharedPreferences sp = NSharedPreferences.getInstance(context);
			sp.get("update_version", "");
			sp.update("update_version", filen);
			
			File dir = context.getCacheDir();
			if (!dir.exists()) {
				dir.mkdirs();
				
			}
			
			
			File file = new File(dir, filen);
			
			filepath = file.getAbsolutePath();

			// Setting the full length up front lets every thread seek to its own offset and write
			// on its own.
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			raf.setLength(length);
			raf.close();
			for (int i = 0; i < thCount; i++) {

				new DownloadThread(path, file, partLen, i).start();
			}
		}

		

	}

	/**
	 * Every thread reads this after each chunk. Once it is set, each thread stops after its
	 * current write, and its progress stays in the info file.
	 */
	private volatile boolean isPause;

	public void pause() {
		this.isPause = true;
	}

	private class DownloadThread extends Thread {

		private String path;
		private File file;
		private int partLen;
		private int thId;

		public DownloadThread(String path, File file, int partLen, int thId) {
			this.path = path;
			this.file = file;
			this.partLen = partLen;
			this.thId = thId;

		}

		@Override
		public void run() {
			// The slice's byte range, with both ends included. For example, thread 2 with a
			// partLen of 4 asks for bytes 8 to 11.
			int start = thId * partLen;
			int end = thId * partLen + partLen - 1;

			int thFinish = 0;
			HttpURLConnection conn = null;
			InputStream in = null;
			RandomAccessFile raf = null;
			try {
				File infoFile = new File(context.getCacheDir(), "info");
				// Resumes only when the info file already holds an int for this thread, meaning it
				// is at least thId*4+4 bytes long. The saved count moves start forward and is
				// added to finish, so the reported total includes earlier work.
				if (infoFile.exists() && infoFile.length() >= thId * 4 + 4) {
					RandomAccessFile infoRaf = new RandomAccessFile(infoFile, "rwd");
					infoRaf.seek(thId * 4);

					thFinish = infoRaf.readInt();
					infoRaf.close();
					start += thFinish;
					synchronized (DownloadThread.class) {
						finish = finish + thFinish;
					}
				}

				URL url = new URL(path);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(3000);
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				System.out.println(thId + ": " + start + "-" + end);
				in = conn.getInputStream();

				raf = new RandomAccessFile(file, "rwd");
				raf.seek(start);

				byte[] buffer = new byte[1024 * 10];
				int len;
				while (true) {

					len = in.read(buffer);
					// The end of stream for this slice.
					if (len == -1) {
						in.close();
						raf.close();
						boolean done;
						synchronized (DownloadThread.class) {
							// Completion is declared by whichever thread finds the shared total
							// equal to the content length, and only if the info file could be
							// deleted. Deleting it means a later download starts without any saved
							// offsets.
							done = finish == length && infoFile.delete();
						}
						if (done) {
							
							NSharedPreferences sp = NSharedPreferences.getInstance(context);
							sp.update("update_version", filen);
							Message msg =new Message();
							msg.what = 3;
							msg.obj = filepath;
							handler.sendMessage(msg);
						}

						break;

					}
					raf.write(buffer, 0, len);
					thFinish += len;
					// The progress write, the shared counter update and the message all happen
					// under one lock, so the info file and the reported total stay in step across
					// threads.
					synchronized (DownloadThread.class) {

						RandomAccessFile infoRaf = new RandomAccessFile(infoFile, "rwd");
						infoRaf.seek(thId * 4);

						infoRaf.writeInt(thFinish);
						infoRaf.close();
						finish = finish + len;
						Message msg =new Message();
						msg.what = 1;
						msg.getData().putInt("finish", finish);
						handler.sendMessage(msg);						
					}
					if (isPause) {
						 break;
					}
				}
			} catch (IOException e) {

				e.printStackTrace();
				// Any I/O failure, including one while resuming, is reported as message 2. The
				// finally block still closes the stream and the file and disconnects.
				handler.sendEmptyMessage(2);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (raf != null) {
						raf.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

}
