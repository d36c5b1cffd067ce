/*
 * Gson fills these fields from one entry of the ride service's product list. product_id and
 * display_name map to the camel-case fields, and image keeps its JSON name.
 */
package ws.e2m.main.transport.entities.uber;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Product implements Serializable {

    @SerializedName("product_id")
    private String productId;
    @SerializedName("display_name")
    private String displayName;
    private String image;

    public String getProductId() {
        return productId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImage() {
        return image;
    }
}
