/*
 * Gives other classes shared string keys, so they do not repeat the literals.
 */
package com.pelritec.simuladoenem;

/**
 * Constants for preferences
 */
public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
