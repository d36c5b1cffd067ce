package ws.e2m.main.models;

import android.view.View;

/** Screens that repaint their views with the current event's branding colours. */
public interface ChangeBrand {
	void branding(View parentView);
}
