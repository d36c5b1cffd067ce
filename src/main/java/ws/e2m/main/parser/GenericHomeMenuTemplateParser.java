/*
 * Parses the custom home menu response string for an event and replaces its stored layout. It
 * reads TemplateDetails and TemplatePlottingDatas from the CustomHomeMenuSet object, each as an
 * array or a single object, into HomeMenuTemplate and HomeMenuItem lists. For each kind, the
 * event's stored rows are deleted before the new list, if any, is inserted. Parsing a template
 * also downloads its image into a CustomHome folder for the event when that file is not on disk.
 * isdbChanged reports whether the database was touched, and the public lists stay readable after
 * the call. A JSONException is caught and its stack trace printed.
 */
package ws.e2m.main.parser;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.HomeMenuItem;
import ws.e2m.main.models.HomeMenuTemplate;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class GenericHomeMenuTemplateParser {

    private String lastModifiedDate;
    /**
     * Set at the start of doParseHomeMenuTemplate so that getHomeMenuTemplate can build the
     * event's image folder path.
     */
    String eventID;
    private String deleted;
    public ArrayList<HomeMenuTemplate> menuTemplateList;
    public ArrayList<HomeMenuItem> menuItemList;
    /**
     * Only ever assigned true, so once one call changes the database it stays true for later calls
     * on the same instance.
     */
    private boolean isdbChanged = false;
    public boolean getIsDbChanged() {
        return isdbChanged;
    }

    public void doParseHomeMenuTemplate(DataBaseHandler mDataBaseHandler, String response, String eventID) {
        this.eventID=eventID;
        // A null or blank response does nothing: nothing is deleted and isdbChanged keeps its
        // value.
        if (!UtilClass.isNullOrBlank(response)) {

            try {
                // An unparsable response throws here, before any database change, and the catch at
                // the end handles it.
                JSONObject mainobj = new JSONObject(response);
                JSONObject menuSetObj = mainobj.optJSONObject("CustomHomeMenuSet");

                // Without a CustomHomeMenuSet object, nothing is deleted and isdbChanged is left
                // unchanged.
                if (menuSetObj != null) {

                    String message = menuSetObj.optString("Message");

                    if (!UtilClass.isNullOrBlank(message)) {

                        System.out.println(message);

                    }

                    // optJSONArray returns null when TemplateDetails is an object, so the else
                    // branch reads the same key with optJSONObject.
                    JSONArray dataArray = menuSetObj.optJSONArray("TemplateDetails");

                    //TemplateDetails

                    if (dataArray != null) {
                        int dataLength = dataArray.length();

                        menuTemplateList = new ArrayList<HomeMenuTemplate>(dataLength);

                        for (int i = 0; i < dataLength; i++) {

                            JSONObject menuObj = dataArray.optJSONObject(i);

                            if (menuObj != null) {

                                HomeMenuTemplate mHomeMenuTemplate = getHomeMenuTemplate(menuObj);
                                mHomeMenuTemplate.eventID=eventID;
                                menuTemplateList.add(mHomeMenuTemplate);
                            }
                        }
                    } else {

                        JSONObject menuObj = menuSetObj.optJSONObject("TemplateDetails");

                        if (menuObj != null) {

                            menuTemplateList = new ArrayList<HomeMenuTemplate>(1);

                            HomeMenuTemplate mHomeMenuTemplate = getHomeMenuTemplate(menuObj);
                            mHomeMenuTemplate.eventID=eventID;
                            menuTemplateList.add(mHomeMenuTemplate);
                        }
                    }

                    // The delete runs even when the response has no TemplateDetails, so such a
                    // response clears the event's stored templates; for that reason isdbChanged is
                    // set here, not only after an insert.
                    mDataBaseHandler.deleteHomeMenuTemplate(eventID);
                    isdbChanged = true;

                    if (menuTemplateList != null) {

                        mDataBaseHandler.insertOrUpdateHomeMenuTemplate(menuTemplateList);
                        isdbChanged = true;
                    }

                    //TemplatePlottingDatas

                    dataArray = menuSetObj.optJSONArray("TemplatePlottingDatas");

                    if (dataArray != null) {
                        int dataLength = dataArray.length();

                        // Sized to the array length because every object entry adds one item.
                        menuItemList = new ArrayList<HomeMenuItem>(dataLength);

                        for (int i = 0; i < dataLength; i++) {

                            JSONObject menuObj = dataArray.optJSONObject(i);

                            if (menuObj != null) {

                                HomeMenuItem mHomeMenuItem = getHomeMenuItem(menuObj);
                                mHomeMenuItem.eventID=eventID;
                                menuItemList.add(mHomeMenuItem);
                            }
                        }
                    } else {

                        JSONObject menuObj = menuSetObj.optJSONObject("TemplatePlottingDatas");

                        if (menuObj != null) {

                            menuItemList = new ArrayList<HomeMenuItem>(1);

                            HomeMenuItem mHomeMenuItem = getHomeMenuItem(menuObj);
                            mHomeMenuItem.eventID=eventID;
                            menuItemList.add(mHomeMenuItem);
                        }
                    }

                    // Items are replaced the same way as templates: delete all of the event's
                    // rows, then insert the new list if one was parsed.
                    mDataBaseHandler.deleteHomeMenuItem(eventID);

                    if (menuItemList != null) {
                        mDataBaseHandler.insertOrUpdateHomeMenuItem(menuItemList);
                        isdbChanged = true;
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each non-blank field as a string, including the point and size values; missing keys
     * leave the HomeMenuItem defaults.
     */
    private HomeMenuItem getHomeMenuItem(JSONObject obj) {

        HomeMenuItem mHomeMenuItem = new HomeMenuItem();

        String customMenuTemplate = obj.optString("CustomMenuTemplate");
        if (!UtilClass.isNullOrBlank(customMenuTemplate)) {
            mHomeMenuItem.customMenuTemplate = customMenuTemplate;
        }

        String menuID = obj.optString("MenuID");
        if (!UtilClass.isNullOrBlank(menuID)) {
            mHomeMenuItem.menuID = menuID;
        }

        String menuText = obj.optString("MenuText");
        if (!UtilClass.isNullOrBlank(menuText)) {
            mHomeMenuItem.menuText = menuText;
        }

        String menuDescription = obj.optString("MenuDescription");
        if (!UtilClass.isNullOrBlank(menuDescription)) {
            mHomeMenuItem.menuDescription = menuDescription;
        }

        String leftPoint = obj.optString("LeftPoint");
        if (!UtilClass.isNullOrBlank(leftPoint)) {
            mHomeMenuItem.leftPoint = leftPoint;
        }

        String rightPoint = obj.optString("RightPoint");
        if (!UtilClass.isNullOrBlank(rightPoint)) {
            mHomeMenuItem.rightPoint = rightPoint;
        }

        String topPoint = obj.optString("TopPoint");
        if (!UtilClass.isNullOrBlank(topPoint)) {
            mHomeMenuItem.topPoint = topPoint;
        }

        String bottomPoint = obj.optString("BottomPoint");
        if (!UtilClass.isNullOrBlank(bottomPoint)) {
            mHomeMenuItem.bottomPoint = bottomPoint;
        }

        String height = obj.optString("Height");
        if (!UtilClass.isNullOrBlank(height)) {
            mHomeMenuItem.height = height;
        }

        String width = obj.optString("Width");
        if (!UtilClass.isNullOrBlank(width)) {
            mHomeMenuItem.width = width;
        }

        return mHomeMenuItem;
    }

    private HomeMenuTemplate getHomeMenuTemplate(JSONObject obj) {

        HomeMenuTemplate mHomeMenuTemplate = new HomeMenuTemplate();

        String templateID = obj.optString("TemplateID");
        if (!UtilClass.isNullOrBlank(templateID)) {
            mHomeMenuTemplate.templateID = templateID;
        }

        String ID = obj.optString("TemplateID");
        if (!UtilClass.isNullOrBlank(ID)) {
            mHomeMenuTemplate.templateID = ID;
        }

        String templateHeight = obj.optString("TemplateHeight");
        if (!UtilClass.isNullOrBlank(templateHeight)) {
            mHomeMenuTemplate.templateHeight = templateHeight;
        }

        String templateWidth = obj.optString("TemplateWidth");
        if (!UtilClass.isNullOrBlank(templateWidth)) {
            mHomeMenuTemplate.templateWidth = templateWidth;
        }

        String templateImagePath = obj.optString("TemplateImagePath");
        if (!UtilClass.isNullOrBlank(templateImagePath)) {

            // startsWith("http") also covers https. A relative path such as "tpl/home.png" becomes
            // CMS_BASE + "/tpl/home.png".
            if (!templateImagePath.startsWith("http") && !templateImagePath.startsWith("https")) {
                String mCustomBaseUrl = HttpManager.CMS_BASE + "/" + templateImagePath;
                mHomeMenuTemplate.templateImagePath = mCustomBaseUrl;
            } else
                mHomeMenuTemplate.templateImagePath = templateImagePath;


            // Gets the directory path for the CustomHome folder of this event, using the eventID
            // field set by the caller.
            String mTempDirpath = UtilClass.getInstance().setMckSplashDirpath("","CustomHome",eventID);
            String bodgeImageUrl = mHomeMenuTemplate.templateImagePath;
            // The file name is the text after the last '/', e.g. ".../tpl/home.png" gives
            // "home.png", so templates whose images share a file name share one cached file.
            String imageName = bodgeImageUrl.substring(bodgeImageUrl.lastIndexOf('/') + 1);

            // download the template image only when it is not cached yet
            File fileTemp = new File(mTempDirpath,imageName);
            if (!fileTemp.exists()) {
                new HttpManager().downloadFromUrl(mHomeMenuTemplate.templateImagePath,mTempDirpath, imageName.trim());
            }

        }

        return mHomeMenuTemplate;
    }

}
