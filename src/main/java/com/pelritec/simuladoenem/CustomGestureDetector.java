/*
 * Turns one-finger horizontal flings into navigation on TestActivity's static state. A leftward
 * fling moves to the next question or, on the last question, reuses TestActivity's shared yes/no
 * dialog to offer handing in the test. A rightward fling goes back one question. The listener
 * keeps no state of its own and relies on TestActivity having set its static manager, dialog,
 * labels and buttons before any fling arrives.
 */
package com.pelritec.simuladoenem;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener{
    public CustomGestureDetector() {}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
        if (e1 == null || e2 == null)
            return false;
        // Multi-touch gestures are reported as not handled, so only a single-finger swipe
        // navigates.
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        } else {
            try {
                // A leftward swipe needs the start x to exceed the end x by more than 150 px and a
                // horizontal speed above 800 px/s, e.g. x 600 to 400 at -1200 px/s gives 200 and
                // 1200.
                if (e1.getX() - e2.getX() > 150 && Math.abs(velocityX) > 800) {

                    // The index is zero-based, so size minus one is the last question.
                    if(TestActivity.manager.getIndex()==TestActivity.manager.getTestSize()-1){
                        TestActivity.dialogTitle.setText("Deseja finalizar o simulado?");
                        TestActivity.dialogMessage.setText("Entregar a prova.");

                        // Both listeners are set here, each time, so the shared dialog's buttons
                        // end the test rather than keep whatever action they had before.
                        TestActivity.btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TestActivity.dialog.cancel();
                                TestActivity.finishTest();
                            }
                        });

                        TestActivity.btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TestActivity.dialog.cancel();
                            }
                        });
                        TestActivity.dialog.show();
                    }else{
                        TestActivity.nextQuestion();
                    }
                    return true;
                } else if (e2.getX() - e1.getX() > 150 && Math.abs(velocityX) > 800) {
                    TestActivity.previousQuestion();
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
}
