/*
 * Binds SBCCondition objects to rows that show the condition text and a check or cross icon for
 * is_met. The source list is chosen once, when the adapter is constructed, from
 * MainActivity.current_fragment. That list is then read again on every count and bind, so changing
 * is_met and notifying the adapter redraws the icons.
 */
package com.synotor.fut18draft.adapters.recyclerAdapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.helpers.sbc.SBCCondition;

import java.util.List;

/**
 * One row per condition, with a check or a cross. Built on the draft screen (by DBCConditions) it
 * lists the DBC's conditions, elsewhere the conditions of sbc_fragment's SBC. Rows share the list's
 * height equally.
 */
public class SBCConditionsRecyclerAdapter extends RecyclerView.Adapter<SBCConditionsRecyclerAdapter.ViewHolder> {
    private static final String TAG = "BLAH";
    ViewGroup recycler_view;
    /**
     * Evaluated as a field initializer, so it captures the screen that is current when the adapter
     * is constructed; later screen changes do not switch the source. current_fragment must be
     * non-null at that moment, or equals throws.
     */
    boolean is_dbc = MainActivity.current_fragment.equals("draft");

    private List<SBCCondition> getConditions() {
        return is_dbc ? MainActivity.dbc_helper.dbc.conditions : MainActivity.sbc_fragment.sbc.conditions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept so that each bind can divide the list's height. It is set on the first view holder
        // creation, which always happens before any bind.
        recycler_view = parent;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sbc_condition, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SBCCondition condition = getConditions().get(position);
        // Splits the list's current height evenly, for example 600 pixels over 4 conditions gives
        // 150 pixels each. Integer division drops any remainder. If the list has not been laid out
        // yet, its height is 0 and every row gets height 0.
        holder.itemView.getLayoutParams().height = recycler_view.getHeight() / getItemCount();
        holder.text.setText(condition.getText());
        holder.status.setImageResource(condition.is_met ? R.drawable.green_check : R.drawable.red_cross);
    }

    @Override
    public int getItemCount() {
        return getConditions().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AutoResizeTextView text;
        ImageView status;

        public ViewHolder(View view) {
            super(view);
            initialize(view);
        }

        private void initialize(View view) {
            text = (AutoResizeTextView) view.findViewById(R.id.text);
            status = (ImageView) view.findViewById(R.id.status);
        }
    }
}
