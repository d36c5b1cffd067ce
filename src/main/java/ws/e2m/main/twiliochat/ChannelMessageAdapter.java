/*
 * Keeps a list of ChannelMessage items for a RecyclerView, along with a list of day headers. Every
 * mutator calls calculateUniqueHeader(), which sorts the messages by CreatedDate and rebuilds
 * sectionList as distinct yyyy-MM-dd day keys, newest day first. All mutators except remove(int)
 * then redraw with notifyDataSetChanged(). Dates are normalised through UtilClass from either a
 * seconds or a minutes pattern to "yyyy-MM-dd hh:mm a" before parsing or grouping. Subclasses
 * supply view holders and can map a message to its header position with findHeaderIndex().
 */
package ws.e2m.main.twiliochat;

import android.support.v7.widget.RecyclerView;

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

import ws.e2m.main.models.ChannelMessage;
import ws.e2m.main.util.UtilClass;

public abstract class ChannelMessageAdapter<VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH> {

    // region Variables
    private ArrayList<ChannelMessage> items = new ArrayList<>();
    /**
     * Distinct day keys in newest-first order. It is replaced with a new list on each
     * recalculation, so a reference held elsewhere keeps an old copy.
     */
    ArrayList<String> sectionList = new ArrayList<>();
    // endregion

    // region Constructors
    public ChannelMessageAdapter() {
        super();
        // Stable IDs come from getItemId(), which uses each message's hashCode().
        setHasStableIds(true);
    }

    // endregion

    // region Helper Methods

    public void add(ChannelMessage friendContacts) {
        // Appending does not fix the position: calculateUniqueHeader() re-sorts the whole list by
        // date.
        items.add(friendContacts);
        calculateUniqueHeader();
        notifyDataSetChanged();
    }

    /**
     * The index only applies until the sort inside calculateUniqueHeader() reorders items by date.
     */
    public void add(int position, ChannelMessage freindContacts) {
        items.add(position, freindContacts);
        calculateUniqueHeader();
        notifyDataSetChanged();
    }

    public void addAll(int position,
            Collection<? extends ChannelMessage> collection) {
        // A null collection is ignored and triggers no redraw.
        if (collection != null) {
            items.addAll(position, collection);
            calculateUniqueHeader();
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends ChannelMessage> collection) {
        if (collection != null) {
            items.addAll(collection);
            calculateUniqueHeader();
            notifyDataSetChanged();
        }
    }

    public void addAll(ChannelMessage... GroupContacts) {
        addAll(Arrays.asList(GroupContacts));
    }

    public void clear() {
        items.clear();
        calculateUniqueHeader();
        notifyDataSetChanged();
    }

    public void remove(ChannelMessage message) {
        items.remove(message);
        calculateUniqueHeader();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Out-of-range high indexes are ignored. This overload recalculates headers but sends no
        // change notification itself, so the caller has to notify the adapter.
        if (items != null && position < items.size()) {
            items.remove(position);
            calculateUniqueHeader();
        }
    }

    public ChannelMessage getItem(int position) {
        // Returns null for any index outside the list.
        if (items != null && position > -1 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Depends on ChannelMessage.hashCode(); messages with equal hashes share an id.
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sorts items in place and rebuilds sectionList. It is called after every change, so the
     * headers match the current messages.
     */
    void calculateUniqueHeader() {
        sectionList = new ArrayList<String>();
        if (items != null) {
            if (!items.isEmpty()) {
                // The sort is ascending by time. Collections.sort is stable, and the normalisation
                // drops seconds, so messages in the same minute compare as equal and keep their
                // earlier relative order.
                Collections.sort(items, new Comparator<ChannelMessage>() {
                    public int compare(ChannelMessage o1, ChannelMessage o2) {
                        try {
                            if (o1.CreatedDate != null
                                    && o1.CreatedDate.trim().length() > 0
                                    && o2.CreatedDate != null
                                    && o2.CreatedDate.trim().length() > 0) {
                                // hh with a is a 12-hour clock with AM/PM; Locale.ENGLISH keeps
                                // the AM/PM markers parseable whatever the device locale.
                                final SimpleDateFormat sdfo = new SimpleDateFormat(
                                        "yyyy-MM-dd hh:mm a", Locale.ENGLISH);

                                String actualDate1 = o1.CreatedDate;
                                String o1Date = "";
                                // When UtilClass.isValidFormat accepts the seconds pattern, that
                                // pattern is used as the input format; otherwise the minute
                                // pattern is assumed. The output never has seconds.
                                if (UtilClass
                                        .isValidFormat(
                                                "yyyy-MM-dd hh:mm:ss a",
                                                actualDate1)) {
                                    o1Date = UtilClass
                                            .getNodeDetailsTime(
                                                    actualDate1,
                                                    "yyyy-MM-dd hh:mm:ss a",
                                                    "yyyy-MM-dd hh:mm a");
                                } else {
                                    o1Date = UtilClass
                                            .getNodeDetailsTime(actualDate1,
                                                    "yyyy-MM-dd hh:mm a",
                                                    "yyyy-MM-dd hh:mm a");
                                }

                                String actualDate2 = o2.CreatedDate;
                                String o2Date = "";
                                if (UtilClass
                                        .isValidFormat(
                                                "yyyy-MM-dd hh:mm:ss a",
                                                actualDate2)) {
                                    o2Date = UtilClass
                                            .getNodeDetailsTime(
                                                    actualDate2,
                                                    "yyyy-MM-dd hh:mm:ss a",
                                                    "yyyy-MM-dd hh:mm a");
                                } else {
                                    o2Date = UtilClass
                                            .getNodeDetailsTime(actualDate2,
                                                    "yyyy-MM-dd hh:mm a",
                                                    "yyyy-MM-dd hh:mm a");
                                }

                                Date date1 = sdfo.parse(o1Date);
                                Date date2 = sdfo.parse(o2Date);
                                return date1.compareTo(date2);
                            } else {
                                // A blank date on either side, or any parse failure, falls back to
                                // rank().
                                return Integer.compare(rank(o1), rank(o2));
                            }
                        } catch (Exception e) {
                            return Integer.compare(rank(o1), rank(o2));
                        }
                    }

                    // Ranks 0 for a blank date, 1 for one that cannot be normalised and parsed,
                    // and 2 for a usable one. Example: a blank date against a usable one gives
                    // compare(0, 2) < 0, so blank-dated messages sort first.
                    private int rank(ChannelMessage m) {
                        if (m.CreatedDate == null || m.CreatedDate.trim().length() == 0) {
                            return 0;
                        }
                        try {
                            String pattern = UtilClass.isValidFormat("yyyy-MM-dd hh:mm:ss a",
                                    m.CreatedDate) ? "yyyy-MM-dd hh:mm:ss a" : "yyyy-MM-dd hh:mm a";
                            // The parse is only a test; its result is discarded and only success
                            // or failure counts.
                            new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).parse(
                                    UtilClass.getNodeDetailsTime(m.CreatedDate, pattern,
                                            "yyyy-MM-dd hh:mm a"));
                            return 2;
                        } catch (Exception e) {
                            return 1;
                        }
                    }

                });

                int arrayCount = items.size();
                Set<String> uniqueSet = new LinkedHashSet<String>();

                // Walking backwards from the newest message makes the first occurrence of each day
                // the newest, so sectionList comes out newest day first. LinkedHashSet.add returns
                // false for a day already seen.
                for (int i = (arrayCount - 1); i >= 0; i--) {
                    ChannelMessage item = items.get(i);
                    // Null entries get no header.
                    if (item != null) {
                        String fullDate = item.CreatedDate;
                        String utilDate = "";
                        if (UtilClass.isValidFormat("yyyy-MM-dd hh:mm:ss a",
                                fullDate)) {
                            utilDate = UtilClass.getNodeDetailsTime(fullDate,
                                    "yyyy-MM-dd hh:mm:ss a", "yyyy-MM-dd hh:mm a");
                        } else {
                            utilDate = UtilClass.getNodeDetailsTime(fullDate,
                                    "yyyy-MM-dd hh:mm a", "yyyy-MM-dd hh:mm a");
                        }
                        // Reduces the normalised time to its yyyy-MM-dd day, which is the header
                        // key.
                        String formattedDate = UtilClass.convertDateFormat(
                                utilDate, "yyyy-MM-dd hh:mm a", "yyyy-MM-dd");
                        if (uniqueSet.add(formattedDate)) {
                            sectionList.add(formattedDate);
                        }
                    }
                }
                uniqueSet.clear();
            }
        }
    }

    /**
     * Adds the message's day at index 0 when no header matches it ignoring case, keeping the
     * newest-first order. It does not touch items or notify the adapter.
     */
    void addUniqueHeader(ChannelMessage item) {
        if (item != null) {
            String fullDate = item.CreatedDate;
            String utilDate = "";
            boolean isAvailable = true;
            if (UtilClass.isValidFormat("yyyy-MM-dd hh:mm:ss a", fullDate)) {
                utilDate = UtilClass.getNodeDetailsTime(fullDate,
                        "yyyy-MM-dd hh:mm:ss a", "yyyy-MM-dd hh:mm a");
            } else {
                utilDate = UtilClass.getNodeDetailsTime(fullDate,
                        "yyyy-MM-dd hh:mm a", "yyyy-MM-dd hh:mm a");
            }
            String formattedDate = UtilClass.convertDateFormat(utilDate,
                    "yyyy-MM-dd hh:mm a", "yyyy-MM-dd");
            for (String header : sectionList) {
                if (header.equalsIgnoreCase(formattedDate)) {
                    isAvailable = false;
                    break;
                }
            }
            if (isAvailable) {
                sectionList.add(0, formattedDate);
            }
        }
    }

    /**
     * Returns the position of the message's day in sectionList, with 0 being the newest day, or -1
     * when no header has that day. fullDate goes through the same normalisation as in
     * calculateUniqueHeader(), so the keys compare equal.
     */
    public int findHeaderIndex(String fullDate) {
        String utilDate = "";
        if (UtilClass.isValidFormat("yyyy-MM-dd hh:mm:ss a", fullDate)) {
            utilDate = UtilClass.getNodeDetailsTime(fullDate,
                    "yyyy-MM-dd hh:mm:ss a", "yyyy-MM-dd hh:mm a");
        } else {
            utilDate = UtilClass.getNodeDetailsTime(fullDate,
                    "yyyy-MM-dd hh:mm a", "yyyy-MM-dd hh:mm a");
        }
        String formattedDate = UtilClass.convertDateFormat(utilDate,
                "yyyy-MM-dd hh:mm a", "yyyy-MM-dd");

        int headerSize = sectionList.size();
        for (int i = 0; i < headerSize; i++) {
            String header = sectionList.get(i);
            if (header.equalsIgnoreCase(formattedDate)) {
                return i;
            }
        }
        return -1;
    }

    // endregion
}
