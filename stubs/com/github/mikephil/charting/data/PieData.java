// Small working replacement of MPAndroidChart's PieData for this project: holds the one data set.
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet data_set;

    public PieData(PieDataSet data_set) {
        this.data_set = data_set;
    }

    public PieDataSet getDataSet() {
        return data_set;
    }
}
