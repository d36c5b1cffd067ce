/*
 * Applies one event's JSON media-wall batch to the photo and video galleries and to their taxonomy
 * layout entries. A call records LastModifiedDate under both PHOTO_GALLERY and VIDEO_GALLERY and
 * deletes the Deleted IDs from both gallery tables. It then sorts each Data object by MediaType
 * into photos or videos, and each Taxonomy object by TaxonomyType into photo or video layout
 * children. Writes follow a fixed order (videos, video layout children, photos, photo layout
 * children), each only when its list is non-empty. The four lists live on the instance and are
 * only appended to, so a second call also carries what earlier calls collected.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.PhotoG;
import ws.e2m.main.models.VideoG;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class GenericMediaWallParser {
    /**
     * These MediaType values pick the photo or the video mapper; entries with any other value, or
     * a blank one, are skipped.
     */
    private static final String MEDIA_TYPE_PHOTO = "1";
    private static final String MEDIA_TYPE_VIDEO = "2";
    /**
     * These TaxonomyType values mark photo and video taxonomy entries, which are stored with
     * layoutFor 31 and 35.
     */
    private static final String TXNM_TYPE_PHOTO = "24";
    private static final String TXNM_TYPE_VIDEO = "25";

    private String lastModifiedDate;
    private String deleted;

    /**
     * Created with the instance and never cleared in this class, so entries from every call on the
     * same instance pile up here.
     */
    private ArrayList<PhotoG> photoList = new ArrayList<PhotoG>();
    private ArrayList<LayoutChild> layoutphotoChildList = new ArrayList<LayoutChild>();
    private ArrayList<VideoG> videoList = new ArrayList<VideoG>();
    private ArrayList<LayoutChild> layoutVideoChildList = new ArrayList<LayoutChild>();


    public void doParseMediaWall(DataBaseHandler dataBaseHandler, JSONObject obj, String eventId) {
        String dataType = obj.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }

        // One timestamp from the batch is recorded for both galleries. It is skipped when blank or
        // when equal, ignoring case, to UtilClass.BLANK_DATE.
        lastModifiedDate = obj.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
            if (!lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
                dataBaseHandler.insertLastUpdateTime("PHOTO_GALLERY", lastModifiedDate, eventId,null);
            }
        }

        // The same test as above, applied to the same value, for the video gallery key.
        if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
            if (!lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
                dataBaseHandler.insertLastUpdateTime("VIDEO_GALLERY", lastModifiedDate, eventId,null);
            }
        }


        String deletedIds = obj.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deletedIds)) {
            deleted = UtilClass.removeCommaAtEnd(deletedIds);
            System.out.println("-----Deleted-----" + deleted);
            // Both deletes share args: each statement has EventID=? followed by the same IN list,
            // so one argument list in one order fits both. For Deleted "3,4", args holds eventId,
            // 3, 4.
            ArrayList<String> args = new ArrayList<String>();
            args.add(eventId);
            // The list is built once. Calling toSqlValueList a second time would append the IDs to
            // args again, and the arguments would then outnumber the ?s.
            String deletedList = toSqlValueList(deleted, args);
            String query = "DELETE FROM Photo_Gallery" +
                    " WHERE EventID=?" +
                    " AND ID" +
                    " IN (" + deletedList + ")";

            // Deleted names no media type, so each ID is removed from both the photo and the video
            // table.
            dataBaseHandler.ExecuteRequest(query, args);
            String query2 = "DELETE FROM Video_Gallery" +
                    " WHERE EventID=?" +
                    " AND ID" +
                    " IN (" + deletedList + ")";
            dataBaseHandler.ExecuteRequest(query2, args);
        }

        // Data may be an array or a single object. The else branch repeats the same MediaType
        // dispatch for one object.
        JSONArray dataArray = obj.optJSONArray("Data");
        JSONObject jsonObject;
        if (dataArray != null) {
            int dataSize = dataArray.length();
            for (int i = 0; i < dataSize; i++) {
                jsonObject = dataArray.optJSONObject(i);
                if (jsonObject != null) {
                    PhotoG photoGallery;
                    VideoG videoG;
                    // An entry without MediaType, or one that is not a JSON object, is skipped
                    // without error.
                    String type = jsonObject.optString("MediaType");
                    if (!UtilClass.isNullOrBlank(type)) {
                        if (type.equalsIgnoreCase(MEDIA_TYPE_PHOTO)) {
                            photoGallery = getPhotoG(jsonObject);
                            // The event ID comes from the argument and is set after mapping;
                            // getPhotoG and getVideoG read no event ID from JSON.
                            photoGallery.eventID = eventId;
                            photoList.add(photoGallery);
                        } else if (type.equalsIgnoreCase(MEDIA_TYPE_VIDEO)) {
                            videoG = getVideoG(jsonObject);
                            videoG.eventID = eventId;
                            videoList.add(videoG);
                        }
                    }
                }
            }
        } else {
            jsonObject = obj.optJSONObject("Data");
            if (jsonObject != null) {
                PhotoG photoGallery;
                VideoG videoG;
                String type = jsonObject.optString("MediaType");
                if (!UtilClass.isNullOrBlank(type)) {
                    if (type.equalsIgnoreCase(MEDIA_TYPE_PHOTO)) {
                        photoGallery = getPhotoG(jsonObject);
                        photoGallery.eventID = eventId;
                        photoList.add(photoGallery);
                    } else if (type.equalsIgnoreCase(MEDIA_TYPE_VIDEO)) {
                        videoG = getVideoG(jsonObject);
                        videoG.eventID = eventId;
                        videoList.add(videoG);
                    }
                }
            }
        }
        // dataArray is reused for Taxonomy, which follows the same array-or-single-object rule as
        // Data.
        dataArray = obj.optJSONArray("Taxonomy");
        if (dataArray != null) {
            int dataSize = dataArray.length();
            for (int i = 0; i < dataSize; i++) {
                jsonObject = dataArray.optJSONObject(i);
                if (jsonObject != null) {
                    LayoutChild layoutChild;
                    String type = jsonObject.optString("TaxonomyType");
                    if (!UtilClass.isNullOrBlank(type)) {
                        if (type.equalsIgnoreCase(TXNM_TYPE_PHOTO)) {
                            // The mapper stamps the child with eventId and its fixed layoutFor, so
                            // the caller sets nothing further.
                            layoutChild = getTaxnomyPhoto(jsonObject, eventId);
                            layoutphotoChildList.add(layoutChild);
                        } else if (type.equalsIgnoreCase(TXNM_TYPE_VIDEO)) {
                            layoutChild = getTaxnomyVideo(jsonObject, eventId);
                            layoutVideoChildList.add(layoutChild);
                        }
                    }
                }
            }
        } else {
            jsonObject = obj.optJSONObject("Taxonomy");
            if (jsonObject != null) {
                LayoutChild layoutChild;
                String type = jsonObject.optString("TaxonomyType");
                if (!UtilClass.isNullOrBlank(type)) {
                    if (type.equalsIgnoreCase(TXNM_TYPE_PHOTO)) {
                        layoutChild = getTaxnomyPhoto(jsonObject, eventId);
                        layoutphotoChildList.add(layoutChild);
                    } else if (type.equalsIgnoreCase(TXNM_TYPE_VIDEO)) {
                        layoutChild = getTaxnomyVideo(jsonObject, eventId);
                        layoutVideoChildList.add(layoutChild);
                    }
                }
            }
        }

        // Each write is skipped for an empty list, so a batch with only photos never touches the
        // video tables.
        if (videoList != null && !videoList.isEmpty()) {
            dataBaseHandler.insertorupdateVideo(videoList);
        }
        if (layoutVideoChildList != null && !layoutVideoChildList.isEmpty()) {
            // deleteLayoutChild is called with eventId and 35, the layoutFor that getTaxnomyVideo
            // sets, before the insert. When no video taxonomy entry arrived, neither call runs.
            dataBaseHandler.deleteLayoutChild(eventId, "35");
            dataBaseHandler.insertorupdateLayoutChild(layoutVideoChildList);
        }
        if (photoList != null && !photoList.isEmpty()) {
            dataBaseHandler.insertorupdatePhoto(photoList);
        }
        if (layoutphotoChildList != null && !layoutphotoChildList.isEmpty()) {
            // The same delete-then-insert pair for photo taxonomy, with layoutFor 31 to match
            // getTaxnomyPhoto.
            dataBaseHandler.deleteLayoutChild(eventId, "31");
            dataBaseHandler.insertorupdateLayoutChild(layoutphotoChildList);
        }
    }

    /**
     * Builds the body of an SQL IN list of ?s from comma-separated IDs, the IDs going to args.
     * Blank entries are dropped and one pair of matching outer quotes is stripped. Example:
     * "7,'a b',," gives ?,? with 7 and a b.
     */
    private static String toSqlValueList(String ids, ArrayList<String> args) {
        StringBuilder list = new StringBuilder();
        for (String part : ids.split(",")) {
            String value = part.trim();
            if (value.length() > 1 && ((value.startsWith("'") && value.endsWith("'"))
                    || (value.startsWith("\"") && value.endsWith("\"")))) {
                value = value.substring(1, value.length() - 1);
            }
            if (value.isEmpty()) {
                continue;
            }
            // A comma goes before every ? except the first, so input ending in a comma leaves no
            // trailing comma in the list.
            if (list.length() > 0) {
                list.append(',');
            }
            args.add(value);
            list.append('?');
        }
        return list.toString();
    }

    /**
     * Builds a layout child for a photo taxonomy entry: ID becomes key, Name becomes value and
     * IsPrivate is copied when non-blank. layoutFor is fixed at 31 to match the deleteLayoutChild
     * call in doParseMediaWall.
     */
    private LayoutChild getTaxnomyPhoto(JSONObject obj, String eventID) {
        LayoutChild layoutChild = new LayoutChild();
        layoutChild.eventID = eventID;
        layoutChild.layoutFor = "31";
        String id = obj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            layoutChild.key = id;
        }
        String name = obj.optString("Name");
        if (!UtilClass.isNullOrBlank(name)) {
            layoutChild.value = name;
        }

        String isPrivate = obj.optString("IsPrivate");
        if (!UtilClass.isNullOrBlank(isPrivate)) {
            layoutChild.isPrivate = isPrivate;
        }

        return layoutChild;
    }

    /**
     * The same mapping as getTaxnomyPhoto, except that layoutFor is 35.
     */
    private LayoutChild getTaxnomyVideo(JSONObject obj, String eventID) {
        LayoutChild layoutChild = new LayoutChild();
        layoutChild.eventID = eventID;
        layoutChild.layoutFor = "35";
        String id = obj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            layoutChild.key = id;
        }
        String name = obj.optString("Name");
        if (!UtilClass.isNullOrBlank(name)) {
            layoutChild.value = name;
        }

        String isPrivate = obj.optString("IsPrivate");
        if (!UtilClass.isNullOrBlank(isPrivate)) {
            layoutChild.isPrivate = isPrivate;
        }
        return layoutChild;
    }


    /**
     * Each field is set only when non-blank. getPhotoG repeats this mapping and adds two
     * photo-only fields.
     */
    private VideoG getVideoG(JSONObject obj) {
        VideoG media = new VideoG();
        String name = obj.optString("Name");
        if (!UtilClass.isNullOrBlank(name)) {
            media.caption = name;
        }
        name = obj.optString("Category");
        if (!UtilClass.isNullOrBlank(name)) {
            media.category = name;
        }
        name = obj.optString("FilePath");
        if (!UtilClass.isNullOrBlank(name)) {
            // A FilePath that does not start with http is treated as relative and gets
            // HttpManager.CMS_BASE and a slash in front: "media/v1.mp4" becomes CMS_BASE +
            // "/media/v1.mp4".
            if ((!name.startsWith("http")) && (!name.startsWith("https"))) {
                name = HttpManager.CMS_BASE + "/" + name;
            }
            media.filepath = name;
        }
        String id = obj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            media.ID = id;
        }

        String totalComment = obj.optString("TotalComment");
        if (!UtilClass.isNullOrBlank(totalComment)) {
            media.totalComment = totalComment;
        }

        String totalLike = obj.optString("TotalLike");
        if (!UtilClass.isNullOrBlank(totalLike)) {
            media.totalLike = totalLike;
        }

        String userID = obj.optString("UserID");
        if (!UtilClass.isNullOrBlank(userID)) {
            media.userID = userID;
            // Both the UserID and the whole LikedUsers string are passed to
            // UtilClass.setLinkedAttendeIds.
            UtilClass.setLinkedAttendeIds(userID);
        }

        String likedUsers = obj.optString("LikedUsers");
        if (!UtilClass.isNullOrBlank(likedUsers)) {
            media.likedUsers = likedUsers;
            UtilClass.setLinkedAttendeIds(likedUsers);
        }

        // LastModifiedDate is stored in PublishedDate, and PublishedDate is stored in createdDate.
        String lastModifiedDate = obj.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
            media.PublishedDate = lastModifiedDate;
        }

        String PublishedDate = obj.optString("PublishedDate");
        if (!UtilClass.isNullOrBlank(PublishedDate)) {
            media.createdDate = PublishedDate;
        }
        System.out.println("--VideoG------" + media.toString());
        return media;
    }

    private PhotoG getPhotoG(JSONObject obj) {
        PhotoG photo = new PhotoG();
        String name = obj.optString("Name");
        if (!UtilClass.isNullOrBlank(name)) {
            photo.caption = name;
        }
        name = obj.optString("Category");
        if (!UtilClass.isNullOrBlank(name)) {
            photo.category = name;
        }
        name = obj.optString("FilePath");
        if (!UtilClass.isNullOrBlank(name)) {
            // The same relative-path rule as in getVideoG.
            if ((!name.startsWith("http")) && (!name.startsWith("https"))) {
                name = HttpManager.CMS_BASE + "/" + name;
            }
            photo.filepath = name;
        }
        String id = obj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            photo.ID = id;
        }

        String totalComment = obj.optString("TotalComment");
        if (!UtilClass.isNullOrBlank(totalComment)) {
            photo.totalComment = totalComment;
        }

        String totalLike = obj.optString("TotalLike");
        if (!UtilClass.isNullOrBlank(totalLike)) {
            photo.totalLike = totalLike;
        }

        String userID = obj.optString("UserID");
        if (!UtilClass.isNullOrBlank(userID)) {
            photo.userID = userID;
            UtilClass.setLinkedAttendeIds(userID);
        }

        String likedUsers = obj.optString("LikedUsers");
        if (!UtilClass.isNullOrBlank(likedUsers)) {
            photo.likedUsers = likedUsers;
            UtilClass.setLinkedAttendeIds(likedUsers);
        }

        String lastModifiedDate = obj.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
            photo.PublishedDate = lastModifiedDate;
        }

        String PublishedDate = obj.optString("PublishedDate");
        if (!UtilClass.isNullOrBlank(PublishedDate)) {
            photo.createdDate = PublishedDate;
        }

        // IsProfileAvailable and AnonymousName are read only for photos; getVideoG sets neither.
        String isProfileAvailable = obj.optString("IsProfileAvailable");
        if (!UtilClass.isNullOrBlank(isProfileAvailable)) {
            photo.IsProfileAvailable = isProfileAvailable;
        }
        String anonymousName = obj.optString("AnonymousName");
        if (!UtilClass.isNullOrBlank(anonymousName)) {
            photo.AnonymousName = anonymousName;
        }
        return photo;
    }


}
