package no.evralia.chargeo.transport;

public enum TResultCode {

    /**
     * No error.
     */
    SUCCESS,

    /**
     * Some temporary error (e.g 3rd party service not available).
     */
    TEMPORARY_ERROR,

    /**
     * Permanent error (e.g, invalid request).
     * Indicates that the client should probably contact
     * support (call help desk, etc.).
     */
    PERMANENT_ERROR
}
