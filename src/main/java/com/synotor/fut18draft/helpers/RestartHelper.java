/*
 * Builds one confirmation dialog in the constructor and reuses it on every showDialog call. Only
 * the positive button runs restart, which picks what to reset by MainActivity.current_fragment at
 * the moment OK is pressed. The constructor needs MainActivity.mainActivity and
 * MainActivity.typeface already set.
 */
package com.synotor.fut18draft.helpers;

import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;
import com.synotor.fut18draft.customViews.CardWithPosition;
import com.synotor.fut18draft.utility.Util;

/**
 * Asks before starting the current screen again: a new draft, a new local draft (after the
 * interstitial when one is loaded), or an empty squad in the squad builder and SBC.
 */
public class RestartHelper {

    MaterialDialog dialog;

    public RestartHelper() {
        dialog = new MaterialDialog.Builder(MainActivity.mainActivity).title("RESTART")
                .content("Your current progress will be lost. Are you sure you want to continue?")
                .positiveText("OK").negativeText("Cancel").theme(Theme.LIGHT).titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER).typeface(MainActivity.typeface, MainActivity.typeface)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        restart();
                    }
                })
                .build();
        // These changes act on the dialog built above, so they hold for every later show.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(18);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(18);
    }

    public void showDialog() {
        dialog.show();
    }

    private void restart() {
        // A current_fragment not listed below leaves everything as it is after OK.
        switch (MainActivity.current_fragment) {
            case "draft":
                MainActivity.draft_fragment.startNewDraft();
                break;
            case "local":
                // A shown interstitial starts the next draft when it closes (MainActivity's ad listener).
                if (MainActivity.interstitial.isLoaded()) Util.showInterstitial(true);
                else MainActivity.local_fragment.startNewDraft();
                break;
            case "squad_builder":
                // Blinking is stopped and the swap and delete buttons hidden before the cards are
                // emptied; update then refreshes the screen from the cleared slots.
                MainActivity.switch_cards_helper.stopBlinking();
                MainActivity.squad_builder_fragment.swap_button.setVisibility(View.INVISIBLE);
                MainActivity.squad_builder_fragment.delete_button.setVisibility(View.INVISIBLE);
                for (CardWithPosition card : MainActivity.squad_builder_fragment.cards_with_poss) card.clear();
                MainActivity.squad_builder_fragment.update();
                break;
            case "sbc":
                // The SBC screen resets itself through its own restart method.
                MainActivity.sbc_fragment.restart();
                break;
        }
    }
}
