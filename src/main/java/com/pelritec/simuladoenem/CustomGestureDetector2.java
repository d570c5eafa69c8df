/*
 * Maps one-finger horizontal flings to RandomQuesitonActivity. A rightward fling calls
 * previousQuestion and a leftward one calls nextQuestion, each needing more than 150 px of travel
 * and over 800 px/s of horizontal speed. Multi-touch, a missing event or a weaker fling returns
 * false.
 */
package com.pelritec.simuladoenem;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CustomGestureDetector2 extends GestureDetector.SimpleOnGestureListener{
    public CustomGestureDetector2() {}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
        if (e1 == null || e2 == null)
            return false;
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        } else {
            try {
                if (e2.getX() - e1.getX() > 150 && Math.abs(velocityX) > 800) {
                    RandomQuesitonActivity.previousQuestion();
                    return true;
                } else if (e1.getX() - e2.getX() > 150 && Math.abs(velocityX) > 800) {
                    RandomQuesitonActivity.nextQuestion();
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
}
