/*
 * Sets up process-wide services when the application starts: logging, the image loader, the
 * account and audio-recorder singletons, the area database, OSS, HuanXin and the local image
 * picker. mContext is a static handle to this application, used by the DBHelper and OSSManager
 * calls here and readable from elsewhere. AccountManager.init runs here, before any screen calls
 * its methods that need a Context. initImageLoader is static and builds the ImageLoader
 * configuration used by every later displayImage call.
 */
package com.pelrono.shangyou;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.example.localalbum.R;
import com.example.localalbum.common.LocalImageHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pelrono.shangyou.databean.AreaBean;
import com.pelrono.shangyou.db.DBHelper;
import com.pelrono.shangyou.util.AudioRecoderManager;
import com.pelrono.shangyou.util.CacheConstants;
import com.pelrono.shangyou.util.StorageUtils;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.log.Log;

import java.io.File;

public class SyApplication extends DemoApplication {

	public static Context mContext;

	private Display display;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Assigned before the helpers below receive it, so they get a non-null context.
		mContext = this;
		Log.e("", "zly SyApplication onCreate");
		
        Log.setEnable(true);
        Log.setTag("Shang1tong");
        
		// Runs before the other set-up steps, so the loader is ready before any screen displays an
		// image.
		initImageLoader(getApplicationContext());
		AccountManager.getInstance().init(getApplicationContext());
		AudioRecoderManager.getInstance().init(getApplicationContext());
		
		// A DBHelper for AreaBean gets its init call once at startup; the activities later create
		// their own helpers for area lookups.
		DBHelper<AreaBean> dbHelper = new DBHelper<AreaBean>(mContext);
		dbHelper.init(mContext);
        
		
		//初始化OSS
		OSSManager.getInstance().init(mContext);

		//环信初始化
		HuanXinManager.getInstance();
		
        LocalImageHelper.init(this);
        // Caps how many pictures the local picker allows in one selection at 5.
        LocalImageHelper.getInstance().setMaxSize(5);//图片选择时候，可以选择的最大数量
        
		// The default display is fetched once per process and kept in a field.
		if (display == null) {
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			display = wm.getDefaultDisplay();
		}
	}

	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getImageCacheDirectory(context);

		// Defaults for every display call: a placeholder drawable for empty URIs, caching in
		// memory and on disk, and stretching to the exact target size.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisk(true).build();

		// Five loader threads at slightly below normal priority; LIFO order means the most
		// recently requested image, for example the row just scrolled into view, is loaded first.
		ImageLoaderConfiguration conf = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(
						(int) CacheConstants.getImageMemoryCacheSize(context))
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheSize(
						(int) CacheConstants.getImageMemoryCacheSize(context))
				.diskCacheFileCount(1000)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(options)
				.writeDebugLogs()
				.memoryCacheExtraOptions(800, 1024)
				.diskCacheExtraOptions(800, 1024, null).build();

		// ImageLoader must be initialised before any displayImage call.
		ImageLoader.getInstance().init(conf);
	}
	
}
