/*
 * Lists the formations held by MainActivity.choose_formation_helper as fixed-height rows with a
 * name and an icon, handling raw touches instead of click listeners. A down event records the
 * row's bounds, highlights the row and publishes its holder in touched_view_holder, and moving
 * outside those bounds drops the highlight. Lifting inside the bounds copies the row's formation
 * text into squad_builder_fragment and then switches to that screen. The value stored is whatever
 * text onBindViewHolder last put in the row.
 */
package com.synotor.fut18draft.adapters.recyclerAdapters;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;

/**
 * The squad builder's formations, one per row. A press highlights the row; releasing inside it
 * gives the squad builder that formation and goes back to it.
 */
public class SBChooseFormationRecyclerAdapter extends RecyclerView.Adapter<SBChooseFormationRecyclerAdapter.ViewHolder> {
    private static final String TAG = "BLAH";
    /**
     * The row being pressed, so that a scroll can take its highlight away.
     */
    public static ViewHolder touched_view_holder;
    int cellHeight = 0;

    public SBChooseFormationRecyclerAdapter() {
        // Rows are a fifth of the screen width tall, for example 1080 gives 216 pixels. The width
        // is read at construction, so SCREEN_WIDTH must already be set or the rows get height 0.
        cellHeight = Global.SCREEN_WIDTH / 5;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_choose_formation, parent, false);

        // The cast requires a GridLayoutManager on the RecyclerView, since the parent creates the
        // layout params through its layout manager; any other manager's params would throw
        // ClassCastException.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        layoutParams.height = cellHeight;

        view.setLayoutParams(layoutParams);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String formation = MainActivity.choose_formation_helper.formations.get(position);
        // Resets the colors because a recycled holder can still carry the highlight from an
        // earlier touch.
        holder.unhighlight();
        holder.formation.setText(formation);
        // A formation missing from formation_to_icon_mapping yields null, and unboxing that null
        // for getDrawable throws NullPointerException.
        holder.icon.setImageDrawable(MainActivity.mainActivity.getResources().getDrawable(MainActivity.choose_formation_helper.formation_to_icon_mapping.get(formation)));
    }

    @Override
    public int getItemCount() {
        return MainActivity.choose_formation_helper.formations.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView formation;
        public ImageView icon;

        public ViewHolder(View view) {
            super(view);

            initialize(view);
        }

        private void initialize(View view) {
            formation = (TextView)view.findViewById(R.id.formation);
            icon = (ImageView)view.findViewById(R.id.icon);

            view.setOnTouchListener(new View.OnTouchListener() {
                Rect bounds;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The bounds are in the parent's coordinates, while event X/Y are
                            // relative to the row, so the later checks add the row's left and top
                            // before testing.
                            bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            touched_view_holder = ViewHolder.this;
                            highlight();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // For example, a row with top 216 and bottom 432 and a finger at
                            // row-relative y 230 tests 446, which is outside, so the highlight
                            // goes. Moving back inside does not restore it.
                            if (!bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) unhighlight();
                            return true;
                        case MotionEvent.ACTION_UP:
                            unhighlight();
                            // Only a release inside the original bounds selects the formation; a
                            // release elsewhere just ends the press.
                            if (bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                MainActivity.squad_builder_fragment.formation = formation.getText().toString();
                                MainActivity.mainActivity.replaceFragment("squad_builder");
                            }
                            return true;
                        // A cancel arrives when a parent, such as the scrolling list, takes over
                        // the gesture, so the row only loses its highlight.
                        case MotionEvent.ACTION_CANCEL:
                            unhighlight();
                            return true;
                    }
                    // Other actions are not consumed.
                    return false;
                }
            });
        }

        private void highlight() {
            itemView.setBackgroundColor(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            formation.setTextColor(Color.BLACK);
        }

        /**
         * Public so that code holding touched_view_holder can clear a row's highlight from outside
         * this class.
         */
        public void unhighlight() {
            itemView.setBackgroundColor(MainActivity.mainActivity.getResources().getColor(R.color.dark_blue));
            formation.setTextColor(Color.WHITE);
        }
    }
}
