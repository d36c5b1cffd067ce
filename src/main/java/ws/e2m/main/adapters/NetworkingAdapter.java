package ws.e2m.main.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ws.e2m.main.models.Attendee;
import ws.e2m.main.models.MatchCategoryCollection;
import ws.e2m.main.models.RowLayout;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AttendeeProfileFragment;
import ws.e2m.main.screens.fragments.MatcheAttendesList_Fragment;
import ws.e2m.main.screens.fragments.MyProfileFragment;
import ws.e2m.main.util.UtilClass;

public class NetworkingAdapter extends AmazingAdapter {

	private DataAttende dt = null;
	List<Pair<String, List<Attendee>>> all = null;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	HashMap<String, String> hm;
	HashMap<String, ArrayList<MatchCategoryCollection>> hm_tag;
	UtilClass util = UtilClass.getInstance();
	private Activity context;
	TextView lName;
	int newTabType;
	String sortBy= "", displayFormat= "", matchEnabled= "";
	private Fragment fg;

	public NetworkingAdapter(Fragment mTabFragment, ArrayList<Attendee> ppl,
			HashMap<String, String> hm, int newTabType,
			HashMap<String, ArrayList<MatchCategoryCollection>> hm_tag, String sortBy, String displayFormat, String matchEnabled) {
		
		this.fg = mTabFragment;
		
		this.context = ((MainHome_Activity)fg.getActivity());
		
		this.hm = hm;
		this.newTabType = newTabType;
		this.hm_tag = hm_tag;
		this.sortBy = sortBy;
		this.displayFormat = displayFormat;
		this.matchEnabled = matchEnabled;
		
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(
				ws.e2m.main.R.drawable.no_speaker_attende)
				.showImageOnFail(
						ws.e2m.main.R.drawable.no_speaker_attende)
						.cacheOnDisk(true).cacheInMemory(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
						.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault((MainHome_Activity)mTabFragment.getActivity()));

		if (ppl != null) {
			dt = new DataAttende(ppl, sortBy);
			all = dt.getAllData();
			
			UtilClass.quicKScroll.clear();
			
			// Map each section title to the list position of its first item
			int j = 0;
			for (int i = 0; i < this.all.size(); i++) {
				
				if (i == 0) {
					UtilClass.quicKScroll.put(this.all.get(i).first, i);
				} else {
					j = j + this.all.get(i - 1).second.size();
					UtilClass.quicKScroll.put(this.all.get(i).first, j );
				}
			}
		}
	}

	@Override
	public int getCount() {
		int res = 0;
		if (all != null) {

			for (int i = 0; i < all.size(); i++) {
				res += all.get(i).second.size();
			}
		}
		return res;
	}

	@Override
	public Attendee getItem(int position) {
		if (all != null) {

			int c = 0;
			for (int i = 0; i < all.size(); i++) {
				if (position >= c && position < c + all.get(i).second.size()) {
					return all.get(i).second.get(position - c);
				}
				c += all.get(i).second.size();
			}
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {
		view.findViewById(ws.e2m.main.R.id.header).setVisibility(View.GONE);
		if (displaySectionHeader) {
			view.findViewById(ws.e2m.main.R.id.header).setVisibility(
					View.GONE);
			TextView lSectionTitle = (TextView) view
					.findViewById(ws.e2m.main.R.id.header);
			lSectionTitle.setText(getSections()[getSectionForPosition(position)]);
			lSectionTitle.setBackgroundColor(((MainHome_Activity)fg.getActivity()).util.currentevents.Branding.getHeaderBar());
						
		} else {
			view.findViewById(ws.e2m.main.R.id.header).setVisibility(
					View.GONE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		
		final Attendee composer = getItem(position);
		
		View res = convertView;

		if (res == null)
			res = fg.getActivity().getLayoutInflater()
					.inflate(ws.e2m.main.R.layout.row_networking_amazing, null);
		
		RelativeLayout iv_match = (RelativeLayout) res.findViewById(ws.e2m.main.R.id.rl_macth);
		RelativeLayout iv_speaker = (RelativeLayout) res.findViewById(ws.e2m.main.R.id.rl_speakerdetail_cont);
		RelativeLayout iv_attendee = (RelativeLayout) res.findViewById(ws.e2m.main.R.id.rl_attendeedetail_cont);
		
		iv_match.setVisibility(View.GONE);
		iv_speaker.setVisibility(View.GONE);
		iv_attendee.setVisibility(View.VISIBLE);
		
		lName = (TextView) res.findViewById(ws.e2m.main.R.id.tv_attendee_name);
		lName.setTextColor(((MainHome_Activity)fg.getActivity()).util.currentevents.Branding.getFont());
		
		final TextView tv_matchper = (TextView) res.findViewById(ws.e2m.main.R.id.tv_match);
		
		final TextView tv1_tag1 = (TextView) res.findViewById(ws.e2m.main.R.id.tv1_tag1);
		
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(8);
		shape.setColor(((MainHome_Activity)fg.getActivity()).util.currentevents.Branding.getTopBar());
		
		tv1_tag1.setVisibility(View.GONE);
		
		final RowLayout rl_tag = (RowLayout) res.findViewById(ws.e2m.main.R.id.rl_association);
		rl_tag.removeAllViews();
		rl_tag.setVisibility(View.GONE);
		
		if (hm != null  && hm.containsKey(composer.attendeeID)) {
			
			if  (hm.get(composer.attendeeID).equalsIgnoreCase("0.00") || hm.get(composer.attendeeID).equalsIgnoreCase("0") || hm.get(composer.attendeeID).equalsIgnoreCase("")) {
				res.findViewById(ws.e2m.main.R.id.rl_macth).setVisibility(View.GONE);
			} else {
				res.findViewById(ws.e2m.main.R.id.rl_macth).setVisibility(View.VISIBLE);
				System.out.println("hm.get(composer.attendeeID) == " +hm.get(composer.attendeeID));
				tv_matchper.setText(hm.get(composer.attendeeID));
			}
		} else {
			
			res.findViewById(ws.e2m.main.R.id.rl_macth).setVisibility(View.GONE);
				
		}
		
		if (matchEnabled.equalsIgnoreCase("FALSE")) {
			res.findViewById(ws.e2m.main.R.id.rl_macth).setVisibility(View.GONE);
			res.findViewById(ws.e2m.main.R.id.rl_tagging).setVisibility(View.GONE);
		}
		
		if (hm_tag != null && hm_tag.containsKey(composer.attendeeID)) {
			
			if (hm_tag.get(composer.attendeeID).size() > 0) {
				
				tv1_tag1.setVisibility(View.GONE);
				rl_tag.setVisibility(View.VISIBLE);
				rl_tag.removeAllViews();
				
				for (int i = 0; i < hm_tag.get(composer.attendeeID).size(); i++) {
					
					TextView tv = new TextView(context);
					tv.setPadding(5, 5, 5, 5);
					tv.setTextColor(Color.parseColor("#ffffff"));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					GradientDrawable shapeCont = new GradientDrawable();
					shapeCont.setCornerRadius(10);
					shapeCont.setColor(((MainHome_Activity)fg.getActivity()).util.currentevents.Branding.getTopBar());
					tv.setBackground(shapeCont);
					ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					tv.setLayoutParams(param);
					tv.setText(hm_tag.get(composer.attendeeID).get(i).Keyword);
					
					tv.setSingleLine(true);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					
		            final int temp_i = i;
		            
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							System.out.println("Keyword == " +hm_tag.get(composer.attendeeID).get(temp_i).Keyword);
				
							String str = hm_tag.get(composer.attendeeID).get(temp_i).Keyword;
							MatcheAttendesList_Fragment mTabFragment = new MatcheAttendesList_Fragment();
							
							Bundle bundle = new Bundle();
							bundle.putString("Keyword", str);

							if (((MainHome_Activity)context).util.isTablet) {
								mTabFragment.setArguments(bundle);
								((MainHome_Activity)context).getSupportFragmentManager().popBackStack(null,
										FragmentManager.POP_BACK_STACK_INCLUSIVE);
								((MainHome_Activity)context).util.startTabletDetailsFragment((MainHome_Activity)context,
										mTabFragment, "MatcheAttendesList_Fragment", true, true);
							} else {
								((MainHome_Activity)context).util.startFragment(fg, mTabFragment, "MatcheAttendesList_Fragment", bundle);
							}
						}
					});
		
					rl_tag.addView(tv);
				}
				
				// Show how many tags there are beyond the first two
				if (hm_tag.get(composer.attendeeID).size() > 2) {
					
					tv1_tag1.setVisibility(View.VISIBLE);
					tv1_tag1.setText("+"+(hm_tag.get(composer.attendeeID).size() - 2));

					tv1_tag1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							System.out.println("++ === "+(hm_tag.get(composer.attendeeID).size() - 2) +"+");
							
							Attendee attendee = composer;

							if (attendee != null) {
								((MainHome_Activity)context).currentAttendee = attendee;
								
								System.out.println("----------ATTENDEE ID:-----"+attendee.toString());
								
								
								if (((MainHome_Activity)context).util.user != null &&
										((MainHome_Activity)context).util.user.userID.trim().length() > 0
										&& ((MainHome_Activity)context).util.user.userID.equalsIgnoreCase(attendee.attendeeID)) {

									Bundle bundle = new Bundle();

									bundle.putInt("tabSeleted", 2);

									MyProfileFragment mTabFragment = new MyProfileFragment();

									mTabFragment.setArguments(bundle);

									if (((MainHome_Activity)context).util.isTablet) {
										((MainHome_Activity)context).getSupportFragmentManager().popBackStack(null,
												FragmentManager.POP_BACK_STACK_INCLUSIVE);
										((MainHome_Activity)context).util.startTabletDetailsFragment((MainHome_Activity)context,
												mTabFragment, "MyProfile_Fragment", true, true);
									} else {
										((MainHome_Activity)context).util.startFragment(fg, mTabFragment, "MyProfile_Fragment");
									}

								} else {
									AttendeeProfileFragment mTabFragment = new AttendeeProfileFragment();

									Bundle bundle = new Bundle();
									bundle.putInt("tabSeleted", 2);
									mTabFragment.setArguments(bundle);

									if (((MainHome_Activity)context).util.isTablet) {
										((MainHome_Activity)context).getSupportFragmentManager().popBackStack(null,
												FragmentManager.POP_BACK_STACK_INCLUSIVE);
										((MainHome_Activity)context).util.startTabletDetailsFragment((MainHome_Activity)context,
												mTabFragment, "AttendeeProfileFragment", true, true);
									} else {
										((MainHome_Activity)context).util.startFragment(fg, mTabFragment, "AttendeeProfileFragment");
									}
								}
							}
						}
					});
				} else {
					tv1_tag1.setVisibility(View.GONE);
				}
			}
			else {
				rl_tag.removeAllViews();
				rl_tag.setVisibility(View.GONE);
			}
		}
		
		((RelativeLayout) res.findViewById(ws.e2m.main.R.id.rl_macth)).setBackgroundColor(((MainHome_Activity)context).util.currentevents.Branding.getTopBar());
		((TextView) res.findViewById(ws.e2m.main.R.id.tv_matchPercentage)).setTextColor(((MainHome_Activity)context).util.currentevents.Branding.getTopBar());
		
		
		String str_first_last = "";
		
		GradientDrawable shape_icon = new GradientDrawable();
		shape_icon.setCornerRadius(270);
		shape_icon.setColor(((MainHome_Activity)context).util.currentevents.Branding.getIconback());

		final TextView txt_noimg = (TextView) res.findViewById(ws.e2m.main.R.id.txt_noimg);
		txt_noimg.setBackground(shape_icon);
		txt_noimg.setVisibility(View.GONE);

		if (displayFormat.equalsIgnoreCase("1")) {
			str_first_last = composer.lastName + " " + composer.firstName;
			txt_noimg.setText(UtilClass.manipulateStringNoImage(composer.lastName, composer.firstName));
		}
		else if (displayFormat.equalsIgnoreCase("2")) {
			str_first_last = composer.firstName + " " + composer.lastName;
			txt_noimg.setText(UtilClass.manipulateStringNoImage(composer.firstName, composer.lastName));
		}
		
		lName.setText(str_first_last);
		
		((TextView) res.findViewById(ws.e2m.main.R.id.tv_attendee_desig)).setText(removeHTML(composer.designation));
		((TextView) res.findViewById(ws.e2m.main.R.id.tv_attendee_company)).setText(composer.company);
		
		TextView tv_Time = (TextView)res.findViewById(ws.e2m.main.R.id.tv_timing);
		try {
			
			if (newTabType == 0) {
				tv_Time.setVisibility(View.GONE);
			} else {
				tv_Time.setText(UtilClass.timeDifferent(UtilClass.convertToLocalAroundMe(composer.lastUpdatedDate), util.currentevents.dateFormat));
				tv_Time.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			tv_Time.setText("");
		}

		ImageView imageView = (ImageView) res
				.findViewById(ws.e2m.main.R.id.iv_speakerimage);
		
		final ProgressBar spinner = (ProgressBar) res.findViewById(ws.e2m.main.R.id.loading);
		
		imageLoader.clearMemoryCache();
		
		if (!UtilClass.isNullOrBlank(composer.attendeeImage)) {
			imageView.setVisibility(View.VISIBLE);
			GlideUrl glideUrl = new GlideUrl(composer.attendeeImage, new LazyHeaders.Builder()
		    .addHeader("Authorization", "YOUR_AUTHORIZATION_TOKEN")
		    .build());
			Glide.with(context).load(glideUrl)
				.listener(new RequestListener<GlideUrl, GlideDrawable>() {

		            @Override
		            public boolean onException(Exception e, GlideUrl model,
		                    Target<GlideDrawable> target, boolean isFirstResource) {

		            	spinner.setVisibility(View.GONE);
		            	imageView.setVisibility(View.GONE);
			        	txt_noimg.setVisibility(View.VISIBLE);
			        	
		                return false;
		            }

		            @Override
		            public boolean onResourceReady(GlideDrawable resource,
		                    GlideUrl model, Target<GlideDrawable> target,
		                    boolean isFromMemoryCache, boolean isFirstResource) {

		            	spinner.setVisibility(View.GONE);  
		            	imageView.setVisibility(View.VISIBLE);

		                return false; // On returning true target.onResourceReady(resource, animation) is never reached
		            }
		        }).into(imageView);
			
			System.out.println("URL:"+composer.attendeeImage);
		} else {
			imageView.setVisibility(View.GONE);
        	txt_noimg.setVisibility(View.VISIBLE);
		}
		
		return res;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		if (position > -1) {
			int section = getSectionForPosition(position);
			if (section > -1) {
				((TextView) header).setText(getSections()[section]);
			}
		}
	}

	@Override
	protected void onNextPageRequested(int page) {
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0)
			section = 0;
		if (all != null) {
			if (section >= all.size())
				section = all.size() - 1;
			int c = 0;
			for (int i = 0; i < all.size(); i++) {
				if (section == i) {
					return c;
				}
				c += all.get(i).second.size();
			}
		}

		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (all != null) {
			int c = 0;
			for (int i = 0; i < all.size(); i++) {
				if (position >= c && position < c + all.get(i).second.size()) {
					return i;
				}
				c += all.get(i).second.size();
			}
		}

		return -1;
	}

	@Override
	public String[] getSections() {
		String[] res = null;
		if (all != null) {
			res = new String[all.size()];
			for (int i = 0; i < all.size(); i++) {
				res[i] = all.get(i).first;
			}
		}
		return res;
	}
	
	public static String removeHTML(String strText) {
		String returnString="";
		if (strText != null) {
			returnString = strText.replaceAll("\\<.*?\\>", "");
			returnString = returnString.replaceAll("\r", "<br/>");
	        returnString = returnString.replaceAll("<([bip])>.*?</\\1>", "");
	        returnString = returnString.replaceAll("\n", " ");
	        returnString = returnString.replaceAll("<(.*?)\\>", " ");
	    	returnString = returnString.replaceAll("<(.*?)\\\n", " ");
	    	returnString = returnString.replaceFirst("(.*?)\\>", " ");
	    	returnString = returnString.replaceAll("&nbsp;", " ");
	    	returnString = returnString.replaceAll("&amp;","&");
		}
		return returnString;
	}

}
