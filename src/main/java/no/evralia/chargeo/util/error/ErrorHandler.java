/*
 * Turns an exception into a dialog for the user, chosen by exception type. Authorization failures
 * show a message whose button logs the user out. An outdated protocol shows an update prompt that
 * cannot be cancelled, and anything else shows a plain error dialog that can run a caller's action
 * when dismissed. Message text comes from an ErrorMessageResolver built on the same context, and
 * if showing a dialog throws, both that failure and the original exception go to Crashlytics
 * instead of propagating.
 */
package no.evralia.chargeo.util.error;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.glt.aquarius_http.exception.OutdatedProtocolVersionException;
import com.glt.aquarius_http.exception.UnauthorizedException;

import no.evralia.chargeo.R;
import no.evralia.chargeo.login.comm.ReAuthException;
import no.evralia.chargeo.util.Action;
import no.evralia.chargeo.util.DialogFactory;
import no.evralia.chargeo.util.ErrorMessageResolver;
import no.evralia.chargeo.util.LogoutManager;

public class ErrorHandler {
    private final Context context;
    private final ErrorMessageResolver messageResolver;

    public ErrorHandler(Context context) {
        this.context = context;
        messageResolver = new ErrorMessageResolver(context);
    }

    /**
     * Both the HTTP layer's UnauthorizedException and ReAuthException count as an authorization
     * failure.
     */
    public static boolean isUnauthorized(Exception exception) {
        return exception instanceof UnauthorizedException || exception instanceof ReAuthException;
    }

    private boolean isOutdatedProtocol(Exception exception) {
        return exception instanceof OutdatedProtocolVersionException;
    }

    /**
     * With no finish action the generic error dialog's listener is null, so dismissing it does
     * nothing extra.
     */
    public void handleError(final Exception exception) {
        handleError(exception, null);
    }

    public void handleError(final Exception exception, Action finishAction) {
        Log.w("ErrorHandler", "Handling error: " + exception.toString());

        try {
            if (isUnauthorized(exception)) {
                showUnauthorizedDialog(getErrorMessage(exception));
            } else if (isOutdatedProtocol(exception)) {
                showForceUpdateDialog(((OutdatedProtocolVersionException) exception).getUpgradeURL());
            } else {
                OnClickListener listener = createErrorDismissListener(finishAction);
                DialogFactory.showErrorDialog(context, getErrorMessage(exception), listener);
            }
        } catch (final Exception uhOh) {
            Crashlytics.log(Log.ERROR, "ErrorHandler", "Error-handling failed:");
            Crashlytics.logException(uhOh);
            Crashlytics.log("Exception we tried to handle");
            Crashlytics.logException(exception);
        }
    }

    private OnClickListener createErrorDismissListener(final Action finishAction) {
        // A null action yields a null listener, which is passed to DialogFactory as is.
        return finishAction != null
                ? new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAction.execute();
            }
        } : null;
    }

    private void showUnauthorizedDialog(String errorMessage) {
        DialogFactory.showErrorDialog(context, errorMessage, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logout runs only when the user presses the dialog button, not when the dialog
                // appears.
                LogoutManager.onUnauthorized(context);
            }
        });
    }

    private void showForceUpdateDialog(final String upgradeURL) {
        Builder builder = new Builder(context);

        // Not cancelable, so the back key or a tap outside cannot dismiss it; the positive button
        // is the only way out.
        builder.setTitle(R.string.update_required)
                .setMessage(R.string.force_system_update)
                .setCancelable(false);

        // Without an upgrade URL there is nothing to open, so the button only closes the dialog.
        if (!TextUtils.isEmpty(upgradeURL)) {
            builder.setPositiveButton(R.string.confirm_go_to_updates, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openExternalURL(upgradeURL);
                }
            });
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void openExternalURL(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    private String getErrorMessage(Exception exception) {
        return messageResolver.getErrorMessage(exception);
    }
}
