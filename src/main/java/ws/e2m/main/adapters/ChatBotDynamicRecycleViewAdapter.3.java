package ws.e2m.main.adapters;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.util.ArrayList;
import java.util.HashMap;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.RecycleViewScrollSelectionListener;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.ChatBotCard;
import ws.e2m.main.models.ChatBotCardElements;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.Exhibitor;
import ws.e2m.main.models.MeetingConfigurationAttendee;
import ws.e2m.main.models.Resource;
import ws.e2m.main.models.Session;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.WebFragment;
import ws.e2m.main.util.UtilClass;

/**
 * Adapter for chatbot cards whose row views are built in code at bind time from each card's
 * element list.
 */
public class ChatBotDynamicRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    DataBaseHandler dataBaseHandler;

    Fragment fragment;
    Activity context;
    UtilClass utilClass;
    RecycleViewScrollSelectionListener scrollListener;
    DisplayImageOptions attendeeImageOptions;
    ImageLoader imageLoader;

    /**
     * Rebuilds the row for one card from its element list. The caller shares hashMap across cards;
     * it maps an element index to the tallest text height measured so far, so buttons and text at
     * the same index line up from card to card.
     */
    private void configureDynamicEntityViewHolder(final DynamicEntityViewHolder viewHolder, final int position, Object object, HashMap<Integer, Integer> hashMap) {
        // The holder is recycled, so the previous card's views are dropped before the new ones are
        // added. Without this, elements would pile up on every bind.
        viewHolder.llRoot.removeAllViews();

        if (object instanceof ChatBotCard) {
            final ChatBotCard mChatBotCard = (ChatBotCard) object;
            ArrayList<ChatBotCardElements> list = mChatBotCard.elementList;
            // A null or empty element list, or an object that is not a ChatBotCard, leaves the row
            // empty after the clear above.
            if (list != null && !list.isEmpty()) {
                int size = list.size();

                for (final ChatBotCardElements mChatBotCardElements : list) {
                    // index is the position of the first element equal to this one, so a repeated
                    // element reuses that earlier index for its corner styling, its divider
                    // decision and its height slot in hashMap.
                    int index = list.indexOf(mChatBotCardElements);
                    if (mChatBotCardElements != null) {
                        // eType is compared case-insensitively and must not be null. Types other
                        // than image, web_url, text, title and postback add nothing.
                        if (mChatBotCardElements.eType.equalsIgnoreCase("image")) {
                            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View view;

                            // This test must match the one below, because only the user layout
                            // supplies txt_noimg and the initials placeholder.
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
                                // A radius this large rounds the initials background fully, so a
                                // square view up to 540px wide draws as a circle.
                                drawable.setCornerRadius(270);
                                drawable.setColor(utilClass.currentevents.Branding.getIconback());
                                // setBackground exists only from API 16. On older devices the
                                // initials show without the drawn background.
                                if (Build.VERSION.SDK_INT >= 16) {
                                    txt_noimg.setBackground(drawable);
                                }
                                txt_noimg.setVisibility(View.GONE);

                                String contactName = getEntityName(list, viewHolder.entityType);
                                String firstName = "";
                                String lastName = "";
                                if (!UtilClass.isNullOrBlank(contactName)) {
                                    // Splits on single spaces and keeps only the first two pieces,
                                    // so "Ann Marie Lee" gives Ann and Marie. Two spaces between
                                    // words give an empty last name.
                                    String[] result = contactName.split(" ");
                                    firstName = result[0];
                                    if (result.length > 1)
                                        lastName = result[1];
                                }
                                txt_noimg.setText(UtilClass.manipulateStringNoImage(firstName, lastName));
                            } else {
                                iv_userImage = view.findViewById(R.id.iv_userImage);
                                // The photo layout has no initials fallback. The loader callbacks
                                // and the blank-value branch check for null before showing it.
                                txt_noimg = null;


                                // A single-element card is index 0, which is tested first, so it
                                // gets the top styling and never the bottom one. The cast requires
                                // iv_userImage in the photo layout to be a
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
                            if (!UtilClass.isNullOrBlank(userImage)) {
                                // relative paths are served from the CMS host
                                String imageUrl = userImage;
                                // Any value starting with http, which includes https, is used as
                                // is. Anything else, such as a bare path, gets the CMS host
                                // prefixed.
                                if (!userImage.startsWith("http") && !userImage.startsWith("https")) {
                                    imageUrl = "https://cms.example/" + userImage;
                                }

                                // These views are inflated on each bind, so a load that finishes
                                // after the row is rebound only updates the detached views from
                                // the earlier bind.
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
                                        // Percent of bytes read, so 512 of 2048 gives 25. With a
                                        // total of 0 the float division gives NaN or Infinity,
                                        // which Math.round turns into 0 or Integer.MAX_VALUE.
                                        spinner.setProgress(Math.round(100.0f * current / total));
                                    }
                                });
                            } else {
                                iv_userImage.setVisibility(View.GONE);
                                ll_loading.setVisibility(View.GONE);
                                if (txt_noimg != null)
                                    txt_noimg.setVisibility(View.VISIBLE);
                            }

                            // Uses the same first, last and middle split as the corner radii
                            // above, so a one-element card also takes the top background here.
                            if (index == 0) {
                                rl_chatbot_user_image.setBackground(ContextCompat.getDrawable(context, R.drawable.chatbot_drawable_user_top));
                            } else if (index == size - 1) {
                                rl_chatbot_user_image.setBackground(ContextCompat.getDrawable(context, R.drawable.chatbot_drawable_user_bottom));
                            } else {
                                rl_chatbot_user_image.setBackground(ContextCompat.getDrawable(context, R.drawable.chatbot_drawable_user_center));
                            }

                            final String finalUserImage = userImage;
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Images on phwl cards open the card's details through doClick
                                    // with the entity id. All other types hand the image value to
                                    // the image handler.
                                    if (viewHolder.entityType.equalsIgnoreCase("phwl")) {
                                        doClick(viewHolder.parentRowIndex, position, "@ph_view_details::0", null, mChatBotCard.entityId, viewHolder.entityType);
                                    } else {
                                        doImageClickHandler(viewHolder.parentRowIndex, position, finalUserImage, viewHolder.entityType);
                                    }
                                }
                            });

                            viewHolder.llRoot.addView(view);
                        } else if (mChatBotCardElements.eType.equalsIgnoreCase("web_url")) {
                            View view0 = new View(context);
                            view0.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            view0.setBackgroundColor(ContextCompat.getColor(context, R.color.chatBot_divider));
                            view0.setPadding(0, convertDPtoPixel(5), 0, convertDPtoPixel(5));
                            viewHolder.llRoot.addView(view0);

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
                            // Measured off-screen at a fixed 220dp width with unbounded height, so
                            // the result depends only on the text, its size and its padding, not
                            // on the width the view finally gets.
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
                            // params is the same object already set on the view, so changing its
                            // height here still takes effect at the next layout pass.
                            params.height = height;

                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    // The element value serves as both the title and the address
                                    // of the web page.
                                    bundle.putString("TITLE", mChatBotCardElements.eValue);
                                    bundle.putString("URL", mChatBotCardElements.eValue);
                                    WebFragment webFragement = new WebFragment();
                                    webFragement.setArguments(bundle);
                                    // Scroll positions go to the listener before leaving the list.
                                    // On phones the parent row index is passed along with the
                                    // position.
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
                            // Dividers go only between elements, never above the first. The
                            // web_url branch above adds its divider even at index 0.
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
                            // Only web addresses become links, and LinkMovementMethod is what
                            // makes those spans react to taps.
                            Linkify.addLinks(textView, Linkify.WEB_URLS);
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            textView.setTextColor(Color.parseColor("#3E3E3E"));
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));
                            textView.measure(View.MeasureSpec.makeMeasureSpec(convertDPtoPixel(220), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            int calculatedHeight = textView.getMeasuredHeight() + textView.getPaddingTop() + textView.getPaddingBottom();
                            // For example, if an earlier card stored 120 for index 1 and this one
                            // measures 90, this view gets 120. If it measures 150, then 150 is
                            // stored and used. Cards bound earlier keep the height they were given
                            // until they are bound again.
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
                                    // Only these labels, or a Title type, open the summary; taps
                                    // on other text do nothing here. An entity type not listed
                                    // below sends an empty selection to doClick.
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
                            // Starts fully opaque so that a postback the checks below leave
                            // untouched stays tappable. This includes every entity type that has
                            // no branch here. Branches that begin at 0.45f must end at 1.0f for
                            // the button to work.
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

                            // Each entity type has its own set of actions keyed by the eValue
                            // prefix. A prefix with no match keeps the eLabel text and leaves the
                            // button enabled.
                            if (viewHolder.entityType.equalsIgnoreCase("sesn")) {
                                if (mChatBotCardElements.eValue.startsWith("@se_bookmark")) {
                                    // For sessions, a non-null setting is enough to show the
                                    // action. The other entity types also require isActive to be
                                    // "true".
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null) {
                                        // When the entity is already bookmarked the button shows
                                        // isOffsetName, otherwise name. The same pattern repeats
                                        // for each entity type with its own type code.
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
                                                // Each status code relabels the button from entity
                                                // option 10 or 11, dims it, or does both. The option
                                                // is looked up only when session.ButtonOptions
                                                // contains its code; a missing option keeps the
                                                // label set above.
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
                                            // Runs after the status switch, so a session not
                                            // available for registration ends up dimmed whatever
                                            // its status gave.
                                            if (!utilClass.isSessionAvaliableForRegistration(session)) {
                                                textView.setAlpha(0.45f);
                                            }
                                        } else {
                                            EntityOptions options = null;
                                            if (session.ButtonOptions.contains("11")) {
                                                options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "11", "SESN");
                                            }
                                            // NameOff from option 11 replaces the setting's
                                            // isOffsetName only when capacity is enabled and that
                                            // option exists.
                                            if ((session.CapacityEnabled.equalsIgnoreCase("true")) && options != null) {
                                                textView.setText(options.NameOff);
                                            } else {
                                                textView.setText(actionEnable.isOffsetName);
                                            }
                                            boolean removeMyAgenda = dataBaseHandler.isRemovableSessionExistsInItinerary(utilClass.currentevents.eventID, utilClass.user.userID, session.instanceId);
                                            // Removal is enabled only when the itinerary entry is
                                            // removable and the session is still available for
                                            // registration.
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
                                    // The button is dimmed when isSpeakerMeetingAvailable returns
                                    // false or when the speaker is the current user.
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
                                    // Starts dimmed and is enabled only when the menu availability
                                    // check passes and the speaker exists and is not the current
                                    // user.
                                    textView.setAlpha(0.45f);
                                    boolean isMessageEnabled = dataBaseHandler.getMenuAvailablity(utilClass.currentevents.eventID, String.valueOf(14));
                                    Speaker speaker = dataBaseHandler.getSpeakerByID(utilClass.currentevents.eventID, mChatBotCard.entityId);
                                    // & binds tighter than &&, so this reads (isMessageEnabled &
                                    // speaker != null) && ... and a null speaker stops evaluation
                                    // before instanceId is read.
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
                                    // Starts dimmed. To enable it, all of these must hold: an
                                    // active setting, a target attendee who is not the user, a
                                    // meeting user type containing "5", a non-blank
                                    // AttendeeLabIcon, and an activation end still in the future.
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
                                            // Date and time are joined with one space and must
                                            // match "dd/MM/yyyy hh:mm a", a 12-hour clock with an
                                            // AM/PM marker.
                                            String endTime = settings.ActivationEndDate + " " + settings.ActivationEndTime;
                                            long endTimeMillis = UtilClass.convertDateIntoMiliSec(endTime, "dd/MM/yyyy hh:mm a");
                                            long currentTimeMillis = System.currentTimeMillis();
                                            if (!UtilClass.isNullOrBlank(settings.AttendeeLabIcon) && endTimeMillis > currentTimeMillis) {
                                                textView.setAlpha(1.0f);
                                            }
                                        }
                                    }
                                } else if (mChatBotCardElements.eValue.startsWith("@at_start_chat")) {
                                    textView.setAlpha(0.45f);
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null && actionEnable.isActive.equalsIgnoreCase("true")) {
                                        textView.setText(actionEnable.name);
                                        boolean isMessageEnabled = dataBaseHandler.getMenuAvailablity(utilClass.currentevents.eventID, String.valueOf(14));
                                        if (isMessageEnabled) {
                                            Attendee attendee = dataBaseHandler.getAttendeeByID(utilClass.currentevents.eventID, mChatBotCard.entityId);
                                            // isMessageDisabled must be "false" after trimming.
                                            // Any other value, including blank, keeps chat dimmed.
                                            if (isMessageEnabled && attendee != null &&
                                                    attendee.isMessageDisabled.trim().equalsIgnoreCase("false") &&
                                                    !attendee.attendeeID.equalsIgnoreCase(utilClass.user.userID)) {
                                                textView.setAlpha(1.0f);
                                            }
                                        }
                                    }
                                }
                            } else if (viewHolder.entityType.equalsIgnoreCase("exbt")) {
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
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null && actionEnable.isActive.equalsIgnoreCase("true")) {
                                        textView.setText(actionEnable.name);
                                    } else {
                                        textView.setAlpha(0.45f);
                                    }
                                } else if (mChatBotCardElements.eValue.startsWith("@ex_website")) {
                                    textView.setAlpha(0.45f);
                                    AppSettings actionEnable = isActionEnable(viewHolder.entityType, mChatBotCardElements.eValue, mChatBotCard.entityId);
                                    if (actionEnable != null && actionEnable.isActive.equalsIgnoreCase("true")) {
                                        textView.setText(actionEnable.name);
                                        Exhibitor exhibitor = dataBaseHandler.getExhibitorByID(utilClass.currentevents.eventID, mChatBotCard.entityId);
                                        // A website made only of spaces counts as missing.
                                        if (exhibitor != null && exhibitor.website != null && exhibitor.website.trim().length() > 0) {
                                            textView.setAlpha(1.0f);
                                        }
                                    }
                                } else if (mChatBotCardElements.eValue.startsWith("@ex_get_in_touch")) {
                                    textView.setAlpha(0.45f);
                                    Exhibitor exhibitor = dataBaseHandler.getExhibitorByID(utilClass.currentevents.eventID, mChatBotCard.entityId);
                                    if (exhibitor != null && exhibitor.meetingAttendeeList != null && exhibitor.meetingAttendeeList.trim().length() > 0) {
                                        // contacts other than the current user
                                        String attendeeIds = null;
                                        // Keeps every id except the current user's. "u1,u2" with
                                        // user u1 gives "u2". Either "u1" alone or a bare ","
                                        // gives nothing, since split drops trailing empty strings,
                                        // and in that case the button stays dimmed.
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
                                    textView.setAlpha(0.45f);
                                    Exhibitor exhibitor = dataBaseHandler.getExhibitorByID(utilClass.currentevents.eventID, mChatBotCard.entityId);
                                    // Enabled only when isInBooth is "true", ignoring case.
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
                            // Alpha doubles as the enabled flag. Only an exact 1.0f forwards the
                            // tap, so every branch above that dims with 0.45f disables the button,
                            // and any other alpha value would disable it too.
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
     * Holder whose llRoot is filled in code on each bind. entityType must be set before binding,
     * since every element and click handler calls equalsIgnoreCase on it. parentRowIndex is read
     * when a click is handled.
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

}
