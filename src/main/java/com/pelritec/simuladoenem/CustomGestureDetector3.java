/*
 * Turns one-finger horizontal flings into navigation on CustomTestActivity's static state. A
 * leftward fling advances to the next question or, when the current index is the last one, shows
 * the shared dialog asking to hand in the custom test. A rightward fling steps back one question.
 * All thresholds match the other fling listeners: more than 150 px of horizontal travel and more
 * than 800 px/s of horizontal speed.
 */
package com.pelritec.simuladoenem;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class CustomGestureDetector3 extends GestureDetector.SimpleOnGestureListener {
    public CustomGestureDetector3() {}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
        if (e1 == null || e2 == null)
            return false;
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        } else {
            try {
                // Leftward means e1 is to the right of e2; e.g. a swipe from x 700 to x 500 at 900
                // px/s gives 200 > 150 and passes.
                if (e1.getX() - e2.getX() > 150 && Math.abs(velocityX) > 800) {
                    // The zero-based index equals size minus one only on the last question, e.g.
                    // index 44 of 45.
                    if(CustomTestActivity.manager.getIndex()==CustomTestActivity.manager.getTestSize()-1){
                        CustomTestActivity.dialogTitle.setText("Deseja finalizar o simulado?");
                        CustomTestActivity.dialogMessage.setText("Entregar a prova.");

                        // Yes closes the dialog before finishCustomTest runs. No only closes the
                        // dialog, leaving the user on the last question.
                        CustomTestActivity.btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomTestActivity.dialog.cancel();
                                CustomTestActivity.finishCustomTest();
                            }
                        });

                        CustomTestActivity.btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomTestActivity.dialog.cancel();
                            }
                        });
                        CustomTestActivity.dialog.show();
                    }else{
                        CustomTestActivity.nextQuestion();
                    }
                    return true;
                } else if (e2.getX() - e1.getX() > 150 && Math.abs(velocityX) > 800) {
                    CustomTestActivity.previousQuestion();
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
}
