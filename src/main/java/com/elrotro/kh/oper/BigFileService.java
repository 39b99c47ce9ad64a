package com.elrotro.kh.oper;

import com.alibaba.fastjson.JSON;
import com.elrotro.kh.oper.bean.BigFileBeanCS;
import com.elrotro.kh.oper.bean.BigFileInfoBeanSC;
import com.elrotro.kh.system.DataLoader;

/**
 * Resumable upload of a large file: 2060 asks how much the server holds, then 2058 sends the
 * rest slice by slice from that offset.
 */
public class BigFileService {
	/** Bytes of one 2058 slice. */
	public static final int SLICE_SIZE = 61440;

	private static int sViewId;
	private static String sFileType;
	private static String sFileName;
	private static byte[] sFile;
	private static int sOffset;

	/**
	 * -2 the query failed, -3 the server holds the whole file, 0 the remaining slices are on
	 * their way.
	 */
	public static int recive2060(DataResponse res) {
		if ((res.resultCode & 1) == 0 || res.jsonSC == null || sFile == null) {
			return -2;
		}
		BigFileInfoBeanSC sc = JSON.parseObject(res.jsonSC, BigFileInfoBeanSC.class);
		int done = 0;
		try {
			done = Integer.parseInt(sc.doneSize.trim());
		} catch (Exception e) {
			done = 0;
		}
		if (done >= sFile.length) {
			sOffset = sFile.length;
			return -3;
		}
		sOffset = Math.max(done, 0);
		sendSlice();
		return 0;
	}

	/** "" while slices remain, "successful" when the last one is in, else the server's message. */
	public static String recive2058(DataResponse res) {
		if ((res.resultCode & 3) == 0) {
			return res.jsonSC == null ? "网络错误" : res.jsonSC;
		}
		sOffset = Math.min(sOffset + SLICE_SIZE, sFile.length);
		if (sOffset >= sFile.length) {
			return "successful";
		}
		sendSlice();
		return "";
	}

	/** Percent of the file sent. */
	public static int getProgress() {
		if (sFile == null || sFile.length == 0) {
			return 0;
		}
		return (int) ((long) sOffset * 100 / sFile.length);
	}

	private static void sendSlice() {
		int len = Math.min(SLICE_SIZE, sFile.length - sOffset);
		BigFileBeanCS cs = new BigFileBeanCS();
		cs.fileType = sFileType;
		cs.fileName = sFileName;
		cs.fileFullSize = String.valueOf(sFile.length);
		cs.offset = String.valueOf(sOffset);
		cs.sliceSize = String.valueOf(len);
		cs.fileByte = new byte[len];
		System.arraycopy(sFile, sOffset, cs.fileByte, 0, len);
		DataLoader.getInstance().loadData(sViewId, (short) 2058, JSON.toJSONString(cs));
	}
}
