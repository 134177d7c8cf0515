/*
 * Shows its text as a column of 12-character lines that scroll upward forever. onMeasure rebuilds
 * the line list from the current text. onDraw paints every line with its own paint, shifts the
 * lines by a growing offset and requests the next frame.
 */
package com.jalvivo.cloudpillow.gadget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class VerticalScrollTextView extends TextView {
    private float step = 0;
    private Paint mPaint = new Paint();
    private String text;
    private List<String> textList = new ArrayList<>();
    private float width;

    public VerticalScrollTextView(Context context) {
        super(context);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);

        // Only an exact width is accepted; wrap_content or unspecified widths throw.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }

        textList.clear();
        text = getText().toString();
        if (text == null | text.length() == 0) {
            return;
        }

        // split the text into lines of 12 characters
        StringBuilder line = null;
        // A 30-character text gives lines of 12, 12 and 6 characters. An exact multiple of 12 adds
        // no trailing partial line.
        for (int i = 0; i < text.length(); i++) {
            int offset = i % 12;
            if (offset == 0) {
                line = new StringBuilder();
            }
            if (offset <= 11) {
                line.append(text.charAt(i));
            }
            if (offset == 11) {
                textList.add(line.toString());
            }
        }
        if (text.length() % 12 != 0) {
            textList.add(line.toString());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (textList.size() == 0) {
            return;
        }
        mPaint.setTextSize(40);
        for (int i = 0; i < textList.size(); i++) {
            // The TextView's own drawing is skipped, so its text colour and size have no effect.
            // Line i starts (i+1)*40+30 px below the view height, which places it below the bottom
            // edge.
            canvas.drawText(textList.get(i), 0, (getHeight() + (1 + i) * mPaint.getTextSize()) - step + 30, mPaint);
        }
        // Invalidating from onDraw keeps the view redrawing every frame, with the lines moving up
        // 0.3 px each time.
        invalidate();
        step += 0.3f;
        // For a 200 px view with three lines, the offset resets at 320.
        if (step >= getHeight() + textList.size() * mPaint.getTextSize()) {
            step = 0;
        }
    }
}
