// Stand-in for the event platform's web service: social wall posts, comments and likes, photo and video wall media.
package e2mbackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static e2mbackend.Call.*;

/**
 * Posts are "Topics" rows (ParentID "0"), their comments "Comments" rows; photos and videos are
 * "Mediawall" rows (MediaType 1 or 2) with "MediawallComments". The app reads them back through the
 * event data (InitialData2/IncrementalData2), so every change here is a stored row.
 */
class Social {
	static void register() {
		String s = "/E2MService.svc/";
		Backend.ROUTES.put("/Forum.ashx", Social::forum);
		Backend.ROUTES.put(s + "Blog", Social::blog);
		Backend.ROUTES.put(s + "LikeSocialwall", Social::likePost);
		Backend.ROUTES.put("/api/E2MEventData/SocialWallDataByEventID", Social::page);
		Backend.ROUTES.put("/FileUploader.ashx", Social::upload);
		Backend.ROUTES.put(s + "MediawallForPhoto", Social::media);
		for (String t : new String[] { "Photo", "Video" }) {
			Backend.ROUTES.put(s + "LikeMediawallFor" + t, Social::likeMedia);
			Backend.ROUTES.put(s + "CommentMediawallFor" + t, Social::commentMedia);
			Backend.ROUTES.put(s + "MediawallCommentsFor" + t, Social::mediaComments);
		}
	}

	/** The request key, which the reply's fields are under (told by the ResponseID header). */
	static String key(Call c) {
		return c.key == null ? Login.K : c.key;
	}

	static String name(Call c, String userID) {
		JSONObject u = Login.user(c, userID);
		return u == null ? "" : (u.optString("FirstName") + " " + u.optString("LastName")).trim();
	}

	/** Adds (ID "0"), edits or deletes (isDeleted "1") a post or comment: blogJson {ID, ParentId, Topic (a post's title line) or Comment (a comment's text), OwnerId, DateTime}. */
	static JSONObject write(Call c, JSONObject blog, boolean topic, String eventID, String hashTags, String mentions, JSONObject file) {
		String table = topic ? "Topics" : "Comments", id = blog.optString("ID", "0"), owner = blog.optString("OwnerId");
		String text = blog.optString(topic ? "Topic" : "Comment").trim();
		JSONObject old = id.equals("0") ? null : find(c.store, table, eventID, id);
		if ("1".equals(c.get("isDeleted")) && old != null) {
			c.store.delete(table, old);
			return old;
		}
		if (Login.user(c, owner) == null || (text.isEmpty() && file == null) || c.store.find("Events", "ID", eventID) == null)
			return null;
		JSONObject parent = topic ? null : find(c.store, "Topics", eventID, blog.optString("ParentId"));
		if (!topic && parent == null)
			return null;
		JSONObject row = old != null ? old : obj("ID", c.store.nextId("Topics", "Comments"), "EventID", eventID, "ParentID",
				topic ? "0" : parent.optString("ID"), "UserID", owner, "Owner", name(c, owner), "OwnerType", "1", "PostedDate",
				blog.optString("DateTime", now()), "TotalLike", "0", "LikedUsers", "", "TotalComment", "0");
		put(put(put(row, "Name", text), "Mentions", mentions), "LastModifiedDate", now());
		if (file != null)
			put(row, "Description", saveFile(c, file));
		for (String tag : hashTags.split(","))
			if (!tag.trim().isEmpty() && c.store.find("HashTags", "Name", tag.trim()) == null)
				c.store.put("HashTags", obj("ID", c.store.nextId("HashTags"), "EventID", eventID, "Name", tag.trim()));
		c.store.put(table, row);
		if (parent != null && old == null)
			c.store.put("Topics", put(parent, "TotalComment", String.valueOf(c.store.rows("Comments", "ParentID", parent.optString("ID")).size())));
		return row;
	}

	static JSONObject find(Store store, String table, String eventID, String id) {
		for (JSONObject r : store.rows(table, "ID", id))
			if (r.optString("EventID").equals(eventID))
				return r;
		return null;
	}

	/** Keeps an uploaded file on the stand-in's file host; gives its URL. */
	static String saveFile(Call c, JSONObject file) {
		String path = "uploads/" + c.store.nextId("Files") + "-" + file.optString("FileName").replaceAll("[^A-Za-z0-9._-]", "_");
		c.store.put("Files", obj("ID", c.store.nextId("Files"), "Path", path, "Data", file.optString("Data")));
		return "http://" + c.host() + "/" + path;
	}

	/** Multipart post from the add-post screen; the reply is under "Default", with the new post as a Topics section. */
	static JSONObject forum(Call c) throws Exception {
		boolean topic = !"0".equals(c.get("isTopic"));
		JSONObject row = write(c, new JSONObject(c.body.optString("blogJson", "{}")), topic, c.get("eventID"), c.get("hashTag"),
				c.get("mentionIDs"), c.body.optJSONObject("uploadedFile"));
		if (row == null)
			return encObj(Login.K, "Message", "The post could not be saved.");
		JSONObject r = encObj(Login.K, "StatusCode", "1", "Message", "Your post has been shared.", "InstanceID", row.optString("ID"));
		return put(r, topic ? "Topic" : "Comments", Events.section(topic ? "Topics" : "Comments", Arrays.asList(row)));
	}

	/** A comment (isTopic "0") or post sent as JSON; the reply is under the request key. */
	static JSONObject blog(Call c) throws Exception {
		c.replyKey(key(c));
		boolean topic = !"0".equals(c.get("isTopic"));
		JSONObject row = write(c, new JSONObject(c.body.optString("blogJson", "{}")), topic, c.get("eventID"), c.get("hashTag"),
				c.get("mentionIDs"), null);
		if (row == null)
			return encObj(key(c), "Message", "The comment could not be saved.");
		return put(encObj(key(c), "StatusCode", "1", "Message", "Your comment has been posted.", "NewID", row.optString("ID")),
				topic ? "Topic" : "Comments", Events.section(topic ? "Topics" : "Comments", Arrays.asList(row)));
	}

	/** Adds the user to LikedUsers, or takes the user out when already there. */
	static JSONObject toggle(Store store, String table, JSONObject row, String userID, String like) {
		List<String> ids = new ArrayList<String>();
		for (String id : row.optString("LikedUsers").split(","))
			if (!id.trim().isEmpty() && !id.trim().equals(userID))
				ids.add(id.trim());
		boolean liked = row.optString("LikedUsers").matches("(.*,)?\\s*" + userID + "\\s*(,.*)?");
		if (like == null ? !liked : like.equals("1"))
			ids.add(userID);
		put(row, "LikedUsers", String.join(",", ids));
		put(put(row, "TotalLike", String.valueOf(ids.size())), "LastModifiedDate", now());
		return store.put(table, row);
	}

	static JSONObject likePost(Call c) {
		String id = c.get("socialwallID"), userID = c.get("userID"), eventID = c.header("Location");
		JSONObject row = find(c.store, "Topics", eventID, id);
		String table = row == null ? "Comments" : "Topics";
		row = row == null ? find(c.store, "Comments", eventID, id) : row;
		if (row == null || Login.user(c, userID) == null)
			return obj("ResultSet", encObj(Login.K, "StatusCode", "0", "Message", "This post is no longer available."));
		toggle(c.store, table, row, userID, null);
		return obj("ResultSet", encObj(Login.K, "StatusCode", "1", "Message", "", "LikedUser", row.optString("LikedUsers"),
				"TotalCount", row.optString("TotalLike")));
	}

	/** A page of the event's posts (newest first, or by likes for sorttype 2) with their comments. */
	static JSONObject page(Call c) {
		String eventID = c.get("eventID");
		List<JSONObject> posts = c.store.changed("Topics", eventID, c.since());
		final boolean popular = "2".equals(c.get("sorttype"));
		posts.sort((x, y) -> popular && x.optInt("TotalLike") != y.optInt("TotalLike") ? y.optInt("TotalLike") - x.optInt("TotalLike")
				: y.optString("PostedDate").compareTo(x.optString("PostedDate")));
		int size = Math.max(1, c.num("pagesize") == 0 ? 20 : c.num("pagesize")), index = Math.max(0, c.num("pageindex"));
		int pages = (posts.size() + size - 1) / size;
		List<JSONObject> slice = posts.subList(Math.min(posts.size(), index * size), Math.min(posts.size(), (index + 1) * size));
		List<JSONObject> comments = new ArrayList<JSONObject>();
		for (JSONObject p : slice)
			for (JSONObject r : c.store.rows("Comments", "ParentID", p.optString("ID")))
				if (r.optString("EventID").equals(eventID))
					comments.add(r);
		return obj("RecordCount", String.valueOf(posts.size()), "TotalPage", String.valueOf(pages), "CurrentPage", String.valueOf(index),
				"NextPage", String.valueOf(index + 1 < pages ? index + 1 : 0), "RevisionNo", String.valueOf(c.store.revision()),
				"Topics", Events.section("Topics", slice), "Comments", Events.section("Comments", comments));
	}

	static JSONObject addMedia(Call c, String eventID, String userID, String type, String url, String category, String caption) {
		return c.store.put("Mediawall", obj("ID", c.store.nextId("Mediawall"), "EventID", eventID, "MediaType", type, "Name", caption,
				"Category", category, "FilePath", url, "UserID", userID, "TotalLike", "0", "LikedUsers", "", "TotalComment", "0",
				"PublishedDate", now(), "LastModifiedDate", now()));
	}

	/** A photo from the crop screen (multipart); the reply's fields are under the request key, named by PublicKey. */
	static JSONObject upload(Call c) {
		JSONObject file = c.body.optJSONObject("uploadedFile");
		String eventID = c.get("eventID"), userID = c.body.optString("userID");
		if (c.key == null || file == null || file.optInt("Size") == 0 || Login.user(c, userID) == null)
			return obj("PublicKey", enc(Login.K, "default"), "StatusCode", enc("0", Login.K), "Message", enc("The photo could not be uploaded.", Login.K));
		addMedia(c, eventID, userID, "1".equals(c.body.optString("fileType")) ? "1" : "2", saveFile(c, file), c.body.optString("catID"),
				c.body.optString("caption"));
		return obj("PublicKey", enc(c.key, "default"), "StatusCode", enc("1", c.key), "Message", enc("Your photo has been uploaded.", c.key));
	}

	/** With fileURL: adds the uploaded media; else the photos of the event (parentID) changed after attr2, under "Default". */
	static JSONObject media(Call c) {
		if (!c.get("fileURL").isEmpty()) {
			if (Login.user(c, c.get("userID")) == null)
				return obj("ResultSet", obj("StatusCode", "0", "Message", "Unknown user."));
			addMedia(c, c.get("eventID"), c.get("userID"), c.get("mediaType"), c.get("fileURL"), c.get("categoryID"), c.get("caption"));
			return obj("ResultSet", obj("StatusCode", "1", "Message", "Your file has been shared."));
		}
		String eventID = c.get("parentID");
		JSONArray set = new JSONArray();
		StringBuilder deleted = new StringBuilder();
		for (JSONObject m : c.store.changed("Mediawall", eventID, c.num("attr2")))
			if (m.optBoolean("_deleted"))
				deleted.append(deleted.length() > 0 ? "," : "").append(m.optString("ID"));
			else if ("1".equals(m.optString("MediaType")))
				set.put(encObj(Login.K, "ID", m.optString("ID"), "Caption", m.optString("Name"), "Category", m.optString("Category"),
						"UrlPath", m.optString("FilePath"), "TotalComment", m.optString("TotalComment"), "TotalLike",
						m.optString("TotalLike"), "UserId", m.optString("UserID"), "LikedUsers", m.optString("LikedUsers"),
						"PublishedDate", m.optString("PublishedDate")));
		JSONObject ps = encObj(Login.K, "StatusCode", "1", "Message", "", "Deleted", deleted.toString(), "LastModifiedDate",
				String.valueOf(c.store.revision()));
		return obj("PhotoSet", put(ps, "InstanceSet", set));
	}

	static JSONObject mediaRow(Call c) {
		JSONObject m = c.store.find("Mediawall", "ID", c.get("mediaID"));
		return m == null || Login.user(c, c.get("userID")) == null && !c.get("userID").isEmpty() ? null : m;
	}

	static JSONObject likeMedia(Call c) {
		c.replyKey(key(c));
		JSONObject m = mediaRow(c);
		if (m == null || c.get("userID").isEmpty())
			return obj("ResultSet", encObj(key(c), "StatusCode", "0", "Message", "This item is no longer available."));
		toggle(c.store, "Mediawall", m, c.get("userID"), c.get("isLike"));
		return obj("ResultSet", encObj(key(c), "StatusCode", "1", "Message", "", "LikedUser", m.optString("LikedUsers"), "TotalCount",
				m.optString("TotalLike")));
	}

	static JSONObject commentMedia(Call c) {
		c.replyKey(key(c));
		JSONObject m = mediaRow(c);
		String text = c.get("comment");
		if (m == null || c.get("userID").isEmpty() || text.isEmpty())
			return obj("ResultSet", encObj(key(c), "StatusCode", "0", "Message", m == null ? "This item is no longer available." : "Please enter a comment."));
		c.store.put("MediawallComments", obj("ID", c.store.nextId("MediawallComments"), "EventID", m.optString("EventID"), "ParentID",
				m.optString("ID"), "UserID", c.get("userID"), "Name", text, "LastModifiedDate", now()));
		put(m, "TotalComment", String.valueOf(c.store.rows("MediawallComments", "ParentID", m.optString("ID")).size()));
		c.store.put("Mediawall", put(m, "LastModifiedDate", now()));
		return obj("ResultSet", encObj(key(c), "StatusCode", "1", "Message", "Your comment has been posted.", "Photoid", m.optString("ID"),
				"LikedUser", m.optString("LikedUsers"), "TotalCount", m.optString("TotalComment")));
	}

	/** The comments of one media item. */
	static JSONObject mediaComments(Call c) {
		c.replyKey(key(c));
		JSONArray set = new JSONArray();
		for (JSONObject r : c.store.rows("MediawallComments", "ParentID", c.get("mediaID")))
			set.put(encObj(key(c), "CommentID", r.optString("ID"), "Comment", r.optString("Name"), "CreatedDate",
					r.optString("LastModifiedDate"), "MediaID", r.optString("ParentID"), "UserID", r.optString("UserID")));
		return obj("CommentSet", put(encObj(key(c), "StatusCode", "1", "Message", "", "LastModifiedDate", now()), "InstanceSet", set));
	}
}
