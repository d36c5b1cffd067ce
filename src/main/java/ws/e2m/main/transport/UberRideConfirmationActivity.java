package ws.e2m.main.transport;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ws.e2m.main.R;
import ws.e2m.main.transport.entities.Location;
import ws.e2m.main.transport.entities.RideAddress;
import ws.e2m.main.transport.entities.uber.Price;
import ws.e2m.main.transport.entities.uber.Product;
import ws.e2m.main.transport.entities.uber.Time;
import ws.e2m.main.transport.utils.VARS;

public class UberRideConfirmationActivity extends FragmentActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.imgRide)
    ImageView imgRide;
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.txtETA)
    TextView txtETA;
    @BindView(R.id.dist)
    TextView dist;
    @BindView(R.id.txtSurge)
    TextView txtSurge;
    @BindView(R.id.lblSurge)
    TextView lblSurge;
    @BindView(R.id.txtFare)
    TextView txtFare;
    @BindView(R.id.lblFare)
    TextView lblFare;
    @BindView(R.id.lblDist)
    TextView lblDist;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnCon)
    Button btnCon;
    @BindView(R.id.inputPickup)
    TextView inputPickup;
    @BindView(R.id.address)
    LinearLayout address;
    @BindView(R.id.dropPoint)
    TextView dropPoint;

    /**
     * These fields are all set once in onCreate from the Intent extras and then read by
     * getUberPageURL.
     */
    RideAddress rideAddress;

    Price price;

    Time time;

    Location pickUp;

    Product product;

    Location drop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uberrideconfirmation);
        ButterKnife.bind(this);

        // The keys "address", "prod", "price", "time", "pickup" and "droploc" must all be present;
        // a missing one leaves a null that the setText calls below dereference.
        rideAddress = (RideAddress) getIntent().getExtras().get("address");
        product = (Product) getIntent().getExtras().get("prod");
        price = (Price) getIntent().getExtras().get("price");
        time = (Time) getIntent().getExtras().get("time");
        pickUp = (Location) getIntent().getSerializableExtra("pickup");
        drop = (Location) getIntent().getSerializableExtra("droploc");

        inputPickup.setText(rideAddress.getPickUpAddress());
        dropPoint.setText(rideAddress.getDropAddress());
        txtName.setText(product.getDisplayName());
        // The estimate is treated as seconds and reduced with integer division, so 150 shows as
        // "ETA: 2 mins".
        txtETA.setText("ETA: "+String.valueOf(time.getEstimate().intValue()/60)+" mins");
        dist.setText(price.getDistance()+" Miles");
        // Both a real null and a value whose string form is "null" show as "No"; any other value
        // is shown as is, so 1.5 becomes "1.5".
        if(price.getSurge_multiplier() == null || String.valueOf(price.getSurge_multiplier()).equalsIgnoreCase("null")){
            txtSurge.setText("No");
        }else {
            txtSurge.setText(""+price.getSurge_multiplier());
        }
        // The fare estimate is shown exactly as the price object holds it.
        txtFare.setText(price.getEstimate());
        // DiskCacheStrategy.ALL keeps both the original and the resized image on disk, so
        // reopening the screen can skip the download.
        Glide.with(this).load(product.getImage()).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgRide);
    }

    @OnClick({R.id.btnCancel, R.id.btnCon, R.id.back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnCon:
                Intent developersPage = new Intent(Intent.ACTION_VIEW);
                developersPage.setData(Uri.parse(getUberPageURL(UberRideConfirmationActivity.this)));
                // A handler is looked up first because starting an ACTION_VIEW Intent with no
                // matching activity throws ActivityNotFoundException.
                if (getPackageManager().queryIntentActivities(developersPage, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    startActivity(developersPage);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ubercab")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ubercab")));
                    }
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Must run after onCreate, since it reads pickUp, drop, rideAddress and product. Coordinates
     * go in by plain string concatenation, so a latitude of 12.5 gives "pickup[latitude]=12.5",
     * and the client id comes from VARS.client_id_uber.
     */
    public String getUberPageURL(Context context) {

        // Both addresses, sent as nickname and formatted address, are Uri-encoded because they can
        // contain spaces, commas and ampersands. Coordinates and the product id are appended as
        // is. The fixed link_text and partner_deeplink values are sent unchanged.
        String pattern = "uber://?client_id=" + VARS.client_id_uber +
                "&action=setPickup&pickup[latitude]=" + pickUp.getLat() +
                "&pickup[longitude]=" + pickUp.getLng() +
                "&pickup[nickname]=" + Uri.encode(rideAddress.getPickUpAddress()) +
                "&pickup[formatted_address]=" + Uri.encode(rideAddress.getPickUpAddress()) +
                "&dropoff[latitude]=" + drop.getLat() +
                "&dropoff[longitude]=" + drop.getLng() +
                "&dropoff[nickname]=" + Uri.encode(rideAddress.getDropAddress()) +
                "&dropoff[formatted_address]=" + Uri.encode(rideAddress.getDropAddress()) +
                "&product_id=" + product.getProductId() +
                "&link_text=View%20team%20roster" +
                "&partner_deeplink=partner%3A%2F%2Fteam%2F9383";

        return pattern;
    }
}
