package com.bririrex.app.ui.widget.gridview.StickyGrid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose items fall into sections: consecutive items with the same header id share one
 * header, which {@link StickyGridHeadersGridView} shows above them across the whole width.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    /** The section of the item at position. */
    long getHeaderId(int position);

    /** The header of the section that the item at position starts. */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
