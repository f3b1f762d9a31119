/*
 * Builds a domain Operator from either transport type by copying only its id and logo URL; both
 * overloads do the same thing.
 */
package no.evralia.chargeo.domain.facility.operator;

import no.evralia.chargeo.transport.TExOperator;
import no.evralia.chargeo.transport.TOperator;

public class OperatorMarshaller {

    public static Operator fromTransport(TOperator tOperator) {
        return new Operator(tOperator.id, tOperator.logoUrl);
    }

    public static Operator fromTransport(TExOperator tOperator) {
        return new Operator(tOperator.id, tOperator.logoUrl);
    }
}
