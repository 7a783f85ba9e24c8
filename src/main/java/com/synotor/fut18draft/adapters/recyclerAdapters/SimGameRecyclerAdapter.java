/*
 * Lists match events from `SimGameFragment.events` as rows split into a left and a right half by
 * each event's side. The event's side receives text made of its minute and the player's name. A
 * goal also shows the player's small card there, and a red card shows a red card icon. Items are
 * read straight from the static list on every bind and count, so that list must already be filled.
 */
package com.synotor.fut18draft.adapters.recyclerAdapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.widgets.AutoResizeTextView;
import com.synotor.fut18draft.fragments.sim.SimGameFragment;
import com.synotor.fut18draft.helpers.sim.SimGameEvent;

public class SimGameRecyclerAdapter extends RecyclerView.Adapter<SimGameRecyclerAdapter.ViewHolder> {
    private static final String TAG = "BLAH";

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_sim_game, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // All six views are reset on every bind because holders are recycled; without this, a row
        // could keep a card or red card icon from an earlier event.
        holder.cardLeft.setVisibility(View.INVISIBLE);
        holder.textLeft.setText("");
        holder.redCardLeft.setVisibility(View.INVISIBLE);
        holder.cardRight.setVisibility(View.INVISIBLE);
        holder.textRight.setText("");
        holder.redCardRight.setVisibility(View.INVISIBLE);

        SimGameEvent event = SimGameFragment.events.get(position);
        // Any side other than left is drawn on the right half.
        if (event.side == SimGameEvent.Side.left) {
            if (event.type == SimGameEvent.Type.goal) {
                // Only goals fill and show the card.
                holder.cardLeft.set(event.player);
                holder.cardLeft.setVisibility(View.VISIBLE);
            } else if (event.type == SimGameEvent.Type.redCard) {
                holder.redCardLeft.setVisibility(View.VISIBLE);
            }
            // The text joins the minute, an apostrophe and the player's "name" entry, e.g. minute
            // 67 gives "67' " followed by the name.
            holder.textLeft.setText(event.minute+"' "+event.player.get("name").toString());
        } else {
            if (event.type == SimGameEvent.Type.goal) {
                holder.cardRight.set(event.player);
                holder.cardRight.setVisibility(View.VISIBLE);
            } else if (event.type == SimGameEvent.Type.redCard) {
                holder.redCardRight.setVisibility(View.VISIBLE);
            }
            holder.textRight.setText(event.minute+"' "+event.player.get("name").toString());
        }
    }

    @Override
    public int getItemCount() {
        return SimGameFragment.events.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardSmall cardLeft;
        CardSmall cardRight;
        AutoResizeTextView textLeft;
        AutoResizeTextView textRight;
        ImageView redCardLeft;
        ImageView redCardRight;

        public ViewHolder(View view) {
            super(view);

            initialize(view);
        }

        private void initialize(View view) {
            // The views are looked up once per holder and reused for every event bound to it
            // later.
            cardLeft = (CardSmall)view.findViewById(R.id.card_left);
            cardRight = (CardSmall)view.findViewById(R.id.card_right);
            textLeft = (AutoResizeTextView)view.findViewById(R.id.text_left);
            textRight = (AutoResizeTextView)view.findViewById(R.id.text_right);
            redCardLeft = (ImageView)view.findViewById(R.id.red_card_left);
            redCardRight = (ImageView)view.findViewById(R.id.red_card_right);

        }
    }
}
