/*
 * Text view that re-picks its gravity after every layout pass from the number of laid-out lines:
 * centred for a single line, start-aligned once the text wraps.
 */
package com.priratra.globallibs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoAlignTextView extends AppCompatTextView {

    public AutoAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The line count is only known after super.onLayout has laid out the text; zero lines
        // (empty text) also counts as single and is centred.
        if (getLineCount() <= 1) {
            setGravity(Gravity.CENTER); // 单行文本居中
        } else {
            setGravity(Gravity.START); // 多行文本靠左
        }
    }
}
