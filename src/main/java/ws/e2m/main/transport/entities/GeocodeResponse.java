package ws.e2m.main.transport.entities;

import java.util.List;

/** Answer of the reverse-geocoding service: its results, best first, and its status. */
public class GeocodeResponse {

    private List<Result> results;
    private String status;

    public List<Result> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }
}
