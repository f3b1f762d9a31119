package no.evralia.chargeo.transport;

public enum TUserFeature {
    /* offers feature toggle. In case the offers is returned, the offer field should be displayed in ui */
    OFFERS,

    /* RFID fleet feature toggle. In case the user rfid tag is returned, the rfid field should be displayed in ui */
    USER_RFID_TAG
}
