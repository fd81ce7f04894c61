/*
 * Shows every image LocalImageHelper reports as square thumbnails, and keeps a checked list here
 * that both the tap handler and the adapter read. A tap calls toggle. It unchecks the image, or
 * checks it while the helper's current count plus this screen's picks is still under the maximum,
 * then redraws the grid so checked cells show at half opacity. The done button replaces the
 * helper's checked items with this list, sets the result flag only when something was picked, and
 * finishes.
 */
package com.pelrono.shangyou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.localalbum.common.LocalImageHelper;
import com.example.localalbum.common.LocalImageHelper.LocalFile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrimex.shangyitong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Album picker: a grid of the images in the media store; tapping one checks or unchecks it, up to
 * the helper's limit minus the pictures already chosen. "完成" hands the checked images to
 * LocalImageHelper (getCheckedItems, resultOk) and closes.
 */
public class LocalAlbum extends Activity {
	/**
	 * Copied once in onCreate; grid positions index straight into this list, so it must not change
	 * while the grid shows it.
	 */
	private final List<LocalFile> mImages = new ArrayList<LocalFile>();
	/**
	 * Holds only the picks made on this screen, in tap order; toggle adds the helper's existing
	 * count separately when it checks the limit.
	 */
	private final List<LocalFile> mChecked = new ArrayList<LocalFile>();
	private ImageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_album);
		mImages.addAll(LocalImageHelper.getInstance().getAllImages());
		GridView grid = (GridView) findViewById(R.id.local_album_grid);
		mAdapter = new ImageAdapter();
		grid.setAdapter(mAdapter);
		grid.setEmptyView(findViewById(R.id.local_album_empty));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(mImages.get(position));
			}
		});
		((Button) findViewById(R.id.local_album_btn_done)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalImageHelper helper = LocalImageHelper.getInstance();
				// Clearing before adding leaves the helper holding exactly this screen's picks,
				// with nothing left over from an earlier session.
				helper.getCheckedItems().clear();
				helper.getCheckedItems().addAll(mChecked);
				helper.setResultOk(!mChecked.isEmpty());
				finish();
			}
		});
	}

	private void toggle(LocalFile file) {
		// A successful remove means the image was already checked, so a tap on it unchecks it
		// without any limit check.
		if (mChecked.remove(file)) {
			mAdapter.notifyDataSetChanged();
			return;
		}
		LocalImageHelper helper = LocalImageHelper.getInstance();
		// Example: current size 3 and max 9 allow new checks while mChecked.size() is below 6, so
		// the seventh pick here shows the toast instead.
		if (helper.getCurrentSize() + mChecked.size() >= helper.getMaxSize()) {
			Toast.makeText(this, "最多选择" + helper.getMaxSize() + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		mChecked.add(file);
		mAdapter.notifyDataSetChanged();
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public LocalFile getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(LocalAlbum.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The cell size is read from the parent's width only when a view is first created;
				// recycled views keep that size.
				int size = parent.getWidth() / 3;
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			}
			LocalFile f = getItem(position);
			ImageLoader.getInstance().displayImage(f.getThumbnailUri(), iv);
			// Alpha is set on every bind because a recycled convertView may still carry the alpha
			// of the item it showed before.
			iv.setAlpha(mChecked.contains(f) ? 0.5f : 1f);
			return iv;
		}
	}
}
