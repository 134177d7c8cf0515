/*
 * Stands in for AigeStudio's WheelPicker (com.aigestudio.wheelpicker), which no registry here serves:
 * a vertical wheel of text items. Items come from setData or the layout's app:wheel_data array; a
 * vertical drag moves the selection and tells the listener when the finger lifts.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE_ITEM_COUNT = 5;
    private List data = new ArrayList();
    private int selected;
    private int downSelected;
    private float downY, dragY;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        // Only app:wheel_data is read here, while the library also reads other attributes, such as
        // the selected position and the text colours.
        int attr = getResources().getIdentifier("wheel_data", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            CharSequence[] items = a.getTextArray(0);
            a.recycle();
            if (items != null) {
                List<String> list = new ArrayList<>();
                for (CharSequence item : items) list.add(item.toString());
                data = list;
            }
        }
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        selected = downSelected = Math.max(0, Math.min(selected, this.data.size() - 1));
        invalidate();
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        selected = downSelected = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEM_COUNT : paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (paint.getTextSize() * 2 * VISIBLE_ITEM_COUNT), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        // what is left of the drag once whole items have moved the selection
        float shift = dragY + (selected - downSelected) * h;
        float center = getHeight() / 2f + shift - (paint.descent() + paint.ascent()) / 2;
        for (int i = -VISIBLE_ITEM_COUNT / 2 - 1; i <= VISIBLE_ITEM_COUNT / 2 + 1; i++) {
            int p = selected + i;
            if (p < 0 || p >= data.size()) continue;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(p)), getWidth() / 2f, center + i * h, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, getHeight() / 2f - h / 2, getWidth(), getHeight() / 2f - h / 2, paint);
        canvas.drawLine(0, getHeight() / 2f + h / 2, getWidth(), getHeight() / 2f + h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = event.getY();
                downSelected = selected;
                dragY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The selection follows the finger one whole item at a time and stays where the
                // finger lifts. There is no fling or settling scroll here, unlike the library,
                // whose wheel runs on after a fling and reports the item once it stops.
                dragY = event.getY() - downY;
                // dragging up brings the later items to the middle
                selected = Math.max(0, Math.min(downSelected - Math.round(dragY / itemHeight()), data.size() - 1));
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) break;
            case MotionEvent.ACTION_CANCEL:
                dragY = 0;
                boolean moved = selected != downSelected;
                downSelected = selected;
                invalidate();
                if (moved && listener != null)
                    listener.onItemSelected(this, data.get(selected), selected);
                break;
        }
        return true;
    }
}
