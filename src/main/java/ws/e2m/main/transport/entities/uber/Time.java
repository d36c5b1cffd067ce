/*
 * Gson fills it from one entry of the time-estimate list. Its productId holds the same product_id
 * value that Product and Price entries carry.
 */
package ws.e2m.main.transport.entities.uber;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Pickup time estimate of one product, in seconds. */
public class Time implements Serializable {

    @SerializedName("product_id")
    private String productId;
    private Integer estimate;

    public String getProductId() {
        return productId;
    }

    public Integer getEstimate() {
        return estimate;
    }
}
