package ws.e2m.main.transport.entities.uber;

import java.util.List;

/** Body of the ride service's answers: the products, price estimates or time estimates asked for. */
public class UberResponse {

    public List<Product> products;
    public List<Price> prices;
    public List<Time> times;
}
