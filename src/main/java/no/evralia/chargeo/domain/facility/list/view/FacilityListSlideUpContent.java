/*
 * Fills the slide-up panel. It holds a header with icon and title, a fixed row that switches all
 * facilities, and a container with one SlideUpPlugTypeItem per stored plug type mapping. The host
 * sets a SlideUpItemListener, calls loadPlugTypeMappings once mappings exist, and calls
 * refreshPersistedSettings to resync every switch with stored settings. The listener must be set
 * before loadPlugTypeMappings, because plug type rows copy it when created. setCollapsed and
 * setExpanded swap the header icon.
 */
package no.evralia.chargeo.domain.facility.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import no.evralia.chargeo.R;
import no.evralia.chargeo.db.PlugTypeMapping;
import no.evralia.chargeo.domain.facility.store.PlugTypeMappingStore;
import no.evralia.chargeo.util.FontAssets;

public class FacilityListSlideUpContent extends LinearLayout {
    private ImageView headerIcon;
    private TextView titleView;
    private TextView plugTypeLabel;
    private RelativeLayout headerView;
    private LinearLayout container;
    private SlideUpExFacilitiesItem allFacilitiesItem;
    private SlideUpItemListener slideUpItemListener;

    public FacilityListSlideUpContent(Context context) {
        super(context);
        init(context);
    }

    public FacilityListSlideUpContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FacilityListSlideUpContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: views exist only after inflation, and must be bound before fonts and text are
     * applied to them.
     */
    private void init(Context context) {
        inflateLayout(context);
        bindViews();
        initViews(context);
        initStaticSlideUpItem();
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.facility_list_slide_up_content, this, true);
    }

    private void bindViews() {
        container = findViewById(R.id.slide_up_elements_container);
        headerIcon = findViewById(R.id.facility_list_slide_up_settings_icon);
        titleView = findViewById(R.id.facility_list_slide_up_title);
        plugTypeLabel = findViewById(R.id.plug_type_header_label);
        headerView = findViewById(R.id.facility_list_slide_up_header);
        allFacilitiesItem = findViewById(R.id.all_facilities_item);
    }

    private void initViews(Context context) {
        titleView.setTypeface(FontAssets.getRobotoMediumTypeface(context));
        plugTypeLabel.setTypeface(FontAssets.getRobotoMediumTypeface(context));
    }

    private void initStaticSlideUpItem() {
        allFacilitiesItem.setText(getResources().getString(R.string.slide_up_item_all_facilities));
    }

    public void setOnHeaderClickListener(OnClickListener listener) {
        headerView.setOnClickListener(listener);
    }

    /**
     * Fills the container only while it is empty, so repeated calls never duplicate rows. A null
     * or empty mapping list leaves it empty, and a later call tries again.
     */
    public void loadPlugTypeMappings(Context context) {

        if (container != null && container.getChildCount() == 0) {

            List<PlugTypeMapping> plugTypeMappings = PlugTypeMappingStore.getAll();

            if (plugTypeMappings != null && !plugTypeMappings.isEmpty()) {

                for (PlugTypeMapping plugTypeMapping : plugTypeMappings) {
                    SlideUpPlugTypeItem view = new SlideUpPlugTypeItem(context, plugTypeMapping);
                    view.setSlideUpItemListener(slideUpItemListener);
                    container.addView(view);
                }
            }
        }
    }

    /**
     * Resets each switch from its persisted state without recreating rows. Every container child
     * is cast to SlideUpPlugTypeItem, which holds because loadPlugTypeMappings adds only those.
     */
    public void refreshPersistedSettings() {
        if (allFacilitiesItem != null) {
            allFacilitiesItem.refreshSwitch();

            if (container.getChildCount() > 0) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    SlideUpPlugTypeItem slideUpItem = (SlideUpPlugTypeItem) container.getChildAt(i);
                    slideUpItem.refreshSwitch();
                }
            }
        }
    }

    /**
     * The all-facilities row gets the listener at once; plug type rows already in the container
     * keep the one they were created with.
     */
    public void setSlideUpItemListener(SlideUpItemListener listener) {
        this.slideUpItemListener = listener;
        allFacilitiesItem.setSlideUpItemListener(slideUpItemListener);
    }

    /**
     * The collapsed panel shows a menu icon and the expanded one a collapse chevron.
     */
    public void setCollapsed(Context context) {
        headerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_menu_white));
    }

    public void setExpanded(Context context) {
        headerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_collapse_chevron_white));
    }
}
