/*
 * Material text input field that loads the lato_regular.ttf asset through the shared Typefaces
 * cache in each of its three constructors. The typeface is set after super, so it replaces any
 * typeface that XML attributes or a style applied.
 */
package com.elrinix.track.customeview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class TextInputEditTextLatoRegular extends TextInputEditText {
    public TextInputEditTextLatoRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typefaces.get(context, "lato_regular"));
    }
    public TextInputEditTextLatoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typefaces.get(context, "lato_regular"));
    }
    public TextInputEditTextLatoRegular(Context context) {
        super(context);
        setTypeface(Typefaces.get(context, "lato_regular"));
    }
}
