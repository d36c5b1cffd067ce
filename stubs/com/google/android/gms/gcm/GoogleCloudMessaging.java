// Stand-in for Play services' GoogleCloudMessaging: no push service here (the app only holds a field of it).
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
}
