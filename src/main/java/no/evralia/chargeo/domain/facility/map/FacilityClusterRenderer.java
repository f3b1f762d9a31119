/*
 * Draws facility markers and clusters on a Google map through DefaultClusterRenderer hooks. A
 * single marker gets the facility title, then a pin colour once rendered: blue for an ExFacility,
 * green when its available functional connector count is positive, red otherwise. Cluster markers
 * come from one shared IconGenerator. Before each draw, it gets a fresh 44 dp square text view,
 * white text style and a two-layer oval background, then draws the cluster size into a bitmap.
 */
package no.evralia.chargeo.domain.facility.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.glt.aquarius.utils.DisplayUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.external_facility.facility.ExFacility;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.connector.ConnectorStatus;

/**
 * Renderer for cluster's on the map
 */
public class FacilityClusterRenderer extends DefaultClusterRenderer<FacilityClusterItem> {

    /**
     * One generator serves every cluster; each onBeforeClusterRendered call resets its content
     * view, text style and background before drawing.
     */
    private final IconGenerator clusterIconGenerator;
    private final Context context;

    FacilityClusterRenderer(Context context, GoogleMap map, ClusterManager<FacilityClusterItem> clusterManager) {
        super(context, map, clusterManager);

        clusterIconGenerator = new IconGenerator(context);
        this.context = context;
    }

    @Override
    protected void onBeforeClusterItemRendered(FacilityClusterItem item, MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions);
        markerOptions.title(item.getFacility().getTitle());
    }

    @Override
    protected void onClusterItemRendered(FacilityClusterItem clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
        try {
            Facility facility = clusterItem.getFacility();
            // The type check comes first, so an ExFacility is blue whatever its connector counts
            // are.
            if (facility instanceof ExFacility) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_blue));
            } else if (facility.getTotalFunctionalConnectorCount(ConnectorStatus.AVAILABLE) > 0) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green));
            } else {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red));
            }
        } catch (IllegalArgumentException ignored) {

        }
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<FacilityClusterItem> cluster, MarkerOptions markerOptions) {
        super.onBeforeClusterRendered(cluster, markerOptions);

        clusterIconGenerator.setContentView(createClusterTextView());
        clusterIconGenerator.setTextAppearance(R.style.AppTheme_WhiteText);
        clusterIconGenerator.setBackground(createClusterBackground());

        // A cluster of 12 items gets an icon reading "12".
        Bitmap bitmap = clusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
        BitmapDescriptor clusterIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
        markerOptions.icon(clusterIcon);
    }

    private SquareTextView createClusterTextView() {
        // 44 dp converted to pixels for this screen's density; SquareTextView keeps width and
        // height equal, so the oval background is drawn as a circle.
        int diameterInPx = DisplayUtils.dpToPixels(context.getResources(), 44);
        SquareTextView clusterTextView = new SquareTextView(context);
        // IconGenerator writes the makeIcon text into the child with id amu_text, which is why the
        // custom view takes that id.
        clusterTextView.setId(R.id.amu_text);
        clusterTextView.setGravity(Gravity.CENTER);
        clusterTextView.setLayoutParams(new ViewGroup.LayoutParams(diameterInPx, diameterInPx));
        return clusterTextView;
    }

    private LayerDrawable createClusterBackground() {
        ShapeDrawable outerBackground = new ShapeDrawable(new OvalShape());
        ShapeDrawable innerBackground = new ShapeDrawable(new OvalShape());
        outerBackground.getPaint().setColor(ContextCompat.getColor(context, R.color.chargeo_primary_light_color));
        innerBackground.getPaint().setColor(ContextCompat.getColor(context, R.color.chargeo_primary_color));

        // Layer 0 (innerBackground, primary colour) is drawn beneath layer 1 (outerBackground,
        // light colour).
        LayerDrawable background = new LayerDrawable(new Drawable[]{innerBackground, outerBackground});
        int innerLayerInsetPx = DisplayUtils.dpToPixels(context.getResources(), 1);
        // Index 1 is outerBackground; insetting it 1 dp on every side leaves a light disc inside a
        // 1 dp ring of the primary colour.
        background.setLayerInset(1, innerLayerInsetPx, innerLayerInsetPx, innerLayerInsetPx, innerLayerInsetPx);
        return background;
    }

    @Override
    protected void onClusterRendered(Cluster<FacilityClusterItem> cluster, Marker marker) {
        super.onClusterRendered(cluster, marker);
    }
}
