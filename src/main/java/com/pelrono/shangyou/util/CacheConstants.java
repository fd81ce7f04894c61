/*
 * Fixed sizes and directory names for the app's storage; StorageUtils builds its paths from the
 * directory names, and the two getters return the sizes without reading the Context.
 */
package com.pelrono.shangyou.util;

import android.content.Context;

public class CacheConstants {

    /**
     * 2 × 1024 × 1024 = 2,097,152 bytes; the disk size below is 52,428,800 bytes (50 MiB).
     */
    private static final long DEFAULT_IMG_MEMEORY_CACHE_SIZE = 1024 * 1024 * 2;
    private static final long DEFAULT_IMG_MEMEORY_DISK_SIZE = (1024 * 1024) * 50;
    
    /** 存储应用文件的根目录名称 */
    public static final String ROOT_DIR_NAME_LOCAL_FILE = "shangyitong";

    /** 存储应用缓存文件的根目录名称 */
    public static final String ROOT_DIR_NAME_CACHE = "cache";
    
    public static final String CACHE_DIR_IMG = "img";
    
    public static final String CACHE_DIR_AUDIO = "audio";

	/**
	 * 获取应用程序缓存图片的内存大小
	 */
	public static long getImageMemoryCacheSize(Context ctx) {
		
		return DEFAULT_IMG_MEMEORY_CACHE_SIZE;
	}
	
    /**
     * 获取应用程序缓存图片的磁存大小
     */
    public static long getImageDiskCacheSize(Context ctx) {
    	
    	return DEFAULT_IMG_MEMEORY_DISK_SIZE;
    }

}
