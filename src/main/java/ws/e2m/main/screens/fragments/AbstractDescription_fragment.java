/*
 * Shows the detail screen for one abstract of the current event and lets the user toggle an upvote
 * on it. onAttach keeps the host activity, and the rest of the code casts it to MainHome_Activity
 * to reach the current event, the user, the branding colors and the database. onCreateView reads
 * the abstract ID from the arguments, loads the record, and calls branding to bind and color the
 * views. It then fills each section from the record, with labels taken from settings rows, and
 * hides any section whose value is blank. A tap on the upvote icon flips isUpvote and sends it
 * through ReactOnAbstractTask; on completion the record is reloaded to redraw the icon and the
 * vote count.
 */
package ws.e2m.main.screens.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.asynctask.ReactOnAbstractTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AbstractChild;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class AbstractDescription_fragment extends Fragment implements OnClickListener {
	public TextView tv_poster_board,tv_abtract_title,tv_author,tv_cat_name,tv_topic_name,
	 tv_title,tv_topic,tv_author_name,tv_description,tv_cat,web_poster_board,tv_publish_date,
	 tv_votes,tv_publish,tv_name_title;
	private Animation animZoomout;
	ImageView iv_upvote;
	/**
	 * Whether the current user has upvoted this abstract. onCreateView sets it from ReactedBy,
	 * onClick flips it before each vote request, and the task callback reads it again to redraw
	 * the icon.
	 */
	private boolean isUpvote = false;
	public Activity activity;
	LinearLayout ll_cat,ll_poster_board,ll_topic,ll_publish_date,ll_author,ll_description,ll_abstract_title,ll_name;
	public DataBaseHandler dbHandler;
	public WebView web_description;
	/**
	 * Null when the database has no abstract for this event and ID; every read in onCreateView
	 * guards against that. The vote callback replaces it with a fresh copy.
	 */
	AbstractChild abstractChildDESC;
	ImageView homebtn;
	/**
	 * Stays empty unless the arguments carry "abstractID". The same key is used for the first load
	 * and for the reload after a vote.
	 */
	private String abstractID = "";
	RelativeLayout rl_abstracts_detail;
	TextView tv_abstract_title_name,tv_name,txt_topHeading;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// activity is set only for an Activity context; onCreateView and the click handlers depend
		// on it being a MainHome_Activity.
		if (context instanceof Activity){
			this.activity =(Activity) context;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.abstracts_description, container, false);
		UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(activity,v);
		dbHandler = DataBaseHandler.getInstance(getActivity());
		// The heading view belongs to the activity's layout, not to the inflated fragment view, so
		// it is looked up on the activity.
		txt_topHeading=(TextView)this.activity.findViewById(R.id.txt_topHeading);
		// A custom caption for this event is preferred; when it is null or blank the title from
		// dbHandler.getTitle is shown instead.
		String custom_title = ((MainHome_Activity)getActivity()).databaseHandler.getHeaderCaptionforDetails(((MainHome_Activity)activity).util.currentevents.eventID,String.valueOf(98));
		if (!UtilClass.isNullOrBlank(custom_title)) {
			txt_topHeading.setText(custom_title);
		}else {
			txt_topHeading.setText(dbHandler.getTitle(((MainHome_Activity)activity).util.currentevents.eventID,String.valueOf(98)));
		}

		Bundle bundle = this.getArguments();
		// Without arguments or the key, abstractID stays "" and the lookup below runs with that
		// empty ID.
		if (bundle!=null && bundle.containsKey("abstractID")) {
			abstractID = bundle.getString("abstractID");	            
		}
		iv_upvote = (ImageView)v.findViewById(R.id.iv_upvote);
		iv_upvote.setOnClickListener(this);
		tv_abtract_title = (TextView)v.findViewById(R.id.tv_abtract_title);
		tv_votes = (TextView)v.findViewById(R.id.tv_votes);
		animZoomout = AnimationUtils.loadAnimation((MainHome_Activity)activity, R.anim.zoomout);
		ll_abstract_title= (LinearLayout)v.findViewById(R.id.ll_abstract_title);
		tv_abstract_title_name = (TextView)v.findViewById(R.id.tv_abstract_title_name);
		abstractChildDESC = dbHandler.getAbstractbyAbstractID(((MainHome_Activity)activity).util.currentevents.eventID,abstractID);
		// Must run before the section code below, because branding binds tv_cat_name,
		// tv_topic_name, tv_author, tv_publish, tv_description, tv_poster_board, web_description
		// and the ll_ containers; calling it later would leave those fields null.
		branding(v);
		homebtn=(ImageView)activity.findViewById(R.id.btn_home);
		// The home button lives in the activity layout and is shown only when the shared side-menu
		// flag is set; a tap toggles the activity's menu.
		if(UtilClass.isShowSlidingSideMenu){
			homebtn.setVisibility(View.VISIBLE);
		} else {
			homebtn.setVisibility(View.GONE);
		}
		homebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				((MainHome_Activity)AbstractDescription_fragment.this.activity).toggle();
			}
		});
		// The count stays hidden unless the record has a non-blank Reactions string.
		tv_votes.setVisibility(View.GONE);
		if (abstractChildDESC!=null && !UtilClass.isNullOrBlank(abstractChildDESC.Reactions)) {
			tv_votes.setVisibility(View.VISIBLE);
			String votes = abstractChildDESC.Reactions + " Upvotes";
			// Singular wording is used for "0" and "1", so "1" shows "1 Upvote" and "5" shows "5
			// Upvotes".
			if(abstractChildDESC.Reactions.equalsIgnoreCase("0") || abstractChildDESC.Reactions.equalsIgnoreCase("1")){
				votes =  abstractChildDESC.Reactions + " Upvote";
			}
			tv_votes.setText(votes);
		}	
		// isUpvote is true only when the user's ID appears as a whole token in ReactedBy; a null
		// record or blank list leaves it false.
		if (abstractChildDESC!=null && !UtilClass.isNullOrBlank(abstractChildDESC.ReactedBy) && containsUserId(abstractChildDESC.ReactedBy, ((MainHome_Activity)activity).util.user.userID)) {
			isUpvote = true;
		} else {
			isUpvote = false;	
		}
		upVoteStatus(isUpvote);
		// Each section label comes from a settings row fetched with fixed parameters; if the row
		// is missing or its name is blank, the label keeps the text from the layout.
		AppSettings cat = ((MainHome_Activity)activity).databaseHandler.
		getSettingsByType(((MainHome_Activity)activity).util.currentevents.eventID, "41", "0", "65", "1");
		if (cat!=null && !UtilClass.isNullOrBlank(cat.name)) {
			tv_cat_name.setText(cat.name);	
		}
		ll_cat.setVisibility(View.GONE);
		if (abstractChildDESC!=null && !UtilClass.isNullOrBlank(abstractChildDESC.catName)) {
			tv_cat.setText(abstractChildDESC.catName.trim());	
			ll_cat.setVisibility(View.VISIBLE);
		}
		AppSettings topic = ((MainHome_Activity)activity).databaseHandler.
		getSettingsByType(((MainHome_Activity)activity).util.currentevents.eventID, "41", "0", "66", "1");
		if (topic!=null && !UtilClass.isNullOrBlank(topic.name)) {
			tv_topic_name.setText(topic.name);	
		}
		ll_topic.setVisibility(View.GONE);
		if (abstractChildDESC!=null && !UtilClass.isNullOrBlank(abstractChildDESC.typeName)) {
			tv_topic.setText(abstractChildDESC.typeName.trim());	
			ll_topic.setVisibility(View.VISIBLE);
		}
		ll_abstract_title.setVisibility(View.GONE);
		// The name is passed through fromHtml before the blank check, so markup with no visible
		// text counts as empty and the title row stays hidden.
		if (abstractChildDESC!=null && !UtilClass.isNullOrBlank(Html.fromHtml(abstractChildDESC.name).toString())) {
			tv_abtract_title.setText(Html.fromHtml(abstractChildDESC.name.trim()));	
			tv_abtract_title.setVisibility(View.VISIBLE);
			ll_abstract_title.setVisibility(View.VISIBLE);
		}
		AppSettings abstract_title = ((MainHome_Activity)activity).databaseHandler.
		getSettingsByType(((MainHome_Activity)activity).util.currentevents.eventID, "41", "0", "67", "1");
		if (abstract_title!=null && !UtilClass.isNullOrBlank(abstract_title.name)) {
			tv_abstract_title_name.setText(abstract_title.name);	
		}

		AppSettings author = ((MainHome_Activity)activity).databaseHandler.
		getSettingsByType(((MainHome_Activity)activity).util.currentevents.eventID, "41", "0", "68", "1");
		if (author!=null && !UtilClass.isNullOrBlank(author.name)) {
			tv_author.setText(author.name);	
		}
		ll_author.setVisibility(View.GONE);
		if (abstractChildDESC!=null && !UtilClass.isNullOrBlank(abstractChildDESC.author)) {
			tv_author_name.setText(Html.fromHtml(abstractChildDESC.author.trim()));	
			ll_author.setVisibility(View.VISIBLE);
		}
		AppSettings coauthor = ((MainHome_Activity)activity).databaseHandler.
		getSettingsByType(((MainHome_Activity)activity).util.currentevents.eventID, "41", "0", "69", "1");
		if (coauthor!=null && !UtilClass.isNullOrBlank(coauthor.name)) {
			tv_publish.setText(coauthor.name);	
		}
		ll_publish_date.setVisibility(View.GONE);
		if (abstractChildDESC!=null && !UtilClass.isNullOrBlank(abstractChildDESC.CoAuthor)) {
			// The CoAuthor value is rendered as HTML into the tv_publish_date row, whose label is
			// tv_publish.
			tv_publish_date.setText(Html.fromHtml(abstractChildDESC.CoAuthor));	
			ll_publish_date.setVisibility(View.VISIBLE);
		}
		AppSettings desc = ((MainHome_Activity)activity).databaseHandler.
		getSettingsByType(((MainHome_Activity)activity).util.currentevents.eventID, "41", "0", "70", "1");
		if (desc!=null && !UtilClass.isNullOrBlank(desc.name)) {
			tv_description.setText(desc.name);	
		}

		// The name row is hidden and nothing in this method shows it again.
		tv_name.setVisibility(View.GONE);
		ll_name.setVisibility(View.GONE);
		ll_description.setVisibility(View.GONE);
		// The blank check runs on the text left after fromHtml, so "<p></p>" hides the description
		// while "<p>Hi</p>" loads it into the WebView.
		if (abstractChildDESC!=null && !UtilClass.isNullOrBlank(Html.fromHtml(abstractChildDESC.abstractDetails).toString())) {
			web_description.getSettings().setDefaultTextEncodingName("utf-8");
			// The raw HTML is loaded with an empty base URL and an explicit UTF-8 charset, so
			// non-ASCII text is decoded as UTF-8.
			web_description.loadDataWithBaseURL("", abstractChildDESC.abstractDetails, "text/html; charset=utf-8", "utf-8", null);
			web_description.setVisibility(View.VISIBLE);
			ll_description.setVisibility(View.VISIBLE);
		}else {
			web_description.setVisibility(View.GONE);
			ll_description.setVisibility(View.GONE);
		}
		// The transparent background and layer setting are applied whether or not content was
		// loaded.
		web_description.setBackgroundColor(Color.TRANSPARENT);
		web_description.setLayerType(WebView.LAYER_TYPE_NONE, null);
		web_description.getSettings().setDefaultTextEncodingName("utf-8");
		AppSettings poster_board = ((MainHome_Activity)activity).databaseHandler.
		getSettingsByType(((MainHome_Activity)activity).util.currentevents.eventID, "41", "0", "71", "1");
		if (poster_board!=null && !UtilClass.isNullOrBlank(poster_board.name)) {
			tv_poster_board.setText(poster_board.name);	
		}
		// Tags are stripped only for the blank check; setText then receives the raw
		// PosterBoardName string, so it appears as plain text without HTML rendering.
		if (abstractChildDESC!=null && !UtilClass.isNullOrBlank(Html.fromHtml(abstractChildDESC.PosterBoardName).toString())) {
			web_poster_board.setText(abstractChildDESC.PosterBoardName);
			web_poster_board.setVisibility(View.VISIBLE);
			ll_poster_board.setVisibility(View.VISIBLE);
		}else {
			web_poster_board.setVisibility(View.GONE);
			ll_poster_board.setVisibility(View.GONE);
		}
		// The root layout is passed to the activity so that the activity sets its background.
		this.rl_abstracts_detail = (RelativeLayout)v.findViewById(R.id.rl_abstracts_description);
		((MainHome_Activity)activity).setBackground(rl_abstracts_detail);

		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Matches id only as a whole token: the lookarounds reject a match next to a letter, digit,
	 * underscore or hyphen. For the list "12,345", id "34" fails because it is preceded by '3',
	 * while "345" matches between ',' and the end. Pattern.quote makes regex characters in id
	 * literal.
	 */
	private static boolean containsUserId(String list, String id) {
		return Pattern.compile("(?<![A-Za-z0-9_-])" + Pattern.quote(id) + "(?![A-Za-z0-9_-])").matcher(list).find();
	}
	
	/**
	 * Binds most of the fragment's views and applies the event branding. The header in both the
	 * fragment and the activity gets the top-bar color, value texts get the font color, and labels
	 * get the header-bar color.
	 */
	@SuppressWarnings("deprecation")
	public void branding(View v ){
		((RelativeLayout)v.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity)activity).util.currentevents.Branding.getTopBar());
		((RelativeLayout)activity.findViewById(R.id.include_header)).setBackgroundColor(((MainHome_Activity)activity).util.currentevents.Branding.getTopBar());
		tv_poster_board = (TextView)v.findViewById(R.id.poster_board);
		tv_name_title = (TextView)v.findViewById(R.id.tv_name_title);
		tv_publish = (TextView)v.findViewById(R.id.tv_publish);
		tv_author = (TextView)v.findViewById(R.id.tv_author);
		tv_topic_name = (TextView)v.findViewById(R.id.tv_topic_name);
		tv_cat_name = (TextView)v.findViewById(R.id.tv_cat_name);
		tv_cat = (TextView)v.findViewById(R.id.tv_cat);
		tv_cat.setTextColor(((MainHome_Activity)activity).util.currentevents.Branding.getFont());
		tv_topic = (TextView)v.findViewById(R.id.tv_topic);
		tv_topic.setTextColor(((MainHome_Activity)activity).util.currentevents.Branding.getFont());
		tv_author_name = (TextView)v.findViewById(R.id.tv_author_name);
		tv_description = (TextView)v.findViewById(R.id.tv_description);
		web_description = (WebView)v.findViewById(R.id.web_description);
		// Handles SSL errors and links clicked inside the description.
		web_description.setWebViewClient(new WebViewClient(){
			
			@Override
		    public void onReceivedSslError(WebView view,final SslErrorHandler handler,SslError error) {
				// Every SSL error opens a custom dialog, colored with the branding font color,
				// that explains the primary error.
				final Dialog alertDialog = new Dialog(getActivity());
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.setContentView(R.layout.custom_alert_dialog);
				TextView cancel = (TextView)alertDialog.findViewById(R.id.tv_cancel);
				TextView ok = (TextView)alertDialog.findViewById(R.id.tv_yes);
				TextView labelName = (TextView)alertDialog.findViewById(R.id.tv_app_name);
				TextView message = (TextView)alertDialog.findViewById(R.id.tv_message);
				cancel.setTextColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
				ok.setTextColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
				labelName.setTextColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
				alertDialog.findViewById(R.id.v_sep).setBackgroundColor(((MainHome_Activity)getActivity()).util.currentevents.Branding.getFont());
				ok.setEnabled(true);
		        String message1 = "SSL Certificate error.";
		        // Picks the message from the primary error; unlisted codes keep the generic text.
		        // For example, SSL_EXPIRED gives "The certificate has expired. The content cannot
		        // be loaded."
		        switch (error.getPrimaryError()) {
		            case SslError.SSL_UNTRUSTED:
		                message1 = "The certificate authority is not trusted.";
		                break;
		            case SslError.SSL_EXPIRED:
		                message1 = "The certificate has expired.";
		                break;
		            case SslError.SSL_IDMISMATCH:
		                message1 = "The certificate Hostname mismatch.";
		                break;
		            case SslError.SSL_NOTYETVALID:
		                message1 = "The certificate is not yet valid.";
		                break;
		        }
		        message1 += " The content cannot be loaded.";
				message.setText(message1);
				ok.setText("OK");
				// Both buttons call handler.cancel, so the page never proceeds past an SSL error;
				// the buttons differ only in their label.
				cancel.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View view) {
						handler.cancel();
						alertDialog.dismiss();
					}
				});
				ok.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View view) {
						handler.cancel();
						alertDialog.dismiss();
					}
				});
				if ((alertDialog!=null) && (!alertDialog.isShowing())){
					alertDialog.show();
				}
		    }
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Web links open in an external app through ACTION_VIEW, and returning true stops
				// the WebView from loading them itself.
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					return true;
				} else if (url.startsWith("mailto:")) {
					Activity activity = getActivity();
					if (activity != null) {
						MailTo mt = MailTo.parse(url);
						Intent i = ((MainHome_Activity)getActivity()).util.newEmailIntent(activity, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
						activity.startActivity(i);
						// Reloads the WebView after the email intent starts.
						view.reload();
						return true;
					} 
				}else if (url.startsWith("tel:")) {
			        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));  
					startActivity(intent); 
					return true;
			    }
				// Any other scheme returns false, so the WebView loads it itself.
				return false;
			}
		});
		tv_publish_date = (TextView)v.findViewById(R.id.tv_publish_date);
		tv_publish_date.setTextColor(((MainHome_Activity)activity).util.currentevents.Branding.getFont());
		tv_name = (TextView)v.findViewById(R.id.tv_name);
		tv_name.setTextColor(((MainHome_Activity)activity).util.currentevents.Branding.getFont());
		ll_name = (LinearLayout)v.findViewById(R.id.ll_name);
		ll_author = (LinearLayout)v.findViewById(R.id.ll_author);
		ll_topic = (LinearLayout)v.findViewById(R.id.ll_topic);
		ll_publish_date = (LinearLayout)v.findViewById(R.id.ll_publish_date);
		ll_description = (LinearLayout)v.findViewById(R.id.ll_description);
		ll_cat= (LinearLayout)v.findViewById(R.id.ll_cat);
		ll_poster_board= (LinearLayout)v.findViewById(R.id.ll_poster_board);
		tv_cat= (TextView)v.findViewById(R.id.tv_cat);
		// Despite its name, web_poster_board is a TextView.
		web_poster_board= (TextView)v.findViewById(R.id.web_poster_board);
		web_poster_board.setTextColor(((MainHome_Activity)activity).util.currentevents.Branding.getFont());
		((TextView)v.findViewById(R.id.tv_name_title)).setBackgroundColor(((MainHome_Activity)activity).util.currentevents.Branding.getHeaderBar());
		((TextView)v.findViewById(R.id.tv_author)).setBackgroundColor(((MainHome_Activity)activity).util.currentevents.Branding.getHeaderBar());
		((TextView)v.findViewById(R.id.tv_publish)).setBackgroundColor(((MainHome_Activity)activity).util.currentevents.Branding.getHeaderBar());
		((TextView)v.findViewById(R.id.tv_cat_name)).setBackgroundColor(((MainHome_Activity)activity).util.currentevents.Branding.getHeaderBar());
		((TextView)v.findViewById(R.id.tv_topic_name)).setBackgroundColor(((MainHome_Activity)activity).util.currentevents.Branding.getHeaderBar());
		((TextView)v.findViewById(R.id.poster_board)).setBackgroundColor(((MainHome_Activity)activity).util.currentevents.Branding.getHeaderBar());
		// The description label gets the header-bar background like the other labels. The abstract
		// title and the vote count use the same color as their text color.
		tv_description.setBackgroundColor(((MainHome_Activity)activity).util.currentevents.Branding.getHeaderBar());
		((TextView)v.findViewById(R.id.tv_abstract_title_name)).setBackgroundColor(((MainHome_Activity)activity).util.currentevents.Branding.getHeaderBar());
		((TextView)v.findViewById(R.id.tv_abtract_title)).setTextColor(((MainHome_Activity)activity).util.currentevents.Branding.getHeaderBar());
		((TextView)v.findViewById(R.id.tv_votes)).setTextColor(((MainHome_Activity)activity).util.currentevents.Branding.getHeaderBar());
	}

	/**
	 * Redraws the upvote icon. Both states use a rounded header-bar background and a white tint;
	 * only the image resource differs.
	 */
	@TargetApi(16)
	private void upVoteStatus(boolean upVote){
		GradientDrawable d;
		d = new GradientDrawable();
		// getDimension returns a float in pixels, and the cast truncates it, so 8.75 becomes 8.
		int dimensionPixelSize = (int) this.getResources().getDimension(R.dimen.upvote_corner);
		d.setCornerRadius(dimensionPixelSize);
		if(upVote){
			iv_upvote.setImageResource(R.drawable.upvoted_inner);
			d.setColor(((MainHome_Activity)activity).util.currentevents.Branding.getHeaderBar());
			iv_upvote.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
			// setBackground exists only from API 16, so older devices keep the icon without the
			// rounded background.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){                                                        
				iv_upvote.setBackground(d);  
			}
		}else{
			iv_upvote.setImageResource(R.drawable.upvote_inner);
			d.setColor(((MainHome_Activity)activity).util.currentevents.Branding.getHeaderBar());
			iv_upvote.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){                                                        
				iv_upvote.setBackground(d);  
			}
			
		}
	}

	/**
	 * Logs an analytics event whose label ends in " - Title Upvoted" or " - Title Downvoted", then
	 * sends the vote. Without a network it shows a toast, and isUpvote keeps the value onClick
	 * already flipped.
	 */
	private void upVote(boolean upVote) {
		if (UtilClass.isNetworkAvailable(activity)) {
			if (upVote) {
				MyApplication.setGATracking((MainHome_Activity)activity, "Abstract", abstractChildDESC.catName, abstractChildDESC.name + " - Title Upvoted", null);	
			}else {
				MyApplication.setGATracking((MainHome_Activity)activity, "Abstract", abstractChildDESC.catName, abstractChildDESC.name + " - Title Downvoted", null);	
			}
			// The task receives the abstract ID and "true" or "false" as strings.
			new ReactOnAbstractTask((MainHome_Activity)activity, new ProcessTask() {
				
				@Override
				public void completeTask() {
					// The callback can arrive after the fragment is detached; isAdded skips the
					// view updates in that case.
					if (isAdded()) {
						upVoteStatus(isUpvote);
						iv_upvote.startAnimation(animZoomout);	
						// The vote count is read from a freshly loaded record, not computed
						// locally, and uses the same singular and plural rule as onCreateView.
						abstractChildDESC = dbHandler.getAbstractbyAbstractID(((MainHome_Activity)activity).util.currentevents.eventID,abstractID);
						tv_votes.setVisibility(View.GONE);
						if ( abstractChildDESC!=null && !UtilClass.isNullOrBlank(abstractChildDESC.Reactions)) {
							tv_votes.setVisibility(View.VISIBLE);
							String votes = abstractChildDESC.Reactions + " Upvotes";
							if(abstractChildDESC.Reactions.equalsIgnoreCase("0") || abstractChildDESC.Reactions.equalsIgnoreCase("1")){
								votes =  abstractChildDESC.Reactions + " Upvote";
							}
							tv_votes.setText(votes);
						}
					}
				}
			}).execute(abstractChildDESC.abstractID,""+upVote);
		} else 
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_LONG).show();
	}

	/**
	 * Clears the support Fragment's private child fragment manager through reflection so it is not
	 * kept after detach.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// If the field does not exist or cannot be written, the checked exception is rethrown
			// unchecked and crashes the detach.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_upvote:
			if (UtilClass.isNetworkAvailable(((MainHome_Activity)activity))) {
				// The flag is flipped before the request, so the callback's upVoteStatus draws the
				// new state.
				isUpvote = !isUpvote;
				upVote(isUpvote);
			} else 
				Toast.makeText(activity, R.string.nonet, Toast.LENGTH_LONG).show();
			break;			
		}
	}
	
}
