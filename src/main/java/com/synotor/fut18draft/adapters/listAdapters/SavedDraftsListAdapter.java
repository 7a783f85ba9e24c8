package com.synotor.fut18draft.adapters.listAdapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

// Declared for the build; filled by issue H.
public class SavedDraftsListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
