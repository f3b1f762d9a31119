/*
 * Builds and shows the app's AlertDialogs, all themed with AppTheme_Dialog: error, plain message,
 * yes/no, cancel/retry, and several inspection prompts. The show methods display the dialog at
 * once, while the create methods return it so the caller decides when to show it. Caller listeners
 * go to the positive button; every negative button has no listener, so it only dismisses.
 */
package no.evralia.chargeo.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import no.evralia.chargeo.R;
import no.evralia.chargeo.inspection.facility_deviation.AttachmentDialogCallback;
import no.evralia.chargeo.inspection.facility_deviation.AttachmentPickerDialog;

public class DialogFactory {

    /**
     * Nothing is shown when the context is an Activity that is finishing, or when the context is
     * null; the other show methods use the context without these checks.
     */
    public static void showErrorDialog(Context context, String message, DialogInterface.OnClickListener posButtonListener) {
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
                return; // for safety reasons we don't display anything when parent activity isn't active anymore
        }
        if (context != null) {
            createErrorDialog(context, message, posButtonListener).show();
        }
    }

    /**
     * Not cancelable, so back press and outside taps do not close it; only the OK button does,
     * running posButtonListener if one is given.
     */
    private static AlertDialog createErrorDialog(Context context, String message, DialogInterface.OnClickListener posButtonListener) {
        return new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                .setTitle(context.getString(R.string.error_title))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.button_ok), posButtonListener)
                .setCancelable(false)
                .create();
    }

    /**
     * Passes a null title, so the message dialog appears without a title.
     */
    public static void showCreditCardRegisteredDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        showMessageDialog(context, null, message, listener);
    }

    public static void showMessageDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        createMessageDialog(context, title, message, listener).show();
    }

    /**
     * Null or empty titles are skipped so no empty title is set; like the error dialog it is
     * non-cancelable and closes only through its single OK button.
     */
    private static AlertDialog createMessageDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.ok_button), listener);
        builder.setCancelable(false);
        return builder.create();
    }
    //for momentary dialogs - do not use for errors which need user acknowledgement by click on OK
    public static void showCancelableMessageDialog(Context context, String title, String message) {
        // The builder-made dialog is non-cancelable; setting cancelable on the created dialog
        // afterwards overrides that, so back press and outside taps can dismiss it.
        AlertDialog alertDialog = createMessageDialog(context, title, message, null);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    public static void showDeleteCreditCardDialog(Context context, DialogInterface.OnClickListener listener) {
        showYesNoDialog(context, context.getString(R.string.register_credit_card_yes_no_dialog_message), listener);
    }

    /**
     * Overload without a title; delegates with a null title, which createYesNoDialog omits.
     */
    public static void showYesNoDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        createYesNoDialog(context, null, message, listener).show();
    }

    public static void showYesNoDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        createYesNoDialog(context, title, message, listener).show();
    }

    /**
     * Only the yes button gets the listener; no simply dismisses. The builder's default
     * cancelability is kept, so back press also closes it without calling the listener.
     */
    private static AlertDialog createYesNoDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
        if (!TextUtils.isEmpty(title)) {
            dialogBuilder.setTitle(title);
        }
        dialogBuilder.setMessage(message);
        dialogBuilder.setNegativeButton(context.getString(R.string.no_button), null);
        dialogBuilder.setPositiveButton(context.getString(R.string.yes_button), listener);
        return dialogBuilder.create();
    }

    public static void showCancelRetryDialog(Context context, String message, DialogInterface.OnClickListener retryListener) {
        createCancelRetryDialog(context, message, retryListener).show();
    }

    /**
     * Retry runs retryListener; cancel and back press only close the dialog, so a caller wanting
     * work on cancel must arrange it elsewhere.
     */
    private static AlertDialog createCancelRetryDialog(Context context, String message, DialogInterface.OnClickListener retryListener) {
        return new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                .setMessage(message)
                .setNegativeButton(context.getString(R.string.cancel), null)
                .setPositiveButton(context.getString(R.string.retry_button), retryListener)
                .create();
    }

    /**
     * Returned unshown; the negative button dismisses without a callback and only the positive
     * button submits.
     */
    public static AlertDialog createSubmitInspectionReportDialog(Context context, String title, String message, DialogInterface.OnClickListener submitActionListener) {
        return new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(context.getString(R.string.submit_inspection_report_dialog_negative_button_text), null)
                .setPositiveButton(context.getString(R.string.submit_inspection_report_dialog_positive_button_text), submitActionListener)
                .create();
    }

    public static AlertDialog createInspectionContinuationDialog(Context context, String title, String message, DialogInterface.OnClickListener continueActionListener) {
        return new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(context.getString(R.string.inspection_continuation_dialog_negative_button_text), null)
                .setPositiveButton(context.getString(R.string.inspection_continuation_dialog_positive_button_text), continueActionListener)
                .create();
    }

    /**
     * AttachmentPickerDialog acts as the builder here; setCallback has to return it for the
     * chained setCancelable and create calls, and the resulting dialog is cancelable.
     */
    public static AlertDialog createAttachmentPickerDialog(Context context, AttachmentDialogCallback callback) {
        return new AttachmentPickerDialog(context, R.style.AppTheme_Dialog)
                .setCallback(callback)
                .setCancelable(true).create();
    }

    /**
     * The negative label reuses the inspection-report dialog's negative text, while the positive
     * label is supplied by the caller as continueText.
     */
    public static AlertDialog createAbortContinueDialog(Context context, String title, String message, String continueText, DialogInterface.OnClickListener continueActionListener) {
        return new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(context.getString(R.string.submit_inspection_report_dialog_negative_button_text), null)
                .setPositiveButton(continueText, continueActionListener)
                .create();
    }
}
