package com.pelritec.simuladoenem;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CustomGestureDetector4 extends GestureDetector.SimpleOnGestureListener {
    public CustomGestureDetector4() {}

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
        //ESSA CLASSE EXTENDE SimpleOnGestureListener, ELA OUVE QUAISQUER MOVIMENTO
        //REALIZADO DENTRO DA TELA DA WEBVIEW, E CASO SE TRATE DE UM MOVIMENTO PARA
        //A DIREITA OU A ESQUERDA DO CELULAR ELE VAI TROCAR A QUESTÃO MOSTRADA NA TELA.
        //AQUI APENAS DETERMINA A QUAL FUNÇÃO DEVE SER CHAMADA QUANDO SE DETECTA
        //INTERAÇÃO DO USUÁRIO COM A WEBVIEW.

        if (e1 == null || e2 == null)
            return false;
        // Two-finger gestures such as a pinch never change the question.
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        } else {
            try {
                // Both distance over 150 pixels and speed over 800 pixels per second are needed.
                // Any other fling returns false.
                if (e1.getX() - e2.getX() > 150 && Math.abs(velocityX) > 800) {
                    FavoriteTestActivity.nextQuestion();
                    return true;
                } else if (e2.getX() - e1.getX() > 150 && Math.abs(velocityX) > 800) {
                    FavoriteTestActivity.previousQuestion();
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
}
