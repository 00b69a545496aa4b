// Stand-in for the Alphabetik library (not served): a vertical A-Z index whose letters call back when tapped.
package com.alphabetik;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Alphabetik extends LinearLayout {

    public interface SectionIndexClickListener {
        void onItemClick(View view, int itemPosition, String selectedText);
    }

    private SectionIndexClickListener listener;

    public Alphabetik(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAlphabet(String[] alphabet) {
        removeAllViews();
        for (int i = 0; i < alphabet.length; i++) {
            final int position = i;
            final TextView letter = new TextView(getContext());
            letter.setText(alphabet[i]);
            letter.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(v, position, letter.getText().toString());
            });
            addView(letter);
        }
    }

    public void setLetterToBold(String text) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView letter = (TextView) getChildAt(i);
            letter.setTypeface(null, letter.getText().toString().equals(text) ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public void onSectionIndexClickListener(SectionIndexClickListener listener) {
        this.listener = listener;
    }
}
