/*
 * Draws a stroked arc that starts at the top and sweeps clockwise through 360 * progress / 100
 * degrees. It animates progress toward a target over one second and redraws on every animator
 * frame.
 */
package zalrania.net.vpn.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The round progress of the main screen: an arc of progress/100 of a circle in one colour. */
public class CircleProgressBar extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();
    public float progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Six density-independent pixels, e.g. 18 px on a 3.0-density screen.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.RED);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgressWithAnimation(float target) {
        // The animation starts from the current progress value, e.g. from 40 to a target of 75.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(1000L);
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the whole stroke inside the view bounds.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is twelve o'clock; progress 25 sweeps 90 degrees, ending at three o'clock.
        canvas.drawArc(oval, -90F, 360F * progress / 100F, false, paint);
    }
}
