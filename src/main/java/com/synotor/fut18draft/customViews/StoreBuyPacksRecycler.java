/*
 * Holds a one-column RecyclerView, inflated from store_recycler_buy_packs and backed by a
 * StoreBuyPacksRecyclerAdapter created in initialize(). Whenever the scroll state changes, the
 * adapter's static touched_view_holder is told to unhighlight. That field is static, so it is
 * shared by every instance of this view.
 */
package com.synotor.fut18draft.customViews;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.adapters.recyclerAdapters.StoreBuyPacksRecyclerAdapter;

public class StoreBuyPacksRecycler extends LinearLayout {

    public StoreBuyPacksRecycler(Context context, AttributeSet attrs) {
        super(context,attrs);

        LayoutInflater.from(context).inflate(R.layout.store_recycler_buy_packs, this);

        initialize();
    }

    public RecyclerView recycler_view;
    public StoreBuyPacksRecyclerAdapter adapter;


    public void initialize(){
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new StoreBuyPacksRecyclerAdapter();
        // A GridLayoutManager with a span count of 1 puts one item per row, so the list reads as a
        // single vertical column.
        recycler_view.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 1));
        recycler_view.setAdapter(adapter);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires on every scroll state change, such as dragging, settling or going idle.
                // The null check covers the case where no holder has been touched yet. After that,
                // unhighlight is simply called again on the same stored holder.
                if (StoreBuyPacksRecyclerAdapter.touched_view_holder != null){
                    StoreBuyPacksRecyclerAdapter.touched_view_holder.unhighlight();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

}
