package com.zennevel.mydriveapp.mydriveclasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Sizes the image to the full screen height and scales its width to keep the bitmap's aspect
 * ratio. The context must be an Activity, the drawable a BitmapDrawable and the parent a
 * RelativeLayout, or the casts below throw.
 */
public class AspectRatioImageView extends ImageView
{

    DisplayMetrics displayMetrics = new DisplayMetrics();

    public AspectRatioImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public AspectRatioImageView(Context context){
        super(context);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Screen width and heights read from the device
        float screenWidth = displayMetrics.widthPixels;
        float screenHeight = displayMetrics.heightPixels;

        // Bitmap required to calculate the ratio
        Bitmap bmp = ((BitmapDrawable)getDrawable()).getBitmap();

        // Bitmap width and height
        float width = bmp.getWidth();
        float height = bmp.getHeight();

        // The new width is required to store the ratio to the new height on the screen
        // newHeight = screenHeight, newWidth = ?
        int newImageWidth = (int) (screenHeight / height * width);

        // Example: screen 1080x1920 and bitmap 1000x800 gives width 1920 / 800 * 1000 = 2400.
        setMeasuredDimension(newImageWidth, (int) screenHeight);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        // Pulls the image left so its right edge meets the screen's right edge: 1080 - 2400 =
        // -1320 in the example.
        params.leftMargin = (int) (screenWidth - newImageWidth);
        setLayoutParams(params);
    }
}
