/*
 * Resolves the app's storage directories, preferring a folder on external storage when it is
 * mounted and the write permission is granted, then an internal path, and finally
 * Context.getCacheDir(). getLocalFileDirectory picks the root, getCacheDirectory adds the cache
 * subfolder, and getOwnCacheDirectory adds a named folder beneath it, which the image and audio
 * helpers and createImageFileSavePath build on. Directories are created on demand as each method
 * runs.
 */
package com.pelrono.shangyou.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.pelrono.toolkit.log.Log;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Provides application storage paths
 */
public final class StorageUtils {
    
    private static final String TAG = "StorageUtils";

    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    private StorageUtils() {
    }

    /** 获取用于存储应用文件的目录 */
    public static final File getLocalFileDirectory(Context context) {
        File appCacheDir = null;
        // Both conditions are needed: a mounted card without the permission, or the permission
        // without a card, uses the internal path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasExternalStoragePermission(context)) {
            appCacheDir = getExternalDir(context);
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName()
                    + "/" + CacheConstants.ROOT_DIR_NAME_LOCAL_FILE + "/";
            Log.w("Can't define system cache directory! '%s' will be used.", cacheDirPath);
            appCacheDir = new File(cacheDirPath);
            if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                Log.w(TAG, "Unable to create  directory:" + cacheDirPath);
                // Null here makes getCacheDirectory fall back to Context.getCacheDir().
                appCacheDir = null;
            }
        }
        return appCacheDir;
    }

    public static File getCacheDirectory(Context context) {
        File appLocalFileDir = StorageUtils.getLocalFileDirectory(context);
        File appCacheDir;
        if (appLocalFileDir == null) {
            appCacheDir = context.getCacheDir();
        } else {
            appCacheDir = new File(appLocalFileDir, CacheConstants.ROOT_DIR_NAME_CACHE);
            if (!appCacheDir.exists()) {
                // The mkdirs result is not checked here; getOwnCacheDirectory falls back if its
                // own subfolder then cannot be created.
                appCacheDir.mkdirs();
            }
        }
        return appCacheDir;
    }

    /** 获取用于缓存文件的目录 */
	public static File getImageCacheDirectory(Context context) {
        return getOwnCacheDirectory(context, CacheConstants.CACHE_DIR_IMG);
    }
	/** 获取用于缓存文件的目录 */
    public static File getAudioCacheDirectory(Context context) {
        return getOwnCacheDirectory(context, CacheConstants.CACHE_DIR_AUDIO);
    }
	
	/** 获取自定义目录名的缓存目录 */
    public static File getOwnCacheDirectory(Context context, String dirName) {
        
        File root = getCacheDirectory(context);
        
        // With external storage this resolves to <external root>/shangyitong/cache/<dirName>, e.g.
        // .../shangyitong/cache/img for images.
        File appCacheDir = new File(root, dirName);
        // 若创建失败，则设置默认缓存目录
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = context.getCacheDir();
        }
        
        return appCacheDir;
    }

    private static File getExternalDir(Context context) {

        File dataDir = new File(Environment.getExternalStorageDirectory(), CacheConstants.ROOT_DIR_NAME_LOCAL_FILE);
        
        // An existing folder is returned as is; .nomedia, which keeps media scanners from indexing
        // its files, is only written when this call creates the folder.
        if (!dataDir.exists()) {
            if (!dataDir.mkdirs()) {
                Log.w(TAG, "Unable to create external directory");
                dataDir = null;
            } else {
                try {
                    (new File(dataDir, ".nomedia")).createNewFile();
                } catch (IOException e) {
                	Log.i(TAG, "Can't create \".nomedia\" file in application external cache directory");
                }
            }
        }
        
        return dataDir;
    }

    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        return perm == PackageManager.PERMISSION_GRANTED;
    }
    
    public static String createImageFileSavePath(Context context) {
       File cacheFile = getImageCacheDirectory(context);
        
       // A random UUID with no extension is used as the name; the file itself is not created.
       String imagName = createObjectNameLocal();
        
       File imageFile = new File(cacheFile,imagName);
       return imageFile.getAbsolutePath();
    }
    
    public static Uri getImageSaveUri(String savePath) {
    	return Uri.fromFile(new File(savePath));
    }
    
    public static String createObjectNameLocal() {
    	return UUID.randomUUID().toString();
    }
}
