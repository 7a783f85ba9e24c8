/*
 * Opens the app's social, store and website pages by mapping a Type to an ACTION_VIEW intent
 * started from the shared main activity. Store and website links only log when no app can handle
 * them. Instagram and Twitter first try their own apps and then the web page. Facebook switches to
 * the app's scheme only when its app is installed and enabled.
 */
package com.synotor.fut18draft.helpers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import static com.synotor.fut18draft.MainActivity.mainActivity;

public class UrlHelper {

    public enum Type {
        instagram, twitter, facebook, rateUs, contactUs, ourTeam, privacyPolicy, termsOfService
    }

    /**
     * Each Type opens exactly one target; rateUs builds a market: URI from this app's own package
     * name.
     */
    public void open(Type type) {
        switch(type) {
            case instagram:
                openInstagram();
                break;
            case twitter:
                openTwitter();
                break;
            case facebook:
                openFacebook("https://www.facebook.com/examplestudio");
                break;
            case rateUs:
                open("market://details?id=" + mainActivity.getPackageName());
                break;
            case contactUs:
                open("http://studio.example/contact");
                break;
            case ourTeam:
                open("http://studio.example/our-team");
                break;
            case privacyPolicy:
                open("http://studio.example/privacy-policy");
                break;
            case termsOfService:
                open("http://studio.example/terms-of-service");
                break;
        }
    }

    private void open(String url) {
        try {
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException anfe) {
            Log.i("blah", "error: " + anfe.getMessage());
        }
    }

    /**
     * setPackage limits the first intent to the Instagram app. If that app is missing,
     * ActivityNotFoundException leads to the plain web profile, and a second failure is only
     * logged.
     */
    private void openInstagram() {
        try {
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/examplestudio")).setPackage("com.instagram.android"));
        } catch (ActivityNotFoundException anfe) {
            try {
                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/examplestudio")));
            } catch (ActivityNotFoundException anfe2) {
                Log.i("blah", "error: " + anfe2.getMessage());
            }
        }
    }

    private void openTwitter() {
        // Any exception from the app scheme, not only ActivityNotFoundException, falls through to
        // the browser URL.
        try {
            // try to open with the twitter app
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=examplestudio")));
        } catch (Exception e) {
            // open with the web browser
            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/examplestudio")));
        }
    }

    private void openFacebook(String url) {
        Uri uri = Uri.parse(url);
        try
        {
            // getApplicationInfo throws NameNotFoundException when the app is not installed, and a
            // disabled app fails the check; in both cases uri stays the plain page URL.
            ApplicationInfo applicationInfo = mainActivity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled)
            {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        }
        catch (PackageManager.NameNotFoundException ignored) {}

        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

}
