/*
 * Shows a feed of Forum posts in a RecyclerView. A null entry in the list becomes a
 * loading-spinner row, and every other entry becomes a full post row. onCreateViewHolder picks the
 * layout from getItemViewType, and onBindViewHolder passes each post to
 * RecyclerViewHolder.bindViews, which fills in the author, date, topic, counts and images and sets
 * every click target. Taps open detail, tag-search, web, image, like-list, comment and profile
 * screens through the host activity's util, on a tablet or a phone path. A like tap updates the
 * post, its label and the local database at once, then replaces them with the server's totals when
 * the device is online.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.OnLoadMoreListener;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.Forum_Comment_LikeTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.Forum;
import ws.e2m.main.parser.ParseForumCommentLike;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.ForumDetails_Fragment;
import ws.e2m.main.screens.fragments.ForumImageFragment;
import ws.e2m.main.screens.fragments.ForumTagSearch_Fragment;
import ws.e2m.main.screens.fragments.LikeDialog_Fragment;
import ws.e2m.main.screens.fragments.MyProfileFragment;
import ws.e2m.main.screens.fragments.PostForumComment_Fragment;
import ws.e2m.main.screens.fragments.WebFragment;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

import static ws.e2m.main.util.UtilClass.convertToLocal;
import static ws.e2m.main.util.UtilClass.isNetworkAvailable;
import static ws.e2m.main.util.UtilClass.isNullOrBlank;
import static ws.e2m.main.util.UtilClass.manipulateStringNoImage;
import static ws.e2m.main.util.UtilClass.tagMatcher;
import static ws.e2m.main.util.UtilClass.timeDifferent;

public class SocialWallRecycleAdapter extends RecyclerView.Adapter {
    SimpleDateFormat sdfDest = new SimpleDateFormat("MMM d, yyyy, h:mm a");
    /**
     * Parses CreatedDate in year-month-day, 24-hour, minute form. A value in any other shape
     * throws ParseException, which bindViews catches and prints; the date line is still filled in.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * options falls back to no_img and optionsusrimage falls back to no_speaker_attende. Both
     * cache on disk and in memory, scale down by powers of two, decode as RGB_565 and fade in over
     * 300 ms.
     */
    DisplayImageOptions options, optionsusrimage;
    /**
     * Universal Image Loader singleton, configured in the constructor. bindViews uses it only to
     * clear its memory cache; row images go through Glide.
     */
    ImageLoader imageLoader;
    private onRecyclerViewItemClickListener listener;
    /**
     * Every use casts this to MainHome_Activity, so any other Activity type fails with
     * ClassCastException.
     */
    private Activity context;
    UtilClass util;
    /**
     * Shared by all holders rather than kept per row. Each bindViews call overwrites both fields,
     * so they describe only the row bound most recently.
     */
    boolean isSelfliked = false;
    String likedbyUserId;
    Pattern mentionMatcher = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");


    ProgressBar loading_userimage;
    /**
     * "1" shows the last name first and "2" the first name first. Any other value leaves the owner
     * name blank and keeps whatever initials text the recycled row already had.
     */
    String displayFormat = "";
    //loading
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Cleared by setLoaded. It is read nowhere else in this class.
     */
    private boolean loading;
    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;
    /**
     * The two values returned by getItemViewType and checked by onCreateViewHolder to choose
     * between row_social and progressbar_item.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * Held by reference, so changes the caller makes to this list show up after the next notify.
     * refreshData swaps in a new list.
     */
    private ArrayList<Forum> objects;


    public SocialWallRecycleAdapter(Activity context, RecyclerView recyclerView,
                                    int noOfColumns, ArrayList<Forum> objects, String displayFormat,
                                    final onRecyclerViewItemClickListener listener) {
        this.objects = objects;
        this.context = context;
        // Throws ClassCastException unless the Activity is a MainHome_Activity. util is copied
        // once here, but other calls read it again through the activity.
        MainHome_Activity mainAct = (MainHome_Activity) context;
        util = mainAct.util;

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_img).showImageOnFail(R.drawable.no_img)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        optionsusrimage = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // Initialised from the activity with the library defaults each time an adapter is built.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mainAct));
        this.displayFormat = displayFormat;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot marks the footer spinner row, for example while the next page of posts
        // loads. The position must be inside the list, or get throws.
        return objects.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Clears the loading flag after a page has been added.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no bind call ever reads it.
        if (objects != null)
            return objects.size();
        return 0;
    }

    /**
     * Replaces the list reference and redraws every row; no per-item change is reported.
     */
    public void refreshData(ArrayList<Forum> list) {
        this.objects = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // VIEW_ITEM rows inflate row_social with a full holder; every other type gets the bare
        // progress layout.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_social, parent, false);

            vh = new RecyclerViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);

            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Checks the holder's class instead of the view type. Progress rows only need their bar
        // switched to indeterminate.
        if (holder instanceof RecyclerViewHolder) {
            final Forum forum = objects.get(position);
            RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
            viewHolder.bindViews(forum, listener, position);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Looks up the row_social views once per inflated row. Rows are recycled, so bindViews must
     * reset the visibility, text and listener of each view on every bind, or values from the
     * previous post stay visible.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_topic, tv_owner, tv_date, comment, tv_like, tv_comment, txt_noimg;
        LinearLayout ll_detail, ll_dolike, ll_docomment, ll_des_image, ll_comment_like_cont, ll_des_img;
        ImageView iv_des_image, iv_image, iv_dolike, iv_docomment;
        ProgressBar spinner, loading_userimages;
        RelativeLayout rl_userinfo_cont;
        Forum forum;
        // drawable currently shown on the like button
        int mLastResourceId = -1;

        public RecyclerViewHolder(View v) {
            super(v);
            tv_topic = (TextView) v.findViewById(R.id.tv_topic);
            tv_owner = (TextView) v.findViewById(R.id.tv_name);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            comment = (TextView) v.findViewById(R.id.tv_description);
            tv_like = (TextView) v.findViewById(R.id.tv_like);
            tv_comment = (TextView) v.findViewById(R.id.tv_comment);
            txt_noimg = (TextView) v.findViewById(R.id.txt_noimg);
            iv_image = (ImageView) v.findViewById(R.id.iv_image);
            iv_des_image = (ImageView) v.findViewById(R.id.iv_des_image);
            iv_dolike = (ImageView) v.findViewById(R.id.iv_dolike);
            iv_docomment = (ImageView) v.findViewById(R.id.iv_docomment);
            ll_detail = (LinearLayout) v.findViewById(R.id.ll_detail);
            ll_dolike = (LinearLayout) v.findViewById(R.id.ll_dolike);
            ll_docomment = (LinearLayout) v.findViewById(R.id.ll_docomment);
            ll_des_image = (LinearLayout) v.findViewById(R.id.ll_des_image);
            ll_comment_like_cont = (LinearLayout) v.findViewById(R.id.ll_comment_like_cont);
            ll_des_img = (LinearLayout) v.findViewById(R.id.ll_des_img);
            ll_comment_like_cont = (LinearLayout) v.findViewById(R.id.ll_comment_like_cont);
            rl_userinfo_cont = (RelativeLayout) v.findViewById(R.id.rl_userinfo_cont);
            // spinner covers the description image and loading_userimages covers the author
            // avatar; each is hidden by its own Glide listener.
            spinner = (ProgressBar) v.findViewById(R.id.loading);
            loading_userimages = (ProgressBar) v.findViewById(R.id.loading_userimage);
        }

        /**
         * Fills one post row. It resolves the author, formats the name, date, topic spans and
         * counts, starts the avatar and description image loads, sets the like state, and attaches
         * every click handler. The handlers capture this forum object, so their later changes to
         * likes and likeBy apply to the list entry itself.
         */
        public void bindViews(final Forum forum, final onRecyclerViewItemClickListener listener, int position) {
            // Stops early when the list is null or shorter than the position, for example when it
            // was replaced by a shorter one before this bind ran.
            if (objects == null || objects.size() <= position)
                return;
            // The comment/like container is hidden on every bind, and this method never shows it
            // again.
            ll_comment_like_cont.setVisibility(View.GONE);
            isSelfliked = false;
            // Hidden first so a recycled row with a null topic shows no topic from the last post.
            tv_topic.setVisibility(View.GONE);
            if (forum.topic != null) {
                if (tv_topic != null) {
                    tv_topic.setText(forum.topic);
                    tv_topic.setVisibility(View.VISIBLE);
                    tv_topic.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getFont());
                }
            }


            // Stays null when ownerID is blank or the database has no match. A null author leaves
            // the name blank and the initials unchanged.
            Attendee attendee = null;
            //Anonymouse check
            if (!isNullOrBlank(forum.ownerID) && forum.ownerID.equalsIgnoreCase("0")) {
                attendee = new Attendee();
                if (!isNullOrBlank(forum.AnonymousName)) {
                    String[] strarr = forum.AnonymousName.split(" ");
                    if (strarr.length > 0) {
                        String lastName = "";
                        for (int i = 0; i < strarr.length; i++) {
                            if (i == 0) {
                                attendee.firstName = strarr[i];
                            } else {
                                if (!isNullOrBlank(lastName))
                                    lastName += " " + strarr[i];
                                else
                                    lastName = strarr[i];
                            }
                        }
                        attendee.lastName = lastName;
                    }
                }
            } else if (!isNullOrBlank(forum.ownerID)) {
                // Named authors are read from the local database by the current event ID and the
                // owner ID.
                attendee = ((MainHome_Activity) context).databaseHandler.getAttendeeByID(util.currentevents.eventID, forum.ownerID);
            }
            String createdname = "";
            // A very large corner radius turns the initials background into a pill or circle,
            // filled with the event's branding icon colour. It stays hidden unless the avatar is
            // missing or fails to load.
            GradientDrawable sd = new GradientDrawable();
            sd.setCornerRadius(270);
            sd.setColor(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
            txt_noimg.setBackground(sd);
            txt_noimg.setVisibility(View.GONE);
            // The initials are built from the same two name parts, in the same order as the
            // displayed name.
            if (displayFormat.equalsIgnoreCase("1")) {
                //lastName - firstName
                if (attendee != null) {
                    createdname = attendee.lastName + " " + attendee.firstName;
                    txt_noimg.setText(manipulateStringNoImage(attendee.lastName, attendee.firstName));
                }
            } else if (displayFormat.equalsIgnoreCase("2")) {
                //firstName - lastName
                if (attendee != null) {
                    createdname = attendee.firstName + " " + attendee.lastName;
                    txt_noimg.setText(manipulateStringNoImage(attendee.firstName, attendee.lastName));
                }
            }
            tv_owner.setText(createdname);

            tv_owner.setTextColor(util.currentevents.Branding.getFont());

            if (forum.CreatedDate != null) {
                try {
                    if (!isNullOrBlank(forum.CreatedDate))
                        sdfDest.format(sdf.parse(forum.CreatedDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The text shown is a relative time computed by timeDifferent from the creation
                // time converted to local time, using the event's dateFormat.
                tv_date.setText(timeDifferent(convertToLocal(forum.CreatedDate), util.currentevents.dateFormat));
            }

            // The comment line is hidden on every bind and shown only for a non-blank comment.
            comment.setVisibility(View.GONE);
            if (!isNullOrBlank(forum.comment)) {
                comment.setText(forum.comment);
                comment.setVisibility(View.VISIBLE);
            }
            comment.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getFont());
            // Turns each hashtag, mention and http link in the topic into a coloured, tappable
            // span over the same text set earlier.
            if (forum.topic != null) {
                // make hashtags, mentions and links in the topic clickable
                SpannableString ss = new SpannableString(forum.topic);

                // Splits on single whitespace characters, so runs of spaces produce empty entries
                // that still move pos on by one and keep offsets aligned. pos goes up by the word
                // length plus one separator. For "Hi #expo", "Hi" moves pos to 3 and the span
                // covers 3 to 8. The trim means offsets line up only when the topic has no leading
                // whitespace.
                String[] strarry = forum.topic.trim().split("\\s");
                if (strarry != null) {
                    int pos = 0;
                    for (String str :
                            strarry) {
                        // Hashtag matching uses UtilClass.tagMatcher, and mentions use
                        // mentionMatcher. Both must match the whole word.
                        if (tagMatcher.matcher(str).matches() || mentionMatcher.matcher(str).matches()) {
                            final String finalStr = str;
                            ss.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View textView) {

                                    // Removes the topic's own click listener so this span tap does
                                    // not also open post details. It stays removed until the row
                                    // is bound again.
                                    tv_topic.setOnClickListener(null);
                                    System.out.println("--------------" + finalStr);
                                    // The hashtag is passed under HASHTAG with its leading # kept.
                                    if (finalStr.startsWith("#")) {
                                        ForumTagSearch_Fragment mTag = new ForumTagSearch_Fragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("HASHTAG", finalStr);
                                        mTag.setArguments(bundle);
                                        if (((MainHome_Activity) context).util.isTablet) {
                                            ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, mTag,
                                                    "ForumTagSearch_Fragment", true, true);
                                        } else {
                                            util.startFragment(context, mTag, "ForumTagSearch_Fragment", true);
                                        }
                                    } else if (finalStr.startsWith("@")) {
                                        // mentionBy holds the attendee IDs in the order of mentionAttendes
                                        String attendeeID = null;
                                        // The mentioned name is looked up in mentionAttendes, and
                                        // its position picks the matching entry of the comma-split
                                        // mentionBy. A missing mentionBy, a name that is not
                                        // found, or a position past the end of the ID list leaves
                                        // attendeeID null, and the tap does nothing.
                                        if (forum.mentionBy != null) {
                                            String[] attendeeids = forum.mentionBy.split(",");
                                            int index = forum.mentionAttendes.indexOf(finalStr);
                                            if (index > -1) {
                                                if (index < attendeeids.length) {
                                                    attendeeID = attendeeids[index];
                                                }
                                            }
                                        }
                                        if (attendeeID != null && attendeeID.length() > 0) {
                                            // A profile opens only when the post has
                                            // IsProfileAvailable "true" and is not anonymous.
                                            // These checks are made on the post's owner, not on
                                            // the mentioned attendee.
                                            if (attendeeID != null && !UtilClass.isNullOrBlank(forum.IsProfileAvailable) && forum.IsProfileAvailable.equalsIgnoreCase("true") && !UtilClass.isNullOrBlank(forum.ownerID) && !forum.ownerID.equalsIgnoreCase("0")) {
                                                // currentAttendee is set on the activity because
                                                // both profile fragments are created without
                                                // arguments.
                                                Attendee attendeDetail = ((MainHome_Activity) context).util.getAttendeDetail(attendeeID, ((MainHome_Activity) context).databaseHandler);
                                                if (attendeDetail != null) {
                                                    ((MainHome_Activity) context).currentAttendee = attendeDetail;
                                                    // The logged-in user's own ID, compared ignoring
                                                    // case, opens MyProfileFragment instead of the
                                                    // attendee profile.
                                                    if (((MainHome_Activity) context).util.user != null && ((MainHome_Activity) context).util.user.userID.trim().length() > 0
                                                            && ((MainHome_Activity) context).util.user.userID.equalsIgnoreCase(attendeDetail.attendeeID)) {
                                                        //open my profile
                                                        if (((MainHome_Activity) context).util.isTablet) {
                                                            ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, new MyProfileFragment(),
                                                                    "MyProfile_Fragment", true, true);
                                                        } else {
                                                            ((MainHome_Activity) context).util.startFragment(context, new MyProfileFragment(),
                                                                    "MyProfile_Fragment");
                                                        }
                                                    } else {
                                                        // Other attendees' profiles open only when the
                                                        // database grants this privilege code for the
                                                        // current event and user. Without it the tap does
                                                        // nothing.
                                                        if (((MainHome_Activity) context).databaseHandler.hasAttendeeProfileViewPrivilege("201805253", ((MainHome_Activity) context).util.currentevents.eventID, ((MainHome_Activity) context).util.user.userID)) {
                                                            AttendeeProfileFragment mAttendeDetails = new AttendeeProfileFragment();
                                                            if (((MainHome_Activity) context).util.isTablet) {
                                                                ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, mAttendeDetails,
                                                                        "AttendesDetail_Fragment", true, true);
                                                            } else {
                                                                ((MainHome_Activity) context).util.startFragment(context, mAttendeDetails,
                                                                        "AttendesDetail_Fragment");
                                                            }
                                                        }
                                                    }

                                                } else {
                                                    // Shown when the ID resolves but no attendee details
                                                    // are found.
                                                    Toast.makeText(((MainHome_Activity) context), "Attendee Not Availiable", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }

                                    }
                                }
                            }, pos, pos + str.length(), 0);
                            // The span uses the branding font colour over the same range as the
                            // clickable span.
                            ss.setSpan(new ForegroundColorSpan(((MainHome_Activity) context).util.currentevents.Branding.getFont()), pos, pos + str.length(), 0);
                            pos = pos + str.length() + 1;
                        } else if (str.toLowerCase().startsWith("http") || str.toLowerCase().startsWith("https")) {
                            final String finalStr = str;
                            ss.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    WebFragment mWebFragment = new WebFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("TITLE", finalStr);
                                    bundle.putString("URL", finalStr);
                                    mWebFragment.setArguments(bundle);
                                    if (((MainHome_Activity) context).util.isTablet) {
                                        util.startTabletListFragmentAdd((MainHome_Activity) context, mWebFragment, "mWebFragment", false, null, null);
                                    } else {
                                        util.startFragment(context, mWebFragment, "mWebFragment", true);
                                    }
                                }
                            }, pos, pos + str.length(), 0);
                            ss.setSpan(new ForegroundColorSpan(((MainHome_Activity) context).util.currentevents.Branding.getFont()), pos, pos + str.length(), 0);
                            pos = pos + str.length() + 1;
                        } else {
                            pos = pos + str.length() + 1;
                        }
                    }
                }
                // LinkMovementMethod is needed for the ClickableSpans to receive touch events.
                tv_topic.setMovementMethod(LinkMovementMethod.getInstance());
                tv_topic.setText(ss, TextView.BufferType.SPANNABLE);
                tv_topic.setTypeface(null, Typeface.BOLD);
            }

            tv_like.setVisibility(View.GONE);
            // The label is hidden for a blank count or "0". likes must be numeric, or parseInt
            // throws here. A count of exactly 1 gets the singular "Like".
            if (!isNullOrBlank(forum.likes) && !forum.likes.equalsIgnoreCase("0")) {
                tv_like.setVisibility(View.VISIBLE);
                if (Integer.parseInt(forum.likes) == 1)
                    tv_like.setText(forum.likes + " Like");
                else
                    tv_like.setText(forum.likes + " Likes");
            }

            tv_comment.setVisibility(View.GONE);
            // Same rule for comments: hidden for blank or "0", singular only for 1. commentCount
            // must also be numeric.
            if (!isNullOrBlank(forum.commentCount) && !forum.commentCount.equalsIgnoreCase("0")) {
                tv_comment.setVisibility(View.VISIBLE);
                if (Integer.parseInt(forum.commentCount) == 1)
                    tv_comment.setText(forum.commentCount + " Comment");
                else
                    tv_comment.setText(forum.commentCount + " Comments");
            }
            // Clears the Universal Image Loader memory cache on every bind; Glide's cache is left
            // alone.
            imageLoader.clearMemoryCache();
            // Looked up again as a final local so the Glide listener below can hide it.
            final ProgressBar loading_userimages = (ProgressBar) itemView.findViewById(R.id.loading_userimage);
            // While the avatar loads, the spinner shows and the image stays hidden. Success shows
            // the image; failure shows the initials badge instead.
            if (attendee != null && !isNullOrBlank(attendee.attendeeImage)) {
                loading_userimages.setVisibility(View.VISIBLE);
                iv_image.setVisibility(View.GONE);
                GlideUrl glideUrl = new GlideUrl(attendee.attendeeImage, new LazyHeaders.Builder()
                        .addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN")
                        .build());
                // Both listeners return false, so Glide still places the result into iv_image or
                // applies its own failure handling.
                Glide.with(context).load(glideUrl).
                        listener(new RequestListener<GlideUrl, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                loading_userimages.setVisibility(View.GONE);
                                iv_image.setVisibility(View.GONE);
                                txt_noimg.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                loading_userimages.setVisibility(View.GONE);
                                iv_image.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(iv_image);
            } else {
                // A recycled row may still wait on the previous owner's avatar: cancel it, and
                // its spinner with it.
                Glide.clear(iv_image);
                loading_userimages.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                txt_noimg.setVisibility(View.VISIBLE);
            }
            // description holds the post image path. The image views stay hidden when it is null
            // or blank.
            iv_des_image.setVisibility(View.GONE);
            ll_des_image.setVisibility(View.GONE);
            if ((forum.description != null) && (forum.description.trim().length() > 0)) {
                iv_des_image.setVisibility(View.VISIBLE);
                ll_des_image.setVisibility(View.VISIBLE);
                final String thumbNailimgePath = forum.description;
                // Delays the image request until just before the next draw. The listener removes
                // itself first so it runs only once per bind, and returning true lets that draw go
                // ahead.
                iv_des_image.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                iv_des_image.getViewTreeObserver().removeOnPreDrawListener(this);
                                int newHeight = 0, newWidth = 0;
                                // The target size comes from the screen width and the thumbnail's
                                // own size. On a 1080-pixel screen, a 540 by 300 thumbnail gives a
                                // height of 1080*300/540 = 600 and a width of 1080. A thumbnail
                                // exactly as wide as the screen keeps its own size.
                                int imgwidth = util.SCREEN_WIDTH;
                                try {

                                    // A non-numeric size throws NumberFormatException, and a
                                    // thumbWidth of 0 makes the division throw
                                    // ArithmeticException. Both are caught and leave the size at
                                    // 0, so the image loads without override.
                                    int thumbHeight = Integer.parseInt(forum.thumbHeight);
                                    int thumbWidth = Integer.parseInt(forum.thumbWidth);
                                    if (imgwidth < thumbWidth) {
                                        newHeight = (imgwidth * thumbHeight) / thumbWidth;
                                        newWidth = thumbWidth;
                                    } else {
                                        if (imgwidth > thumbWidth) {
                                            newHeight = (imgwidth * thumbHeight) / thumbWidth;
                                            newWidth = imgwidth;
                                        } else {
                                            newHeight = thumbHeight;
                                            newWidth = thumbWidth;
                                        }
                                    }
                                    System.out.println("newHeight:= " + newHeight + "newWidth:= " + newWidth + " thumbHeight:=" + thumbHeight + " thumbWidth:=" + thumbWidth + " thumbNailimgePath:=" + thumbNailimgePath);
                                } catch (Exception e) {
                                }
                                // Every description image request carries an Authorization header
                                // through LazyHeaders.
                                final GlideUrl glideUrl = new GlideUrl(thumbNailimgePath, new LazyHeaders.Builder()
                                        .addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN")
                                        .build());
                                if ((!isNullOrBlank(thumbNailimgePath))) {
                                    spinner.setVisibility(View.VISIBLE);
                                    // override is applied only when both computed sizes are
                                    // positive; otherwise Glide sizes to the view. Either listener
                                    // outcome hides the spinner.
                                    if (newWidth > 0 && newHeight > 0) {
                                        Glide.with(context).load(glideUrl).listener(
                                                new RequestListener<GlideUrl, GlideDrawable>() {
                                                    @Override
                                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                        spinner.setVisibility(View.GONE);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                        spinner.setVisibility(View.GONE);
                                                        return false;
                                                    }
                                                }).override(newWidth, newHeight).crossFade().into(iv_des_image);
                                    } else {
                                        Glide.with(context).load(glideUrl).listener(
                                                new RequestListener<GlideUrl, GlideDrawable>() {
                                                    @Override
                                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                        spinner.setVisibility(View.GONE);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                        spinner.setVisibility(View.GONE);
                                                        return false;
                                                    }
                                                }).crossFade().into(iv_des_image);
                                    }
                                } else {
                                    spinner.setVisibility(View.VISIBLE);
                                    if (newWidth > 0 && newHeight > 0) {
                                        Glide.with(context).load(glideUrl).listener(
                                                new RequestListener<GlideUrl, GlideDrawable>() {
                                                    @Override
                                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                        spinner.setVisibility(View.GONE);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                        spinner.setVisibility(View.GONE);
                                                        return false;
                                                    }
                                                }).override(newWidth, newHeight).crossFade().into(iv_des_image);
                                    } else {
                                        Glide.with(context).load(glideUrl).listener(
                                                new RequestListener<GlideUrl, GlideDrawable>() {
                                                    @Override
                                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                        spinner.setVisibility(View.GONE);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                        spinner.setVisibility(View.GONE);
                                                        return false;
                                                    }
                                                }).crossFade().into(iv_des_image);
                                    }
                                }

                                return true;
                            }
                        });

            }
            // The like state is derived from the post's comma-separated likeBy list, checked by
            // util.isSelfLiked for the current user.
            likedbyUserId = forum.likeBy;
            System.out.println("UserID:" + ((MainHome_Activity) context).util.user.userID);
            isSelfliked = ((MainHome_Activity) context).util.isSelfLiked(likedbyUserId);
            // The icon and mLastResourceId are set to inactive first and switched to active only
            // for a self-like, so a recycled row never keeps the previous post's state.
            iv_dolike.setImageResource(R.drawable.post_like_inactive);
            mLastResourceId = R.drawable.post_like_inactive;
            if (isSelfliked) {
                iv_dolike.setImageResource(R.drawable.post_like_active);
                mLastResourceId = R.drawable.post_like_active;
            }
            //topic detail view
            tv_topic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Topics of 100 characters or more are cut to their first 100 for the tracking
                    // event, so a 150-character topic sends 100. Blank topics send no event, and
                    // details open by forumID under TOPICID.
                    if (forum != null) {
                        System.out.println("----------FORUM ID:-----" + forum.forumID);
                        if (!isNullOrBlank(forum.topic)) {
                            String strtopic = forum.topic;
                            if (forum.topic.length() >= 100)
                                strtopic = forum.topic.substring(0, 100);
                            MyApplication.setGATracking(context,
                                    "Social Wall", strtopic,
                                    "Post Viewed", null);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("TOPICID", forum.forumID);
                        ForumDetails_Fragment mForum = new ForumDetails_Fragment();
                        mForum.setArguments(bundle);
                        if (((MainHome_Activity) context).util.isTablet) {
                            ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, mForum, "ForumDetails_Fragment", true, true);
                        } else {
                            ((MainHome_Activity) context).util.startFragment(context, mForum,
                                    "ForumDetails_Fragment");
                        }
                    }
                }
            });

            // Same action as the topic tap; the card's detail area also opens the post by TOPICID.
            ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (forum != null) {
                        System.out.println("----------FORUM ID:-----" + forum.forumID);
                        String strtopic = forum.topic;
                        if (!isNullOrBlank(forum.topic)) {
                            if (forum.topic.length() >= 100)
                                strtopic = forum.topic.substring(0, 100);
                            MyApplication.setGATracking(context,
                                    "Social Wall", strtopic,
                                    "Post Viewed", null);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("TOPICID", forum.forumID);
                        ForumDetails_Fragment mForum = new ForumDetails_Fragment();
                        mForum.setArguments(bundle);
                        if (((MainHome_Activity) context).util.isTablet) {
                            ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, mForum, "ForumDetails_Fragment", true, true);
                        } else {
                            ((MainHome_Activity) context).util.startFragment(context, mForum,
                                    "ForumDetails_Fragment");
                        }
                    }
                }
            });

            // Opens the post image in full. It uses the full path from util.getfullImagePath when
            // non-blank, or else the raw description path.
            ll_des_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (forum != null) {
                        Bundle bundle = new Bundle();
                        String imgpath = ((MainHome_Activity) context).util.getfullImagePath(forum.description);
                        if (!isNullOrBlank(imgpath))
                            bundle.putString("IMAGEPATH", imgpath);
                        else
                            bundle.putString("IMAGEPATH", forum.description);

                        ForumImageFragment mForumImage = new ForumImageFragment();
                        mForumImage.setArguments(bundle);
                        if (((MainHome_Activity) context).util.isTablet) {
                            util.startTabletListFragmentAdd((MainHome_Activity) context, mForumImage, "mWebFragment", false, null, null);
                        } else {
                            ((MainHome_Activity) context).util.startFragment(context, mForumImage, "mforumImageFragment", true);
                        }
                    }
                }
            });

            // Opens the list of users who liked the post. It passes the event ID and the post's
            // comma-separated likeBy string.
            tv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (forum != null) {
                        System.out.println("----------FORUM ID:-----" + forum.forumID);
                        //likedUsers is a comma separated
                        LikeDialog_Fragment mForumImage = new LikeDialog_Fragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("EventID", ((MainHome_Activity) context).util.currentevents.eventID);
                        bundle.putString("likedUsers", forum.likeBy);
                        mForumImage.setArguments(bundle);
                        if (((MainHome_Activity) context).util.isTablet) {
                            ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, mForumImage, "likeDialog_Fragment", true, true);
                        } else {
                            ((MainHome_Activity) context).util.startFragment(context, mForumImage, "likeDialog_Fragment");
                        }
                    }
                }
            });

            // Opens post details with ISCOMMENT set to true, so the same screen can start in
            // comment mode.
            tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (forum != null) {
                        System.out.println("----------FORUM ID:-----" + forum.forumID);
                        Bundle bundle = new Bundle();
                        bundle.putString("TOPICID", forum.forumID);
                        bundle.putBoolean("ISCOMMENT", true);
                        ForumDetails_Fragment mForum = new ForumDetails_Fragment();
                        mForum.setArguments(bundle);
                        if (((MainHome_Activity) context).util.isTablet) {
                            ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, mForum, "ForumDetails_Fragment", true, true);
                        } else {
                            ((MainHome_Activity) context).util.startFragment(context, mForum,
                                    "ForumDetails_Fragment");
                        }
                    }
                }
            });

            // Tapping the author area follows the same profile rules as a mention, using the post
            // owner's ID. Anonymous posts and posts without an available profile do nothing.
            rl_userinfo_cont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!UtilClass.isNullOrBlank(forum.IsProfileAvailable) && forum.IsProfileAvailable.equalsIgnoreCase("true") && !UtilClass.isNullOrBlank(forum.ownerID) && !forum.ownerID.equalsIgnoreCase("0")) {
                        Attendee attendeDetail = ((MainHome_Activity) context).util.getAttendeDetail(forum.ownerID, ((MainHome_Activity) context).databaseHandler);
                        if (attendeDetail != null) {
                            ((MainHome_Activity) context).currentAttendee = attendeDetail;
                            if (((MainHome_Activity) context).util.user != null && ((MainHome_Activity) context).util.user.userID.trim().length() > 0
                                    && ((MainHome_Activity) context).util.user.userID.equalsIgnoreCase(attendeDetail.attendeeID)) {
                                //open my profile
                                if (((MainHome_Activity) context).util.isTablet) {
                                    ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, new MyProfileFragment(),
                                            "MyProfile_Fragment", true, true);
                                } else {
                                    ((MainHome_Activity) context).util.startFragment(context, new MyProfileFragment(),
                                            "MyProfile_Fragment");
                                }
                            } else {
                                if (((MainHome_Activity) context).databaseHandler.hasAttendeeProfileViewPrivilege("201805253", ((MainHome_Activity) context).util.currentevents.eventID, ((MainHome_Activity) context).util.user.userID)) {
                                    AttendeeProfileFragment mAttendeDetails = new AttendeeProfileFragment();
                                    if (((MainHome_Activity) context).util.isTablet) {
                                        ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, mAttendeDetails,
                                                "AttendesDetail_Fragment", true, true);
                                    } else {
                                        ((MainHome_Activity) context).util.startFragment(context, mAttendeDetails,
                                                "AttendesDetail_Fragment");
                                    }
                                }
                            }

                        } else {
                            Toast.makeText(((MainHome_Activity) context), "Attendee Not Availiable", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            //Docomment
            ll_docomment.setVisibility(View.GONE);
            // The comment button shows only with this privilege for the event and user, but its
            // listener is attached either way.
            if (((MainHome_Activity) context).databaseHandler.hasAppPrivilege("201805214", util.currentevents.eventID, util.user.userID)) {
                ll_docomment.setVisibility(View.VISIBLE);
            }
            ll_docomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (forum != null) {
                        System.out.println("----------FORUM ID:-----" + forum.forumID);
                        Bundle bundle = new Bundle();
                        bundle.putString("TOPICID", forum.forumID);
                        PostForumComment_Fragment mPostcomment = new PostForumComment_Fragment();
                        mPostcomment.setArguments(bundle);
                        if (((MainHome_Activity) context).util.isTablet) {
                            ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, mPostcomment, "postForumComment_Fragment", true, true);
                        } else {
                            ((MainHome_Activity) context).util.startFragment(context, mPostcomment,
                                    "postForumComment_Fragment");
                        }
                    }
                }
            });

            ll_dolike.setVisibility(View.GONE);
            // The like button shows only with this privilege; its listener is also attached either
            // way.
            if (((MainHome_Activity) context).databaseHandler.hasAppPrivilege("201805213", util.currentevents.eventID, util.user.userID)) {
                ll_dolike.setVisibility(View.VISIBLE);
            }
            ll_dolike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The access token is loaded only for a logged-in user with a non-blank ID;
                    // otherwise the task gets null.
                    String token = null;
                    if (((MainHome_Activity) context).util.user != null && !UtilClass.isNullOrBlank(((MainHome_Activity) context).util.user.userID))
                        token = ((MainHome_Activity) context).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());

                    // The label is hidden first and shown again below only when the new count is
                    // non-zero.
                    tv_like.setVisibility(View.GONE);
                    // The drawable last set on the button decides the action, so the local state
                    // is updated at once, before any server reply.
                    if (mLastResourceId == R.drawable.post_like_inactive) {
                        forum.likeBy = ((MainHome_Activity) context).util.getLikesByUser(forum.likeBy, true);
                        try {
                            // A like raises the count by one: "3" becomes "4 Likes" and "0"
                            // becomes "1 Like". If likes is not numeric the catch skips the icon
                            // and database updates, but likeBy has already been changed.
                            int countlike = Integer.parseInt(forum.likes);
                            countlike++;
                            forum.likes = String.valueOf(countlike);
                            if (!isNullOrBlank(forum.likes) && !forum.likes.equalsIgnoreCase("0")) {
                                tv_like.setVisibility(View.VISIBLE);
                                if (Integer.parseInt(forum.likes) > 1)
                                    tv_like.setText(forum.likes + " Likes");
                                else
                                    tv_like.setText(forum.likes + " Like");
                            }
                            // The icon and mLastResourceId change together so the next tap
                            // unlikes. The local database then gets the new liker list and count.
                            iv_dolike.setImageResource(R.drawable.post_like_active);
                            mLastResourceId = R.drawable.post_like_active;
                            ((MainHome_Activity) context).databaseHandler.open();
                            ((MainHome_Activity) context).databaseHandler.updateForum(forum.likeBy, forum.forumID, forum.likes);
                            ((MainHome_Activity) context).databaseHandler.close();
                        } catch (Exception ex) {

                        }

                    } else {
                        forum.likeBy = ((MainHome_Activity) context).util.getLikesByUser(forum.likeBy, false);
                        try {
                            int countlike = Integer.parseInt(forum.likes);
                            // An unlike never goes below zero. "1" becomes "0", which leaves the
                            // label hidden.
                            if (countlike > 0)
                                countlike--;
                            forum.likes = String.valueOf(countlike);
                            if (!isNullOrBlank(forum.likes) && !forum.likes.equalsIgnoreCase("0")) {
                                tv_like.setVisibility(View.VISIBLE);
                                if (Integer.parseInt(forum.likes) > 1)
                                    tv_like.setText(forum.likes + " Likes");
                                else
                                    tv_like.setText(forum.likes + " Like");
                            }
                            iv_dolike.setImageResource(R.drawable.post_like_inactive);
                            mLastResourceId = R.drawable.post_like_inactive;
                            ((MainHome_Activity) context).databaseHandler.open();
                            ((MainHome_Activity) context).databaseHandler.updateForum(forum.likeBy, forum.forumID, forum.likes);
                            ((MainHome_Activity) context).databaseHandler.close();
                        } catch (Exception ex) {

                        }
                    }

                    // Offline, only the local change stays. Online, the task sends forumID and
                    // userID, and its reply overrides the label.
                    if (isNetworkAvailable(context)) {
                        new Forum_Comment_LikeTask(context, token, new CompleteTask() {
                            @Override
                            public void completeTask(Object object) {
                                if (object instanceof ParseForumCommentLike) {
                                    ParseForumCommentLike commentobj = (ParseForumCommentLike) object;
                                    tv_like.setVisibility(View.GONE);
                                    if (!isNullOrBlank(commentobj.totalLikeCount) && !commentobj.totalLikeCount.equalsIgnoreCase("0")) {
                                        tv_like.setVisibility(View.VISIBLE);
                                        if (Integer.parseInt(commentobj.totalLikeCount) > 1)
                                            tv_like.setText(commentobj.totalLikeCount + " Likes");
                                        else
                                            tv_like.setText(commentobj.totalLikeCount + " Like");
                                    }
                                    // The icon and the tracking event are reconciled with the
                                    // server's liker list only when statusCode is "1". Any other
                                    // status leaves the local icon as it was.
                                    if (commentobj.statusCode.equalsIgnoreCase("1")) {
                                        if (((MainHome_Activity) context).util.isSelfLiked(commentobj.likedUser)) {
                                            iv_dolike.setImageResource(R.drawable.post_like_active);
                                            mLastResourceId = R.drawable.post_like_active;
                                            String strtopic;
                                            if (!isNullOrBlank(forum.topic)) {
                                                strtopic = forum.topic;
                                                if (forum.topic.length() >= 100)
                                                    strtopic = forum.topic.substring(0, 100);
                                                MyApplication.setGATracking(context,
                                                        "Social Wall", strtopic,
                                                        "Like", null);
                                            }
                                        } else {
                                            iv_dolike.setImageResource(R.drawable.post_like_inactive);
                                            mLastResourceId = R.drawable.post_like_inactive;
                                            String strtopic;
                                            if (!isNullOrBlank(forum.topic)) {
                                                strtopic = forum.topic;
                                                if (forum.topic.length() >= 100)
                                                    strtopic = forum.topic.substring(0, 100);
                                                MyApplication.setGATracking(context,
                                                        "Social Wall", strtopic,
                                                        "UnLike", null);
                                            }
                                        }
                                    }
                                    //update Db
                                    forum.likes = commentobj.totalLikeCount;
                                    // The server totals overwrite the post and the local database
                                    // whatever the status code.
                                    forum.likeBy = commentobj.likedUser;
                                    ((MainHome_Activity) context).databaseHandler.open();
                                    ((MainHome_Activity) context).databaseHandler.updateForum(commentobj.likedUser, forum.forumID, commentobj.totalLikeCount);
                                    ((MainHome_Activity) context).databaseHandler.close();
                                }
                            }
                        }).execute(forum.forumID, ((MainHome_Activity) context).util.user.userID);
                    }
                }
            });
        }
    }

    /**
     * Callback passed into the constructor and handed to every bindViews call.
     */
    public interface onRecyclerViewItemClickListener {
        void onItemClick(Forum forum);
    }

    /**
     * Holder for the null footer rows; it only finds the progress bar.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
