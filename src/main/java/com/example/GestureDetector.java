/*
 * Contract for a touch-gesture source that consumes MotionEvents, reports whether a scale gesture
 * is in progress, and forwards gestures to an OnGestureListener.
 */
package com.example;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent event);

    /**
     * 判断是否正在缩放
     */
    boolean isScaling();

    /**
     * 设置OnGestureListener
     *
     */
    void setOnGestureListener(OnGestureListener listener);
}
