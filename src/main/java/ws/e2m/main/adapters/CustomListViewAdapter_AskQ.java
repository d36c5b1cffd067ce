/*
 * Renders session questions as list rows and lets the user upvote a question or withdraw an
 * upvote, open its details, or open the poster's profile. getView binds each recycled row through
 * a ViewHolder, applying event branding colours and the upvote and comment switches that the
 * adapter receives as strings. A vote tap runs upVote, which first rewrites the question and its
 * reaction rows in the local database, marked offline, then starts SessionQAReactTask; when that
 * task completes, the hosting fragment's initDB runs. The isClicked field is shared by every row
 * and gates opening the details screen while a vote is being written. The context must be a
 * MainHome_Activity, since many steps cast it to reach util, the current user and the database
 * handler.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.SessionQAReactTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.EventBranding;
import ws.e2m.main.models.SessionQAReaction;
import ws.e2m.main.models.SessionQuestion;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AskAQuestion_Details_Fragment;
import ws.e2m.main.screens.fragments.AskAQuestion_Fragment;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.MyProfileFragment;
import ws.e2m.main.util.UtilClass;

/**
 * Array-backed adapter whose rows depend on both the SessionQuestion and the adapter-wide feature
 * switches; the host fragment must be an AskAQuestion_Fragment because a finished vote request
 * casts it to call initDB.
 */
public class CustomListViewAdapter_AskQ extends ArrayAdapter<SessionQuestion> {

    /**
     * Same list instance handed to ArrayAdapter; updateQuestionList mutates its elements in place,
     * so a row reflects a vote before any reload.
     */
    List<SessionQuestion> sessionQuestionList;
    Context context;
    DisplayImageOptions options;
    int pos;
    Fragment currfrag;
    /**
     * isClicked is raised by vote and profile taps and is checked only by the row click that opens
     * details; isAnonymous decides whether a new upvote is sent and stored as anonymous (code "2")
     * or named ("1").
     */
    private boolean isClicked = false,isAnonymous=false;
    /**
     * Feature switches held as strings and compared case-insensitively with "true" or "false", so
     * any other text counts as neither; a null value throws on first use in getView. sessionId is
     * only forwarded to the details screen.
     */
    private String QAUpvoteEnabled = "", QADisplayUpvoteEnabled = "",QACommentEnabled="",sessionId="";
    /**
     * Name order code: "1" puts the last name first, "2" the first name first; any other value
     * leaves the poster name unset.
     */
    String displayFormat;

    public CustomListViewAdapter_AskQ(Context c, Fragment currfrag, int resource, List<SessionQuestion> objects,String displayFormat, DisplayImageOptions mOptions,boolean isAnonymous,
                                     String QAUpvoteEnabled,String QADisplayUpvoteEnabled,String QACommentEnabled,String sessionid) {
        // Every argument is stored as given; the display options are passed unchanged to
        // ImageLoader for the avatar.
        super(c, resource, objects);
        this.currfrag=currfrag;
        this.context = c;
        sessionQuestionList = objects;
        this.displayFormat = displayFormat;
        this.options = mOptions;
        this.isAnonymous = isAnonymous;
        this.QAUpvoteEnabled=QAUpvoteEnabled;
        this.QADisplayUpvoteEnabled=QADisplayUpvoteEnabled;
        this.QACommentEnabled=QACommentEnabled;
        this.sessionId=sessionid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater infalInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder holder;

        // initialize the view holder
        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout parameters are not resolved
            // against the list; the holder caches the child views so recycled rows skip the
            // lookups.
            convertView = infalInflater.inflate(R.layout.askaquestion_listrow, null);
            holder = new ViewHolder();
            holder.tv_postedby = (TextView) convertView.findViewById(R.id.tv_postedby);
            holder.tv_question_title = (TextView) convertView.findViewById(R.id.tv_question_title);
            holder.iv_userimage = (ImageView) convertView.findViewById(R.id.iv_userimage);
            holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
            holder.tv_upvote_count = (TextView) convertView.findViewById(R.id.tv_upvote_count);
            holder.iv_upvote = (ImageView) convertView.findViewById(R.id.iv_upvote);
            holder.tv_upvote = (TextView) convertView.findViewById(R.id.tv_upvote);
            holder.data_center = (LinearLayout) convertView.findViewById(R.id.data_center);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each visibility and alpha set below is reset first because convertView may still carry
        // the previous question's state; the vote button shows only when upvoting is enabled.
        holder.iv_upvote.setVisibility(View.GONE);
        if (QAUpvoteEnabled.equalsIgnoreCase("true")) {
            holder.iv_upvote.setVisibility(View.VISIBLE);
        }

        // The count is hidden as INVISIBLE rather than GONE, so it keeps its space in the row.
        holder.tv_upvote_count.setVisibility(View.INVISIBLE);
        if (QADisplayUpvoteEnabled.equalsIgnoreCase("true")) {
            holder.tv_upvote_count.setVisibility(View.VISIBLE);
        }

        final SessionQuestion mSessionQuestion = (SessionQuestion) getItem(position);

        TextView tv_message_processing = (TextView) convertView.findViewById(R.id.tv_message_processing);
        tv_message_processing.setVisibility(View.GONE);
        convertView.setAlpha(1f);

        // An isOffline value of "1" marks a question changed locally and not yet reloaded; it is
        // dimmed to half opacity with the processing label shown, and all three click handlers
        // below ignore it.
        if (mSessionQuestion.isOffline.equalsIgnoreCase("1")) {
            convertView.setAlpha(0.5f);
            tv_message_processing.setVisibility(View.VISIBLE);
        }

        if(mSessionQuestion!=null){
            // The large corner radius rounds the placeholder background; its colour comes from the
            // current event's branding.
            final GradientDrawable back = new GradientDrawable();
            back.setCornerRadius(270);
            back.setColor(((MainHome_Activity) context).util.currentevents.Branding.getIconback());
            final TextView txt_noimg = (TextView) convertView.findViewById(R.id.txt_noimg);
            txt_noimg.setBackground(back);
            txt_noimg.setVisibility(View.GONE);

            String userName="";
            if(mSessionQuestion.Type.equalsIgnoreCase("1")){//Show User Image only for non-anonymous Question.

                if(mSessionQuestion!=null){

                    if(displayFormat.equalsIgnoreCase("1")){ // 1-- Last First
                        userName=UtilClass.dataDecryption(mSessionQuestion.lastName.trim())+" "+UtilClass.dataDecryption(mSessionQuestion.firstName.trim());
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(UtilClass.dataDecryption(mSessionQuestion.lastName.trim()), UtilClass.dataDecryption(mSessionQuestion.firstName.trim())));
                    }else if(displayFormat.equalsIgnoreCase("2")){ //2--First Last
                        userName=UtilClass.dataDecryption(mSessionQuestion.firstName.trim())+" "+UtilClass.dataDecryption(mSessionQuestion.lastName.trim());
                        txt_noimg.setText(UtilClass.manipulateStringNoImage(UtilClass.dataDecryption(mSessionQuestion.firstName.trim()), UtilClass.dataDecryption(mSessionQuestion.lastName.trim())));
                    }
                    // The poster label is set only when both raw name fields are non-blank.
                    if(mSessionQuestion!=null && !UtilClass.isNullOrBlank(mSessionQuestion.firstName) && !UtilClass.isNullOrBlank(mSessionQuestion.lastName)){
                        holder.tv_postedby.setText(userName);
                    }
                }

                // Clears the loader's whole in-memory bitmap cache on each bind of a named
                // question, so the display below cannot reuse a bitmap held in memory.
                ImageLoader.getInstance().clearMemoryCache();
                final ProgressBar loading_userimage = (ProgressBar) convertView.findViewById(R.id.loading_userimage);

                // With an image URL the loader drives the spinner and the avatar; the letter
                // placeholder is hidden only once loading completes.
                if (mSessionQuestion != null && !UtilClass.isNullOrBlank(mSessionQuestion.attendeeImage)) {

                    ImageLoader.getInstance().displayImage(mSessionQuestion.attendeeImage, holder.iv_userimage, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            loading_userimage.setVisibility(View.VISIBLE);
                            holder.iv_userimage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            loading_userimage.setVisibility(View.GONE);
                            holder.iv_userimage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            loading_userimage.setVisibility(View.GONE);
                            holder.iv_userimage.setVisibility(View.VISIBLE);
                            txt_noimg.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current,
                                                     int total) {
                            // Progress is current over total as a percentage with float division;
                            // for example 512 of 2048 gives 25.
                            loading_userimage.setProgress(Math.round(100.0f * current / total));
                        }
                    });
                }
                else{//Show No IMAGE for user whose picture is not available.
                    holder.iv_userimage.setVisibility(View.GONE);
                    txt_noimg.setVisibility(View.VISIBLE);
                }
            }else if(mSessionQuestion.Type.equalsIgnoreCase("2")){ // 2 - we need to show No IMAGE and Name ANONYMOUS
                // Anonymous questions always show the letter placeholder and the fixed name, and
                // never load an image.
                txt_noimg.setText("A");
                holder.tv_postedby.setText("Anonymous");
                holder.iv_userimage.setVisibility(View.GONE);
                txt_noimg.setVisibility(View.VISIBLE);
            }

            EventBranding branding = ((MainHome_Activity) context).util.currentevents.Branding;
            holder.tv_postedby.setTextColor(branding.getFont());

            if (!UtilClass.isNullOrBlank(mSessionQuestion.name)) {
                // Newlines become <br> because Html.fromHtml treats raw newlines as ordinary
                // whitespace, which would join the lines.
                holder.tv_question_title.setText(Html.fromHtml(mSessionQuestion.name.replaceAll("\n","<br>")));
            }
            holder.tv_question_title.setTextColor(branding.getFont());


            // Singular only for exactly "0" or "1": "1" gives "1 Comment", "0" gives "0 Comment",
            // "7" gives "7 Comments".
            String comment =  mSessionQuestion.Comments + " Comments";
            if (mSessionQuestion.Comments.equalsIgnoreCase("0") || mSessionQuestion.Comments.equalsIgnoreCase("1")) {
                comment =  mSessionQuestion.Comments + " Comment";
            }

            holder.tv_comment_count.setText(comment);


            // The comment count is shown only when commenting is switched on for the session.
            holder.tv_comment_count.setVisibility(View.GONE);
            if (QACommentEnabled.equalsIgnoreCase("true")) {
                holder.tv_comment_count.setVisibility(View.VISIBLE);
            }


            // Shows the raw reaction count string; the label beside it is singular for "0" or "1"
            // and plural otherwise.
            holder.tv_upvote_count.setText(mSessionQuestion.Reactions);
            if (mSessionQuestion.Reactions.equalsIgnoreCase("0") || mSessionQuestion.Reactions.equalsIgnoreCase("1")) {
                holder.tv_upvote.setText("Upvote ");
            } else {
                holder.tv_upvote.setText("Upvotes");
            }


            // The label is hidden only when both switches are explicitly "false".
            if (QADisplayUpvoteEnabled.equalsIgnoreCase("false") && QAUpvoteEnabled.equalsIgnoreCase("false")) {
                holder.tv_upvote.setVisibility(View.GONE);
            }


            //Code to check whether I have upvoted already.
            holder.iv_upvote.setColorFilter(Color.parseColor(((MainHome_Activity) context).util.currentevents.Branding.iconback));
            // Starts from the branding colour, then greys the icon if the current user's ID
            // appears in the comma-separated reactedby list; the text changes to "Upvoted" only
            // when both switches are on.
            if (!UtilClass.isNullOrBlank(mSessionQuestion.reactedby)) {
                if (hasReacted(mSessionQuestion.reactedby, ((MainHome_Activity) context).util.user.userID)) {
                    //code to show upvoted color icon for the question
                    holder.iv_upvote.setColorFilter(Color.GRAY);
                    if (QADisplayUpvoteEnabled.equalsIgnoreCase("true") && QAUpvoteEnabled.equalsIgnoreCase("true")) {
                        holder.tv_upvote.setText("Upvoted");
                    }
                }
            }


            RelativeLayout rl_ask_row = (RelativeLayout) convertView.findViewById(R.id.rl_ask_row);
            // Opens the details screen with the question ID, the three switches and the session ID
            // as string arguments; nothing happens for offline rows or while isClicked is set.
            rl_ask_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mSessionQuestion.isOffline.equalsIgnoreCase("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("SESSIONQAID", mSessionQuestion.Id);
                        bundle.putString("QACommentEnabled", QACommentEnabled);
                        bundle.putString("QADisplayUpvoteEnabled", QADisplayUpvoteEnabled);
                        bundle.putString("QAUpvoteEnabled", QAUpvoteEnabled);
                        bundle.putString("SESSIONID",sessionId);
                        AskAQuestion_Details_Fragment askAQuestion_Details_Fragment = new AskAQuestion_Details_Fragment();
                        askAQuestion_Details_Fragment.setArguments(bundle);

                        if (!isClicked) {
                            // Tablets add the details fragment through startTabletListFragmentAdd,
                            // phones replace the screen through startFragment.
                            if (((MainHome_Activity) context).util.isTablet) {
                                ((MainHome_Activity) context).util.startTabletListFragmentAdd((MainHome_Activity) context, askAQuestion_Details_Fragment, "askAQuestion_Details_Fragment", false, null, null);
                            } else {
                                ((MainHome_Activity) context).util.startFragment(true, (MainHome_Activity) context, askAQuestion_Details_Fragment, "askAQuestion_Details_Fragment");
                            }
                        }
                    }
                }
            });

            ((ImageView) convertView.findViewById(R.id.iv_upvote)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mSessionQuestion.isOffline.equalsIgnoreCase("1")) {
                        // Set before the request starts and cleared at the end of updateVoterList,
                        // or at once in upVote when the network is unavailable. While it
                        // is true, tapping any row does not open the details screen, because the
                        // flag is one field shared by all rows.
                        isClicked = true;
                        // Greyed at once as feedback before the vote is processed;
                        // updateQuestionList later sets the final colour, count and label.
                        holder.iv_upvote.setColorFilter(Color.GRAY);
                        if (mSessionQuestion.Reactions.equalsIgnoreCase("0") || mSessionQuestion.Reactions.equalsIgnoreCase("1")) {
                            holder.tv_upvote.setText("Upvote ");
                        } else {
                            holder.tv_upvote.setText("Upvotes");
                        }
                        // Toggle: if the user already appears in reactedby this tap withdraws the
                        // vote (isUpvote false), otherwise it adds one; for reactedby "12,34" and
                        // user "34" upVote gets false.
                        boolean bool = false;
                        if (!UtilClass.isNullOrBlank(mSessionQuestion.reactedby)) {
                            if (hasReacted(mSessionQuestion.reactedby, ((MainHome_Activity) context).util.user.userID)) {
                                bool = true;
                            }
                        }

                        upVote(mSessionQuestion, !bool, isAnonymous,holder);
                    }
                }
            });



            ((LinearLayout) convertView.findViewById(R.id.data_left)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only named questions (Type "1") that are not pending can open the poster's
                    // profile.
                    if (!mSessionQuestion.isOffline.equalsIgnoreCase("1") && mSessionQuestion.Type.equalsIgnoreCase("1")) {

                        isClicked = true;
                        // The poster is looked up in the local database by event and PostedBy;
                        // when no attendee is found nothing opens.
                        Attendee attendeeProf_Details = ((MainHome_Activity) context).databaseHandler.getAttendeeByID(((MainHome_Activity) context).util.currentevents.eventID, mSessionQuestion.PostedBy);

                        // The attendee is handed over through the activity's currentAttendee
                        // field; the profile fragment below is created without arguments.
                        if (attendeeProf_Details != null) {
                            ((MainHome_Activity) context).currentAttendee = attendeeProf_Details;
                            System.out.println("----------ATTENDEE ID:-----" + attendeeProf_Details.toString());

                            //checking if questions pertains to me
                            if (((MainHome_Activity) context).util.user != null && ((MainHome_Activity) context).util.user.userID.trim().length() > 0 && ((MainHome_Activity) context).util.user.userID.equalsIgnoreCase(attendeeProf_Details.attendeeID)) {
                                // The current user's own question opens MyProfileFragment instead
                                // of the attendee screen; the ID comparison ignores case.
                                if (((MainHome_Activity) context).util.isTablet) {
                                    ((MainHome_Activity) context).util.startTabletListFragmentAdd((MainHome_Activity) context, new MyProfileFragment(), "MyProfile_Fragment", false, null, null);
                                } else {
                                    ((MainHome_Activity) context).util.startFragment((MainHome_Activity) context, new MyProfileFragment(), "MyProfileFragment");
                                }
                            }	//otherwise show Attendee detail first here only..
                            else {
                                AttendeeProfileFragment fragment = new AttendeeProfileFragment();

                                if (((MainHome_Activity) context).util.isTablet) {
                                    ((MainHome_Activity) context).util.startTabletListFragmentAdd((MainHome_Activity) context,  fragment, "AttendesDetail_Fragment", false, null, null);
                                } else {
                                    ((MainHome_Activity) context).util.startFragment((MainHome_Activity) context,  fragment, "AttendesDetail_Fragment");
                                }
                            }
                        }

                        // Navigation runs synchronously inside this handler, so the flag is
                        // released before the handler returns.
                        isClicked = false;
                    }
                }
            });
            //End of DATA LEFT.
        }

        return convertView;
    }

    //We are using this method to call UP Vote asyn call when required,,,,
    private void upVote(final SessionQuestion mSessionQuestion, boolean isUpvote,boolean isAnonymous,ViewHolder holder) {
        // Network is checked first; only then are the local question and reaction rows rewritten,
        // so a tap without network changes nothing in the database and just releases isClicked
        // with a toast.
        if (UtilClass.isNetworkAvailable(context)) {
            //Updating question and voter table for the offline support..
            updateQuestionList(mSessionQuestion,isUpvote,isAnonymous,holder);
            updateVoterList(mSessionQuestion, isUpvote, isAnonymous);

            // The reaction kind sent to the server uses the same codes as question Type: "1"
            // named, "2" anonymous.
            String anonymous="1";
            if(isAnonymous){
                anonymous="2";
            }

            if (isUpvote) // LOGIC FOR UP VOTE...
            {
                // Reports the upvote or downvote to analytics under the current session name
                // before the request starts.
                MyApplication.setGATracking((MainHome_Activity)context, "Session", UtilClass.sessionName, mSessionQuestion.name + " - Question Upvoted", null);
            }
            else // LOGIC FOR DOWN VOTE...
            {
                MyApplication.setGATracking((MainHome_Activity)context, "Session", UtilClass.sessionName, mSessionQuestion.name + " - Question Downvoted", null);
            }

            // The task receives the question ID, the anonymity code and "true" or "false"; on
            // completion initDB runs on the host fragment, which the cast assumes is an
            // AskAQuestion_Fragment.
            new SessionQAReactTask((MainHome_Activity) context,new ProcessTask() {
                @Override
                public void completeTask() {
                    ((AskAQuestion_Fragment) currfrag).initDB();// Reload the entire List
                }
            }).execute(mSessionQuestion.Id,anonymous,isUpvote+"");
        }
        else
        {
            Toast.makeText(context, R.string.nonet, Toast.LENGTH_LONG).show();
            isClicked = false;
        }
    }

    /**
     * Applies the vote to the in-memory question and saves it as a one-element batch. Upvote
     * example: reactedby "12" becomes "12,34" for user "34", and Reactions "5" becomes "6"; a
     * non-numeric Reactions value throws NumberFormatException.
     */
    private void updateQuestionList(SessionQuestion question,boolean isUpvote,boolean isAnonymous,ViewHolder holder){
        List<SessionQuestion> sessionquestionlist=new ArrayList<SessionQuestion>();
        if(isUpvote){
            if (!UtilClass.isNullOrBlank(question.reactedby)) {
                question.reactedby = question.reactedby + "," + ((MainHome_Activity) context).util.user.userID;
            }
            else {
                question.reactedby = ((MainHome_Activity) context).util.user.userID;
            }
            question.Reactions = String.valueOf(Integer.parseInt(question.Reactions) + 1);

            holder.tv_upvote_count.setText(question.Reactions);
            holder.iv_upvote.setColorFilter(Color.GRAY);
            holder.tv_upvote.setText("Upvoted");
        }else{
            // Withdrawal rebuilds reactedby without the user's ID: "12,34,56" becomes "12,56" and
            // Reactions "3" becomes "2". If the user is not in the list, only the offline mark
            // below changes.
            if (!UtilClass.isNullOrBlank(question.reactedby)) {
                if (hasReacted(question.reactedby, ((MainHome_Activity) context).util.user.userID)) {
                    String ids[] = question.reactedby.split(",");
                    if (ids != null && ids.length > 0) {
                        String udpdateids = "";
                        for (String userID : ids) {
                            if (!userID.equalsIgnoreCase(((MainHome_Activity) context).util.user.userID)) {
                                if (!UtilClass.isNullOrBlank(udpdateids)) {
                                    udpdateids = udpdateids + "," + userID;
                                } else {
                                    udpdateids = userID;
                                }
                            }
                        }
                        question.reactedby=udpdateids;

                        question.Reactions = String.valueOf(Integer.parseInt(question.Reactions) - 1);
                        holder.tv_upvote_count.setText(question.Reactions);
                        holder.iv_upvote.setColorFilter(Color.parseColor(((MainHome_Activity) context).util.currentevents.Branding.iconback));
                        // The label follows the new count: dropping from "2" to "1" switches
                        // "Upvotes" back to "Upvote ".
                        if (question.Reactions.equalsIgnoreCase("0") || question.Reactions.equalsIgnoreCase("1")) {
                            holder.tv_upvote.setText("Upvote ");
                        } else {
                            holder.tv_upvote.setText("Upvotes");
                        }
                    }
                }
            }
        }

        // Marking the question offline dims its row and blocks its taps until a reload brings a
        // fresh copy.
        question.isOffline = "1";
        sessionquestionlist.add(question);
        if (sessionquestionlist != null && !sessionquestionlist.isEmpty()) {
            ((MainHome_Activity) context).databaseHandler.insertorupdateSessionQuestions(sessionquestionlist);
        }
    }

    /**
     * Mirrors the vote in the local SessionQAReactions table: an upvote inserts one new row, a
     * withdrawal deletes this user's rows for the question in the current event.
     */
    private void updateVoterList(SessionQuestion question,boolean isUpvote,boolean isAnonymous){
        if(isUpvote){
            List<SessionQAReaction> sessionQAReactionList=new ArrayList<SessionQAReaction>();
            // The new ID is the current maximum plus one: a maximum of "41" gives "42"; getMaxId
            // must return a numeric string or parseInt throws.
            String voterID = ((MainHome_Activity) context).databaseHandler.getMaxId(((MainHome_Activity) context).util.currentevents.eventID, "SessionQAReactions");
            SessionQAReaction sessionQAReaction=new SessionQAReaction();
            sessionQAReaction.Id=""+(Integer.parseInt(voterID)+1);
            sessionQAReaction.eventID=((MainHome_Activity) context).util.currentevents.eventID;
            sessionQAReaction.sessionQAId = question.Id;
            sessionQAReaction.postedBy=((MainHome_Activity) context).util.user.userID;

            // parentType copies the question's Type in both branches; only the reaction's own type
            // depends on isAnonymous.
            if(isAnonymous){
                sessionQAReaction.parentType = question.Type;
                sessionQAReaction.type="2";
            }else{
                sessionQAReaction.parentType = question.Type;
                sessionQAReaction.type="1";
            }
            // The reaction row is stored as offline, like the question, until the list is
            // reloaded.
            sessionQAReaction.isOffline="1";
            sessionQAReactionList.add(sessionQAReaction);

            if (sessionQAReactionList != null && !sessionQAReactionList.isEmpty()) {
                ((MainHome_Activity) context).databaseHandler.insertorupdateSessionQAReactions(sessionQAReactionList);
            }

        }else{
            // quotes in the values are doubled so they stay inside their SQL literals
            String voterDelete = "DELETE FROM SessionQAReactions WHERE EventID=\"" + String.valueOf(((MainHome_Activity) context).util.currentevents.eventID).replace("\"", "\"\"") + "\" AND PostedByID='" + String.valueOf(((MainHome_Activity) context).util.user.userID).replace("'", "''") + "'" + "AND SessionQAID='" + String.valueOf(question.Id).replace("'", "''") + "'";
            System.out.println("------DELETED-" + voterDelete);
            ((MainHome_Activity) context).databaseHandler.ExecuteRequest(voterDelete);
        }
        // This runs before SessionQAReactTask is created, so row taps are enabled again while the
        // request is still in flight.
        isClicked=false;
    }

    /**
     * Splits on commas and trims each ID before a case-insensitive match: "12, 34" with user "34"
     * returns true; null or blank input returns false.
     */
    private boolean hasReacted(String reactedby, String userID) {
        if (UtilClass.isNullOrBlank(reactedby)) {
            return false;
        }
        for (String id : reactedby.split(",")) {
            if (id.trim().equalsIgnoreCase(userID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches the row's child views in the convertView tag so getView finds them once per
     * inflation.
     */
    private class ViewHolder {
        TextView tv_postedby, tv_question_title, tv_comment_count, tv_upvote_count, tv_upvote;
        ImageView iv_upvote, iv_userimage;
        LinearLayout data_center;
    }

}
