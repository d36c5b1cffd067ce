package ws.e2m.main.models;

import com.estimote.sdk.Beacon;

/** A beacon currently in range, as listed by the around-me screen. */
public class AroundMeBeacon {

	public Beacon mBeacon;
}
