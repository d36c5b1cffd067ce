/*
 * Fills ListView rows with attendee details for a group listing: a name in the configured order,
 * designation with HTML removed, company, a photo or an initials badge, and a match score. getView
 * reuses a passed-in row or inflates a new one, hides the speaker block, shows the attendee block
 * and reads colours from the hosting MainHome_Activity on each call. Photos load through Glide
 * with a request listener that swaps the spinner, photo and initials badge on success or failure.
 * The constructor sets up the Universal Image Loader singleton, which getView uses to clear its
 * memory cache and to blank the photo when there is no URL.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import ws.e2m.main.R;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class AttendesGroupListAdapter extends BaseAdapter {
    private ArrayList<Attendee> objects;
    ImageLoader imageLoader;
    private Activity context;
    DisplayImageOptions options;
    /**
     * Score text keyed by attendee ID; a null map hides the match badge.
     */
    HashMap<String, String> hm;
    /**
     * Name-order code: "1" puts the last name first, "2" the first name first, and anything else
     * gives an empty name.
     */
    String displayFormat = "";

    /**
     * Turns tagged text into one plain line, so the argument must be non-null, which getView
     * checks for designation. Every tag is stripped first, so later steps touch only what comes
     * after it; a carriage return becomes "<br/>" and then a space through the generic tag step,
     * the replaceFirst swaps everything up to the first leftover '>' for a space, and the two
     * entities are decoded last. Example: "<p>Head&amp;Lead</p>" loses both tags, matches no later
     * step and ends as "Head&Lead".
     */
    public static String removeHTML(String source) {
        return source.replaceAll("\\<.*?\\>", "").replaceAll("\r", "<br/>").replaceAll("<([bip])>.*?</\\1>", "").replaceAll("\n", " ").replaceAll("<(.*?)\\>", " ").replaceAll("<(.*?)\\\n", " ").replaceFirst("(.*?)\\>", " ").replaceAll("&nbsp;", " ").replaceAll("&amp;", "&");
    }

    public AttendesGroupListAdapter(Activity context, ArrayList<Attendee> objects, HashMap<String, String> hm, String format) {
        this.objects = objects;
        this.context = context;
        this.hm = hm;
        this.displayFormat = format;
        // Display options for the image loader: one placeholder for loading, empty and failed
        // images, disk and memory caching, downsampling by powers of two, RGB_565 bitmaps and a
        // 300 ms fade-in.
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(
                R.drawable.no_speaker_attende).showImageForEmptyUri(R.drawable.no_speaker_attende)
                .showImageOnFail(R.drawable.no_speaker_attende).cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        this.imageLoader = ImageLoader.getInstance();
        // The loader singleton is initialised with default settings each time an adapter is built,
        // using the activity as its context.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault((MainHome_Activity) context));
    }

    public int getCount() {
        return this.objects.size();
    }

    public Object getItem(int position) {
        return this.objects.get(position);
    }

    public long getItemId(int position) {
        // Rows have no stable IDs, so the position itself serves as the ID.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        View view_local;
        TextView txt_noimg;
        String name;
        final Attendee attendee = (Attendee) getItem(i);
        // A null view means there is no row to reuse; otherwise the old row is refilled, which is
        // why every view below is set on each call.
        if (view == null) {
            view_local = this.context.getLayoutInflater().inflate(R.layout.row_attendes_group, null);
        } else {
            view_local = view;
        }
        RelativeLayout rl_speaker = (RelativeLayout) view_local.findViewById(R.id.rl_speakerdetail_cont);
        rl_speaker.setVisibility(View.GONE);
        RelativeLayout rl_attendee = (RelativeLayout) view_local.findViewById(R.id.rl_attendeedetail_cont);
        rl_attendee.setVisibility(View.VISIBLE);
        if (this.hm == null) {
            view_local.findViewById(R.id.rl_macth).setVisibility(View.GONE);
        }
        ((RelativeLayout) view_local.findViewById(R.id.rl_macth)).setBackgroundColor(((MainHome_Activity) this.context).util.currentevents.Branding.getTopBar());
        ((TextView) view_local.findViewById(R.id.tv_matchPercentage)).setTextColor(((MainHome_Activity) this.context).util.currentevents.Branding.getTopBar());
        TextView txt_name = (TextView) view_local.findViewById(R.id.tv_attendee_name);
        TextView txt_desig = (TextView) view_local.findViewById(R.id.tv_attendee_desig);
        TextView txt_company = (TextView) view_local.findViewById(R.id.tv_attendee_company);
        TextView match = (TextView) view_local.findViewById(R.id.tv_match);
        txt_name.setTextColor(((MainHome_Activity) this.context).util.currentevents.Branding.getFont());
        if (this.hm != null) {
            // The score is trimmed for display: "90.00" shows as "90", any other non-blank value
            // as given, and a missing score blanks the text so a reused row shows no earlier
            // attendee's score.
            String str = this.hm.get(attendee.attendeeID);
            if (!UtilClass.isNullOrBlank(str) && str.endsWith(".00")) {
                String[] s = str.split("\\.");
                str = s[0];
                match.setText(str);
            } else if (!UtilClass.isNullOrBlank(str)) {
                match.setText(str);
            } else {
                match.setText("");
            }
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(270.0f);
        gradientDrawable.setColor(((MainHome_Activity) this.context).util.currentevents.Branding.getIconback());
        txt_noimg = (TextView) view_local.findViewById(R.id.txt_noimg);
        txt_noimg.setBackground(gradientDrawable);
        // The initials badge starts hidden and is shown only when there is no image URL or the
        // Glide load fails.
        txt_noimg.setVisibility(View.GONE);
        if (this.displayFormat.equalsIgnoreCase("1")) {
            name = attendee.lastName + " " + attendee.firstName;
            txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.lastName, attendee.firstName));
        } else if (this.displayFormat.equalsIgnoreCase("2")) {
            name = attendee.firstName + " " + attendee.lastName;
            txt_noimg.setText(UtilClass.manipulateStringNoImage(attendee.firstName, attendee.lastName));
        } else {
            name = "";
        }
        txt_name.setText(name);
        txt_desig.setText(attendee.designation == null ? "" : removeHTML(attendee.designation));
        // Company is set as given; unlike designation, it is neither null-checked nor passed
        // through removeHTML.
        txt_company.setText(attendee.company);
        final ImageView id_image1 = (ImageView) view_local.findViewById(R.id.iv_speakerimage);
        final ProgressBar spinner = (ProgressBar) view_local.findViewById(R.id.loading);
        final LinearLayout ll_loading = (LinearLayout) view_local.findViewById(R.id.ll_loading);
        this.imageLoader.clearMemoryCache();
        if (UtilClass.isNullOrBlank(attendee.attendeeImage)) {
            // A null URI makes the loader show its empty-URI placeholder in the photo view, which
            // is then hidden right after.
            this.imageLoader.displayImage(null, id_image1);
            spinner.setVisibility(View.GONE);
            id_image1.setVisibility(View.GONE);
            txt_noimg.setVisibility(View.VISIBLE);
        } else {

            // The Authorization header is attached to this request through LazyHeaders, so it is
            // sent along with the image URL.
            GlideUrl glideUrl = new GlideUrl(attendee.attendeeImage, new LazyHeaders.Builder()
                    .addHeader("Authorization", "<API_TOKEN>")
                    .build());
            Glide.with((MainHome_Activity) this.context).load(glideUrl)
                    .listener(new RequestListener<GlideUrl, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                            spinner.setVisibility(View.GONE);
                            ll_loading.setVisibility(View.GONE);
                            id_image1.setVisibility(View.GONE);
                            txt_noimg.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            spinner.setVisibility(View.GONE);
                            ll_loading.setVisibility(View.GONE);
                            id_image1.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(id_image1);
            System.out.println("URL:" + attendee.attendeeImage);
        }
        return view_local;
    }
}
