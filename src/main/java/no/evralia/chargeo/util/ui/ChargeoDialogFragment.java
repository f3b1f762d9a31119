/*
 * Base class for frameless dialog fragments. Subclasses supply a layout and bind their views in
 * findViews. Just before the first draw, the dialog window is centered, given a transparent
 * background and sized to the screen width minus a horizontal margin. onCreate sets the style,
 * which runs before onCreateView inflates the content. postShowKeyboard lets subclasses open the
 * soft keyboard for an edit field after a post to its view.
 */
package no.evralia.chargeo.util.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.glt.aquarius.utils.DisplayUtils;

public abstract class ChargeoDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        // Window setup runs on the first pre-draw pass only, because the listener removes itself;
        // returning true lets that draw go ahead.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Resources res = getResources();
                Window window = getDialog().getWindow();
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The margin is subtracted once in total, so with centering it is split across
                // both sides; the window keeps its current height.
                window.setLayout(res.getDisplayMetrics().widthPixels - DisplayUtils.dpToPixels(res, getHorizontalMarginInDp()), window.getAttributes().height);
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        findViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, 2131689676);
    }

    protected void postShowKeyboard(final EditText view) {
        // Posting to the view's queue defers showSoftInput until the work already running on the
        // UI thread has finished.
        view.post(() -> showKeyboardImplicit(view));
    }

    private void showKeyboardImplicit(EditText view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    protected abstract int getLayoutResource();
    protected abstract void findViews(View root);
    /**
     * Total horizontal margin in dp that is taken off the screen width; subclasses may override
     * it.
     */
    protected int getHorizontalMarginInDp() {
        return 20;
    }

}
