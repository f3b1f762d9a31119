/*
 * Submits a finished inspection as a POST to "inspection/facilities/" plus the facility id plus
 * "/report". The whole report is serialized by Gson into an "inspectionReport" parameter. The
 * constructor picks the executor: a plain ChargeoRequestExecutor when no deviation has images,
 * otherwise the multipart executor that uploads them from the app's files directory. The reply is
 * parsed as TBaseResponse and discarded, so failure shows only as a thrown
 * RequestExecutorException.
 */
package no.evralia.chargeo.inspection.comm;

import android.content.Context;

import com.glt.aquarius_http.RequestExecutor;
import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import no.evralia.chargeo.comm.ChargeoRequestExecutor;
import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.domain.inspection.Inspection;
import no.evralia.chargeo.domain.inspection.InspectionDeviation;
import no.evralia.chargeo.domain.inspection.InspectionDeviationImage;
import no.evralia.chargeo.domain.inspection.InspectionStepResult;
import no.evralia.chargeo.transport.TBaseResponse;
import no.evralia.chargeo.transport.TInspectionReport;

public class InspectionReportRequest {

    private final Inspection inspection;
    private final RequestExecutor requestExecutor;

    public InspectionReportRequest(Context context, Inspection inspection) {
        List<InspectionDeviationImage> images = extractImages(inspection.getResults());
        // The files directory gets a trailing "/" because the multipart executor joins folder and
        // file name by plain concatenation.
        if(images.size() == 0)
            requestExecutor = new ChargeoRequestExecutor();
        else
            requestExecutor = RequestExecutorFactory.createMultipartExecutor(images, context.getFilesDir() + "/");
        this.inspection = inspection;
    }

    private Request createPostRequest(String path, TInspectionReport report) {
        Request request = new Request();

        request.setMethod(Request.Method.POST);
        request.setPath(path);
        request.addParam("inspectionReport", new Gson().toJson(report));

        return request;
    }


    public void execute() throws RequestExecutorException {

        // Passing the Inspection selects the overload that maps it to transport first; for
        // example, facility id "F1" gives the path "inspection/facilities/F1/report".
        Request request = createPostRequest(this.inspection.getFacility().id, this.inspection);
        requestExecutor.execute(request, TBaseResponse.class);
    }

    private Request createPostRequest(String facilityId, Inspection inspection) {
        TInspectionReport transport = InspectionReportMapper.toTransport(facilityId, inspection);
        return createPostRequest(String.format("inspection/facilities/%s/report", facilityId), transport);
    }

    /**
     * Collects images from every deviation in result order and skips results without one;
     * duplicate images are kept.
     */
    private List<InspectionDeviationImage> extractImages(List<InspectionStepResult> results) {
        List<InspectionDeviationImage> images = new ArrayList<>();
        for(InspectionStepResult result : results) {
            InspectionDeviation deviation = result.getDeviation();
            if(result.getDeviation() != null)
                images.addAll(deviation.getImages());
        }
        return images;
    }

}
