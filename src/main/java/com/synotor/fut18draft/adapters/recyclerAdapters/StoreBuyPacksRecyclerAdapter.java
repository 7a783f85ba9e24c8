/*
 * Lists Pack objects as rows with a cover, a name and a value line. It takes both the list and the
 * value text from two protected methods, which subclasses override to show other pack lists with
 * the same row layout and touch handling. Each holder keeps the Pack last bound to it, so the
 * touch listener, created once per holder, opens MainActivity.dialog_buy_pack with the right pack.
 * Down highlights and records the bounds, a move highlights or clears depending on whether the
 * finger is inside, and up inside the bounds shows the dialog.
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
import android.widget.TextView;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.helpers.packs.Pack;
import com.synotor.fut18draft.utility.Util;

import java.text.NumberFormat;
import java.util.List;

/**
 * The packs the store sells, with their coin and token prices. Releasing a row opens the buy dialog.
 * The other store tabs extend it with their own list and value text.
 */
public class StoreBuyPacksRecyclerAdapter extends RecyclerView.Adapter<StoreBuyPacksRecyclerAdapter.ViewHolder> {
    /**
     * Static, so this adapter and its subclasses share it; it holds the most recently pressed row.
     */
    public static ViewHolder touched_view_holder;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_store_pack, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Pack pack = packs().get(position);
        // Kept on the holder because the touch listener is attached once at creation, while the
        // bound pack changes as holders are recycled.
        holder.pack = pack;
        // Clears any highlight left over from a recycled holder's earlier press.
        holder.unhighlight();
        holder.cover.setImageResource(Util.stringToResID(pack.cover));
        holder.name.setText(pack.name);
        holder.value.setText(value(pack));
    }

    /**
     * Read on every count and bind, so changes to the helper's list appear once the adapter is
     * notified.
     */
    protected List<Pack> packs() {
        return MainActivity.packs_helper.buy_packs;
    }

    protected String value(Pack pack) {
        // Real prices, as DialogBuyPack shows them; -1 means not sold for that currency.
        NumberFormat formatter = NumberFormat.getIntegerInstance();
        // Coins use the locale's digit grouping, for example 7500 shows as "7,500 COINS" in an
        // English locale. Tokens are not grouped, so 1500 shows as "1500 TOKENS".
        String coins = formatter.format(pack.price + pack.mod) + " COINS";
        String tokens = (pack.token_price + pack.mod) + " TOKENS";
        // If only token_price + mod is -1, the coin text alone is returned. If both sums are -1,
        // this first check wins and "-1 TOKENS" is returned.
        if (pack.price + pack.mod == -1) return tokens;
        else if (pack.token_price + pack.mod == -1) return coins;
        else return coins + "  |  " + tokens;
    }

    @Override
    public int getItemCount() {
        return packs().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Pack pack;
        public ImageView cover;
        public TextView name;
        public TextView value;

        public ViewHolder(View view) {
            super(view);

            initialize(view);
        }

        private void initialize(View view) {
            cover = (ImageView) view.findViewById(R.id.cover);
            name = (TextView) view.findViewById(R.id.name);
            value = (TextView) view.findViewById(R.id.value);

            name.setTypeface(MainActivity.typeface);
            value.setTypeface(MainActivity.typeface);

            view.setOnTouchListener(new View.OnTouchListener() {
                Rect bounds;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touched_view_holder = ViewHolder.this;
                            bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            highlight();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // Unlike the SBC and formation rows, moving back inside the bounds
                            // highlights the row again.
                            if (bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) highlight();
                            else unhighlight();
                            return true;
                        case MotionEvent.ACTION_UP:
                            unhighlight();
                            // Only a release inside the original bounds opens the dialog, and it
                            // opens for the Pack this holder last bound.
                            if (bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                                MainActivity.dialog_buy_pack.show(pack);
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                            unhighlight();
                            return true;
                        // Other actions are not consumed.
                        default:
                            return false;
                    }
                }
            });
        }

        private void highlight() {
            itemView.setBackgroundColor(MainActivity.mainActivity.getResources().getColor(R.color.gold));
            name.setTextColor(Color.BLACK);
        }

        public void unhighlight() {
            // The resting background is transparent, so the list's own background shows through.
            itemView.setBackgroundColor(Color.TRANSPARENT);
            name.setTextColor(Color.WHITE);
        }
    }
}
