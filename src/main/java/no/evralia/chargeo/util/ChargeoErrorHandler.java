/*
 * Turns an exception into a user-facing dialog on the given context. An
 * OutdatedProtocolVersionException gets an update prompt that cannot be dismissed by back press or
 * outside taps, and its button can open the server-supplied upgrade link. Every other exception is
 * turned into text by ErrorMessageResolver and shown in the shared error dialog from
 * DialogFactory.
 */
package no.evralia.chargeo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.glt.aquarius_http.exception.OutdatedProtocolVersionException;

import no.evralia.chargeo.R;

public class ChargeoErrorHandler {

    private final Context context;
    private final ErrorMessageResolver messageResolver;

    public ChargeoErrorHandler(Context context) {
        this.context = context;
        this.messageResolver = new ErrorMessageResolver(context);
    }

    public void handleError(Exception exception){
        if (exception instanceof OutdatedProtocolVersionException) {
            showForceUpdateDialog(((OutdatedProtocolVersionException) exception).getUpgradeURL());
        } else {
            DialogFactory.showErrorDialog(context, getErrorMessage(exception), null);
        }
    }

    private void showForceUpdateDialog(final String upgradeURL) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.error_app_update_title)
                .setMessage(R.string.error_app_update_description)
                .setCancelable(false);
        // Without an upgrade URL the positive button is a plain OK with no listener, so it only
        // closes the dialog; with one, tapping it opens the link.
        if (!TextUtils.isEmpty(upgradeURL)) {
            builder.setPositiveButton(R.string.error_app_update_positive_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openExternalURL(upgradeURL);
                }
            });
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it, usually a browser.
     */
    private void openExternalURL(String upgradeURL) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeURL));
        context.startActivity(browserIntent);
    }

    public String getErrorMessage(Exception e) {
        return messageResolver.getErrorMessage(e);
    }
}
