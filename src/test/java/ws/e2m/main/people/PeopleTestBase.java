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
}
