package no.evralia.chargeo.domain.facility.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its first child out as the main content and its second child as a panel over the bottom
 * edge, placed by the panel state.
 */
public class ChargeoSlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private static final int COLLAPSED_HEIGHT_DP = 68;

    private final List<PanelSlideListener> panelSlideListeners = new ArrayList<>();
    private final int collapsedHeight;
    private PanelState panelState = PanelState.COLLAPSED;

    public ChargeoSlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapsedHeight = (int) (COLLAPSED_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        if (state == panelState) {
            return;
        }
        PanelState previousState = panelState;
        panelState = state;
        requestLayout();
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelStateChanged(getPanel(), previousState, state);
        }
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.add(listener);
    }

    private View getPanel() {
        return getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        getChildAt(0).layout(0, 0, width, height);
        View panel = getPanel();
        int panelHeight = panel.getMeasuredHeight();
        int panelTop = height - getVisiblePanelHeight(panelHeight);
        panel.layout(0, panelTop, width, panelTop + panelHeight);
    }

    private int getVisiblePanelHeight(int panelHeight) {
        switch (panelState) {
            case EXPANDED:
                return panelHeight;
            case ANCHORED:
                return panelHeight / 2;
            case HIDDEN:
                return 0;
            default:
                return Math.min(collapsedHeight, panelHeight);
        }
    }
}
