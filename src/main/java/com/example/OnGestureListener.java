package com.example;

/**
 * Gesture callbacks; onDrag gives the change since the previous event, not a running total.
 */
public interface OnGestureListener {
    /**
     * 快速滑动时回调
     *
     * @param vX
     *            X轴的速度
     * @param vY
     *            Y轴的速度
     */
    void onFling(float startX, float startY, float vX, float vY);

    /**
     * 拖动时回调
     *
     * @param dx
     *            在X轴上的移动增量
     * @param dy
     *            在Y轴上的移动增量
     */
    void onDrag(float dx, float dy);

    void onScale(float scaleFactor, float focusX, float focusY);
}
