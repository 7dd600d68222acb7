/*
 * AppCompat text view that applies the lato_medium.ttf asset in each of its three constructors,
 * after super, so it replaces any typeface set from XML. Loading goes through Typefaces, so all
 * instances share one Typeface object.
 */
package com.elrinix.track.customeview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewLatoMedium extends AppCompatTextView {
    public TextViewLatoMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(Typefaces.get(context, "lato_medium"));
    }
    public TextViewLatoMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typefaces.get(context, "lato_medium"));
    }
    public TextViewLatoMedium(Context context) {
        super(context);
        setTypeface(Typefaces.get(context, "lato_medium"));
    }
}
