/*
 * Syncs an event's entity option records from a JSON block and writes them with
 * insertorupdateEntityOptions. It records the OPTN update time, deletes the listed ids, and maps
 * Data into EntityOptions. While mapping, each option's ImageURI is changed to a local file path.
 * The image is downloaded from the CMS base URL only when it is not already in the directory that
 * setSessionIconsDirPath returns. Options with certain codes also fetch a second _Deselect image
 * into ImageURI2. doParse sets the eventID field first because getEntityOptions reads it to choose
 * that directory.
 */
package ws.e2m.main.parser;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class GenericreadEntityOptionsParser {
    public ArrayList<EntityOptions> entityList;

    public String lastModifiedDate;
    public String deleted;
    /**
     * Set by doParse before any mapping. getEntityOptions uses it to build the download directory,
     * so that method depends on doParse having set it first.
     */
    private String eventID;

    public void doParse(DataBaseHandler dbHandler, JSONObject jsonObject, String eventID) {
        String DataType = jsonObject.optString("DataType");
        this.eventID = eventID;
        if (!UtilClass.isNullOrBlank(DataType)) {
            System.out.println(DataType);
        }
        lastModifiedDate = jsonObject.optString("LastModifiedDate");
        // Recorded under OPTN only when present and different, ignoring case, from
        // UtilClass.BLANK_DATE.
        if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
            if (!lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE))
                dbHandler.insertLastUpdateTime("OPTN", lastModifiedDate, eventID, null);
        }
        String Deleted = jsonObject.optString("Deleted");
        if (!UtilClass.isNullOrBlank(Deleted)) {
            deleted = UtilClass.removeCommaAtEnd(Deleted);
            System.out.println("-----Deleted-----" + deleted);
            // Checked again after removeCommaAtEnd, so a Deleted value that becomes blank after
            // that call issues no DELETE.
            if (!UtilClass.isNullOrBlank(deleted)) {
                ArrayList<String> args = new ArrayList<String>();
                args.add(eventID);
                String deletequery = "DELETE FROM EntityOptions WHERE EventID=? AND ID IN (" + toSqlInList(deleted, args) + ")";
                dbHandler.ExecuteRequest(deletequery, args);
            }
        }
        // Any exception while mapping, including one from an image download, stops the loop. The
        // options added before it stay in entityList and are still written below.
        try {
            JSONArray DataArray = jsonObject.optJSONArray("Data");
            if (DataArray != null) {
                int length = DataArray.length();
                entityList = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    JSONObject generalObject = DataArray.optJSONObject(i);
                    if (generalObject != null) {
                        EntityOptions entityOption = getEntityOptions(generalObject);
                        // The event id comes only from the caller, because getEntityOptions reads
                        // none from the JSON.
                        entityOption.eventID = eventID;
                        entityList.add(entityOption);
                    }
                }
                System.out.println("entityList size== " + entityList.size());
            } else {
                JSONObject generalObject = jsonObject.optJSONObject("Data");
                if (generalObject != null) {
                    entityList = new ArrayList<>(1);
                    EntityOptions entityOption = getEntityOptions(generalObject);
                    entityOption.eventID = eventID;
                    entityList.add(entityOption);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entityList != null && !entityList.isEmpty()) {
            dbHandler.insertorupdateEntityOptions(entityList);
        }
    }

    /**
     * Builds the parameterised IN list: each trimmed, unquoted, non-empty id adds one ? and one
     * args entry after the eventID already there. Example: x,,"y" gives ?,? and args gains x and
     * y.
     */
    private static String toSqlInList(String csv, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String item : csv.split(",")) {
            String id = item.trim();
            if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'")) || (id.startsWith("\"") && id.endsWith("\""))))
                id = id.substring(1, id.length() - 1);
            if (id.isEmpty())
                continue;
            if (sb.length() > 0)
                sb.append(',');
            args.add(id);
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Copies each non-blank field, then resolves the icon. ImageURI is appended to
     * HttpManager.CMS_BASE after a slash, so it is treated as a path relative to that base.
     */
    private EntityOptions getEntityOptions(JSONObject jsonobjcect) {
        EntityOptions entityoption = new EntityOptions();
        String id = jsonobjcect.optString("ID");
        if (!UtilClass.isNullOrBlank(id))
            entityoption.ID = id;

        String Name = jsonobjcect.optString("Name");
        if (!UtilClass.isNullOrBlank(Name))
            entityoption.Name = Name;

        String ParentID = jsonobjcect.optString("ParentID");
        if (!UtilClass.isNullOrBlank(ParentID))
            entityoption.ParentID = ParentID;

        String Description = jsonobjcect.optString("Description");
        if (!UtilClass.isNullOrBlank(Description))
            entityoption.Description = Description;

        String DisplayOrder = jsonobjcect.optString("DisplayOrder");
        if (!UtilClass.isNullOrBlank(DisplayOrder))
            entityoption.DisplayOrder = DisplayOrder;

        String EntityType = jsonobjcect.optString("EntityType");
        if (!UtilClass.isNullOrBlank(EntityType))
            entityoption.EntityType = EntityType;

        String ImageURI = jsonobjcect.optString("ImageURI");
        if (!UtilClass.isNullOrBlank(ImageURI))
            entityoption.ImageURI = ImageURI;

        String IsActive = jsonobjcect.optString("IsActive");
        if (!UtilClass.isNullOrBlank(IsActive))
            entityoption.IsActive = IsActive;

        String OptionCode = jsonobjcect.optString("OptionCode");
        if (!UtilClass.isNullOrBlank(OptionCode))
            entityoption.OptionCode = OptionCode;

        String OptionType = jsonobjcect.optString("OptionType");
        if (!UtilClass.isNullOrBlank(OptionType))
            entityoption.OptionType = OptionType;

        String NameOff = jsonobjcect.optString("NameOff");
        if (!UtilClass.isNullOrBlank(NameOff))
            entityoption.NameOff = NameOff;
        if (!UtilClass.isNullOrBlank(entityoption.ImageURI)) {
            // The local name is the text after the last slash. For example, icons/opt/star.png
            // gives star.png, and a value with no slash is used whole.
            String fileName = entityoption.ImageURI.substring(entityoption.ImageURI.lastIndexOf('/') + 1);
            // imageUrl keeps the original relative path, because ImageURI is replaced by a local
            // path below while the deselect URL must be built from the original.
            String imageUrl = entityoption.ImageURI;
            UtilClass utilClass = UtilClass.getInstance();
            String downloadDir = utilClass.setSessionIconsDirPath(eventID);
            File file = new File(downloadDir, fileName);
            // An existing file is reused without a request. Otherwise ImageURI takes whatever
            // downloadFromUrl returns for CMS_BASE/imageUrl.
            if (!file.exists()) {
                entityoption.ImageURI =new HttpManager().downloadFromUrl(HttpManager.CMS_BASE + "/" + imageUrl, downloadDir, fileName.trim());
            } else {
                entityoption.ImageURI = file.getAbsolutePath();
            }
            // These option codes also use a "_Deselect" variant of the icon
            if ("1".equalsIgnoreCase(entityoption.OptionCode) ||
                    "8".equalsIgnoreCase(entityoption.OptionCode) ||
                    "9".equalsIgnoreCase(entityoption.OptionCode) ||
                    "10".equalsIgnoreCase(entityoption.OptionCode) ||
                    "11".equalsIgnoreCase(entityoption.OptionCode)) {
                // Example: star.png becomes star_Deselect.png, and icons/opt/star.png becomes
                // icons/opt/star_Deselect.png. A file name with no dot gets no deselect image.
                int dotindex = fileName.lastIndexOf(".");
                String deselectedFile = null;
                String fileUrlIndex2 = null;
                if (dotindex > -1) {
                    deselectedFile = fileName.substring(0, dotindex) + "_Deselect" + fileName.substring(dotindex);
                }
                if (deselectedFile != null) {
                    File deselectfile = new File(downloadDir, deselectedFile);
                    // Like the main icon, the deselect image is downloaded only when it is not
                    // already in downloadDir. ImageURI2 stays unset for all other option codes.
                    if (!deselectfile.exists()) {
                        int dot2index = imageUrl.lastIndexOf(".");
                        if (dot2index > -1) {
                            fileUrlIndex2 = imageUrl.substring(0, dot2index) + "_Deselect" + imageUrl.substring(dot2index);
                        }
                        if (fileUrlIndex2 != null) {
                            entityoption.ImageURI2 = new HttpManager().downloadFromUrl(HttpManager.CMS_BASE + "/" + fileUrlIndex2, downloadDir, deselectedFile.trim());
                        }
                    } else {
                        entityoption.ImageURI2 = deselectfile.getAbsolutePath();
                    }
                }
            }
        }
        return entityoption;
    }

}
