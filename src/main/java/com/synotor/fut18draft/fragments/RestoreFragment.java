/*
 * Compares the progress on this device with the account's saved copy held by restore_helper, and
 * lets the user replace the local one. Each showing refills both columns: the device column from
 * all entries of MainActivity.preferences, the cloud column from restore_helper.cloud_progress,
 * and both are read through RestoreHelper's valueOf and cardsOf. The confirmation dialog is built
 * once with the view, and only its positive button calls restore_helper.restore.
 */
package com.synotor.fut18draft.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.helpers.RestoreHelper;

import java.text.NumberFormat;
import java.util.Map;

/**
 * Opened from DialogRestore: this device's progress beside the account's saved game, and RESTORE,
 * which after a confirmation replaces this device's progress with the saved game.
 */
public class RestoreFragment extends Fragment {

    /**
     * Kept across onCreateView calls so the layout and the dialog are built only once per fragment
     * instance.
     */
    View rootView;
    /**
     * Built in initialize and reused by every tap of RESTORE.
     */
    MaterialDialog restore_dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_restore, container, false);
            initialize();
        }
        MainActivity.current_fragment = "restore";
        MainActivity.mainActivity.getSupportActionBar().show();
        MainActivity.mainActivity.showAd();
        MainActivity.mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MainActivity.top_bar.show();
        MainActivity.rating_chemistry_bar.hide();
        // Read on every showing, so the device column reflects the stored values of that moment.
        setProgress("device", MainActivity.preferences.getAll());
        setProgress("cloud", MainActivity.restore_helper.cloud_progress);
        // The restore tutorial appears only until shouldShow reports it as seen.
        if (MainActivity.dialog_restore_tutorial.shouldShow()) MainActivity.dialog_restore_tutorial.show();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    public void initialize() {
        // canceledOnTouchOutside(false) keeps a stray tap outside from dismissing the
        // confirmation.
        restore_dialog = new MaterialDialog.Builder(MainActivity.mainActivity)
                .content("Replace the progress on this device with the saved game? The app will restart.")
                .positiveText("RESTORE")
                .negativeText("Cancel")
                .theme(Theme.LIGHT)
                .canceledOnTouchOutside(false)
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .typeface(MainActivity.typeface, MainActivity.typeface)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button has a callback; Cancel just closes the dialog.
                        MainActivity.restore_helper.restore();
                    }
                })
                .build();
        // Replaces the window's default background with the app's dialog drawable.
        restore_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        // TextView.setTextSize(float) takes sp, so both buttons use 18sp.
        restore_dialog.getActionButton(DialogAction.POSITIVE).setTextSize(18);
        restore_dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(18);

        rootView.findViewById(R.id.restore_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restore_dialog.show();
            }
        });
    }

    /**
     * Fills one column ("device" or "cloud") from the given preferences.
     */
    private void setProgress(String column, Map<String, ?> progress) {
        RestoreHelper restore_helper = MainActivity.restore_helper;
        NumberFormat format = NumberFormat.getIntegerInstance();
        // Ids are built from the column name. Example: "device" gives device_xp, device_coins and
        // device_cards.
        text(column + "_xp").setText(format.format(restore_helper.valueOf(progress, "xp")));
        text(column + "_coins").setText(format.format(restore_helper.valueOf(progress, "coins")));
        text(column + "_cards").setText(format.format(restore_helper.cardsOf(progress)));
    }

    private TextView text(String id) {
        // getIdentifier resolves an id by its name at run time, so the layout must hold views with
        // exactly these ids.
        return (TextView) rootView.findViewById(getResources().getIdentifier(id, "id", MainActivity.mainActivity.getPackageName()));
    }
}
