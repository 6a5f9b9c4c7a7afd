/*
 * Turns a sectioned adapter into list rows. RowAdapter reads each item's header id and groups runs
 * of equal ids into sections. It lays out each section as one header row followed by item rows of
 * numColumns cells, each row a horizontal LinearLayout filled from the wrapped adapter's getView.
 * The rows list maps list positions to item ranges for item clicks, smoothScrollToPosition and
 * getView. It is rebuilt when the wrapped adapter or the column count changes. An adapter that is
 * not sectioned is shown as a plain list.
 */
package com.bririrex.app.ui.widget.gridview.StickyGrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of items in sections. Each section starts with its header across the whole width,
 * followed by its items in rows of {@link #setNumColumns(int)} cells. Built on a list whose rows
 * are either a header or one row of the grid; headers scroll with the items.
 */
public class StickyGridHeadersGridView extends ListView {

    /** Told when a header is tapped; id is the zero-based index of its section. */
    public interface OnHeaderClickListener {
        void onHeaderClick(AdapterView<?> parent, View view, long id);
    }

    /**
     * At least 1; buildRows steps through the items by this count.
     */
    private int numColumns = 1;
    /**
     * Applied as each item row's top padding, since dividers are turned off.
     */
    private int verticalSpacing;
    private boolean areHeadersSticky = true;
    private OnHeaderClickListener onHeaderClickListener;
    private RowAdapter rowAdapter;

    public StickyGridHeadersGridView(Context context) {
        this(context, null);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Read directly from the android:numColumns XML attribute; values below 1 become 1.
            numColumns = Math.max(1, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numColumns", 1));
        }
        setDivider(null);
        setDividerHeight(0);
        // Set on super so list clicks are mapped through the rows: a header row reports its
        // section index, and item rows report nothing here.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (rowAdapter == null || onHeaderClickListener == null) {
                    return;
                }
                Row row = rowAdapter.rows.get(position);
                if (row.header) {
                    onHeaderClickListener.onHeaderClick(parent, view, row.section);
                }
            }
        });
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    public void setAreHeadersSticky(boolean sticky) {
        areHeadersSticky = sticky;
    }

    public boolean areHeadersSticky() {
        return areHeadersSticky;
    }

    public void setNumColumns(int columns) {
        if (columns < 1 || columns == numColumns) {
            return;
        }
        numColumns = columns;
        if (rowAdapter != null) {
            // Rows must be regrouped, since each one holds numColumns items.
            rowAdapter.rebuild();
        }
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        if (rowAdapter != null) {
            // Only notifies, because the padding is applied when rows are bound in getView.
            rowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (rowAdapter != null) {
            // Stops the old wrapper's observer so the previous adapter no longer rebuilds rows.
            rowAdapter.detach();
            rowAdapter = null;
        }
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            rowAdapter = new RowAdapter((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(rowAdapter);
        } else {
            // Any other adapter is shown as is, one list row per item, with positions passed
            // through unchanged.
            super.setAdapter(adapter);
        }
    }

    /** Scrolls to the row that holds the item at the adapter's position. */
    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(rowAdapter == null ? position : rowAdapter.rowOf(position));
    }

    /**
     * A header row has start equal to end, both set to its section's first item. An item row
     * covers items from start (inclusive) to end (exclusive). section counts from 0 in order of
     * appearance.
     */
    private static class Row {
        boolean header;
        int section;
        int start;
        int end;
    }

    private class RowAdapter extends BaseAdapter {
        final StickyGridHeadersSimpleAdapter adapter;
        final List<Row> rows = new ArrayList<>();
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }

            @Override
            public void onInvalidated() {
                buildRows();
                notifyDataSetInvalidated();
            }
        };

        RowAdapter(StickyGridHeadersSimpleAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
            buildRows();
        }

        void detach() {
            adapter.unregisterDataSetObserver(observer);
        }

        void rebuild() {
            buildRows();
            notifyDataSetChanged();
        }

        /**
         * Example with header ids A, A, A, B, B and two columns: header 0 (start 0), items [0,2),
         * items [2,3), header 1 (start 3), items [3,5), five rows in all. Only consecutive equal
         * ids share a section, so A, B, A makes three sections.
         */
        private void buildRows() {
            rows.clear();
            int count = adapter.getCount();
            int section = -1;
            int position = 0;
            while (position < count) {
                long headerId = adapter.getHeaderId(position);
                int end = position + 1;
                while (end < count && adapter.getHeaderId(end) == headerId) {
                    end++;
                }
                section++;
                Row header = new Row();
                header.header = true;
                header.section = section;
                header.start = position;
                header.end = position;
                rows.add(header);
                for (int start = position; start < end; start += numColumns) {
                    Row row = new Row();
                    row.section = section;
                    row.start = start;
                    row.end = Math.min(end, start + numColumns);
                    rows.add(row);
                }
                position = end;
            }
        }

        int rowOf(int position) {
            for (int i = 0; i < rows.size(); i++) {
                Row row = rows.get(i);
                // A header matches its section's first item before that item's own row is reached.
                // In the example above, rowOf(3) gives header row 3, not row 4.
                if (row.header ? row.start == position : position >= row.start && position < row.end) {
                    return i;
                }
            }
            // Positions outside every row fall back to the first row.
            return 0;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            Row row = rows.get(position);
            // Header rows hold no item; an item row stands for its first item.
            return row.header ? null : adapter.getItem(row.start);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list row indexes, not the wrapped adapter's ids.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the list recycle header views and row layouts apart, which keeps
            // the LinearLayout cast in getView valid.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).header ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = rows.get(position);
            if (row.header) {
                // The header view is requested with the section's first item position.
                return adapter.getHeaderView(row.start, convertView, parent);
            }
            LinearLayout rowLayout = (LinearLayout) convertView;
            if (rowLayout == null) {
                rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            rowLayout.setPadding(0, verticalSpacing, 0, 0);
            for (int column = 0; column < numColumns; column++) {
                View old = column < rowLayout.getChildCount() ? rowLayout.getChildAt(column) : null;
                int item = row.start + column;
                // Cells past the row's last item are kept as placeholders so the other cells keep
                // their width: an old cell is hidden, or a plain View is added.
                if (item >= row.end) {
                    if (old != null) {
                        old.setVisibility(INVISIBLE);
                    } else {
                        rowLayout.addView(new View(getContext()), cellParams());
                    }
                    continue;
                }
                // An empty filler cell is not handed to the adapter for reuse.
                View convert = old != null && old.getClass() != View.class ? old : null;
                View cell = adapter.getView(item, convert, rowLayout);
                cell.setVisibility(VISIBLE);
                // When the adapter returns a new view instead of the one it was given, the new
                // view replaces the old cell in the same column.
                if (cell != old) {
                    if (old != null) {
                        rowLayout.removeViewAt(column);
                    }
                    rowLayout.addView(cell, column, cellParams());
                }
            }
            // Drops cells left over from a row built with more columns.
            while (rowLayout.getChildCount() > numColumns) {
                rowLayout.removeViewAt(rowLayout.getChildCount() - 1);
            }
            return rowLayout;
        }

        private LinearLayout.LayoutParams cellParams() {
            // Zero width with weight 1 gives each cell an equal share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            return params;
        }
    }
}
