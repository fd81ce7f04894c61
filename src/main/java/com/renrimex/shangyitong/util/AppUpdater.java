/*
 * Checks a server for a newer build of the app, shows an update prompt, downloads the APK and
 * hands it to the system installer. checkVersion starts CheckVersionThread, which fetches the
 * version document over HTTP GET, parses it into updateInfo and compares its version entry with
 * the installed versionCode. The worker threads reach the UI only by posting message codes to
 * handler. The handler opens the normal or forced prompt; either one opens the progress dialog and
 * starts DownloadThread, whose progress and completion messages drive the bar and then installApk.
 * updateInfo, downloadDir and progress are written on worker threads and read on the handler's
 * thread.
 */
package com.renrimex.shangyitong.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.AlertDialog2;
import com.renrimex.shangyitong.control.BaseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class AppUpdater{
	public Context context;
	private ProgressBar progressBar;
	public String downloadDir;
	public int progress;
	/**
	 * Message codes that the worker threads post to handler; the already-latest notice uses the
	 * literal 4 instead of a named constant.
	 */
	public final int MSG_PROGRESS = 1;//更新进度
	public final int MSG_DOWNLOAD_DONE = 2;//下载完成
	public final int MSG_CHECK_DONE = 3;//检查完成
	public boolean cancelled;

	public HashMap<String, String> updateInfo;//将文件下载地址文件名称，版本信息放入map中
    private Dialog progressDialog;
    private TextView titleText;
	private String encoding;
	/**
	 * Read only by CheckVersionThread, to choose which message code reports a result that is not
	 * newer.
	 */
	private boolean silent;
	public AppUpdater() {
		cancelled = false;
	}

	public AppUpdater(Context context) {
		this.context = context;
		cancelled = false;
	}

	public AppUpdater(Context context,boolean silent) {
		this.context = context;
		cancelled = false;
		this.silent = silent;
	}


	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs
	 * AppUpdater, so that thread must have one, and every dialog and view below is touched on it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PROGRESS:
					// DownloadThread writes progress just before it posts this message, so the bar
					// shows the latest percentage rather than every step.
					progressBar.setProgress(progress);
					titleText.setText("正在更新,请稍后 ("+progress+"%)");
					break;
				case MSG_DOWNLOAD_DONE:
					installApk();
					break;
				case MSG_CHECK_DONE:
					// The forced path is taken whenever the update entry contains the text true
					// anywhere; contains is case-sensitive, so TRUE takes the normal path.
					if(updateInfo.get("update").contains("true")){//强制升级
						showForceUpdateDialog();
					}else{
						showUpdateDialog();
					}
					break;
				case 4://已经是最新版本
					AlertDialog2 dialog = new AlertDialog2(context);
					dialog.setMessage("已经是最新版本");
					dialog.setTitle("提示");
					dialog.setConfirmText("确定");
					dialog.show();
					break;
				}
			}
	};
	
	/**
	 * Returns at once and the result arrives later through handler; nothing is posted if the
	 * request or the parsing throws.
	 */
	public void checkVersion(String url,String encoding){
		new CheckVersionThread(url,encoding).start();
	}
	
	private class CheckVersionThread extends Thread{
		private String url;
		public CheckVersionThread(String url,String encoding){
			this.url = url;
			// The encoding is stored on the outer instance, not the thread, so the most recent
			// checkVersion call decides the value that run reads.
			AppUpdater.this.encoding = encoding;
		}
		@Override
		public void run() {
			try {
				// Any exception, including a non-numeric version entry, ends the thread after
				// printing the stack trace, so no dialog appears.
				boolean hasNewVersion = fetchVersionInfo(url,AppUpdater.this.encoding);
                if(hasNewVersion){
                	handler.sendEmptyMessage(MSG_CHECK_DONE);//检查完成
				}else if(!hasNewVersion && !silent){
					handler.sendEmptyMessage(5);//没有最新版本
                }else{
					handler.sendEmptyMessage(4);//已经是最新版本
				}
            } catch (Exception e) {
            	e.printStackTrace();
            }
		}
		
	}
	
	/**
	 * 从服务器端获取版本信息
	 */
	public boolean fetchVersionInfo(String url,String encoding) throws IOException{
	    // Only a 200 response is parsed; any other status returns false, and connection or read
	    // failures propagate as IOException to the caller.
	    URL urla = new URL(url);  
        HttpURLConnection conn = (HttpURLConnection)urla.openConnection();  
        // Five-second read timeout; no connect timeout is set here.
        conn.setReadTimeout(5000);
        conn.setRequestMethod("GET");  
        int code = conn.getResponseCode();  
        if (code == 200) {
            return isNewerVersion(conn.getInputStream(),encoding);  
        } 
        return false;
	}
	
	//判断服务器版本是否比当前版本新
	private boolean isNewerVersion(InputStream xml,String encoding) {
		// The installed versionCode, or 0 when the package can't be found, in which case any
		// positive server version counts as newer.
		int versionInt = getVersionCode(context);
		System.out.println("版本号：" + versionInt);
        VersionXmlParser parser = new VersionXmlParser();  
        try {  
            // A parse failure is printed and leaves updateInfo as it was before the call, so on a
            // first check it stays null and the result is false.
            updateInfo = parser.parse(xml,encoding);  
         } catch (Exception e) {  
            e.printStackTrace();  
         }  
        // Only a strictly greater version wins: server 12 against installed 11 is true, equal
        // versions are false. A missing or non-numeric version entry makes Integer.valueOf throw.
        return (updateInfo!=null && Integer.valueOf(updateInfo.get("version")) > versionInt);
	}
	
	//获取应用程序版本（versionCode）
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * 安装apk
	 */
	private void installApk() {
		File apkfile;
		try {
			// Fails quietly: a name that escapes the download directory, or a missing file, means
			// no installer is launched.
			apkfile = resolveApkFile();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		// From Android N, file URIs can't be shared with other apps, so a content URI from the
		// FileProvider with this authority is used and the installer is granted read access; the
		// authority must match the app's declared provider.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context,
					"com.renrimex.shangyitong.fileprovider", apkfile);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apkfile);
		}
		// This MIME type routes the intent to the package installer.
		i.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(i);
	}
	
	/**
	 * 下载目录中的apk文件，文件名不得指向目录之外
	 */
	private File resolveApkFile() throws IOException {
		// downloadDir is set only by DownloadThread, so this must not run before a download has
		// started.
		File dir = new File(downloadDir);
		File apkFile = new File(dir, updateInfo.get("name"));
		// The trailing separator stops a sibling directory such as download2 from passing the
		// prefix test against download.
		String dirPath = dir.getCanonicalPath() + File.separator;
		// Canonical paths resolve dot segments and links, so a name such as ../x.apk lands outside
		// the directory and is rejected.
		if (!apkFile.getCanonicalPath().startsWith(dirPath)) {
			throw new IOException("Invalid apk file name");
		}
		return apkFile;
	}

	/**
	 * 提示用户下载
	 */
	private void showUpdateDialog() {
		// 版本更新说明
		String updateState = updateInfo.get("updateState");
		// Each colon in the description becomes a line break: a:b:c yields a, b and c on three
		// lines, with no newline after the last.
		String[] test = updateState.split(":");
		String updateDetail = "";
		for (int i = 0; i < test.length; i++) {
			if(test.length == i+1){
				updateDetail+= test[i];
			}else{
				updateDetail+= test[i]+"\n";
			}
		}
		final AlertDialog2 updateDialog = new AlertDialog2(context);
		updateDialog.setTitle("检测到新版本，请立即更新");
		updateDialog.setMessage("更新内容：\n"+updateDetail);
		updateDialog.setButtonTexts("更新","暂不更新");
		updateDialog.setListener(new BaseDialog.DialogListener() {
			@Override
			public boolean onButtonClick(Dialog dialog, int index) {
				// Only button index 1 starts the download; any other index just returns true.
				if(1 == index){
					showProgressDialog();
				}
				return true;
			}

			@Override
			public void onCancel() {

			}
		});
		updateDialog.show();
	}
	/**
	 * 提示用户强制更新
	 */
	private void showForceUpdateDialog() {
		// 版本更新说明
		String updateState = updateInfo.get("updateState");
		String[] test = updateState.split(":");
		String updateDetail = "";
		for (int i = 0; i < test.length; i++) {
			if(test.length == i+1){
				updateDetail+= test[i];
			}else{
				updateDetail+= test[i]+"\n";
			}
		}
		final AlertDialog2 updateDialog = new AlertDialog2(context);
		// The dialog can't be cancelled and has a single button, so starting the download is the
		// only way forward.
		updateDialog.setCancelable(false);
		updateDialog.setTitle("检测到新版本，请立即更新");
		updateDialog.setMessage("更新内容：\n"+updateDetail);
		updateDialog.setConfirmText("更新");
		updateDialog.setListener(new BaseDialog.DialogListener() {
			@Override
			public boolean onButtonClick(Dialog dialog, int index) {
				showProgressDialog();
				return true;
			}

			@Override
			public void onCancel() {

			}
		});
		updateDialog.show();
	}
	
	/**
	 * 显示进度条
	 */
	@SuppressLint("InflateParams")
	private void showProgressDialog() {
		// Built from the inflated layout and kept non-cancelable so it can't be dismissed
		// mid-download. progressBar and titleText are bound here, so MSG_PROGRESS must not arrive
		// before this method runs.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater =  LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.softupdate_progress,null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		titleText = (TextView) view.findViewById(R.id.tvTitle);
		builder.setView(view);
		builder.setCancelable(false);
		progressDialog = builder.create();
	    progressDialog.show();
	    //开始下载
	    startDownload();
	}

	private void startDownload(){
		new DownloadThread().start();
	}
	
	/**
	 * Downloads the url entry of updateInfo into the file named by its name entry inside
	 * downloadDir, posting MSG_PROGRESS for every chunk and MSG_DOWNLOAD_DONE at the end of the
	 * stream; progressDialog is dismissed on every exit path.
	 */
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			try {
	            // When external storage isn't mounted nothing is downloaded and the dialog is
	            // simply dismissed.
	            if (Environment.getExternalStorageState().equals( //判断SDCard状态  
	                    Environment.MEDIA_MOUNTED)) {  
	                String sdCardDir = Environment.getExternalStorageDirectory()  
	                        + "/";
	                downloadDir = sdCardDir + "download";
	                URL url = new URL(updateInfo.get("url"));  
	                // 创建连接  
	                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	                conn.setRequestMethod("GET");
	                // Asking for an uncompressed body keeps getContentLength in step with the
	                // bytes actually read, which the percentage depends on.
	                conn.setRequestProperty("Accept-Encoding","identity");
	                conn.connect();  
	                int contentLength = conn.getContentLength();
	                InputStream is = conn.getInputStream();
					File dirFile = new File(downloadDir);
					if (!dirFile.exists()) {  
						// mkdir creates only the last directory; the storage root is expected to
						// exist.
						dirFile.mkdir();  
					}  
					// 下载文件
					File apkFile = resolveApkFile();
						// Uses the same containment check that installApk repeats, so the name
						// sent by the server can't place the file outside downloadDir.
						FileOutputStream fos = new FileOutputStream(apkFile);
						int count = 0;
						byte[] buffer = new byte[1024];
						while (true) {
							int numread = is.read(buffer);
							count += numread;
							// Float division keeps the ratio from truncating to 0: 512000 of
							// 1024000 bytes gives 0.5, which becomes 50.
							progress = (int) (((float) count / contentLength) * 100);
							//通知UI进度
							handler.sendEmptyMessage(MSG_PROGRESS);
							// read returns -1 at the end of the stream, and this is the only place
							// MSG_DOWNLOAD_DONE is sent.
							if (numread <= 0) {//下载完成
								handler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
								break;
							}
							fos.write(buffer, 0, numread);
							// cancelled stops the loop without posting MSG_DOWNLOAD_DONE, so a
							// partial file is left and no install starts.
							if(cancelled){
								break;
							}
						}
						fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {  
				e.printStackTrace(); 
				// A failure closes the progress dialog and posts nothing further, so no install is
				// attempted.
				progressDialog.dismiss();
				return;
			}catch (IOException e) {  
				e.printStackTrace();
				progressDialog.dismiss();
				return;
			}
			progressDialog.dismiss();
		}
	}
}
