package com.synotor.fut18draft.fragments.squadBuilder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.utility.Animations;

/**
 * A grid of square cells to pick one filter value from, shown as SBClubsFragment shows the clubs:
 * nations, leagues, positions, types and ratings.
 */
public abstract class SBGridFragment extends Fragment {

    View rootView;
    boolean hasAnimated = false;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    String name;
    String title;
    int columns;

    SBGridFragment(String name, String title, int columns) {
        this.name = name;
        this.title = title;
        this.columns = columns;
    }

    abstract RecyclerView.Adapter createAdapter();

    /**
     * Runs on every showing, before the cells are bound again.
     */
    void update() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sb_nations, container, false);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            adapter = createAdapter();
            recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.mainActivity, columns));
            recyclerView.setAdapter(adapter);
        }
        MainActivity.current_fragment = name;
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.hide();
        MainActivity.rating_chemistry_bar.hide();
        MainActivity.title.setText(title);
        // The cells are bound again on every showing: their counts depend on Global.state_filtering.
        update();
        adapter.notifyDataSetChanged();
        if (!hasAnimated) {
            hasAnimated = true;
            Animations.animateRecyclerView(recyclerView, 400);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null)
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        MainActivity.title.setText("");
    }

    /**
     * A cell of the given layout, square, columns of them filling the screen's width.
     */
    static View inflateCell(ViewGroup parent, int layout, int columns) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.height = Global.SCREEN_WIDTH / columns;
        layoutParams.width = Global.SCREEN_WIDTH / columns;
        view.setLayoutParams(layoutParams);
        return view;
    }

}
