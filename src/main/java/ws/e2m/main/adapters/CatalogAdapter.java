/*
 * Shows sessions grouped into date sections in a list with pinned headers, and lets the user
 * toggle a bookmark on each session. The constructor keeps the section pairs built by DataCatalog.
 * getCount, getItem, getSectionForPosition and getPositionForSection each walk that list, adding
 * up section sizes to map between a flat row position and a section. Row binding reads the local
 * bookmark state from DataBaseHandler to pick the icon. A tap flips that state locally, swaps the
 * icon, then sends the change to the server through BookmarkNew_Task. Header text is parsed from
 * the section name with the "MMM d, yyyy" pattern and reformatted with the event's own date
 * format.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Session;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

public class CatalogAdapter extends AmazingAdapter {

    /**
     * Holds the last header TextView relabelled by bindSectionHeader; each such bind overwrites
     * it.
     */
    public TextView lSectionTitle;
    UtilClass util = UtilClass.getInstance();
    Activity context;
    /**
     * Sections in display order: each pair holds a section name, expected to parse with sdf, and
     * that section's sessions. Row positions run through the sections back to back with no rows
     * for headers.
     */
    List<Pair<String, List<Session>>> all;
    /**
     * Played on the bookmark icon after a tap; it is reloaded whenever a new row view is inflated,
     * and the one instance is shared by all rows.
     */
    Animation animZoomout;
    /**
     * When false, headers are hidden on bind and configurePinnedHeader leaves the pinned header
     * untouched.
     */
    private Boolean isHeader = true;
    /**
     * Section names must match this pattern for a header to be relabelled; a name that fails to
     * parse leaves the header text as it was.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
    /**
     * Passed on to DataCatalog and also picks the time label in getAmazingView: 1 or 3 show only
     * the time range, any other value prefixes the start date.
     */
    int tabType;
    private DataBaseHandler dbHandler;
    MainHome_Activity mActivity;

    /**
     * The sections are built once here from the given lists; idx becomes tabType and
     * showHeaderDisplay becomes isHeader.
     */
    public CatalogAdapter(Activity context, ArrayList<Session> catalogList, int idx, ArrayList<LayoutChild> layoutChilds, ArrayList<Session> myagendaList, Boolean showHeaderDisplay) {
        this.context = context;
        this.tabType = idx;
        dbHandler = DataBaseHandler.getInstance(this.context);
        DataCatalog sectionedDB = new DataCatalog(catalogList, tabType, layoutChilds, myagendaList);
        all = sectionedDB.getAllData();
        this.isHeader = showHeaderDisplay;
    }

    /**
     * Total rows is the sum of all section sizes, since headers take no rows of their own.
     */
    public int getCount() {
        int total = 0;
        for (int i = 0; i < all.size(); i++) {
            total += all.get(i).second.size();
        }
        return total;
    }

    /**
     * Walks the sections with c as the first position of the current one. Example: sizes 3 and 2,
     * position 4: section 0 covers 0 to 2, c becomes 3, section 1 covers 3 to 4, so index 4 - 3 =
     * 1 of that section is returned. A position past the end returns null.
     */
    public Session getItem(int position) {
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if (position >= c && position < c + all.get(i).second.size()) {
                return (Session) all.get(i).second
                        .get(position - c);
            }
            c += all.get(i).second.size();
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * Left empty, so no further pages are ever loaded.
     */
    @Override
    protected void onNextPageRequested(int page) {

    }

    /**
     * When a header is to be shown for this row, it is made visible and relabelled only if
     * isHeader is set; otherwise the header view is hidden.
     */
    @Override
    protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
        if (displaySectionHeader) {
            if (!isHeader) {
                view.findViewById(R.id.header).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.header).setVisibility(View.VISIBLE);
                lSectionTitle = (TextView) view.findViewById(R.id.header);
                // The background comes from the event branding colour read through the activity,
                // so context must be a MainHome_Activity.
                lSectionTitle.setBackgroundColor(((MainHome_Activity) context).util.currentevents.Branding.getHeaderBar());
                String[] sections = getSections();
                int sectionIndex = getSectionForPosition(position);
                String sectionName = sections[sectionIndex];
                // The section name is parsed with sdf and reformatted with the event's dateFormat;
                // on a ParseException the header keeps its previous text.
                try {
                    java.util.Date date = sdf.parse(sectionName);
                    SimpleDateFormat format = new SimpleDateFormat(((MainHome_Activity) context).util.currentevents.dateFormat);
                    lSectionTitle.setText(format.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            view.findViewById(R.id.header).setVisibility(View.GONE);
        }
    }

    /**
     * A recycled view brings its ViewHolder in its tag; otherwise row_catalog_amazing is inflated
     * and its views are cached in a new holder.
     */
    @Override
    public View getAmazingView(int position, View convertView, ViewGroup parent) {
        View res = convertView;
        ViewHolder viewholder;
        if (res == null) {
            viewholder = new ViewHolder();
            res = context.getLayoutInflater().inflate(R.layout.row_catalog_amazing,
                    null);
            viewholder.tv_time = (TextView) res.findViewById(R.id.tv_Time);
            viewholder.tv_time.setVisibility(View.VISIBLE);
            viewholder.tv_details = (TextView) res.findViewById(R.id.tv_Details);
            viewholder.tv_details.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getFont());
            viewholder.iv_bookmrk = (ImageView) res.findViewById(R.id.iv_bookmrk);
            animZoomout = AnimationUtils.loadAnimation((MainHome_Activity) context, R.anim.zoomout);
            res.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) res.getTag();
        }
        final Session catalog = getItem(position);
        // The icon is hidden first on every bind so a recycled row does not keep the visibility of
        // its previous session; it is shown only when isSessionIconAvailiable reports an icon for
        // this one.
        viewholder.iv_bookmrk.setVisibility(View.GONE);
        if (catalog != null && util.isSessionIconAvailiable(dbHandler, catalog, "1")) {
            viewholder.iv_bookmrk.setVisibility(View.VISIBLE);
        }
        try {
            // Sessions without an instanceId skip the lookup and keep the image already set on the
            // view.
            if (catalog.instanceId != null) {
                // The database is opened only around the lookup, and the finally block closes it
                // even if a lookup throws.
                dbHandler.open();
                try {
                if (catalog != null) {
                    EntityOptions objOpt = util.getSessionEntity(dbHandler, catalog, "1");
                    if (objOpt != null) {
                        // An existing bookmark selects ImageURI2, otherwise ImageURI, each decoded
                        // from its file path on every bind; any earlier tint is cleared and the
                        // branding tint is reapplied only when isApplyActionIconTheme is set.
                        if (dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "2", util.user.userID, catalog.instanceId)) {
                            viewholder.iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(objOpt.ImageURI2));
                            viewholder.iv_bookmrk.clearColorFilter();
                            if (UtilClass.isApplyActionIconTheme) {
                                viewholder.iv_bookmrk.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                            }
                        } else {
                            viewholder.iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(objOpt.ImageURI));
                            viewholder.iv_bookmrk.clearColorFilter();
                            if (UtilClass.isApplyActionIconTheme) {
                                viewholder.iv_bookmrk.setColorFilter(util.currentevents.Branding.getIconback());
                            }
                        }
                    }
                }
                } finally {
                    dbHandler.close();
                }
            }
        } catch (NullPointerException e) {
            viewholder.iv_bookmrk.setImageResource(R.drawable.bookmark_deselect);
        }

        // Final copy so the listener can reach the holder; the listener is replaced on every bind,
        // so it always acts on the session now shown in the row.
        final ViewHolder viewholderNew = viewholder;
        viewholder.iv_bookmrk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps do nothing without a logged-in user.
                if (util.user == null) {
                    return;
                }
                // The access token is loaded only for a non-blank userID; otherwise null is passed
                // to the task.
                String mAccessToken = null;
                if (((MainHome_Activity) context).util.user != null &&
                        ((MainHome_Activity) context).util.user.userID.trim().length() > 0) {
                    mAccessToken = ((MainHome_Activity) context).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                }
                // Toggle: an existing bookmark for this instance is deleted and the unselected
                // image shown, otherwise one is inserted and the selected image shown. Both the
                // local change and the animation happen before the server replies.
                EntityOptions objOpt = util.getSessionEntity(dbHandler, catalog, "1");
                if (objOpt != null) {
                    if (dbHandler.getBookmarkByEntityIDInstanceID(util.currentevents.eventID, "2", util.user.userID, catalog.instanceId)) {
                        dbHandler.deleteBookmark(util.currentevents.eventID, "2", util.user.userID, catalog.instanceId);
                        viewholderNew.iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(objOpt.ImageURI));
                        viewholderNew.iv_bookmrk.clearColorFilter();
                        if (UtilClass.isApplyActionIconTheme) {
                            viewholderNew.iv_bookmrk.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                        }
                        viewholderNew.iv_bookmrk.startAnimation(animZoomout);
                        String message = ((MainHome_Activity) context).getResources().getString(R.string.bookmark_message_removed);

                    } else {
                        dbHandler.insertBookmark(util.currentevents.eventID, "2", catalog.instanceId, util.user.userID);
                        viewholderNew.iv_bookmrk.setImageBitmap(BitmapFactory.decodeFile(objOpt.ImageURI2));
                        viewholderNew.iv_bookmrk.clearColorFilter();
                        if (UtilClass.isApplyActionIconTheme) {
                            viewholderNew.iv_bookmrk.setColorFilter(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
                        }
                        viewholderNew.iv_bookmrk.startAnimation(animZoomout);
                        String message = ((MainHome_Activity) context).getResources().getString(R.string.bookmark_message_added);
                    }
                }
                // The server call runs whether or not an entity option was found, with event id,
                // user id, instance id and "2" as its arguments.
                new BookmarkNew_Task((MainHome_Activity) context, mAccessToken, new CompleteTask() {
                    @Override
                    public void completeTask(Object result) {
                        if (result instanceof ParseBookmarkNew) {
                            ParseBookmarkNew mBookmar = (ParseBookmarkNew) result;
                            // A blank statusCode, or one of zero or less, only shows the server
                            // message as a toast when that message is non-blank.
                            if (!UtilClass.isNullOrBlank(mBookmar.statusCode)) {
                                int mBookmarkResult = Integer.parseInt(mBookmar.statusCode);
                                if (mBookmarkResult > 0) {
                                    String message = "";
                                    try {
                                        dbHandler.open();
                                        // Status 1 logs a "BookMarked" analytics event and 2 logs
                                        // "Remove Bookmark"; any other positive code logs nothing
                                        // but still runs the finally block.
                                        if (mBookmarkResult == 1) {
                                            MyApplication.setGATracking(((MainHome_Activity) context), "Session",
                                                    catalog.title, "BookMarked", null);
                                        } else if (mBookmarkResult == 2) {
                                            MyApplication.setGATracking(((MainHome_Activity) context), "Session",
                                                    catalog.title, "Remove Bookmark", null);
                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (dbHandler != null)
                                            dbHandler.close();
                                        if (!UtilClass.isNullOrBlank(message)) {
                                            Toast.makeText(((MainHome_Activity) context), message, Toast.LENGTH_SHORT).show();
                                        }
                                        // On tablets the activity's update listener is told to
                                        // refresh the fragment on screen.
                                        if (util.isTablet) {
                                            ((MainHome_Activity) context).newUpdateListener.onDataUpdated(((MainHome_Activity) context).onScreenFrag);
                                        }
                                    }
                                } else {
                                    if (mBookmar.message != null && mBookmar.message.trim().length() > 0) {
                                        Toast.makeText(((MainHome_Activity) context), mBookmar.message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                if (mBookmar.message != null && mBookmar.message.trim().length() > 0) {
                                    Toast.makeText(((MainHome_Activity) context), mBookmar.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }).execute(util.currentevents.eventID, util.user.userID, catalog.instanceId, "2");
            }

        });
        // Tabs 1 and 3 show start to end time, others put the start date first; any exception here
        // is ignored, leaving the row's earlier texts.
        try {
            if (tabType == 1 || tabType == 3) {
                viewholder.tv_time.setText(((MainHome_Activity) context).util.displayTime(catalog.startTime) + " - " + ((MainHome_Activity) context).util.displayTime(catalog.endTime));
            } else {
                viewholder.tv_time.setText(((MainHome_Activity) context).util.displayDate(catalog.startDate) + " " + ((MainHome_Activity) context).util.displayTime(catalog.startTime) + " - " + ((MainHome_Activity) context).util.displayTime(catalog.endTime));
            }
            viewholder.tv_details.setText(catalog.title);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Relabels the floating header for the section holding position; it skips -1 and positions
     * past the end, where getSectionForPosition returns -1, and keeps the old text on a parse
     * failure.
     */
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        if (isHeader) {
            if (position > -1) {
                int sectionForPosition = getSectionForPosition(position);
                if (sectionForPosition > -1) {
                    TextView headerTextView = (TextView) header;
                    String[] sections = getSections();
                    String sectionName = sections[sectionForPosition];
                    try {
                        java.util.Date date = sdf.parse(sectionName);
                        SimpleDateFormat format = new SimpleDateFormat(((MainHome_Activity) context).util.currentevents.dateFormat);
                        sectionName = format.format(date);
                        headerTextView.setText(sectionName);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Clamps section into range, then returns the sum of the sizes of the sections before it.
     * Example: sizes 3 and 2 with section 5 clamps to 1 and returns 3. With no sections the clamp
     * gives -1, the loop never matches and 0 is returned.
     */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0) {
            section = 0;
        }
        if (section >= all.size()) {
            section = all.size() - 1;
        }
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if (section == i) {
                return c;
            }
            c += all.get(i).second.size();
        }
        return 0;
    }

    /**
     * Same walk as getItem but returns the section index; a negative position or one past the last
     * row gives -1.
     */
    @Override
    public int getSectionForPosition(int position) {
        int c = 0;
        for (int i = 0; i < all.size(); i++) {
            if (position >= c && position < c + all.get(i).second.size()) {
                return i;
            }
            c += all.get(i).second.size();
        }
        return -1;
    }

    /**
     * One raw name per section in order; headers reformat these as dates before showing them.
     */
    @Override
    public String[] getSections() {
        String[] res = new String[all.size()];
        for (int i = 0; i < all.size(); i++) {
            res[i] = all.get(i).first;
        }
        return res;
    }

    /**
     * Caches the row's three views in its tag so rebinding avoids repeated findViewById calls.
     */
    private class ViewHolder {
        TextView tv_time, tv_details;
        ImageView iv_bookmrk;
    }
}
