/*
 * A list row that shows one plug type filter's name and a switch for whether that filter is
 * active. The constructor inflates the layout into the row, binds the name and switch, and fills
 * them from the mapping. A tap anywhere on the row flips the mapping's active flag, saves it
 * through the store, mirrors it on the switch and then notifies the listener.
 */
package no.evralia.chargeo.domain.facility.list.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.crashlytics.android.Crashlytics;

import no.evralia.chargeo.R;
import no.evralia.chargeo.db.PlugTypeMapping;
import no.evralia.chargeo.domain.facility.store.PlugTypeMappingStore;
import no.evralia.chargeo.util.FontAssets;

public class SlideUpPlugTypeItem extends LinearLayout {


    private TextView typeName;
    /**
     * Replaced by refreshSwitch when the store holds a copy, so the click handler toggles
     * whichever instance was loaded last.
     */
    private PlugTypeMapping plugTypeMapping;
    /**
     * Set after construction through setSlideUpItemListener; the click handler calls it with no
     * null check, so it has to be set before the row can be tapped.
     */
    private SlideUpItemListener slideUpItemListener;
    private SwitchCompat filterSwitch;

    public SlideUpPlugTypeItem(Context context, PlugTypeMapping plugTypeMapping) {
        super(context);
        this.plugTypeMapping = plugTypeMapping;
        init(context);
    }

    /**
     * The order matters: views can only be found after inflation, and initViews uses the fields
     * that bindViews fills.
     */
    private void init(Context context) {
        inflateLayout(context);
        bindViews();
        initViews(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated views become children of this LinearLayout and
        // findViewById on this row finds them.
        layoutInflater.inflate(R.layout.slide_up_plug_type_item_layout, this, true);
    }

    private void bindViews() {
        typeName = findViewById(R.id.slide_up_item_type_name);
        filterSwitch = findViewById(R.id.slide_up_item_switch);
    }

    private void initViews(Context context) {
        typeName.setTypeface(FontAssets.getRobotoMediumTypeface(context));
        // With a null mapping the name and switch keep whatever the layout defines.
        if (plugTypeMapping != null) {
            typeName.setText(plugTypeMapping.getFilterName());
            filterSwitch.setChecked(plugTypeMapping.isActive());
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                plugTypeMapping.setActive(!plugTypeMapping.isActive());
                // Saving before the listener is notified lets the listener read the new state back
                // from the store.
                PlugTypeMappingStore.save(plugTypeMapping);
                filterSwitch.setChecked(plugTypeMapping.isActive());
                slideUpItemListener.onFacilityFilterChanged();
            }
        });
    }

    public void setSlideUpItemListener(SlideUpItemListener slideUpItemListener) {
        this.slideUpItemListener = slideUpItemListener;
    }

    /**
     * Reloads by filter name so changes saved by other items show; when nothing is stored,
     * plugTypeMapping keeps the mapping the item was built with.
     */
    public void refreshSwitch() {
        String filterName = plugTypeMapping.getFilterName();
        PlugTypeMapping storedMapping = PlugTypeMappingStore.load(filterName);
        if (storedMapping != null) {
            plugTypeMapping = storedMapping;
            filterSwitch.setChecked(plugTypeMapping.isActive());
        } else {
            // The row keeps showing its current switch state; the missing entry is only logged as
            // a warning.
            Crashlytics.log(Log.WARN, "SlideUpPlugTypeItem", "No PlugTypeMapping found for filter:" + filterName);
        }
    }
}
