package com.pelritec.simuladoenem;

import android.content.Context;

/**
 * The object each question page reaches as "Android".
 */
public class JavaScriptInterface {
    Context context;

    public JavaScriptInterface(Context context) {
        this.context = context;
    }
}
