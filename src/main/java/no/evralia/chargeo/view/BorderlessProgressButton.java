/*
 * Compound view that wraps a button and a progress bar inflated from a layout. Clicks, enabled
 * state and text are forwarded to the inner button. showProgress toggles the progress bar and,
 * unless told otherwise, disables the button while it shows. Construction runs init: it inflates
 * the layout, binds the children, remembers the root's layout transition, then applies XML text
 * and color attributes and a Roboto Medium typeface from assets. The stored transition lets
 * animateLayoutChanges turn animation off and back on.
 */
package no.evralia.chargeo.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import no.evralia.chargeo.R;

public class BorderlessProgressButton extends LinearLayout {

    private Button button;
    private ProgressBar progressBar;
    private ViewGroup rootView;
    private LayoutTransition layoutTransition;

    public BorderlessProgressButton(Context context) {
        super(context);
        init(context, null);
    }

    public BorderlessProgressButton(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    public BorderlessProgressButton(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        init(context, set);
    }

    /**
     * bindViews must run before the text and typeface steps, because those write to the bound
     * button; the transition is also read from rootView after binding.
     */
    private void init(Context context, AttributeSet attributeSet) {
        inflateLayout(context);
        bindViews();
        setLayoutTransition();

        if (attributeSet !=  null) {
            applyTextAttributes(context, attributeSet);
        }

        applyRobotoMedium(context);
    }

    private void setLayoutTransition() {
        // Keeps the inflated layout's transition so it can be restored after
        // animateLayoutChanges(false) has cleared it.
        layoutTransition = rootView.getLayoutTransition();
    }

    /**
     * Protected, so subclasses may inflate another layout, but it must still contain the three ids
     * that bindViews looks up.
     */
    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(2131427451, this, true);
    }

    protected void bindViews() {
        rootView = findViewById(R.id.progress_button_root);
        button = findViewById(R.id.progress_button_button);
        progressBar = findViewById(R.id.progress_button_progress);
    }

    private void applyTextAttributes(Context context, AttributeSet attributeSet) {
        // Indices 0 and 1 are positions in the ProgressButton styleable, read as text and as text
        // color. Empty text keeps the layout's text, and a missing color falls back to a color
        // resource. recycle releases the TypedArray once it has been read.
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.ProgressButton, 0, 0);
        String text = attributes.getString(0);
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }

        int textColor = attributes.getColor(1, ContextCompat.getColor(context, 2131034144));
        setTextColor(button, textColor);
        attributes.recycle();
    }

    public void configure(int textColorResource, String text, OnClickListener clickListener) {
        // textColorResource is a resource id that is resolved here, not a color value.
        setTextColor(button, getResources().getColor(textColorResource));
        setText(text);
        button.setOnClickListener(clickListener);
    }

    /**
     * Builds a new list in which only the default entry becomes textColor; the disabled, pressed
     * and focused colors are copied from the view's current colors.
     */
    private void setTextColor(TextView textView, int textColor) {
        int colorForStateNotEnabled = getColorForState(textView, -android.R.attr.state_enabled);
        int colorForStatePressed = getColorForState(textView, android.R.attr.state_pressed);
        int colorForStateFocused = getColorForState(textView, android.R.attr.state_focused);

        textView.setTextColor(createColorStateList(textColor, colorForStateNotEnabled, colorForStatePressed, colorForStateFocused));
    }

    private ColorStateList createColorStateList(int textColor, int colorForStateNotEnabled, int colorForStatePressed, int colorForStateFocused) {
        // ColorStateList uses the first matching entry, so the empty catch-all selector must be
        // last. A button that is both disabled and pressed shows the disabled color.
        int[][] selectors = new int[][]{
                {-android.R.attr.state_enabled},
                {android.R.attr.state_pressed},
                {android.R.attr.state_focused},
                new int[]{}};
        return new ColorStateList(selectors, new int[]{
                colorForStateNotEnabled,
                colorForStatePressed,
                colorForStateFocused,
                textColor});
    }

    private int getColorForState(TextView textView, int state) {
        int defaultColor = android.R.color.secondary_text_dark;
        // Looks up the color for one state; the second argument is what gets returned when no
        // entry matches.
        return textView.getTextColors().getColorForState(new int[]{state}, defaultColor);
    }

    private void applyRobotoMedium(Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
        button.setTypeface(font);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        button.setOnClickListener(l);
    }

    @Override
    public boolean callOnClick() {
        return button.callOnClick();
    }

    public void showProgress(boolean show) {
        showProgress(show, false);
    }

    /**
     * For example, showProgress(true) shows the spinner and disables the button, and
     * showProgress(false) reverses both. With keepEnabledForClick set, only the spinner changes
     * and the button stays clickable.
     */
    public void showProgress(boolean show, boolean keepEnabledForClick) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);

        boolean shouldEnableButton = !show;
        if (!keepEnabledForClick) {
            button.setEnabled(shouldEnableButton);
        }
    }

    public void animateLayoutChanges(boolean doAnimate) {
        // Passing false removes the animation; true restores the transition captured in init,
        // which is null if the layout defined none.
        rootView.setLayoutTransition(doAnimate ? layoutTransition : null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Both the container and the inner button are updated, because clicks go to the inner
        // button.
        super.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    public void setText(String text) { button.setText(text); }
}
