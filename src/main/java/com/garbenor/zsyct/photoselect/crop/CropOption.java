/*
 * Plain mutable holder grouping a display title, an icon and an Intent.
 */
package com.garbenor.zsyct.photoselect.crop;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
