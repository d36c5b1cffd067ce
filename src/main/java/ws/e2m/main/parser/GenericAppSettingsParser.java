/*
 * Parses an app-settings JSON response into AppSettings and EntityOptions records and saves them
 * through DataBaseHandler. doParseAppSettings accepts Data as either an array or a single object.
 * Records with EntityID "2" and Type "2" go to getEntityOptions; every other record with both
 * fields non-blank goes to getAppSettings. Each non-empty list is then inserted or updated in one
 * batch. The event ID is stored in a field before any record is built, because both builders read
 * it to choose the local icon directory. Both builders download an icon unless it is already on
 * disk; getAppSettings always looks for a matching "_Deselect" icon, while getEntityOptions does
 * so only for certain option codes.
 */
package ws.e2m.main.parser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class GenericAppSettingsParser {
    private String deleted;
    private String lastModifiedDate;
    //Entity Options
    public ArrayList<EntityOptions> sessionentityList;
    private List<AppSettings> appSettingsList;
    /**
     * Set at the start of doParseAppSettings and read by both builders to pick the icon directory,
     * so neither builder may run before it is set.
     */
    private String eventId;

    /**
     * Records missing either EntityID or Type are skipped. The DataType value is only printed and
     * does not affect parsing.
     */
    public void doParseAppSettings(DataBaseHandler db, JSONObject responseObject ,String eventID) {
        this.eventId = eventID;
        String dataType = responseObject.optString("DataType");
        if (!UtilClass.isNullOrBlank(dataType)) {
            System.out.println(dataType);
        }
        // optJSONArray returns null when Data is an object or missing, which sends control to the
        // single-object branch below.
        JSONArray array = responseObject.optJSONArray("Data");
        if (array != null) {

            int len = array.length();
            // Both lists are sized to len as an upper bound, since the records are split between
            // them.
            appSettingsList = new ArrayList<>(len);
            sessionentityList = new ArrayList<>(len);


            for (int i = 0; i < len; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    String entityId=obj.optString("EntityID");
                    String type=obj.optString("Type");
                    if(!UtilClass.isNullOrBlank(entityId) && !UtilClass.isNullOrBlank(type)) {
                        // Only the pair EntityID "2" and Type "2" counts as a session entity
                        // option; for example, EntityID "2" with Type "1" becomes an AppSettings
                        // row.
                        if (entityId.equalsIgnoreCase("2") && type.equalsIgnoreCase("2")) {
                            EntityOptions entityOption=getEntityOptions(obj);
                            sessionentityList.add(entityOption);
                        }
                        else {
                            AppSettings appSettings = getAppSettings(obj);
                            appSettingsList.add(appSettings);
                        }
                    }
                }
            }
        } else {
            // Same routing as the array loop, for a response whose Data is one object.
            JSONObject entityObj = responseObject.optJSONObject("Data");
            if (entityObj != null) {
                appSettingsList = new ArrayList<>(1);
                sessionentityList = new ArrayList<>(1);

                String entityId=entityObj.optString("EntityID");
                String type=entityObj.optString("Type");
                if(!UtilClass.isNullOrBlank(entityId) && !UtilClass.isNullOrBlank(type)) {
                    if (entityId.equalsIgnoreCase("2") && type.equalsIgnoreCase("2")) {
                        EntityOptions entityOptions = getEntityOptions(entityObj);
                        sessionentityList.add(entityOptions);
                    }
                    else {
                        AppSettings appSettings = getAppSettings(entityObj);
                        appSettingsList.add(appSettings);
                    }
                }
            }
        }
        // Each list is saved in one batch, and an empty list is skipped so the database is not
        // called with nothing to write.
        if (appSettingsList != null && !appSettingsList.isEmpty()) {
            db.insertorupdateAppSettings(appSettingsList);
        }
        if (sessionentityList != null && !sessionentityList.isEmpty()) {
            db.insertorupdateEntityOptions(sessionentityList);
        }
    }

    /**
     * Copies each non-blank field onto a new EntityOptions, leaving blank ones at their defaults,
     * then resolves the icon to a local file path.
     */
    private EntityOptions getEntityOptions(JSONObject entityObj) {
        EntityOptions option = new EntityOptions();
        String eventID=entityObj.optString("EventID");
        if (!UtilClass.isNullOrBlank(eventID)) {
            option.eventID = eventID;
        }
        String ID=entityObj.optString("ID");
        if (!UtilClass.isNullOrBlank(ID)) {
            option.ID = ID;
        }
        String name=entityObj.optString("Name");
        if (!UtilClass.isNullOrBlank(name)) {
            option.Name = name;
        }
        String parentID=entityObj.optString("ParentID");
        if (!UtilClass.isNullOrBlank(parentID)) {
            option.ParentID = parentID;
        }
        String description=entityObj.optString("Description");
        if (!UtilClass.isNullOrBlank(description)) {
            option.Description = description;
        }
        String displayOrder=entityObj.optString("DisplayOrder");
        if (!UtilClass.isNullOrBlank(displayOrder)) {
            option.DisplayOrder = displayOrder;
        }
        // EntityType is set to the fixed value "SESN" whenever EntityID is present; the EntityID
        // value itself is not stored on the option.
        String entityID=entityObj.optString("EntityID");
        if (!UtilClass.isNullOrBlank(entityID)) {
            option.EntityType = "SESN";
        }
        String imageURI=entityObj.optString("ImageURL");
        if (!UtilClass.isNullOrBlank(imageURI)) {
            option.ImageURI = imageURI;
        }
        String isActive=entityObj.optString("IsActive");
        if (!UtilClass.isNullOrBlank(isActive)) {
            option.IsActive = isActive;
        }
        String optionCode=entityObj.optString("OptionCode");
        if (!UtilClass.isNullOrBlank(optionCode)) {
            option.OptionCode = optionCode;
        }
        String optionType=entityObj.optString("OptionType");
        if (!UtilClass.isNullOrBlank(optionType)) {
            option.OptionType = optionType;
        }
        String offsetName=entityObj.optString("OffsetName");
        if (!UtilClass.isNullOrBlank(offsetName)) {
            option.NameOff = offsetName;
        }
        //IMAGE
        if(!UtilClass.isNullOrBlank(option.ImageURI)){
            // The file name is the text after the last '/', or the whole value when there is no
            // slash; for example, "icons/agenda.png" gives "agenda.png".
            String localName=option.ImageURI.substring(option.ImageURI.lastIndexOf('/') + 1);

            // The server-relative URL is kept here because ImageURI is overwritten with a local
            // path before the deselect URL is built from it.
            String path=option.ImageURI;
            // Icons for the event live in this directory, and an existing file with the same name
            // is reused instead of downloaded again.
            String imagePath = UtilClass.getInstance().setSessionIconsDirPath(eventId);
            File ldimg=new File(imagePath,localName);
            if (!ldimg.exists()){
                // The relative ImageURL is joined to EVENTAPP_CMS_BASE with a '/', and ImageURI is
                // replaced by whatever downloadFromUrl returns.
                option.ImageURI=new HttpManager().downloadFromUrl(HttpManager.EVENTAPP_CMS_BASE + "/"+path, imagePath,localName.trim());
            }
            else {
                option.ImageURI =ldimg.getAbsolutePath();
            }

            // Only option codes 1, 8, 9, 10 and 11 have a second "_Deselect" icon resolved into
            // ImageURI2.
            if (option.OptionCode.equalsIgnoreCase("1") || option.OptionCode.equalsIgnoreCase("8") || option.OptionCode.equalsIgnoreCase("9") || option.OptionCode.equalsIgnoreCase("10")|| option.OptionCode.equalsIgnoreCase("11")){
                //DESELECTED ONE
                String deselectedLocalImage=null;
                int p= localName.lastIndexOf(".");
                if(p>-1) {
                    // The suffix goes before the last dot, so "agenda.png" becomes
                    // "agenda_Deselect.png"; a name without a dot gets no deselect icon.
                    deselectedLocalImage = localName.substring(0, p)+"_Deselect"+localName.substring(p);
                }
                if (deselectedLocalImage!=null) {
                    File si = new File(imagePath, deselectedLocalImage);
                    if (!si.exists()) {
                        String deselectedOnlinePath =null;
                        int t=path.lastIndexOf(".");
                        if(t>-1) {
                            // The server path gets the same suffix, so "icons/agenda.png" is
                            // fetched as "icons/agenda_Deselect.png" and saved under the local
                            // deselect name.
                            deselectedOnlinePath = path.substring(0, t)+"_Deselect"+path.substring(t);
                        }
                        if(deselectedOnlinePath !=null) {
                            option.ImageURI2 = new HttpManager().downloadFromUrl(HttpManager.EVENTAPP_CMS_BASE + "/" + deselectedOnlinePath, imagePath,deselectedLocalImage.trim());
                        }

                    } else {
                        option.ImageURI2 = si.getAbsolutePath();
                    }
                }
            }

        }
        //IMAGE END
        return option;
    }

    /**
     * Builds an AppSettings from the record's non-blank fields. Whenever an image is set, it also
     * resolves a "_Deselect" icon into OffsetImageURL; the offset, caption and order fields are
     * read after the image step.
     */
    private AppSettings getAppSettings(JSONObject entityObj) {
        AppSettings appSettings=new AppSettings();

        String eventID=entityObj.optString("EventID");
        if (!UtilClass.isNullOrBlank(eventID)) {
            appSettings.eventId = eventID;
        }
        String entityId=entityObj.optString("EntityID");
        if (!UtilClass.isNullOrBlank(entityId)) {
            appSettings.entityId=entityId;
        }
        String entityName=entityObj.optString("EntityName");
        if (!UtilClass.isNullOrBlank(entityName)) {
            appSettings.entityName=entityName;
        }
        String id=entityObj.optString("ID");
        if (!UtilClass.isNullOrBlank(id)) {
            appSettings.Id=id;
        }
        String type=entityObj.optString("Type");
        if (!UtilClass.isNullOrBlank(type)) {
            appSettings.type=type;
        }
        String optionCode=entityObj.optString("OptionCode");
        if (!UtilClass.isNullOrBlank(optionCode)) {
            appSettings.optionCode=optionCode;
        }
        String isActive=entityObj.optString("IsActive");
        if (!UtilClass.isNullOrBlank(isActive)) {
            appSettings.isActive=isActive;
        }
        String name=entityObj.optString("Name");
        if (!UtilClass.isNullOrBlank(name)) {
            appSettings.name=name;
        }
        String descr=entityObj.optString("Descr");
        if (!UtilClass.isNullOrBlank(descr)) {
            appSettings.desr=descr;
        }
        //IMAGE
        String path= entityObj.optString("ImageURL");
        // path keeps the server-relative URL, since imageUrl is overwritten with a local path
        // before the deselect URL is derived from path.
        if(!UtilClass.isNullOrBlank(path)) {
            appSettings.imageUrl=path;
        if(!UtilClass.isNullOrBlank(appSettings.imageUrl)){
            String localName=appSettings.imageUrl.substring(appSettings.imageUrl.lastIndexOf('/') + 1);
            String imagePath = UtilClass.getInstance().setSessionIconsDirPath(eventId);
            File ldimg=new File(imagePath,localName);
            // The icon is downloaded only when it is not already in the event's icon directory;
            // otherwise the existing absolute path is used.
            if (!ldimg.exists()){
                appSettings.imageUrl=new HttpManager().downloadFromUrl(HttpManager.EVENTAPP_CMS_BASE + "/"+path, imagePath,localName.trim());
            }
            else {
                appSettings.imageUrl =ldimg.getAbsolutePath();
            }
            //DESELECTED
            String deselectedLocalImage=null;
            // For example, "logo.png" gives "logo_Deselect.png"; without a dot no deselect icon is
            // looked for.
            int p= localName.lastIndexOf(".");
            if(p>-1) {
                deselectedLocalImage = localName.substring(0, p)+"_Deselect"+localName.substring(p);
            }
            if (deselectedLocalImage!=null) {
                File si = new File(imagePath, deselectedLocalImage);
                if (!si.exists()) {
                    String deselectedOnlinePath =null;
                    int t=path.lastIndexOf(".");
                    if(t>-1) {
                        deselectedOnlinePath = path.substring(0, t)+"_Deselect"+path.substring(t);
                    }
                    if(deselectedOnlinePath !=null) {
                        // OffsetImageURL receives the value returned by downloading the suffixed
                        // server file into the same icon directory.
                        appSettings.OffsetImageURL = new HttpManager().downloadFromUrl(HttpManager.EVENTAPP_CMS_BASE + "/" + deselectedOnlinePath, imagePath,deselectedLocalImage.trim());
                    }

                } else {
                    appSettings.OffsetImageURL = si.getAbsolutePath();
                }
            }
        }}
        //IMAGE END
        String isOffset=entityObj.optString("IsOffset");
        if (!UtilClass.isNullOrBlank(isOffset)) {
            appSettings.isOffset=isOffset;
        }
        String offsetName=entityObj.optString("OffsetName");
        if (!UtilClass.isNullOrBlank(offsetName)) {
            appSettings.isOffsetName=offsetName;
        }
        String offsetDescr=entityObj.optString("OffsetDescr");
        if (!UtilClass.isNullOrBlank(offsetDescr)) {
            appSettings.isOffsetDescr=offsetDescr;
        }
        String captionKey=entityObj.optString("CaptionKey");
        if (!UtilClass.isNullOrBlank(captionKey)) {
            appSettings.captionKey=captionKey;
        }
        String displayOrder=entityObj.optString("DisplayOrder");
        if (!UtilClass.isNullOrBlank(displayOrder)) {
            appSettings.displayOrder=displayOrder;
        }
        return appSettings;

    }
}
