package com.cyroza.MoneyBoxFree.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch listener that calls onSwipeRight when a fling goes mostly to the right, far and fast
 * enough.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;
    private View touchedView;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling whose down event went to another handler arrives without it: no swipe.
                if (e1 == null) {
                    return false;
                }
                // Over a list, a fling that starts on a row slides that row.
                if (touchedView instanceof RecyclerView && ((RecyclerView) touchedView).findChildViewUnder(e1.getX(), e1.getY()) != null) {
                    return false;
                }
                float distanceX = e2.getX() - e1.getX();
                float distanceY = e2.getY() - e1.getY();
                if (Math.abs(distanceX) > Math.abs(distanceY) && distanceX > SWIPE_DISTANCE_THRESHOLD
                        && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    onSwipeRight();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchedView = v;
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }
}
