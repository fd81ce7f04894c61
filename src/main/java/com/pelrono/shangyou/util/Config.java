/*
 * Compile-time settings: database version, maximum size and compression value for images to send,
 * and the debug and release switches.
 */
package com.pelrono.shangyou.util;

public class Config {
	
	/**
	 * 数据库版本 
	 */
    public static final int DB_VERSION = 1;
    
    /**
     * 输入的发送的图片的大小
     */
    public static final int IMAGE_MAX_WIDTH = 800;
    
    public static final int IMAGE_MAX_HEIGHT = 1024;
    
    public static final int IMAGE_COMPRESS = 30;
	
    /**
     * 是否是debug模式
     */
	public static final boolean IS_DEBUG = true;
	
	/**
	 * 发布版本
	 */
	public static final boolean IS_RELEASED_VERSION = false;

}
