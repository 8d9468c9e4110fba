/*
 * One reply with two ends: callback carries a result, and error carries a failure.
 */
package com.valdevia.global;

/**
 * An answer handed back to a caller (a page's script): the result, or the error.
 */
public interface Callback<T> {
    void callback(T result);

    void error(Throwable throwable, boolean isCallbackError);
}
