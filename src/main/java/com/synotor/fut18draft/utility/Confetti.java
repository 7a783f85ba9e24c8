package com.synotor.fut18draft.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Confetti shapes that the confetti library does not draw itself.
 */
public class Confetti {

    /**
     * A filled diamond touching the middle of each edge of a size x size bitmap.
     */
    public static Bitmap createDiamondBitmap(int color, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        path.moveTo(size / 2f, 0);
        path.lineTo(size, size / 2f);
        path.lineTo(size / 2f, size);
        path.lineTo(0, size / 2f);
        path.close();
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
