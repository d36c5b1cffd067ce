/*
 * Shows a map where the device's current position becomes the pickup point and a drop location
 * passed in by the caller becomes the drop-off, then hands both on to a ride list screen. Each
 * onResume shows a progress overlay and registers one location listener on whichever of the GPS
 * and network providers are enabled. The first non-null fix unregisters it, stores the coordinates
 * in pickupLocation, places the pickup marker and asks the injected presenter to reverse-geocode
 * them. The presenter answers through the ReverseGeocodeView callbacks, each of which hides the
 * overlay; a successful answer fills the pickup address text. The ride options button needs both
 * locations to have a latitude before moving on.
 */
package ws.e2m.main.transport;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import es.dmoral.toasty.Toasty;

import javax.inject.Inject;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.transport.entities.GeocodeResponse;
import ws.e2m.main.transport.entities.Location;
import ws.e2m.main.transport.entities.Result;
import ws.e2m.main.transport.entities.RideAddress;
import ws.e2m.main.transport.network.DaggerMapApiComponent;
import ws.e2m.main.transport.network.MapApiModule;
import ws.e2m.main.transport.network.MapApiPresenter;

/**
 * Implementing DialogInterface.OnClickListener here lets the provider dialog built in getLocation
 * route both of its buttons to onClick at the end of the class.
 */
public class RideHomeActivity extends FragmentActivity implements OnMapReadyCallback, ReverseGeocodeView, DialogInterface.OnClickListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.toolBar)
    RelativeLayout toolBar;
    @BindView(R.id.relSearchPickup)
    RelativeLayout relSearchPickup;
    @BindView(R.id.inputPickup)
    TextView inputPickup;
    @BindView(R.id.relContainer)
    RelativeLayout relContainer;
    @BindView(R.id.rideOptions)
    Button rideOptions;
    @BindView(R.id.relupperdialog)
    RelativeLayout relupperdialog;
    @BindView(R.id.imgMyLoc)
    ImageView imgMyLoc;
    @BindView(R.id.texterror)
    TextView texterror;
    @BindView(R.id.cancel)
    ImageView cancel;
    @BindView(R.id.bottom)
    RelativeLayout bottom;
    @BindView(R.id.dropPoint)
    TextView dropPoint;
    @BindView(R.id.icon_pickup)
    ImageView iconPickup;
    @BindView(R.id.icon_drop)
    ImageView iconDrop;
    @BindView(R.id.linIcons)
    LinearLayout linIcons;

    /**
     * Set only in onMapReady, so it is null until the map has loaded.
     */
    GoogleMap mMap;

    SupportMapFragment map;

    @Inject
    MapApiPresenter mapApiPresenter;

    /**
     * Created empty in onCreate; its latitude stays null until the first location fix, and
     * onMapReady, the ride options check and the pickup icon all read that null latitude as "no
     * fix yet".
     */
    Location pickupLocation;

    LocationManager locManager;

    /**
     * Hold the last marker added for each point so the next redraw can remove it before adding a
     * new one.
     */
    Marker pickup,dropoff;

    /**
     * Comes from the "DROPLOC" extra and may be null; the ride options check and the drop icon
     * both test for that.
     */
    Location dropLocation;

    String address;

    private LocationManager locationManager;
    @BindView(R.id.relprogressbar)
    RelativeLayout relprogressbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ridehome);
        ButterKnife.bind(this);

        // The map loads asynchronously, so mMap stays null until onMapReady runs. The marker
        // taps therefore depend on the map arriving before the first tap.
        map = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        map.getMapAsync(this);

        // getExtras() must be non-null here; the "Address" text is shown as the drop point and
        // later becomes the drop address in the RideAddress sent onward.
        address = getIntent().getExtras().getString("Address");
        pickupLocation = new Location();
        dropLocation  = (Location) getIntent().getExtras().getSerializable("DROPLOC");

        dropPoint.setText(address);

        // Kept in a field so onPause can unregister the listener that getLocation registers on it.
        locManager = (LocationManager)
                getSystemService(LOCATION_SERVICE);
        // mapApiPresenter is first used in updateMap, which only runs after a fix requested from
        // onResume, so injecting here in onCreate is early enough.
        initDagger();
    }

    void initDagger() {
        // Builds the component from the application's shared network component plus a MapApiModule
        // given this activity, then fills mapApiPresenter; the cast needs the application context
        // to be a MyApplication.
        DaggerMapApiComponent.builder().netComponent(((MyApplication) getApplicationContext()).getNetComponent()).
                mapApiModule(new MapApiModule(this)).build().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The overlay is hidden again by a geocode callback, by any provider event on the
        // listener, or by the no-provider branch in getLocation.
        onShowIntermediate();
        getLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates while paused; onResume registers again, so each return to the screen asks
        // for a fresh fix.
        locManager.removeUpdates(locListener);
    }

    /**
     * Refreshed on every getLocation call; a flag stays false if isProviderEnabled throws, which
     * is then treated the same as a disabled provider.
     */
    private boolean gps_enabled = false;
    private boolean network_enabled = false;

    /**
     * Both enabled providers are registered with the same listener and a minimum of 0 ms and 0 m,
     * so the first fix from either one arrives as soon as possible and then removes the listener
     * from both.
     */
    void getLocation() {
        try {
            gps_enabled = locManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = locManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        // The dialog does not end the method, but with both flags false neither request below
        // runs.
        if (!gps_enabled && !network_enabled) {
            onHideIntermediate();
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Attention!");
            dialog.setMessage("Sorry, location is not determined. Please enable location providers");
            dialog.setPositiveButton("OK",this);
            dialog.setNeutralButton("Cancel", this);
            dialog.create().show();
        }
        if (gps_enabled) {
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                    locListener);
        }
        if (network_enabled) {
            locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                    locListener);
        }
    }

    /**
     * A single shared instance lets one removeUpdates call, in onLocationChanged or onPause,
     * unregister it from both providers.
     */
    private LocationListener locListener = new MyLocationListener();

    /**
     * Replaces the pickup marker, zooms the camera to level 15 on the fix and starts reverse
     * geocoding with the coordinates joined as "lat,lng", so 12.5 and 77.25 become "12.5,77.25".
     * The marker is drawn only once the map is ready, but the geocode request is sent either way.
     */
    void updateMap(android.location.Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
        if(pickup != null &&pickup.isVisible()){
            pickup.remove();
        }
        if (mMap != null) {
            pickup = mMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup)));
            mMap.animateCamera(cameraUpdate);
        }

        // The answer arrives later in onGetAddress or in one of the error callbacks.
        mapApiPresenter.getAddress(location.getLatitude()+","+location.getLongitude(),this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Covers a fix that came before the map: pickupLocation already has coordinates then, so
        // the pickup marker is drawn here instead of in updateMap.
        if (pickupLocation != null && pickupLocation.getLat() != null) {
            LatLng latLng = new LatLng(pickupLocation.getLat(), pickupLocation.getLng());
            pickup = mMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup)));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }

    }

    @Override
    public void onGetAddress(GeocodeResponse response) {
        onHideIntermediate();
        // The first result's formatted address becomes the pickup text that onViewClicked later
        // sends as the pickup address.
        inputPickup.setText(((Result) response.getResults().get(0)).getFormattedAddress());
    }


    /**
     * The error callbacks only hide the overlay; the pickup text keeps whatever it showed before.
     */
    @Override
    public void onTimeoutError() {
        onHideIntermediate();
    }

    @Override
    public void onNoNetwork() {
        onHideIntermediate();
    }

    @Override
    public void onNetworkError() {
        onHideIntermediate();
    }

    @Override
    public void onUnknownError(String error) {
        onHideIntermediate();
    }

    public void onShowIntermediate() {
        relprogressbar.setVisibility(View.VISIBLE);
    }

    public void onHideIntermediate() {
        relprogressbar.setVisibility(View.GONE);
    }

    /**
     * Both points must have a latitude; the pickup and drop addresses are read from the two text
     * views as they stand at the moment of the tap.
     */
    @OnClick(R.id.rideOptions)
    public void onViewClicked() {
        if(pickupLocation == null||pickupLocation.getLat()==null
                ||dropLocation == null||dropLocation.getLat()==null){
            Toasty.info(this,"Please select pick and drop location.",Toast.LENGTH_SHORT,true).show();
            return;
        }
        Intent i = new Intent(this,ActivityRideList.class);
        i.putExtra("pickup",pickupLocation);
        i.putExtra("droploc",dropLocation);
        RideAddress rideAddress = new RideAddress();
        rideAddress.setPickUpAddress(inputPickup.getText().toString());
        rideAddress.setDropAddress(dropPoint.getText().toString());
        i.putExtra("address", rideAddress);
        startActivity(i);
    }

    @OnClick(R.id.back)
    public void onBackViewClicked() {
        finish();
    }

    class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(android.location.Location location) {
            if (location != null) {
                // Removed before anything else so only the first fix updates the pickup; later
                // movement is ignored until the next onResume registers again.
                locManager.removeUpdates(locListener);
                pickupLocation.setLat(location.getLatitude());
                pickupLocation.setLng(location.getLongitude());
                updateMap(location);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Every provider event below hides the overlay, even when no fix has arrived yet.
            onHideIntermediate();
        }

        @Override
        public void onProviderEnabled(String provider) {
            onHideIntermediate();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            onHideIntermediate();
        }
    }

    /**
     * Each icon re-centres the camera on its point and redraws that marker; it calls mMap
     * directly, so the map must already be ready.
     */
    @OnClick({R.id.icon_drop, R.id.icon_pickup})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.icon_drop:
                if(dropLocation == null){
                    return;
                }
                LatLng latLng = new LatLng(dropLocation.getLat(), dropLocation.getLng());
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);

                if(dropoff != null && dropoff.isVisible()){
                    dropoff.remove();
                }
                dropoff = mMap.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.if_drop)));
                mMap.animateCamera(cameraUpdate);
                break;
            case R.id.icon_pickup:
                // no position fix yet
                if(pickupLocation == null || pickupLocation.getLat() == null){
                    return;
                }
                latLng = new LatLng(pickupLocation.getLat(), pickupLocation.getLng());
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
                if(pickup.isVisible()){
                    pickup.remove();
                }
                pickup = mMap.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup)));
                mMap.animateCamera(cameraUpdate);
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // After the positive button opens the system location settings, returning to this screen
        // runs onResume and so getLocation again.
        if(i == DialogInterface.BUTTON_NEUTRAL){
            Toasty.error(this,"Please enable location",Toast.LENGTH_LONG).show();
        }else if(i == DialogInterface.BUTTON_POSITIVE){
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }
}
