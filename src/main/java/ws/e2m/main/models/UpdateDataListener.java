package ws.e2m.main.models;

import android.support.v4.app.Fragment;

/** Told when data shown by the fragment on screen has changed, so it can refresh. */
public interface UpdateDataListener {

	void onDataUpdated(Fragment fragment);
}
