/*
 * A serializable latitude and longitude pair carried between the ride screens as an intent extra.
 * Both values are boxed Doubles, so either may be null when unset.
 */
package ws.e2m.main.transport.entities;

import java.io.Serializable;

public class Location implements Serializable {

    private Double lat;
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }
}
