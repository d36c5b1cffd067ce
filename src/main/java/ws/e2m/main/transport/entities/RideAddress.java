/*
 * A serializable pair of pickup and drop address texts carried in intent extras, so each ride
 * screen can show both addresses without looking them up again.
 */
package ws.e2m.main.transport.entities;

import java.io.Serializable;

public class RideAddress implements Serializable {

    private String pickUpAddress;
    private String dropAddress;

    public String getPickUpAddress() {
        return pickUpAddress;
    }

    public void setPickUpAddress(String pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    public String getDropAddress() {
        return dropAddress;
    }

    public void setDropAddress(String dropAddress) {
        this.dropAddress = dropAddress;
    }
}
