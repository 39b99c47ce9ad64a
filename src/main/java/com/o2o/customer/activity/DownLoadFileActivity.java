/*
 * Downloads a chat file attachment to external storage and opens it. The ChatInfo passed as the
 * "data" extra supplies the name, send time, a size string and the URL, and the target path is
 * FILE_DIR/time/name. hiddenButton hides the open, download and cancel buttons, and each state
 * then shows one: open when the file exists, download otherwise, cancel while loading. The handler
 * from HttpUtils.download is kept in mHandle so cancel and onDestroy can stop it, and isChange
 * with isComplete decide whether an unfinished file is removed when the screen is destroyed.
 */
package com.o2o.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.o2o.customer.R;
import com.o2o.customer.bean.ChatInfo;
import com.o2o.customer.utils.CommonUtil;

import java.io.File;
import java.io.IOException;

public class DownLoadFileActivity extends BaseActivity {

	/**
	 * Download root, computed once when the class loads, under the external storage directory.
	 */
	public static String FILE_DIR = Environment.getExternalStorageDirectory() + File.separator + "o2o_file";
	
	
	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon;// 标识imageview
	@ViewInject(R.id.tv_filename)
	private TextView tv_filename;// 文件名
	@ViewInject(R.id.tv_filesize)
	private TextView tv_filesize;// 文件大小
	@ViewInject(R.id.pb_downfile)
	private ProgressBar pb_downfile;// 下载的进度条
	@ViewInject(R.id.tv_progress_info)
	private TextView tv_progress_info;// 下载进度说明

	@ViewInject(R.id.btn_open)
	private Button btn_open;// 打开按钮
	@ViewInject(R.id.btn_download)
	private Button btn_download;// 下载按钮
	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;// 取消下载按钮

	private boolean isComplete = false;// 是否下载完成
	private boolean isChange = false;// 是否开始下载

	private String fileUrl;// 下载地址
	private String fileName;// 文件名
	private String time;// 时间
	private String targetFile;// 保存路径
	private File mFile;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_downloadfile);
		ViewUtils.inject(this);// 注入view和事件
		initData();
	}

	private void initData() {
		ChatInfo info = (ChatInfo) getIntent().getSerializableExtra("data");
		fileName = info.getMessage();// 获取文件名
		time = info.getSend_time();
		String fileSize = info.getVoice();// 获取文件大小
		fileUrl = info.getImage();// 获取下载地址
		
		//设置路径地址
		targetFile = FILE_DIR + File.separator + time + File.separator
				+ fileName;
		// The path is built from message fields, so it must resolve under FILE_DIR; for example
		// time "t" with name "../../x" resolves outside o2o_file and the screen closes before any
		// file work.
		if (!isInsideDir(targetFile, FILE_DIR)) {
			hiddenButton();
			Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mFile = new File(targetFile);
		// An existing file at the target path counts as already downloaded, so only the open
		// button is shown.
		if (mFile.exists()) {
			hiddenButton();
			btn_open.setVisibility(View.VISIBLE);
		} else {
			hiddenButton();
			btn_download.setVisibility(View.VISIBLE);
		}

		// Icons are chosen by suffix; names with other suffixes keep the layout's default icon.
		if (mFile.getName().endsWith("xlsx") || mFile.getName().endsWith("xls")) {
			iv_icon.setImageResource(R.drawable.excel);
		} else if (mFile.getName().endsWith("doc")
				|| mFile.getName().endsWith("docx")) {
			iv_icon.setImageResource(R.drawable.word);
		} else if (mFile.getName().endsWith("pdf")) {
			iv_icon.setImageResource(R.drawable.pdf);
		}
		
		tv_filename.setText(fileName);// 文件名
		tv_filesize.setText(fileSize);// 文件大小
	}

	@OnClick({ R.id.iv_left, R.id.btn_cancel, R.id.btn_download, R.id.btn_open })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_cancel:// 取消下载按钮
			hiddenButton();
			btn_download.setVisibility(View.VISIBLE);
			pb_downfile.setProgress(0);
			pb_downfile.setVisibility(View.GONE);
			tv_progress_info.setVisibility(View.GONE);

			// The cancel button becomes visible only from onLoading, after the download branch has
			// assigned mHandle; the partial file is then deleted.
			mHandle.cancel();
			mHandle.cancel(true);
			if (mFile.exists()) {
				mFile.delete();
			}
			break;

		case R.id.btn_download:	// 文件下载
			// Marks that a download started, so onDestroy treats a file without isComplete as
			// partial and deletes it.
			isChange = true;
			HttpUtils utils = new HttpUtils();// 实例化对象
			mHandle = utils.download(fileUrl, targetFile,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(
								ResponseInfo<File> responseInfo) {

							// 设置显示效果
							Toast.makeText(DownLoadFileActivity.this,
									fileName + "已存于" + targetFile,
									Toast.LENGTH_SHORT).show();
							hiddenButton();
							btn_open.setVisibility(View.VISIBLE);
							tv_progress_info.setText("下载完成");
							isComplete = true;
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							Toast.makeText(DownLoadFileActivity.this,
									"下载失败", Toast.LENGTH_SHORT)
									.show();
							hiddenButton();
							btn_download.setVisibility(View.VISIBLE);
							tv_progress_info.setVisibility(View.GONE);
							pb_downfile.setVisibility(View.GONE);
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							pb_downfile.setMax((int) total);
							pb_downfile.setProgress((int) current);
							// 计算进度
							int percent = (int) (current * 100 / total);
							tv_progress_info.setVisibility(View.VISIBLE);
							tv_progress_info.setText("正在下载中:"
									+ percent + "%");
							hiddenButton();
							btn_cancel.setVisibility(View.VISIBLE);

						}

						@Override
						public void onStart() {
							pb_downfile.setVisibility(View.VISIBLE);
							super.onStart();
						}

						@Override
						public void onCancelled() {
							// A cancelled transfer also removes whatever part of the file was
							// written.
							if (mFile != null && mFile.exists()) {
								mFile.delete();
							}
							super.onCancelled();
						}

					});
			break;

		case R.id.btn_open:// 打开按钮的处理
			Intent intent = CommonUtil.openFile(targetFile);
			startActivity(intent);
			break;
		}
	}

	
	@Override
	protected void onDestroy() {
		//释放资源
		if (isChange && !isComplete) {
			if (mHandle != null) {
				mHandle.cancel();
				mHandle.cancel(true);
			}
			if (mFile != null && mFile.exists()) {
				mFile.delete();
				mFile = null;
			}
		}
		super.onDestroy();
	}
	
	private HttpHandler<File> mHandle;

	public enum DownLoadState {// 当前下载状态
		OPEN, DOWNLOADING, CANCEL
	}

	/**
	 * Comparing canonical paths with a trailing separator keeps a sibling such as "o2o_file2" and
	 * the directory itself from counting as inside; any IOException counts as outside.
	 */
	private static boolean isInsideDir(String path, String dir) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void hiddenButton() {// 隐藏按钮
		btn_open.setVisibility(View.GONE);
		btn_download.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
	}
	
}
