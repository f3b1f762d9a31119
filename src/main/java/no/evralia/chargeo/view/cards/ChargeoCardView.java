/*
 * Abstract card base. During construction it inflates a shared frame, binds a button row with two
 * progress buttons, and has the subclass inflate and bind its own content into the content
 * container. When the card is attached to a window, the frame's size is set: width is the screen
 * width minus side margins, and height comes from getCardHeight. Buttons become visible through
 * the configure methods.
 */
package no.evralia.chargeo.view.cards;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import no.evralia.chargeo.R;
import no.evralia.chargeo.view.BorderlessProgressButton;

abstract public class ChargeoCardView extends LinearLayout {

    protected View buttonContainer;
    protected BorderlessProgressButton leftButton;
    protected BorderlessProgressButton rightButton;

    public ChargeoCardView(Context context) {
        super(context);
        init(context);
    }

    public ChargeoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChargeoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This runs inside the base constructor, so subclass overrides run before the subclass's own
     * field initializers. A field assigned in bindCardContent that also has an initializer would
     * be reset afterwards.
     */
    protected void init(Context context) {
        setMinimumHeight(getMinimumCardHeight());
        inflateLayout(context);

        bindViews();
        addCardContent(getContentContainer());
        bindCardContent();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(2131427374, this, true);
    }

    protected ViewGroup getContentContainer() {
        return findViewById(R.id.card_content_container);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateLayoutParams();
    }

    private void updateLayoutParams() {
        final View cardView = findViewById(R.id.card_cardview);
        // LayoutParams here resolves to LinearLayout.LayoutParams, so the cast needs
        // card_cardview's params to be of that type.
        final LayoutParams layoutParams = (LayoutParams) cardView.getLayoutParams();
        layoutParams.height = getCardHeight();
        layoutParams.width = getCardWidth();
        cardView.setLayoutParams(layoutParams);
    }

    private int getCardWidth() {
        float marginHorizontal = getResources().getDimension(2131099731);
        // The margin is applied to both sides. For example, a 1080 px screen with a 16 px margin
        // gives 1080 - 32 = 1048 px; the doubled margin is truncated to an int.
        return getScreenWidth() - (int) (marginHorizontal * 2f);
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    private void bindViews() {
        buttonContainer = findViewById(R.id.card_button_container);
        leftButton = findViewById(R.id.card_left_button);
        rightButton = findViewById(R.id.card_right_button);
    }

    public void configureLeftButton(int textColorResource, String text, OnClickListener clickListener) {
        configureButton(leftButton, textColorResource, text, clickListener);
    }

    public void configureRightButton(int textColorResource, String text, OnClickListener clickListener) {
        configureButton(rightButton, textColorResource, text, clickListener);
    }

    /**
     * Shows the button row and the button, then resets progress so the button is enabled and its
     * spinner is hidden.
     */
    private void configureButton(BorderlessProgressButton button, int textColorResource, String text, OnClickListener clickListener) {
        buttonContainer.setVisibility(View.VISIBLE);
        button.configure(textColorResource, text, clickListener);
        button.setVisibility(View.VISIBLE);
        button.showProgress(false);
    }

    public void showRightButtonProgress(boolean show) {
        rightButton.showProgress(show);
    }

    public void setContentClickListener(OnClickListener clickListener) {
        getContentContainer().setOnClickListener(clickListener);
    }

    public void hideButtons() {
        buttonContainer.setVisibility(GONE);
    }

    /**
     * Only the right button's progress and layout animation are exposed.
     */
    public void enableButtonAnimation(boolean doAnimate) {
        rightButton.animateLayoutChanges(doAnimate);
    }

    abstract protected void addCardContent(ViewGroup contentContainer);

    abstract protected void bindCardContent();

    protected int getCardHeight() {
        // Default height; subclasses may return a fixed pixel height instead.
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    protected int getMinimumCardHeight() {
        return 0;
    }
}
