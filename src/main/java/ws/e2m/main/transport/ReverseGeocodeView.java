/*
 * The callback for a reverse-geocoding request, which also receives the shared API error
 * callbacks.
 */
package ws.e2m.main.transport;

import ws.e2m.main.transport.entities.GeocodeResponse;
import ws.e2m.main.transport.network.ApiErrorView;

public interface ReverseGeocodeView extends ApiErrorView {

    void onGetAddress(GeocodeResponse response);
}
