/*
 * Feeds a RecyclerView with one header row followed by one row per event, and can reorder the
 * events in one of four ways chosen by the mode number given at construction.
 * notifyDataSetInvalidated sorts or rebuilds the event list. getItemCount, getItemViewType,
 * getItem and onBindViewHolder all read that same list shifted by one, so that position 0 is the
 * header. onBindViewHolder fills each row from an event: colours from fields of the owning
 * activity, a date range, a logo fetched by the shared image loader, a location line, and tag
 * chips looked up in the filter list. A tap on a row is passed to the listener along with the
 * event's index in the list.
 */
package ws.e2m.main.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.nex3z.flowlayout.FlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import ws.e2m.main.R;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.EventFilter;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.util.UtilClass;

public class EventAdapterForRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;
    /**
     * Events in display order; item position p shows objects.get(p - 1).
     */
    private ArrayList<Event> objects = new ArrayList<Event>();
    /**
     * Scratch lists refilled by notifyDataSetInvalidated in modes 1 and 2: events whose
     * IsShowDatetime is "true" in any letter case go here, and all others go to
     * objectwithoutdatetime.
     */
    private ArrayList<Event> objectdatetime = new ArrayList<Event>();
    private ArrayList<Event> objectwithoutdatetime = new ArrayList<Event>();
    private ArrayList<EventFilter> filterTypes = new ArrayList<EventFilter>();
    private UtilClass utilClass = UtilClass.getInstance();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Sort mode for notifyDataSetInvalidated. Modes 1 and 2 sort dated events by start date
     * (newest first or oldest first) and then append undated ones by name, mode 3 sorts by name A
     * to Z, and mode 4 sorts by name Z to A; any other value leaves the order unchanged.
     */
    private int value;
    private int[] resolution;
    private EventListActivity context;
    private boolean showHeader;
    RecycleViewAdapterItemClickListener itemClickListener;


    public EventAdapterForRecyclerView(EventListActivity context, int layoutResourceId, boolean showheader, ArrayList<Event> objects, ArrayList<EventFilter> filtertypes, int value, RecycleViewAdapterItemClickListener listener) {
        super();
        this.value = value;
        // The given list itself is kept, so sorting in place in modes 3 and 4 also reorders the
        // caller's list.
        this.objects = objects;
        this.filterTypes = filtertypes;
        this.showHeader = showheader;
        // Logos are cached in memory and on disk, so rebinding a scrolled row does not fetch them
        // again; RGB_565 uses two bytes per pixel instead of four.
        this.options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, and init is called with a default configuration
        // built from the activity each time an adapter is created.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        this.context = context;
        // The device resolution is read once here; its first value picks the tag padding in
        // onBindViewHolder.
        resolution = utilClass.getDeviceResolution(context);
        this.itemClickListener = listener;

    }

    /**
     * Reorders the events according to value but does not notify the RecyclerView, so rows already
     * on screen keep their contents until the adapter is told the data changed.
     */
    public void notifyDataSetInvalidated() {
        switch (value) {
            case 1:
                objectdatetime.clear();
                objectwithoutdatetime.clear();
                // A null or empty list leaves both partitions empty, and the rebuild below then
                // leaves objects as an empty list.
                if (objects != null && !objects.isEmpty()) {
                    for (final Event event : objects) {
                        if (event.IsShowDatetime.equalsIgnoreCase("true")) {
                            objectdatetime.add(event);
                        } else {
                            objectwithoutdatetime.add(event);
                        }
                    }
                }

                // Only the text before the first space of startDate is compared. Two events on the
                // same day at different times therefore count as equal and fall to the
                // case-insensitive name tie-break: "beta" and "Alpha" on one day give "Alpha"
                // first.
                Collections.sort(objectdatetime, new Comparator<Event>() {
                    public int compare(Event event, Event event1) {
                        String[] event_startdate = event.startDate.split(" ");
                        String[] event1_startdate = event1.startDate.split(" ");
                        Date date1 = utilClass.convertToEventDate(event_startdate[0]);
                        Date date2 = utilClass.convertToEventDate(event1_startdate[0]);
                        //descending order
                        if (date2.compareTo(date1) == 0) {
                            return event.eventName.toLowerCase().compareTo(event1.eventName.toLowerCase());
                        }
                        return date2.compareTo(date1);

                    }
                });
                if (objectwithoutdatetime != null && !objectwithoutdatetime.isEmpty()) {
                    Collections.sort(objectwithoutdatetime, new Comparator<Event>() {
                        public int compare(Event event, Event event1) {
                            return event.eventName.toLowerCase().compareTo(event1.eventName.toLowerCase());
                        }
                    });
                }

                // A fresh list replaces objects, so from here on the caller's list is no longer
                // shared or reordered by this adapter. Dated events come before undated ones in
                // the rebuilt list.
                objects = new ArrayList<Event>();
                objects.addAll(objectdatetime);
                if (objectwithoutdatetime != null && !objectwithoutdatetime.isEmpty()) {
                    objects.addAll(objectwithoutdatetime);
                }
                break;
            case 2:
                objectdatetime.clear();
                objectwithoutdatetime.clear();
                if (objects != null && !objects.isEmpty()) {
                    for (final Event event : objects) {
                        if (event.IsShowDatetime.equalsIgnoreCase("true")) {
                            objectdatetime.add(event);
                        } else {
                            objectwithoutdatetime.add(event);
                        }
                    }
                }

                // Uses the same split as mode 1, but the date comparison is reversed to give
                // oldest first; ties still break on the lowercased name, A to Z.
                Collections.sort(objectdatetime, new Comparator<Event>() {
                    public int compare(Event event, Event event1) {

                        String[] event_startdate = event.startDate.split(" ");
                        String[] event1_startdate = event1.startDate.split(" ");
                        Date date1 = utilClass.convertToEventDate(event_startdate[0]);
                        Date date2 = utilClass.convertToEventDate(event1_startdate[0]);
                        //ascending order
                        if (date1.compareTo(date2) == 0) {
                            return event.eventName.toLowerCase().compareTo(event1.eventName.toLowerCase());
                        }
                        return date1.compareTo(date2);

                    }
                });

                if (objectwithoutdatetime != null && !objectwithoutdatetime.isEmpty()) {
                    Collections.sort(objectwithoutdatetime, new Comparator<Event>() {
                        public int compare(Event event, Event event1) {
                            return event.eventName.toLowerCase().compareTo(event1.eventName.toLowerCase());
                        }
                    });
                }

                objects = new ArrayList<Event>();
                objects.addAll(objectdatetime);
                if (objectwithoutdatetime != null && !objectwithoutdatetime.isEmpty()) {
                    objects.addAll(objectwithoutdatetime);
                }
                break;
            case 3:
                // Sorts the list in place, so the list passed to the constructor is reordered too;
                // dated and undated events are mixed together.
                Collections.sort(objects, new Comparator<Event>() {
                    public int compare(Event event, Event event1) {
                        return event.eventName.toLowerCase().compareTo(event1.eventName.toLowerCase());
                    }
                });
                break;
            case 4:
                // Comparing name2 to name1 reverses the order, so "zeta" comes before "alpha".
                Collections.sort(objects, new Comparator<Event>() {
                    public int compare(Event event, Event event1) {
                        String name1 = event.eventName.toLowerCase();
                        String name2 = event1.eventName.toLowerCase();

                        //descending order
                        return name2.compareTo(name1);
                    }
                });
                break;


        }
    }

    /**
     * Binds either the header or an event row; item rows read objects at position - 1 because
     * position 0 is the header.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder lHolder, final int position) {
        if (lHolder instanceof ViewHolderHeader) {
            // When hidden, the header is also given 1 by 1 layout params on top of GONE.
            if (showHeader) {
                ((ViewHolderHeader) lHolder).header.setVisibility(View.VISIBLE);
                ((ViewHolderHeader) lHolder).header.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                ((ViewHolderHeader) lHolder).header.setVisibility(View.GONE);
                ((ViewHolderHeader) lHolder).header.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
            }
        } else if (lHolder instanceof ViewHolderItem) {

            ((ViewHolderItem) lHolder).eventName.setTextColor(Color.parseColor(context.eventtitlefontColor));
            ((ViewHolderItem) lHolder).event_duration.setTextColor(Color.parseColor(context.eventbodyfontColor));
            ((ViewHolderItem) lHolder).event_venue.setTextColor(Color.parseColor(context.eventbodyfontColor));

            ((ViewHolderItem) lHolder).iv_time.setColorFilter(Color.parseColor(context.iconbackColor), PorterDuff.Mode.SRC_ATOP);
            ((ViewHolderItem) lHolder).iv_location.setColorFilter(Color.parseColor(context.iconbackColor), PorterDuff.Mode.SRC_ATOP);
            // Colours above come from string fields of the activity, and Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse. With three events, positions
            // 1 to 3 map to indexes 0 to 2.
            final Event selectedevent = objects.get(position - 1);
            ((ViewHolderItem) lHolder).eventName.setText(selectedevent.eventName);

            // Stays empty, leaving the duration text blank, when the event has no duration date.
            String date = "";
            if (!UtilClass.isNullOrBlank(selectedevent.dateFormat)) {
                // DATEFORMAT is static, so each bind overwrites it for every reader with the
                // format of the event just bound.
                UtilClass.DATEFORMAT = selectedevent.dateFormat;
                System.out.println("UtilClass.DATEFORMAT: " + UtilClass.DATEFORMAT);
            }

            if (selectedevent.getDurationDate().trim().length() > 0) {
                // Both ends are converted from UtilClass.inputDateFormat into the event's own
                // dateFormat and joined as "start - end".
                date = UtilClass.TimeStampConverter(UtilClass.inputDateFormat, selectedevent.startDate.toString().trim(), selectedevent.dateFormat) + " - " + UtilClass.TimeStampConverter(UtilClass.inputDateFormat, selectedevent.endDate.toString().trim(), selectedevent.dateFormat);
            }
            ((ViewHolderItem) lHolder).ll_abc1.setVisibility(View.GONE);
            // ll_abc1 was hidden just above and is shown again only when the logo finishes
            // loading. Rows with no logo, or with a failed load, keep it hidden.
            if (selectedevent.eventLogo != null && selectedevent.eventLogo.trim().length() > 0) {
                String url = selectedevent.eventLogo;
                // A logo path without an http prefix is treated as relative to the CMS base, so
                // "img/a.png" becomes CMS_BASE + "/img/a.png"; https paths also pass this check
                // unchanged.
                if (!selectedevent.eventLogo.startsWith("http")) {

                    url = ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/" + selectedevent.eventLogo;
                }
                // While loading, the spinner replaces the image view. On failure or success the
                // image view comes back, and only success reveals ll_abc1.
                imageLoader.displayImage(url, ((EventAdapterForRecyclerView.ViewHolderItem) lHolder).eventLogo, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((ViewHolderItem) lHolder).loading.setVisibility(View.VISIBLE);
                        ((ViewHolderItem) lHolder).eventLogo.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ((ViewHolderItem) lHolder).loading.setVisibility(View.GONE);
                        ((ViewHolderItem) lHolder).eventLogo.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((ViewHolderItem) lHolder).loading.setVisibility(View.GONE);
                        ((ViewHolderItem) lHolder).eventLogo.setVisibility(View.VISIBLE);
                        ((ViewHolderItem) lHolder).ll_abc1.setVisibility(View.VISIBLE);
                    }
                }, new ImageLoadingProgressListener() {
                    // Progress is shown as a percentage: 512 of 2048 bytes gives Math.round(25.0)
                    // = 25.
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        ((ViewHolderItem) lHolder).loading.setProgress(Math.round(100.0f * current / total));
                    }
                });
            }

            ((ViewHolderItem) lHolder).event_duration.setText(date);
            ((ViewHolderItem) lHolder).event_venue.setText("");
            // The venue text is filled whenever a short address exists, but whether its row shows
            // is decided below by IsShowLocation.
            if (selectedevent != null && !UtilClass.isNullOrBlank(selectedevent.shortAddress)) {
                ((ViewHolderItem) lHolder).ll_event_venue.setVisibility(View.VISIBLE);
                ((ViewHolderItem) lHolder).event_venue.setText(selectedevent.shortAddress);
            }
            if ("defaultapp".equalsIgnoreCase("slp")) {
                ((ViewHolderItem) lHolder).ll_event_venue.setVisibility(View.GONE);
                ((ViewHolderItem) lHolder).event_duration.setVisibility(View.GONE);
            }

            ((ViewHolderItem) lHolder).ll_event_venue.setVisibility(View.GONE);
            // The venue row is hidden first and then shown only when IsShowLocation is "true" in
            // any letter case; this replaces the visibility set from the short address.
            if (selectedevent != null && selectedevent.IsShowLocation.equalsIgnoreCase("true"))
                ((ViewHolderItem) lHolder).ll_event_venue.setVisibility(View.VISIBLE);

            ((ViewHolderItem) lHolder).ll_event_duration.setVisibility(View.GONE);
            // The date row follows the same rule using IsShowDatetime; its text was set even if
            // the row stays hidden.
            if (selectedevent != null && selectedevent.IsShowDatetime.equalsIgnoreCase("true"))
                ((ViewHolderItem) lHolder).ll_event_duration.setVisibility(View.VISIBLE);

            // types holds comma-separated filter IDs. Each ID is matched, after trimming, to a
            // filter's ID and shown as that filter's name in a new chip.
            if (selectedevent != null && selectedevent.types != null && !selectedevent.types.isEmpty()) {
                ((ViewHolderItem) lHolder).tagLayout.setVisibility(View.VISIBLE);
                String[] eventTypes;
                // Splitting "3, 7" gives "3" and " 7"; the trim during matching removes the space.
                if (selectedevent.types.contains(",")) {
                    eventTypes = selectedevent.types.split(",");
                } else {
                    eventTypes = new String[]{selectedevent.types};
                }
                ((ViewHolderItem) lHolder).tagLayout.removeAllViews();
                // Old chips are removed just before this loop, because a recycled row may still
                // hold the previous event's tags.
                for (int j = 0; j < eventTypes.length; j++) {
                    TextView textView = new TextView(context);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Phones whose first resolution value is at least 720 get wider padding (50,
                    // 30); tablets and smaller screens get 20, 10.
                    if (resolution[0] >= 720) {
                        if (utilClass.isTablet) {
                            textView.setPadding(20, 10, 20, 10);
                        } else {
                            textView.setPadding(50, 30, 50, 30);
                        }
                    } else {
                        textView.setPadding(20, 10, 20, 10);
                    }
                    String typeStr = "";
                    // The first filter with a matching ID wins. An ID with no match leaves typeStr
                    // empty, and no chip is added for it.
                    for (int k = 0; k < filterTypes.size(); k++) {
                        if (filterTypes.get(k).ID.trim().equals(eventTypes[j].trim())) {
                            typeStr = filterTypes.get(k).Name.trim();
                            break;
                        }
                    }
                    if (typeStr != null && !typeStr.isEmpty()) {
                        textView.setText("" + typeStr);
                        textView.setTextSize(10.0f);
                        textView.setTextColor(Color.parseColor("#808080"));
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_circle_tags));
                        ((ViewHolderItem) lHolder).tagLayout.addView(textView);
                    }
                }
            } else {
                ((ViewHolderItem) lHolder).tagLayout.setVisibility(View.GONE);
            }

            ((ViewHolderItem) lHolder).ll_event_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the event's index in objects, not the adapter position, together
                    // with the event captured when the row was bound.
                    itemClickListener.onItemClick(((ViewHolderItem) lHolder).ll_event_box, position - 1, selectedevent);
                }
            });

        }
    }

    /**
     * Header rows and event rows use separate layouts; any other view type, TYPE_FOOTER included,
     * throws a RuntimeException.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_header_footer_rv, parent, false);
            return new ViewHolderHeader(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_events_rv, parent, false);
            return new ViewHolderItem(view);
        }
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    /**
     * Adds one slot for the header, so an empty list still gives a count of 1 and shows only the
     * header.
     */
    @Override
    public int getItemCount() {
        return objects.size() + 1;
    }

    /**
     * Only position 0 is a header; every other position is an event row.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    /**
     * Mirrors the position shift of onBindViewHolder: position 0 gives null for the header, and
     * position 3 gives objects.get(2).
     */
    public Event getItem(int position) {
        if (position == 0) {
            return null;
        }
        return objects.get(position - 1);
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Holds the header container whose visibility showHeader controls.
     */
    class ViewHolderHeader extends RecyclerView.ViewHolder {
        LinearLayout header;
        TextView headerText;

        public ViewHolderHeader(View view) {
            super(view);
            header = (LinearLayout) view.findViewById(R.id.header);
            headerText = (TextView) view.findViewById(R.id.tv_select_event);
        }
    }

    /**
     * Looks up every view of an event row once, so binding a recycled row only sets values.
     */
    class ViewHolderItem extends RecyclerView.ViewHolder {
        LinearLayout ll_event_box;
        SelectableRoundedImageView eventLogo;
        TextView eventName;
        FlowLayout tagLayout;
        LinearLayout ll_event_duration, ll_event_venue;
        TextView event_duration, event_venue;
        ImageView iv_time, iv_location;
        RelativeLayout ll_abc1;
        ProgressBar loading;

        public ViewHolderItem(View view) {
            super(view);
            ll_event_box = (LinearLayout) view.findViewById(R.id.ll_event_box);
            ll_abc1 = (RelativeLayout) view.findViewById(R.id.ll_abc1);
            eventLogo = (SelectableRoundedImageView) view.findViewById(R.id.id_image1);
            loading = (ProgressBar) view.findViewById(R.id.loading);
            eventName = (TextView) view.findViewById(R.id.label1);
            tagLayout = (FlowLayout) view.findViewById(R.id.tagLayout);

            ll_event_duration = (LinearLayout) view.findViewById(R.id.ll_event_duration);
            iv_time = (ImageView) view.findViewById(R.id.iv_time);
            event_duration = (TextView) view.findViewById(R.id.event_duration);

            ll_event_venue = (LinearLayout) view.findViewById(R.id.ll_event_venue);
            iv_location = (ImageView) view.findViewById(R.id.iv_location);
            event_venue = (TextView) view.findViewById(R.id.event_venue);

            if ("defaultapp".equalsIgnoreCase("slp")) {
                //Event Title - 20sp , Event Date and Location - 16 sp
                Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Georgia.ttf");

                eventName.setTypeface(custom_font);
                event_venue.setTypeface(custom_font);
                event_duration.setTypeface(custom_font);

                eventName.setTypeface(null, Typeface.BOLD);
                eventName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                event_venue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                event_duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
    }
}
