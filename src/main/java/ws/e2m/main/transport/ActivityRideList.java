/*
 * Shows the ride products available between two points and passes the chosen one to the
 * confirmation screen. onCreate reads the pickup, drop and address extras, injects the presenter
 * through the Dagger component and asks it for rides. The presenter answers through the
 * RideListView callbacks: onGetRides or one of the error methods, each of which writes to the
 * status line. onGetRides keeps only products that have both a price and a time. It fills three
 * parallel lists, which onItemClick reads by the clicked position.
 */
package ws.e2m.main.transport;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.transport.entities.Location;
import ws.e2m.main.transport.entities.RideAddress;
import ws.e2m.main.transport.entities.uber.Price;
import ws.e2m.main.transport.entities.uber.Product;
import ws.e2m.main.transport.entities.uber.Time;
import ws.e2m.main.transport.network.DaggerRideApiComponent;
import ws.e2m.main.transport.network.RideApiModule;
import ws.e2m.main.transport.network.RideApiPresenter;

/**
 * Lists the ride products offered between the pickup and drop points given by RideHomeActivity,
 * each with its price and pickup time estimate; a tap opens UberRideConfirmationActivity.
 */
public class ActivityRideList extends FragmentActivity implements RideApiPresenter.RideListView, AdapterView.OnItemClickListener {

    /**
     * Set by the Dagger component in onCreate, and null until that inject call has run.
     */
    @Inject
    RideApiPresenter rideApiPresenter;

    TextView status;
    ListView rideList;

    Location pickup, drop;
    RideAddress rideAddress;

    /**
     * These are parallel lists: index i of each holds the product, price and time shown in list
     * row i. onGetRides adds to all three together.
     */
    final List<Product> products = new ArrayList<>();
    final List<Price> prices = new ArrayList<>();
    final List<Time> times = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_list);
        pickup = (Location) getIntent().getSerializableExtra("pickup");
        drop = (Location) getIntent().getSerializableExtra("droploc");
        // All three extras are read as Serializable objects. The address is used immediately
        // below, so that extra must be present.
        rideAddress = (RideAddress) getIntent().getSerializableExtra("address");

        ((TextView) findViewById(R.id.rideListAddress)).setText(getString(R.string.ride_list_address,
                rideAddress.getPickUpAddress(), rideAddress.getDropAddress()));
        status = (TextView) findViewById(R.id.rideListStatus);
        rideList = (ListView) findViewById(R.id.rideList);
        rideList.setOnItemClickListener(this);

        // Builds the component from the application's network component and a module given this
        // activity, then injects rideApiPresenter. This must run before the getRides call below.
        DaggerRideApiComponent.builder().netComponent(((MyApplication) getApplicationContext()).getNetComponent())
                .rideApiModule(new RideApiModule(this)).build().inject(this);
        status.setText(R.string.ride_list_loading);
        // This activity is passed as the callback, and the results come back through onGetRides or
        // one of the error methods.
        rideApiPresenter.getRides(pickup, drop, this);
    }

    /** Keeps the products that have both a price and a time estimate for this trip. */
    @Override
    public void onGetRides(List<Product> allProducts, List<Price> allPrices, List<Time> allTimes) {
        // These row maps feed the SimpleAdapter, keyed "name" and "info" for the two text lines of
        // each row.
        List<Map<String, String>> rows = new ArrayList<>();
        // A null product list is treated as empty, which ends in the empty-list message.
        for (Product product : allProducts != null ? allProducts : new ArrayList<Product>()) {
            Price price = null;
            Time time = null;
            if (allPrices != null) {
                for (Price p : allPrices) {
                    // Prices are matched by product ID using TextUtils.equals. If several prices
                    // share an ID, the last one wins, and a null ID matches another null ID.
                    if (TextUtils.equals(p.getProductId(), product.getProductId())) price = p;
                }
            }
            if (allTimes != null) {
                for (Time t : allTimes) {
                    if (TextUtils.equals(t.getProductId(), product.getProductId())) time = t;
                }
            }
            // A product missing a price, a time or a time estimate is skipped completely, so it is
            // in none of the three lists and has no row.
            if (price == null || time == null || time.getEstimate() == null) {
                continue;
            }
            products.add(product);
            prices.add(price);
            times.add(time);
            Map<String, String> row = new HashMap<>();
            row.put("name", product.getDisplayName());
            // The row text is formatted from the price estimate and the time estimate divided by
            // 60.
            row.put("info", getString(R.string.ride_list_row, price.getEstimate(), time.getEstimate() / 60));
            rows.add(row);
        }
        rideList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // With no rows, the status line stays visible and shows the empty message; otherwise it is
        // hidden.
        if (rows.isEmpty()) {
            status.setText(R.string.ride_list_empty);
        } else {
            status.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every trip value is passed on, including the original pickup and drop locations and the
        // address, so the confirmation screen needs none of this activity's state.
        Intent i = new Intent(this, UberRideConfirmationActivity.class);
        i.putExtra("address", rideAddress);
        i.putExtra("prod", products.get(position));
        i.putExtra("price", prices.get(position));
        i.putExtra("time", times.get(position));
        i.putExtra("pickup", pickup);
        i.putExtra("droploc", drop);
        startActivity(i);
    }

    /**
     * Each error callback only replaces the status text and leaves the list as it was.
     */
    @Override
    public void onTimeoutError() {
        status.setText(R.string.ride_list_timeout);
    }

    @Override
    public void onNoNetwork() {
        status.setText(R.string.ride_list_no_network);
    }

    @Override
    public void onNetworkError() {
        status.setText(R.string.ride_list_network_error);
    }

    @Override
    public void onUnknownError(String error) {
        // The presenter's error text is formatted into the message.
        status.setText(getString(R.string.ride_list_error, error));
    }
}
