/*
 * Stand-in for the SpeedView gauge library, which is not served: a small working gauge. It holds
 * a speed from 0 to 100, speedTo animates it to a new value, and it draws the speed as an arc with
 * the number and the unit under it.
 */
package com.github.anastr.speedviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class SpeedView extends View {
    /**
     * The range is fixed at 0 to 100 in this stub, unlike the SpeedView library, which lets the
     * maximum speed be set.
     */
    private static final float MAX_SPEED = 100;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint speedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unitTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private ValueAnimator speedAnimator;
    private float speed;
    private String unit = "";

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        speedTextPaint.setTextAlign(Paint.Align.CENTER);
        unitTextPaint.setTextAlign(Paint.Align.CENTER);
        speedTextPaint.setTextSize(48 * getResources().getDisplayMetrics().density);
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        unitTextPaint.setTypeface(typeface);
    }

    public void setSpeedTextTypeface(Typeface typeface) {
        speedTextPaint.setTypeface(typeface);
    }

    public void setUnitTextColor(int color) {
        unitTextPaint.setColor(color);
    }

    public void setSpeedTextColor(int color) {
        speedTextPaint.setColor(color);
    }

    public void setUnitTextSize(float size) {
        unitTextPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The speed as a share of the gauge's range, from 0 to 1. */
    public float getOffsetSpeed() {
        return speed / MAX_SPEED;
    }

    /** This gauge never trembles, so the setting is not kept. */
    public void setWithTremble(boolean withTremble) {
    }

    public void speedTo(float newSpeed, long duration) {
        if (speedAnimator != null) {
            speedAnimator.cancel();
        }
        speedAnimator = ValueAnimator.ofFloat(speed, Math.max(0, Math.min(MAX_SPEED, newSpeed)));
        speedAnimator.setDuration(duration);
        speedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                speed = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        speedAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This stub draws only a grey track and a filled arc in the speed text colour, while the
        // library's SpeedView draws a speedometer with an indicator needle and tick marks.
        float stroke = getWidth() / 12f;
        arcBounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.LTGRAY);
        canvas.drawArc(arcBounds, 135, 270, false, arcPaint);
        arcPaint.setColor(speedTextPaint.getColor());
        canvas.drawArc(arcBounds, 135, 270 * getOffsetSpeed(), false, arcPaint);
        canvas.drawText(String.valueOf(Math.round(speed)), getWidth() / 2f, getHeight() / 2f, speedTextPaint);
        canvas.drawText(unit, getWidth() / 2f, getHeight() / 2f + unitTextPaint.getTextSize() * 1.5f, unitTextPaint);
    }
}
