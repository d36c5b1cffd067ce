/*
 * Renders a list of Forum posts as social-wall rows inside MainHome_Activity, filling each
 * recycled row through a ViewHolder with the poster's name and avatar, a relative date, topic text
 * with clickable hashtags, @mentions and http links, an optional attached image sized from the
 * post's thumbnail dimensions, and like and comment counts. Most taps on a row open another
 * fragment through the activity's util helper, using the tablet pane when util.isTablet is set and
 * a plain fragment start otherwise. The like button first updates the Forum object and the local
 * database, then, when a network is available, runs Forum_Comment_LikeTask and replaces the count,
 * liker list and icon with the server's answer. The passed Activity must be a MainHome_Activity,
 * because the adapter reads its util (current event, branding colours, signed-in user) and
 * databaseHandler throughout.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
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

/**
 * Each row is built in getView from R.layout.row_social, and the Forum at that position is the
 * data bound to it; click listeners capture that Forum and change it in place.
 */
public class SocialWallAdapter extends ArrayAdapter<Forum> {
        /**
         * Stored as Activity but cast to MainHome_Activity wherever the util, databaseHandler,
         * currentAttendee or pref fields are needed.
         */
        private Activity context;
        /**
         * The same list passed to the ArrayAdapter super constructor; getView reads rows from this
         * reference and checks its size before indexing.
         */
        private ArrayList<Forum> objects;
        DisplayImageOptions options;
        ImageLoader imageLoader;
        UtilClass util;
        DisplayImageOptions optionsusrimage;
        ProgressBar loading_userimage;
        SimpleDateFormat sdfDest;
        SimpleDateFormat sdf;
        /**
         * Holds the liker list of the row most recently bound; getView overwrites it on every bind
         * before checking whether the signed-in user is in it.
         */
        String likedbyUserId;
        /**
         * Shared by every row and recomputed on each bind, so it only reflects the row that
         * getView handled last.
         */
        boolean isSelfliked = false;
    Pattern mentionMatcher = Pattern.compile("[@]+[A-Za-z0-9-_]+\\b");
        /**
         * Selects the name order: "1" gives last name then first name, "2" gives first name then
         * last name, and any other value leaves the owner name blank.
         */
        String displayFormat="";
        /**
         * The first date format is for display and the second parses stored timestamps such as
         * "2020-01-31 14:05".
         */
        public SocialWallAdapter(Activity context, int textViewResourceId, ArrayList<Forum> objects_paramter,String displayFormat_param) {
            super(context, textViewResourceId, objects_paramter);
            sdfDest = new SimpleDateFormat("MMM d, yyyy, h:mm a");
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                this.objects = objects_paramter;
            this.context=context;
            // This cast throws ClassCastException unless the adapter is created from
            // MainHome_Activity.
            util=((MainHome_Activity)context).util;
            // Display options for post images; a missing or failed image shows R.drawable.no_img
            // and fades in over 300 ms.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.no_img)
                    .showImageOnFail(R.drawable.no_img).cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
            
            // Same settings as the post-image options, but an empty or failed user image falls
            // back to R.drawable.no_speaker_attende.
            optionsusrimage = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.no_speaker_attende)
                    .showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
            
            // The ImageLoader singleton is initialised with its default configuration each time an
            // adapter is constructed.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(((MainHome_Activity)context)));
            this.displayFormat= displayFormat_param;
        }
        /**
         * Caches a row's child views on the row itself via setTag, so a recycled convertView skips
         * the findViewById calls.
         */
        private class ViewHolder
        {
            LinearLayout ll_comment_like_cont;
            LinearLayout ll_detail,ll_dolike,ll_docomment,ll_des_image,ll_des_img;
            /**
             * Records which like drawable is shown, so the like click can tell liked from unliked
             * without inspecting the ImageView; it starts at -1 until the first bind sets it.
             */
            int mLastResourceId = -1;
            TextView tv_topic;
            TextView tv_owner;
            TextView tv_date,comment,tv_comment,tv_like;
            ImageView iv_image,iv_des_image,iv_docomment,iv_dolike;
            ProgressBar spinner;
            RelativeLayout rl_userinfo_cont;
        }

        /**
         * Binds one post: it resets every view that a recycled row might still show from an
         * earlier post, then fills name, date, topic spans, counts, images and like state, and
         * finally attaches all click listeners for this Forum.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder = null;
            // A new row is inflated and its views are cached only when there is no view to
            // recycle; the text colour set here is later overridden with the branding font colour
            // when a topic is present.
            if (convertView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.row_social, null);
                holder.ll_comment_like_cont = (LinearLayout) rowView.findViewById(R.id.ll_comment_like_cont);
                holder.tv_topic = (TextView) rowView
                        .findViewById(R.id.tv_topic);
                holder.tv_topic.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.tv_owner = (TextView) rowView
                        .findViewById(R.id.tv_name);
                holder.tv_date=(TextView) rowView
                        .findViewById(R.id.tv_date);
                holder.comment=(TextView) rowView
                        .findViewById(R.id.tv_description);
                holder.iv_image = (ImageView) rowView.findViewById(R.id.iv_image);
                holder.iv_des_image= (ImageView) rowView.findViewById(R.id.iv_des_image);
                holder.tv_like=(TextView) rowView
                        .findViewById(R.id.tv_like);
                holder.tv_comment=(TextView) rowView
                        .findViewById(R.id.tv_comment);
                holder.ll_detail=(LinearLayout) rowView
                        .findViewById(R.id.ll_detail);
                holder.ll_dolike=(LinearLayout) rowView
                        .findViewById(R.id.ll_dolike);
                holder.ll_docomment=(LinearLayout) rowView
                        .findViewById(R.id.ll_docomment);
                holder.iv_dolike= (ImageView) rowView.findViewById(R.id.iv_dolike);
                holder.rl_userinfo_cont= (RelativeLayout) rowView.findViewById(R.id.rl_userinfo_cont);
                holder.ll_des_image= (LinearLayout) rowView.findViewById(R.id.ll_des_image);
                holder.spinner = (ProgressBar)rowView.findViewById(R.id.loading);
                holder.ll_des_img= (LinearLayout) rowView.findViewById(R.id.ll_des_img);
                rowView.setTag(holder);
            } else
            {
                // A recycled row keeps its old texts, visibilities and listeners, which is why
                // each branch below sets visibility explicitly before deciding to show a view.
                holder = (ViewHolder) convertView.getTag();
            }
            // A position beyond the list returns the row unchanged, with whatever an earlier post
            // left in it.
            if (objects != null && objects.size() > position) {
                // Hidden on every bind and never made visible again in this method.
                holder.ll_comment_like_cont.setVisibility(View.GONE);
                isSelfliked = false;
                final Forum forum = objects.get(position);
                holder.tv_topic
                        .setVisibility(View.GONE);

                // The tv_topic null check guards layouts that lack the view; when the topic is
                // null the view stays hidden.
                if (forum.topic != null && holder.tv_topic != null)
                {
                    holder.tv_topic.setText(forum.topic);
                    holder.tv_topic
                            .setVisibility(View.VISIBLE);
                    holder.tv_topic.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getFont());
                }
                Attendee att = null;
                    // An ownerID of "0" marks an anonymous post, whose name comes from
                    // AnonymousName rather than the attendee table; a blank ownerID leaves att
                    // null, so no name is shown and the initials badge appears.
                    if (!UtilClass.isNullOrBlank(forum.ownerID) && forum.ownerID.equalsIgnoreCase("0"))
                    {
                        // anonymous post: first word is the first name, the rest is the last name
                        att = new Attendee();
                        if (!UtilClass.isNullOrBlank(forum.AnonymousName))
                        {
                            // Example: "Ann Marie Lee" gives firstName "Ann" and lastName "Marie
                            // Lee"; a single word leaves lastName as "".
                            String[] firstLast = forum.AnonymousName.split(" ");
                            if (firstLast.length > 0)
                            {
                                String lastName = "";
                                for(int i=0;i<firstLast.length;i++)
                                {
                                    if(i == 0)
                                        att.firstName = firstLast[i];
                                    else
                                    {
                                        if (!UtilClass.isNullOrBlank(lastName))
                                            lastName = lastName + " " + firstLast[i];
                                        else
                                            lastName = firstLast[i];
                                    }
                                }
                                att.lastName = lastName;
                            }
                        }
                    }
                    else if(!UtilClass.isNullOrBlank(forum.ownerID)) {
                        // Looks the owner up in the local database for the current event; att
                        // stays whatever the handler returns, and null is handled below by leaving
                        // the name blank and showing the initials badge.
                        att = ((MainHome_Activity) context).databaseHandler.getAttendeeByID(util.currentevents.eventID, forum.ownerID);

                    }

                // A new rounded drawable in the branding icon colour is built on every bind and
                // used as the background of the text badge shown when no avatar image loads.
                final GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(270);
                shape.setColor(((MainHome_Activity)context).util.currentevents.Branding.getIconback());
                final TextView txt_noimg=(TextView)rowView.findViewById(R.id.txt_noimg);
                txt_noimg.setBackground(shape);
                txt_noimg.setVisibility(View.GONE);
                String name="";
                // The badge text comes from UtilClass.manipulateStringNoImage in the same order as
                // the displayed name.
                if(displayFormat.equalsIgnoreCase("1"))
                {
                    if(att!=null){
                        name=att.lastName+" "+att.firstName;
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(att.lastName,att.firstName));
                    }
                }
                else if(displayFormat.equalsIgnoreCase("2"))
                {
                    if(att!=null){
                        name=att.firstName+" "+att.lastName;
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(att.firstName,att.lastName));
                    }
                }
               // With no attendee or an unrecognised displayFormat, name stays "" and the owner
               // line is cleared.
               holder.tv_owner
                       .setText(name);
                holder.tv_owner.setTextColor(util.currentevents.Branding.getFont());
                // The parse inside the try only throws ParseException for a malformed date and its
                // result is discarded; the shown date comes from the relative-time call below.
                if (forum.CreatedDate != null) {
                    try {
                        if (!UtilClass.isNullOrBlank(forum.CreatedDate))
                            sdfDest.format(sdf.parse(forum.CreatedDate));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The stored date is converted to local time and passed to timeDifferent with
                    // the event's dateFormat to produce the row's date text.
                    holder.tv_date.setText(UtilClass.timeDifferent(UtilClass.convertToLocal(forum.CreatedDate), util.currentevents.dateFormat)


                );
                }

                // The comment line is hidden by default and shown only for a non-blank comment.
                holder.comment.setVisibility(View.GONE);
                if(!UtilClass.isNullOrBlank(forum.comment))
                {
                    holder.comment.setText(forum.comment);
                    holder.comment.setVisibility(View.VISIBLE);
                }
                holder.comment.setTextColor(((MainHome_Activity) context).util.currentevents.Branding.getFont());
                // Rebuilds the topic as a SpannableString so that hashtags, mentions and links
                // inside it can be tapped.
                if(forum.topic!=null)
                {
                    SpannableString ss=new SpannableString(forum.topic);
                    final String topic = forum.topic;
                    // The text is split on single whitespace characters, so two spaces in a row
                    // yield an empty token; that token still adds 1 to listStart, which keeps the
                    // offsets aligned with the trimmed text.
                    String[] line = topic.trim().split("\\s");
                    if (line != null) {
                        int listStart=0;
                        for (final String word : line) {
                            // listStart becomes the offset just past the word plus one separator.
                            // Example with "Hi #tag": after "Hi" it is 3, after "#tag" it is 8, so
                            // the span covers offsets 3 to 7, exactly "#tag".
                            listStart = listStart + word.length() + 1;
                            // Hashtags (UtilClass.tagMatcher) and mentions share one span; the
                            // click handler tells them apart by the first character.
                            if (UtilClass.tagMatcher.matcher(word).matches() || mentionMatcher.matcher(word).matches() ) {
                                final ViewHolder viewholder = holder;
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // Removes the row-level topic listener, so after a span
                                        // tap the topic text no longer opens the post details for
                                        // this bind.
                                        viewholder.tv_topic.setOnClickListener(null);
                                        System.out.println("--------------" + word);
                                        // A hashtag opens ForumTagSearch_Fragment with the full
                                        // word, including '#', under the "HASHTAG" key.
                                        if(word.startsWith("#"))
                                        {
                                            ForumTagSearch_Fragment tagsearchFrag = new ForumTagSearch_Fragment();
                                            Bundle bundle=new Bundle();
                                            bundle.putString("HASHTAG",word);
                                            tagsearchFrag.setArguments(bundle);
                                            if(((MainHome_Activity)context).util.isTablet)
                                                ((MainHome_Activity)context).util.startTabletDetailsFragment(((MainHome_Activity)context),tagsearchFrag, "ForumTagSearch_Fragment", true,true);
                                            else
                                                util.startFragment(context, tagsearchFrag, "ForumTagSearch_Fragment",true);
                                        }
                                        else if(word.startsWith("@"))
                                        {
                                            String userId = null;
                                            if(forum.mentionBy != null)
                                            {
                                                // mentionBy is a comma-separated list of user IDs in
                                                // the same order as the mentioned names. The word's
                                                // position in mentionAttendes selects the ID at that
                                                // index, and a position outside the list leaves
                                                // userId null.
                                                String[] usersList = forum.mentionBy.split(",");
                                                int index = forum.mentionAttendes.indexOf(word);
                                                if (index > -1 && index < usersList.length) {
                                                    userId = usersList[index];
                                                }
                                            }
                                            // A mention opens a profile only when the post reports
                                            // an available profile and its owner is not the
                                            // anonymous "0"; otherwise the tap does nothing.
                                            if (userId != null && userId.length() > 0 && userId != null && !UtilClass.isNullOrBlank(forum.IsProfileAvailable) && forum.IsProfileAvailable.equalsIgnoreCase("true") && !UtilClass.isNullOrBlank(forum.ownerID) && !forum.ownerID.equalsIgnoreCase("0")){
                                                Attendee attendee = ((MainHome_Activity) context).util.getAttendeDetail(userId, ((MainHome_Activity) context).databaseHandler);
                                                if (attendee != null) {
                                                    ((MainHome_Activity) context).currentAttendee = attendee;

                                                    // Tapping a mention of the signed-in user opens
                                                    // their own profile; this needs util.user to be set
                                                    // and to have a non-blank userID.
                                                    if(((MainHome_Activity) context).util.user != null && ((MainHome_Activity) context).util.user.userID.trim().length() >0  && ((MainHome_Activity) context).util.user.userID.equalsIgnoreCase(attendee.attendeeID)){
                                                        if (((MainHome_Activity) context).util.isTablet)
                                                            ((MainHome_Activity) context).util.startTabletDetailsFragment(((MainHome_Activity) context), new MyProfileFragment(), "MyProfile_Fragment", true, true);
                                                        else
                                                            ((MainHome_Activity) context).util.startFragment(context, new MyProfileFragment(), "MyProfile_Fragment");
                                                    }else if (((MainHome_Activity) context).databaseHandler.hasAttendeeProfileViewPrivilege("201805253", ((MainHome_Activity) context).util.currentevents.eventID, ((MainHome_Activity) context).util.user.userID)) {
                                                        // Other users' profiles open only when the database
                                                        // grants the profile-view privilege for this event
                                                        // and user; without it the tap silently does
                                                        // nothing. The chosen attendee is placed on the
                                                        // activity first, and no arguments bundle is set on
                                                        // either profile fragment.
                                                        AttendeeProfileFragment att_frag = new AttendeeProfileFragment();
                                                        if (((MainHome_Activity) context).util.isTablet)
                                                            ((MainHome_Activity) context).util.startTabletDetailsFragment(((MainHome_Activity) context), att_frag, "AttendesDetail_Fragment", true, true);
                                                        else
                                                            ((MainHome_Activity) context).util.startFragment(context, att_frag, "AttendesDetail_Fragment");
                                                    }

                                                } else {
                                                    // A toast appears when util.getAttendeDetail returns
                                                    // no attendee for the mentioned ID.
                                                    Toast.makeText(((MainHome_Activity) context), "Attendee Not Availiable", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        }
                                    }
                                };
                                // Span flags of 0 are used, and offsets are computed against the
                                // trimmed word list, so text that starts with whitespace would
                                // shift every span.
                                ss.setSpan(clickableSpan, listStart - word.length() - 1, listStart - 1, 0);

                                ss.setSpan(new ForegroundColorSpan(((MainHome_Activity) context).util.currentevents.Branding.getFont()), listStart - word.length() - 1, listStart - 1, 0);

                            } else if (word.toLowerCase().startsWith(("http")) || word.toLowerCase().startsWith(("https"))) {
                                // Words beginning with "http" (which includes "https") open
                                // WebFragment with the word as both title and URL.
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(View arg0) {



                                        WebFragment webfragment=new WebFragment();
                                        Bundle bundle=new Bundle();
                                        bundle.putString("TITLE",word);
                                        bundle.putString("URL",word);
                                        webfragment.setArguments(bundle);
                                        // On tablets the web page is added to the list pane
                                        // without a back-stack flag; on phones it opens as a
                                        // normal fragment.
                                        if(((MainHome_Activity)context).util.isTablet)
                                            util.startTabletListFragmentAdd(((MainHome_Activity)context), webfragment,"mWebFragment", false, null,null);
                                        else
                                            util.startFragment(context, webfragment, "mWebFragment",true);

                                    }
                                };
                                ss.setSpan(clickableSpan, listStart- word.length()-1, listStart-1, 0);
                                ss.setSpan(new ForegroundColorSpan(((MainHome_Activity) context).util.currentevents.Branding.getFont()), listStart - word.length()-1, listStart-1, 0);
                            }
                        }
                    }
                    // LinkMovementMethod is required for ClickableSpan taps to reach onClick;
                    // without it the spans render but do not respond.
                    holder.tv_topic.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.tv_topic.setText(ss,TextView.BufferType.SPANNABLE);

                    holder.tv_topic.setTypeface(null,Typeface.BOLD);
                }
                // The like label is shown only for a non-blank count other than "0", and the count
                // must then be a decimal integer string. Example: "1" gives "1 Like" and "5" gives
                // "5 Likes".
                holder.tv_like.setVisibility(View.GONE);
                if (!UtilClass.isNullOrBlank(forum.likes)
                        && !forum.likes.equalsIgnoreCase("0")) {
                    holder.tv_like.setVisibility(View.VISIBLE);
                    if(Integer.parseInt(forum.likes) == 1){
                        holder.tv_like
                                .setText(forum.likes + " Like");
                    }
                    else {
                        holder.tv_like
                                .setText(forum.likes + " Likes");
                    }
                }

                // Same rule for comments: "1" gives "1 Comment" and larger numbers the plural;
                // blank or "0" hides the label.
                holder.tv_comment.setVisibility(View.GONE);
                if (!UtilClass.isNullOrBlank(forum.commentCount)
                        && !forum.commentCount.equalsIgnoreCase("0")) {
                    holder.tv_comment.setVisibility(View.VISIBLE);
                    if(Integer.parseInt(forum.commentCount) == 1) {
                        holder.tv_comment
                                .setText(forum.commentCount + " Comment");
                    }
                    else {
                        holder.tv_comment
                                .setText(forum.commentCount + " Comments");
                    }
                }

                imageLoader.clearMemoryCache();
                // The avatar spinner is looked up on every bind rather than cached in the holder.
                final ProgressBar loading_userimages = (ProgressBar)rowView.findViewById(R.id.loading_userimage);
                // With an attendee image URL, the spinner shows while Glide loads the image with
                // an Authorization header; without one, the initials badge is shown instead.
                if(att!=null && !UtilClass.isNullOrBlank(att.attendeeImage)) {
                    loading_userimages.setVisibility(View.VISIBLE);
                    holder.iv_image.setVisibility(View.GONE);
                    GlideUrl glideUrl = new GlideUrl(att.attendeeImage, new LazyHeaders.Builder()
                            .addHeader("Authorization", "YOUR_API_KEY")
                            .build());
                    // holder is reassigned above, so an effectively final copy is needed for the
                    // anonymous listener.
                    final ViewHolder viewholder = holder;
                    Glide.with(context)
                            .load(glideUrl)
                            .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    // On a failed load the listener hides the spinner and image
                                    // and shows the initials badge; returning false lets Glide run
                                    // its default failure handling too.
                                    loading_userimages.setVisibility(View.GONE);
                                    viewholder.iv_image.setVisibility(View.GONE);
                                    txt_noimg.setVisibility(View.VISIBLE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // On success the spinner is hidden and the avatar revealed;
                                    // returning false lets Glide still place the drawable into
                                    // iv_image.
                                    loading_userimages.setVisibility(View.GONE);
                                    viewholder.iv_image.setVisibility(View.VISIBLE);

                                    return false;
                                }
                            })
                            .into(holder.iv_image);
                }
                else {
                    // Covers anonymous posts without an image, unknown owners and attendees whose
                    // image field is blank.
                    holder.iv_image.setVisibility(View.GONE);
                    txt_noimg.setVisibility(View.VISIBLE);
                }

                // Both attachment views start hidden, and forum.description holds the attachment
                // image path that shows them.
                holder.iv_des_image.setVisibility(View.GONE);
                holder.ll_des_image.setVisibility(View.GONE);
                if(forum.description!=null && forum.description.trim().length() > 0)
                {
                    holder.iv_des_image.setVisibility(View.VISIBLE);
                    holder.ll_des_image.setVisibility(View.VISIBLE);
                    final String thumbNailimgePath=forum.description;
                    final ViewHolder viewholder = holder;
                    // The image size depends on util.SCREEN_WIDTH, and the request is started from
                    // a pre-draw callback, which fires once the view is about to draw.
                    holder.iv_des_image.getViewTreeObserver().addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // The listener removes itself first so that it runs once per
                                    // bind rather than on every frame.
                                    viewholder.iv_des_image.getViewTreeObserver().removeOnPreDrawListener(this);
                                    int newHeight = 0;
                                    int newWidth = util.SCREEN_WIDTH;
                                    try {
                                        // Non-numeric or missing thumbnail dimensions throw here,
                                        // and the catch then sets both sizes to 0, so the image
                                        // loads without an override size.
                                        int thumbHeight = Integer.parseInt(forum.thumbHeight);
                                        int thumbWidth = Integer.parseInt(forum.thumbWidth);
                                        if(newWidth < thumbWidth){
                                            newHeight = (thumbHeight * newWidth) /thumbWidth;
                                            newWidth = thumbWidth;
                                        }else if(newWidth > thumbWidth){
                                            // A thumbnail narrower than the screen is scaled to
                                            // screen width with its aspect ratio kept. Example:
                                            // screen 1080, thumb 540x300 gives 1080x600.
                                            newHeight = (thumbHeight * newWidth) /thumbWidth;
                                        }else {
                                            newHeight = thumbHeight;
                                            newWidth = thumbWidth;
                                        }
                                        System.out.println("newHeight:= "+newHeight+"newWidth:= "+newWidth+" thumbHeight:="+thumbHeight+" thumbWidth:="+thumbWidth+" thumbNailimgePath:="+thumbNailimgePath);
                                    }catch (Exception e){
                                        // A zero thumbWidth also lands here, because the division
                                        // throws ArithmeticException.
                                        newHeight = 0;
                                        newWidth = 0;
                                    }
                                    // The request carries the same Authorization header as the
                                    // avatar request.
                                    GlideUrl glideUrl = new GlideUrl(thumbNailimgePath, new LazyHeaders.Builder()
                                            .addHeader("Authorization", "YOUR_API_KEY")
                                            .build());
                                    if(!UtilClass.isNullOrBlank(thumbNailimgePath)) {
                                        viewholder.spinner.setVisibility(View.VISIBLE);
                                        //display new size image
                                    if(newWidth > 0 && newHeight > 0) {
                                        // Known dimensions make Glide decode to exactly newWidth x
                                        // newHeight, so the row's height is set before the bitmap
                                        // arrives.
                                        Glide.with(context)
                                                .load(glideUrl)
                                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                                    @Override
                                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                        viewholder.spinner.setVisibility(View.GONE);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                        viewholder.spinner.setVisibility(View.GONE);
                                                        return false;
                                                    }
                                                })
                                                .override(newWidth,newHeight)
                                                .crossFade()
                                                .into(viewholder.iv_des_image);
                                    }
                                    else {
                                        // Without usable dimensions Glide loads at its own size;
                                        // in both cases the spinner is hidden on success or
                                        // failure.
                                        Glide.with(context)
                                                .load(glideUrl)
                                                .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                                    @Override
                                                    public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                        viewholder.spinner.setVisibility(View.GONE);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                        viewholder.spinner.setVisibility(View.GONE);
                                                        return false;
                                                    }
                                                })
                                                .crossFade()
                                                .into(viewholder.iv_des_image);
                                    }
                                    }
                                    else {
                                        // This branch repeats the sized and unsized loads above,
                                        // with the spinner shown first in the same way.
                                        viewholder.spinner.setVisibility(View.VISIBLE);
                                        //display new size image
                                        if(newWidth > 0 && newHeight > 0) {
                                            Glide.with(context)
                                                    .load(glideUrl)
                                                    .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                                        @Override
                                                        public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                            viewholder.spinner.setVisibility(View.GONE);
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                            viewholder.spinner.setVisibility(View.GONE);
                                                            return false;
                                                        }
                                                    })
                                                    .override(newWidth,newHeight)
                                                    .crossFade()
                                                    .into(viewholder.iv_des_image);
                                        }
                                        else {
                                            Glide.with(context)
                                                    .load(glideUrl)
                                                    .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                                                        @Override
                                                        public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                            viewholder.spinner.setVisibility(View.GONE);
                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                            viewholder.spinner.setVisibility(View.GONE);
                                                            return false;
                                                        }
                                                    })
                                                    .crossFade()
                                                    .into(viewholder.iv_des_image);
                                        }
                                    }
                                    // Returning true lets the current draw pass continue.
                                    return true;
                                }
                            });

                }

                // The liker list is checked against the signed-in user to choose the like icon;
                // util.user must be non-null here, since its userID is read directly.
                likedbyUserId = forum.likeBy;
                System.out.println("UserID:" + ((MainHome_Activity) context).util.user.userID);
                isSelfliked = ((MainHome_Activity) context).util.isSelfLiked(likedbyUserId);

                // Starts from the inactive icon so a recycled row never keeps a previous post's
                // liked state.
                holder.iv_dolike.setImageResource(R.drawable.post_like_inactive);
                holder.mLastResourceId = R.drawable.post_like_inactive;
                if(isSelfliked)
                {
                    holder.iv_dolike.setImageResource(R.drawable.post_like_active);
                    holder.mLastResourceId = R.drawable.post_like_active;
                }
                // Tapping the topic opens ForumDetails_Fragment for this post's forumID and logs a
                // "Post Viewed" analytics event.
                holder.tv_topic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (forum != null) {
                            System.out.println("----------FORUM ID:-----" + forum.forumID);
                            String topic = forum.topic;
                            if(!UtilClass.isNullOrBlank(topic)){
                                // Topics of 100 or more characters are cut to the first 100 for
                                // the analytics label; shorter topics are sent as an empty label.
                                if(topic.length() >= 100)
                                    topic = topic.substring(0,100);
                                else
                                    topic = "";
                                MyApplication.setGATracking(((MainHome_Activity) context), "Social Wall",topic, "Post Viewed",null);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("TOPICID", forum.forumID);
                            ForumDetails_Fragment frum_frag = new ForumDetails_Fragment();
                            frum_frag.setArguments(bundle);
                            if (((MainHome_Activity) context).util.isTablet)
                                ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, frum_frag, "ForumDetails_Fragment", true, true);
                            else
                                ((MainHome_Activity) context).util.startFragment(context, frum_frag, "ForumDetails_Fragment");
                        }
                    }
                });

                // Tapping the detail area opens the same details fragment, but here a topic under
                // 100 characters is sent to analytics in full.
                holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (forum != null) {
                            System.out.println("----------FORUM ID:-----" + forum.forumID);
                            String topic = forum.topic;
                            if(!UtilClass.isNullOrBlank(topic)){
                                if(topic.length() >= 100)
                                    topic = topic.substring(0,100);
                                MyApplication.setGATracking(((MainHome_Activity) context), "Social Wall",topic, "Post Viewed",null);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("TOPICID", forum.forumID);
                            ForumDetails_Fragment frum_frag = new ForumDetails_Fragment();
                            frum_frag.setArguments(bundle);
                            if (((MainHome_Activity) context).util.isTablet)
                                ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, frum_frag, "ForumDetails_Fragment", true, true);
                            else
                                ((MainHome_Activity) context).util.startFragment(context, frum_frag, "ForumDetails_Fragment");
                        }

                    }
                });
                // Tapping the attachment opens ForumImageFragment with the full-size path from
                // util.getfullImagePath, or the raw description when that path is blank.
                holder.ll_des_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (forum != null) {


                            Bundle bundle = new Bundle();
                            String imagePath = ((MainHome_Activity) context).util.getfullImagePath(forum.description);

                            if(!UtilClass.isNullOrBlank(imagePath))
                                bundle.putString("IMAGEPATH", imagePath);
                            else
                                bundle.putString("IMAGEPATH", forum.description);

                            ForumImageFragment frum_frag = new ForumImageFragment();
                            frum_frag .setArguments(bundle);
                            if(((MainHome_Activity)context).util.isTablet)
                                util.startTabletListFragmentAdd(((MainHome_Activity)context), frum_frag,"mWebFragment", false, null,null);
                            else
                                ((MainHome_Activity) context).util.startFragment(context, frum_frag, "mforumImageFragment",true);
                        }
                    }
                });

                // Tapping the like count opens the likers dialog with the event ID and the raw
                // likeBy list.
                holder.tv_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (forum != null) {
                            System.out.println("----------FORUM ID:-----" + forum.forumID);
                            LikeDialog_Fragment frum_frag = new LikeDialog_Fragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("EventID", ((MainHome_Activity) context).util.currentevents.eventID);

                            bundle.putString("likedUsers", forum.likeBy);
                            frum_frag.setArguments(bundle);
                            if (((MainHome_Activity) context).util.isTablet)
                                ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, frum_frag, "likeDialog_Fragment", true, true);
                            else
                                ((MainHome_Activity) context).util.startFragment(context, frum_frag, "likeDialog_Fragment");
                        }

                    }
                });
                // Tapping the comment count opens the details fragment with ISCOMMENT set to true.
                holder.tv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (forum != null) {
                            System.out.println("----------FORUM ID:-----" + forum.forumID);
                            Bundle bundle = new Bundle();
                            bundle.putString("TOPICID", forum.forumID);
                            bundle.putBoolean("ISCOMMENT", true);
                            ForumDetails_Fragment frum_frag = new ForumDetails_Fragment();
                            frum_frag.setArguments(bundle);
                            if (((MainHome_Activity) context).util.isTablet)
                                ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, frum_frag, "ForumDetails_Fragment", true, true);
                            else
                                ((MainHome_Activity) context).util.startFragment(context, frum_frag, "ForumDetails_Fragment");
                        }

                    }
                });
                // Tapping the owner area follows the same profile rules as a mention tap, using
                // the post owner's ID.
                holder.rl_userinfo_cont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Anonymous posts (ownerID "0") and posts without an available profile
                        // ignore the tap.
                        if (!UtilClass.isNullOrBlank(forum.IsProfileAvailable) && forum.IsProfileAvailable.equalsIgnoreCase("true") && !UtilClass.isNullOrBlank(forum.ownerID) && !forum.ownerID.equalsIgnoreCase("0")){
                            Attendee attendee = ((MainHome_Activity) context).util.getAttendeDetail(forum.ownerID, ((MainHome_Activity) context).databaseHandler);
                            if (attendee != null) {
                                ((MainHome_Activity) context).currentAttendee = attendee;

                                // The signed-in user's own post opens MyProfileFragment.
                                if(((MainHome_Activity) context).util.user != null && ((MainHome_Activity) context).util.user.userID.trim().length() >0  && ((MainHome_Activity) context).util.user.userID.equalsIgnoreCase(attendee.attendeeID)){
                                    if (((MainHome_Activity) context).util.isTablet)
                                        ((MainHome_Activity) context).util.startTabletDetailsFragment(((MainHome_Activity) context), new MyProfileFragment(), "MyProfile_Fragment", true, true);
                                    else
                                        ((MainHome_Activity) context).util.startFragment(context, new MyProfileFragment(), "MyProfile_Fragment");
                                }else if (((MainHome_Activity) context).databaseHandler.hasAttendeeProfileViewPrivilege("201805253", ((MainHome_Activity) context).util.currentevents.eventID, ((MainHome_Activity) context).util.user.userID)) {
                                    // Any other owner opens only with the profile-view privilege
                                    // for this event and user.
                                    AttendeeProfileFragment att_frag = new AttendeeProfileFragment();
                                    if (((MainHome_Activity) context).util.isTablet)
                                        ((MainHome_Activity) context).util.startTabletDetailsFragment(((MainHome_Activity) context), att_frag, "AttendesDetail_Fragment", true, true);
                                    else
                                        ((MainHome_Activity) context).util.startFragment(context, att_frag, "AttendesDetail_Fragment");
                                }

                            } else {
                                // A toast appears when the owner cannot be found in the attendee
                                // data.
                                Toast.makeText(((MainHome_Activity) context), "Attendee Not Availiable", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
                // The comment button is shown only when the database grants the matching app
                // privilege for the current event and user; otherwise it stays hidden from the
                // reset above.
                holder.ll_docomment.setVisibility(View.GONE);
                if(((MainHome_Activity) context).databaseHandler.hasAppPrivilege("201805214", util.currentevents.eventID, util.user.userID))
                    holder.ll_docomment.setVisibility(View.VISIBLE);
                holder.ll_docomment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (forum != null) {
                            System.out.println("----------FORUM ID:-----" + forum.forumID);
                            Bundle bundle = new Bundle();
                            bundle.putString("TOPICID", forum.forumID);
                            PostForumComment_Fragment postForumComment_frarment = new PostForumComment_Fragment();
                            postForumComment_frarment.setArguments(bundle);
                            if (((MainHome_Activity) context).util.isTablet)
                                ((MainHome_Activity) context).util.startTabletDetailsFragment((MainHome_Activity) context, postForumComment_frarment, "postForumComment_Fragment", true, true);
                            else
                                ((MainHome_Activity) context).util.startFragment(context, postForumComment_frarment, "postForumComment_Fragment");
                        }

                    }
                });

                // The like button is gated the same way by its own privilege code.
                holder.ll_dolike.setVisibility(View.GONE);
                if(((MainHome_Activity) context).databaseHandler.hasAppPrivilege("201805213", util.currentevents.eventID, util.user.userID))
                    holder.ll_dolike.setVisibility(View.VISIBLE);
                // An effectively final copy of the holder is needed by the click listener and the
                // async callback below.
                final ViewHolder viewholder = holder;
                // Toggles the like: the icon state in mLastResourceId decides like or unlike, the
                // change is applied to the Forum and the database at once, and the server result
                // then overrides it.
                holder.ll_dolike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The access token is read only when a signed-in user with a non-blank ID
                        // exists; otherwise the task is given null.
                        String authToken = null;
                        if(((MainHome_Activity) context).util.user != null && !UtilClass.isNullOrBlank(((MainHome_Activity) context).util.user.userID) )
                            authToken = ((MainHome_Activity) context).pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name());
                        // The count label is hidden first and shown again only if the new count is
                        // non-zero.
                        viewholder.tv_like.setVisibility(View.GONE);
                        // update the like state locally first, then sync with the server
                        if(viewholder.mLastResourceId == R.drawable.post_like_inactive) {
                            // Adds the signed-in user to the liker list, and the count is raised
                            // by one. Example: likes "4" becomes "5" and the label reads "5
                            // Likes".
                            forum.likeBy = ((MainHome_Activity)context).util.getLikesByUser(forum.likeBy,true);
                            try {
                                int like = Integer.parseInt(forum.likes) + 1;
                                forum.likes = String.valueOf(like);

                                if(!UtilClass.isNullOrBlank(forum.likes)
                                        && !forum.likes.equalsIgnoreCase("0")) {
                                    viewholder.tv_like.setVisibility(View.VISIBLE);
                                    if(Integer.parseInt(forum.likes) > 1) {
                                        viewholder.tv_like
                                                .setText(forum.likes + " Likes");
                                    }
                                    else {
                                        viewholder.tv_like
                                                .setText(forum.likes + " Like");
                                    }
                                }
                                viewholder.iv_dolike.setImageResource(R.drawable.post_like_active);
                                viewholder.mLastResourceId = R.drawable.post_like_active;
                                ((MainHome_Activity) context).databaseHandler.open();
                                ((MainHome_Activity) context).databaseHandler.updateForum(forum.likeBy, forum.forumID, forum.likes);
                                ((MainHome_Activity) context).databaseHandler.close();
                            } catch (Exception e) {

                            }
                        }
                        else
                        {
                            // Removes the user from the liker list; the count is lowered but never
                            // below 0, so "0" stays "0" and the label stays hidden.
                            forum.likeBy = ((MainHome_Activity)context).util.getLikesByUser(forum.likeBy,false);
                            try {
                                int like = Integer.parseInt(forum.likes);
                                if (like > 0)
                                    like = like - 1;
                                forum.likes = String.valueOf(like);

                                if(!UtilClass.isNullOrBlank(forum.likes)
                                        && !forum.likes.equalsIgnoreCase("0")) {
                                    viewholder.tv_like.setVisibility(View.VISIBLE);
                                    if(Integer.parseInt(forum.likes) > 1) {
                                        viewholder.tv_like
                                                .setText(forum.likes + " Likes");
                                    }
                                    else {
                                        viewholder.tv_like
                                                .setText(forum.likes + " Like");
                                    }
                                }
                                viewholder.iv_dolike.setImageResource(R.drawable.post_like_inactive);
                                viewholder.mLastResourceId = R.drawable.post_like_inactive;
                                ((MainHome_Activity) context).databaseHandler.open();
                                ((MainHome_Activity) context).databaseHandler.updateForum(forum.likeBy, forum.forumID, forum.likes);
                                ((MainHome_Activity) context).databaseHandler.close();
                            } catch (Exception e) {

                            }
                        }
                        // Without a network only the local change is kept; with one, the task runs
                        // with the post ID and the signed-in user's ID.
                        if(UtilClass.isNetworkAvailable(context)) {
                            new Forum_Comment_LikeTask(context, authToken, new CompleteTask() {

                                @Override
                                public void completeTask(Object result_task) {
                                    if (result_task instanceof ParseForumCommentLike) {
                                        ParseForumCommentLike parsed_result = (ParseForumCommentLike) result_task;
                                        // The server's totalLikeCount replaces the local count,
                                        // using the same rule: a blank or "0" count hides the
                                        // label.
                                        viewholder.tv_like.setVisibility(View.GONE);
                                        if(!UtilClass.isNullOrBlank(parsed_result.totalLikeCount)
                                                && !parsed_result.totalLikeCount.equalsIgnoreCase("0")) {
                                            viewholder.tv_like.setVisibility(View.VISIBLE);
                                            if(Integer.parseInt(parsed_result.totalLikeCount) > 1) {
                                                viewholder.tv_like
                                                        .setText(parsed_result.totalLikeCount + " Likes");
                                            }
                                            else {
                                                viewholder.tv_like
                                                        .setText(parsed_result.totalLikeCount + " Like");
                                            }
                                        }
                                        // The icon follows the server's liker list only when
                                        // statusCode is "1"; a like or unlike analytics event is
                                        // sent when the topic is not blank.
                                        if(parsed_result.statusCode.equalsIgnoreCase("1"))
                                        {
                                            if(((MainHome_Activity)context).util.isSelfLiked(parsed_result.likedUser))
                                            {
                                                viewholder.iv_dolike.setImageResource(R.drawable.post_like_active);
                                                viewholder.mLastResourceId =R.drawable.post_like_active;
                                                String topic = forum.topic;
                                                if(!UtilClass.isNullOrBlank(topic)){
                                                    if(topic.length() >= 100)
                                                        topic = topic.substring(0,100);
                                                    else
                                                        topic = "";
                                                    MyApplication.setGATracking(((MainHome_Activity) context), "Social Wall",topic, "Like",null);
                                                }
                                            }
                                            else
                                            {
                                                viewholder.iv_dolike.setImageResource(R.drawable.post_like_inactive);
                                                viewholder.mLastResourceId =R.drawable.post_like_inactive;
                                                String topic = forum.topic;
                                                if(!UtilClass.isNullOrBlank(topic)){
                                                    if(topic.length() >= 100)
                                                        topic = topic.substring(0,100);
                                                    else
                                                        topic = "";
                                                    MyApplication.setGATracking(((MainHome_Activity) context), "Social Wall",topic, "UnLike",null);
                                                }
                                            }
                                        }
                                        // The server's count and liker list are stored on the
                                        // Forum and in the database whatever the status code, so a
                                        // later rebind shows the server's values.
                                        forum.likes = parsed_result.totalLikeCount;
                                        forum.likeBy = parsed_result.likedUser;
                                        ((MainHome_Activity) context).databaseHandler.open();
                                        ((MainHome_Activity) context).databaseHandler.updateForum(parsed_result.likedUser, forum.forumID, parsed_result.totalLikeCount);
                                        ((MainHome_Activity) context).databaseHandler.close();
                                    }
                                }
                            }).execute(forum.forumID,((MainHome_Activity) context).util.user.userID);
                        }

                    }
                });



            }
            // The row is returned whether or not it was bound, since a position beyond the list
            // skips all binding.
            return rowView;
        }
}
