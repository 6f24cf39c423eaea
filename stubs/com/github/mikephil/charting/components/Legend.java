// Stand-in for MPAndroidChart's Legend: the series key under a chart (every caller turns it off, so none is drawn).
package com.github.mikephil.charting.components;

/**
 * Empty here: no legend settings, and nothing draws a legend.
 */
public class Legend extends ComponentBase {
}
