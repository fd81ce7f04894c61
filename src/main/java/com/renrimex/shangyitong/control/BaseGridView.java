/*
 * Adds full-width header and footer rows to a GridView by wrapping the caller's adapter in
 * RowsAdapter, which reserves numColumns cells for each header or footer. Only the first cell of
 * such a row holds the view, inside a FullRow that measures itself to the grid's width; the other
 * cells are invisible blanks. Changes to the header list, the footer list, the column count or the
 * wrapped adapter all reach the grid as a data-set change.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header and footer views: each one fills a whole row, above or below the items.
 */
public class BaseGridView extends GridView {
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    private int numColumns; // set by GridView's constructor through setNumColumns
    private RowsAdapter rowsAdapter;

    public BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Zero or negative counts, such as AUTO_FIT, are counted as one column here, so the cell
        // arithmetic never divides by zero.
        this.numColumns = Math.max(1, numColumns);
        if (rowsAdapter != null) {
            rowsAdapter.notifyDataSetChanged();
        }
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (rowsAdapter != null) {
            rowsAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (rowsAdapter != null) {
            rowsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The caller's adapter never reaches GridView directly; passing null clears the wrapper
        // too.
        rowsAdapter = adapter == null ? null : new RowsAdapter(adapter);
        super.setAdapter(rowsAdapter);
    }

    /** Holds a header or footer and measures it to the width of the whole grid. */
    private class FullRow extends FrameLayout {
        FullRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid gives a header only its cell's width; this replaces it with the grid's
            // inner width so the view spans every column. Before the grid is measured the width is
            // 0 or less, and the given spec is kept.
            int width = BaseGridView.this.getMeasuredWidth() - BaseGridView.this.getPaddingLeft() - BaseGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class RowsAdapter extends android.widget.BaseAdapter {
        private final ListAdapter items;
        /**
         * Forwards the wrapped adapter's change events so the grid re-reads counts and views.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        RowsAdapter(ListAdapter items) {
            this.items = items;
            items.registerDataSetObserver(observer);
        }

        private int headerCells() {
            return headers.size() * numColumns;
        }

        private int itemCells() {
            int count = items.getCount();
            // With footers, items are padded up to a whole row so footers start in the first
            // column: 7 items in 3 columns take 9 cells. Without footers nothing follows the
            // items, so no padding is added.
            return footers.isEmpty() ? count : (count + numColumns - 1) / numColumns * numColumns;
        }

        @Override
        public int getCount() {
            // Example: 2 headers, 7 items, 1 footer and 3 columns give 6 + 9 + 3 = 18 cells, with
            // items at positions 6 to 12.
            return headerCells() + itemCells() + footers.size() * numColumns;
        }

        @Override
        public Object getItem(int position) {
            int index = position - headerCells();
            return index >= 0 && index < items.getCount() ? items.getItem(index) : null;
        }

        @Override
        public long getItemId(int position) {
            int index = position - headerCells();
            return index >= 0 && index < items.getCount() ? items.getItemId(index) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = position - headerCells();
            // Header, footer and padding cells are never enabled, so they cannot be clicked as
            // items.
            return index >= 0 && index < items.getCount() && items.isEnabled(index);
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int index = position - headerCells();
            // Non-item cells report IGNORE_ITEM_VIEW_TYPE, so GridView does not recycle a FullRow
            // or blank into an item slot.
            return index >= 0 && index < items.getCount() ? items.getItemViewType(index) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = position - headerCells();
            if (index >= 0 && index < items.getCount()) {
                return items.getView(index, convertView, parent);
            }
            View row = null;
            // In the example, positions 0 and 3 hold the two headers, and 15 (index 9, the first
            // cell after the 9 item cells) holds the footer. Positions 13 and 14 are padding.
            if (index < 0 && position % numColumns == 0) {
                row = headers.get(position / numColumns);
            } else if (index >= itemCells() && (index - itemCells()) % numColumns == 0) {
                row = footers.get((index - itemCells()) / numColumns);
            }
            if (row == null) {
                // the rest of a header/footer row, or the padding after the last item
                View blank = new View(parent.getContext());
                blank.setVisibility(View.INVISIBLE);
                return blank;
            }
            // A view can have only one parent, so the header is detached from the FullRow of an
            // earlier getView call before being added to a new one.
            if (row.getParent() instanceof ViewGroup) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            FullRow holder = new FullRow(parent.getContext());
            holder.addView(row);
            return holder;
        }
    }
}
