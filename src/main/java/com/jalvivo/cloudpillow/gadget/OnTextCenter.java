/*
 * Draws the progress value followed by a percent sign, centred inside a circular ArcProgress, in
 * the colour and size set at construction.
 */
package com.jalvivo.cloudpillow.gadget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.czp.library.ArcProgress;
import com.jalvivo.cloudpillow.app.MyApplication;

//圆形进图条显示的字符串
public class OnTextCenter implements ArcProgress.OnCenterDraw {
    private int textColor = Color.WHITE;
    /**
     * The default size is a thirtieth of MyApplication.pixelWidth, read when the object is built;
     * for example, 36 px for a width of 1080.
     */
    private int textSize = MyApplication.pixelWidth/30;

    public OnTextCenter(){
    }

    public OnTextCenter(int textColor, int textSize) {
        this.textColor = textColor;
        this.textSize = textSize;
    }

    //写text的位置
    @Override
    public void draw(Canvas canvas, RectF rectF, float centerX, float centerY,
                     float radius, int progress) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(35);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        String text = String.valueOf(progress) + "%";
        canvas.drawText(text, centerX - paint.measureText(text) / 2,
                centerY - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
