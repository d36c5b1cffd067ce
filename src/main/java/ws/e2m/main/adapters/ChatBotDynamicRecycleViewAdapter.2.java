package ws.e2m.main.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import ws.e2m.main.R;
import ws.e2m.main.appinterface.RecycleViewScrollSelectionListener;
import ws.e2m.main.models.ChatBotCardElements;
import ws.e2m.main.models.ChatBotObject;
import ws.e2m.main.util.UtilClass;

/**
 * Chat list adapter. Right rows show a message on a bubble tinted with the branding top-bar
 * colour. Left rows are assembled in code from a ChatBotObject: an optional message bubble, then a
 * card or list block, then an optional "View more" button.
 */
public class ChatBotDynamicRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    UtilClass utilClass;
    int imageWidth, imageHeight;
    private List<Object> items = new ArrayList<>();
    Activity context;
    RecycleViewScrollSelectionListener scrollListener;
    Bitmap evaicon;



    /**
     * Holder for a right-side row; its layout supplies the container and text view.
     */
    class ChatBotRightObjectViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout ll_right_msgContainer;
        TextView tv_right;

        public ChatBotRightObjectViewHolder(View itemView)
        {
            super(itemView);
            ll_right_msgContainer = (LinearLayout) itemView.findViewById(R.id.ll_right_msgContainer);
            tv_right = (TextView) itemView.findViewById(R.id.tv_right);
        }
    }

    /**
     * Holder for a left-side row; all content is added to llMainRoot at bind time.
     */
    class ChatBotLeftObjectViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout llMainRoot;

        public ChatBotLeftObjectViewHolder(View itemView)
        {
            super(itemView);
            llMainRoot = (LinearLayout) itemView.findViewById(R.id.llMainRoot);
        }
    }

    private void configureLeftObjectViewHolder(ChatBotLeftObjectViewHolder holder, int position,final Object item)
    {
        // Holders are recycled and every child below is built fresh on each bind, so the old
        // children must be cleared first or a reused row would stack the previous message's views
        // under the new ones.
        holder.llMainRoot.removeAllViews();

        if (item instanceof ChatBotObject)
        {

            final ChatBotObject chatBotObject = (ChatBotObject) item;

            if(!UtilClass.isNullOrBlank(chatBotObject.message)){
                RelativeLayout rl_msg = new RelativeLayout(context);
                LinearLayout.LayoutParams llM = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rl_msg.setLayoutParams(llM);

                ImageView iv_left_msgLogo = new ImageView(context);
                // The generated id is what the RIGHT_OF rule on the message bubble refers to;
                // RelativeLayout cannot place a view relative to one without an id.
                iv_left_msgLogo.setId(View.generateViewId());
                if(evaicon!=null)
                    iv_left_msgLogo.setImageBitmap(evaicon);
                else
                    iv_left_msgLogo.setImageResource(R.drawable.eva_icon);
                iv_left_msgLogo.setPadding(0, 0, convertDPtoPixel(5), 0);
                // Logo size comes from imageWidth and imageHeight, which must be set before the
                // first bind or the logo gets zero size.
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
                // Linkify only marks the URLs; without LinkMovementMethod taps on them would not
                // open anything.
                tv_left.setMovementMethod(LinkMovementMethod.getInstance());
                tv_left.setTextColor(Color.parseColor("#3E3E3E"));
                // getDimension already returns scaled pixels, so the size is applied as PX; the
                // default SP unit would scale it a second time.
                tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));
                ll_chatMsg.addView(tv_left);
                rl_msg.addView(ll_chatMsg);

                holder.llMainRoot.addView(rl_msg);
            }

            // type must not be null here, even for rows with only a message; anything other than
            // "card" or "list" gets the message bubble alone.
            if (chatBotObject.type.equalsIgnoreCase("card"))
            {
                if (chatBotObject.cardList != null)
                {
                    RelativeLayout rl_RecycleViewContainerNew = new RelativeLayout(context);
                    LinearLayout.LayoutParams rlR = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rl_RecycleViewContainerNew.setLayoutParams(rlR);

                    final ImageView iv_left_listLogo = new ImageView(context);
                    if(evaicon!=null)
                        iv_left_listLogo.setImageBitmap(evaicon);
                    else
                        iv_left_listLogo.setImageResource(R.drawable.eva_icon);
                    // The id must be set before recycleViewParamsR uses it in its RIGHT_OF rule.
                    iv_left_listLogo.setId(View.generateViewId());
                    iv_left_listLogo.setPadding(0, 0, convertDPtoPixel(5), 0);
                    RelativeLayout.LayoutParams iconParamsNew = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                    iconParamsNew.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    iconParamsNew.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    iv_left_listLogo.setLayoutParams(iconParamsNew);
                    rl_RecycleViewContainerNew.addView(iv_left_listLogo);

                    // The themed wrapper gives the nested list the horizontal scrollbar style,
                    // which a view reads when it is constructed.
                    final RecyclerView horizontalList = new  RecyclerView(new ContextThemeWrapper(context, R.style.ScrollbarRecyclerViewHorizontal));
                    horizontalList.setScrollbarFadingEnabled(true);

                    RelativeLayout.LayoutParams recycleViewParamsR = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    recycleViewParamsR.addRule(RelativeLayout.RIGHT_OF, iv_left_listLogo.getId());
                    recycleViewParamsR.setMargins(0, convertDPtoPixel(5), 0, 0);
                    horizontalList.setLayoutParams(recycleViewParamsR);
                    rl_RecycleViewContainerNew.addView(horizontalList);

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
                            // While the list is moving the logo can only be hidden; it is shown
                            // again only once scrolling settles at offset 0, so it never flickers
                            // back in mid-drag.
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
                                    if (scrollOffset > 0 && iv_left_listLogo.getVisibility() == View.VISIBLE)
                                        iv_left_listLogo.setVisibility(View.GONE);
                                    break;
                            }
                        }
                    });

                    LinearLayoutManager hManager = new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false);
                    horizontalList.setLayoutManager(hManager);

                    List<Object> cardList = new ArrayList<>();
                    if (chatBotObject.cardList != null)
                        cardList.addAll(chatBotObject.cardList);

                    HorizontalRVAdapter cardAdapter = new HorizontalRVAdapter();
                    cardAdapter.setData(cardList);
                    // The parent row index travels with the card adapter alongside the cards it
                    // shows.
                    cardAdapter.setRowIndex(position);
                    horizontalList.setAdapter(cardAdapter);

                    holder.llMainRoot.addView(rl_RecycleViewContainerNew);
                    // A saved row index of -1 means nothing to restore. The restore runs 200 ms
                    // later so the nested list has been laid out before scrollToPosition, and the
                    // index is read again inside because another row may have already used and
                    // cleared it.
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
                                        // Restoring to any card past the first hides the logo, the
                                        // same state the scroll listener leaves after a scroll
                                        // away from the start.
                                        if (sublistLastIndex > 0)
                                            iv_left_listLogo.setVisibility(View.GONE);

                                        horizontalList.scrollToPosition(sublistLastIndex);
                                        // Resetting to 0 and -1 makes the saved position apply
                                        // once only, to the first matching row that binds.
                                        scrollListener.setSubListLastScrollIndex(0);
                                        scrollListener.setLastScrollIndex(-1);
                                    }

                                }
                            }
                        }, 200);
                    }
                    // isViewMore is a string flag and must not be null once the row is a card row;
                    // only "true" in any case adds the button.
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
                        // The button text takes the branding font colour of the current event.
                        viewMoreTv.setTextColor(utilClass.currentevents.Branding.getFont());
                        viewMoreTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chatbotText));
                        viewMoreTv.setTypeface(null, Typeface.BOLD);
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setCornerRadius(context.getResources().getDimension(R.dimen.curve_size));
                        drawable.setStroke((int) context.getResources().getDimension(R.dimen.stroke_day), ContextCompat.getColor(context,R.color.chatBot_divider));
                        drawable.setColor(ContextCompat.getColor(context, R.color.white));
                        // setBackground needs API 16; on older devices the button has no rounded
                        // border.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            viewMoreTv.setBackground(drawable);
                        }
                        viewMoreTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The first visible card is read at click time and passed with the
                                // row position, so the handler gets the row and how far its cards
                                // were scrolled.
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

                    // Unlike the card branch, a list row restores its saved position at once,
                    // without a delay, and leaves its logo visible.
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

    /**
     * Binds fixed placeholder content instead of the item. Row 0 shows only the message, row 1
     * only the card list, and later rows show both with the message logo kept invisible.
     */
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

            // This reuses the adapter already attached to the holder's list, so that list must
            // have a HorizontalRVAdapter set before this bind.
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

    private void configureRightObjectViewHolder(ChatBotRightObjectViewHolder holder, int position)
    {
        Object item = items.get(position);
        if (item instanceof ChatBotObject)
        {
            ChatBotObject chatBotObject = (ChatBotObject) item;

            holder.tv_right.setText(chatBotObject.message);
            // The row layout's background must be a GradientDrawable or this cast throws; with no
            // background the colour step is skipped.
            GradientDrawable drawable = (GradientDrawable) holder.ll_right_msgContainer.getBackground();
            if(drawable!=null)
                drawable.setColor(utilClass.currentevents.Branding.getTopBar());
        }

    }
    /**
     * Looks up the display name in a card's label and value pairs. The label searched is "Name",
     * or "Scorer Name" when entityType is "ldbd". If several elements match, the last one wins,
     * and the result is "" when none match or the list is null or empty.
     */
    private String getEntityName(ArrayList<ChatBotCardElements> cardElementsList,String entityType)
    {
        String name = "";
        String searchValue = "Name";
        // entityType must not be null, and every non-null element needs a non-null eLabel, plus an
        // eValue when it matches.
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


}
