package com.elnerio.api.internal.exceptions;

/**
 * The stage of a request that failed; its name is the message of the {@link ZoozException}.
 */
public enum ZoozErrorMessage {
    /**
     * Renaming a constant changes the message text that callers see.
     */
    request_parsing_error, network_error, response_parsing_error, IO_error
}
