/*
 * Keeps the locally stored active charge in step with the charging server, and sends a
 * status-changed broadcast when the stored charge changes. Start, stop and status calls go through
 * the remote request classes. Their results are written into the ActiveChargeStore singleton,
 * which every method here reads and writes as shared state. Status polling compares the stored
 * charge with the server's copy field by field, and overwrites it only when hasStatusChanged
 * reports a difference. A not-found reply from the server marks the stored charge
 * NOT_FOUND_ON_SERVER instead of removing it.
 */
package no.evralia.chargeo.charging;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.glt.aquarius_http.exception.RequestExecutorException;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import no.evralia.chargeo.ChargeoApplication;
import no.evralia.chargeo.charging.remote.GetChargeStatusRequest;
import no.evralia.chargeo.charging.remote.StartChargeRequest;
import no.evralia.chargeo.charging.remote.StopChargeRequest;

/**
 * Facade of common functionality related to charge.
 */
public class ChargeFacade {

    public static boolean hasActiveCharge() {
        return ActiveChargeStore.getInstance().getActiveCharge() != null;
    }

    public static ActiveCharge getActiveCharge() {
        return ActiveChargeStore.getInstance().getActiveCharge();
    }


    /**
     * On success the new charge is stored as WAITING on the given connector. If the server reports
     * that another charge is already in progress, the server's current charge is fetched and
     * stored, and the exception is still rethrown to the caller.
     */
    public static ActiveCharge startCharge(String regNo, String cpcId, String paymentOptionId) throws RequestExecutorException {
        ActiveCharge chargeInProgress = null;
        ActiveCharge newCharge = null;
        try {
            String chargeId = StartChargeRequest.startCharge(regNo, cpcId, paymentOptionId);
            newCharge = new ActiveCharge.Builder(chargeId, ChargeStatus.WAITING)
                    .connectorId(cpcId)
                    .build();
        } catch (ChargeInProgressException e) {
            chargeInProgress = GetChargeStatusRequest.getCurrent();
            throw e;
        } finally {
            // Runs on both the success path and the in-progress path. On any other failure both
            // values are null, so the store is left untouched.
            ActiveCharge charge = newCharge != null ? newCharge : chargeInProgress;
            if(charge != null) {
                saveAndNotify(charge);
            }
        }

        return newCharge;
    }

    /**
     * Saves before broadcasting, so a receiver that reads the store on the broadcast sees the new
     * charge.
     */
    private static void saveAndNotify(ActiveCharge charge) {
        ActiveChargeStore.getInstance().save(charge);
        notifyStatusChanged();
    }

    /**
     * The intent carries no extras, so receivers must read the store to learn the new state.
     */
    public static void notifyStatusChanged() {
        Intent statusChanged = new Intent("no.evralia.chargeo.CHARGE_STATUS_CHANGED");
        Context appContext = ChargeoApplication.getContext();
        appContext.sendBroadcast(statusChanged);
    }

    /**
     * Does nothing when no charge is stored. The status becomes PENDING_STOP only after the stop
     * request returns without error. A not-found reply sets NOT_FOUND_ON_SERVER instead, and other
     * request errors propagate with the store unchanged.
     */
    public static void stopCharge() throws RequestExecutorException {

        ActiveCharge charge = getActiveCharge();
        if (charge != null) {
            try {
                StopChargeRequest.stopCharge(charge.getId());
                setActiveChargeState(ChargeStatus.PENDING_STOP);
                notifyStatusChanged();
            } catch (ChargeNotFoundException notFound) {
                handleChargeNotFound();
            }
        }
    }

    /**
     * Runs getChargeStatus on the RxJava io scheduler, keeping the network call off the caller's
     * thread, and only logs failures. The returned Disposable lets the caller cancel the refresh.
     */
    public static Disposable refreshChargingStatus() {
        return Completable.fromAction(() -> {
            Log.i("ChargeFacade", "Refreshing charging status...");
            ChargeFacade.getChargeStatus();
            Log.i("ChargeFacade", "Refreshing charging status done");
        })
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                        },
                        e -> {
                            Log.i("ChargeFacade", "Refreshing charging status failed", e);
                        });
    }

    /**
     * Asks about the stored charge's id, or about the current charge when nothing is stored. A
     * null server answer leaves the store as it is.
     */
    public static void getChargeStatus() throws RequestExecutorException {
        ActiveCharge localCharge = ActiveChargeStore.getInstance().getActiveCharge();

        try {
            String id = localCharge != null ? localCharge.getId() : null;
            ActiveCharge remoteCharge = GetChargeStatusRequest.getStatus(id);

            // The store is read again after the network call, so the comparison uses whatever was
            // saved while the request was in flight.
            localCharge = ActiveChargeStore.getInstance().getActiveCharge();
            if (localCharge != null) {
                Log.d("ChargeFacade", "Internal charge session : ID=" + localCharge.getId()
                        + "  DURATION=" + localCharge.getDurationInSeconds()
                        + "  CONID=" + localCharge.getConnectorId()
                        + "  STATUS=" + localCharge.getStatus()
                        + "  PRICE=" + localCharge.getPriceInCents());
            } else {
                Log.d("ChargeFacade", "No internal charge session");
            }

            if (remoteCharge != null) {
                String remoteSession = "remote charge session : ID=" + remoteCharge.getId()
                        + "  DURATION=" + remoteCharge.getDurationInSeconds()
                        + "  CONID=" + remoteCharge.getConnectorId()
                        + "  STATUS=" + remoteCharge.getStatus()
                        + "  PRICE=" + remoteCharge.getPriceInCents();
                boolean statusChanged = hasStatusChanged(localCharge, remoteCharge);
                Log.d("ChargeFacade", "Status changed : " + statusChanged);
                if (statusChanged) {
                    Log.i("ChargeFacade", "Updated with " + remoteSession);
                    saveAndNotify(remoteCharge);
                } else {
                    Log.d("ChargeFacade", "Ignored " + remoteSession);
                }
            } else {
                Log.d("ChargeFacade", "No remote charge session");
            }
        } catch (ChargeNotFoundException notFound) {
            handleChargeNotFound();
        }
    }

    /**
     * Callers pass a non-null remote charge. With no local charge, the remote one is adopted only
     * if it is active. A local PENDING_STOP against a remote CHARGING counts as no change, so the
     * requested stop is not overwritten while the server still reports charging. Any other
     * difference in status, price or meter values is a change.
     */
    private static boolean hasStatusChanged(ActiveCharge local, ActiveCharge remote) {
        if (local == null && remote != null) {
            return remote.isActive();
        }
        return !isSpecialCaseInPendingStopState(local, remote)
                && (!local.getStatus().equals(remote.getStatus())
                || isPriceChanged(local, remote)
                || isMeterValuesChanged(local, remote));
    }

    /**
     * Two nulls count as equal and a single null as a change. For example, null against 450 gives
     * true, and 450 against 450 gives false.
     */
    private static boolean isPriceChanged(ActiveCharge local, ActiveCharge remote) {
        Integer localPrice = local.getPriceInCents();
        Integer remotePrice = remote.getPriceInCents();
        if (localPrice == null && remotePrice == null) {
            return false;
        }
        if (localPrice == null) {
            return true;
        }
        if (remotePrice == null) {
            return true;
        }

        return !localPrice.equals(remotePrice);
    }

    private static boolean isMeterValuesChanged(ActiveCharge local, ActiveCharge remote) {
        Double localSoc = local.getSoc();
        Double remoteSoc = remote.getSoc();

        Double localPower = local.getPower();
        Double remotePower = remote.getPower();

        Double localEnergy = local.getEnergyDelivered();
        Double remoteEnergy = remote.getEnergyDelivered();
        return isValueChanged(localSoc, remoteSoc)
                || isValueChanged(localPower, remotePower)
                || isValueChanged(localEnergy, remoteEnergy);
    }

    /**
     * Uses Double.equals, so 0.0 and -0.0 differ while two NaN values are equal. Null against 3.0
     * is a change; null against null is not.
     */
    private static boolean isValueChanged(Double local, Double remote) {
        if (local == null && remote == null) {
            return false;
        }
        if (local == null || remote == null) {
            return true;
        }
        return !local.equals(remote);
    }

    private static boolean isSpecialCaseInPendingStopState(ActiveCharge local, ActiveCharge remote) {
        return ChargeStatus.PENDING_STOP.equals(local.getStatus()) && ChargeStatus.CHARGING.equals(remote.getStatus());
    }

    private static void handleChargeNotFound() {
        setActiveChargeState(ChargeStatus.NOT_FOUND_ON_SERVER);
        notifyStatusChanged();
    }

    /**
     * Builds a copy with the new status instead of changing the stored object in place.
     */
    private static void setActiveChargeState(ChargeStatus status) {
        ActiveCharge activeCharge = getActiveCharge();
        activeCharge = activeCharge != null ? new ActiveCharge.Builder(activeCharge).status(status).build() : null;
        ActiveChargeStore.getInstance().save(activeCharge);
    }

    /**
     * Package-private alias for deleteCharge, which removes the stored charge and broadcasts.
     */
    static void finishCharge() {
        deleteCharge();
    }

    public static void deleteCharge() {
        ActiveChargeStore.getInstance().delete();
        ChargeFacade.notifyStatusChanged();

    }

    /**
     * Changes the stored object in place and saves it without broadcasting, so receivers see the
     * new price only at the next notification.
     */
    public static void updateActiveChargePrice(Integer priceInCents) {
        ActiveCharge activeCharge = ChargeFacade.getActiveCharge();
        if (activeCharge != null) {
            activeCharge.setPriceInCents(priceInCents);
            ActiveChargeStore.getInstance().save(activeCharge);
        }
    }
}
