/*
 * Response with only the inherited error and result fields; TClientVerificationResponse extends
 * it.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TAccountStatusResponse extends TBaseResponse implements Serializable {}
