// A plain stand-in, in this project, for every screen that Google Play services opens (sign-in, select
// opponents, waiting room, invitation inbox, leaderboard): it finishes at once and returns the result
// code and extras that the stand-in which built its Intent put there.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class StandInActivity extends Activity {
    private static final String RESULT_CODE = "stand_in_result_code";
    private static final String RESULT_EXTRAS = "stand_in_result_extras";

    public static Intent intent(Context context, int result_code, Bundle result_extras) {
        Intent intent = new Intent(context, StandInActivity.class);
        intent.putExtra(RESULT_CODE, result_code);
        if (result_extras != null)
            intent.putExtra(RESULT_EXTRAS, result_extras);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle result_extras = getIntent().getBundleExtra(RESULT_EXTRAS);
        setResult(getIntent().getIntExtra(RESULT_CODE, RESULT_CANCELED), result_extras == null ? null : new Intent().putExtras(result_extras));
        finish();
    }
}
