/*
 * Lets code written against PLA_AdapterView's own click interface attach to a plain ListView: the
 * platform click listener is wrapped so the callback receives this view as its typed parent.
 */
package com.pelrono.toolkit.view.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Adapter view base of XListView: a ListView whose item clicks are reported through its own
 * OnItemClickListener with this view as the parent.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ListView {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		// A null listener clears the platform listener instead of being wrapped, since the wrapper
		// would call onItemClick on null at the first click.
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The platform's parent argument is dropped; position and id pass through as
				// ListView reports them, header rows counted in the position.
				listener.onItemClick(PLA_AdapterView.this, view, position, id);
			}
		});
	}
}
