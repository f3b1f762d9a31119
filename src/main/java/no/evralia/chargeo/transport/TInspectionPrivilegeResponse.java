/*
 * Response with a single boolean flag alongside the inherited result fields.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TInspectionPrivilegeResponse extends TBaseResponse implements Serializable {
    public boolean hasInspectionPrivilege;
}
