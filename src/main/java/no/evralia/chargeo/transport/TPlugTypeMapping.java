/*
 * Pairs a filter name with an array of connector type strings.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TPlugTypeMapping implements Serializable {
    public String filterName;
    public String[] types;
}
