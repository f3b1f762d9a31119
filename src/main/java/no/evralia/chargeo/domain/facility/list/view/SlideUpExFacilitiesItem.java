/*
 * A panel row with a switch that controls whether external facilities are shown, persisted through
 * ExFacilityStore. Clicking anywhere on the row flips the switch, saves the new value and then
 * calls onAllFacilitiesSettingChanged on the listener. refreshSwitch reloads the stored value. The
 * click handler calls the listener directly, so one must be set before the row can be clicked.
 */
package no.evralia.chargeo.domain.facility.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.external_facility.facility.ExFacilityStore;
import no.evralia.chargeo.util.FontAssets;

/**
 * Slide up item for external facilities plug type, only valid footprint is for "show all facilities" setting
 */

public class SlideUpExFacilitiesItem extends LinearLayout {

  private TextView typeName;
  private SwitchCompat filterSwitch;
  private SlideUpItemListener slideUpItemListener;

  public SlideUpExFacilitiesItem(Context context) {
      super(context);
      init(context);
  }

  public SlideUpExFacilitiesItem(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
  }

  public SlideUpExFacilitiesItem(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init(context);
  }

  private void init(Context context) {
      inflateLayout(context);
      bindViews();
      initViews(context);
  }

  private void inflateLayout(Context context) {
      LayoutInflater inflater = LayoutInflater.from(context);
      inflater.inflate(R.layout.slide_up_item_exfacility, this, true);
  }

  private void bindViews() {
      typeName = findViewById(R.id.slide_up_item_type_name);
      filterSwitch = findViewById(R.id.slide_up_item_switch);
  }

  private void initViews(Context context) {
      typeName.setTypeface(FontAssets.getRobotoMediumTypeface(context));
      // The initial switch state comes from the store, not from the layout.
      filterSwitch.setChecked(ExFacilityStore.isEnabled());

      setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              if (!filterSwitch.isChecked()) {
                  filterSwitch.setChecked(true);
              } else{
                  filterSwitch.setChecked(false);
              }
              // The store is written before the listener runs, so code it triggers that reads
              // ExFacilityStore.isEnabled already sees the new value.
              ExFacilityStore.setEnabled(filterSwitch.isChecked());
              slideUpItemListener.onAllFacilitiesSettingChanged();
          }
      });
  }

  public void setText(String text) {
      typeName.setText(text);
  }

    public void setSlideUpItemListener(SlideUpItemListener slideUpItemListener) {
        this.slideUpItemListener = slideUpItemListener;
    }

    /**
     * Only updates the switch; neither the store nor the listener is touched, since only a row
     * click changes the setting.
     */
    public void refreshSwitch() {
        filterSwitch.setChecked(ExFacilityStore.isEnabled());
    }
}
