/*
 * Maps exceptions from the HTTP layer to localized, user-readable messages. Top-level exception
 * types are checked first; a RequestExecutorException is unwrapped and its cause is classified as
 * a network or response failure. Anything unrecognized prints its stack trace and falls back to
 * the generic unknown-error text.
 */
package no.evralia.chargeo.util;

import android.content.Context;
import android.text.TextUtils;

import com.glt.aquarius_http.exception.InvalidResponseException;
import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.exception.ServerErrorException;
import com.glt.aquarius_http.exception.ServiceErrorException;
import com.glt.aquarius_http.exception.UnauthorizedException;
import com.glt.aquarius_http.exception.UnmarshalException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import no.evralia.chargeo.R;

public class ErrorMessageResolver {
    private final Context context;

    public ErrorMessageResolver(Context context) {
        this.context = context;
    }

    /**
     * The first matching instanceof branch wins, so reordering changes the message for any
     * exception that is an instance of more than one listed type.
     */
    public String getErrorMessage(Exception exception) {
        if (exception instanceof UnauthorizedException) {
            return getUnauthorizedErrorMessage();
        } else if (exception instanceof ServerErrorException) {
            return getServerErrorMessage();
        } else if (exception instanceof ServiceErrorException) {
            return getServiceErrorMessage((ServiceErrorException) exception);
        } else if (exception instanceof RequestExecutorException) {
            return getDisplayMessage(exception.getCause());
        } else {
            // Unrecognized exceptions only print their stack trace here; they still fall through
            // to the unknown-error message below.
            exception.printStackTrace();
        }
        return getUnknownErrorMessage();
    }

    private String getUnauthorizedErrorMessage() {
        return context.getString(R.string.error_unauthorized);
    }

    private String getServerErrorMessage() {
        return context.getString(R.string.error_server_error);
    }

    private String getServiceErrorMessage(ServiceErrorException serviceErrorException) {
        // A non-empty message from the service exception is shown to the user verbatim; a null or
        // empty one falls back to the unknown-error text.
        return !TextUtils.isEmpty(serviceErrorException.getMessage()) ? serviceErrorException.getMessage() : context.getString(R.string.unknown_error);
    }

    /**
     * Public so a cause can be classified directly; a null cause yields the unknown-error message.
     */
    public String getDisplayMessage(Throwable cause) {
        if (cause != null) {
            if (cause instanceof InvalidResponseException || cause instanceof UnmarshalException) {
                return getServerErrorMessage();
            } else if (cause instanceof UnknownHostException) {
                return getUnknownHostErrorMsg();
            } else if (cause instanceof SocketTimeoutException) {
                return getTimeoutErrorMsg();
            } else if (cause instanceof IOException) {
                return getIoErrorMsg();
            } else {
                cause.printStackTrace();
            }
        }
        return getUnknownErrorMessage();
    }

    private String getUnknownHostErrorMsg() {
        return context.getString(R.string.error_no_internet_connection);
    }

    private String getUnknownErrorMessage() {
        return context.getString(R.string.unknown_error);
    }

    private String getTimeoutErrorMsg() {
        return context.getString(R.string.error_timeout);
    }

    private String getIoErrorMsg() {
        return context.getString(R.string.io_error);
    }

}
