// Stand-in for MPAndroidChart 2.2's ViewPortHandler: only a type in ValueFormatter's signature.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
