package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TBaseResponse implements Serializable {
    /**
     * Error description in english based upon the error code. This can be shown to the user without translation
     */
    public String errorMessage;


    /**
     * Machine-readable counterpart to errorMessage; either may be null on success.
     */
    public String errorCode;
    /**
     * Defaults to SUCCESS, so a response built without setting this field reports success.
     */
    public TResultCode resultCode = TResultCode.SUCCESS;
}
