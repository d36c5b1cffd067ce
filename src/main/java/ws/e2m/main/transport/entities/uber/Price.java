package ws.e2m.main.transport.entities.uber;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Price estimate of one product for a trip; the distance is in miles. */
public class Price implements Serializable {

    @SerializedName("product_id")
    private String productId;
    private String estimate;
    private Double distance;
    private Double surge_multiplier;

    public String getProductId() {
        return productId;
    }

    public String getEstimate() {
        return estimate;
    }

    public Double getDistance() {
        return distance;
    }

    public Double getSurge_multiplier() {
        return surge_multiplier;
    }
}
