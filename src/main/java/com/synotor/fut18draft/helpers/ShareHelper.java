/*
 * Captures the activity's content view as a square JPEG, writes it to external storage and offers
 * it through the system share chooser. takeScreenshot is the entry point. If the storage
 * permission check fails, it only requests permission and returns, so the user has to trigger it
 * again. Otherwise prepare hides the banner ad and shows the screenshot bar, the screen is
 * captured and stored, and revert restores the bars before the file is shared. All view access
 * goes through static MainActivity fields.
 */
package com.synotor.fut18draft.helpers;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.synotor.fut18draft.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

public class ShareHelper {

    /**
     * The one permission that is both checked and requested here.
     */
    private final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public ShareHelper() {}

    public void takeScreenshot() {

        if (this.needsPermission()) {
            this.requestPermission();
            return;
        }

        // Must come before the capture so the image shows the screenshot bar instead of the ad.
        // The bars are restored right after the capture.
        this.prepare();

        File image = this.store(this.captureScreen());

        this.revert();
        // A screenshot that could not be written is not shared.
        if (image != null) this.share(image);
        else MainActivity.showToast("Screenshot could not be saved", Toast.LENGTH_SHORT);

        // Asks for a garbage collection once the large bitmaps are no longer referenced.
        Runtime.getRuntime().gc();
    }

    private Bitmap captureScreen() {
        View root = MainActivity.mainActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        root.setDrawingCacheEnabled(true);
        // The drawing cache is copied before caching is turned off, because turning it off
        // releases the cached bitmap.
        Bitmap screenshot = Bitmap.createBitmap(root.getDrawingCache());
        root.setDrawingCacheEnabled(false);

        // square white canvas with the screenshot centered horizontally
        Bitmap square = Bitmap.createBitmap(screenshot.getHeight(), screenshot.getHeight(), Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.WHITE);

        Canvas canvas = new Canvas(square);
        canvas.drawBitmap(screenshot, (canvas.getWidth()-screenshot.getWidth())/2, 0, new Paint());
        // Detaches the bitmap from the canvas once drawing is done.
        canvas.setBitmap(null);

        return square;
    }

    private File store(Bitmap screen) {
        // Always the same folder at the root of external storage, created on first use.
        File screenshot_folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots");
        if (!screenshot_folder.exists()) {
            screenshot_folder.mkdirs();
        }
        // The file name is fixed, so each new screenshot overwrites the previous file.
        String screenshot_filepath = screenshot_folder + "/" + "MyScreenshot" + ".jpg";
        File screenshot = new File(screenshot_filepath);

        try {
            FileOutputStream fos = new FileOutputStream(screenshot);
            screen.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            // Also inserts a copy into the device's media store with an empty title and
            // description. Any exception in this block makes store return null, and takeScreenshot
            // then shows an error toast.
            MediaStore.Images.Media.insertImage(MainActivity.mainActivity.getContentResolver(), screen, "", "");
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return screenshot;
    }

    private void share(File screenshot) {
        Uri uri;
        // From Android N on, a content URI from the FileProvider with this authority is shared.
        // Older versions share a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MainActivity.mainActivity, "com.synotor.fut18draft.provider", screenshot);
        } else {
            uri = Uri.fromFile(screenshot);
        }
        Intent shareScreenshot = new Intent();
        shareScreenshot.setAction(Intent.ACTION_SEND);
        shareScreenshot.setType("image/*");
        shareScreenshot.putExtra(Intent.EXTRA_SUBJECT, "");
        shareScreenshot.putExtra(Intent.EXTRA_TEXT, "");
        shareScreenshot.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            MainActivity.mainActivity.startActivity(Intent.createChooser(shareScreenshot, "Share Screenshot"));
            // Shown once the chooser starts. If no app can handle the intent, the catch shows its
            // own toast instead.
            MainActivity.showToast("Screenshot saved to gallery", Toast.LENGTH_SHORT);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MainActivity.mainActivity, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean needsPermission() {
        // Always false below Android M. From M on, it is true when the permission is not granted
        // or when the system reports that a rationale should be shown.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(MainActivity.mainActivity, this.permission) != PackageManager.PERMISSION_GRANTED ||
                (MainActivity.mainActivity.shouldShowRequestPermissionRationale(this.permission)));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {
        // The result reaches the activity's permission callback with request code 313.
        MainActivity.mainActivity.requestPermissions(new String[]{this.permission}, 313);
    }

    private void prepare() {
        MainActivity.banner_ad.setVisibility(View.GONE);
        MainActivity.screenshot_bar.set();
        MainActivity.screenshot_bar.setVisibility(View.VISIBLE);
    }

    private void revert() {
        // The ad stays hidden on the "my_profile" screen.
        if (!MainActivity.current_fragment.equals("my_profile")) MainActivity.banner_ad.setVisibility(View.VISIBLE);
        // INVISIBLE hides the bar but keeps its layout space, unlike the GONE used for the ad.
        MainActivity.screenshot_bar.setVisibility(View.INVISIBLE);
    }

}
