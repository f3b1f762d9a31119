/*
 * Turns a list row into a navigate-here action. A click checks that the facility has a location
 * and that the Google Maps package is installed, then starts a google.navigation intent aimed at
 * that package. A missing location, a missing package, or a failed launch each ends in a long
 * toast instead. The context is taken from the item view once and used for toasts, usage tracking
 * and starting the activity.
 */
package no.evralia.chargeo.domain.facility.list.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import no.evralia.chargeo.R;
import no.evralia.chargeo.analytics.UsageTracking;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.list.FacilityListItem;
import no.evralia.chargeo.domain.facility.list.FacilityListListener;
import no.evralia.chargeo.util.FontAssets;

public class NavigationViewHolder extends RecyclerView.ViewHolder implements FacilityItemViewHolder {

    private final Context context;
    private final View rootView;

    public NavigationViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.rootView = itemView;
        setTypeFace(itemView);
    }

    /**
     * Only the title gets the medium typeface; this runs once in the constructor because the
     * holder's views are reused across binds.
     */
    private void setTypeFace(View itemView) {
        TextView titleView = itemView.findViewById(R.id.facility_navigate_item_title);
        titleView.setTypeface(FontAssets.getRobotoMediumTypeface(itemView.getContext()));
    }

    @Override
    public void bind(Location currentLocation, FacilityListItem item, FacilityListListener facilityListListener) {
        // Only the item's facility is used; the location and listener arguments are ignored.
        rootView.setOnClickListener(createClickListener(item.facility));
    }

    private View.OnClickListener createClickListener(final Facility facility) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location check comes first, so a facility without a location never reaches
                // the package check or tracking.
                if (facility.hasLocation()) {
                    if (deviceSupportsNavigation()) {
                        // Tracked before the launch, so the event is counted even when
                        // startActivity then fails.
                        UsageTracking.instance(context).trackUXAction("FindConnectorNavigateHere");
                        Intent startNavigateIntent = createNavigationIntent(facility.getLocation());
                        try {
                            context.startActivity(startNavigateIntent);
                        } catch (ActivityNotFoundException e) {
                            // The package check does not guarantee that an activity accepts this
                            // URI, so a failed launch falls back to the same not-supported toast.
                            onNavigationNotSupported();
                        }
                    } else {
                        onNavigationNotSupported();
                    }
                } else {
                    Toast.makeText(context, R.string.facility_list_navigate_no_location_toast, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    private void onNavigationNotSupported() {
        Toast.makeText(context, R.string.facility_list_navigate_not_supported_toast, Toast.LENGTH_LONG).show();
    }

    /**
     * Probes for the Maps package with getPackageInfo, which throws NameNotFoundException when the
     * package is absent; that exception becomes false.
     */
    private boolean deviceSupportsNavigation() {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.google.android.apps.maps", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Intent createNavigationIntent(Location facilityLocation) {
        double latitude = facilityLocation.getLatitude();
        double longitude = facilityLocation.getLongitude();

        // create a intent using the google.navigation intent url scheme
        String intentDescription = String.format("google.navigation:q=%s,%s", latitude, longitude);
        // %s formats each double with its toString form; for example, latitude 59.91 and longitude
        // 10.75 give "google.navigation:q=59.91,10.75".
        Uri intentUri = Uri.parse(intentDescription);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, intentUri);
        // make the intent explicit by setting the Google Maps package
        // com.google.android.apps.maps
        mapIntent.setPackage("com.google.android.apps.maps");
        return mapIntent;
    }

    @Override
    public void colorCharactersMatching(String searchQuery) {
        // no text match handling
    }
}
