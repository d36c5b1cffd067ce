/*
 * Renders a chat bot conversation as a RecyclerView of user and bot rows, and turns taps on bot
 * content into either a reply to the bot or a move to another screen. getItemViewType picks a
 * holder from ChatBotObject.type. Bot rows are rebuilt in code on each bind, and card or list rows
 * embed a second RecyclerView whose HorizontalRVAdapter builds one column per card through
 * configureDynamicEntityViewHolder, reading labels and enabled states from DataBaseHandler. Taps
 * pass through doQuickResponse and doClick, which send values lacking "::0" (web links aside) back
 * through scrollListener.sendMessage and route the rest by entity type and value prefix. Before
 * most navigations they store the parent row and card index in scrollListener; the next bind of
 * that row reads them, scrolls to the card and resets them. The helpers after doClick carry out
 * bookmarks, chats, meetings, contacts, websites and calendar entries.
 */
package ws.e2m.main.adapters;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.RecycleViewScrollSelectionListener;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.ChatBot;
import ws.e2m.main.models.ChatBotCardElements;
import ws.e2m.main.models.ChatBotObject;
import ws.e2m.main.models.Menu;
import ws.e2m.main.uielements.DotProgressBar;
import ws.e2m.main.util.UtilClass;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentManager;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.Channels;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.StatusListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;
import ws.e2m.main.MyApplication;
import ws.e2m.main.asynctask.BookmarkNew_Task;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.CreateNodeTask;
import ws.e2m.main.asynctask.Switch_leave_node_task;
import ws.e2m.main.models.AppContent;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChatBotCard;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.MeetingConfigurationGenuis;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.models.Sponsor;
import ws.e2m.main.parser.ParseBookmarkNew;
import ws.e2m.main.parser.ParseCreateNode;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AlertManualTitleDescFragment;
import ws.e2m.main.screens.fragments.AlertScheduleDateTimeChooserFragment;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.ChatBot_Add_RemoveUserFragment;
import ws.e2m.main.screens.fragments.ExSp_FloorMap_Fragment;
import ws.e2m.main.screens.fragments.ExhibitorFragment;
import ws.e2m.main.screens.fragments.Exhibitor_Sponsor_Details_Fragment_new;
import ws.e2m.main.screens.fragments.FloorMapBooth_Fragment;
import ws.e2m.main.screens.fragments.ForumDetails_Fragment;
import ws.e2m.main.screens.fragments.ForumImageFragment;
import ws.e2m.main.screens.fragments.Games_LeaderboardFragment;
import ws.e2m.main.screens.fragments.MeetingDateChooserFragment;
import ws.e2m.main.screens.fragments.Meeting_Fragment;
import ws.e2m.main.screens.fragments.MessageDetail_Fragment;
import ws.e2m.main.screens.fragments.Message_Attendee_Fragment;
import ws.e2m.main.screens.fragments.MyProfileFragment;
import ws.e2m.main.screens.fragments.NodeDetailsFragment;
import ws.e2m.main.screens.fragments.PH_ImagePagerFragment;
import ws.e2m.main.screens.fragments.PhotoWallGrid_Fragment;
import ws.e2m.main.screens.fragments.ResourceCategory_Fragment;
import ws.e2m.main.screens.fragments.SessionInfo_Fragment;
import ws.e2m.main.screens.fragments.SessionListFragment;
import ws.e2m.main.screens.fragments.SocialWall_Fragment;
import ws.e2m.main.screens.fragments.SpeakerDetail_Fragment;
import ws.e2m.main.screens.fragments.SpeakerList_Fragment;
import ws.e2m.main.screens.fragments.SponsorFragment;
import ws.e2m.main.screens.fragments.Sponsor_Details_Fragment_new;
import ws.e2m.main.screens.fragments.WayFinderForm_Fragment1;
import ws.e2m.main.screens.fragments.WebFragment;

/**
 * Turns chat items into bot rows, user rows and a loading row. Each bot row is rebuilt in code
 * from the item's message and its first card.
 * <p>
 * Chat list adapter. Right rows show a message on a bubble tinted with the branding top-bar
 * colour. Left rows are assembled in code from a ChatBotObject: an optional message bubble, then a
 * card or list block, then an optional "View more" button.
 * <p>
 * Adapter for chatbot cards whose row views are built in code at bind time from each card's
 * element list.
 * <p>
 * Adapter for chat bot card lists. doClick routes a tapped card element either back to the bot or
 * to a local screen. The context is cast to MainHome_Activity in most local branches, so it must
 * be that activity.
 * <p>
 * Handles starting attendee chats and meetings, exhibitor contact and
 * website actions, and building calendar entries from sessions.
 * <p>
 * Chat list adapter whose rows are held as plain Objects in items; nested horizontal lists read
 * their parent row back from items by index, so rows must not be reordered while a nested list is
 * bound.
 */
public class ChatBotDynamicRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes passed between getItemViewType and onCreateViewHolder. DEFAULT_OPTION and
     * SELECT_INTENT_CHOOSER inflate the same row_chatbot_left_test layout as LEFT_OBJECT, so their
     * rows are bound by the left-row code in onBindViewHolder. The code only decides which view
     * pool a recycled holder comes from.
     */
    private final int VIEW_PROG = 0;
    private final int LEFT_OBJECT = 1;
    private final int RIGHT_OBJECT = 2;
    private final int SELECT_INTENT_CHOOSER = 55;
    private final int DEFAULT_OPTION = 56;

    Pattern mentionMatcher;

    /**
     * Host activity used for inflation, resources, toasts and fragment navigation. Most navigation
     * branches in doClick and the chat and meeting helpers cast it to MainHome_Activity, so those
     * taps need the adapter to be created with that activity.
     */
    Activity context;
    /**
     * Shared with the screen that owns the list. Before leaving for another screen, the adapter
     * writes the parent row index and the card index into it. It reads them back when a nested
     * list is bound, resets them to -1 and 0 once used, and sends bot replies through its
     * sendMessage method.
     */
    RecycleViewScrollSelectionListener scrollListener;
    /**
     * Flag that is only stored and read through setLoading and isLoading. Changing it adds or
     * removes no progress row, so callers manage that row in items themselves.
     */
    boolean isLoading = false;
    /**
     * Local store for menus, settings, bookmarks, sessions, attendees and exhibitors. Several
     * helpers wrap lookups in open() and close() pairs, while the bind-time label code in
     * configureDynamicEntityViewHolder queries it without them.
     */
    DataBaseHandler dataBaseHandler;
    ImageLoader imageLoader;
    Fragment fragment;
    UtilClass utilClass;
    /**
     * attendeeImageOptions is what configureDynamicEntityViewHolder passes for every card image,
     * with the no_speaker_attende placeholder for empty or failed loads. options differs only in
     * falling back to no_img.
     */
    DisplayImageOptions options,attendeeImageOptions;
    /**
     * Pattern for the local start and end strings parsed in the calendar helpers: a date, a space,
     * then a 24-hour time. A session time written with a dot, such as 14.30, has the dot replaced
     * by a colon before parsing, giving 14:30.
     */
    String DATE_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Bot avatar size in pixels, fixed in the constructor from 45dp by 30dp and reused for every
     * avatar ImageView built at bind time.
     */
    int imageWidth, imageHeight;
    /**
     * Bot avatar decoded from the local path of menu entry "50". It stays null when that entry is
     * missing or the file cannot be decoded, and every avatar then falls back to the eva_icon
     * drawable.
     */
    Bitmap evaicon;
    /**
     * Request codes for the contact permissions. addExhibitorContact passes the same numbers as
     * literals, 6733 and 6754, so the two places must be kept equal when either changes.
     */
    public static final int PERMISSION_INT_READ_CONTACT_CHATBOT_DYNAMIC_ADAPTER = 6733,
            PERMISSION_INT_WRITE_CONTACT_CHATBOT_DYNAMIC_ADAPTER = 6754;

    /**
     * Short entity type codes that card rows carry in ChatBotObject.entityType. The routing and
     * labeling code compares against string literals with the same values, such as "sesn" and
     * "ldbd", so changing a constant here changes nothing there.
     */
    final String ENT_SESSION = "sesn";
    final String ENT_SPEAKER = "spkr";
    final String ENT_ATTENDEE = "atnd";
    final String ENT_EXHIBITOR = "exbt";
    final String ENT_SPONSOR = "spnr";
    final String ENT_SOCIALWALL = "scwl";
    final String ENT_PHOTOWALL = "phwl";
    final String ENT_LEADERBOARD = "ldbd";

    /**
     * commonClass.currentevents must already be set, because the event ID is read at once for the
     * avatar lookup. The context must be a live Activity, because dp conversion reads its
     * resources during construction.
     */
    public ChatBotDynamicRecycleViewAdapter(Activity context, Fragment fragment, UtilClass commonClass, DataBaseHandler dataBaseHandler, ImageLoader imageLoader, RecycleViewScrollSelectionListener recycleViewScrollSelectionListener) {
        mentionMatcher = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
        this.utilClass = commonClass;
        this.dataBaseHandler = dataBaseHandler;
        this.fragment = fragment;
        this.imageLoader = imageLoader;
        this.context = context;
        this.scrollListener = recycleViewScrollSelectionListener;

        // The bot avatar is taken from the menu entry with id "50", if present
        Menu evaMenu = dataBaseHandler.getMenubyID(commonClass.currentevents.eventID,"50");
        if(evaMenu!=null) {
            // BitmapFactory.decodeFile returns null for a missing or unreadable file. That leaves
            // evaicon null and makes each bind use the drawable fallback.
            evaicon = BitmapFactory.decodeFile(evaMenu.MenuLocalPath);
        }

        // context was assigned above, and convertDPtoPixel needs it. On a screen of density 2.0,
        // 45dp by 30dp gives 90 by 60 pixels.
        imageWidth = convertDPtoPixel(45);
        imageHeight = convertDPtoPixel(30);

        // Images are cached on disk and in memory and decoded at a power-of-two sample size. They
        // are stored as RGB_565 at two bytes a pixel instead of four for ARGB_8888, and faded in
        // over 300 ms.
        attendeeImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_speaker_attende) // resource or drawable
                .showImageOnFail(R.drawable.no_speaker_attende) // resource or drawable
                .cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_img) // resource or drawable
                .showImageOnFail(R.drawable.no_img) // resource or drawable
                .cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
    }

    /**
     * Rows of the chat in display order. A ChatBotObject row gets a left or right layout by its
     * type; any other object becomes the dotted progress row.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Every mutator refreshes the whole list with notifyDataSetChanged. As a result, all visible
     * left rows are rebuilt from scratch and their nested lists get new adapters.
     */
    public void add(Object obj) {
        items.add(obj);
        notifyDataSetChanged();
    }

    /**
     * i must lie between 0 and the current size. Otherwise ArrayList.add throws
     * IndexOutOfBoundsException before any refresh.
     */
    public void add(int i, Object object) {
        items.add(i, object);
        notifyDataSetChanged();
    }

    /**
     * A null collection is ignored without a refresh; an empty one still triggers a full refresh.
     */
    public void addAll(int i, Collection<? extends Object> result) {
        if (result != null) {
            items.addAll(i, result);
            notifyDataSetChanged();
        }
    }

    public void addAll(Collection<? extends Object> result) {
        if (result != null) {
            items.addAll(result);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * ArrayList.remove calls String.equals against each element, so only an equal String entry is
     * removed and ChatBotObject rows never match. The refresh runs even when nothing was removed.
     */
    public void remove(String chatObject) {
        items.remove(chatObject);
        notifyDataSetChanged();
    }

    /**
     * A position at or beyond the size is ignored without a refresh. A negative position is passed
     * on to ArrayList.remove, which throws.
     */
    public void remove(int position) {
        if (items != null)
            if (position < items.size()) {
                items.remove(position);
                notifyDataSetChanged();
            }
    }

    /**
     * Only stores the flag read by isLoading; the list and its rows are left untouched.
     */
    public void setLoading(boolean status) {
        isLoading = status;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Scans items from the start and returns the index of the first ChatBot entry whose ChatID
     * equals chatId ignoring case, or -1 when none matches. Entries of other classes, including
     * ChatBotObject rows, are skipped.
     */
    public int findListIndex(String chatId) {
        if (items != null) {
            int len = items.size();
            for (int index = 0; index < len; index++) {
                Object obj = items.get(index);
                if (obj instanceof ChatBot)
                    if (((ChatBot) obj).ChatID.equalsIgnoreCase(chatId))
                        return index;
            }
        }

        return -1;
    }

    /**
     * Maps the view type to a holder. The three left-side codes share row_chatbot_left_test, whose
     * llMainRoot is filled in code at bind time. A code not listed here, such as -1, leaves ret
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ret = null;
        LayoutInflater layoutInflater = context.getLayoutInflater();
        switch (viewType) {
            case VIEW_PROG: {
                ret = new ProgressViewHolder(layoutInflater.inflate(R.layout.dotted_progressbar_item, parent, false));
                break;
            }
            case LEFT_OBJECT: {
                ret = new ChatBotLeftObjectViewHolder(layoutInflater.inflate(R.layout.row_chatbot_left_test, parent, false));
                break;
            }
            case RIGHT_OBJECT: {
                ret = new ChatBotRightObjectViewHolder(layoutInflater.inflate(R.layout.row_chatbot_right, parent, false));
                break;
            }
            case DEFAULT_OPTION:
            case SELECT_INTENT_CHOOSER: {
                ret = new ChatBotLeftObjectViewHolder(layoutInflater.inflate(R.layout.row_chatbot_left_test, parent, false));
                break;
            }

        }
        return ret;
    }


    /**
     * Left holders are routed by the row's type string, compared ignoring case. Right holders get
     * the message text, and the progress holder needs nothing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatBotLeftObjectViewHolder) {
            ChatBotLeftObjectViewHolder chatBotLeftObjectViewHolder = (ChatBotLeftObjectViewHolder) holder;
            Object obj = items.get(position);
            if (obj instanceof ChatBotObject) {
                ChatBotObject chatBotObject = (ChatBotObject) obj;
                // Types "button" and "quick-replies" draw the first card's elements as tappable
                // options. Every other type, including "card" and "list", goes to
                // configureLeftObjectViewHolder, which also draws the message.
                if (chatBotObject.type.equalsIgnoreCase("button")) {
                    configureLeftObjectButtonViewHolder(chatBotLeftObjectViewHolder, position);
                } else if (chatBotObject.type.equalsIgnoreCase("quick-replies")) {
                    configureLeftObjectQuickResponseViewHolder(chatBotLeftObjectViewHolder, position);
                } else {
                    configureLeftObjectViewHolder(chatBotLeftObjectViewHolder, position, obj);
                }
            } else {
                // For an object that is not a ChatBotObject, configureLeftObjectViewHolder only
                // clears llMainRoot.
                configureLeftObjectViewHolder(chatBotLeftObjectViewHolder, position, obj);
            }
        } else if (holder instanceof ChatBotLeftObjectViewHolderTest) {
            ChatBotLeftObjectViewHolderTest chatBotLeftObjectViewHolderTest = (ChatBotLeftObjectViewHolderTest) holder;
            configureLeftObjectViewHolderTest(chatBotLeftObjectViewHolderTest, position);

        } else if (holder instanceof ChatBotRightObjectViewHolder) {
            ChatBotRightObjectViewHolder chatBotRightObjectViewHolder = (ChatBotRightObjectViewHolder) holder;
            configureRightObjectViewHolder(chatBotRightObjectViewHolder, position);
        } else if (holder instanceof ProgressViewHolder) {
            // No code is required
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     * Picks the holder kind from ChatBotObject.type, ignoring case: "buttons" gives
     * DEFAULT_OPTION, "query" gives RIGHT_OBJECT, "select" gives SELECT_INTENT_CHOOSER, and any
     * other type, for example "card", gives LEFT_OBJECT. A row that is not a ChatBotObject becomes
     * VIEW_PROG.
     */
    @Override
    public int getItemViewType(int position) {
        if(items != null) {

            if (items.get(position) instanceof ChatBotObject) {
                ChatBotObject chatBotObject = (ChatBotObject) items.get(position);

                if (chatBotObject.type.equalsIgnoreCase("buttons"))
                    return DEFAULT_OPTION;
                else if (chatBotObject.type.equalsIgnoreCase("query"))
                    return RIGHT_OBJECT;
                else if (chatBotObject.type.equalsIgnoreCase("select"))
                    return SELECT_INTENT_CHOOSER;
                else
                    return LEFT_OBJECT;
            }

            return VIEW_PROG;
        }
        else
            return -1;
    }

    /**
     * Draws a bot bubble for the first card of the row: the optional message, each "text" element
     * as plain text, and each "postback" or "web_url" element as a bold centered option under a
     * divider. Other element types, and cards after the first, add nothing. Taps go to
     * doQuickResponse with sub-list index 0.
     */
    private void configureLeftObjectButtonViewHolder(final ChatBotLeftObjectViewHolder holder, final int position) {

        // Holders are recycled, so views left from the previous row are removed before new ones
        // are added; without this, rows would stack their content.
        holder.llMainRoot.removeAllViews();

        Object obj = items.get(position);

        if (obj instanceof ChatBotObject) {

            final ChatBotObject chatBotObject = (ChatBotObject) obj;
            // The row is a RelativeLayout with the avatar pinned bottom-left and the bubble column
            // to its right, filling the row width.
            RelativeLayout rootLayout = new RelativeLayout(context);

            RelativeLayout.LayoutParams params;
            LinearLayout.LayoutParams linearLayoutParams;

            LinearLayout.LayoutParams relativeParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            rootLayout.setLayoutParams(relativeParam);

            ImageView imgChatBot = new ImageView(context);
            // The RIGHT_OF rule below refers to the avatar by id, so a unique id is generated for
            // it.
            imgChatBot.setId(View.generateViewId());

            if(evaicon!=null) {
                imgChatBot.setImageBitmap(evaicon);
            }
            else {
                imgChatBot.setImageResource(R.drawable.eva_icon);
            }
            // 5dp of right padding keeps the bubble from touching the avatar.
            imgChatBot.setPadding(0,0,convertDPtoPixel(5),0);

            params = new RelativeLayout.LayoutParams(imageWidth,imageHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            imgChatBot.setLayoutParams(params);

            rootLayout.addView(imgChatBot);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF,imgChatBot.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            root.setBackground(ContextCompat.getDrawable(context,R.drawable.chatbot_drawable));
            root.setLayoutParams(params);

            // The message is skipped when null or empty, so a row can consist of options only.
            if (chatBotObject.message != null && chatBotObject.message.length() > 0) {
                TextView tvMsg = new TextView(context);
                linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.setMargins(convertDPtoPixel(10),convertDPtoPixel(5), convertDPtoPixel(10),convertDPtoPixel(5));
                tvMsg.setLayoutParams(linearLayoutParams);
                tvMsg.setText(chatBotObject.message);
                // Linkify marks web addresses as spans, and LinkMovementMethod makes those spans
                // respond to taps; without it the links would render but not open.
                Linkify.addLinks(tvMsg, Linkify.WEB_URLS);
                tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
                tvMsg.setTextColor(Color.parseColor("#3E3E3E"));
                // getDimension already returns pixels, so the size is applied in PX units to avoid
                // scaling it a second time.
                tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));
                root.addView(tvMsg);
            }

            // Only cardList.get(0) is drawn; with three cards, the second and third are ignored
            // here.
            if (chatBotObject.cardList != null && !chatBotObject.cardList.isEmpty()) {

                ArrayList<ChatBotCardElements> elementsList = chatBotObject.cardList.get(0).elementList;

                if (elementsList != null && !elementsList.isEmpty()) {

                    for (final ChatBotCardElements elements : elementsList) {

                        // Each text element gets its own full-width column, so its WRAP_CONTENT
                        // text sits at the start of the bubble.
                        if (elements.eType.equalsIgnoreCase("text")) {
                            LinearLayout tv_main_root = new LinearLayout(context);
                            tv_main_root.setOrientation(LinearLayout.VERTICAL);
                            tv_main_root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

                            TextView tvMsg = new TextView(context);
                            linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            linearLayoutParams.setMargins(convertDPtoPixel(10), convertDPtoPixel(5), convertDPtoPixel(10), convertDPtoPixel(5));
                            tvMsg.setLayoutParams(linearLayoutParams);
                            tvMsg.setText(elements.eValue);
                            Linkify.addLinks(tvMsg, Linkify.WEB_URLS);
                            tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
                            tvMsg.setTextColor(Color.parseColor("#3E3E3E"));
                            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));

                            tv_main_root.addView(tvMsg);
                            root.addView(tv_main_root);
                        }
                        else if (elements.eType.equalsIgnoreCase("postback") || elements.eType.equalsIgnoreCase("web_url")) {
                            // A 1px divider in the chatBot_divider colour separates the option
                            // from the content above it.
                            View divider = new View(context);
                            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.chatBot_divider));
                            divider.setPadding(0, convertDPtoPixel(5), 0, convertDPtoPixel(5));
                            root.addView(divider);

                            final TextView txtView = new TextView(context);
                            linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            txtView.setLayoutParams(linearLayoutParams);
                            txtView.setText(elements.eLabel);
                            // Options are tinted with the event's branding font colour and drawn
                            // bold to set them apart from message text.
                            txtView.setTextColor(utilClass.currentevents.Branding.getFont());
                            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));
                            txtView.setPadding(0, convertDPtoPixel(10), 0, convertDPtoPixel(10));
                            txtView.setTypeface(null, Typeface.BOLD);
                            root.addView(txtView);

                            txtView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // position is the row index captured at bind time. entityId
                                    // comes from the first card and entityType from the row.
                                    // web_url elements open a web screen; other values go on to
                                    // the "::0" test in doQuickResponse.
                                    doQuickResponse(position, 0, elements, txtView, chatBotObject.cardList.get(0).entityId, chatBotObject.entityType, chatBotObject.recipientID);
                                }
                            });
                        }
                    }
                }
            }

            // The bubble column is attached after the avatar it is positioned against, and the
            // whole row then goes into the recycled container.
            rootLayout.addView(root);
            holder.llMainRoot.addView(rootLayout);
        }
    }
    /**
     * Same bubble as the button row, but here "text" and "web_url" elements become tappable
     * options and "postback" elements are not drawn. Option labels are linkified too, so a web
     * address inside a label is tappable as a link.
     */
    private void configureLeftObjectQuickResponseViewHolder(final ChatBotLeftObjectViewHolder holder, final int position) {

        holder.llMainRoot.removeAllViews();
        Object obj = items.get(position);

        if (obj instanceof ChatBotObject) {

            final ChatBotObject chatBotObject = (ChatBotObject) obj;
            RelativeLayout rootLayout = new RelativeLayout(context);

            RelativeLayout.LayoutParams params;
            LinearLayout.LayoutParams linearLayoutParams;

            LinearLayout.LayoutParams relativeParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            rootLayout.setLayoutParams(relativeParam);

            ImageView imgChatBot = new ImageView(context);
            imgChatBot.setId(View.generateViewId());

            if(evaicon!=null) {
                imgChatBot.setImageBitmap(evaicon);
            }
            else {
                imgChatBot.setImageResource(R.drawable.eva_icon);
            }
            imgChatBot.setPadding(0,0,convertDPtoPixel(5),0);

            params = new RelativeLayout.LayoutParams(imageWidth,imageHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            imgChatBot.setLayoutParams(params);

            rootLayout.addView(imgChatBot);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);

            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF,imgChatBot.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            root.setBackground(ContextCompat.getDrawable(context,R.drawable.chatbot_drawable));
            root.setLayoutParams(params);

            if (chatBotObject.message != null && chatBotObject.message.length() > 0) {
                TextView tvMsg = new TextView(context);
                linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.setMargins(convertDPtoPixel(10),convertDPtoPixel(5), convertDPtoPixel(10),convertDPtoPixel(5));
                tvMsg.setLayoutParams(linearLayoutParams);
                tvMsg.setText(chatBotObject.message);
                Linkify.addLinks(tvMsg, Linkify.WEB_URLS);
                tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
                tvMsg.setTextColor(Color.parseColor("#3E3E3E"));
                tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));
                root.addView(tvMsg);
            }

            if (chatBotObject.cardList != null && !chatBotObject.cardList.isEmpty()) {

                ArrayList<ChatBotCardElements> elementsList = chatBotObject.cardList.get(0).elementList;

                if (elementsList != null && !elementsList.isEmpty()) {

                    for (final ChatBotCardElements elements : elementsList) {

                        if (elements.eType.equalsIgnoreCase("text") || elements.eType.equalsIgnoreCase("web_url")) {

                            View divider = new View(context);
                            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.chatBot_divider));
                            divider.setPadding(0, convertDPtoPixel(5), 0, convertDPtoPixel(5));
                            root.addView(divider);

                            final TextView txtView = new TextView(context);
                            linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            txtView.setLayoutParams(linearLayoutParams);
                            txtView.setText(elements.eLabel);
                            Linkify.addLinks(txtView, Linkify.WEB_URLS);
                            txtView.setMovementMethod(LinkMovementMethod.getInstance());
                            txtView.setTextColor(utilClass.currentevents.Branding.getFont());
                            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));
                            txtView.setPadding(0, convertDPtoPixel(10), 0, convertDPtoPixel(10));
                            txtView.setTypeface(null, Typeface.BOLD);
                            root.addView(txtView);

                            txtView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Uses the same arguments as the button row. A text element
                                    // whose value lacks "::0" is sent straight back to the bot by
                                    // doQuickResponse.
                                    doQuickResponse(position, 0, elements, txtView, chatBotObject.cardList.get(0).entityId, chatBotObject.entityType, chatBotObject.recipientID);
                                }
                            });
                        }
                    }
                }
            }
            rootLayout.addView(root);
            holder.llMainRoot.addView(rootLayout);
        }
    }

    /**
     * Builds a left row in code from a ChatBotObject. It starts with a bubble for a non-blank
     * message. Type "card" then adds a horizontal list of cards and an optional "View more"
     * button, and type "list" adds a vertical list of cards. Other types show only the message
     * bubble.
     */
    private void configureLeftObjectViewHolder(ChatBotLeftObjectViewHolder holder, int position,final Object item)
    {
        holder.llMainRoot.removeAllViews();

        if (item instanceof ChatBotObject)
        {

            final ChatBotObject chatBotObject = (ChatBotObject) item;

            // isNullOrBlank skips a message that is null or only whitespace, so card rows can
            // appear without a bubble.
            if(!UtilClass.isNullOrBlank(chatBotObject.message)){
                RelativeLayout rl_msg = new RelativeLayout(context);
                LinearLayout.LayoutParams llM = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rl_msg.setLayoutParams(llM);

                ImageView iv_left_msgLogo = new ImageView(context);
                iv_left_msgLogo.setId(View.generateViewId());
                if(evaicon!=null)
                    iv_left_msgLogo.setImageBitmap(evaicon);
                else
                    iv_left_msgLogo.setImageResource(R.drawable.eva_icon);
                iv_left_msgLogo.setPadding(0, 0, convertDPtoPixel(5), 0);
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                iv_left_msgLogo.setLayoutParams(iconParams);
                rl_msg.addView(iv_left_msgLogo);

                LinearLayout ll_chatMsg = new LinearLayout(context);
                ll_chatMsg.setOrientation(LinearLayout.VERTICAL);
                RelativeLayout.LayoutParams chatMsgParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                chatMsgParams.addRule(RelativeLayout.RIGHT_OF, iv_left_msgLogo.getId());
                chatMsgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                ll_chatMsg.setBackground(ContextCompat.getDrawable(context, R.drawable.chatbot_drawable));
                ll_chatMsg.setLayoutParams(chatMsgParams);

                TextView tv_left = new TextView(context);
                LinearLayout.LayoutParams cardListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cardListParams.setMargins(convertDPtoPixel(10), convertDPtoPixel(5), convertDPtoPixel(10), convertDPtoPixel(5));
                tv_left.setLayoutParams(cardListParams);
                tv_left.setText(chatBotObject.message);
                Linkify.addLinks(tv_left, Linkify.WEB_URLS);
                tv_left.setMovementMethod(LinkMovementMethod.getInstance());
                tv_left.setTextColor(Color.parseColor("#3E3E3E"));
                tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));
                ll_chatMsg.addView(tv_left);
                rl_msg.addView(ll_chatMsg);

                holder.llMainRoot.addView(rl_msg);
            }

            // Card rows draw an avatar next to a horizontal RecyclerView. Each card is a column
            // produced by HorizontalRVAdapter and configureDynamicEntityViewHolder.
            if (chatBotObject.type.equalsIgnoreCase("card"))
            {
                if (chatBotObject.cardList != null)
                {
                    RelativeLayout rl_RecycleViewContainerNew = new RelativeLayout(context);
                    LinearLayout.LayoutParams rlR = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rl_RecycleViewContainerNew.setLayoutParams(rlR);

                    // Final because the scroll listener and the delayed restore below hide or show
                    // this logo after the bind returns.
                    final ImageView iv_left_listLogo = new ImageView(context);
                    if(evaicon!=null)
                        iv_left_listLogo.setImageBitmap(evaicon);
                    else
                        iv_left_listLogo.setImageResource(R.drawable.eva_icon);
                    iv_left_listLogo.setId(View.generateViewId());
                    iv_left_listLogo.setPadding(0, 0, convertDPtoPixel(5), 0);
                    RelativeLayout.LayoutParams iconParamsNew = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                    iconParamsNew.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    iconParamsNew.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    iv_left_listLogo.setLayoutParams(iconParamsNew);
                    rl_RecycleViewContainerNew.addView(iv_left_listLogo);

                    // The list is built with a context wrapped in the
                    // ScrollbarRecyclerViewHorizontal style, so it takes that style's scrollbar
                    // attributes.
                    final RecyclerView horizontalList = new  RecyclerView(new ContextThemeWrapper(context, R.style.ScrollbarRecyclerViewHorizontal));
                    horizontalList.setScrollbarFadingEnabled(true);

                    RelativeLayout.LayoutParams recycleViewParamsR = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    recycleViewParamsR.addRule(RelativeLayout.RIGHT_OF, iv_left_listLogo.getId());
                    recycleViewParamsR.setMargins(0, convertDPtoPixel(5), 0, 0);
                    horizontalList.setLayoutParams(recycleViewParamsR);
                    rl_RecycleViewContainerNew.addView(horizontalList);

                    // setHasFixedSize(false) lets the list change its WRAP_CONTENT size as card
                    // columns of different heights are laid out.
                    horizontalList.setHasFixedSize(false);
                    horizontalList.addOnScrollListener(new RecyclerView.OnScrollListener()
                    {

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                        {
                            super.onScrolled(recyclerView, dx, dy);
                        }

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                        {
                            super.onScrollStateChanged(recyclerView, newState);

                            // Hide the logo once the list is scrolled away from the start, show it again at the start
                            int scrollOffset = horizontalList.computeHorizontalScrollOffset();
                            switch (newState)
                            {
                                case RecyclerView.SCROLL_STATE_IDLE:
                                    if(scrollOffset>0)
                                    {
                                        if (iv_left_listLogo.getVisibility() == View.VISIBLE)
                                            iv_left_listLogo.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        if (iv_left_listLogo.getVisibility() == View.GONE)
                                            iv_left_listLogo.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                default:
                                    // While the list is dragging or settling, the logo is only
                                    // hidden, never shown, so it comes back only when the list
                                    // stops at offset 0.
                                    if (scrollOffset > 0 && iv_left_listLogo.getVisibility() == View.VISIBLE)
                                        iv_left_listLogo.setVisibility(View.GONE);
                                    break;
                            }
                        }
                    });

                    // LinearLayout.HORIZONTAL has the same value as
                    // LinearLayoutManager.HORIZONTAL, so the cards are laid out left to right.
                    LinearLayoutManager hManager = new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false);
                    horizontalList.setLayoutManager(hManager);

                    // The cards are copied into a new list so the nested adapter does not hold the
                    // ChatBotObject's own list; the card objects themselves are shared.
                    List<Object> cardList = new ArrayList<>();
                    if (chatBotObject.cardList != null)
                        cardList.addAll(chatBotObject.cardList);

                    // A new adapter on each bind means its height map starts empty, so card
                    // options line up only with other cards of the same row.
                    HorizontalRVAdapter cardAdapter = new HorizontalRVAdapter();
                    cardAdapter.setData(cardList);
                    // The row index lets each card look up the row's entityType in items and lets
                    // taps record which row to return to.
                    cardAdapter.setRowIndex(position);
                    horizontalList.setAdapter(cardAdapter);

                    holder.llMainRoot.addView(rl_RecycleViewContainerNew);
                    // A saved row index above -1 means a screen was opened from some row. The
                    // delayed runnable checks it again when it runs, because other row binds in
                    // the 200 ms gap may have used it. When it matches, the list scrolls to the
                    // saved card, the logo is hidden if that index is above 0, and both indexes
                    // are reset so the restore happens once. Example: a tap on card 3 of row 7
                    // saves 7 and 3; rebinding row 7 scrolls to card 3 and hides the logo.
                    if (scrollListener.getLastScrollIndex() > -1)
                    {
                        // Restore the saved horizontal scroll position after the row is laid out
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                int lastIndex = scrollListener.getLastScrollIndex();
                                if (lastIndex > -1)
                                {
                                    if (position == lastIndex)
                                    {
                                        int sublistLastIndex = scrollListener.getSubListLastScrollIndex();
                                        if (sublistLastIndex > 0)
                                            iv_left_listLogo.setVisibility(View.GONE);

                                        horizontalList.scrollToPosition(sublistLastIndex);
                                        scrollListener.setSubListLastScrollIndex(0);
                                        scrollListener.setLastScrollIndex(-1);
                                    }

                                }
                            }
                        }, 200);
                    }
                    // isViewMore is a string flag; "true" in any letter case adds the button below
                    // the card list.
                    if(chatBotObject.isViewMore.equalsIgnoreCase("true")){
                        RelativeLayout rl_viewMoreBtn = new RelativeLayout(context);
                        LinearLayout.LayoutParams rlR1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rl_viewMoreBtn.setLayoutParams(rlR1);
                        final TextView  viewMoreTv = new TextView(context);
                        viewMoreTv.setId(View.generateViewId());
                        viewMoreTv.setPadding(convertDPtoPixel(10), convertDPtoPixel(5), convertDPtoPixel(10), convertDPtoPixel(5));
                        RelativeLayout.LayoutParams viewMoreParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        viewMoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        viewMoreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        viewMoreTv.setText("View more");
                        viewMoreTv.setTextColor(utilClass.currentevents.Branding.getFont());
                        viewMoreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));
                        viewMoreTv.setTypeface(null, Typeface.BOLD);
                        // The button's background is a white rounded rectangle with a
                        // divider-coloured border, sized from the curve_size and stroke_day
                        // dimensions.
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setCornerRadius(context.getResources().getDimension(R.dimen.curve_size));
                        drawable.setStroke((int) context.getResources().getDimension(R.dimen.stroke_day), ContextCompat.getColor(context,R.color.chatBot_divider));
                        drawable.setColor(ContextCompat.getColor(context, R.color.white));
                        // setBackground exists only from API 16, so on older devices the button
                        // has no background.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            viewMoreTv.setBackground(drawable);
                        }
                        viewMoreTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The first visible card index is saved as the sub-list position,
                                // so on return the list reopens at the card the user was viewing.
                                // "@view_more::0" contains the "::0" marker, so doClick handles it
                                // locally and picks the list screen from the row's entityType.
                                int firstIndex = ((LinearLayoutManager)horizontalList.getLayoutManager()).findFirstVisibleItemPosition();
                                doClick(position, firstIndex, "@view_more::0",viewMoreTv,"",chatBotObject.entityType);
                            }
                        });
                        viewMoreTv.setLayoutParams(viewMoreParams);
                        rl_viewMoreBtn.addView(viewMoreTv);
                        holder.llMainRoot.addView(rl_viewMoreBtn);
                    }
                }

            }
            else if (chatBotObject.type.equalsIgnoreCase("list"))
            {
                // List rows use the same avatar and card adapter but stack the cards vertically.
                // The saved position is restored at once, without a delay, and the logo stays
                // visible.
                if (chatBotObject.cardList != null)
                {
                    RelativeLayout rl_RecycleViewContainerNew = new RelativeLayout(context);
                    LinearLayout.LayoutParams rlR = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rl_RecycleViewContainerNew.setLayoutParams(rlR);

                    ImageView iv_left_listLogo = new ImageView(context);
                    if(evaicon!=null)
                        iv_left_listLogo.setImageBitmap(evaicon);
                    else
                        iv_left_listLogo.setImageResource(R.drawable.eva_icon);
                    iv_left_listLogo.setId(View.generateViewId());
                    iv_left_listLogo.setPadding(0, 0, convertDPtoPixel(5), 0);
                    RelativeLayout.LayoutParams iconParamsNew = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                    iconParamsNew.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    iconParamsNew.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    iv_left_listLogo.setLayoutParams(iconParamsNew);
                    rl_RecycleViewContainerNew.addView(iv_left_listLogo);

                    // Wrapped in the vertical scrollbar style for the same reason as the card
                    // list.
                    final RecyclerView verticalList = new  RecyclerView(new ContextThemeWrapper(context, R.style.ScrollbarRecyclerViewVertical));
                    verticalList.setScrollbarFadingEnabled(true);

                    RelativeLayout.LayoutParams recycleViewParamsR = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    recycleViewParamsR.addRule(RelativeLayout.RIGHT_OF, iv_left_listLogo.getId());
                    recycleViewParamsR.setMargins(0,  convertDPtoPixel(5), 0, 0);
                    verticalList.setLayoutParams(recycleViewParamsR);
                    rl_RecycleViewContainerNew.addView(verticalList);

                    verticalList.setHasFixedSize(false);
                    verticalList.addOnScrollListener(new RecyclerView.OnScrollListener()
                    {

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                        {
                            super.onScrolled(recyclerView, dx, dy);
                        }

                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                        {
                            super.onScrollStateChanged(recyclerView, newState);
                        }
                    });

                    LinearLayoutManager vManager = new LinearLayoutManager(context, LinearLayout.VERTICAL, false);
                    verticalList.setLayoutManager(vManager);

                    List<Object> cardList = new ArrayList<>();
                    if (chatBotObject.cardList != null)
                        cardList.addAll(chatBotObject.cardList);

                    HorizontalRVAdapter cardAdapter = new HorizontalRVAdapter();
                    cardAdapter.setData(cardList);
                    cardAdapter.setRowIndex(position);
                    verticalList.setAdapter(cardAdapter);

                    // Restores and clears the saved card index for this row as the card branch
                    // does, but does it straight away, before the row is attached to the holder.
                    int lastIndex = scrollListener.getLastScrollIndex();
                    if (lastIndex > -1)
                    {
                        if (position == lastIndex)
                        {
                            int sublistLastIndex = scrollListener.getSubListLastScrollIndex();
                            verticalList.scrollToPosition(sublistLastIndex);
                            scrollListener.setSubListLastScrollIndex(0);
                            scrollListener.setLastScrollIndex(-1);
                        }

                    }


                    holder.llMainRoot.addView(rl_RecycleViewContainerNew);
                }
            }

        }
    }

    private void configureLeftObjectViewHolderTest(ChatBotLeftObjectViewHolderTest holder, final int position)
    {
        items.get(position);

        holder.tv_left.setText("Parent message " + position);
        holder.rl_RecycleViewContainer.setVisibility(View.GONE);
        holder.rl_msg.setVisibility(View.GONE);
        holder.iv_left_msgLogo.setVisibility(View.INVISIBLE);
        if (position == 1)
        {
            holder.rl_msg.setVisibility(View.GONE);
            holder.iv_left_msgLogo.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.rl_msg.setVisibility(View.VISIBLE);
            holder.iv_left_msgLogo.setVisibility(View.VISIBLE);
        }
        if (position > 0)
        {
            holder.iv_left_msgLogo.setVisibility(View.INVISIBLE);
            holder.rl_RecycleViewContainer.setVisibility(View.VISIBLE);
            holder.iv_left_listLogo.setVisibility(View.VISIBLE);
            holder.horizontalList.setVisibility(View.VISIBLE);

            List<Object> children = new ArrayList<>();
            children.add(new Object());
            children.add(new Object());
            children.add(new Object());
            children.add(new Object());
            children.add(new Object());

            HorizontalRVAdapter cardAdapter = (HorizontalRVAdapter) holder.horizontalList.getAdapter();
            cardAdapter.setData(children);
            cardAdapter.setRowIndex(position);
            int lastIndex = scrollListener.getLastScrollIndex();
            if (lastIndex > -1)
            {
                if (position == lastIndex)
                {
                    int sublistLastIndex = scrollListener.getSubListLastScrollIndex();
                    if (sublistLastIndex > 0)
                        holder.iv_left_listLogo.setVisibility(View.GONE);
                    holder.horizontalList.scrollToPosition(sublistLastIndex);
                    scrollListener.setSubListLastScrollIndex(0);
                    scrollListener.setLastScrollIndex(-1);
                }

            }


        }
    }

    /**
     * Right rows show the user's message on the bubble from the layout. The cast requires
     * ll_right_msgContainer's background to be a GradientDrawable, such as a shape drawable; a
     * null background is left unchanged.
     */
    private void configureRightObjectViewHolder(ChatBotRightObjectViewHolder holder, int position)
    {
        Object item = items.get(position);
        if (item instanceof ChatBotObject)
        {
            ChatBotObject chatBotObject = (ChatBotObject) item;

            holder.tv_right.setText(chatBotObject.message);
            GradientDrawable drawable = (GradientDrawable) holder.ll_right_msgContainer.getBackground();
            if(drawable!=null)
                drawable.setColor(utilClass.currentevents.Branding.getTopBar());
        }

    }
    /**
     * Returns the trimmed value of the card element labelled "Name", or "Scorer Name" for type
     * "ldbd", comparing labels ignoring case. Every element is checked, so when two match the
     * later one wins. With no match, a null list or an empty list, the result is "". Example: an
     * element labelled "name" with value " Alpha Beta " gives "Alpha Beta".
     */
    private String getEntityName(ArrayList<ChatBotCardElements> cardElementsList,String entityType)
    {
        String name = "";
        String searchValue = "Name";
        if (entityType.equalsIgnoreCase("ldbd"))
             searchValue = "Scorer Name";
        if (cardElementsList != null && !cardElementsList.isEmpty())
        {
            for (ChatBotCardElements element : cardElementsList)
            {
                if (element != null)
                {
                    if (element.eLabel.equalsIgnoreCase(searchValue))
                        name = element.eValue.trim();
                }
            }
        }
        return name;
    }

    /**
     * Builds one card column in llRoot from a ChatBotCard's elements, in order: images, web links,
     * text or title lines, and action buttons. hashMap is shared by all cards of one nested list
     * and maps an element index to the tallest height measured at that index so far, so option
     * rows line up across cards. A card bound before a taller one keeps its smaller height until
     * it is bound again. Objects that are not a ChatBotCard leave the column empty.
     */
    private void configureDynamicEntityViewHolder(final DynamicEntityViewHolder viewHolder, final int position, Object object, HashMap<Integer, Integer> hashMap) {
        // Holders are reused between cards, so the previous card's views are removed first.
        viewHolder.llRoot.removeAllViews();

        if (object instanceof ChatBotCard) {
            final ChatBotCard mChatBotCard = (ChatBotCard) object;
            ArrayList<ChatBotCardElements> list = mChatBotCard.elementList;
            if (list != null && !list.isEmpty()) {
                int size = list.size();

                for (final ChatBotCardElements mChatBotCardElements : list) {
                    // The element's position within the card sets its corner shape, whether a
                    // divider is drawn, and its key in the height map.
                    int index = list.indexOf(mChatBotCardElements);
                    if (mChatBotCardElements != null) {
                        if (mChatBotCardElements.eType.equalsIgnoreCase("image")) {
                            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view;

                            // Speaker, attendee and leaderboard cards use the round user-image
                            // layout with an initials fallback; every other type uses the photo
                            // layout.
                            if (viewHolder.entityType.equalsIgnoreCase("spkr") || viewHolder.entityType.equalsIgnoreCase("atnd") || viewHolder.entityType.equalsIgnoreCase("ldbd")) {
                                view = inflater.inflate(R.layout.chatbot_user_image, null);
                            } else {
                                view = inflater.inflate(R.layout.chatbot_photo_image, null);
                            }
                            final ImageView iv_userImage;
                            final TextView txt_noimg;
                            final RelativeLayout rl_chatbot_user_image = view.findViewById(R.id.rl_chatbot_user_image);
                            final ProgressBar spinner = view.findViewById(R.id.loading);
                            final LinearLayout ll_loading = view.findViewById(R.id.ll_loading);

                            if (viewHolder.entityType.equalsIgnoreCase("spkr") || viewHolder.entityType.equalsIgnoreCase("atnd") || viewHolder.entityType.equalsIgnoreCase("ldbd")) {
                                iv_userImage = view.findViewById(R.id.iv_userImage);
                                txt_noimg = view.findViewById(R.id.txt_noimg);
                                GradientDrawable drawable = new GradientDrawable();
                                // GradientDrawable caps a corner radius at half the shorter side,
                                // so a radius of 270 px turns any square fallback view up to 540
                                // px wide into a circle.
                                drawable.setCornerRadius(270);
                                drawable.setColor(utilClass.currentevents.Branding.getIconback());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    txt_noimg.setBackground(drawable);
                                }
                                txt_noimg.setVisibility(View.GONE);

                                // The name is split on single spaces and only the first two words
                                // are used. "Alpha Beta Gamma" gives "Alpha" and "Beta", a
                                // one-word name gives an empty last name, and a blank name gives
                                // two empty strings.
                                String contactName = getEntityName(list, viewHolder.entityType);
                                String firstName = "";
                                String lastName = "";
                                if (!UtilClass.isNullOrBlank(contactName)) {
                                    String[] result = contactName.split(" ");
                                    firstName = result[0];
                                    if (result.length > 1)
                                        lastName = result[1];
                                }
                                txt_noimg.setText(UtilClass.manipulateStringNoImage(firstName, lastName));
                            } else {
                                iv_userImage = view.findViewById(R.id.iv_userImage);
                                txt_noimg = null;


                                // Photo cards round the top corners of the first element and the
                                // bottom corners of the last one, leaving middle elements square,
                                // so the column reads as one rounded card. The cast requires
                                // iv_userImage in chatbot_photo_image to be a
                                // SelectableRoundedImageView.
                                if (index == 0) {
                                    ((SelectableRoundedImageView) iv_userImage).setCornerRadiiDP(17f, 17f, 0f, 0f);
                                } else if (index == size - 1) {
                                    ((SelectableRoundedImageView) iv_userImage).setCornerRadiiDP(0f, 0f, 8f, 17f);
                                } else {
                                    ((SelectableRoundedImageView) iv_userImage).setCornerRadiiDP(0f, 0f, 0f, 0f);
                                }
                            }

                            String userImage = mChatBotCardElements.eValue;
                            // A blank value skips loading and shows the initials view for person
                            // cards; photo cards are then left with no image.
                            if (!UtilClass.isNullOrBlank(userImage)) {
                                // relative paths are served from the CMS host
                                String imageUrl = userImage;
                                // For example, a value of "media/p.png" becomes CMS_BASE +
                                // "/media/p.png", while a value starting with "http" is used
                                // unchanged.
                                if (!userImage.startsWith("http") && !userImage.startsWith("https")) {
                                    imageUrl = ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/" + userImage;
                                }

                                // The loading callbacks replace the image with the spinner while
                                // the download runs and bring the image back on success. On
                                // failure they hide both and show the initials view where one
                                // exists.
                                imageLoader.displayImage(imageUrl, iv_userImage, attendeeImageOptions, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        spinner.setVisibility(View.VISIBLE);
                                        ll_loading.setVisibility(View.VISIBLE);
                                        iv_userImage.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        spinner.setVisibility(View.GONE);
                                        ll_loading.setVisibility(View.GONE);
                                        iv_userImage.setVisibility(View.GONE);
                                        if (txt_noimg != null)
                                            txt_noimg.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        spinner.setVisibility(View.GONE);
                                        ll_loading.setVisibility(View.GONE);
                                        iv_userImage.setVisibility(View.VISIBLE);
                                    }
                                }, new ImageLoadingProgressListener() {
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                        // Converts the bytes read into a percentage: 512 of 2048
                                        // gives 25.
                                        spinner.setProgress(Math.round(100.0f * current / total));
                                    }
                                });
                            } else {
                                iv_userImage.setVisibility(View.GONE);
                                ll_loading.setVisibility(View.GONE);
                                if (txt_noimg != null)
                                    txt_noimg.setVisibility(View.VISIBLE);
                            }

                            // The background piece follows the element's position. The index 0
                            // test comes first, so a card whose only element is an image gets the
                            // top piece.
                            if (index == 0) {
                                rl_chatbot_user_image.setBackground(ContextCompat.getDrawable(context, R.drawable.chatbot_drawable_user_top));
                            } else if (index == size - 1) {
                                rl_chatbot_user_image.setBackground(ContextCompat.getDrawable(context, R.drawable.chatbot_drawable_user_bottom));
                            } else {
                                rl_chatbot_user_image.setBackground(ContextCompat.getDrawable(context, R.drawable.chatbot_drawable_user_center));
                            }

                            final String finalUserImage = userImage;
                            // Photo-wall images open the photo details through doClick; any other
                            // image opens full-screen through doImageClickHandler. Both receive
                            // the parent row and this card's position for the scroll restore.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (viewHolder.entityType.equalsIgnoreCase("phwl")) {
                                        doClick(viewHolder.parentRowIndex, position, "@ph_view_details::0", null, mChatBotCard.entityId, viewHolder.entityType);
                                    } else {
                                        doImageClickHandler(viewHolder.parentRowIndex, position, finalUserImage, viewHolder.entityType);
                                    }
                                }
                            });

                            viewHolder.llRoot.addView(view);
                        } else if (mChatBotCardElements.eType.equalsIgnoreCase("web_url")) {
                            View divider = new View(context);
                            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.chatBot_divider));
                            divider.setPadding(0, convertDPtoPixel(5), 0, convertDPtoPixel(5));
                            viewHolder.llRoot.addView(divider);

                            final TextView textView = new TextView(context);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                            textView.setLayoutParams(params);
                            textView.setText(mChatBotCardElements.eLabel);
                            textView.setTextColor(utilClass.currentevents.Branding.getFont());
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));
                            textView.setPadding(0, convertDPtoPixel(10), 0, convertDPtoPixel(10));
                            textView.setTypeface(null, Typeface.BOLD);
                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            textView.setAlpha(1.0f);
                            // The option is measured at a fixed width of 220dp with unlimited
                            // height, so its wrapped height is known before layout. With a
                            // measured height of 70 px and 10dp padding at density 2,
                            // calculatedHeight is 70 + 20 + 20 = 110.
                            textView.measure(View.MeasureSpec.makeMeasureSpec(convertDPtoPixel(220), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            // rows at the same index keep the tallest height seen so far
                            int calculatedHeight = textView.getMeasuredHeight() + textView.getPaddingTop() + textView.getPaddingBottom();
                            Integer value = hashMap.get(index);
                            int height = 0;
                            if (value != null)
                                height = value;
                            if (calculatedHeight > height) {
                                hashMap.put(index, calculatedHeight);
                                height = calculatedHeight;
                            }
                            // params is the object already set on the view, and the view is not
                            // yet laid out, so assigning its height here still takes effect.
                            params.height = height;

                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The URL is used as the title as well. The card position is
                                    // saved before navigating. On tablets the back stack is
                                    // cleared and the page opens in the details pane; on phones
                                    // the parent row is saved too.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("TITLE", mChatBotCardElements.eValue);
                                    bundle.putString("URL", mChatBotCardElements.eValue);
                                    WebFragment webFragement = new WebFragment();
                                    webFragement.setArguments(bundle);
                                    scrollListener.setSubListLastScrollIndex(position);
                                    if (utilClass.isTablet) {
                                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                        utilClass.startTabletDetailsFragment((MainHome_Activity) context, webFragement, "WebFragment", true, true);
                                    } else {
                                        scrollListener.setLastScrollIndex(viewHolder.parentRowIndex);
                                        utilClass.startFragment(context, webFragement, "WebFragment");
                                    }
                                }
                            });
                            viewHolder.llRoot.addView(textView);
                        } else if (mChatBotCardElements.eType.equalsIgnoreCase("text") || mChatBotCardElements.eType.equalsIgnoreCase("title")) {
                            // A divider separates each text line from the element above it; the
                            // first element of a card gets none.
                            if (index > 0) {
                                View view = new View(context);
                                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                view.setBackgroundColor(ContextCompat.getColor(context, R.color.chatBot_divider));
                                view.setPadding(0, convertDPtoPixel(5), 0, convertDPtoPixel(5));
                                viewHolder.llRoot.addView(view);
                            }

                            TextView textView = new TextView(context);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            textView.setPadding(convertDPtoPixel(10), convertDPtoPixel(5), convertDPtoPixel(10), convertDPtoPixel(5));
                            textView.setLayoutParams(params);
                            textView.setText(mChatBotCardElements.eValue);
                            Linkify.addLinks(textView, Linkify.WEB_URLS);
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            textView.setTextColor(Color.parseColor("#3E3E3E"));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));
                            // Measured and stored in the shared map in the same way as web links,
                            // so text lines at the same index share the tallest height.
                            textView.measure(View.MeasureSpec.makeMeasureSpec(convertDPtoPixel(220), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            int calculatedHeight = textView.getMeasuredHeight() + textView.getPaddingTop() + textView.getPaddingBottom();
                            Integer value = hashMap.get(index);
                            int height = 0;
                            if (value != null)
                                height = value;
                            if (calculatedHeight > height) {
                                hashMap.put(index, calculatedHeight);
                                height = calculatedHeight;
                            }
                            params.height = height;

                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only lines labelled Name, Post, Photo title or Scorer Name,
                                    // or of type title, react to taps; other lines keep only their
                                    // links. The entity type picks a "::0" selection for doClick.
                                    // An unlisted type leaves selection as "", which lacks the
                                    // marker, so doClick sends an empty value to the bot.
                                    if (mChatBotCardElements.eLabel.equalsIgnoreCase("Name") ||
                                            mChatBotCardElements.eType.equalsIgnoreCase("Title") ||
                                            mChatBotCardElements.eLabel.equalsIgnoreCase("Post") ||
                                            mChatBotCardElements.eLabel.equalsIgnoreCase("Photo title") ||
                                            mChatBotCardElements.eLabel.equalsIgnoreCase("Scorer Name")) {

                                        String selection = "";
                                        if (viewHolder.entityType.equalsIgnoreCase("spkr")) {
                                            selection = "@sp_summary::0";
                                        } else if (viewHolder.entityType.equalsIgnoreCase("sesn")) {
                                            selection = "@se_summary::0";
                                        } else if (viewHolder.entityType.equalsIgnoreCase("atnd")) {
                                            selection = "@at_summary::0";
                                        } else if (viewHolder.entityType.equalsIgnoreCase("exbt")) {
                                            selection = "@ex_summary::0";
                                        } else if (viewHolder.entityType.equalsIgnoreCase("spnr")) {
                                            selection = "@spn_summary::0";
                                        } else if (viewHolder.entityType.equalsIgnoreCase("scwl")) {
                                            selection = "@sc_view_post::0";
                                        } else if (viewHolder.entityType.equalsIgnoreCase("phwl")) {
                                            selection = "@ph_view_details::0";
                                        } else if (viewHolder.entityType.equalsIgnoreCase("ldbd")) {
                                            selection = "@lb_view_profile::0";
                                        }

                                        doClick(viewHolder.parentRowIndex, position, selection, textView, mChatBotCard.entityId, viewHolder.entityType);
                                    }
                                }
                            });
                            viewHolder.llRoot.addView(textView);
                        } else if (mChatBotCardElements.eType.equalsIgnoreCase("postback")) {
                            if (index > 0) {
                                View view = new View(context);
                                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                view.setBackgroundColor(ContextCompat.getColor(context, R.color.chatBot_divider));
                                view.setPadding(0, convertDPtoPixel(5), 0, convertDPtoPixel(5));
                                viewHolder.llRoot.addView(view);
                            }

                            final TextView textView = new TextView(context);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                            textView.setLayoutParams(params);
                            textView.setText(mChatBotCardElements.eLabel);
                            textView.setTextColor(utilClass.currentevents.Branding.getFont());
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));
                            textView.setPadding(0, convertDPtoPixel(10), 0, convertDPtoPixel(10));
                            textView.setTypeface(null, Typeface.BOLD);
                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            textView.setAlpha(1.0f);
                            textView.measure(View.MeasureSpec.makeMeasureSpec(convertDPtoPixel(220), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            int calculatedHeight = textView.getMeasuredHeight() + textView.getPaddingTop() + textView.getPaddingBottom();
                            Integer value = hashMap.get(index);
                            int height = 0;
                            if (value != null)
                                height = value;
                            if (calculatedHeight > height) {
                                hashMap.put(index, calculatedHeight);
                                height = calculatedHeight;
                            }
                            params.height = height;

                            // Session actions. A null from isActionEnable dims the button. A
                            // bookmark shows the option's off-name when the session is already
                            // bookmarked and its normal name otherwise.
                            if (viewHolder.entityType.equalsIgnoreCase("sesn")) {
                                if (mChatBotCardElements.eValue.startsWith("@se_bookmark")) {
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null) {
                                        boolean isSessionBookmark = dataBaseHandler.getBookmarkByEntityIDInstanceID(utilClass.currentevents.eventID, "2", utilClass.user.userID, mChatBotCard.entityId);
                                        if (isSessionBookmark) {
                                            textView.setText(actionEnable.isOffsetName);
                                        } else {
                                            textView.setText(actionEnable.name);
                                        }
                                    } else {
                                        textView.setAlpha(0.45f);
                                    }
                                } else if (mChatBotCardElements.eValue.startsWith("@se_cal_add")) {
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null) {
                                        textView.setText(actionEnable.name);
                                    } else {
                                        textView.setAlpha(0.45f);
                                    }
                                } else if (mChatBotCardElements.eValue.startsWith("@se_res_list")) {
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null) {
                                        textView.setText(actionEnable.name);
                                        // The resources button stays dimmed when no resources are
                                        // mapped to the session, even if the action itself is
                                        // enabled.
                                        ArrayList<Resource> mappedResourceList = dataBaseHandler.getMappedResourceList(utilClass.currentevents.eventID, mChatBotCard.entityId, "2", null);
                                        if (mappedResourceList == null || mappedResourceList.isEmpty()) {
                                            textView.setAlpha(0.45f);
                                        }
                                    } else {
                                        textView.setAlpha(0.45f);
                                    }
                                } else if (mChatBotCardElements.eValue.startsWith("@se_agenda_add") || mChatBotCardElements.eValue.startsWith("@se_agenda_rem")) {
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null) {
                                        boolean isMyAgenda = dataBaseHandler.isSessionExistsInItinerary(utilClass.currentevents.eventID, utilClass.user.userID, mChatBotCard.entityId);
                                        Session session = dataBaseHandler.getSessionByID(utilClass.currentevents.eventID, mChatBotCard.entityId);
                                        if (!isMyAgenda) {
                                            textView.setText(actionEnable.name);
                                            String status = utilClass.checkSessionStatus(session, dataBaseHandler);
                                            if (!UtilClass.isNullOrBlank(status)) {
                                                if (status.equalsIgnoreCase("5")) {
                                                    textView.setAlpha(0.45f);
                                                } else if (status.equalsIgnoreCase("2")) {
                                                    EntityOptions options = null;
                                                    if (session.ButtonOptions.contains("10")) {
                                                        options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "10", "SESN");
                                                    }
                                                    if (options != null) {
                                                        textView.setText(options.Name);
                                                    }
                                                } else if (status.equalsIgnoreCase("6")) {
                                                    EntityOptions options = null;
                                                    if (session.ButtonOptions.contains("10")) {
                                                        options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "10", "SESN");
                                                    }
                                                    if (options != null) {
                                                        textView.setText(options.Name);
                                                    }
                                                    textView.setAlpha(0.45f);
                                                } else if (status.equalsIgnoreCase("3")) {
                                                    EntityOptions options = null;
                                                    if (session.ButtonOptions.contains("10")) {
                                                        options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "10", "SESN");
                                                    }
                                                    if (options != null) {
                                                        textView.setText(options.NameOff);
                                                    }
                                                } else if (status.equalsIgnoreCase("10")) {
                                                    EntityOptions options = null;
                                                    if (session.ButtonOptions.contains("10")) {
                                                        options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "10", "SESN");
                                                    }
                                                    if (options != null) {
                                                        textView.setText(options.NameOff);
                                                    }
                                                    textView.setAlpha(0.45f);
                                                } else if (status.equalsIgnoreCase("7")) {
                                                    EntityOptions options = null;
                                                    if (session.ButtonOptions.contains("11")) {
                                                        options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "11", "SESN");
                                                    }
                                                    if (options != null) {
                                                        textView.setText(options.Name);
                                                    }
                                                } else if (status.equalsIgnoreCase("8")) {
                                                    EntityOptions options = null;
                                                    if (session.ButtonOptions.contains("11")) {
                                                        options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "11", "SESN");
                                                    }
                                                    if (options != null) {
                                                        textView.setText(options.Name);
                                                    }
                                                    textView.setAlpha(0.45f);
                                                }
                                            }
                                            if (!utilClass.isSessionAvaliableForRegistration(session)) {
                                                textView.setAlpha(0.45f);
                                            }
                                        } else {
                                            // Already in the agenda: with capacity enabled and
                                            // option 11 present, the label is option 11's
                                            // off-name, otherwise the setting's off-name. The
                                            // button is active only when the entry is removable
                                            // and registration is still open.
                                            EntityOptions options = null;
                                            if (session.ButtonOptions.contains("11")) {
                                                options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "11", "SESN");
                                            }
                                            if ((session.CapacityEnabled.equalsIgnoreCase("true")) && options != null) {
                                                textView.setText(options.NameOff);
                                            } else {
                                                textView.setText(actionEnable.isOffsetName);
                                            }
                                            boolean removeMyAgenda = dataBaseHandler.isRemovableSessionExistsInItinerary(utilClass.currentevents.eventID, utilClass.user.userID, session.instanceId);
                                            if (removeMyAgenda && utilClass.isSessionAvaliableForRegistration(session)) {
                                                textView.setAlpha(1.0f);
                                            } else {
                                                textView.setAlpha(0.45f);
                                            }
                                        }
                                    } else {
                                        textView.setAlpha(0.45f);
                                    }
                                }
                            } else if (viewHolder.entityType.equalsIgnoreCase("spkr")) {
                                // Speaker actions also require the setting's isActive to be
                                // "true".
                                if (mChatBotCardElements.eValue.startsWith("@sp_bookmark")) {
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null && actionEnable.isActive.equalsIgnoreCase("true")) {
                                        boolean isSpeakerBookmark = dataBaseHandler.getBookmarkByEntityIDInstanceID(utilClass.currentevents.eventID, "3", utilClass.user.userID, mChatBotCard.entityId);
                                        if (isSpeakerBookmark) {
                                            textView.setText(actionEnable.isOffsetName);
                                        } else {
                                            textView.setText(actionEnable.name);
                                        }
                                    } else {
                                        textView.setAlpha(0.45f);
                                    }
                                } else if (mChatBotCardElements.eValue.startsWith("@sp_setup_meeting")) {
                                    // The meeting button is dimmed when isSpeakerMeetingAvailable
                                    // returns false or when the speaker is the signed-in user.
                                    boolean disableSpeakerMeeting = isSpeakerMeetingAvailable(mChatBotCard.entityId);
                                    if (!disableSpeakerMeeting || mChatBotCard.entityId.equalsIgnoreCase(utilClass.user.userID)) {
                                        textView.setAlpha(0.45f);
                                    } else {
                                        AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                        if (actionEnable != null && actionEnable.isActive.equalsIgnoreCase("true")) {
                                            textView.setText(actionEnable.name);
                                        } else {
                                            textView.setAlpha(0.45f);
                                        }
                                    }
                                } else if (mChatBotCardElements.eValue.startsWith("@sp_start_chat")) {
                                    // Chat starts dimmed and is enabled only when menu 14 is
                                    // available and the speaker exists and is not the user. &
                                    // binds tighter than &&, so the null check on speaker still
                                    // guards the instanceId call.
                                    textView.setAlpha(0.45f);
                                    boolean isMessageEnabled = dataBaseHandler.getMenuAvailablity(utilClass.currentevents.eventID, String.valueOf(14));
                                    Speaker speaker = dataBaseHandler.getSpeakerByID(utilClass.currentevents.eventID, mChatBotCard.entityId);
                                    if (isMessageEnabled & speaker != null &&
                                            !speaker.instanceId.equalsIgnoreCase(utilClass.user.userID)) {
                                        textView.setAlpha(1.0f);
                                    }
                                }
                            } else if (viewHolder.entityType.equalsIgnoreCase("atnd")) {
                                if (mChatBotCardElements.eValue.startsWith("@at_bookmark")) {
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null && actionEnable.isActive.equalsIgnoreCase("true")) {
                                        boolean isAttendeeBookmark = dataBaseHandler.getBookmarkByEntityIDInstanceID(utilClass.currentevents.eventID, "5", utilClass.user.userID, mChatBotCard.entityId);
                                        if (isAttendeeBookmark) {
                                            textView.setText(actionEnable.isOffsetName);
                                        } else {
                                            textView.setText(actionEnable.name);
                                        }
                                    } else {
                                        textView.setAlpha(0.45f);
                                    }
                                } else if (mChatBotCardElements.eValue.startsWith("@at_setup_meeting")) {
                                    // Starts dimmed. It is enabled only for an active setting, a
                                    // user whose meeting type contains "5", an attendee other than
                                    // the user, a non-blank AttendeeLabIcon, and an activation end
                                    // that is still in the future.
                                    textView.setAlpha(0.45f);
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null && actionEnable.isActive.equalsIgnoreCase("true")) {
                                        textView.setText(actionEnable.name);

                                        String configuration = dataBaseHandler.getMeetingUserType(utilClass.currentevents.eventID, utilClass.user.userID);
                                        Attendee attendee = dataBaseHandler.getAttendeeByID(utilClass.currentevents.eventID, mChatBotCard.entityId);
                                        if (attendee != null &&
                                                (configuration != null && configuration.indexOf("5") > -1) &&
                                                !attendee.attendeeID.equalsIgnoreCase(utilClass.user.userID)) {
                                            MeetingConfigurationAttendee settings = dataBaseHandler.getMeetingConfigurationAttendee(utilClass.currentevents.eventID);
                                            // Date and time are joined with a space and parsed as
                                            // dd/MM/yyyy hh:mm a, a 12-hour clock with an AM/PM
                                            // marker.
                                            String endTime = settings.ActivationEndDate + " " + settings.ActivationEndTime;
                                            long endTimeMillis = UtilClass.convertDateIntoMiliSec(endTime, "dd/MM/yyyy hh:mm a");
                                            long currentTimeMillis = System.currentTimeMillis();
                                            if (!UtilClass.isNullOrBlank(settings.AttendeeLabIcon) && endTimeMillis > currentTimeMillis) {
                                                textView.setAlpha(1.0f);
                                            }
                                        }
                                    }
                                } else if (mChatBotCardElements.eValue.startsWith("@at_start_chat")) {
                                    // Enabled only for an active setting, with menu 14 available,
                                    // and for an attendee other than the user whose trimmed
                                    // isMessageDisabled is "false".
                                    textView.setAlpha(0.45f);
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null && actionEnable.isActive.equalsIgnoreCase("true")) {
                                        textView.setText(actionEnable.name);
                                        boolean isMessageEnabled = dataBaseHandler.getMenuAvailablity(utilClass.currentevents.eventID, String.valueOf(14));
                                        if (isMessageEnabled) {
                                            Attendee attendee = dataBaseHandler.getAttendeeByID(utilClass.currentevents.eventID, mChatBotCard.entityId);
                                            if (isMessageEnabled && attendee != null &&
                                                    attendee.isMessageDisabled.trim().equalsIgnoreCase("false") &&
                                                    !attendee.attendeeID.equalsIgnoreCase(utilClass.user.userID)) {
                                                textView.setAlpha(1.0f);
                                            }
                                        }
                                    }
                                }
                            } else if (viewHolder.entityType.equalsIgnoreCase("exbt")) {
                                // Exhibitor bookmarks work like speaker bookmarks, using bookmark
                                // entity code 7 and requiring an active setting.
                                if (mChatBotCardElements.eValue.startsWith("@ex_bookmark")) {
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null && actionEnable.isActive.equalsIgnoreCase("true")) {
                                        boolean isExhibitionBookmark = dataBaseHandler.getBookmarkByEntityIDInstanceID(utilClass.currentevents.eventID, "7", utilClass.user.userID, mChatBotCard.entityId);
                                        if (isExhibitionBookmark) {
                                            textView.setText(actionEnable.isOffsetName);
                                        } else {
                                            textView.setText(actionEnable.name);
                                        }
                                    } else {
                                        textView.setAlpha(0.45f);
                                    }
                                } else if (mChatBotCardElements.eValue.startsWith("@ex_add_to_contact")) {
                                    // Add-to-contact needs only an active setting here; a missing
                                    // phone or name is reported by addExhibitorContact on tap.
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null && actionEnable.isActive.equalsIgnoreCase("true")) {
                                        textView.setText(actionEnable.name);
                                    } else {
                                        textView.setAlpha(0.45f);
                                    }
                                } else if (mChatBotCardElements.eValue.startsWith("@ex_website")) {
                                    // The website button is enabled when the setting is active and
                                    // the exhibitor has a non-blank website.
                                    textView.setAlpha(0.45f);
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null && actionEnable.isActive.equalsIgnoreCase("true")) {
                                        textView.setText(actionEnable.name);
                                        Exhibitor exhibitor = dataBaseHandler.getExhibitorByID(utilClass.currentevents.eventID, mChatBotCard.entityId);
                                        if (exhibitor != null && exhibitor.website != null && exhibitor.website.trim().length() > 0) {
                                            textView.setAlpha(1.0f);
                                        }
                                    }
                                } else if (mChatBotCardElements.eValue.startsWith("@ex_get_in_touch")) {
                                    // Enabled when the exhibitor's meetingAttendeeList keeps at
                                    // least one ID after the user's own is removed and menu 14 is
                                    // available. With list "u1,u2" and user "u1", attendeeIds is
                                    // "u2"; with only "u1" it stays null and the button stays
                                    // dimmed.
                                    textView.setAlpha(0.45f);
                                    Exhibitor exhibitor = dataBaseHandler.getExhibitorByID(utilClass.currentevents.eventID, mChatBotCard.entityId);
                                    if (exhibitor != null && exhibitor.meetingAttendeeList != null && exhibitor.meetingAttendeeList.trim().length() > 0) {
                                        // contacts other than the current user
                                        String attendeeIds = null;
                                        String[] attendeeList = exhibitor.meetingAttendeeList.split(",");
                                        if (attendeeList != null && attendeeList.length > 0) {
                                            for (String s : attendeeList) {
                                                if (!s.equalsIgnoreCase(utilClass.user.userID)) {
                                                    if (attendeeIds == null) {
                                                        attendeeIds = new String(s);
                                                    } else {
                                                        attendeeIds += "," + s;
                                                    }
                                                }
                                            }
                                        }

                                        if (attendeeIds != null && attendeeIds.length() > 0) {
                                            boolean isMessageEnabled = dataBaseHandler.getMenuAvailablity(utilClass.currentevents.eventID, String.valueOf(14));
                                            if (isMessageEnabled) {
                                                textView.setAlpha(1.0f);
                                            }
                                        }
                                    }
                                } else if (mChatBotCardElements.eValue.startsWith("@ex_location")) {
                                    // Location is enabled only when isInBooth is "true", the same
                                    // booth check doClick makes.
                                    textView.setAlpha(0.45f);
                                    Exhibitor exhibitor = dataBaseHandler.getExhibitorByID(utilClass.currentevents.eventID, mChatBotCard.entityId);
                                    if (exhibitor != null && exhibitor.isInBooth.equalsIgnoreCase("true")) {
                                        textView.setAlpha(1.0f);
                                    }
                                }
                            } else if (viewHolder.entityType.equalsIgnoreCase("spnr")) {
                                if (mChatBotCardElements.eValue.startsWith("@spn_bookmark")) {
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null && actionEnable.isActive.equalsIgnoreCase("true")) {
                                        boolean isSponsorBookmark = dataBaseHandler.getBookmarkByEntityIDInstanceID(utilClass.currentevents.eventID, "10", utilClass.user.userID, mChatBotCard.entityId);
                                        if (isSponsorBookmark) {
                                            textView.setText(actionEnable.isOffsetName);
                                        } else {
                                            textView.setText(actionEnable.name);
                                        }
                                    } else {
                                        textView.setAlpha(0.45f);
                                    }
                                }
                            }
                            // The exact comparison with 1.0f holds because alpha is only ever
                            // assigned the literals 1.0f and 0.45f.
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // dimmed buttons are disabled
                                    if (textView.getAlpha() == 1.0f) {
                                        doClick(viewHolder.parentRowIndex, position, mChatBotCardElements.eValue, textView, mChatBotCard.entityId, viewHolder.entityType);
                                    }
                                }
                            });
                            viewHolder.llRoot.addView(textView);
                        }
                    }
                }
            }
        }

    }

    /**
     * Opens a tapped card image full-screen with its path; a blank path opens nothing. The card
     * position is saved before the check. The parent row is saved only on phones, while tablets
     * clear the back stack and add the image to the list pane.
     */
    private void doImageClickHandler(final int position, int subListPosition, String eValue, String chat_msg) {

        scrollListener.setSubListLastScrollIndex(subListPosition);
        Bundle imagebundle = new Bundle();
        imagebundle.putString("IMAGEPATH", eValue);
        imagebundle.putString("SPEAKERNAME", "aaaa");
        if (!UtilClass.isNullOrBlank(eValue)) {
            ForumImageFragment fmImage = new ForumImageFragment();
            fmImage.setArguments(imagebundle);
            if (this.utilClass.isTablet) {
                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.utilClass.startTabletListFragmentAdd(((MainHome_Activity) context), fmImage, "mforumImageFragment", false, null, null);
            } else {
                scrollListener.setLastScrollIndex(position);
                this.utilClass.startFragment(context, fmImage, "mforumImageFragment", true);
            }
        }
    }

    /**
     * Returns the label pair for an action, or null when the action is switched off or its data is
     * missing. Session actions read the session's comma-separated ButtonOptions plus the matching
     * entity option (1 bookmark, 2 calendar, 4 resources, 9 agenda). Other types read a stored
     * setting by fixed codes, and attendee chat falls back from code 41 to 74.
     */
    private AppSettings isActionEnable(final String entityType, final String buttonType, final String entityId) {
        AppSettings appSettings = null;
        if (entityType.equalsIgnoreCase("sesn")) {

            if (buttonType.startsWith("@se_bookmark")) {
                // the bookmark option only appears when it is switched on for the session

                Session session = dataBaseHandler.getSessionByID(utilClass.currentevents.eventID, entityId);
                if (session != null && session.ButtonOptions != null && session.ButtonOptions.length() > 0) {
                    // now we have to check if Book mark is on or not
                    boolean isBookmarkEnabled = false;
                    // The bookmark test compares untrimmed tokens, so "1" matches in "1,2" but not
                    // in "2, 1"; the other actions trim their tokens through hasButtonOption.
                    String buttons[] = session.ButtonOptions.split(",");
                    if (buttons != null) {

                        for (String button : buttons) {
                            if (button.equalsIgnoreCase("1")) {
                                isBookmarkEnabled = true;
                                break;
                            }
                        }
                    }
                    if (isBookmarkEnabled) {
                        EntityOptions options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "1", "SESN");
                        if (options != null) {
                            appSettings = new AppSettings();
                            appSettings.isOffsetName = options.NameOff;
                            appSettings.name = options.Name;
                        }
                    }


                }
            } else if (buttonType.startsWith("@se_cal_add")) {
                Session session = dataBaseHandler.getSessionByID(utilClass.currentevents.eventID, entityId);
                if (session != null && session.ButtonOptions != null && session.ButtonOptions.length() > 0 && hasButtonOption(session.ButtonOptions, "2")) {
                    EntityOptions options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "2", "SESN");
                    if (options != null) {
                        appSettings = new AppSettings();
                        appSettings.name = options.Name;
                    }
                }
            } else if (buttonType.startsWith("@se_res_list")) {
                Session session = dataBaseHandler.getSessionByID(utilClass.currentevents.eventID, entityId);
                if (session != null && session.ButtonOptions != null && session.ButtonOptions.length() > 0 && hasButtonOption(session.ButtonOptions, "4")) {
                    EntityOptions options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "4", "SESN");
                    if (options != null) {
                        appSettings = new AppSettings();
                        appSettings.name = options.Name;
                    }
                }
            } else if (buttonType.startsWith("@se_agenda_add") || buttonType.startsWith("@se_agenda_rem")) {

                Session session = dataBaseHandler.getSessionByID(utilClass.currentevents.eventID, entityId);
                if (session != null && session.ButtonOptions != null && session.ButtonOptions.length() > 0 && hasButtonOption(session.ButtonOptions, "9")) {
                    EntityOptions options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "9", "SESN");
                    if (options != null) {
                        appSettings = new AppSettings();
                        appSettings.name = options.Name;
                        appSettings.isOffsetName = options.NameOff;
                    }
                }
            }


        } else if (entityType.equalsIgnoreCase("spkr")) {
            // A stored setting is looked up by entity code, a fixed second argument, a button code
            // and a fixed last argument. For speakers the button codes are 16 for bookmark and 60
            // for meetings.
            if (buttonType.startsWith("@sp_bookmark")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "3", "2", "16", "1");
            } else if (buttonType.startsWith("@sp_setup_meeting")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "3", "2", "60", "1");
            }
        } else if (entityType.equalsIgnoreCase("atnd")) {
            if (buttonType.startsWith("@at_bookmark")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "5", "2", "42", "1");
            } else if (buttonType.startsWith("@at_setup_meeting")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "5", "2", "40", "1");
            } else if (buttonType.startsWith("@at_start_chat")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "5", "2", "41", "1");
                if (appSettings == null) {
                    appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "5", "2", "74", "1");
                }
            }
        } else if (entityType.equalsIgnoreCase("exbt")) {
            if (buttonType.startsWith("@ex_bookmark")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "7", "2", "21", "1");
            } else if (buttonType.startsWith("@ex_add_to_contact")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "7", "2", "22", "1");
            } else if (buttonType.startsWith("@ex_website")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "7", "2", "23", "1");
            }
        } else if (entityType.equalsIgnoreCase("spnr")) {
            if (buttonType.startsWith("@spn_bookmark")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "10", "2", "29", "1");
            }
        }
        return appSettings;
    }

    /**
     * Splits on commas and compares trimmed tokens ignoring case, so code "9" matches "4, 9" but
     * not "19". An empty string yields one empty token and gives false.
     */
    private boolean hasButtonOption(String buttonOptions, String code) {
        for (String button : buttonOptions.split(",")) {
            if (button.trim().equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * First stop for a tapped option. web_url values open in WebFragment whatever they contain.
     * Values without "::0" go straight back to the bot. "::0" values starting with alt_sendnow,
     * alt_schedule or grp_update open the matching form with the recipient, value and label, and
     * the rest fall through to doClick. chat_msg carries the card's entity ID on to doClick.
     */
    private void doQuickResponse(final int position, int subListPosition, final ChatBotCardElements element, TextView txt1, String chat_msg, String type, String recipientId) {


        if (element.eType.equalsIgnoreCase("web_url")) {
            //special case
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", element.eValue);
            bundle.putString("URL", element.eValue);
            WebFragment webFragment = new WebFragment();
            webFragment.setArguments(bundle);
            scrollListener.setSubListLastScrollIndex(subListPosition);
            if (this.utilClass.isTablet) {
                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.utilClass.startTabletDetailsFragment(((MainHome_Activity) context), webFragment, "WebFragment", true, true);
            } else {
                scrollListener.setLastScrollIndex(position);
                this.utilClass.startFragment(this.context, webFragment, "WebFragment");
            }
            return;
        } else {
            // Example: "yes" is sent to the bot as it is, while "alt_schedule::0" opens the
            // schedule chooser.
            if (element.eValue.indexOf("::0") == -1) {
                scrollListener.sendMessage(element, "");
                return;
            }
        }

        // These three forms record no scroll indexes, so returning from them restores no nested
        // list position.
        if (element.eValue.startsWith("alt_sendnow")) {
            Bundle bundle = new Bundle();
            bundle.putString("RECIPIENTID", recipientId);
            bundle.putString("POSTBACK", element.eValue);
            bundle.putString("POSTBACKMSG", element.eLabel);

            AlertManualTitleDescFragment alertManualFragment = new AlertManualTitleDescFragment();
            alertManualFragment.setArguments(bundle);
            if (this.utilClass.isTablet) {
                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.utilClass.startTabletDetailsFragment(((MainHome_Activity) context), alertManualFragment, "AlertManualTitleDescFragment", true, true);

            } else {
                this.utilClass.startFragment(context, alertManualFragment, "AlertManualTitleDescFragment");
            }
        } else if (element.eValue.startsWith("alt_schedule")) {
            Bundle bundle = new Bundle();
            bundle.putString("RECIPIENTID", recipientId);
            bundle.putString("POSTBACK", element.eValue);
            bundle.putString("POSTBACKMSG", element.eLabel);

            AlertScheduleDateTimeChooserFragment alertScheduleFragment = new AlertScheduleDateTimeChooserFragment();
            alertScheduleFragment.setArguments(bundle);
            if (this.utilClass.isTablet) {
                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.utilClass.startTabletDetailsFragment(((MainHome_Activity) context), alertScheduleFragment, "AlertScheduleDateTimeChooserFragment", true, true);

            } else {
                this.utilClass.startFragment(context, alertScheduleFragment, "AlertScheduleDateTimeChooserFragment");
            }
        } else if (element.eValue.startsWith("grp_update")) {
            Bundle bundle = new Bundle();

            bundle.putString("RECIPIENTID", recipientId);
            bundle.putString("POSTBACK", element.eValue);
            bundle.putString("POSTBACKMSG", element.eLabel);


            ChatBot_Add_RemoveUserFragment textFragment = new ChatBot_Add_RemoveUserFragment();
            textFragment.setArguments(bundle);
            if (this.utilClass.isTablet) {
                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.utilClass.startTabletDetailsFragment(((MainHome_Activity) context), textFragment, "ChatBot_Add_RemoveUserFragment", true, true);

            } else {
                this.utilClass.startFragment(context, textFragment, "ChatBot_Add_RemoveUserFragment");
            }
        } else {
            doClick(position, subListPosition, element.eValue, txt1, chat_msg, type);
        }
    }

    // Values without the "::0" marker are sent back to the chat bot as a message;
    // the others are handled locally according to the entity type.
    private void doClick(int lastScrollPosition, int lastSubPosition, String eValue, TextView eLabel, String eEntityId, String eEntityType){
        if(!(eValue.indexOf("::0") != -1)){
            ChatBotCardElements chElement = new ChatBotCardElements();
            chElement.eValue = eValue;
            // The label is the tapped view's current text, which may already have been replaced by
            // a setting's name; a null view leaves the label unset.
            if(eLabel != null)chElement.eLabel = eLabel.getText().toString();

            scrollListener.sendMessage(chElement, "");

        } else {

            // A session summary sent with no type and no ID carries the ID in brackets:
            // "@se_summary(42)::0" yields ID "42" and type "sesn". A "(" at index 0, a missing
            // bracket, or "()" leaves the type empty, so no branch below matches.
            if(eEntityType.equalsIgnoreCase("") && eValue.startsWith("@se_summary")){
                if(eEntityId.equalsIgnoreCase("")){
                    int f = eValue.indexOf("(");
                    int  l = eValue.indexOf(")");
                    if(f > 0 && l > 0){
                        eEntityId = eValue.substring(f+1, l);
                        if(eEntityId.length() > 0){
                            eEntityType = "sesn";
                        }
                    }
                }
            }
            // Each entity branch matches values by prefix, so "@sp_summary::0" and a value with
            // extra text before "::0" land in the same place.
            if (eEntityType.equalsIgnoreCase("spkr")) {
                if (eValue.startsWith("@sp_summary") || eValue.startsWith("@sp_profile")) {

                    // The card position is saved before navigating. On phones the parent row is
                    // saved too; tablets instead clear the back stack and show the screen in the
                    // details pane.
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    Bundle bundle = new Bundle();
                    bundle.putString("SpeakerId", eEntityId);
                    SpeakerDetail_Fragment newsPressFragment = new SpeakerDetail_Fragment();
                    newsPressFragment.setArguments(bundle);

                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), newsPressFragment, "SpeakerDetail_Fragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, newsPressFragment, "SpeakerDetail_Fragment");
                    }
                } else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new SpeakerList_Fragment(), "SpeakerList_Fragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new SpeakerList_Fragment(), "SpeakerList_Fragment");
                    }
                } else if (eValue.startsWith("@sp_setup_meeting")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    setUpSpeakerMeeting(eEntityId, lastScrollPosition);
                } else if (eValue.startsWith("@sp_start_chat")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    startSpeakerChat(eEntityId, lastScrollPosition);
                } else if (eValue.startsWith("@sp_bookmark")) {

                    // The setting is read between open() and close(), then doBookmark toggles the
                    // bookmark and rewrites eLabel's text; no icon view is passed.
                    dataBaseHandler.open();
                    AppSettings settings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "3", "2", "16", "1");
                    dataBaseHandler.close();
                    doBookmark(settings, "3", eEntityId, null, eLabel);

                }
            } else if (eEntityType.equalsIgnoreCase("sesn")) {
                // The session is fetched once and shared by all the session actions below.
                Session session = dataBaseHandler.getSessionByID(utilClass.currentevents.eventID, eEntityId);
                if (eValue.startsWith("@se_summary")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if(session != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("SESSIONID", session.instanceId);
                        Session sess = dataBaseHandler.getSessionTrack(session.parentID, utilClass.currentevents.eventID);
                        bundle.putString("SESSIONTRACKNAME",  sess != null ? sess.title : "");

                        MyApplication.setScreenNameGa((MainHome_Activity) context,"Session Info");

                        SessionInfo_Fragment sessionInfoFrag = new SessionInfo_Fragment();
                        sessionInfoFrag.setArguments(bundle);

                        if (utilClass.isTablet) {
                            ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            utilClass.startTabletDetailsFragment(((MainHome_Activity) context), sessionInfoFrag, "SessionInfo_Fragment", true, true);
                        } else {
                            scrollListener.setLastScrollIndex(lastScrollPosition);
                            utilClass.startFragment(context, sessionInfoFrag, "SessionInfo_Fragment");
                        }
                    }
                }  else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new SessionListFragment(), "SessionListFragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new SessionListFragment(), "SessionListFragment");
                    }
                }else if(eValue.startsWith("@se_bookmark")){

                    // Session bookmarks build their labels and icons from entity option 1 through
                    // getSessionEntity, not from a stored setting.
                    dataBaseHandler.open();
                    EntityOptions op =  utilClass.getSessionEntity(dataBaseHandler, session, "1");

                    AppSettings settings = null;
                    if(op != null) {
                        settings = new AppSettings();
                        settings.OffsetImageURL = op.ImageURI2;
                        settings.isOffsetName = op.NameOff;
                        settings.imageUrl = op.ImageURI;
                        settings.name  = op.Name;
                    }
                    dataBaseHandler.close();
                    doBookmark(settings, "2", eEntityId, null, eLabel);

                } else if(eValue.startsWith("@se_agenda_add") || eValue.startsWith("@se_agenda_rem")) {
                    // Offline, nothing happens. Outside the registration window, a toast shows the
                    // configured message. If the session is in the agenda, a removable entry is
                    // removed and a non-removable one is left as is. If it is not, status "1" and
                    // "7" add directly, "2" asks for confirmation first and "3" removes.
                    // Afterwards the parent row index is saved and that row is rebound, so its
                    // labels are recomputed.
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    String status = utilClass.checkSessionStatus(session, dataBaseHandler);
                    boolean iterinaryExists = dataBaseHandler.isSessionExistsInItinerary(utilClass.currentevents.eventID, utilClass.user.userID, session.instanceId);
                    boolean isRemovable = false;
                    if(iterinaryExists == true){
                        isRemovable = dataBaseHandler.isRemovableSessionExistsInItinerary(utilClass.currentevents.eventID, utilClass.user.userID, session.instanceId);
                    }
                    if (UtilClass.isNetworkAvailable(context)) {
                        if (utilClass.isSessionAvaliableForRegistration(session)) {
                            if (iterinaryExists == true) {
                                if (isRemovable == true) {
                                    utilClass.removeFromMyAgenda(dataBaseHandler, session, utilClass.currentevents.eventID, eEntityId, utilClass.user.userID, true, context);
                                    if (session.CapacityEnabled.equalsIgnoreCase("true")) {
                                        MyApplication.setGATracking(context, "Session", session.title, "DeRegister", null);
                                    } else {
                                        MyApplication.setGATracking(context, "Session", session.title, "Remove MyAgenda", null);
                                    }
                                } else {
                                    //No Action
                                }
                            } else {
                                if (status.equalsIgnoreCase("1")) {
                                    utilClass.addToMyItienary(dataBaseHandler, utilClass.currentevents.eventID, eEntityId, utilClass.user.userID, context);
                                    MyApplication.setGATracking(context, "Session", session.title, "Add To MyAgenda", null);
                                } else if (status.equalsIgnoreCase("2")) {

                                    //========= Waiting dialog=================
                                    final Dialog alertDialog = new Dialog(context);
                                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    alertDialog.setContentView(R.layout.custom_alert_dialog);
                                    TextView cancelDialog = (TextView) alertDialog.findViewById(R.id.tv_cancel);
                                    TextView deleteDialog = (TextView) alertDialog.findViewById(R.id.tv_yes);
                                    TextView txtMsg = (TextView) alertDialog.findViewById(R.id.tv_message);

                                    // The dialog's yes button is relabelled Confirm, and only a
                                    // confirm tap adds the session; cancel just dismisses the
                                    // dialog.
                                    deleteDialog.setText("Confirm");
                                    cancelDialog.setText("Cancel");
                                    String msg = dataBaseHandler.getSettingValuebyName("sess_cap_set_msg_wait_confirmation", utilClass.currentevents.eventID);

                                    txtMsg.setText(msg);
                                    TextView txtAppName = (TextView) alertDialog.findViewById(R.id.tv_app_name);
                                    txtAppName.setTextColor(utilClass.currentevents.Branding.getFont());
                                    alertDialog.findViewById(R.id.v_sep).setBackgroundColor(utilClass.currentevents.Branding.getFont());

                                    deleteDialog.setEnabled(true);
                                    cancelDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            alertDialog.dismiss();
                                        }
                                    });
                                    deleteDialog.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MyApplication.setGATracking(context, "Session", session.title, "Add To WaitList", null);
                                            utilClass.addToMyItienary(dataBaseHandler, utilClass.currentevents.eventID, session.instanceId, utilClass.user.userID, context);
                                            alertDialog.dismiss();

                                        }
                                    });

                                    if (alertDialog != null && !alertDialog.isShowing()) {
                                        alertDialog.show();
                                    }
                                } else if (status.equalsIgnoreCase("3")) {
                                    utilClass.removeFromMyAgenda(dataBaseHandler, session, utilClass.currentevents.eventID, eEntityId, utilClass.user.userID, true, context);
                                    MyApplication.setGATracking(context, "Session", session.title, "Remove From WaitList", null);
                                } else if(status.equalsIgnoreCase("7")){
                                    utilClass.addToMyItienary(dataBaseHandler, utilClass.currentevents.eventID, eEntityId, utilClass.user.userID, context);
                                    MyApplication.setGATracking(context, "Session", session.title, "Register to Agenda", null);

                                }
                            }
                            scrollListener.setLastScrollIndex(lastScrollPosition);
                            notifyItemChanged(lastScrollPosition);

                        } else {
                            String msg = dataBaseHandler.getSettingValuebyName("sess_cap_set_cap_daterange_invalid", utilClass.currentevents.eventID);
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } else if(eValue.startsWith("@se_cal_add")){
                    // If an event matching title, start, end and location is already in the
                    // calendar, it is not added again, but the local flag is still set.
                    if (checkSessionExists(context.getContentResolver(), session)) {

                        dataBaseHandler.open();
                        dataBaseHandler.addorremoveFromCalender(session.instanceId, 1);
                        dataBaseHandler.close();
                        Toast.makeText(context, "'" + session.title + "': Session already exists in calendar", Toast.LENGTH_LONG).show();
                    } else {
                        MyApplication.setGATracking(context, "Session", session.title, "Add to calendar", null);
                        // Any failure in either calendar path is caught here. On the newer path
                        // the user sees a toast and the local flag stays unset; on the older path
                        // the failure is only printed.
                        try {
                            // Before API 14 the older calendar provider is used: the event goes
                            // through MakeNewCalendarEntry, and an alert reminder 10 minutes
                            // before the start is added.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                final Uri ALARM_CONTENT_URI = Uri.parse(getCalendarUriBase() + "reminders");
                                Uri eventUri = MakeNewCalendarEntry(session);
                                // Set up ContentValues to associate with the Event
                                ContentValues values = new ContentValues();
                                values.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
                                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                                values.put(CalendarContract.Reminders.MINUTES,
                                        10);
                                context.getContentResolver().insert(ALARM_CONTENT_URI, values);

                                dataBaseHandler.open();
                                dataBaseHandler.addorremoveFromCalender(session.instanceId,
                                        1);
                                dataBaseHandler.close();
                                Toast.makeText(context,
                                        "'" + session.title + "': " + "Session has been successfully added to the calendar", Toast.LENGTH_LONG).show();

                            } else {
                                try {
                                    ContentResolver cr = context.getContentResolver();
                                    ContentValues values = getContentValue(session);
                                    // ContentResolver.insert reports failure by returning null,
                                    // hence the explicit throw.
                                    Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                                    if (uri == null) throw new IllegalStateException("calendar insert returned null");
                                    dataBaseHandler.open();
                                    dataBaseHandler.addorremoveFromCalender(session.instanceId,
                                            1);
                                    dataBaseHandler.close();
                                    Toast.makeText(context,
                                            "'" + session.title + "': " + "Session has been successfully added to the calendar", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(context,
                                            "'" + session.title + "': " + "Session could not be added to the calendar", Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("-------" + e);
                        }
                    }
                }else if(eValue.startsWith("@se_loc_route")){
                    // Opens the route form for the session's location and floor map. Tablets add
                    // it to the list pane without clearing the back stack, and on phones no parent
                    // row is saved.
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if(session != null){

                        String Floorid = dataBaseHandler.getFloorMapIDbyLocationID(session.locationID);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("IS_NAV_FROM_LOC_DETAILS", true);
                        bundle.putString("LOCATION_ID", session.locationID);
                        bundle.putString("DFLOORMAPID",Floorid);
                        bundle.putString("FLOOR_NAME", session.location);

                        MyApplication.setScreenNameGa((MainHome_Activity) context,"WayFinderForm");

                        WayFinderForm_Fragment1 wayFinderForm_fragment=new WayFinderForm_Fragment1();
                        wayFinderForm_fragment.setArguments(bundle);

                        if (utilClass.isTablet) {
                            utilClass.startTabletListFragmentAdd(((MainHome_Activity) context), wayFinderForm_fragment, "WayFinderForm_Fragment1", false, null, null);
                        } else {

                            utilClass.startFragment(context, wayFinderForm_fragment, "WayFinderForm_Fragment1");
                        }
                    }
                }else if(eValue.startsWith("@se_res_list")){
                    // The screen opens only when at least one resource is mapped, matching the
                    // dimming applied at bind time.
                    ArrayList<Resource> list = session != null
                            ? dataBaseHandler.getMappedResourceList(utilClass.currentevents.eventID, session.instanceId, "2", null)
                            : null;
                    if (list != null && !list.isEmpty()) {
                        scrollListener.setSubListLastScrollIndex(lastSubPosition);
                        if (session != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("INSTANCEID", session.instanceId);
                            bundle.putBoolean("ISPRESENTATION", false);
                            bundle.putString("SESSIONNAME", session.title);
                            bundle.putBoolean("ISENTITYRESOURCE", true);
                            bundle.putString("instanceName", "Session (" + session.title + ")");

                            MyApplication.setScreenNameGa((MainHome_Activity) context,"Resources");

                            ResourceCategory_Fragment resourceCategoryFragment = new ResourceCategory_Fragment();
                            resourceCategoryFragment.setArguments(bundle);
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                utilClass.startTabletDetailsFragment(((MainHome_Activity) context), resourceCategoryFragment, "ResourceCategory_Fragment", true, true);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, resourceCategoryFragment, "ResourceCategory_Fragment");
                            }
                        }
                    }
                }
            } else if (eEntityType.equalsIgnoreCase("atnd")) {
                // Opens the signed-in user's own profile when the IDs match, otherwise the
                // attendee profile. That fragment gets an empty bundle; the attendee found here is
                // passed only through the activity's currentAttendee field.
                if (eValue.startsWith("@at_summary")) {
                    // getAttendeDetail is given the activity's databaseHandler field, not this
                    // adapter's handler.
                    Attendee userAtndDetail = utilClass.getAttendeDetail(eEntityId, ((MainHome_Activity) context).databaseHandler);
                    if (userAtndDetail != null) {
                        scrollListener.setSubListLastScrollIndex(lastSubPosition);
                        ((MainHome_Activity) context).currentAttendee =  userAtndDetail;
                        MyApplication.setGATracking((MainHome_Activity) context, "Attendee", ((MainHome_Activity) context).currentAttendee.attendeeName, "View attendee", null);
                        System.out.println("----------ATTENDEE ID:-----" + ((MainHome_Activity) context).currentAttendee.toString());
                        if (utilClass.user != null && utilClass.user.userID.trim().length() > 0 && utilClass.user.userID.equalsIgnoreCase(((MainHome_Activity) context).currentAttendee.attendeeID)) {
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new MyProfileFragment(), "MyProfileFragment", true, true);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, new MyProfileFragment(), "MyProfileFragment");
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            AttendeeProfileFragment attendeeProfileFragment = new AttendeeProfileFragment();
                            attendeeProfileFragment.setArguments(bundle);
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                utilClass.startTabletDetailsFragment(((MainHome_Activity) context), attendeeProfileFragment, "AttendesDetail_Fragment", true, true);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, attendeeProfileFragment, "AttendeeProfileFragment");

                            }
                        }
                    }
                } else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new AttendeeFragment(), "AttendeeFragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new AttendeeFragment(), "AttendeeFragment");
                    }
                } else if (eValue.startsWith("@at_locate")) {
                    System.out.println("---------------------"+ lastScrollPosition +" "+eEntityId);
                } else if (eValue.startsWith("@at_start_chat")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    startAttendeeChat(eEntityId, lastScrollPosition);
                } else if (eValue.startsWith("@at_setup_meeting")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    setUpAttendeeMeeting(eEntityId, lastScrollPosition);
                }  else if (eValue.startsWith("@at_bookmark")) {

                    dataBaseHandler.open();
                    AppSettings settings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "5", "2", "42", "1");
                    dataBaseHandler.close();
                    doBookmark(settings, "5", eEntityId, null, eLabel);
                }
            } else if (eEntityType.equalsIgnoreCase("exbt")) {
                // Exhibitor details open by ID in the shared exhibitor and sponsor details screen.
                if (eValue.startsWith("@ex_summary")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    final Bundle bundle = new Bundle();
                    bundle.putString("EXHIBITORID", eEntityId);
                    Exhibitor_Sponsor_Details_Fragment_new exSpDetailsFragment = new Exhibitor_Sponsor_Details_Fragment_new();
                    exSpDetailsFragment.setArguments(bundle);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), exSpDetailsFragment, "exhibitor_Sponsor_Details_Fragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, exSpDetailsFragment, "exhibitor_Sponsor_Details_Fragment_new");
                    }
                } else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new ExhibitorFragment(), "ExhibitorFragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new ExhibitorFragment(), "ExhibitorFragment");
                    }
                } else if (eValue.startsWith("@ex_location")) {
                    // An exhibitor in a booth with more than one mapping opens the booth list.
                    // Otherwise the single mapping's booth opens on the floor map at its stored
                    // position, and a missing mapping or booth shows a toast. An exhibitor that is
                    // not in a booth gets no response.
                    Exhibitor ex = dataBaseHandler.getExhibitorByID(utilClass.currentevents.eventID, eEntityId);
                    if (ex != null) {

                        if (ex.isInBooth.equalsIgnoreCase("true")) {

                            ArrayList<DynamicMapping> mapps = dataBaseHandler.getDynamicMapping(utilClass.currentevents.eventID, "", "", "", ex.instanceId);
                            // Only more than one mapping opens the booth list; exactly one, or
                            // none, takes the single-mapping path.
                            if(mapps != null && !mapps.isEmpty() && mapps.size() > 1){

                                scrollListener.setSubListLastScrollIndex(lastSubPosition);
                                final Bundle bundle = new Bundle();
                                bundle.putString("exhibitorId", ex.instanceId);
                                bundle.putBoolean("isShowLocationBooth", true);

                                FloorMapBooth_Fragment exSpDetailsFragment = new FloorMapBooth_Fragment();
                                exSpDetailsFragment.setArguments(bundle);
                                if (utilClass.isTablet) {
                                    ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    utilClass.startTabletDetailsFragment(((MainHome_Activity) context), exSpDetailsFragment, "FloorMapBooth_Fragment", true, true);
                                } else {
                                    scrollListener.setLastScrollIndex(lastScrollPosition);
                                    utilClass.startFragment(context, exSpDetailsFragment, "FloorMapBooth_Fragment");
                                }
                            } else {

                                DynamicMapping mapp = dataBaseHandler.getDynamicMappingObject(utilClass.currentevents.eventID, "", "", "", ex.instanceId);
                                if(mapp != null) {
                                    DynamicBooth board = dataBaseHandler.getDynamicBoothByID(utilClass.currentevents.eventID, mapp.RoomID, mapp.FloormapID);
                                    if (board != null) {

                                        scrollListener.setSubListLastScrollIndex(lastSubPosition);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("FloorMapID", board.FloorMapID);
                                        bundle.putString("RoomID", board.RoomID);
                                        bundle.putString("RoomName", board.RoomName);
                                        bundle.putString("Xpos", board.Left);
                                        bundle.putString("Ypos", board.Top);
                                        bundle.putBoolean("isShowLocationBooth", true);
                                        ExSp_FloorMap_Fragment exSpFloorMapFragment = new ExSp_FloorMap_Fragment();
                                        exSpFloorMapFragment.setArguments(bundle);
                                        if (utilClass.isTablet) {
                                            ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            utilClass.startTabletDetailsFragment(((MainHome_Activity) context), exSpFloorMapFragment, "ExSp_FloorMap_Fragment", true, true);
                                        } else {
                                            scrollListener.setLastScrollIndex(lastScrollPosition);
                                            utilClass.startFragment(context, exSpFloorMapFragment, "ExSp_FloorMap_Fragment");
                                        }
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.exhibitor_sponser_not_booth), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, context.getString(R.string.exhibitor_sponser_not_booth), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    System.out.println("---------------------"+ lastScrollPosition +" "+eEntityId);
                } else if (eValue.startsWith("@ex_add_to_contact")) {
                    addExhibitorContact(eEntityId);
                } else if (eValue.startsWith("@ex_website")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    viewExhibitorWebsite(eEntityId);
                } else if (eValue.startsWith("@ex_bookmark")) {

                    dataBaseHandler.open();
                    AppSettings settings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "7", "2", "21", "1");
                    dataBaseHandler.close();
                    doBookmark(settings, "7", eEntityId, null, eLabel);

                } else if (eValue.startsWith("@ex_get_in_touch")) {
                    // Same filtering as at bind time: the exhibitor's contacts minus the user,
                    // opened as a message list only when menu 14 is available.
                    Exhibitor ex = dataBaseHandler.getExhibitorByID(utilClass.currentevents.eventID, eEntityId);
                    if(ex != null && ex.meetingAttendeeList != null && ex.meetingAttendeeList.trim().length() > 0){

                        String[] arr = ex.meetingAttendeeList.split(",");
                        String meetingAttendeeLIst = null;
                        if(arr != null && arr.length > 0){
                            for(String s : arr){
                                if(!s.equalsIgnoreCase(utilClass.user.userID)){
                                    if(meetingAttendeeLIst == null){
                                        meetingAttendeeLIst = new String(s);
                                    } else {
                                        meetingAttendeeLIst = meetingAttendeeLIst+","+s;
                                    }
                                }
                            }
                        }

                        if(meetingAttendeeLIst != null && meetingAttendeeLIst.length() > 0 && dataBaseHandler.getMenuAvailablity(utilClass.currentevents.eventID, String.valueOf(14))){
                            scrollListener.setSubListLastScrollIndex(lastSubPosition);
                            Bundle bundle = new Bundle();
                            bundle.putString("ATTENDEEIDS", meetingAttendeeLIst);

                            Message_Attendee_Fragment fragment = new Message_Attendee_Fragment();
                            fragment.setArguments(bundle);
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                utilClass.startTabletListFragmentAdd(((MainHome_Activity) context), fragment, "Message_Attendee_Fragment", false, null, null);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, fragment, "Message_Attendee_Fragment");
                            }
                        }
                    }
                    System.out.println("---------------------"+ lastScrollPosition +" "+eEntityId);
                }
            } else if (eEntityType.equalsIgnoreCase("scwl")) {
                if (eValue.startsWith("@sc_view_post")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    Bundle bundle = new Bundle();
                    bundle.putString("TOPICID", eEntityId);
                    ForumDetails_Fragment fragment = new ForumDetails_Fragment();
                    fragment.setArguments(bundle);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), fragment, "ForumDetails_Fragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, fragment, "ForumDetails_Fragment");
                    }
                } else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new SocialWall_Fragment(), "SocialWall_Fragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new SocialWall_Fragment(), "SocialWall_Fragment");
                    }

                } else if(eValue.startsWith("@sc_post_by")){
                }
            } else if (eEntityType.equalsIgnoreCase("phwl")) {
                // Opens the first photo stored under the ID in the image pager; an ID with no
                // photo opens nothing.
                if (eValue.startsWith("@ph_view_details")) {

                    ArrayList<PhotoG> list = dataBaseHandler.getPhotoByIds(utilClass.currentevents.eventID, eEntityId);
                    if(list != null && !list.isEmpty()){
                        PhotoG p = list.get(0);
                        scrollListener.setSubListLastScrollIndex(lastSubPosition);
                        Bundle bundle = new Bundle();
                        bundle.putString("CATEGORY", p.category);
                        bundle.putString("INSTANCEID", p.ID);
                        bundle.putString("TITLE", p.caption);
                        PH_ImagePagerFragment fragment = new PH_ImagePagerFragment();
                        fragment.setArguments(bundle);
                        if (utilClass.isTablet) {
                            ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            utilClass.startTabletDetailsFragment(((MainHome_Activity) context), fragment, "PH_ImagePagerFragment", true, true);
                        } else {
                            scrollListener.setLastScrollIndex(lastScrollPosition);
                            utilClass.startFragment(context, fragment, "PH_ImagePagerFragment");
                        }
                    }
                } else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new PhotoWallGrid_Fragment(), "PhotoWallGrid_Fragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new PhotoWallGrid_Fragment(), "PhotoWallGrid_Fragment");
                    }
                } else if(eValue.startsWith("@ph_post_by")){
                }
            } else if (eEntityType.equalsIgnoreCase("ldbd")) {
                // Leaderboard entries open a profile the same way as attendee summaries, but the
                // card position is saved even when no attendee is found.
                if (eValue.startsWith("@lb_view_profile")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    Attendee userAtndDetail = utilClass.getAttendeDetail(eEntityId, ((MainHome_Activity) context).databaseHandler);
                    if (userAtndDetail != null) {
                        ((MainHome_Activity) context).currentAttendee =  userAtndDetail;
                        MyApplication.setGATracking((MainHome_Activity) context, "Attendee", ((MainHome_Activity) context).currentAttendee.attendeeName, "View attendee", null);
                        System.out.println("----------ATTENDEE ID:-----" + ((MainHome_Activity) context).currentAttendee.toString());
                        if (utilClass.user != null && utilClass.user.userID.trim().length() > 0 && utilClass.user.userID.equalsIgnoreCase(((MainHome_Activity) context).currentAttendee.attendeeID)) {
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new MyProfileFragment(), "MyProfileFragment", true, true);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, new MyProfileFragment(), "MyProfileFragment");
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            AttendeeProfileFragment attendeeProfileFragment = new AttendeeProfileFragment();
                            attendeeProfileFragment.setArguments(bundle);
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                utilClass.startTabletDetailsFragment(((MainHome_Activity) context), attendeeProfileFragment, "AttendesDetail_Fragment", true, true);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, attendeeProfileFragment, "AttendeeProfileFragment");

                            }
                        }
                    }
                } else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new Games_LeaderboardFragment(), "Games_LeaderboardFragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new Games_LeaderboardFragment(), "Games_LeaderboardFragment");
                    }
                }
            }else if (eEntityType.equalsIgnoreCase("spnr")) {
                // Sponsors with viewType "1" open the details screen. Others open their website
                // when one is set, and otherwise nothing happens.
                if (eValue.startsWith("@spn_summary")) {
                    Sponsor sponsor = dataBaseHandler.getSponsorByID(utilClass.currentevents.eventID, eEntityId);
                    if(sponsor != null) {
                        scrollListener.setSubListLastScrollIndex(lastSubPosition);
                        MyApplication.setGATracking(context, "Sponsors", sponsor.sponsorname, "Sponsors viewed", null);
                        if (sponsor.viewType.equalsIgnoreCase("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("SPONSORID", sponsor.instanceId);
                            Sponsor_Details_Fragment_new exSpDetailsFragment = new Sponsor_Details_Fragment_new();
                            exSpDetailsFragment.setArguments(bundle);
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                utilClass.startTabletDetailsFragment(((MainHome_Activity) context), exSpDetailsFragment, "Sponsor_Details_Fragment_new", true, true);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, exSpDetailsFragment, "Sponsor_Details_Fragment_new");
                            }
                        } else if (!UtilClass.isNullOrBlank(sponsor.website)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("TITLE", sponsor.sponsorname);
                            bundle.putString("URL", sponsor.website);
                            WebFragment newsPressFragment = new WebFragment();
                            newsPressFragment.setArguments(bundle);
                            if (utilClass.isTablet) {
                                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                utilClass.startTabletDetailsFragment(((MainHome_Activity) context), newsPressFragment, "WebFragment", true, true);
                            } else {
                                scrollListener.setLastScrollIndex(lastScrollPosition);
                                utilClass.startFragment(context, newsPressFragment, "WebFragment");
                            }
                        }
                    }
                } else if (eValue.startsWith("@view_more")) {
                    scrollListener.setSubListLastScrollIndex(lastSubPosition);
                    if (utilClass.isTablet) {
                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        utilClass.startTabletDetailsFragment(((MainHome_Activity) context), new SponsorFragment(), "SponsorFragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(lastScrollPosition);
                        utilClass.startFragment(context, new SponsorFragment(), "SponsorFragment");
                    }
                } else if (eValue.startsWith("@spn_bookmark")) {

                    dataBaseHandler.open();
                    AppSettings settings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "10", "2", "29", "1");
                    dataBaseHandler.close();
                    doBookmark(settings, "10", eEntityId, null, eLabel);
                }
            }
        }
    }

    /**
     * Setting 74 takes priority. If present, a chat node is created on the server for the user and
     * the attendee, given as "userID,attendeeID", and a reply with status "1" opens it. Otherwise,
     * with menu 14 available and setting 41 present, a message screen opens with the attendee's
     * details. In both cases the attendee must exist, allow messages and differ from the user.
     */
    void startAttendeeChat(String attendeeID,
                                   int clickPosition) {
        dataBaseHandler.open();
        AppSettings objAppsettings = dataBaseHandler.
                getSettingsByType(utilClass.currentevents.eventID,
                        "5",
                        "2",
                        "74",
                        "1");
        boolean isShowGChat = dataBaseHandler.getMenuAvailablity(utilClass.currentevents.eventID,
                String.valueOf(14));
        Attendee currentAttendee = dataBaseHandler.getAttendeeByID(utilClass.currentevents.eventID, attendeeID);
        AppSettings googleChatSetting = dataBaseHandler.
                getSettingsByType(utilClass.currentevents.eventID,
                        "5",
                        "2",
                        "41",
                        "1");
        dataBaseHandler.close();
        if (objAppsettings != null) {
            if (currentAttendee != null && currentAttendee.isMessageDisabled.trim()
                    .equalsIgnoreCase("false") &&
                    !currentAttendee.attendeeID.equalsIgnoreCase(utilClass.user.userID)) {
                // Offline, only a toast is shown and no node is created.
                if (UtilClass.isNetworkAvailable(context)) {
                    // CreateNodeTask is given the activity cast to MainHome_Activity. Its
                    // completion handler acts only on a ParseCreateNode with statusCode "1", and
                    // any other result is dropped without a message.
                    new CreateNodeTask((MainHome_Activity) context, dataBaseHandler, null,
                            new CompleteTask() {
                                @Override
                                public void completeTask(Object data) {

                                    if (data instanceof ParseCreateNode) {
                                        ParseCreateNode parseCreateNode = (ParseCreateNode) data;

                                        if (parseCreateNode.statusCode.equalsIgnoreCase("1")) {
                                            String channelSize = parseCreateNode.twilioChannelSid;
                                            String nodeId = parseCreateNode.nodeID;
                                            gotoChatDetailsScreen(nodeId);
                                        }
                                    }
                                }
                            }).

                            execute(utilClass.currentevents.eventID,
                                    utilClass.user.userID + "," + currentAttendee.attendeeID,
                                    "", utilClass.user.userID,
                                    "", "0",
                                    "",
                                    "0", String.valueOf(2), "0");
                } else {
                    Toast.makeText(context, context.getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (isShowGChat && googleChatSetting != null) {
            if (currentAttendee != null && currentAttendee.isMessageDisabled.trim()
                    .equalsIgnoreCase("false") &&
                    !currentAttendee.attendeeID.equalsIgnoreCase(utilClass.user.userID)) {
                // The message screen gets the attendee's ID, name, image, last update, designation
                // and company as strings.
                MessageDetail_Fragment messageDetail_fragment = new MessageDetail_Fragment();
                Bundle args = new Bundle();
                args.putString("SenderID", currentAttendee.attendeeID);
                args.putString("SenderName", currentAttendee.attendeeName);
                args.putString("SenderImage", currentAttendee.attendeeImage);
                args.putString("DateTime", currentAttendee.lastUpdatedDate);
                args.putString("SenderType", currentAttendee.designation);
                args.putString("Company", currentAttendee.company);
                messageDetail_fragment.setArguments(args);
                MyApplication.setScreenNameGa(((MainHome_Activity) context), "Message Details");
                if (utilClass.isTablet) {
                    ((MainHome_Activity) context).getSupportFragmentManager().
                            popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context,
                            messageDetail_fragment, "MsgDetail_Fragment", true, true);
                } else {
                    scrollListener.setLastScrollIndex(clickPosition);
                    utilClass.startFragment(context, messageDetail_fragment, "MsgDetail_Fragment");
                }
            }
        }
    }

    /**
     * Fetches the channel by ID from the activity's chat client, stores it as the activity's
     * current channel and registers the activity as client listener. An already joined channel
     * opens at once; otherwise it is joined first. Errors at either step show their message as a
     * toast, and a missing client shows a fixed message.
     */
    void callTwilioChatClient(final String twilioChannelID,
                              final String nodeID) {
        if (((MainHome_Activity) context).chatClientManager != null &&
                ((MainHome_Activity) context).chatClientManager.getChatClient() != null) {
            Channels channels = ((MainHome_Activity) context).chatClientManager.getChatClient().getChannels();
            if (channels != null) {
                channels.getChannel(twilioChannelID, new CallbackListener<Channel>() {
                    @Override
                    public void onSuccess(final Channel cChannel) {
                        ((MainHome_Activity) context).currentChannel = cChannel;
                        ((MainHome_Activity) context).chatClientManager.setClientListener
                                (((MainHome_Activity) context));
                        // Join the Channel
                        if (((MainHome_Activity) context).currentChannel.getStatus() == Channel.ChannelStatus.JOINED) {
                            gotoChatDetailsScreen(nodeID);
                        } else {
                            ((MainHome_Activity) context).currentChannel.join(new StatusListener() {
                                @Override
                                public void onSuccess() {
                                    gotoChatDetailsScreen(nodeID);
                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    Toast.makeText(context, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Toast.makeText(context, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(context, "Client connection error", Toast.LENGTH_SHORT).show();
        }
    }

    //  Switches to the node, opens its details screen and clears its unread count
    void gotoChatDetailsScreen(String nodeId) {

        // The switch call goes to the thread-pool executor so it is not queued behind other
        // AsyncTasks. The screen opens whether or not the call was sent, and offline the call is
        // skipped.
        if (UtilClass.isNetworkAvailable(context)) {
            new Switch_leave_node_task((MainHome_Activity) context, false, null).
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nodeId, "1", utilClass.user.userID);
        }
        NodeDetailsFragment nodeDetailsFragment = new NodeDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("NODEID", nodeId);
        nodeDetailsFragment.setArguments(bundle);
        if (utilClass.isTablet) {
            ((MainHome_Activity) context).getSupportFragmentManager().
                    popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            utilClass.startTabletDetailsFragment(((MainHome_Activity) context), nodeDetailsFragment,
                    "NodeDetailsFragment", true, true);
        } else {
            utilClass.startFragment(context, nodeDetailsFragment, "NodeDetailsFragment", (true));
        }
        // The unread count is reset locally after navigation starts, whatever happens to the
        // switch call.
        dataBaseHandler.open();
        dataBaseHandler.updateUnreadMessage(utilClass.currentevents.eventID, nodeId, "0");
        dataBaseHandler.close();
    }

    //  Opens the meeting screen for the attendee when meetings are enabled and still open
    void setUpAttendeeMeeting(String attendeeID, int clickPosition) {
        dataBaseHandler.open();
        String meetingAccessType = dataBaseHandler.getMeetingUserType(utilClass.currentevents.eventID,
                utilClass.user.userID);
        Attendee currentAttendee = dataBaseHandler.getAttendeeByID(utilClass.currentevents.eventID,
                attendeeID);
        dataBaseHandler.close();
        // Requires the user's meeting type to contain "5" and setting 40 to exist. With a
        // non-blank AttendeeLabIcon and an activation end still in the future, it opens the date
        // chooser when IsNewMeeting is "TRUE", after clearing the shared date list, and the
        // meeting screen otherwise. A past end shows a toast.
        if (currentAttendee != null && meetingAccessType != null &&
                meetingAccessType.indexOf("5") > -1
                && dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID,
                "5", "2", "40", "1") != null) {
            dataBaseHandler.open();
            MeetingConfigurationAttendee objMeetingAttendee =
                    dataBaseHandler.getMeetingConfigurationAttendee(utilClass.currentevents.eventID);
            MeetingConfigurationGenuis config = dataBaseHandler.getMeetingConfigurationGenuis
                    (utilClass.currentevents.eventID);

            dataBaseHandler.close();
            UtilClass.convertDateIntoMiliSec(config.ActivationEndDate + " " + config
                    .ActivationEndTime, "dd/MM/yyyy hh:mm a");
            long end = UtilClass.convertDateIntoMiliSec(objMeetingAttendee.ActivationEndDate + " " + objMeetingAttendee.
                    ActivationEndTime, "dd/MM/yyyy hh:mm a");
            long now = System.currentTimeMillis();
            if (!UtilClass.isNullOrBlank(objMeetingAttendee.AttendeeLabIcon)) {
                if (end > now) {
                    ((MainHome_Activity) context).currentAttendee = currentAttendee;
                    if (objMeetingAttendee.IsNewMeeting.equalsIgnoreCase("TRUE")) {
                        // mMeetingDateList is static and shared, so it is emptied before the
                        // chooser opens.
                        UtilClass.mMeetingDateList.clear();
                        Bundle args = new Bundle();
                        args.putString("TYPE", "Attendee");
                        MeetingDateChooserFragment dateChooserFragment = new MeetingDateChooserFragment();
                        dateChooserFragment.setArguments(args);
                        if (utilClass.isTablet) {
                            ((MainHome_Activity) context).getSupportFragmentManager().
                                    popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            utilClass.startTabletListFragmentAdd(((MainHome_Activity) context),
                                    dateChooserFragment, "meetingDateChooserFragment", false, null, null);
                        } else {
                            scrollListener.setLastScrollIndex(clickPosition);
                            utilClass.startFragment(context, dateChooserFragment,
                                    "meetingDateChooserFragment");
                        }
                    } else {
                        Meeting_Fragment meeting_fragment = new Meeting_Fragment();
                        if (utilClass.isTablet) {
                            ((MainHome_Activity) context).getSupportFragmentManager().
                                    popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            utilClass.startTabletDetailsFragment((MainHome_Activity) context,
                                    meeting_fragment, "meeting_Fragment", true, true);
                        } else {
                            scrollListener.setLastScrollIndex(clickPosition);
                            utilClass.startFragment(context, meeting_fragment, "meeting_Fragment");
                        }

                    }
                } else {
                    Toast.makeText(context, "Date Time is not available", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Saves the exhibitor as a phone contact. This needs setting 22, a non-empty contact number,
     * and a non-blank name and phone. The read permission is checked before looking for a contact
     * with the same phone or email. Only when none exists is the write permission checked and the
     * contact created.
     */
    private void addExhibitorContact(String exhibitorID) {
        dataBaseHandler.open();
        Exhibitor selectedExhibitor = dataBaseHandler.getExhibitorByID(utilClass.currentevents.eventID, exhibitorID);
        AppSettings appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID,
                "7",
                "2",
                "22", "1");
        dataBaseHandler.close();
        // Without the setting nothing happens. An empty number shows empty_contact, and a blank
        // name or phone shows failed_add_contact.
        if (appSettings != null) {
            if (selectedExhibitor != null && selectedExhibitor.contactNo.length() > 0) {
                String contactName = "", contactPhone = "", contactEmail = "";

                contactName = selectedExhibitor.exhibitorName;
                contactPhone = selectedExhibitor.contactNo;
                contactEmail = selectedExhibitor.emailID;

                if (!UtilClass.isNullOrBlank(contactName) && !UtilClass.isNullOrBlank(contactPhone)) {
                    System.out.println("DisplayName ::" + contactName + "TITLE::" +
                            "COMPANY::" +
                            "ADDRESS::" +
                            "PHONE::" + contactPhone + "EMAIL:::" + contactEmail + " url: ");

                    boolean isPermitted = UtilClass.checkAndroidRuntimePermission(
                            context,
                            Manifest.permission.READ_CONTACTS,
                            6733,
                            context.getString(R.string.permission_required),
                            context.getString(R.string.permission_read_contact_msg));
                    if (isPermitted) {
                        boolean exists = utilClass.checkContactExists(context, contactPhone, contactEmail);
                        if (!exists) {
                            boolean isGranted = UtilClass.checkAndroidRuntimePermission(
                                    context,
                                    Manifest.permission.WRITE_CONTACTS,
                                    6754,
                                    context.getString(R.string.permission_required),
                                    context.getString(R.string.permission_write_contact_msg));
                            if (isGranted) {
                                boolean isCreate = utilClass.createNewContact(context, contactName, contactPhone,
                                        contactEmail, "", "", "");

                                if (isCreate) {
                                    Toast.makeText(context, R.string.add_contact, Toast.LENGTH_LONG).show();
                                    MyApplication.setGATracking(context, "Exhibitor",
                                            selectedExhibitor.exhibitorName,
                                            "saved contact", null);
                                }
                            }
                        } else {
                            Toast.makeText(context, R.string.contact_exist, Toast.LENGTH_LONG).show();

                        }
                    }
                } else {
                    Toast.makeText(context, R.string.failed_add_contact, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, R.string.empty_contact, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the exhibitor's website in an external app when setting 23 exists and the site is
     * non-blank. If a disclaimer is stored for the user's state, signed in or not, it is shown
     * first and the site opens on proceed.
     */
    private void viewExhibitorWebsite(String exhibitorID) {
        dataBaseHandler.open();
        final Exhibitor selectedExhibitor = dataBaseHandler.getExhibitorByID(utilClass.currentevents.eventID, exhibitorID);

        AppSettings objAppsettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID,
                "7",
                "2",
                "23", "1");
        dataBaseHandler.close();

        if (objAppsettings != null) {
            if (selectedExhibitor != null && selectedExhibitor.website != null &&
                    selectedExhibitor.website.trim().length() > 0) {

                dataBaseHandler.open();
                AppContent appContent;
                // A null user or a blank user ID counts as signed out and selects the prelogin
                // disclaimer.
                if (utilClass.user == null || utilClass.user.userID.trim().length() <= 0) {
                    appContent = dataBaseHandler.
                            getAppContent("Disclaimer", "Prelogin");

                } else {
                    appContent = dataBaseHandler.
                            getAppContent("Disclaimer", "Postlogin");

                }
                dataBaseHandler.close();
                if (appContent != null) {
                    ((MainHome_Activity) context).showPopUpDialog(appContent,
                            R.string.proceed_btn, new CompleteTask() {
                                @Override
                                public void completeTask(Object data) {
                                    String website = selectedExhibitor.website.trim();
                                    if (!(website.toUpperCase().startsWith("HTTP://") ||
                                            website.toUpperCase().startsWith("HTTPS://"))) {
                                        website = "http://" + website;
                                    }
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                                    context.startActivity(i);
                                    MyApplication.setGATracking(context, "Exhibitor",
                                            selectedExhibitor.exhibitorName,
                                            "exhibitor website (" + website + ")", null);
                                }
                            });
                } else {
                    String website = selectedExhibitor.website.trim();
                    if (!(website.toUpperCase().startsWith("HTTP://") ||
                            website.toUpperCase().startsWith("HTTPS://"))) {
                        website = "http://" + website;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                    context.startActivity(i);
                    MyApplication.setGATracking(context, "Exhibitor",
                            selectedExhibitor.exhibitorName,
                            "exhibitor website (" + website + ")", null);
                }
            }
        }
    }

    /**
     * Probes the older calendar authority first, then the newer one, and returns the matching
     * content base ending in "/". When neither query returns a cursor, the result is null.
     */
    private String getCalendarUriBase() {

        String calendarUriBase = null;
        Uri calendars = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            // Query exceptions are swallowed, so a missing provider simply falls through to the
            // next probe.
            managedCursor = context.getContentResolver().query(calendars, null, null, null, null);
        } catch (Exception e) {
        }
        if (managedCursor != null) {
            calendarUriBase = "content://calendar/";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            try {
                managedCursor = context.getContentResolver().query(calendars, null, null, null, null);
            } catch (Exception e) {
            }
            if (managedCursor != null) {
                calendarUriBase = "content://com.android.calendar/";
            }

        }
        return calendarUriBase;
    }

    /**
     * Builds an event for calendar ID 1 and inserts it through the provider found by
     * getCalendarUriBase. It returns the new row's URI, whose last path segment is the event ID
     * used for the reminder.
     */
    private Uri MakeNewCalendarEntry(Session session) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, "" + session.title);
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.DESCRIPTION, "" + session.conferenceDetails);

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        try {

            if (session.startTime.contains(".")) {
                formatter.parse(session.startDate.trim() + " " + session.startTime.replace(".", ":"));
            } else {
                formatter.parse(session.startDate.trim() + " " + session.startTime.trim());
            }

            if (session.startTime.contains(".")) {
                formatter.parse(session.endDate.trim() + " " + session.endTime.replace(".", ":"));
            } else {
                formatter.parse(session.endDate.trim() + " " + session.endTime.trim());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String startTime = session.UtcstartTime.trim();
        String endTime = session.UtcendTime.trim();

        if (session.startTime.contains(".")) {
            session.startTime.replace(".", ":");
        }
        if (session.endTime.contains(".")) {
            session.endTime.replace(".", ":");
        }
        // Start and end come from the UTC date and time fields, converted by convertUTCtoLocal
        // into the long values stored as DTSTART and DTEND.
        long startDate = utilClass.convertUTCtoLocal
                (session.UtcstartDate + " " + startTime);

        long endDate = utilClass.convertUTCtoLocal
                (session.UtcendDate + " " + endTime);

        event.put(CalendarContract.Events.DTSTART, startDate);

        event.put(CalendarContract.Events.DTEND, endDate);

        event.put(CalendarContract.Events.EVENT_LOCATION, "" + session.location);
        // The event is tagged with the device's default time zone ID and flagged as having an
        // alarm.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri baseUri;
        baseUri = Uri.parse(getCalendarUriBase() + "events");
        return context.getContentResolver().insert(baseUri, event);
    }

    /**
     * Same event fields as MakeNewCalendarEntry: calendar 1, times from the UTC fields, the
     * device's default time zone and an alarm flag. The values are returned for the caller to
     * insert into CalendarContract.Events.
     */
    private ContentValues getContentValue(Session session) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, "" + session.title);
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.DESCRIPTION, "" + session.conferenceDetails);

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        try {

            if (session.startTime.contains(".")) {
                formatter.parse(session.startDate.trim() + " " + session.startTime.replace(".", ":"));
            } else {
                formatter.parse(session.startDate.trim() + " " + session.startTime.trim());
            }

            if (session.startTime.contains(".")) {
                formatter.parse(session.endDate.trim() + " " + session.endTime.replace(".", ":"));
            } else {
                formatter.parse(session.endDate.trim() + " " + session.endTime.trim());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String startTime = session.UtcstartTime.trim();
        String endTime = session.UtcendTime.trim();

        if (session.startTime.contains(".")) {
            session.startTime.replace(".", ":");
        }
        if (session.endTime.contains(".")) {
            session.endTime.replace(".", ":");
        }
        long startDate = utilClass.convertUTCtoLocal
                (session.UtcstartDate + " " + startTime);

        long endDate = utilClass.convertUTCtoLocal
                (session.UtcendDate + " " + endTime);

        event.put(CalendarContract.Events.DTSTART, startDate);

        event.put(CalendarContract.Events.DTEND, endDate);

        event.put(CalendarContract.Events.EVENT_LOCATION, "" + session.location);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);

        return event;
    }

    /**
     * Scans every non-deleted calendar event for one with the same title and location, ignoring
     * case, and with start and end equal to the session's converted UTC times. An event whose time
     * was edited in the calendar is therefore not found. A null cursor gives false; any other
     * cursor is closed in the finally block.
     */
    @SuppressLint("NewApi")
    private boolean checkSessionExists(ContentResolver cp, Session session) {

        boolean result = false;

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

        try {
            if(session.startTime.contains(".")){
                sdf.parse(session.startDate.trim() + " "
                        + session.startTime.replace(".",":"));
                sdf.parse(session.endDate.trim() + " "
                        + session.endTime.replace(".",":"));
            } else {
                sdf.parse(session.startDate.trim() + " "
                        + session.startTime.trim());
                sdf.parse(session.endDate.trim() + " "
                        + session.endTime.trim());
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        Cursor cursor = cp
                .query(CalendarContract.Events.CONTENT_URI,
                        new String[]{"calendar_id", "title",
                                "description", "dtstart", "dtend",
                                "eventLocation"},
                        "( (deleted != 1) )",
                        null,
                        null);

        if (cursor == null)
            return result;
        try {
        // moveToFirst on an empty cursor does no harm, because the loop runs getCount() times,
        // which is zero in that case.
        cursor.moveToFirst();
        String CNames[] = new String[cursor.getCount()];


        String formattedStartDate = session.UtcstartTime.trim();
        String formattedEndDate = session.UtcendTime.trim();
        long _formattedStartDate;
        long _formattedEndDate;

        if(session.startTime.contains(".")){
            session.startTime.replace(".",":");
        }
        if(session.endTime.contains(".")){
            session.endTime.replace(".",":");
        }


        _formattedStartDate = utilClass.convertUTCtoLocal(session.UtcstartDate+" "+formattedStartDate);
        _formattedEndDate = utilClass.convertUTCtoLocal(session.UtcendDate+" "+formattedEndDate);

        // Look for a calendar event with the same title, times and location
        for (int i = 0; i < CNames.length; i++) {

            if (cursor.getString(1) != null
                    && cursor.getString(1).trim().length() > 0) {
                // Columns are read by position in the projection: 1 is title, 3 dtstart, 4 dtend
                // and 5 eventLocation.
                if (cursor.getString(1).equalsIgnoreCase(session.title)
                        && Long.parseLong(cursor.getString(3)) == (_formattedStartDate)
                        && Long.parseLong(cursor.getString(4)) == (_formattedEndDate)
                        && cursor.getString(5).equalsIgnoreCase(session.location)) {

                    result = true;
                    break;
                }

            }
            cursor.moveToNext();
        }// for
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Toggles a bookmark, online only. The current local state decides the direction. A bookmarked
     * item shows the setting's name and image and is deleted; an unbookmarked one shows the
     * off-name and off-image and is inserted. The local change is made before BookmarkNew_Task
     * runs and is kept whatever the task returns; a positive status shows the server's message.
     */
    void doBookmark(AppSettings settings, String entityID,
                    String instanceID, ImageView iv_left_msgLogo, TextView tv_left) {
        if (UtilClass.isNetworkAvailable(context)) {
            final Animation myRotation = AnimationUtils.loadAnimation(context,
                    R.anim.zoomout);

            Boolean isbookmark = dataBaseHandler.getBookmarkByEntityIDInstanceID(utilClass.currentevents.eventID, entityID, utilClass.user.userID, instanceID);

            if (isbookmark) {
                if (!UtilClass.isNullOrBlank(settings.imageUrl)) {
                    if (iv_left_msgLogo != null) {
                        iv_left_msgLogo.setVisibility(View.VISIBLE);
                        // The icon is decoded from a local file path, tinted with the branding
                        // icon colour and played with the zoomout animation. The callers in this
                        // file pass no icon view, so only the label changes.
                        iv_left_msgLogo.setImageBitmap(BitmapFactory.decodeFile(settings.imageUrl));
                        iv_left_msgLogo.setColorFilter(utilClass.currentevents.Branding.getIconback());
                        iv_left_msgLogo.startAnimation(myRotation);
                    }
                } else {

                    if (iv_left_msgLogo != null)
                        iv_left_msgLogo.setVisibility(View.GONE);
                }

                if (!UtilClass.isNullOrBlank(settings.name)) {

                    if (tv_left != null) {

                        tv_left.setVisibility(View.VISIBLE);
                        tv_left.setText(settings.name);

                    }
                } else {
                    if (tv_left != null) {

                        tv_left.setVisibility(View.GONE);
                    }
                }

                dataBaseHandler.open();
                dataBaseHandler.deleteBookmark(utilClass.currentevents.eventID, entityID, utilClass.user.userID, instanceID);
                dataBaseHandler.close();

            } else {
                if (!UtilClass.isNullOrBlank(settings.OffsetImageURL)) {
                    if (iv_left_msgLogo != null) {
                        iv_left_msgLogo.setVisibility(View.VISIBLE);
                        iv_left_msgLogo.setImageBitmap(BitmapFactory.decodeFile(settings.OffsetImageURL));
                        iv_left_msgLogo.setColorFilter(utilClass.currentevents.Branding.getIconback());
                        iv_left_msgLogo.startAnimation(myRotation);
                    }
                } else {

                    if (iv_left_msgLogo != null)
                        iv_left_msgLogo.setVisibility(View.GONE);
                }

                if (!UtilClass.isNullOrBlank(settings.isOffsetName)) {

                    if (tv_left != null) {

                        tv_left.setVisibility(View.VISIBLE);
                        tv_left.setText(settings.isOffsetName);

                    }
                } else {
                    if (tv_left != null) {

                        tv_left.setVisibility(View.GONE);
                    }
                }
                dataBaseHandler.open();
                dataBaseHandler.insertBookmark(utilClass.currentevents.eventID, entityID, instanceID, utilClass.user.userID);
                dataBaseHandler.close();

            }

            // The server call sends the event ID, user ID, instance ID and entity code; its reply
            // is used only for the toast.
            new BookmarkNew_Task(context, "", new CompleteTask() {

                @Override
                public void completeTask(Object obj) {

                    if (obj instanceof ParseBookmarkNew) {
                        ParseBookmarkNew pbn = (ParseBookmarkNew) obj;

                        if (!UtilClass.isNullOrBlank(pbn.statusCode)
                                && (Integer.parseInt(pbn.statusCode) > 0)) {

                            try {

                                try {
                                    if (pbn.message.length() > 0)
                                        Toast.makeText(context, pbn.message, Toast.LENGTH_SHORT)
                                                .show();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                            } finally {

                            }
                        }
                    }
                }
            }).execute(utilClass.currentevents.eventID, utilClass.user.userID, instanceID, entityID);
        } else {

            Toast.makeText(context, R.string.nonet, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens a message screen with the speaker when menu 14 is available and the speaker exists and
     * is not the user; otherwise the tap does nothing.
     */
    void startSpeakerChat(String speakerID, int positionIndex) {
        dataBaseHandler.open();
        boolean isMessageAvailable = dataBaseHandler.getMenuAvailablity(utilClass.currentevents.eventID, String.valueOf(14));
        Speaker speaker = dataBaseHandler.getSpeakerByID(utilClass.currentevents.eventID, speakerID);
        dataBaseHandler.close();

        if (isMessageAvailable) {

            if (speaker != null) {
                if (!speaker.instanceId.equalsIgnoreCase(utilClass.user.userID)) {
                    MessageDetail_Fragment messageDetail_Fragment = new MessageDetail_Fragment();
                    Bundle bundle = new Bundle();

                    bundle.putString("SenderID", speaker.instanceId);
                    bundle.putString("SenderName", speaker.speakerName);
                    bundle.putString("SenderImage", speaker.speakerImage);
                    bundle.putString("Company", speaker.company);

                    messageDetail_Fragment.setArguments(bundle);

                    MyApplication.setScreenNameGa((MainHome_Activity) context, "Message Details");
                    if (utilClass.isTablet) {

                        ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null,
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        ((MainHome_Activity) context).util.startTabletDetailsFragment(((MainHome_Activity) context), messageDetail_Fragment,
                                "MsgDetail_Fragment", true, true);
                    } else {
                        scrollListener.setLastScrollIndex(positionIndex);
                        utilClass.startFragment(context, messageDetail_Fragment, "MsgDetail_Fragment");
                    }
                }
            }
        }
    }

    /**
     * True only when the user's meeting type contains "3", setting 60 exists, the speaker's
     * meetingAttendeeList holds an ID other than the user's, AttendeeLabIcon is non-blank and the
     * activation end is still ahead. Example: list "u7" for user "u7" leaves no other ID and
     * returns false.
     */
    boolean isSpeakerMeetingAvailable(String instanceID) {
        dataBaseHandler.open();
        String meetingUserType = dataBaseHandler.getMeetingUserType(utilClass.currentevents.eventID, utilClass.user.userID);
        Speaker speaker = dataBaseHandler.getSpeakerByID(utilClass.currentevents.eventID, instanceID);
        dataBaseHandler.close();
        if (meetingUserType != null && meetingUserType.indexOf("3") > -1
                && dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "3", "2", "60", "1") != null
                && speaker != null && speaker.meetingAttendeeList != null && speaker.meetingAttendeeList.trim().length() > 0) {

            // Collect the meeting attendee IDs other than the current user
            String resultExhibitorId = null;
            String[] attendeeIds = speaker.meetingAttendeeList.split(",");
            if (attendeeIds != null && attendeeIds.length > 0) {
                for (String id : attendeeIds) {
                    if (!id.equalsIgnoreCase(utilClass.user.userID)) {
                        if (resultExhibitorId == null) {
                            resultExhibitorId = new String(id);
                        } else {
                            resultExhibitorId = resultExhibitorId + "," + id;
                        }
                    }
                }

            }
            if (resultExhibitorId != null && resultExhibitorId.length() > 0) {


                // Get the meeting configuration
                MeetingConfigurationAttendee config;
                MeetingConfigurationGenuis genuisConfig;

                dataBaseHandler.open();
                config = dataBaseHandler.getMeetingConfigurationAttendee(utilClass.currentevents.eventID);
                genuisConfig = dataBaseHandler.getMeetingConfigurationGenuis(utilClass.currentevents.eventID);
                dataBaseHandler.close();

                String activationStartDate = genuisConfig.ActivationEndDate + " " + genuisConfig.ActivationEndTime;
                String activationEndDate = config.ActivationEndDate + " " + config.ActivationEndTime;

                long endDate = 0;
                long currentDate = 0;
                String out = "dd/MM/yyyy hh:mm a";

                UtilClass.convertDateIntoMiliSec(activationStartDate, out);
                endDate = UtilClass.convertDateIntoMiliSec(activationEndDate, out);
                currentDate = System.currentTimeMillis();


                if (!UtilClass.isNullOrBlank(config.AttendeeLabIcon)
                        && endDate > currentDate) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the same checks as isSpeakerMeetingAvailable, then makes the first other meeting
     * attendee the activity's current attendee, clears the shared date and location lists and
     * opens the date chooser. A past activation end shows a toast.
     */
    void setUpSpeakerMeeting(String instanceID, int position) {
        dataBaseHandler.open();
        String meetingUserType = dataBaseHandler.getMeetingUserType(utilClass.currentevents.eventID, utilClass.user.userID);
        Speaker speaker = dataBaseHandler.getSpeakerByID(utilClass.currentevents.eventID, instanceID);
        dataBaseHandler.close();
        if (meetingUserType != null && meetingUserType.indexOf("3") > -1
                && dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "3", "2", "60", "1") != null
                && speaker.meetingAttendeeList != null && speaker.meetingAttendeeList.trim().length() > 0) {

            // Collect the meeting attendee IDs other than the current user
            String[] attendeeIds = speaker.meetingAttendeeList.split(",");
            String resultExhibitorId = null;
            if (attendeeIds != null && attendeeIds.length > 0) {
                for (String id : attendeeIds) {
                    if (!id.equalsIgnoreCase(utilClass.user.userID)) {
                        if (resultExhibitorId == null) {
                            resultExhibitorId = new String(id);
                        } else {
                            resultExhibitorId = resultExhibitorId + "," + id;
                        }
                    }
                }

            }
            if (resultExhibitorId != null && resultExhibitorId.length() > 0) {


                // Get the meeting configuration
                MeetingConfigurationAttendee config;
                MeetingConfigurationGenuis genuisConfig;

                dataBaseHandler.open();
                config = dataBaseHandler.getMeetingConfigurationAttendee(utilClass.currentevents.eventID);
                genuisConfig = dataBaseHandler.getMeetingConfigurationGenuis(utilClass.currentevents.eventID);
                dataBaseHandler.close();

                String activationStartDate = genuisConfig.ActivationEndDate + " " + genuisConfig.ActivationEndTime;
                String activationEndDate = config.ActivationEndDate + " " + config.ActivationEndTime;

                long endDate = 0;
                long currentDate = 0;
                String out = "dd/MM/yyyy hh:mm a";

                UtilClass.convertDateIntoMiliSec(activationStartDate, out);
                endDate = UtilClass.convertDateIntoMiliSec(activationEndDate, out);
                currentDate = System.currentTimeMillis();


                if (!UtilClass.isNullOrBlank(config.AttendeeLabIcon)) {

                    if (endDate > currentDate) {

                        // The first ID left after removing the user's own becomes the current
                        // attendee. If no such attendee is stored, the previous currentAttendee
                        // stays.
                        Attendee attendee = dataBaseHandler.getAttendeeByID(utilClass.currentevents.eventID, resultExhibitorId.split(",")[0]);
                        if (attendee != null) {
                            ((MainHome_Activity) context).currentAttendee = attendee;
                        }
                        UtilClass.mMeetingDateList.clear();
                        UtilClass.mMeetingLocationList.clear();

                        Bundle bundle = new Bundle();
                        bundle.putString("TYPE", "Attendee");

                        MeetingDateChooserFragment meetingDateChooserFragment = new MeetingDateChooserFragment();
                        meetingDateChooserFragment.setArguments(bundle);
                        if (utilClass.isTablet) {

                            ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            utilClass.startTabletListFragmentAdd(((MainHome_Activity) context), meetingDateChooserFragment,
                                    "meetingDateChooserFragment", false, null, null);
                        } else {
                            scrollListener.setLastScrollIndex(position);
                            utilClass.startFragment(context, meetingDateChooserFragment, "meetingDateChooserFragment");
                        }
                    } else {
                        Toast.makeText(context, "Date Time is not available", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Converts dp to whole pixels by truncation: 5dp at density 1.5 is 7.5 and becomes 7.
     */
    private int convertDPtoPixel(int dimensionDP) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimensionDP, displayMetrics);
        return (int) px;
    }

    /**
     * Holds the dotted progress row; nothing is bound into it.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public DotProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (DotProgressBar) v.findViewById(R.id.dot_progress_bar);
        }
    }

    /**
     * Holds only the container that the left-row code empties and refills on each bind.
     */
    class ChatBotLeftObjectViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMainRoot;

        public ChatBotLeftObjectViewHolder(View v) {
            super(v);
            llMainRoot = (LinearLayout) v.findViewById(R.id.llMainRoot);
        }
    }

    /**
     * Fixed right-row layout; only the text and the bubble colour change from one bind to the
     * next.
     */
    class ChatBotRightObjectViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_right_msgContainer;
        TextView tv_right;

        public ChatBotRightObjectViewHolder(View v) {
            super(v);
            ll_right_msgContainer = (LinearLayout) v.findViewById(R.id.ll_right_msgContainer);
            tv_right = (TextView) v.findViewById(R.id.tv_right);
        }
    }


    class ChatBotLeftObjectViewHolderTest extends RecyclerView.ViewHolder {
        RelativeLayout rl_msg, rl_RecycleViewContainer;
        ImageView iv_left_msgLogo, iv_left_listLogo;
        TextView tv_left;
        RecyclerView horizontalList;


        public ChatBotLeftObjectViewHolderTest(View itemView) {
            super(itemView);
            rl_msg = (RelativeLayout) itemView.findViewById(R.id.rl_msg);
            tv_left = (TextView) itemView.findViewById(R.id.tv_left);
            iv_left_msgLogo = (ImageView) itemView.findViewById(R.id.iv_left_msgLogo);
            rl_RecycleViewContainer = (RelativeLayout) itemView.findViewById(R.id.rl_RecycleViewContainer);
            iv_left_listLogo = (ImageView) itemView.findViewById(R.id.iv_left_listLogo);

            horizontalList = (RecyclerView) itemView.findViewById(R.id.horizontal_list);
            horizontalList.setHasFixedSize(false);
            horizontalList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    int scrollOffset = horizontalList.computeHorizontalScrollOffset();
                    // Hide the list logo once the list is scrolled, show it again back at the start
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            if (scrollOffset > 0) {
                                if(iv_left_listLogo.getVisibility()==View.VISIBLE) {
                                    iv_left_listLogo.setVisibility(View.GONE);
                                }
                            } else {
                                if(iv_left_listLogo.getVisibility()==View.GONE) {
                                    iv_left_listLogo.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        default:
                            if (scrollOffset > 0) {
                                if(iv_left_listLogo.getVisibility()==View.VISIBLE) {
                                    iv_left_listLogo.setVisibility(View.GONE);
                                }
                            }
                            break;

                    }
                }
            });
            horizontalList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            horizontalList.setAdapter(new HorizontalRVAdapter());
        }
    }

    /**
     * Holds one card column. HorizontalRVAdapter sets parentRowIndex and entityType on each bind
     * before the column is built, and click handlers read them when tapped, so a reused holder
     * acts for its latest card.
     */
    class DynamicEntityViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llRoot;
        int parentRowIndex;
        String instanceID;
        String entityType;

        public DynamicEntityViewHolder(View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.llRoot);
        }

        public void setParentRowIndex(int parentRowIndex) {
            this.parentRowIndex = parentRowIndex;
        }

        public void setInstanceID(String instanceID) {
            this.instanceID = instanceID;
        }

        public void setEntityType(String entityType) {
            this.entityType = entityType;
        }
    }

    /**
     * Nested adapter for one row's cards. setRowIndex must be called before the first bind, since
     * onBindViewHolder reads items at that index. heightMpper lives as long as the adapter, and a
     * new adapter is made on each bind of a card or list row.
     */
    class HorizontalRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Object> mDataList;
        int mRowIndex = -1;
        int tempHeight=0;
        HashMap<Integer, Integer> heightMpper=new HashMap<Integer, Integer>(3);

        void setRowIndex(int rowIndex) {
            this.mRowIndex = rowIndex;
        }

        /**
         * Keeps the given list rather than a copy, and refreshes even when the same list is passed
         * again.
         */
        void setData(List<Object> list) {
            if (mDataList != list) {
                mDataList = list;
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = context.getLayoutInflater();
            RecyclerView.ViewHolder viewHolder = null;
            View theView = null;
            // Every card uses row_chatbot_dynamic_entity, whose llRoot is filled in code.
            theView = inflater.inflate(R.layout.row_chatbot_dynamic_entity, parent, false);
            viewHolder = new DynamicEntityViewHolder(theView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof DynamicEntityViewHolder) {
                DynamicEntityViewHolder dynamicEntityViewHolder = (DynamicEntityViewHolder) holder;
                dynamicEntityViewHolder.setParentRowIndex(mRowIndex);
                // The entry at mRowIndex must still be a ChatBotObject; the cast fails for any
                // other entry.
                dynamicEntityViewHolder.setEntityType(((ChatBotObject)items.get(mRowIndex)).entityType);
                Object theDataOBJ = mDataList.get(position);
                configureDynamicEntityViewHolder(dynamicEntityViewHolder, position, theDataOBJ, heightMpper);

            }
        }


        @Override
        public int getItemCount() {
            if (mDataList != null)
                return mDataList.size();
            else
                return 0;
        }

        /**
         * All cards share one view type, so any holder can be reused for any card.
         */
        @Override
        public int getItemViewType(int position) {
            return -1;
        }
    }
}
