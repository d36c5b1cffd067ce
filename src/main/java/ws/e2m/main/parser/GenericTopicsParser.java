/*
 * Applies a forum sync payload for an event: it records the payload's last-modified time under the
 * FORUM key, deletes the listed topics, then maps each Data item to a Forum and inserts it row by
 * row through insertForum. Data may be an array, walked in batches, or a single object. getTopic
 * does the field mapping and also passes the user IDs it finds in likes, mentions and ownership to
 * UtilClass.setLinkedAttendeIds.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Forum;
import ws.e2m.main.util.UtilClass;

public class GenericTopicsParser {


	private String deleted, lastModifiedDate;
	public ArrayList<Forum> topicList;

	public void doParseTopic(DataBaseHandler dataBaseHandler, JSONObject object, String eventID) {
		String dataType = object.optString("DataType");
		if (!UtilClass.isNullOrBlank(dataType)) {
			System.out.println(dataType);
		}
		lastModifiedDate = object.optString("LastModifiedDate");

		// Skipped when blank or equal to BLANK_DATE, so the stored FORUM time only advances on a
		// real date.
		if (!UtilClass.isNullOrBlank(lastModifiedDate) && !lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
			dataBaseHandler.insertLastUpdateTime("FORUM", lastModifiedDate, eventID, null);
		}

		deleted = object.optString("Deleted");
		if (!UtilClass.isNullOrBlank(deleted)) {
			deleted = UtilClass.removeCommaAtEnd(deleted);
			System.out.println("-----Deleted-----" + deleted);
			// deleted instance ids are comma separated
			ArrayList<String> args = new ArrayList<String>();
			args.add(eventID);
			// The delete is limited to rows whose ParentID is '0'; eventID is bound first and each
			// listed ID after it, so "5,6" for event 2 binds 2, 5, 6.
			dataBaseHandler.ExecuteRequest("DELETE FROM Forum WHERE ParentID='0' AND EventID=? AND "
					+ " ForumID IN (" + toSqlInList(deleted, args) + ")", args);
		}

		JSONArray array = object.optJSONArray("Data");
		if (array != null) {
			int totalSize = array.length();
			topicList = new ArrayList<Forum>();
			for (int i = 0; i < totalSize; i++) {
				JSONObject d = array.optJSONObject(i);
				if (d != null) {
					Forum topic = getTopic(d);
					topic.eventID = eventID;
					topicList.add(topic);
					// The flush checks sit inside the non-null branch, so when the last element is
					// not an object the last-index write never fires; once the list grows past
					// DATA_BLOCK_SIZE each topic is still inserted on its own, so batching bounds
					// the list size, not the number of writes.
					if (topicList.size() > UtilClass.DATA_BLOCK_SIZE) {
						for (Forum futopic : topicList) {
							dataBaseHandler.insertForum(futopic);
						}
						topicList.clear();

					} else if (i == totalSize - 1) {
						for (Forum futopic : topicList) {
							dataBaseHandler.insertForum(futopic);
						}
						topicList.clear();
					}
				}

			}
			// Usually empty by now; it writes items left over when the final array element was
			// skipped as a non-object.
			for (Forum futopic : topicList) {
				dataBaseHandler.insertForum(futopic);
			}
			topicList.clear();

		} else {
			// if no array object find for object , probably it is now an
			// object
			JSONObject dataObject = object.optJSONObject("Data");
			if (dataObject != null) {
				topicList = new ArrayList<Forum>(1);
				Forum topic = getTopic(dataObject);
				topic.eventID = eventID;
				topicList.add(topic);
				for (Forum futopic : topicList) {
					dataBaseHandler.insertForum(futopic);
				}
				topicList.clear();
			}
		}

	}

	/**
	 * Splits on commas, trims each ID and adds it to args behind a ?, so "5,6" becomes ?,? with 5
	 * and 6.
	 */
	private static String toSqlInList(String ids, ArrayList<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			args.add(id.trim());
			sb.append('?');
		}
		return sb.toString();
	}

	private Forum getTopic(JSONObject d) {
		// Every field is set only when non-blank, so absent keys keep the Forum defaults.
		Forum topic = new Forum();

		String instanceid = d.optString("ID");
		if (!UtilClass.isNullOrBlank(instanceid)) {
			topic.forumID = instanceid;
		}

		String forumType = d.optString("Comment");
		if (!UtilClass.isNullOrBlank(forumType)) {
			topic.comment = forumType;
		}


		String totalComment = d.optString("TotalComment");
		if (!UtilClass.isNullOrBlank(totalComment)) {
			topic.commentCount = totalComment;
		}
		String comment = d.optString("Comment");
		if (!UtilClass.isNullOrBlank(comment)) {
			topic.comment = comment;
		}
		String totalLike = d.optString("TotalLike");
		if (!UtilClass.isNullOrBlank(totalLike)) {
			topic.likes = totalLike;
		}
		// LikedUsers, Mentions and UserID are stored as given, and each is also passed to
		// setLinkedAttendeIds.
		String likeBy = d.optString("LikedUsers");
		if (!UtilClass.isNullOrBlank(likeBy)) {
			topic.likeBy = likeBy;
			UtilClass.setLinkedAttendeIds(likeBy);
		}

		String mentionBy = d.optString("Mentions");
		if (!UtilClass.isNullOrBlank(mentionBy)) {
			topic.mentionBy = mentionBy;
			UtilClass.setLinkedAttendeIds(mentionBy);
		}

		// The item's own LastModifiedDate becomes dateTime, separate from the payload-level date
		// recorded above, while PostedDate becomes CreatedDate.
		String date = d.optString("LastModifiedDate");
		if (!UtilClass.isNullOrBlank(date)) {
			topic.dateTime = date;
		}

		String description = d.optString("Description");
		if (!UtilClass.isNullOrBlank(description)) {
			// A description not starting with http is treated as a path under CMS_BASE, the same
			// rule used for sponsor logos, so "files/x.pdf" becomes CMS_BASE + "/files/x.pdf".
			if(description.startsWith("http") || description.startsWith("https")) {
				topic.description = description;
			}else {
				topic.description = ws.e2m.main.networkhandler.HttpManager.CMS_BASE + "/" + description;
			}

		}



		String name = d.optString("Owner");
		if (!UtilClass.isNullOrBlank(name)) {
			topic.ownerName = name;
		}

		String ownerId = d.optString("UserID");
		if (!UtilClass.isNullOrBlank(ownerId)) {
			topic.ownerID = ownerId;
			UtilClass.setLinkedAttendeIds(ownerId);
		}

		String ImagePath = d.optString("OwnerImagePath");
		if (!UtilClass.isNullOrBlank(ImagePath)) {
			topic.ownerImagePath = ImagePath;

		}
		String ownerType = d.optString("OwnerType");
		if (!UtilClass.isNullOrBlank(ownerType)) {
			topic.ownerType = ownerType;
		}
		// Name holds the topic title, stored in the topic field rather than in ownerName, which
		// comes from Owner.
		String topicName = d.optString("Name");
		if (!UtilClass.isNullOrBlank(topicName)) {
			topic.topic = topicName;
		}

		String parentId = d.optString("ParentID");
		if (!UtilClass.isNullOrBlank(parentId)) {
			topic.parentID = parentId;
		}

		String postedDate = d.optString("PostedDate");
		if (!UtilClass.isNullOrBlank(postedDate)) {
			topic.CreatedDate = postedDate;
		}
		String thumbHeight = d.optString("ThumbHeight");
		if (!UtilClass.isNullOrBlank(thumbHeight)) {
			topic.thumbHeight = thumbHeight;
		}
		String thumbWidth = d.optString("ThumbWidth");
		if (!UtilClass.isNullOrBlank(thumbWidth)) {
			topic.thumbWidth = thumbWidth;
		}
		String IsProfileAvailable = d.optString("IsProfileAvailable");
		if (!UtilClass.isNullOrBlank(IsProfileAvailable)) {
			topic.IsProfileAvailable = IsProfileAvailable;
		}
		String AnonymousName = d.optString("AnonymousName");
		if (!UtilClass.isNullOrBlank(AnonymousName)) {
			topic.AnonymousName = AnonymousName;
		}

		return topic;
	}
}
