package com.synotor.fut18draft.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.synotor.fut18draft.customViews.CardSmall;
import com.synotor.fut18draft.customViews.CoinsTradingButton;

import java.util.List;

// Declared for the build; filled by issue L.
public class TradingFragment extends Fragment {

    public MaterialDialog leave_dialog;
    public List<CardSmall> outlines_right;
    public CoinsTradingButton coins_button_right;
    public View dim_right;
    public boolean is_trade_complete = false;
    public boolean is_left_ready = false;
    public boolean is_right_ready = false;
    public boolean is_holding_button = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    public void sliderMakeChanges(boolean from_opponent) {

    }

    public void leaveTrade() {

    }

}
