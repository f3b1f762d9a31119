/*
 * Thrown by the re-auth request as a request executor error with a fixed message when no refresh
 * token is stored.
 */
package no.evralia.chargeo.login.comm;

import com.glt.aquarius_http.exception.RequestExecutorException;

public class ReAuthException extends RequestExecutorException {

    public ReAuthException() {
        super("Could not re-authenticate");
    }

}
