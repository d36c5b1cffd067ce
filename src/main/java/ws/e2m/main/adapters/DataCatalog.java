package ws.e2m.main.adapters;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Session;
import ws.e2m.main.util.UtilClass;

/**
 * Groups sessions into sections by start date (named "MMM d, yyyy"), in the order the dates first
 * come. With a my-agenda list, only the sessions on it are kept.
 */
public class DataCatalog {

	private List<Pair<String, List<Session>>> all = new ArrayList<Pair<String, List<Session>>>();

	public DataCatalog(ArrayList<Session> catalogList, int tabType, ArrayList<LayoutChild> layoutChilds,
			ArrayList<Session> myagendaList) {
		if (catalogList == null)
			return;
		for (Session s : catalogList) {
			if (myagendaList != null && !contains(myagendaList, s))
				continue;
			String name = UtilClass.convertDateFormat(s.startDate, UtilClass.inputDateFormat, "MMM d, yyyy");
			List<Session> section = null;
			for (Pair<String, List<Session>> p : all)
				if (p.first.equals(name))
					section = p.second;
			if (section == null) {
				section = new ArrayList<Session>();
				all.add(new Pair<String, List<Session>>(name, section));
			}
			section.add(s);
		}
	}

	private static boolean contains(List<Session> list, Session s) {
		for (Session m : list)
			if (m.instanceId.equals(s.instanceId))
				return true;
		return false;
	}

	public List<Pair<String, List<Session>>> getAllData() {
		return all;
	}
}
