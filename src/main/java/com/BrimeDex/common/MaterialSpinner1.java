/*
 * Spinner subclass with only the XML-inflation constructor, so it can be declared in layouts.
 */
package com.BrimeDex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class MaterialSpinner1 extends Spinner {

    public MaterialSpinner1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
