/*
 * ErrorWatcher for InputFieldLayout views only: each hook throws IllegalArgumentException for any
 * other view type, and errors go to the layout's own error text.
 */
package no.evralia.chargeo.util.error;

import android.content.Context;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import no.evralia.chargeo.input.field.InputFieldLayout;

public class InputLayoutErrorWatcher extends ErrorWatcher {
	public InputLayoutErrorWatcher(Context context) {
		super(context);
	}

	@Override
	protected void addTextWatcher(View view) {
		if (!(view instanceof InputFieldLayout)) {
			throw new IllegalArgumentException("This error watcher only supports InputFieldLayout.");
		}
		InputFieldLayout layout = (InputFieldLayout) view;
		// The watcher goes on the layout itself, so an edit clears the error on this same layout.
		layout.addTextWatcher(new ErrorTextWatcher(layout));
	}

	@Override
	protected void addErrorToView(String errorMessage, View view) {
		if (!(view instanceof InputFieldLayout)) {
			throw new IllegalArgumentException("This error watcher only supports InputFieldLayout.");
		}
		errorMessage = errorMessage == null ? "" : errorMessage;
		((TextInputLayout) view).setError(errorMessage);
	}

	@Override
	public void clearError(View view) {
		if (!(view instanceof InputFieldLayout)) {
			throw new IllegalArgumentException("This error watcher only supports InputFieldLayout.");
		}
		((InputFieldLayout) view).setError(null);
	}
}
