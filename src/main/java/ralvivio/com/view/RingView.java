/*
 * Draws a score ring in which the full circle stands for maxCount. A green arc for count starts at
 * the top and runs clockwise, a red arc for count_error follows it, and the grey ring beneath
 * shows as the rest. The setters only store values, so refalsh must be called to redraw.
 */
package ralvivio.com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 成绩圆环: the whole ring is the total; green arc the right answers, red arc the wrong ones, the
 * grey rest not done.
 */
public class RingView extends View {

    /**
     * Number of right answers; with count_error and maxCount it sets the arc sizes, and none of
     * the three is checked against the others.
     */
    private int count;
    private int count_error;
    private int maxCount;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCount_error(int count_error) {
        this.count_error = count_error;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Redraws with the values stored by the setters, which do not redraw by themselves.
     */
    public void refalsh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is an eighth of the smaller side, and the oval is inset by half of it so the
        // thick line stays inside the view. For example, a 160×160 view gets a 20 px stroke and an
        // oval from 10 to 150.
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        // With maxCount 0 only the grey ring is drawn, which also avoids dividing by zero.
        if (maxCount > 0) {
            // For example, a total of 100 with 60 right and 10 wrong gives 216° of green from -90°
            // (twelve o'clock) and 36° of red after it, with grey for the remaining 108°.
            float right = 360f * count / maxCount;
            float wrong = 360f * count_error / maxCount;
            paint.setColor(Color.rgb(0x43, 0xA0, 0x47));
            canvas.drawArc(oval, -90, right, false, paint);
            paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
            canvas.drawArc(oval, -90 + right, wrong, false, paint);
        }
    }
}
