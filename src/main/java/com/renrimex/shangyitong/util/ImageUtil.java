/*
 * Manages photo files on external storage. It defines fixed paths for a captured and a cropped
 * photo, deletes directories recursively, saves a bitmap as a JPEG and tells the media scanner
 * about it, and fetches a bitmap over HTTP. The storage paths are worked out once, when the class
 * loads, from the storage state at that moment.
 */
package com.renrimex.shangyitong.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtil {
	/**
	 * Uses a fixed mount path when external storage is not mounted at class load, and this value
	 * is not rechecked later.
	 */
	public static String storageRoot=Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ?Environment.getExternalStorageDirectory().getAbsolutePath():"/mnt/sdcard";
	public static String photoDir = storageRoot + "/shang1tong/photo";

	public static File photoFile= new File(photoDir + "/photo.jpg");
	public static File cropPhotoFile= new File(photoDir + "/crop_photo.jpg");

	public static void deleteDirectory(String filePath) {
		File f = new File(filePath);
		deleteDirectory(f);
	}
	/**
	 * Depth-first: files are deleted and subdirectories recursed into, then the emptied directory
	 * itself is removed. A missing path or a plain file is ignored.
	 */
	public static void deleteDirectory(File f) {
		if (null != f && f.exists() && f.isDirectory()) {
			for (File item : f.listFiles()) {
				if (item.isFile()) {
					item.delete();
				} else if (item.isDirectory()) {
					deleteDirectory(item);
				}
			}
			f.delete();
		}
	}
	public static void saveBitmap(Context context, Bitmap b) {

		// The parent folder is created before img because mkdir creates only one level.
		File shang1tongFile = new File(storageRoot,"shang1tong");
		if (!shang1tongFile.exists()){
			shang1tongFile.mkdir();
		}

		File pImgsFile = new File(storageRoot + "/shang1tong","img");
		if (!pImgsFile.exists()){
			pImgsFile.mkdir();
		}

		// A millisecond timestamp name gives distinct files to saves made in different
		// milliseconds.
		String date =System.currentTimeMillis()+".jpg";		// 图片名

		File myCaptureFile = new File(pImgsFile, date);
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(myCaptureFile);
			// 100 is the highest JPEG quality setting.
			b.compress(Bitmap.CompressFormat.JPEG,  100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Asks the media scanner to index the new file so gallery apps can list it.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(myCaptureFile);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}

	/**
	 * Returns null if the URL is malformed or not HTTP, the connection fails, or decoding fails;
	 * exceptions are only printed.
	 */
	public static Bitmap downloadBitmap(String url){
		Bitmap bitmap = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			// getContentLength is -1 when the server sends no length, which selects the default
			// buffer below.
			int contentLength = ((HttpURLConnection)conn).getContentLength();
			conn.connect();
			InputStream inputStream = conn.getInputStream();
			// 长度未知时（如分块传输）使用默认缓冲区大小
			BufferedInputStream bufferedInputStream = contentLength > 0
					? new BufferedInputStream(inputStream,contentLength)
					: new BufferedInputStream(inputStream);
			// decodeStream returns null when the bytes are not an image format it can decode.
			bitmap = BitmapFactory.decodeStream(bufferedInputStream);
			bufferedInputStream.close();
			inputStream.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Unlike storageRoot, this reads the current storage state on every call.
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
