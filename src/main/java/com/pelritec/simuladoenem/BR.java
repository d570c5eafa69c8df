/*
 * Holds a single constant, _all, set to zero, and an empty public constructor.
 */
package com.pelritec.simuladoenem;

public class BR {
    public static final int _all = 0;

    public BR() {
    }
}
