/*
 * Reads all posts of the current event from the database, keeps those whose topic or comment holds
 * the tag as a standalone word, and shows them with the social wall adapter using the attendee
 * name display setting; the empty note shows when nothing matches.
 */
package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import ws.e2m.main.R;
import ws.e2m.main.adapters.SocialWallAdapter;
import ws.e2m.main.models.Forum;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/** The social wall posts that carry the hashtag "HASHTAG" in their title line or text, newest first. */
public class ForumTagSearch_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_list, container, false);
		MainHome_Activity activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		String hashTag = getArguments().getString("HASHTAG");
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(hashTag);
		String eventID = activity.util.currentevents.eventID;
		// Pattern.quote makes every character of the tag literal; the tag must start the text or
		// follow whitespace, and end the text or be followed by a non-word character, case
		// ignored. For "#java", "Learn #Java!" matches but "#javascript" and "x#java" do not.
		Pattern tag = Pattern.compile("(^|\\s)" + Pattern.quote(hashTag) + "(\\W|$)", Pattern.CASE_INSENSITIVE);
		ArrayList<Forum> posts = new ArrayList<Forum>();
		for (Forum forum : activity.databaseHandler.getAllForum(eventID, "0", false))
			if (tag.matcher(forum.topic + " " + forum.comment).find())
				posts.add(forum);
		String nameFormat = activity.databaseHandler.getSettingValuebyName("Settings_SortingGrouping_Attendees_NameDisplayFormat", eventID);
		((ListView) view.findViewById(R.id.lv_items)).setAdapter(new SocialWallAdapter(activity, android.R.layout.simple_list_item_1, posts, nameFormat));
		TextView empty = (TextView) view.findViewById(R.id.tv_list_empty);
		empty.setText(R.string.no_record);
		empty.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
		return view;
	}
}
