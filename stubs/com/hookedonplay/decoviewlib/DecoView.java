/*
 * Stand-in for the DecoView arc chart library, which is not served: a small working chart. It
 * keeps the series it is given, draws each visible one as an arc from its range's start to its
 * position, and runs each event after its delay: a show event reveals the series, a move event
 * sets the position of the series at the event's index.
 */
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {
    private final List<SeriesItem> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int totalAngle = 360;
    private int rotateAngle = 0;

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void deleteAll() {
        series.clear();
        invalidate();
    }

    public void configureAngles(int totalAngle, int rotateAngle) {
        this.totalAngle = totalAngle;
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    /** Returns the index that events use to name this series. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    public void addEvent(final DecoEvent event) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event.getListener() != null) {
                    event.getListener().onEventStart(event);
                }
                if (event.getEventType() == DecoEvent.EventType.EVENT_SHOW) {
                    for (SeriesItem item : series) {
                        item.setVisible(event.isShow());
                    }
                } else if (event.getIndex() < series.size()) {
                    series.get(event.getIndex()).setPosition(event.getPosition());
                }
                invalidate();
                if (event.getListener() != null) {
                    event.getListener().onEventEnd(event);
                }
            }
        }, event.getDelay());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (SeriesItem item : series) {
            if (!item.isVisible()) {
                continue;
            }
            float inset = item.getLineWidth() / 2;
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            paint.setColor(item.getColor());
            paint.setStrokeWidth(item.getLineWidth());
            float share = (item.getPosition() - item.getMin()) / (item.getMax() - item.getMin());
            canvas.drawArc(bounds, rotateAngle - 90, totalAngle * share, false, paint);
        }
    }
}
