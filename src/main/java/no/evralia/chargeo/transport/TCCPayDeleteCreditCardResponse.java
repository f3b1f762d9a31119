/*
 * Response with no fields beyond the inherited error details and result code.
 */
package no.evralia.chargeo.transport;

import java.io.Serializable;

public class TCCPayDeleteCreditCardResponse extends TBaseResponse implements Serializable {}
