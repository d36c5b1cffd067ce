/*
 * getAddress first checks connectivity with the injected Context; when offline it calls
 * onNoNetwork and sends no request. Otherwise it queues one geocode call on the shared Retrofit,
 * and ApiCallback sends any failure to the same view. A reply with results goes to onGetAddress,
 * and one without results is reported as an unknown error carrying the service's status.
 */
package ws.e2m.main.transport.network;

import android.content.Context;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;
import ws.e2m.main.transport.ReverseGeocodeView;
import ws.e2m.main.transport.entities.GeocodeResponse;
import ws.e2m.main.util.UtilClass;

/** Reverse-geocodes a "lat,lng" point through the geocoding service and reports to the view. */
public class MapApiPresenter {

    interface MapApi {
        /**
         * The path is relative, so it resolves against the base URL set in NetModule.
         */
        @GET("maps/api/geocode/json")
        Call<GeocodeResponse> getAddress(@Query("latlng") String latlng);
    }

    private final Context context;
    private final MapApi mapApi;

    @Inject
    public MapApiPresenter(Context context, Retrofit retrofit) {
        this.context = context;
        this.mapApi = retrofit.create(MapApi.class);
    }

    public void getAddress(String latlng, final ReverseGeocodeView view) {
        if (!UtilClass.isNetworkAvailable(context)) {
            view.onNoNetwork();
            return;
        }
        mapApi.getAddress(latlng).enqueue(new ApiCallback<GeocodeResponse>(view) {
            @Override
            void onSuccess(GeocodeResponse response) {
                if (response.getResults() == null || response.getResults().isEmpty()) {
                    view.onUnknownError(response.getStatus());
                } else {
                    view.onGetAddress(response);
                }
            }
        });
    }
}
