/*
 * Maps a connector status to the color resource and the string resource used to display it.
 */
package no.evralia.chargeo.util;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.facility.connector.ConnectorStatus;

public class ConnectorStatusHelper {

    public static int getColorResourceForStatus(ConnectorStatus connectorStatus) {
        // Occupied, reserved and unavailable share the grey color; any status not listed falls to
        // the default. A null status throws NullPointerException from the switch.
        switch (connectorStatus) {
            case AVAILABLE:
                return R.color.service_plan_accent;
            case OCCUPIED:
            case RESERVED:
            case UNAVAILABLE:
                return R.color.grey;
            case FAULTED:
                return R.color.error_red;
            default:
                return R.color.unknown_green;
        }
    }

    /**
     * Every listed status has its own label; unlisted ones get the generic unknown-status string.
     */
    public static int getStringResourceForStatus(ConnectorStatus connectorStatus) {
        switch (connectorStatus) {
            case AVAILABLE:
                return R.string.facility_connector_status_available;
            case OCCUPIED:
                return R.string.facility_connector_status_occupied;
            case RESERVED:
                return R.string.facility_connector_status_reserved;
            case UNAVAILABLE:
                return R.string.facility_connector_status_unavailable;
            case FAULTED:
                return R.string.facility_connector_status_faulted;
            default:
                return R.string.unknown_status;
        }
    }
}
