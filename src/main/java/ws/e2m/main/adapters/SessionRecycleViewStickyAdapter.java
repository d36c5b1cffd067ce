/*
 * Keeps a private list of sessions sorted by start time and derives from it a list of distinct day
 * labels, which subclasses use as sticky-header sections. Every add, remove or clear re-sorts the
 * list, rebuilds the labels and then asks for a full rebind. findHeaderIndex maps a raw yyyy-MM-dd
 * date to the position of its label, so a header id is a section index. Labels are built and
 * looked up with the same sdfKey and sdfDest.
 */
package ws.e2m.main.adapters;

import android.support.v7.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import ws.e2m.main.models.Session;
import ws.e2m.main.util.UtilClass;

public abstract class SessionRecycleViewStickyAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Kept sorted by calculateUniqueHeader after every change made through this class.
     */
    private ArrayList<Session> items = new ArrayList<>();

    /**
     * Holds the distinct display labels of the items' start days, latest day first, and is
     * replaced as a whole on each rebuild.
     */
    ArrayList<String> sectionList = new ArrayList<>();

    /**
     * sdfKey reads the stored yyyy-MM-dd start dates, and sdfDest turns them into the labels that
     * are shown and compared.
     */
    SimpleDateFormat sdfKey = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    SimpleDateFormat sdfDest = new SimpleDateFormat("EEEE, MMM d, yyyy", Locale.ENGLISH);
    public SessionRecycleViewStickyAdapter() {
        // Stable ids come from getItemId, which uses the session's hashCode.
        setHasStableIds(true);
    }

    public SessionRecycleViewStickyAdapter(UtilClass util) {
        this();

        // A non-blank event date format replaces the default label format.
        if (util != null && util.currentevents.dateFormat != null && util.currentevents.dateFormat.trim().length() > 0) {
            sdfDest = new SimpleDateFormat(util.currentevents.dateFormat, Locale.ENGLISH);
        }
    }

    public void add(Session session) {
        items.add(session);
         calculateUniqueHeader();
        notifyDataSetChanged();
    }

    public void add(int location, Session session) {
        items.add(location, session);
        calculateUniqueHeader();
        notifyDataSetChanged();
    }

    public void addAll(int location, Collection<? extends Session> sessions) {
        if (sessions != null) {
            items.addAll(location, sessions);
            calculateUniqueHeader();
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends Session> sessions) {
        if (sessions != null) {
            items.addAll(sessions);
            calculateUniqueHeader();
            notifyDataSetChanged();
        }
    }

    public void addAll(Session... sessions) {
        addAll(Arrays.asList(sessions));
    }

    public void clear() {
        items.clear();
        calculateUniqueHeader();
        notifyDataSetChanged();
    }

    public void remove(String object) {
        items.remove(object);
        calculateUniqueHeader();
        notifyDataSetChanged();
    }

    public void remove(int position) {

        if (items != null && position < items.size()) {
            items.remove(position);
            calculateUniqueHeader();
            notifyDataSetChanged();
        }
    }

    public Session getItem(int position) {
        if (items != null && position > RecyclerView.NO_POSITION && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    void calculateUniqueHeader() {

        sectionList = new ArrayList<>();

        if (items != null && !items.isEmpty()) {

            // Sort by start date and time, then by title
            Collections.sort(items, new Comparator<Session>() {
                @Override
                public int compare(Session o1, Session o2) {
                    int value = -1;

                    SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

                    try {
                        Date d1 = parseStart(fm, o1);
                        Date d2 = parseStart(fm, o2);
                        if (d1 == null || d2 == null) {
                            value = d1 == null ? (d2 == null ? 0 : 1) : -1;
                        } else {

                            value = d1.compareTo(d2);

                            if (value == 0) {
                                value = o1.title.compareToIgnoreCase(o2.title);
                            }

                        }
                    }catch (Exception e){
                        value = -1;
                    }
                    return value;
                }
            });

            int size = items.size();

            Session session;
            Set<String> setKeys = new LinkedHashSet<>();

            // Walking backwards puts the latest day first. Items on the 14th, 14th and 15th give
            // the label for the 15th, then the 14th, so a row on the 14th gets header id 1. Dates
            // that fail to parse share the empty label.
            for (int index = size - 1; index >= 0; index--) {
                session = items.get(index);

                if (session != null) {

                    String dateKey = "";
                    try {
                        Date DateKey = sdfKey.parse(session.startDate);
                        dateKey = sdfDest.format(DateKey);

                    } catch (ParseException | NullPointerException e) {
                        dateKey = "";
                        e.printStackTrace();
                    }

                    if (setKeys.add(dateKey)) {
                       sectionList.add(dateKey);
                    }
                }
            }
            setKeys.clear();
        }
    }

    private static Date parseStart(SimpleDateFormat fm, Session s) {
        // Returns null for a blank date or time, or for a pair that does not parse, and the
        // comparator orders these last.
        if (s.startDate == null || s.startDate.trim().length() == 0 || s.startTime == null || s.startTime.trim().length() == 0) {
            return null;
        }
        try {
            return fm.parse(s.startDate + " " + s.startTime);
        } catch (ParseException e) {
            return null;
        }
    }

    public int findHeaderIndex(String date) {

        try {
            // If the date does not parse it is compared as given, so an empty date finds the
            // empty-label section.
            Date dtInput = sdfKey.parse(date.trim());
            date = sdfDest.format(dtInput);

        } catch (ParseException e) {

            e.printStackTrace();
        }

        int index = 0;
        int size = sectionList.size();
        for (index = 0; index < size; index++) {

            if (sectionList.get(index).equalsIgnoreCase(date)) {

                return index;
            }
        }
        // -1 means no section carries this day.
        return -1;
    }
}
