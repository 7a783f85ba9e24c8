/*
 * Supplies ListView rows for either saved drafts or saved squads. It reads the list from
 * MainActivity.save_helper on every call and keeps no copy, so after sorting or editing that list
 * a call to notifyDataSetChanged is enough to refresh the rows. Each row shows the entry's name
 * and formation plus three counts taken from the entry's map.
 */
package com.synotor.fut18draft.adapters.listAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;

import java.util.HashMap;
import java.util.List;

import static com.synotor.fut18draft.utility.Util.toInt;

/**
 * One row per saved draft, or per saved squad, in the order of save_helper's list, which the
 * screens sort in place. Clicks are left to the list's item click listener.
 */
public class SavedDraftsListAdapter extends BaseAdapter {

    /**
     * Fixed at construction. The no-arg constructor picks drafts.
     */
    boolean is_squads;

    public SavedDraftsListAdapter() {
        this(false);
    }

    public SavedDraftsListAdapter(boolean is_squads) {
        this.is_squads = is_squads;
    }

    /**
     * Picks the backing list on each call. Both lists must hold maps with the keys name,
     * formation, total_rating, num_of_leagues and num_of_nations, because getView reads all five
     * from either list.
     */
    private List<HashMap<String, Object>> items() {
        return is_squads ? MainActivity.save_helper.saved_squads : MainActivity.save_helper.saved_drafts;
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given. Inflating with attachToRoot false leaves it
        // to the ListView to add the view. If name or formation is missing from the map, toString
        // throws NullPointerException.
        if (convertView == null) convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_saved_draft, parent, false);
        HashMap<String, Object> item = items().get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.get("name").toString());
        ((TextView) convertView.findViewById(R.id.formation)).setText(item.get("formation").toString());
        ((TextView) convertView.findViewById(R.id.score)).setText("SCORE " + toInt(item.get("total_rating")));
        ((TextView) convertView.findViewById(R.id.leagues)).setText("LEAGUES " + toInt(item.get("num_of_leagues")));
        ((TextView) convertView.findViewById(R.id.nations)).setText("NATIONS " + toInt(item.get("num_of_nations")));
        return convertView;
    }
}
