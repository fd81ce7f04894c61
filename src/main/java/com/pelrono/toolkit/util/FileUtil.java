/*
 * Deletes files recursively, and resolves a Uri to a file path. A file uri gives its path
 * directly; a content uri is looked up in the content resolver's media DATA column.
 */
package com.pelrono.toolkit.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

	/** Deletes a file, or a directory with everything in it. */
	public static void deleteFiles(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// Children go first because File.delete fails on a non-empty directory. listFiles
			// gives null for an unreadable directory, whose contents are then skipped.
			File[] children = file.listFiles();
			if (children != null) {
				for (File c : children) {
					deleteFiles(c);
				}
			}
		}
		file.delete();
	}

	/** The file path behind a file:// or content:// uri, or null. */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A uri without a scheme is treated as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String data = null;
		// Schemes other than file and content, such as http, fall through and give null.
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					// getColumnIndex gives -1 when the provider has no such column, and then the
					// result stays null.
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
}
