package ws.e2m.main.transport.utils;

public class VARS {

    // Base of the geocoding and ride services (setting e2m.rides); MyApplication reads it when it starts.
    public static String baseurl = System.getProperty("e2m.rides", "https://rides.example/");

    public static final String client_id_uber = "e2m-rides-client";
}
