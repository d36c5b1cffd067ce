/*
 * Applies a menu sync payload for an event to the local database and fetches missing menu icons.
 * doParseMenu records the last-modified time under "MENU", deletes menus whose IDs are listed in
 * "Deleted", and then maps "Data" through getMenu, accepting either an array of items or a single
 * object. getMenu copies the JSON fields and, when an icon path is given, downloads the icon into
 * the menu-icon directory unless a file of that name already exists. The event ID is kept in a
 * field for the whole call, and getIsDbChanged reports whether a delete or write took place.
 */
package ws.e2m.main.parser;

import static ws.e2m.main.util.UtilClass.isNullOrBlank;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.MenuList;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class GenericMenuParser {

    private ArrayList<MenuList> menuList;

    private String lastModifiedDate;
    private String deleted;
    /**
     * Set at the start of doParseMenu and read by every later step of that call, including the
     * event tag on each menu item.
     */
    private String eventID;

    /**
     * Only ever set to true in this class, so it stays true across later parses on the same
     * instance.
     */
    private boolean isdbChanged = false;

    public boolean getIsDbChanged() {
        return isdbChanged;
    }

    public void doParseMenu(DataBaseHandler dataBaseHandler, JSONObject jsonObject, String eventIDTemp) {

        String dataType = jsonObject.optString("DataType");

        eventID = eventIDTemp;

        if (isNullOrBlank(dataType)) {

        } else {
            System.out.println(dataType);
        }

        lastModifiedDate = jsonObject.optString("LastModifiedDate");

        if (isNullOrBlank(lastModifiedDate)) {

        } else {
            // The blank-date marker, matched case-insensitively, suppresses the last-update write;
            // any other non-blank value is saved under "MENU" for this event.
            if (lastModifiedDate.equalsIgnoreCase(UtilClass.BLANK_DATE)) {
                //do not store
            } else {
                dataBaseHandler.insertLastUpdateTime("MENU", lastModifiedDate, eventID, null);
            }
        }

        String deletedIds = jsonObject.optString("Deleted");

        if (isNullOrBlank(deletedIds)) {

        } else {

            deleted = UtilClass.removeCommaAtEnd(deletedIds);

            System.out.println("-----Deleted-----" + deleted);

            // The event ID must be the first bound value so it fills EventID=? before the IN-list
            // placeholders that toSqlInList appends.
            ArrayList<String> args = new ArrayList<String>();
            args.add(String.valueOf(eventID));
            dataBaseHandler.ExecuteRequest("DELETE FROM Menu WHERE EventID=? AND ID IN (" + toSqlInList(deleted, args) + ")", args);
            isdbChanged = true;
        }
        JSONArray jsonArray;

        jsonArray = jsonObject.optJSONArray("Data");

        if (jsonArray != null) {
            int count = jsonArray.length();
            // Sized to the item count; non-object entries are skipped, so the list may end up
            // shorter.
            menuList = new ArrayList<>(count);

            for (int index = 0; index < count; index++) {
                JSONObject jsonObjectTemp = jsonArray.optJSONObject(index);
                if (jsonObjectTemp != null) {
                    // This local shadows the menuList field, which is why the add goes through
                    // this.menuList.
                    MenuList menuList = getMenu(jsonObjectTemp);
                    menuList.EventID = eventID;
                    this.menuList.add(menuList);

                }

            }

            // Outside the loop menuList is the field again; unlike the meeting parsers, every item
            // is written in one call after the loop, and an array with no object items writes
            // nothing.
            if (menuList != null && !menuList.isEmpty()) {
                dataBaseHandler.insertorupdateMenu(menuList);
                isdbChanged = true;
            }
        } else {
            // "Data" may also hold a single menu object instead of an array
            JSONObject jsonObjectTemp = jsonObject.optJSONObject("Data");
            if (jsonObjectTemp != null) {
                menuList = new ArrayList<>(1);

                MenuList menuList = getMenu(jsonObjectTemp);
                menuList.EventID = eventID;
                this.menuList.add(menuList);

                if (this.menuList != null && !this.menuList.isEmpty()) {
                    dataBaseHandler.insertorupdateMenu(this.menuList);
                    isdbChanged = true;
                }

            }
        }
    }

    /**
     * Returns one ? per non-empty trimmed entry and appends the entries to args in the same order;
     * "5,,6 " gives "?,?" with "5" and "6".
     */
    private static String toSqlInList(String ids, ArrayList<String> args) {
        StringBuilder builder = new StringBuilder();
        for (String id : ids.split(",")) {
            String value = id.trim();
            if (value.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            args.add(value);
            builder.append('?');
        }
        return builder.toString();
    }

    /**
     * Maps one menu item; blank or missing keys leave the model's defaults, and the icon step at
     * the end may do network I/O for every item while parsing runs.
     */
    private MenuList getMenu(JSONObject jsonObjectTemp) {
        MenuList menuList = new MenuList();

        String Description = jsonObjectTemp.optString("Description");
        if (isNullOrBlank(Description)) {
        } else {
            menuList.Description = Description;
        }
        String DisplayOrder = jsonObjectTemp.optString("DisplayOrder");
        if (isNullOrBlank(DisplayOrder)) {
        } else {
            menuList.DisplayOrder = DisplayOrder;
        }
        String ID = jsonObjectTemp.optString("ID");
        if (isNullOrBlank(ID)) {
        } else {
            menuList.ID = ID;
        }
        String ParentID = jsonObjectTemp.optString("ParentID");
        if (isNullOrBlank(ParentID)) {
        } else {
            menuList.ParentID = ParentID;
        }
        String PrivilegeCodes = jsonObjectTemp.optString("PrivilegeCodes");
        if (isNullOrBlank(PrivilegeCodes)) {
        } else {
            menuList.PrivilegeCodes = PrivilegeCodes;
        }

        // The item's "Name" becomes the menu's Text.
        String Text = jsonObjectTemp.optString("Name");
        if (isNullOrBlank(Text)) {
        } else {
            menuList.Text = Text;
        }

        String MenuIconURI = jsonObjectTemp.optString("MenuIconURI");
        if (isNullOrBlank(MenuIconURI)) {
        } else {
            menuList.MenuIconServerPath = MenuIconURI;
        }

        // IsBottomMenu is stored as IsFooter and IsHomeMenu below as IsHome.
        String IsBottomMenu = jsonObjectTemp.optString("IsBottomMenu");
        if (isNullOrBlank(IsBottomMenu)) {
        } else {
            menuList.IsFooter = IsBottomMenu;
        }

        String BottomDisplayOrder = jsonObjectTemp.optString("BottomDisplayOrder");
        if (isNullOrBlank(BottomDisplayOrder)) {
        } else {
            menuList.BottomDisplayOrder = BottomDisplayOrder;
        }

        String IsHomeMenu = jsonObjectTemp.optString("IsHomeMenu");
        if (isNullOrBlank(IsHomeMenu)) {
        } else {
            menuList.IsHome = IsHomeMenu;
        }

        String HomeMenuDisplayOrder = jsonObjectTemp.optString("HomeMenuDisplayOrder");
        if (isNullOrBlank(HomeMenuDisplayOrder)) {
        } else {
            menuList.HomeMenuDisplayOrder = HomeMenuDisplayOrder;
        }

        String IsDefaultMenu = jsonObjectTemp.optString("IsDefaultMenu");
        if (isNullOrBlank(IsDefaultMenu)) {
        } else {
            menuList.IsDefaultMenu = IsDefaultMenu;
        }

        String IsSystemMenu = jsonObjectTemp.optString("IsSystemMenu");
        if (isNullOrBlank(IsSystemMenu)) {
        } else {
            menuList.IsSystemMenu = IsSystemMenu;
        }

        String ItemIDs = jsonObjectTemp.optString("ItemIDs");
        if (isNullOrBlank(ItemIDs)) {
        } else {
            menuList.ItemIDs = ItemIDs;
        }

        String MenuType = jsonObjectTemp.optString("MenuType");
        if (isNullOrBlank(MenuType)) {
        } else {
            menuList.MenuType = MenuType;
        }
        String HeaderCaptionList = jsonObjectTemp.optString("HeaderCaptionList");
        if (isNullOrBlank(HeaderCaptionList)) {
        } else {
            menuList.HeaderCaptionList = HeaderCaptionList;
        }
        String HeaderCaptionDetails = jsonObjectTemp.optString("HeaderCaptionDetails");
        if (isNullOrBlank(HeaderCaptionDetails)) {
        } else {
            menuList.HeaderCaptionDetails = HeaderCaptionDetails;
        }
        String HomeTemplateID = jsonObjectTemp.optString("HomeTemplateID");
        if (isNullOrBlank(HomeTemplateID)) {
        } else {
            menuList.HomeTemplateID = HomeTemplateID;
        }
        String IsMoreMenu = jsonObjectTemp.optString("IsMoreMenu");
        if (isNullOrBlank(IsMoreMenu)) {
        } else {
            menuList.IsMoreMenu = IsMoreMenu;
        }
        String MoreMenuDisplayOrder = jsonObjectTemp.optString("MoreMenuDisplayOrder");
        if (isNullOrBlank(MoreMenuDisplayOrder)) {
        } else {
            menuList.MoreMenuDisplayOrder = MoreMenuDisplayOrder;
        }

        // Download the menu icon unless it is already stored locally
        if (!isNullOrBlank(menuList.MenuIconServerPath)) {
            // Keeps the part after the last '/', so "icons/home.png" gives "home.png"; a path
            // without '/' gives lastIndexOf -1, so the whole string is used.
            String menuIconFileName = menuList.MenuIconServerPath
                    .substring(menuList.MenuIconServerPath
                            .lastIndexOf('/') + 1);


            String strMenuIconPath = UtilClass.getInstance().setMenuIconsDirPath("");

            File file = new File(strMenuIconPath, menuIconFileName);
            // An existing local file is reused and no download happens; otherwise the icon is
            // fetched from HttpManager.CMS_BASE joined with the server path, and whatever
            // downloadFromUrl returns becomes the local path.
            if (!file.exists()) {

                HttpManager httpManager = new HttpManager();
                menuList.MenuIconLocalPath = httpManager.downloadFromUrl(HttpManager.CMS_BASE + "/" + menuList.MenuIconServerPath, strMenuIconPath, menuIconFileName.trim());
            } else {
                menuList.MenuIconLocalPath = file.getAbsolutePath();
            }
        }

        System.out.println("menuList.MenuIconLocalPath:" + menuList.MenuIconLocalPath);

        return menuList;
    }

}
