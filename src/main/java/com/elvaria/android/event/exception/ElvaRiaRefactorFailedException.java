/*
 * Unchecked exception that wraps a message, a cause or both, so callers need not declare it.
 */
package com.elvaria.android.event.exception;

public class ElvaRiaRefactorFailedException extends RuntimeException {
    public ElvaRiaRefactorFailedException(String detailMessage) {
        super(detailMessage);
    }

    public ElvaRiaRefactorFailedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ElvaRiaRefactorFailedException(Throwable throwable) {
        super(throwable);
    }
}
