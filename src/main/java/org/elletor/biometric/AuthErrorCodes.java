/*
 * Integer codes grouping authentication failures by whether they can be recovered from.
 */
package org.elletor.biometric;

public class AuthErrorCodes {
    public static final int CANNOT_RECOGNIZE_ERROR = 456;
    public static final int RECOVERABLE_ERROR = 843;
    public static final int NON_RECOVERABLE_ERROR = 566;
}
