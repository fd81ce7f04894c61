/*
 * Provides logging hooks whose bodies are empty, so every call is discarded.
 */
package com.renrimex.shangyitong.util;

/**
 * Log hooks; logging is disabled.
 */
public class LogUtils {

    public static void logDebug(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logError(String tag, String message) {
    }
}
