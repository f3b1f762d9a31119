/*
 * A start-charging row for the chosen vehicle, showing a placeholder until a vehicle is set and
 * then its plate number, followed by its name when that has non-blank content.
 */
package no.evralia.chargeo.charging.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import no.evralia.chargeo.domain.vehicle.Vehicle;

public class StartChargingVehicleItem extends StartChargingItem {

    private Vehicle selectedVehicle;

    public StartChargingVehicleItem(Context context) {
        super(context);
        configureEmpty();
    }

    public StartChargingVehicleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureEmpty();
    }

    public StartChargingVehicleItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureEmpty();
    }

    private void configureEmpty() {
        configureIcons(2131165422, 2131165372);
        configureText(getContext().getString(2131624301), 2131034201);
    }

    public void setVehicle(Vehicle vehicle) {
        this.selectedVehicle = vehicle;

        // The vehicle must be non-null here. For plate AB12345 and name Leaf the label is AB12345
        // - Leaf; a name of only spaces leaves just AB12345.
        String textToShow = vehicle.getPlateNumber();
        if (isNotEmptyTrimmed(vehicle.getName())) {
            textToShow += " - " + vehicle.getName();
        }

        configureText(textToShow, 2131034144);
    }

    private boolean isNotEmptyTrimmed(String name) {
        // isEmpty covers null and empty first, so trim is never called on null.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim());
    }

    public boolean hasVehicle(){
        return selectedVehicle != null;
    }

    public Vehicle getVehicle(){
        return selectedVehicle;
    }
}
