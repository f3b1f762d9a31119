/*
 * Card that shows one vehicle: its name and plate, a picture and a top background picked by list
 * position, and an activated look when the store reports the vehicle as most recent.
 * addCardContent inflates the inner layout into the container that showAsActive later toggles, and
 * bindCardContent finds the inner views. setVehicle then fills those views. Callers wire the left
 * and right card buttons to edit and delete actions.
 */
package no.evralia.chargeo.domain.vehicle;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.vehicle.store.VehicleStore;
import no.evralia.chargeo.domain.vehicle.store.VehicleStoreFactory;
import no.evralia.chargeo.util.FontAssets;
import no.evralia.chargeo.view.cards.ChargeoCardView;

public class VehicleCardView extends ChargeoCardView {
    private ViewGroup contentContainer;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView vehicleImageView;
    private View vehicleBackgroundView;
    private Typeface regNumberTypeFace;
    private Typeface normalTypeFace;

    public VehicleCardView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        regNumberTypeFace = FontAssets.getRobotoMediumTypeface(context);
        // subTitleView is assigned only in bindCardContent, so that binding must have run inside
        // super.init before this line. The layout's own typeface is kept so the name layout can
        // restore it after the card showed a plate-only title.
        normalTypeFace = subTitleView.getTypeface();
    }

    @Override
    protected void addCardContent(ViewGroup contentContainer) {
        // Kept because the activated state is set on this container, not on the card itself.
        this.contentContainer = contentContainer;
        LayoutInflater.from(getContext()).inflate(2131427476, this.contentContainer, true);
    }

    @Override
    protected void bindCardContent() {
        titleView = findViewById(R.id.vehicle_title_text);
        subTitleView = findViewById(R.id.vehicle_sub_title_text);
        vehicleImageView = findViewById(R.id.vehicle_image);
        vehicleBackgroundView = findViewById(R.id.vehicle_top_layout);
    }

    public void setVehicle(Vehicle vehicle, int index) {
        activateMostRecent(vehicle);
        setTitlesForVehicle(vehicle);
        setVehicleImage(index);
        setVehicleCardBackground(index);
    }

    private void activateMostRecent(Vehicle vehicle) {
        // A freshly obtained store is asked each time a vehicle is set.
        final VehicleStore vehicleStore = VehicleStoreFactory.createDefault();
        showAsActive(vehicleStore.isMostRecent(vehicle));
    }

    public void showAsActive(boolean active) {
        contentContainer.setActivated(active);
    }

    public void configureEditButton(OnClickListener listener) {
        configureLeftButton(2131034145, getContext().getString(2131624079), listener);
    }

    public void configureDeleteButton(OnClickListener listener) {
        configureRightButton(2131034265, getContext().getString(2131624078), listener);
    }

    private void setTitlesForVehicle(Vehicle vehicle) {
        // Both branches set typefaces explicitly because the same views may show another vehicle
        // later. Example: name "Work car" with plate "AB12345" gives the title "Work car" in the
        // normal face and the plate below in the medium face. An empty or null name puts the plate
        // in the title in the medium face and hides the subtitle.
        if (!TextUtils.isEmpty(vehicle.getName())) {
            titleView.setText(vehicle.getName());
            titleView.setTypeface(normalTypeFace);
            subTitleView.setText(vehicle.getPlateNumber());
            subTitleView.setTypeface(regNumberTypeFace);
            subTitleView.setVisibility(VISIBLE);
        } else {
            titleView.setText(vehicle.getPlateNumber());
            titleView.setTypeface(regNumberTypeFace);
            subTitleView.setVisibility(GONE);
        }
    }

    private void setVehicleImage(int index) {
        // Only positions 0 to 2 have a picture; any other index leaves whatever image the view
        // already had.
        switch (index) {
            case 0:
                vehicleImageView.setImageResource(2131165350);
                break;
            case 1:
                vehicleImageView.setImageResource(2131165349);
                break;
            case 2:
                vehicleImageView.setImageResource(2131165351);
                break;
        }
    }

    private void setVehicleCardBackground(int index) {
        // Same 0 to 2 range as the image; other indexes keep the previous background.
        switch (index) {
            case 0:
                vehicleBackgroundView.setBackgroundResource(2131165462);
                break;
            case 1:
                vehicleBackgroundView.setBackgroundResource(2131165461);
                break;
            case 2:
                vehicleBackgroundView.setBackgroundResource(2131165463);
                break;
        }
    }
}
