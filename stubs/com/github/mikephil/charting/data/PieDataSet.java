// Small working replacement of MPAndroidChart's PieDataSet for this project: the entries, their
// colours (taken in entry order) and the gap between slices. Value labels are never drawn.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

    public enum ValuePosition {
        INSIDE_SLICE,
        OUTSIDE_SLICE
    }

    private final List<PieEntry> entries;
    private final String label;
    private int[] colors = {0xFF8CEAFF};
    private ValuePosition x_value_position = ValuePosition.INSIDE_SLICE;
    private int value_line_color = 0xFF000000;
    private boolean draw_values = true;
    private float slice_space = 0f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setXValuePosition(ValuePosition position) {
        x_value_position = position;
    }

    public void setValueLineColor(int color) {
        value_line_color = color;
    }

    public void setDrawValues(boolean draw_values) {
        this.draw_values = draw_values;
    }

    // The gap between slices, in dp.
    public void setSliceSpace(float space) {
        slice_space = space;
    }

    public float getSliceSpace() {
        return slice_space;
    }
}
