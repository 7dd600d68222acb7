/*
 * Material TextInputLayout whose three constructors each fetch the lato_regular asset from the
 * Typefaces cache and apply it after super. Because it is set last, it overrides any typeface from
 * XML or the style, and instances share one object.
 */
package com.elrinix.track.customeview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

public class TextInputLayoutLatoRegular extends TextInputLayout {
    public TextInputLayoutLatoRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typefaces.get(context, "lato_regular"));
    }
    public TextInputLayoutLatoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typefaces.get(context, "lato_regular"));
    }
    public TextInputLayoutLatoRegular(Context context) {
        super(context);
        setTypeface(Typefaces.get(context, "lato_regular"));
    }
}
