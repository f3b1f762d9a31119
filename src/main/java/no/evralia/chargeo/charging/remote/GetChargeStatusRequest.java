/*
 * Posts a status query to charging/status and turns the reply into an ActiveCharge. A null
 * charging id asks for whichever charge is current. A reply without a charging id maps to null.
 * The transport status is translated into ChargeStatus, and the start time is rebuilt from the
 * reported duration.
 */
package no.evralia.chargeo.charging.remote;

import android.text.TextUtils;

import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import java.util.Date;

import no.evralia.chargeo.charging.ActiveCharge;
import no.evralia.chargeo.charging.ChargeStatus;
import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestUtils;
import no.evralia.chargeo.transport.TChargingStatus;
import no.evralia.chargeo.transport.TChargingStatusRequest;
import no.evralia.chargeo.transport.TChargingStatusResponse;

/**
 * Fetches the status of a charge, if no charge id provided, assumes that there is requested to see status of
 * an active charge.
 */
public class GetChargeStatusRequest {

    /**
     * Request errors propagate from the executor. Returns null when the reply holds no usable
     * charge.
     */
    public static ActiveCharge getStatus(String chargingId) throws RequestExecutorException {

        TChargingStatusResponse response =
                RequestExecutorFactory.create().execute(createRequest(chargingId), TChargingStatusResponse.class);

        return mapResponse(response);
    }

    /**
     * Shorthand for getStatus with no id.
     */
    public static ActiveCharge getCurrent() throws RequestExecutorException {
        return GetChargeStatusRequest.getStatus(null);
    }

    private static Request createRequest(String chargingId) {
        TChargingStatusRequest requestContent = new TChargingStatusRequest();
        requestContent.chargingId = chargingId;

        return RequestUtils.createPostRequest("charging/status", requestContent);
    }

    /**
     * Returns null unless the reply carries a non-empty charging id. All other fields are passed
     * to the builder as they arrive.
     */
    private static ActiveCharge mapResponse(TChargingStatusResponse response) {
        if (hasValidCharging(response)) {

            return new ActiveCharge.Builder(response.chargingId, fromTransport(response.status))
                    .connectorId(response.cpcId)
                    .facility(response.facility)
                    .startTime(startTimeFromDuration(response.durationSeconds))
                    .durationSeconds(response.durationSeconds)
                    .priceInCents(response.priceCents)
                    .discountInCents(response.discountCents)
                    .kWh(response.kwh)
                    .energyDelivered(response.energyDelivered)
                    .chargingInfo(response.chargingInfo)
                    .soc(response.soc)
                    .power(response.power)
                    .build();
        } else {
            return null;
        }
    }

    private static boolean hasValidCharging(TChargingStatusResponse response) {
        return response != null && !TextUtils.isEmpty(response.chargingId);
    }

    /**
     * The server reports elapsed seconds rather than a start time, so the start is placed that
     * many seconds before the device's current time. For example, a duration of 90 gives a time
     * 90,000 ms ago, and a missing duration gives now.
     */
    private static Date startTimeFromDuration(Long durationSeconds) {
        // if duration is missing, use zero duration
        durationSeconds = durationSeconds == null ? 0 : durationSeconds;

        // Calculate start time by subtracting duration from current time
        return new Date(System.currentTimeMillis() - durationSeconds * 1000L);
    }

    /**
     * Maps the five matching values by name, while null or any other value gives null. As a
     * result, this mapping never produces PENDING_STOP or NOT_FOUND_ON_SERVER.
     */
    private static ChargeStatus fromTransport(TChargingStatus status) {
        if(status == null) {
            return null;
        }
        switch (status) {
            case WAITING:
                return ChargeStatus.WAITING;
            case CANCELLED:
                return ChargeStatus.CANCELLED;
            case CHARGING:
                return ChargeStatus.CHARGING;
            case FINISHED:
                return ChargeStatus.FINISHED;
            case INTERRUPTED:
                return ChargeStatus.INTERRUPTED;
        }
        return null;
    }
}
