/*
 * Plain value for one pie chart slice: a title, its percent share and an RGB color int.
 */
package com.landavel.bts_sjb.business.bean;

public class PieChartValue {
    public float percent;   //百分比
    public int colorRGB = 0;
    public String title;

    public PieChartValue(String title, float percent, int colorRGB) {
        this.title = title;
        this.percent = percent;
        this.colorRGB = colorRGB;
    }
}
