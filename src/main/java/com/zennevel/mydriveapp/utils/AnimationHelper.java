/*
 * Utility animations for image buttons and a progress-bar chart, each applied directly to the view
 * passed in. The fade helper only builds and wires the animations; the caller starts the returned
 * animation on the button, and the image swap and fade-in follow when it ends. The toggle helpers
 * share one private routine that plays a one-shot frame animation from the button's background.
 */
package com.zennevel.mydriveapp.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.zennevel.mydriveapp.R;

public class AnimationHelper {

    /**
     * Returns the fade-out animation without starting it. Its listener swaps the image and starts
     * the fade-in only after the fade-out finishes, so the new image never appears while the old
     * one is still visible.
     */
    public static Animation fadeButton (Context context, final ImageButton button, final int resource) {

        final Animation fadeOutAnim = AnimationUtils.loadAnimation(context,R.anim.fadeout);
        final Animation fadeInAnim =  AnimationUtils.loadAnimation(context,R.anim.fadein);

        fadeOutAnim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd (Animation animation)
            {
                button.setImageResource(resource);
                button.startAnimation(fadeInAnim);

            }

            @Override
            public void onAnimationRepeat (Animation animation)
            {
                // Not needed
            }

            @Override
            public void onAnimationStart (Animation animation)
            {
                // Not needed
            }

        });

        return fadeOutAnim;

    }

    public static void toggleOffAnimation (ImageButton button) {

        toggleAnimate(button, R.drawable.anim_toggle_off);
    }

    public static void toggleOnAnimation (ImageButton button) {

        toggleAnimate(button, R.drawable.anim_toggle_on);
    }

    /**
     * The drawable must be an AnimationDrawable, or the cast on the background fails; one-shot
     * mode plays the frames once and stays on the last frame.
     */
    private static void toggleAnimate (ImageButton button, int drawable) {

        button.setBackgroundResource(drawable);
        AnimationDrawable swirlAnimation = (AnimationDrawable) button.getBackground();
        swirlAnimation.setOneShot(true);
        swirlAnimation.start();
    }

    /**
     * Turns the chart by -90 degrees about its centre.
     */
    public static void rotateChart (ProgressBar chart) {

        // View.setRotation exists only from Honeycomb on, so older versions use a 100 ms
        // RotateAnimation whose fillAfter keeps the rotated state after it ends.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            RotateAnimation rotateAnim = new RotateAnimation(0.0f, -90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(100);
            rotateAnim.setFillAfter(true);
            chart.startAnimation(rotateAnim);
        } else {
            chart.setRotation(-90);
        }
    }
}
