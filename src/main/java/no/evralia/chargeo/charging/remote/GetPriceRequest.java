/*
 * Fetches the price of one charge with a GET to charging/price and converts the transport object
 * into a ChargingPrice.
 */
package no.evralia.chargeo.charging.remote;

import com.glt.aquarius_http.exception.RequestExecutorException;
import com.glt.aquarius_http.request.Request;

import no.evralia.chargeo.charging.ChargingPrice;
import no.evralia.chargeo.comm.RequestExecutorFactory;
import no.evralia.chargeo.comm.RequestUtils;
import no.evralia.chargeo.transport.TChargingPrice;
import no.evralia.chargeo.transport.TChargingPriceResponse;

public class GetPriceRequest {

    /**
     * Returns null when the reply, or its price part, is missing.
     */
    public static ChargingPrice getPrice(String chargingId) throws RequestExecutorException {
        Request request = createRequest(chargingId);
        TChargingPriceResponse response = RequestExecutorFactory
                .create()
                .execute(request, TChargingPriceResponse.class);
        if(response != null && response.chargingPrice != null) {
            return toChargingPrice(response.chargingPrice);
        }
        return null;
    }

    private static Request createRequest(String chargingId) {
        Request request = RequestUtils.createGetRequest("charging/price");
        // The id is sent as the chargingid query parameter, since a GET has no body.
        request.addParam("chargingid", chargingId);
        return request;
    }

    /**
     * The price is always copied. The discount title, message and list are filled only when the
     * reply has a discount; otherwise they stay null.
     */
    private static ChargingPrice toChargingPrice(TChargingPrice chargingPrice) {
        ChargingPrice price = new ChargingPrice();
        price.priceInNorwegianOre = chargingPrice.priceInNorwegianOre;
        if(chargingPrice.discount != null) {
            price.discountsTitle = chargingPrice.discount.title;
            price.discountsMessage = chargingPrice.discount.message;
            price.discounts = DiscountMarshaller.toDiscounts(chargingPrice.discount);
        }
        return price;
    }

}
