package com.elnerio.api.internal.exceptions;

/**
 * Thrown by the Controller when a request cannot be built, sent or read. getMessage() gives the
 * name of the failed stage, for example "network_error"; the underlying exception is the cause.
 */
public class ZoozException extends Exception {

    public ZoozException(ZoozErrorMessage errorMessage) {
        super(errorMessage.name());
    }

    public void setException(Exception exception) {
        // initCause works once only: a second call, or a call on an exception whose cause is
        // already set, throws IllegalStateException.
        initCause(exception);
    }
}
