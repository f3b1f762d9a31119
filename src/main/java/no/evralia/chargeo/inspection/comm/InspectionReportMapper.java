/*
 * Turns a domain Inspection into the TInspectionReport sent to the server. Each step result
 * becomes one item, in the same order, holding its step's instruction. When the step has a
 * deviation, the item also holds that deviation's comment, connector ids and image file names.
 * Those file names are the names the multipart executor gives the uploaded image parts, which ties
 * each deviation to its files.
 */
package no.evralia.chargeo.inspection.comm;

import java.util.List;

import no.evralia.chargeo.domain.facility.connector.Connector;
import no.evralia.chargeo.domain.inspection.Inspection;
import no.evralia.chargeo.domain.inspection.InspectionDeviation;
import no.evralia.chargeo.domain.inspection.InspectionDeviationImage;
import no.evralia.chargeo.domain.inspection.InspectionStepResult;
import no.evralia.chargeo.transport.TInspectionDeviation;
import no.evralia.chargeo.transport.TInspectionItem;
import no.evralia.chargeo.transport.TInspectionReport;
import no.evralia.chargeo.util.DateUtils;

class InspectionReportMapper {

    static TInspectionReport toTransport(String facilityId, Inspection inspection) {
        TInspectionReport report = new TInspectionReport();
        report.facilityId = facilityId;
        report.inspectorId = inspection.getInspector().getPhoneNumber();
        report.inspectionDate = DateUtils.getDatetimeFormatForSeconds(inspection.getDate());
        report.inspectionPlanId = inspection.getInspectionPlan().getId();
        report.items = toTransport(inspection.getResults());
        return report;
    }

    /**
     * Item i corresponds to result i, so the report keeps the inspection's step order.
     */
    private static TInspectionItem[] toTransport(List<InspectionStepResult> results) {
        TInspectionItem[] transportResults = new TInspectionItem[results.size()];
        for (int i = 0; i < results.size(); i++) {
            InspectionStepResult inspectionStepResult = results.get(i);

            TInspectionItem transport = new TInspectionItem();
            transport.instruction = inspectionStepResult.getInspectionStep().getInstructions();
            transport.deviationOrNull = toTransport(inspectionStepResult.getDeviation());
            transportResults[i] = transport;
        }
        return transportResults;
    }

    /**
     * A step without a deviation maps to null, leaving deviationOrNull unset in the report.
     */
    private static TInspectionDeviation toTransport(InspectionDeviation deviation) {
        if(deviation == null) {
            return null;
        }
        TInspectionDeviation transportDeviation = new TInspectionDeviation();
        transportDeviation.comment = deviation.getComment();
        transportDeviation.connectors = connectorsToTransport(deviation.getConnectors());
        transportDeviation.images = imageFileNamesToTransport(deviation.getImages());
        return transportDeviation;
    }

    /**
     * Only connector ids are sent, in list order; an empty list gives an empty array.
     */
    private static String[] connectorsToTransport(List<Connector> connectors) {
        String[] transport = new String[connectors.size()];
        for (int i = 0; i < connectors.size(); i++) {
            Connector connector = connectors.get(i);
            transport[i] = connector.id;
        }
        return transport;
    }

    /**
     * Only file names are sent here; the image bytes travel separately as multipart parts.
     */
    private static String[] imageFileNamesToTransport(List<InspectionDeviationImage> images) {
        String[] transport = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            InspectionDeviationImage image = images.get(i);
            transport[i] = image.getFileName();
        }
        return transport;
    }
}
