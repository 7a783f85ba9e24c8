/*
 * Holds a one-column RecyclerView backed by a StoreMyPacksRecyclerAdapter, inflated in the
 * constructor from the store_recycler_buy_packs layout and wired up by initialize(). Any change of
 * scroll state unhighlights the adapter's static touched_view_holder, which every instance of this
 * view shares.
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
import com.synotor.fut18draft.adapters.recyclerAdapters.StoreMyPacksRecyclerAdapter;

public class StoreMyPacksRecycler extends LinearLayout {

    public StoreMyPacksRecycler(Context context, AttributeSet attrs) {
        super(context,attrs);

        LayoutInflater.from(context).inflate(R.layout.store_recycler_buy_packs, this);

        initialize();
    }

    public RecyclerView recycler_view;
    public StoreMyPacksRecyclerAdapter adapter;


    public void initialize(){
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new StoreMyPacksRecyclerAdapter();
        // A span count of 1 lays the items out as a single column.
        recycler_view.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 1));
        recycler_view.setAdapter(adapter);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change. The null guard skips the call until some
                // holder has been stored; later changes keep calling unhighlight on that stored
                // holder.
                if (StoreMyPacksRecyclerAdapter.touched_view_holder != null){
                    StoreMyPacksRecyclerAdapter.touched_view_holder.unhighlight();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

}
