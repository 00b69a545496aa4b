/*
 * A plain ImageView subclass that only adds the XML-inflation constructor and passes its arguments
 * straight through.
 */
package com.BrimeDex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
