/*
 * One reverse-geocoding result, of which only the formatted address is read.
 */
package ws.e2m.main.transport.entities;

import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * Gson fills this field from the JSON key "formatted_address".
     */
    @SerializedName("formatted_address")
    private String formattedAddress;

    public String getFormattedAddress() {
        return formattedAddress;
    }
}
