// Small working replacement of MPAndroidChart's PieChart (3.0.x API) for this project: a
// display-only View that draws one slice per entry, sized by its share of the total, in the data
// set's colours, with an optional centre hole. It draws no labels, legend or description.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    // Degrees clockwise from 3 o'clock where the first slice starts.
    private float rotation_angle = 270f;
    // Percent of the pie's radius.
    private float hole_radius = 50f;
    private float transparent_circle_radius = 55f;
    private int hole_color = Color.WHITE;
    private boolean draw_hole = true;
    private boolean rotation_enabled = true;
    private boolean touch_enabled = true;
    private boolean highlight_per_tap_enabled = true;
    // animateY grows the slices from 0 to their full angle.
    private float phase_y = 1f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    // The stand-in never highlights a slice.
    public void setHighlighter(Object highlighter) { }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlight_per_tap_enabled = enabled;
    }

    public void setHoleColor(int color) {
        hole_color = color;
    }

    public void setHoleRadius(float percent) {
        hole_radius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparent_circle_radius = percent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        draw_hole = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotation_enabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touch_enabled = enabled;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setRotationAngle(float angle) {
        rotation_angle = angle;
    }

    public void animateY(int duration_millis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration_millis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase_y = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        int visible = 0;
        for (PieEntry entry : entries) {
            total += entry.getValue();
            if (entry.getValue() > 0f) visible++;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;
        float hole = draw_hole ? radius * hole_radius / 100f : 0f;

        // Each slice is a thick arc reaching from the hole to the edge.
        float middle = (radius + hole) / 2f;
        oval.set(cx - middle, cy - middle, cx + middle, cy + middle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius - hole);
        // The gap is sliceSpace dp at the edge, and only between two or more visible slices.
        float space = visible > 1 ? (float) Math.toDegrees(set.getSliceSpace() * getResources().getDisplayMetrics().density / radius) : 0f;
        float angle = 0f;
        for (int i = 0; i < entries.size(); i++) {
            float slice = entries.get(i).getValue() / total * 360f;
            float sweep = (slice - space) * phase_y;
            if (sweep > 0f) {
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, rotation_angle + (angle + space / 2f) * phase_y, sweep, false, paint);
            }
            angle += slice;
        }

        if (draw_hole) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(hole_color);
            canvas.drawCircle(cx, cy, hole, paint);
        }
    }
}
