// Stand-in for MPAndroidChart 2.2's Easing: only the option the app names.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuart
    }
}
