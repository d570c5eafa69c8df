package com.pelritec.simuladoenem;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CustomGestureDetector5 extends GestureDetector.SimpleOnGestureListener {
    //ESSA CLASSE EXTENDE SimpleOnGestureListener, ELA OUVE QUAISQUER MOVIMENTO
    //REALIZADO DENTRO DA TELA DA WEBVIEW, E CASO SE TRATE DE UM MOVIMENTO PARA
    //A DIREITA OU A ESQUERDA DO CELULAR ELE VAI TROCAR A QUESTÃO MOSTRADA NA TELA.
    //AQUI APENAS DETERMINA A QUAL FUNÇÃO DEVE SER CHAMADA QUANDO SE DETECTA
    //INTERAÇÃO DO USUÁRIO COM A WEBVIEW.
    public CustomGestureDetector5() {}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
        if (e1 == null || e2 == null)
            return false;
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        } else {
            try {
                // Leftward swipe of over 150 pixels at over 800 pixels per second goes forward.
                if (e1.getX() - e2.getX() > 150 && Math.abs(velocityX) > 800) {
                    ChallengeActivity.nextQuestion();
                    return true;
                } else if (e2.getX() - e1.getX() > 150 && Math.abs(velocityX) > 800) {
                    ChallengeActivity.previousQuestion();
                    return true;
                }
            } catch (Exception e) {
               // The error is printed and the fling still reports false, so the gesture is not
               // consumed.
               e.printStackTrace();
            }
        }
        return false;
    }
}
