/*
 * Downloads a chat file attachment and opens it. The FileMessageBody arrives in the "msgbody"
 * intent extra, and EMChatManager downloads its remote URL to the body's local path while a
 * progress bar tracks the transfer. On success the file is opened and the screen closes. On error
 * any partial file is deleted, a toast shows the message and the screen closes. Download callbacks
 * may arrive off the UI thread, so every view and navigation change goes through runOnUiThread.
 */
package com.pelrono.shangyou.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.renrimex.shangyitong.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 接收文件的页面
 */
public class ShowNormalFileActivity extends BaseActivity {

	private File file;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_show_file);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		FileMessageBody messageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");

		// The same local path the download writes to, used later to open the file or delete it.
		file = new File(messageBody.getLocalUrl());

		Map<String, String> maps = new HashMap<String, String>();
		//判断文件有没有秘钥
		if(!TextUtils.isEmpty(messageBody.getSecret())){
			maps.put("share-secret", messageBody.getSecret());
		}
		//download file
		EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), maps, new EMCallBack() {

			@Override
			public void onSuccess() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						FileUtils.openFile(file, ShowNormalFileActivity.this);
						finish();
					}
				});
			}

			@Override
			public void onProgress(final int progress, String status) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The progress value from the callback is passed straight to the bar.
						progressBar.setProgress(progress);
					}
				});
			}

			@Override
			public void onError(int error, final String msg) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A partially written file is removed so it is not left behind as if it
						// were complete.
						if (file != null && file.exists() && file.isFile()) {
							file.delete();
						}
						String st1 = getResources().getString(R.string.Failed_to_download_file);
						// 0 is Toast.LENGTH_SHORT, and the library's error text is appended to the
						// localized failure text.
						Toast.makeText(ShowNormalFileActivity.this, st1 + msg, 0).show();
						finish();
					}
				});
			}
		});
	}
}
