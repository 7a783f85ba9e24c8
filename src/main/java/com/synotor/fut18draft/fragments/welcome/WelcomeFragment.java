package com.synotor.fut18draft.fragments.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.widgets.MyEditText;
import com.synotor.fut18draft.utility.Util;

/**
 * The first-run intro: the user names the club, then picks its badge (welcome_leagues, then
 * welcome_clubs). It is shown before any helper exists, so it touches only views, preferences and
 * MainActivity's bars.
 */
public class WelcomeFragment extends Fragment {

    /**
     * True once this screen has shown, so the main menu's right page fills itself when it first
     * appears after the welcome flow.
     */
    public static boolean was_in_welcome = false;

    View rootView;
    MyEditText club_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
            initialize();
        }
        MainActivity.current_fragment = "welcome";
        MainActivity.mainActivity.getSupportActionBar().hide();
        MainActivity.mainActivity.hideAd();
        MainActivity.top_bar.hide();
        MainActivity.rating_chemistry_bar.hide();
        was_in_welcome = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    public void initialize() {
        club_name = (MyEditText) rootView.findViewById(R.id.club_name);
        club_name.setTypeface(MainActivity.typeface);
        rootView.findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rules and stored form as the renaming on the profile screen.
                if (Util.isClubNameValid(club_name.getText().toString())) {
                    MainActivity.editor.putString(Util.encrypt("club_name"), Util.encrypt(club_name.getText().toString().replaceAll("\\s+", " ")));
                    MainActivity.editor.apply();
                    Global.state_choose_badge = Global.StateChooseBadge.welcome;
                    MainActivity.mainActivity.replaceFragment("welcome_leagues");
                } else {
                    MainActivity.showToast("Your club name must be 5-15 English letters or digits", Toast.LENGTH_LONG);
                }
            }
        });
    }
}
