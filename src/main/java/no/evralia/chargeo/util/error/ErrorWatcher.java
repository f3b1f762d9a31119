/*
 * Tracks views that can show inline validation errors. watch registers a view and asks the
 * subclass to attach a text watcher to it, setError shows a message only on views registered that
 * way, and typing in a watched view clears its error through ErrorTextWatcher. Subclasses decide
 * how the watcher is attached and how errors are shown and cleared.
 */
package no.evralia.chargeo.util.error;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;

public abstract class ErrorWatcher {
	protected final Context context;
	private final ArrayList<View> watchedViews;

	public ErrorWatcher(Context context) {
		this.context = context;
		this.watchedViews = new ArrayList<>();
	}

	public void watch(View view) {
		addTextWatcher(view);
		watchedViews.add(view);
	}

	public void setError(View view, String errorMessage) {
		// Matching is by reference; a view that was never watched is ignored without error.
		if (findMatchingView(view) != null) {
			addErrorToView(errorMessage, view);
		}
	}

	private View findMatchingView(View view) {
		for (View viewInWatchedList : watchedViews) {
			if (viewInWatchedList == view) {
				return viewInWatchedList;
			}
		}
		return null;
	}
	protected abstract void addErrorToView(String errorMessage, View view);

	protected abstract void addTextWatcher(View view);

	public abstract void clearError(View view);

	protected class ErrorTextWatcher implements TextWatcher {

		private final View view;

		protected ErrorTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			clearError(view);
		}

		@Override
		public void afterTextChanged(Editable text) {
		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count,
									  int after) {
		}
	}
}
