/*
 * Draws one straight line between two card views, from a point centred horizontally on each card
 * and 84.21% of the way down its height. The positions are read on every draw, so the line follows
 * the cards where they are now.
 */
package com.synotor.fut18draft.customViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.synotor.fut18draft.Global;
import com.synotor.fut18draft.MainActivity;
import com.synotor.fut18draft.R;

public class Link extends View {
    Paint paint=new Paint();
    public CardWithPosition card_start;
    public CardWithPosition card_end;

    public Link(Context context, CardWithPosition card_start, CardWithPosition card_end, int color) {
        super(context);
        
        paint.setColor(color);
        // The light-green link gets a thicker stroke, 0.7% of screen width against 0.555%. On a
        // 1080-pixel screen that is 8 against 6 pixels after rounding.
        if (color == MainActivity.mainActivity.getResources().getColor(R.color.link_light_green)) {
            paint.setStrokeWidth((int) Math.round(Global.SCREEN_WIDTH * 0.007));
        }
        else {
            paint.setStrokeWidth((int) Math.round(Global.SCREEN_WIDTH * 0.00555));
        }

        this.card_start = card_start;
        this.card_end = card_end;
    }
    @Override
    @SuppressLint("NewApi")
    public void onDraw(Canvas canvas) {
        canvas.drawLine(card_start.getX() + card_start.getWidth() / 2, card_start.getY() + card_start.getHeight() * 0.8421f, card_end.getX() + card_end.getWidth() / 2, card_end.getY() + card_end.getHeight() * 0.8421f, paint);
    }

    /**
     * Compares by reference, not by equals().
     */
    public boolean isConnectedTo(CardWithPosition card) {
        return (card == card_start || card == card_end);
    }
}
