package ws.e2m.main.agenda;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;

/** Screens of the agenda area as the hub shows them, and what they draw. */
abstract class AgendaTestBase extends AppTestBase {

	MainHome_Activity hub;

	Fragment open(int menu) throws Exception {
		hub.onOptionsItemSelectedForDynamicMenu(menu, false);
		return shown();
	}

	Fragment shown() throws Exception {
		waitUntil(() -> true);
		return hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/** The texts of the visible TextViews under v, each followed by '|'. */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** Row i of a list, bound as its adapter binds it. */
	static View bound(RecyclerView rv, int i) {
		RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
		rv.getAdapter().bindViewHolder(h, i);
		return h.itemView;
	}

	/** The rows of a list, as the adapter draws them. */
	static String rows(RecyclerView rv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
			b.append(texts(bound(rv, i)));
		return b.toString();
	}

	static String rows(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			b.append(texts(lv.getAdapter().getView(i, null, lv)));
		return b.toString();
	}

	void tab(Fragment f, String name) throws Exception {
		TabLayout tabs = (TabLayout) f.getView().findViewById(R.id.tab_layout);
		for (int i = 0; i < tabs.getTabCount(); i++)
			if (name.equals(String.valueOf(tabs.getTabAt(i).getText())))
				tabs.getTabAt(i).select();
		waitUntil(() -> true);
	}

	/** The row of the list that shows text; null when none does. */
	static View row(RecyclerView rv, String text) {
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
			if (texts(bound(rv, i)).contains(text))
				return bound(rv, i);
		return null;
	}

	/** Opens the session from the agenda by day (menu 5). */
	Fragment session(String title) throws Exception {
		Fragment f = open(5);
		for (int day = 0; day < 3; day++) {
			View row = row((RecyclerView) f.getView().findViewById(R.id.rv_sessionlist), title);
			if (row != null) {
				((com.daimajia.swipe.SwipeLayout) row.findViewById(R.id.swipe)).getSurfaceView().performClick(); // the row, on the swipe's surface
				return shown();
			}
			f.getView().findViewById(R.id.img_frwd).performClick();
			waitUntil(() -> true);
		}
		throw new AssertionError(title + " not in the agenda");
	}

	/** The position of the list's row that shows text. */
	static int item(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (texts(list.getAdapter().getView(i, null, list)).contains(text))
				return i;
		throw new AssertionError(text + " not in " + texts(list));
	}

	/** Taps the item of a list or grid whose row shows text. */
	void tap(AdapterView<?> list, String text) throws Exception {
		int i = item(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		waitUntil(() -> true);
	}

	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}
}
