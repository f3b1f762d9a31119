/*
 * Builds request executors, either plain JSON or multipart with inspection images. Each one is
 * wrapped in a decorator: when the first attempt throws UnauthorizedException, it re-authenticates
 * and sends the same request once more.
 */
package no.evralia.chargeo.comm;

import com.glt.aquarius_http.RequestExecutor;
import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.exception.UnauthorizedException;
import com.glt.aquarius_http.request.Request;

import java.lang.reflect.Type;
import java.util.List;

import no.evralia.chargeo.ChargeoApplication;
import no.evralia.chargeo.domain.inspection.InspectionDeviationImage;
import no.evralia.chargeo.inspection.comm.InspectionMultipartRequestExecutor;
import no.evralia.chargeo.login.comm.ReAuthRequest;

public final class RequestExecutorFactory {
    public static RequestExecutor create() {
        RequestExecutor requestExecutor = new ChargeoRequestExecutor();
        return new RetryOnUnauthorizedRequestExecutorDecorator(requestExecutor);
    }

    public static RequestExecutor createMultipartExecutor(List<InspectionDeviationImage> inspectionDeviationImages, String imagesFolder) {
        RequestExecutor requestExecutor = new InspectionMultipartRequestExecutor(new ChargeoConnectionConfig(), new GsonResponseStreamConverter(), inspectionDeviationImages, imagesFolder);
        return new RetryOnUnauthorizedRequestExecutorDecorator(requestExecutor);
    }

    private static class RetryOnUnauthorizedRequestExecutorDecorator implements RequestExecutor {
        private RequestExecutor requestExecutor;
        /**
         * Holds the return value of the latest wrapped call. execute returns it after the first
         * attempt or after the retry.
         */
        private Object result;

        private RetryOnUnauthorizedRequestExecutorDecorator(RequestExecutor requestExecutor) {
            this.requestExecutor = requestExecutor;
        }

        @Override
        public Object execute(Request request, Type expectedReturnType) throws RequestExecutorException {
            try {
                // Only UnauthorizedException triggers the retry, and other exceptions propagate at
                // once. If the re-authentication or the second attempt throws, that exception
                // propagates too, so each call retries at most once.
                executeRequest(request, expectedReturnType);
            } catch (UnauthorizedException e) {
                reAuthenticate();
                executeRequest(request, expectedReturnType);
            }
            return result;
        }

        private void executeRequest(Request request, Type expectedReturnType) throws RequestExecutorException {
            result = requestExecutor.execute(request, expectedReturnType);
        }

        private void reAuthenticate() throws RequestExecutorException {
            // Runs to completion before the retry starts. Its exceptions are not caught here, so a
            // failed re-authentication ends the call without a retry.
            new ReAuthRequest(ChargeoApplication.getContext()).execute();
        }
    }
}
