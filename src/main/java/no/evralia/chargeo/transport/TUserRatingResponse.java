package no.evralia.chargeo.transport;

import java.io.Serializable;

/**
 * Contains a structure defining if current user/session may be asked to give a company & product satisfaction rating
 */
public class TUserRatingResponse extends TBaseResponse implements Serializable {
    /**
     * Primitive boolean, so it reads false when absent.
     */
    public boolean startRating;

}
