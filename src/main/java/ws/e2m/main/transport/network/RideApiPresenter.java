/*
 * getRides runs three requests one after another on the shared Retrofit: the products at the
 * pickup point, the price estimates from pickup to drop, and the pickup time estimates. Each
 * request starts only inside the previous one's onSuccess, and the view gets the results once all
 * three have succeeded. Any failure goes to the view through ApiCallback and ends the chain, so
 * onGetRides is then not called.
 */
package ws.e2m.main.transport.network;

import android.content.Context;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;
import ws.e2m.main.transport.entities.Location;
import ws.e2m.main.transport.entities.uber.Price;
import ws.e2m.main.transport.entities.uber.Product;
import ws.e2m.main.transport.entities.uber.Time;
import ws.e2m.main.transport.entities.uber.UberResponse;
import ws.e2m.main.util.UtilClass;

/** Asks the ride service for the products at the pickup point, their price and time estimates. */
public class RideApiPresenter {

    /**
     * The view receives the three lists as the service sent them, without pairing entries; they
     * relate only through product_id.
     */
    public interface RideListView extends ApiErrorView {
        void onGetRides(List<Product> products, List<Price> prices, List<Time> times);
    }

    interface RideApi {
        @GET("v1.2/products")
        Call<UberResponse> getProducts(@Query("latitude") double latitude, @Query("longitude") double longitude);

        @GET("v1.2/estimates/price")
        Call<UberResponse> getPrices(@Query("start_latitude") double startLatitude, @Query("start_longitude") double startLongitude,
                                     @Query("end_latitude") double endLatitude, @Query("end_longitude") double endLongitude);

        @GET("v1.2/estimates/time")
        Call<UberResponse> getTimes(@Query("start_latitude") double startLatitude, @Query("start_longitude") double startLongitude);
    }

    private final Context context;
    private final RideApi rideApi;

    @Inject
    public RideApiPresenter(Context context, Retrofit retrofit) {
        this.context = context;
        this.rideApi = retrofit.create(RideApi.class);
    }

    public void getRides(final Location pickup, final Location drop, final RideListView view) {
        // Offline, nothing is sent and only onNoNetwork is called.
        if (!UtilClass.isNetworkAvailable(context)) {
            view.onNoNetwork();
            return;
        }
        // pickup and drop are final so the nested callbacks can read them; the product and time
        // requests use only the pickup point.
        rideApi.getProducts(pickup.getLat(), pickup.getLng()).enqueue(new ApiCallback<UberResponse>(view) {
            @Override
            void onSuccess(final UberResponse products) {
                rideApi.getPrices(pickup.getLat(), pickup.getLng(), drop.getLat(), drop.getLng())
                        .enqueue(new ApiCallback<UberResponse>(view) {
                    @Override
                    void onSuccess(final UberResponse prices) {
                        rideApi.getTimes(pickup.getLat(), pickup.getLng()).enqueue(new ApiCallback<UberResponse>(view) {
                            @Override
                            void onSuccess(UberResponse times) {
                                // The bodies kept by the two outer callbacks are read here. A list
                                // missing from the JSON arrives as null.
                                view.onGetRides(products.products, prices.prices, times.times);
                            }
                        });
                    }
                });
            }
        });
    }
}
