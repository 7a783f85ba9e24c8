/*
 * Holds a one-column RecyclerView backed by a StoreLightningRecyclerAdapter, built in initialize()
 * from the store_recycler_buy_packs layout. Any change of scroll state calls unhighlight on that
 * adapter's static touched_view_holder. Because that field is static, all instances of this view
 * share it.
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
import com.synotor.fut18draft.adapters.recyclerAdapters.StoreLightningRecyclerAdapter;

public class StoreLightningRecycler extends LinearLayout {

    public StoreLightningRecycler(Context context, AttributeSet attrs) {
        super(context,attrs);

        LayoutInflater.from(context).inflate(R.layout.store_recycler_buy_packs, this);

        initialize();
    }

    public RecyclerView recycler_view;
    public StoreLightningRecyclerAdapter adapter;


    public void initialize(){
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new StoreLightningRecyclerAdapter();
        // A span count of 1 makes the grid a single column, one item per row.
        recycler_view.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, 1));
        recycler_view.setAdapter(adapter);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on each scroll state change. The null check skips the call until some
                // holder has been stored; after that, the same stored holder is unhighlighted on
                // each change.
                if (StoreLightningRecyclerAdapter.touched_view_holder != null){
                    StoreLightningRecyclerAdapter.touched_view_holder.unhighlight();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

}
