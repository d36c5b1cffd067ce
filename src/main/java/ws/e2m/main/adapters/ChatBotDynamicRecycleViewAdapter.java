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

/**
 * Turns chat items into bot rows, user rows and a loading row. Each bot row is rebuilt in code
 * from the item's message and its first card.
 */
public class ChatBotDynamicRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_PROG = 0;
    private final int LEFT_OBJECT = 1;
    private final int RIGHT_OBJECT = 2;
    private final int SELECT_INTENT_CHOOSER = 55;
    private final int DEFAULT_OPTION = 56;

    Pattern mentionMatcher;

    Activity context;
    RecycleViewScrollSelectionListener scrollListener;
    boolean isLoading = false;
    DataBaseHandler dataBaseHandler;
    ImageLoader imageLoader;
    Fragment fragment;
    UtilClass utilClass;
    DisplayImageOptions options,attendeeImageOptions;
    String DATE_FORMAT = "yyyy-MM-dd HH:mm";
    int imageWidth, imageHeight;
    Bitmap evaicon;
    /**
     * Request codes for contact permissions. They must stay distinct from other request codes used
     * by the same host.
     */
    public static final int PERMISSION_INT_READ_CONTACT_CHATBOT_DYNAMIC_ADAPTER = 6733,
            PERMISSION_INT_WRITE_CONTACT_CHATBOT_DYNAMIC_ADAPTER = 6754;

    final String ENT_SESSION = "sesn";
    final String ENT_SPEAKER = "spkr";
    final String ENT_ATTENDEE = "atnd";
    final String ENT_EXHIBITOR = "exbt";
    final String ENT_SPONSOR = "spnr";
    final String ENT_SOCIALWALL = "scwl";
    final String ENT_PHOTOWALL = "phwl";
    final String ENT_LEADERBOARD = "ldbd";

    public ChatBotDynamicRecycleViewAdapter(Activity context, Fragment fragment, UtilClass commonClass, DataBaseHandler dataBaseHandler, ImageLoader imageLoader, RecycleViewScrollSelectionListener recycleViewScrollSelectionListener) {
        // Matches one or more '@' followed by a run of letters, digits, '-' or '_', ending at a
        // word boundary. For example, "@team" in "hi @team!" matches.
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
            // decodeFile returns null when the file is missing or cannot be decoded. In that case
            // rows fall back to the bundled eva_icon drawable.
            evaicon = BitmapFactory.decodeFile(evaMenu.MenuLocalPath);
        }

        // The avatar is 45dp by 30dp. It is converted once here instead of on every bind.
        imageWidth = convertDPtoPixel(45);
        imageHeight = convertDPtoPixel(30);

        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. Power-of-two sampling
        // decodes large images at reduced size. Empty or failed URIs show the placeholder.
        attendeeImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_speaker_attende) // resource or drawable
                .showImageOnFail(R.drawable.no_speaker_attende) // resource or drawable
                .cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();

        // Same settings as attendeeImageOptions, except for the generic placeholder image.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_img) // resource or drawable
                .showImageOnFail(R.drawable.no_img) // resource or drawable
                .cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
    }

    /**
     * Holds both ChatBotObject entries and other items. Only ChatBotObject entries are drawn as
     * messages.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Every mutation calls notifyDataSetChanged, so all visible rows are rebound, with no item
     * animations.
     */
    public void add(Object obj) {
        items.add(obj);
        notifyDataSetChanged();
    }

    /**
     * The index must be between 0 and size, inclusive, or ArrayList throws.
     */
    public void add(int i, Object object) {
        items.add(i, object);
        notifyDataSetChanged();
    }

    /**
     * A null collection is ignored and does not trigger a refresh.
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
     * Removes only the first item equal to this string. The list is refreshed even when nothing
     * matched.
     */
    public void remove(String chatObject) {
        items.remove(chatObject);
        notifyDataSetChanged();
    }

    /**
     * Positions at or past the end are ignored. A negative position still throws.
     */
    public void remove(int position) {
        if (items != null)
            if (position < items.size()) {
                items.remove(position);
                notifyDataSetChanged();
            }
    }

    /**
     * The adapter only stores this flag. It never adds or removes the loading row itself.
     */
    public void setLoading(boolean status) {
        isLoading = status;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Only ChatBot items are searched; ChatBotObject entries are skipped. The first ChatID match,
     * ignoring case, wins, and -1 means no match.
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // DEFAULT_OPTION reuses the left-row layout, so both types share
        // ChatBotLeftObjectViewHolder.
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
            // DEFAULT_OPTION reuses the left-row layout, so both types share
            // ChatBotLeftObjectViewHolder.
            case DEFAULT_OPTION: {
                ret = new ChatBotLeftObjectViewHolder(layoutInflater.inflate(R.layout.row_chatbot_left_test, parent, false));
                break;
            }

        }
        return ret;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChatBotLeftObjectViewHolder) {
            ChatBotLeftObjectViewHolder chatBotLeftObjectViewHolder = (ChatBotLeftObjectViewHolder) holder;
            Object obj = items.get(position);
            if (obj instanceof ChatBotObject) {
                ChatBotObject chatBotObject = (ChatBotObject) obj;
                if (chatBotObject.type.equalsIgnoreCase("button")) {
                    configureLeftObjectButtonViewHolder(chatBotLeftObjectViewHolder, position);
                } else if (chatBotObject.type.equalsIgnoreCase("quick-replies")) {
                    configureLeftObjectQuickResponseViewHolder(chatBotLeftObjectViewHolder, position);
                } else {
                    configureLeftObjectViewHolder(chatBotLeftObjectViewHolder, position, obj);
                }
            } else {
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
        // An empty list gives zero rows.
        return items != null ? items.size() : 0;
    }


    /**
     * Any item that is not a ChatBotObject is shown as the loading row. The type string is matched
     * ignoring case and must not be null.
     */
    @Override
    public int getItemViewType(int position) {
        if(items != null) {

            if (items.get(position) instanceof ChatBotObject) {
                ChatBotObject chatBotObject = (ChatBotObject) items.get(position);

                // "buttons" gets its own view type, but it is inflated with the same left layout
                // as LEFT_OBJECT.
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
     * Builds an avatar plus a vertical bubble holding the message and the first card's elements.
     * Postback and web_url elements become tappable options.
     */
    private void configureLeftObjectButtonViewHolder(final ChatBotLeftObjectViewHolder holder, final int position) {

        // Holders are recycled, so views built for an earlier item must be removed first.
        // Otherwise each rebind would stack another bubble.
        holder.llMainRoot.removeAllViews();

        Object obj = items.get(position);

        if (obj instanceof ChatBotObject) {

            final ChatBotObject chatBotObject = (ChatBotObject) obj;
            RelativeLayout rootLayout = new RelativeLayout(context);

            RelativeLayout.LayoutParams params;
            LinearLayout.LayoutParams linearLayoutParams;

            // These are LinearLayout params because rootLayout is added to llMainRoot, which is a
            // LinearLayout.
            LinearLayout.LayoutParams relativeParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            rootLayout.setLayoutParams(relativeParam);

            ImageView imgChatBot = new ImageView(context);
            // The bubble is placed RIGHT_OF this image, so the image needs an id. A generated id
            // cannot clash with ids from the inflated layout.
            imgChatBot.setId(View.generateViewId());

            if(evaicon!=null) {
                imgChatBot.setImageBitmap(evaicon);
            }
            else {
                imgChatBot.setImageResource(R.drawable.eva_icon);
            }
            // The right padding keeps a 5dp gap between the avatar and the bubble placed to its
            // right.
            imgChatBot.setPadding(0,0,convertDPtoPixel(5),0);

            params = new RelativeLayout.LayoutParams(imageWidth,imageHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // The avatar sits at the bottom left, level with the end of a multi-line bubble.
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

            // An empty or null message adds no text view, so the bubble may hold only card
            // elements.
            if (chatBotObject.message != null && chatBotObject.message.length() > 0) {
                TextView tvMsg = new TextView(context);
                linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.setMargins(convertDPtoPixel(10),convertDPtoPixel(5), convertDPtoPixel(10),convertDPtoPixel(5));
                tvMsg.setLayoutParams(linearLayoutParams);
                tvMsg.setText(chatBotObject.message);
                Linkify.addLinks(tvMsg, Linkify.WEB_URLS);
                tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
                tvMsg.setTextColor(Color.parseColor("#3E3E3E"));
                // getDimension already returns pixels, so the size is given in PX to avoid scaling
                // it a second time.
                tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));
                root.addView(tvMsg);
            }

            if (chatBotObject.cardList != null && !chatBotObject.cardList.isEmpty()) {

                // Only the first card is rendered; any further cards are ignored. Each element's
                // eType must not be null.
                ArrayList<ChatBotCardElements> elementsList = chatBotObject.cardList.get(0).elementList;

                if (elementsList != null && !elementsList.isEmpty()) {

                    for (final ChatBotCardElements elements : elementsList) {

                        // In the button form, "text" elements are plain text. "postback" and
                        // "web_url" elements become bold, centred, tappable labels, each after a
                        // 1px divider. Other types are skipped.
                        if (elements.eType.equalsIgnoreCase("text")) {
                            // Each text element gets its own full-width container inside the
                            // bubble.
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
                            // Option labels use the current event's branding font colour instead
                            // of the fixed message grey.
                            txtView.setTextColor(utilClass.currentevents.Branding.getFont());
                            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));
                            txtView.setPadding(0, convertDPtoPixel(10), 0, convertDPtoPixel(10));
                            txtView.setTypeface(null, Typeface.BOLD);
                            root.addView(txtView);

                            txtView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener captures the bound position, this element and
                                    // the first card's entity id. A tap reports the row as it
                                    // stood when bound.
                                    doQuickResponse(position, 0, elements, txtView, chatBotObject.cardList.get(0).cardEntityID, chatBotObject.entityType, chatBotObject.recipientID);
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
     * Same layout as the button form, but "text" and "web_url" elements are the tappable quick
     * replies.
     */
    private void configureLeftObjectQuickResponseViewHolder(final ChatBotLeftObjectViewHolder holder, final int position) {

        // Holders are recycled, so views built for an earlier item must be removed first.
        // Otherwise each rebind would stack another bubble.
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
            // The bubble is placed RIGHT_OF this image, so the image needs an id. A generated id
            // cannot clash with ids from the inflated layout.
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

                // Only the first card is rendered; any further cards are ignored. Each element's
                // eType must not be null.
                ArrayList<ChatBotCardElements> elementsList = chatBotObject.cardList.get(0).elementList;

                if (elementsList != null && !elementsList.isEmpty()) {

                    for (final ChatBotCardElements elements : elementsList) {

                        // In the quick-reply form, "text" and "web_url" elements become tappable
                        // labels. "postback" elements are not shown.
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
                            // Linkifying makes URLs inside the label open on tap, while the rest
                            // of the label still triggers the quick response.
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
                                    // The listener captures the bound position, this element and
                                    // the first card's entity id. A tap reports the row as it
                                    // stood when bound.
                                    doQuickResponse(position, 0, elements, txtView, chatBotObject.cardList.get(0).cardEntityID, chatBotObject.entityType, chatBotObject.recipientID);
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
     * The loading row; nothing is bound to it.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public DotProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (DotProgressBar) v.findViewById(R.id.dot_progress_bar);
        }
    }

    /**
     * llMainRoot is emptied and refilled on each bind.
     */
    class ChatBotLeftObjectViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llMainRoot;

        public ChatBotLeftObjectViewHolder(View v) {
            super(v);
            llMainRoot = (LinearLayout) v.findViewById(R.id.llMainRoot);
        }
    }

    class ChatBotRightObjectViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_right_msgContainer;
        TextView tv_right;

        public ChatBotRightObjectViewHolder(View v) {
            super(v);
            ll_right_msgContainer = (LinearLayout) v.findViewById(R.id.ll_right_msgContainer);
            tv_right = (TextView) v.findViewById(R.id.tv_right);
        }
    }

}
