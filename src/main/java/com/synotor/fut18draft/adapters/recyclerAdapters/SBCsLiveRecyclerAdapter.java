/*
 * One adapter serves three row lists, chosen by the list string: the live SBCs, the SBCs of the
 * group selected in SBCHelper, or the groups of the selected category. Every count, bind and open
 * reads the list again through sbc_helper and the static selection indexes, so those indexes must
 * be valid before the list is shown. Rows handle raw touches: down highlights, records the bounds
 * and stores the holder in touched_view_holder; a move outside or a cancel restores the row's
 * color; an up inside the bounds opens the row. Opening a group stores its index and shows the
 * SBCs screen, while opening an SBC hands it to sbc_fragment and shows that screen.
 */
package com.synotor.fut18draft.adapters.recyclerAdapters;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.helpers.sbc.SBC;
import com.synotor.fut18draft.helpers.sbc.SBCGroup;
import com.synotor.fut18draft.helpers.sbc.SBCHelper;
import com.synotor.fut18draft.utility.Util;

import java.util.List;

/**
 * The SBC lists, one row each: the live SBCs (no-arg), or, named by the screen, the selected
 * group's SBCs ("sbcs") or the selected category's groups ("sbc_groups"). A released row opens
 * the SBC, or the group's SBCs. Completed rows are green.
 */
public class SBCsLiveRecyclerAdapter extends RecyclerView.Adapter<SBCsLiveRecyclerAdapter.ViewHolder> {
    private static final String TAG = "BLAH";
    public static ViewHolder touched_view_holder;
    /**
     * Apart from "sbc_groups", any value other than "sbcs_live", including "sbcs", shows the
     * selected group's SBCs through getSBCs.
     */
    String list;

    public SBCsLiveRecyclerAdapter() {
        this("sbcs_live");
    }

    public SBCsLiveRecyclerAdapter(String list) {
        this.list = list;
    }

    private List<SBC> getSBCs() {
        // Resolved on each call, so a change of selected group shows on the next bind.
        return list.equals("sbcs_live") ? MainActivity.sbc_helper.live_sbcs : MainActivity.sbc_helper.getSelectedGroup().sbcs;
    }

    private List<SBCGroup> getGroups() {
        // selected_sbc_category_index must be a valid index into sbc_categories.
        return MainActivity.sbc_helper.sbc_categories.get(SBCHelper.selected_sbc_category_index).sbc_groups;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sbc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (list.equals("sbc_groups")) {
            SBCGroup group = getGroups().get(position);
            holder.badge.setImageResource(Util.stringToResID(group.badge_name));
            holder.name.setText(group.name);
            holder.description.setText(group.description);
            // For example, 2 of 5 SBCs done shows "2/5 COMPLETED".
            holder.status.setText(group.getNumSBCsCompleted() + "/" + group.sbcs.size() + " COMPLETED");
            // Saved on the holder so that unhighlight can choose between the completed background
            // and the normal one.
            holder.is_completed = group.isCompleted();
        } else {
            SBC sbc = getSBCs().get(position);
            holder.badge.setImageResource(Util.stringToResID(sbc.badge_name));
            holder.name.setText(sbc.name);
            holder.description.setText(sbc.description);
            // Set before the status text and before unhighlight, since both read it.
            holder.is_completed = sbc.isCompleted();
            holder.status.setText(holder.is_completed ? "COMPLETED" : "");
        }
        // Runs after is_completed is set, so the background matches this row and not whatever row
        // a recycled holder showed before.
        holder.unhighlight();
    }

    @Override
    public int getItemCount() {
        return list.equals("sbc_groups") ? getGroups().size() : getSBCs().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView badge;
        AutoResizeTextView name, description, status;
        boolean is_completed;

        public ViewHolder(View view) {
            super(view);
            initialize(view);
        }

        private void initialize(View view) {
            badge = (ImageView) view.findViewById(R.id.badge);
            name = (AutoResizeTextView) view.findViewById(R.id.name);
            description = (AutoResizeTextView) view.findViewById(R.id.description);
            status = (AutoResizeTextView) view.findViewById(R.id.status);
            view.setOnTouchListener(new RowOnTouchListener());
        }

        private void highlight() {
            itemView.setBackgroundColor(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            name.setTextColor(Color.BLACK);
        }

        public void unhighlight() {
            // The resting color depends on completion, so a completed row turns green again after
            // a press ends.
            itemView.setBackgroundColor(MainActivity.mainActivity.getResources().getColor(is_completed ? R.color.sbc_row_completed : R.color.top_bar));
            name.setTextColor(Color.WHITE);
        }

        private void open() {
            if (list.equals("sbc_groups")) {
                // getAdapterPosition gives the row's current place in the adapter and not the
                // position it had at bind time. The index is stored before the switch so the SBCs
                // screen can read the group.
                SBCHelper.selected_sbc_group_index = getAdapterPosition();
                MainActivity.mainActivity.replaceFragment("sbcs");
            } else {
                // The chosen SBC is handed over through sbc_fragment.sbc before the switch, and
                // SBCConditionsRecyclerAdapter later reads its conditions from that field.
                MainActivity.sbc_fragment.sbc = getSBCs().get(getAdapterPosition());
                MainActivity.mainActivity.replaceFragment("sbc");
            }
        }

        private class RowOnTouchListener implements View.OnTouchListener {
            Rect bounds;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touched_view_holder = ViewHolder.this;
                        // The bounds are in parent coordinates; event X/Y are relative to the row,
                        // so the checks below add the row's left and top.
                        bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        highlight();
                        return true;
                    case MotionEvent.ACTION_UP:
                        unhighlight();
                        // The color resets first, and the row opens only if the finger lifted
                        // inside the original bounds.
                        if (bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) open();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Leaving the bounds clears the highlight; coming back inside does not
                        // restore it.
                        if (!bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) unhighlight();
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        unhighlight();
                        return true;
                }
                return false;
            }
        }
    }
}
