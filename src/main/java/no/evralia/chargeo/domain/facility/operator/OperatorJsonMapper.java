/*
 * Converts operators between JSON and domain objects through one shared Gson instance. Incoming
 * JSON is parsed into one of two transport shapes, TOperator or TExOperator, and then reduced to a
 * domain Operator by OperatorMarshaller. Outgoing JSON is written only from the domain Operator,
 * so operatorToJson and fromTransportToJson produce the same layout.
 */
package no.evralia.chargeo.domain.facility.operator;

import com.google.gson.Gson;

import no.evralia.chargeo.transport.TExOperator;
import no.evralia.chargeo.transport.TOperator;
import no.evralia.chargeo.util.GsonUtil;

public class OperatorJsonMapper {

    private static final Gson gson = GsonUtil.createGson();

    public static String operatorToJson(Operator operator) {
        if (operator == null) {
            return null;
        }

        return gson.toJson(operator);
    }


    public static Operator jsonToOperator(String operatorAsJson) {
        return OperatorMarshaller.fromTransport(jsonToTOperator(operatorAsJson));
    }

    private static TOperator jsonToTOperator(String operatorAsJson) {
        if (operatorAsJson == null) {
            return null;
        }
        return gson.fromJson(operatorAsJson, TOperator.class);
    }

    /**
     * Null in gives null out; otherwise the transport object keeps only its id and logo URL before
     * being written.
     */
    public static String fromTransportToJson(TExOperator operator) {
        if (operator == null) {
            return null;
        }
        return operatorToJson(OperatorMarshaller.fromTransport(operator));
    }


    public static Operator tExJsonToOperator(String operatorAsJson) {
        return OperatorMarshaller.fromTransport(jsonToTExOperator(operatorAsJson));
    }

    private static TExOperator jsonToTExOperator(String operatorAsJson) {
        if (operatorAsJson == null) {
            return null;
        }
        return gson.fromJson(operatorAsJson, TExOperator.class);
    }
}
