/*
 * Process-wide crash handler: constructing it records the previous default uncaught-exception
 * handler and installs itself in its place. On a crash, a helper thread writes the stack trace to
 * a timestamped file in an error folder on external storage and then exits the process after two
 * seconds.
 */
package com.pelrono.toolkit.util;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

public class ProgramCrashExceptionHandler implements Thread.UncaughtExceptionHandler{
	
	/**
	 * 发生Uncaught exception,但Uncaught exception没有被处理，那么Java Runtime
	 * 会结束该线程。当一个线程结束，会使用它的Uncaught exception handler
	 * 继续处理exception,如果没有定义，那么默认的处理是向console送出stack trace
	 */
	private final Thread.UncaughtExceptionHandler uncaughtExceptinHandler;
	private static final String CRASH_MESSAGE = "系统奔溃了...";
	private final Context context;
	
	public ProgramCrashExceptionHandler(Context context) {
		this.context = context;
		// The previous handler has to be read before setDefaultUncaughtExceptionHandler runs;
		// otherwise it would be this object and delegating would call itself.
		uncaughtExceptinHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	//自定义异常处理
	private boolean customHandleException(final Throwable ex){
		if(ex==null)return false;
		// The work runs on a new thread prepared with a Looper: it writes the log, waits two
		// seconds, then exits the process with status 0.
		new Thread(new Runnable() {
            public void run() {
                 Looper.prepare();
                 //保存崩溃日志后退出程序
                 saveCrashMessageLog(ex);
                 try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                 System.exit(0);
                 Looper.loop();
            }
       }).start();
		return true;
		
	}
	
	//存日志
	private void saveCrashMessageLog(Throwable ex){
		String dirPath = String.format("%s/error",Environment.getExternalStorageDirectory());
		File dirFile = new File(dirPath);
		if(!dirFile.isDirectory()){
			dirFile.mkdirs();
		}
		// The file name has second resolution, so two crashes in the same second use the same
		// path, and FileOutputStream truncates the earlier file.
		String filePath = String.format("%s/crash%s.log",dirPath,DateUtil.getFormatDateTime(new Date(), DateUtil.DATE_TIME_ALL_STR));
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(filePath);
			PrintStream printStream = new PrintStream(fileOutputStream,true);
			ex.printStackTrace(printStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Delegates to the previous handler only when one exists and the throwable is null.
		// Otherwise the crashing thread sleeps two seconds while the helper thread, if one was
		// started, saves the log and exits.
		if(uncaughtExceptinHandler !=null&&!customHandleException(ex)){
			uncaughtExceptinHandler.uncaughtException(thread, ex);
		}else{
			//已自行处理异常，等待处理线程保存日志并退出程序
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
		}
	}

}
