/*
 * ServiceErrorException subtype that only passes its message to the parent.
 */
package no.evralia.chargeo.rfid

import com.glt.aquarius_http.exception.ServiceErrorException

class RfidAlreadyExistsException(errorMessage: String) :
    ServiceErrorException(errorMessage)
