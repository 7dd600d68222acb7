/*
 * AppCompat text view that applies the lato_regular.ttf asset in each of its three constructors,
 * after super, so it replaces any typeface from XML. The font comes from the Typefaces cache, so
 * every instance reuses one loaded Typeface.
 */
package com.elrinix.track.customeview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewLatoRegular extends AppCompatTextView {
    public TextViewLatoRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typefaces.get(context, "lato_regular"));
    }
    public TextViewLatoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typefaces.get(context, "lato_regular"));
    }
    public TextViewLatoRegular(Context context) {
        super(context);
        setTypeface(Typefaces.get(context, "lato_regular"));
    }
}
