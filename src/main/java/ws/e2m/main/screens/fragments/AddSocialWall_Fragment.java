/*
 * Composes and sends a social wall post. A picked gallery image is copied into the cache directory
 * and previewed, and that copy is the file post uploads. post scans the text for hashtags and
 * @mentions, wraps the text in a JSON blog record, and hands everything to Forum_Comment_AddTask,
 * going back when the task completes.
 */
package ws.e2m.main.screens.fragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.Forum_Comment_AddTask;
import ws.e2m.main.models.Attendee;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.AppPreferences;
import ws.e2m.main.util.UtilClass;

/**
 * Writes a social wall post: text whose #words are its hashtags and whose @First_Last words tag
 * attendees, and a photo picked from the gallery. Post sends it and goes back to the wall; the text
 * goes as the post's title line (Topic), where the wall makes its tags and mentions tappable.
 */
public class AddSocialWall_Fragment extends Fragment {
	MainHome_Activity activity;
	EditText et_post;
	ImageView iv_post_image;
	/**
	 * Copy of the picked image. It stays null until a copy succeeds and is reset to null if
	 * copying fails, so post never sends a partly written file.
	 */
	File file;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_social_wall, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText("Add Post");
		et_post = (EditText) view.findViewById(R.id.et_post);
		iv_post_image = (ImageView) view.findViewById(R.id.iv_post_image);
		view.findViewById(R.id.btn_add_photo).setOnClickListener(v -> {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, ImageTransform.SELECT_PHOTO);
		});
		view.findViewById(R.id.btn_post).setOnClickListener(v -> post());
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != ImageTransform.SELECT_PHOTO || data == null || data.getData() == null)
			return;
		// Named by the current time so that each pick gets its own file instead of overwriting the
		// last one.
		file = new File(activity.getCacheDir(), "post_" + System.currentTimeMillis() + ".jpeg");
		try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			// Copies in 8192-byte chunks until read reports no more data.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
			out.close();
			iv_post_image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			iv_post_image.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			file = null;
			e.printStackTrace();
		}
	}

	private void post() {
		String text = et_post.getText().toString().trim();
		// A post needs text or a photo, and either one alone is enough.
		if (text.isEmpty() && file == null) {
			Toast.makeText(activity, R.string.pls_enter_cmmnt, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!UtilClass.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.nonet, Toast.LENGTH_SHORT).show();
			return;
		}
		String eventID = activity.util.currentevents.eventID;
		ArrayList<String> hashTags = new ArrayList<String>(), mentionIDs = new ArrayList<String>();
		// The text is split on runs of whitespace. A word that the tagMatcher pattern matches
		// whole is a hashtag; otherwise a word starting with @ is a mention. For "@First_Last" the
		// underscores become spaces, "First Last" is looked up among the event's attendees, and
		// the first match's ID is kept. A bare "@" or an unknown name adds nothing.
		for (String word : text.split("\\s+"))
			if (UtilClass.tagMatcher.matcher(word).matches())
				hashTags.add(word);
			else if (word.startsWith("@") && word.length() > 1) {
				ArrayList<Attendee> found = activity.databaseHandler.getAttendeeByName(eventID, word.substring(1).replace("_", " "));
				if (found != null && !found.isEmpty())
					mentionIDs.add(found.get(0).attendeeID);
			}
		JSONObject blog = new JSONObject();
		try {
			blog.put("ID", "0");
			blog.put("ParentId", "0");
			blog.put("Topic", text);
			blog.put("OwnerId", activity.util.user.userID);
			// Stamped with the device's local time as year-month-day hours:minutes:seconds.
			blog.put("DateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Hashtags and mention IDs go comma-joined, so mentions with IDs 12 and 34 become "12,34",
		// and each is an empty string when there are none. The access token comes from stored
		// preferences.
		new Forum_Comment_AddTask(activity, file, activity.pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ACCESSTOKEN.name()), result -> {
			// Goes back only while still attached, because the upload can finish after the user
			// has left this screen.
			if (isAdded())
				activity.onBackPressed();
		}).execute(blog.toString(), "1", eventID, TextUtils.join(",", hashTags), TextUtils.join(",", mentionIDs));
	}
}
