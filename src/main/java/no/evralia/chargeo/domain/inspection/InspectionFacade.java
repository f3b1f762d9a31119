/*
 * Entry point for the inspection feature, combining network requests with the local
 * InspectionStore. It fetches and caches whether the signed-in phone number may inspect. It loads
 * a saved inspection for a facility, or starts a new one from a freshly fetched plan, and it sends
 * finished reports. Saved inspections are kept per facility id.
 */
package no.evralia.chargeo.domain.inspection;

import android.content.Context;

import com.glt.aquarius.utils.DateUtils;
import com.glt.aquarius_http.exception.RequestExecutorException;

import java.text.ParseException;
import java.util.Collections;
import java.util.List;

import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.inspection.comm.InspectionPlanMapper;
import no.evralia.chargeo.inspection.comm.InspectionPlanRequest;
import no.evralia.chargeo.inspection.comm.InspectionPrivilegeRequest;
import no.evralia.chargeo.inspection.comm.InspectionReportRequest;
import no.evralia.chargeo.transport.TInspectionPrivilegeResponse;
import no.evralia.chargeo.util.PhoneNumberUtil;

public class InspectionFacade {

    private final InspectionStore inspectionStore;

    public InspectionFacade(Context context) {
        this.inspectionStore = new InspectionStore(context);
    }

    public void fetchInspectionPrivileges(String authenticatedPhoneNumber) throws RequestExecutorException {
        // Characters that PhoneNumberUtil rejects are stripped before the number is sent.
        final String phoneNumber = PhoneNumberUtil.phoneNumberWithoutIllegalChars(authenticatedPhoneNumber);
        TInspectionPrivilegeResponse privilege = new InspectionPrivilegeRequest(phoneNumber).execute();
        // A null response is stored as no privilege, so every completed request overwrites the
        // cached flag. If execute throws, the store is not touched.
        storeInspectionPrivilegeForAccount(privilege != null && privilege.hasInspectionPrivilege);
    }

    private void storeInspectionPrivilegeForAccount(boolean hasInspectionPrivilege) {
        inspectionStore.saveInspectionPrivilege(hasInspectionPrivilege);
    }

    public boolean hasInspectionPrivilege() {
        return inspectionStore.hasInspectionPrivilege();
    }

    private InspectionPlan fetchInspectionPlanForFacility(String facilityId) throws RequestExecutorException, ParseException {
        return InspectionPlanMapper.toDomain(new InspectionPlanRequest(facilityId).execute());
    }

    public void submitInspection(Context context, Inspection inspection) throws RequestExecutorException {
        // Sends the report only; the stored copy stays until deleteInspectionForFacility removes
        // it.
        new InspectionReportRequest(context, inspection).execute();
    }

    public Inspection getInspectionForFacility(Facility facility, Inspector inspector) throws RequestExecutorException, ParseException {
        Inspection inspection = inspectionStore.loadInspectionByFacilityId(facility.id);
        // A locally saved inspection wins, and the plan is fetched over the network only when none
        // exists.
        return (inspection == null) ? createNewInspection(facility, inspector) : inspection;
    }

    private Inspection createNewInspection(Facility facility, Inspector inspector) throws RequestExecutorException, ParseException {
        InspectionPlan inspectionPlan = fetchInspectionPlanForFacility(facility.id);
        // The immutable empty list is safe because InspectionEditor replaces the list instead of
        // adding to it. The new inspection is not saved here; saveInspection keeps it.
        List<InspectionStepResult> results = Collections.emptyList();
        return new Inspection(facility, inspectionPlan, inspector, results, DateUtils.now());
    }

    public void deleteInspectionForFacility(String facilityId) {
        inspectionStore.deleteInspectionById(facilityId);
    }

    public void saveInspection(Inspection inspection) {
        inspectionStore.saveInspection(inspection);
    }
}
