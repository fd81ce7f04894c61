/* Stand-in for the LocalAlbum picker library (com.example.localalbum), a demo module that no registry serves; its R comes from this project's resources (aapt --extra-packages). */
package com.example.localalbum.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.example.localalbum.common.LocalImageHelper.LocalFile;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Pager of full-screen photos. */
public class AlbumViewPager extends ViewPager {
    private MatrixImageView.OnSingleTapListener onSingleTapListener;

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener listener) {
        onSingleTapListener = listener;
    }

    /** One page per file; shows its original uri, or its file path when it has none. */
    public class LocalViewPagerAdapter extends PagerAdapter {
        private final List<LocalFile> paths;

        public LocalViewPagerAdapter(List<LocalFile> paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MatrixImageView view = new MatrixImageView(container.getContext());
            view.setOnSingleTapListener(onSingleTapListener);
            LocalFile f = paths.get(position);
            String uri = !TextUtils.isEmpty(f.getOriginalUri()) ? f.getOriginalUri()
                    : (f.getAbsolutePath() == null ? null : "file://" + f.getAbsolutePath());
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(uri, view);
            }
            container.addView(view, new LayoutParams());
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
