package ws.e2m.main.people;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;

/** Helpers of the people tests: the screen the hub shows, and the rows a list shows. */
public abstract class PeopleTestBase extends AppTestBase {

	static Fragment shown(MainHome_Activity hub) {
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** The texts of the rows the list shows (the adapter's rows, bound one by one). */
	static List<String> rows(RecyclerView rv, int textId) {
		List<String> out = new ArrayList<String>();
		RecyclerView.Adapter a = rv.getAdapter();
		for (int i = 0; i < a.getItemCount(); i++)
			out.add(((TextView) row(rv, i).findViewById(textId)).getText().toString());
		return out;
	}

	/** The view of row i, bound as the list binds it. */
	@SuppressWarnings("unchecked")
	static android.view.View row(RecyclerView rv, int i) {
		RecyclerView.Adapter a = rv.getAdapter();
		RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
		a.bindViewHolder(h, i);
		return h.itemView;
	}

	/** How many of the rows the list shows lie wholly in it, as drawn. */
	static int wholeRows(RecyclerView rv) {
		int n = 0;
		for (int i = 0; i < rv.getChildCount(); i++)
			if (rv.getChildAt(i).getTop() >= 0 && rv.getChildAt(i).getBottom() <= rv.getHeight())
				n++;
		return n;
	}

	/** Whether picture lies left of words, on the same line (as drawn in the window). */
	static boolean beside(android.view.View picture, android.view.View words) {
		int[] p = new int[2], w = new int[2];
		picture.getLocationInWindow(p);
		words.getLocationInWindow(w);
		return picture.isShown() && p[0] + picture.getWidth() <= w[0] && p[1] < w[1] + words.getHeight() && w[1] < p[1] + picture.getHeight();
	}
}
