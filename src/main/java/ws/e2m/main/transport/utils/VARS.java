package ws.e2m.main.transport.utils;

public class VARS {

    // Base of the geocoding and ride services; runs and tests may point it elsewhere before MyApplication starts.
    public static String baseurl = "https://rides.example/";

    public static final String client_id_uber = "e2m-rides-client";
}
