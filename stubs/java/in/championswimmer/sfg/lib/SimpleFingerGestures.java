// Stand-in for the SimpleFingerGestures library (not served): tells swipes, pinches and double taps from touch events.
package in.championswimmer.sfg.lib;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SimpleFingerGestures implements View.OnTouchListener {
    private static final String TAG = "SimpleFingerGestures";
    private static final float SWIPE_MIN = 100;      // px the first finger must travel for a swipe
    private static final float PINCH_MIN = 60;       // px the gap between two fingers must change by
    private static final long DOUBLE_TAP_MS = 300;   // longest pause between two taps

    public interface OnFingerGestureListener {
        boolean onSwipeUp(int fingers, long gestureDuration, double gestureDistance);

        boolean onSwipeDown(int fingers, long gestureDuration, double gestureDistance);

        boolean onSwipeLeft(int fingers, long gestureDuration, double gestureDistance);

        boolean onSwipeRight(int fingers, long gestureDuration, double gestureDistance);

        boolean onPinch(int fingers, long gestureDuration, double gestureDistance);

        boolean onUnpinch(int fingers, long gestureDuration, double gestureDistance);

        boolean onDoubleTap(int fingers);
    }

    private boolean debug;
    private boolean consumeTouchEvents;
    private OnFingerGestureListener listener;
    private int fingers, firstId;
    private long startTime, lastTapTime;
    private float startX, startY, lastX, lastY, startGap, endGap;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setConsumeTouchEvents(boolean consumeTouchEvents) {
        this.consumeTouchEvents = consumeTouchEvents;
    }

    public void setOnFingerGestureListener(OnFingerGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                fingers = 1;
                firstId = event.getPointerId(0);
                startTime = event.getEventTime();
                startX = lastX = event.getX();
                startY = lastY = event.getY();
                startGap = endGap = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                fingers = Math.max(fingers, event.getPointerCount());
                if (event.getPointerCount() == 2) startGap = endGap = gap(event);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_UP:
                int i = event.findPointerIndex(firstId);
                if (i >= 0) {
                    lastX = event.getX(i);
                    lastY = event.getY(i);
                }
                if (event.getPointerCount() == 2) endGap = gap(event);
                break;
            case MotionEvent.ACTION_UP:
                if (event.getPointerId(0) == firstId) {
                    lastX = event.getX();
                    lastY = event.getY();
                }
                finish(event.getEventTime());
                break;
        }
        return consumeTouchEvents;
    }

    private void finish(long upTime) {
        long duration = upTime - startTime;
        float dx = lastX - startX;
        float dy = lastY - startY;
        double distance = Math.hypot(dx, dy);
        if (fingers == 2 && Math.abs(endGap - startGap) > PINCH_MIN) {
            double change = Math.abs(endGap - startGap);
            log(endGap < startGap ? "pinch" : "unpinch", change);
            if (endGap < startGap) listener.onPinch(fingers, duration, change);
            else listener.onUnpinch(fingers, duration, change);
        } else if (distance > SWIPE_MIN) {
            // the dominant direction wins; left and up move towards smaller x and y
            if (Math.abs(dx) > Math.abs(dy)) {
                log(dx < 0 ? "swipe left" : "swipe right", distance);
                if (dx < 0) listener.onSwipeLeft(fingers, duration, distance);
                else listener.onSwipeRight(fingers, duration, distance);
            } else {
                log(dy < 0 ? "swipe up" : "swipe down", distance);
                if (dy < 0) listener.onSwipeUp(fingers, duration, distance);
                else listener.onSwipeDown(fingers, duration, distance);
            }
        } else if (lastTapTime != 0 && startTime - lastTapTime <= DOUBLE_TAP_MS) {
            log("double tap", 0);
            lastTapTime = 0;
            listener.onDoubleTap(fingers);
        } else {
            lastTapTime = upTime;
        }
    }

    private static float gap(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void log(String gesture, double distance) {
        if (debug) Log.d(TAG, gesture + " fingers=" + fingers + " distance=" + distance);
    }
}
