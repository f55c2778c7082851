/*
 * Stand-in for the ShapeRipple library, which is not served: a small working ripple. While it
 * runs, a circle grows from the middle of the view, or from a random point, and fades; each new
 * ripple takes a random colour when asked to.
 */
package com.rodolfonavalon.shaperipplelibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rodolfonavalon.shaperipplelibrary.model.Circle;

import java.util.Random;

public class ShapeRipple extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private ValueAnimator rippleAnimator;
    private boolean randomColor;
    private boolean randomPosition;
    private float centerX = -1;
    private float centerY = -1;
    private float fraction;

    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.CYAN);
    }

    /** The circle is the only shape drawn here. */
    public void setRippleShape(Circle shape) {
    }

    public void setEnableRandomColor(boolean enableRandomColor) {
        randomColor = enableRandomColor;
    }

    public void setEnableRandomPosition(boolean enableRandomPosition) {
        randomPosition = enableRandomPosition;
    }

    public void startRipple() {
        stopRipple();
        rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleAnimator.setDuration(1000);
        rippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rippleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                nextRipple();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                nextRipple();
            }
        });
        rippleAnimator.start();
    }

    public void stopRipple() {
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            rippleAnimator = null;
        }
        fraction = 0;
        invalidate();
    }

    private void nextRipple() {
        if (randomColor) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
        }
        centerX = randomPosition ? random.nextFloat() * getWidth() : getWidth() / 2f;
        centerY = randomPosition ? random.nextFloat() * getHeight() : getHeight() / 2f;
    }

    /**
     * This stub draws only one ripple at a time, while the ShapeRipple library keeps several rings
     * spreading from the view at once.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (rippleAnimator == null) {
            return;
        }
        paint.setAlpha((int) (255 * (1 - fraction)));
        canvas.drawCircle(centerX, centerY, fraction * Math.max(getWidth(), getHeight()) / 2, paint);
    }
}
