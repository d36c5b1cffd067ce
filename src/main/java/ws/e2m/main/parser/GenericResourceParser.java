/*
 * Syncs the resources of an event, and their taxonomy list, from one payload. doParseResource
 * records the payload's LastModifiedDate under "RESOURCES" and deletes the IDs in "Deleted". For
 * each "Data" item it deletes that resource's stored rows and queues one Resource per taxonomy, or
 * a single one when the item has none, before one insertorupdateResource call. "Taxonomy" entries
 * become LayoutChild rows that replace the event's stored ones. getResource maps one JSON object
 * to a Resource and resolves relative URLs against HttpManager.CMS_BASE, and DownloadFilesTask
 * walks a list of resources on a background thread and saves files that are not videos.
 */
package ws.e2m.main.parser;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Resource;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class GenericResourceParser {
    private String deleted;
    private String lastModifiedDate;
    private ArrayList<Resource> resourceList;
    private ArrayList<LayoutChild> layoutChildList;

    /**
     * Within each item, the old rows are deleted before the new copies are queued, so stale
     * taxonomy rows for a resource present in "Data" are gone before its current set is inserted.
     */
    public void doParseResource(DataBaseHandler dHandler, JSONObject jsObj, String eventID) {
        JSONObject item;
        int i, counter;
        Resource resource = null;
        JSONArray dataArray;
        JSONArray taxonomyAraay;

        String dataType = jsObj.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }


        lastModifiedDate = jsObj.optString("LastModifiedDate");

        // The timestamp is stored only when it is non-blank and differs, ignoring case, from
        // UtilClass.BLANK_DATE.
        if (!UtilClass.isNullOrBlank(lastModifiedDate)) {
            if(!lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)){
               dHandler.insertLastUpdateTime("RESOURCES", lastModifiedDate, eventID,null);
            }
        }
        String deletedIds = jsObj.optString("Deleted");
        if (!UtilClass.isNullOrBlank(deletedIds)) {
            deleted = UtilClass.removeCommaAtEnd(deletedIds);

            System.out.println("-----Deleted-----" + deleted);


            ArrayList<String> args = new ArrayList<String>();
            args.add(eventID);
            // The column matched here is ResourceID, the same one that getResource fills from the
            // item's "ID".
            String dQuery = "DELETE FROM Resource WHERE EventID=? AND ResourceID IN (" + toSqlList(deleted, args) + ")";
            dHandler.ExecuteRequest(dQuery, args);

        }


        // A resource with several taxonomies is stored once per taxonomy
        dataArray = jsObj.optJSONArray("Data");
        if (dataArray != null) {
            counter = dataArray.length();
            resourceList = new ArrayList<Resource>(counter);
            for (i = 0; i < counter; i++) {
                item = dataArray.optJSONObject(i);
                if (item != null) {
                    resource = getResource(item);

                    ArrayList<String> args = new ArrayList<String>();
                    args.add(eventID);
                    // A resource without an "ID" leaves resourceId null, so toSqlList returns
                    // "NULL" and IN (NULL) deletes nothing.
                    String tempQueryss = "DELETE FROM Resource WHERE EventID=? AND ResourceID IN (" + toSqlList(resource.resourceId, args) + ")";
                    dHandler.ExecuteRequest(tempQueryss, args);

                    if(resource!=null){
                        if(!UtilClass.isNullOrBlank(resource.resourceTypeID)){
                            // Taxonomies "3,8" yield two copies whose resourceTypeID, entityType
                            // and TypeID are "3" and "8". Tokens are not trimmed, so "3, 8" gives
                            // " 8".
                            String rTypes[] = resource.resourceTypeID.split(",");
                            if(rTypes!=null && rTypes.length>0){
                                for (int j = 0; j < rTypes.length; j++) {
                                    // getResource is called again for each taxonomy, so each copy
                                    // is a separate object and not one instance changed in place.
                                    Resource deptRes = getResource(item);
                                    deptRes.resourceTypeID = rTypes[j];
                                    deptRes.entityType = rTypes[j];
                                    deptRes.TypeID = rTypes[j];
                                    // Set from the argument because getResource does not read an
                                    // event ID.
                                    deptRes.eventID = eventID;
                                    resourceList.add(deptRes);
                                }
                            }
                        }
                        else{
                            resource.eventID = eventID;
                            resourceList.add(resource);
                        }

                    }
                }
            }

        } else {
            // Same per-item handling as the array branch, for a payload whose "Data" is one
            // object.
            item = jsObj.optJSONObject("Data");
            if (item != null) {
                resourceList = new ArrayList<Resource>(1);
                resource = getResource(item);

                ArrayList<String> args = new ArrayList<String>();
                args.add(eventID);
                String tempQueryss = "DELETE FROM Resource WHERE EventID=? AND ResourceID IN (" + toSqlList(resource.resourceId, args) + ")";
                dHandler.ExecuteRequest(tempQueryss, args);

                if(resource!=null){
                    if(!UtilClass.isNullOrBlank(resource.resourceTypeID)){
                        String rTypes[] = resource.resourceTypeID.split(",");
                        if(rTypes!=null && rTypes.length>0){
                            for (int j = 0; j < rTypes.length; j++) {
                                Resource deptRes = getResource(item);
                                deptRes.resourceTypeID = rTypes[j];
                                deptRes.entityType = rTypes[j];
                                deptRes.TypeID = rTypes[j];
                                deptRes.eventID = eventID;
                                resourceList.add(deptRes);
                            }
                        }
                    }
                    else{
                        resource.eventID = eventID;
                        resourceList.add(resource);
                    }

                }
            }
        }

        if (resourceList != null && !resourceList.isEmpty()) {
            // One upsert covers all items and all their taxonomy copies together.
            dHandler.insertorupdateResource(resourceList);
        }


        taxonomyAraay = jsObj.optJSONArray("Taxonomy");
        // Each entry maps "ID" to key and "Name" to value, plus IsPrivate and DisplayOrder. Every
        // child gets the event ID and layoutFor "12", the same value passed to deleteLayoutChild
        // below.
        if (taxonomyAraay != null) {
            counter = taxonomyAraay.length();
            layoutChildList = new ArrayList<LayoutChild>(counter);
            for (i = 0; i < counter; i++) {
                item = taxonomyAraay.optJSONObject(i);
                if (item != null) {
                    LayoutChild layoutChild = new LayoutChild();
                    layoutChild.eventID = eventID;
                    layoutChild.layoutFor = "12";
                    String str = item.optString("ID");
                    if (!UtilClass.isNullOrBlank(str))
                        layoutChild.key = str;

                    str = item.optString("Name");
                    if (!UtilClass.isNullOrBlank(str))
                        layoutChild.value = str;

                    str = item.optString("IsPrivate");
                    if (!UtilClass.isNullOrBlank(str))
                        layoutChild.isPrivate = str;

                    str = item.optString("DisplayOrder");
                    if (!UtilClass.isNullOrBlank(str))
                        layoutChild.displayOrder = str;

                    layoutChildList.add(layoutChild);

                }
            }
        } else {
            item = jsObj.optJSONObject("Taxonomy");
            if (item != null) {
                layoutChildList = new ArrayList<LayoutChild>(1);
                LayoutChild layoutChild = new LayoutChild();
                layoutChild.eventID = eventID;
                layoutChild.layoutFor = "12";

                String str = item.optString("ID");
                if (!UtilClass.isNullOrBlank(str))
                    layoutChild.key = str;

                str = item.optString("Name");
                if (!UtilClass.isNullOrBlank(str))
                    layoutChild.value = str;

                str = item.optString("IsPrivate");
                if (!UtilClass.isNullOrBlank(str))
                    layoutChild.isPrivate = str;

                str = item.optString("DisplayOrder");
                if (!UtilClass.isNullOrBlank(str))
                    layoutChild.displayOrder = str;

                layoutChildList.add(layoutChild);

            }
        }


        // Delete-then-insert replaces every stored child of this event with layoutFor "12" by the
        // received list. It happens only when layoutChildList is non-empty.
        if (layoutChildList != null && !layoutChildList.isEmpty()) {
            dHandler.deleteLayoutChild(eventID, "12");
            dHandler.insertorupdateLayoutChild(layoutChildList);
        }


        if (resourceList != null && !resourceList.isEmpty()) {

        }
    }

    /**
     * Fields are copied only when non-blank. "EntityType" feeds both entityType and TypeID,
     * "Taxonomies" goes to resourceTypeID and "FunName" goes to ssoID.
     */
    private Resource getResource(JSONObject item) {
        Resource resource = new Resource();
        String str = item.optString("EntityType");
        if (!UtilClass.isNullOrBlank(str))
            resource.entityType = str;

        str = item.optString("InstanceID");
        if (!UtilClass.isNullOrBlank(str))
            resource.instanceID = str;

        str = item.optString("IsFile");
        if (!UtilClass.isNullOrBlank(str))
            resource.isFile = str;

        // Defaults to "false", so a missing or blank "IsPresentation" still leaves a value.
        resource.IsPresentation = "false";
        str = item.optString("IsPresentation");
        if (!UtilClass.isNullOrBlank(str))
            resource.IsPresentation = str;

        str = item.optString("ID");
        if (!UtilClass.isNullOrBlank(str))
            resource.resourceId = str;

        str = item.optString("Name");
        if (!UtilClass.isNullOrBlank(str))
            resource.resourceName = str;

        // Relative URLs are resolved against the CMS host
        str = item.optString("ResourceURL");
        if (!UtilClass.isNullOrBlank(str)) {
            // "files/guide.pdf" becomes CMS_BASE + "/files/guide.pdf"; any URL starting with
            // "http", https ones included, is kept as it is.
            if (str.startsWith("http") || str.startsWith("https")) {
                resource.resourceURL = str;
            } else {
                resource.resourceURL = HttpManager.CMS_BASE + "/" + str;
            }
        }

        str = item.optString("Taxonomies");
        if (!UtilClass.isNullOrBlank(str))
            resource.resourceTypeID = str;

        str = item.optString("IsEventBrif");
        if (!UtilClass.isNullOrBlank(str))
            resource.IsEventBrif = str;

        str = item.optString("IsInternal");
        if (!UtilClass.isNullOrBlank(str))
            resource.IsInternal = str;

        str = item.optString("LastModifiedDate");
        if (!UtilClass.isNullOrBlank(str))
            resource.LastModifiedDate = str;

        str = item.optString("TypeName");
        if (!UtilClass.isNullOrBlank(str))
            resource.TypeName = str;

        str = item.optString("ViewCount");
        if (!UtilClass.isNullOrBlank(str))
            resource.ViewCount = str;

        str = item.optString("FileAttribute");
        if (!UtilClass.isNullOrBlank(str))
            resource.FileAttribute = str;

        str = item.optString("EntityType");
        if (!UtilClass.isNullOrBlank(str))
            resource.TypeID = str;

        str = item.optString("IsSecured");
        if (!UtilClass.isNullOrBlank(str))
            resource.isSecured = str;

        str = item.optString("FunName");
        if (!UtilClass.isNullOrBlank(str))
            resource.ssoID = str;
        
        return resource;

    }

    private static String toSqlList(String ids, ArrayList<String> args) {
        if (ids == null) {
            return "NULL";
        }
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


    /**
     * Works on the list handed to its constructor, not on the arguments passed to execute.
     */
    private class DownloadFilesTask extends AsyncTask<ArrayList<Resource>, Void, String> {
        ArrayList<Resource> fMapList;
        String result = "";

        public DownloadFilesTask(ArrayList<Resource> fMaplist) {
            this.fMapList = fMaplist;

        }

        @Override
        protected String doInBackground(ArrayList<Resource>... arrayLists) {

            for (int i = 0; i < fMapList.size(); i++) {
                Resource resource = fMapList.get(i);
                if (resource != null && resource.isFile.equalsIgnoreCase("true")) {

                    // Video files are not downloaded
                    String fileExt = resource.resourceURL.substring(resource.resourceURL.lastIndexOf('.'));
                    // For ".../a.PDF", fileExt is ".PDF" and the file is downloaded; ".MP4" is
                    // skipped because the check ignores case.
                    if (resource.resourceURL.trim().length() > 0 && resource.isFile.equalsIgnoreCase("true") && !fileExt.equalsIgnoreCase(".mp4")) {

                        System.out.println("RESOURCE URL: " + resource.resourceURL);
                        // Each resource gets its own directory, keyed by eventID + "_" +
                        // resourceId, for example "E1_42".
                        String CDS_DIR_PATH = UtilClass.getInstance().setCSDirpath(resource.eventID + "_" + resource.resourceId);
                        // The resource name plus the URL's extension: "Guide" with ".../x.pdf"
                        // gives "Guide.pdf".
                        String fileName = resource.resourceName + "." + resource.resourceURL.substring(resource.resourceURL.lastIndexOf(".") + 1).trim();


                        HttpManager httpManager = new HttpManager();

                        httpManager.downloadFromUrl(resource.resourceURL, CDS_DIR_PATH, fileName);
                    }
                }
            }
            // The same message is returned whether or not any file was downloaded.
            result = "=====================Resources downloaded===============================";

            System.out.println(result);
            return result;
        }
    }
}
