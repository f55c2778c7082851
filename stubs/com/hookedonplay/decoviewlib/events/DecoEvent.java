/*
 * Stand-in for DecoView's DecoEvent: a show event, or a move of the series at an index to a
 * position, run after a delay, with a listener told when it starts and ends.
 */
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {
    public enum EventType {EVENT_MOVE, EVENT_SHOW}

    public interface ExecuteEventListener {
        void onEventStart(DecoEvent event);

        void onEventEnd(DecoEvent event);
    }

    private EventType eventType = EventType.EVENT_MOVE;
    private boolean show;
    private float position;
    private int index;
    private long delay;
    private ExecuteEventListener listener;

    public EventType getEventType() {
        return eventType;
    }

    public boolean isShow() {
        return show;
    }

    public float getPosition() {
        return position;
    }

    public int getIndex() {
        return index;
    }

    public long getDelay() {
        return delay;
    }

    public ExecuteEventListener getListener() {
        return listener;
    }

    public static class Builder {
        private final DecoEvent event = new DecoEvent();

        public Builder(float position) {
            event.position = position;
        }

        public Builder(EventType eventType, boolean show) {
            event.eventType = eventType;
            event.show = show;
        }

        public Builder setIndex(int index) {
            event.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            event.delay = delay;
            return this;
        }

        /** Events take effect at once here, so the duration is not kept. */
        public Builder setDuration(long duration) {
            return this;
        }

        public Builder setListener(ExecuteEventListener listener) {
            event.listener = listener;
            return this;
        }

        public DecoEvent build() {
            return event;
        }
    }
}
