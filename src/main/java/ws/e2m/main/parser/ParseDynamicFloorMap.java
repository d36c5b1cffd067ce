/*
 * Builds a DynamicFloor from a floor-map JSON payload and starts downloading each floor map's
 * image in the background. doParse reads three sections in order: Floormaps, Booths, then
 * Mappings. Each section may be a JSON array or a single object. It then reads the top-level
 * LastUpdatedDate and Deleted values. The event id passed to doParse is kept in eventID, which is
 * stamped on every booth and mapping. DownloadFilesTask later reads it to build each image
 * directory name. The download task is started from the finally block, so it runs even when
 * parsing stops part way.
 */
package ws.e2m.main.parser;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicFloor;
import ws.e2m.main.models.DynamicFloorMap;
import ws.e2m.main.models.DynamicFloormapList;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class ParseDynamicFloorMap {

    public String entityID;
    /**
     * Set on each doParse call and read by DownloadFilesTask while it runs. A later doParse on the
     * same instance changes the value any still-running task sees.
     */
    public String eventID;
    public String parentID;

    /**
     * Returns null only when data is null. Otherwise it returns a DynamicFloor holding whatever
     * was parsed before any failure; text that is not valid JSON leaves it with nothing filled in
     * here.
     */
    public DynamicFloor doParse(String Id, String data) {
        eventID = Id;
        if (data != null) {
            DynamicFloor dynaFloor = new DynamicFloor();

            try {
                JSONObject obj = new JSONObject(data);
                // JSONObject.get throws when the key is absent. A payload without Floormaps
                // therefore also skips Booths, Mappings, LastUpdatedDate and Deleted. The Booths
                // and Mappings lookups below behave the same way.
                Object fmapobj = obj.get("Floormaps");

                if (fmapobj != null) {

                    ArrayList<DynamicFloorMap> dFloorMapList = new ArrayList<DynamicFloorMap>();

                    // A section may be a list, or a bare object holding a single entry. Both
                    // branches build the same DynamicFloorMap, so callers get a list either way.
                    // Any other value type leaves the list empty, and the empty list is still
                    // stored below.
                    if (fmapobj instanceof JSONArray) {

                        JSONArray fMapArray = obj.getJSONArray("Floormaps");
                        for (int i = 0; i < fMapArray.length(); i++) {

                            JSONObject fMapobj = fMapArray.getJSONObject(i);

                            DynamicFloorMap dynaFloorObj = new DynamicFloorMap();
                            dynaFloorObj.FloorMapID = UtilClass.getJsonValue(fMapobj, "FloorMapID");
                            // Floor maps take EventId from the JSON, whereas booths and mappings
                            // take it from the doParse argument.
                            dynaFloorObj.EventId = UtilClass.getJsonValue(fMapobj, "EventID");
                            dynaFloorObj.FloorMapName = UtilClass.getJsonValue(fMapobj, "FloorMapName");
                            dynaFloorObj.ImageFilePath = UtilClass.getJsonValue(fMapobj, "ImageFilePath");
                            dynaFloorObj.TotalHeight = UtilClass.getJsonValue(fMapobj, "TotalHeight");
                            dynaFloorObj.TotalWidth = UtilClass.getJsonValue(fMapobj, "TotalWidth");

                            dFloorMapList.add(dynaFloorObj);
                        }

                    } else if (fmapobj instanceof JSONObject) {
                        JSONObject fMapobj = obj.getJSONObject("Floormaps");

                        DynamicFloorMap dynaFloorObj = new DynamicFloorMap();
                        dynaFloorObj.FloorMapID = UtilClass.getJsonValue(fMapobj, "FloorMapID");
                        dynaFloorObj.EventId = UtilClass.getJsonValue(fMapobj, "EventID");
                        dynaFloorObj.FloorMapName = UtilClass.getJsonValue(fMapobj, "FloorMapName");
                        dynaFloorObj.ImageFilePath = UtilClass.getJsonValue(fMapobj, "ImageFilePath");
                        dynaFloorObj.TotalHeight = UtilClass.getJsonValue(fMapobj, "TotalHeight");
                        dynaFloorObj.TotalWidth = UtilClass.getJsonValue(fMapobj, "TotalWidth");

                        dFloorMapList.add(dynaFloorObj);

                    }
                    // This DynamicFloormapList object is the one handed to the download task in
                    // the finally block.
                    dynaFloor.dynaFloormapList.setFloormapList(dFloorMapList);
                }

                Object boothObj = obj.get("Booths");
                if (boothObj != null) {
                    ArrayList<DynamicBooth> dBoothList = new ArrayList<DynamicBooth>();

                    if (boothObj instanceof JSONArray) {

                        JSONArray boothArray = obj.getJSONArray("Booths");
                        for (int i = 0; i < boothArray.length(); i++) {

                            JSONObject boothobj = boothArray.getJSONObject(i);

                            DynamicBooth dynaBoothObj = new DynamicBooth();

                            dynaBoothObj.FloorMapID = UtilClass.getJsonValue(boothobj, "FloorMapID");
                            dynaBoothObj.RoomID = UtilClass.getJsonValue(boothobj, "RoomID");
                            dynaBoothObj.RoomName = UtilClass.getJsonValue(boothobj, "RoomName");
                            dynaBoothObj.RoomDescription = UtilClass.getJsonValue(boothobj, "RoomDescription");
                            dynaBoothObj.Left = UtilClass.getJsonValue(boothobj, "Left");
                            dynaBoothObj.Top = UtilClass.getJsonValue(boothobj, "Top");
                            dynaBoothObj.Right = UtilClass.getJsonValue(boothobj, "Right");
                            dynaBoothObj.Bottom = UtilClass.getJsonValue(boothobj, "Bottom");
                            dynaBoothObj.Height = UtilClass.getJsonValue(boothobj, "Height");
                            dynaBoothObj.Width = UtilClass.getJsonValue(boothobj, "Width");
                            dynaBoothObj.boothEntity = UtilClass.getJsonValue(boothobj, "EntityType");
                            // Booths use the event id given to doParse, not one from the JSON.
                            dynaBoothObj.EventID = eventID;

                            dBoothList.add(dynaBoothObj);
                        }

                    } else if (boothObj instanceof JSONObject) {
                        JSONObject boothobj = obj.getJSONObject("Booths");

                        DynamicBooth dynaBoothObj = new DynamicBooth();

                        dynaBoothObj.FloorMapID = UtilClass.getJsonValue(boothobj, "FloorMapID");
                        dynaBoothObj.RoomID = UtilClass.getJsonValue(boothobj, "RoomID");
                        dynaBoothObj.RoomName = UtilClass.getJsonValue(boothobj, "RoomName");
                        dynaBoothObj.RoomDescription = UtilClass.getJsonValue(boothobj, "RoomDescription");
                        dynaBoothObj.Left = UtilClass.getJsonValue(boothobj, "Left");
                        dynaBoothObj.Top = UtilClass.getJsonValue(boothobj, "Top");
                        dynaBoothObj.Right = UtilClass.getJsonValue(boothobj, "Right");
                        dynaBoothObj.Bottom = UtilClass.getJsonValue(boothobj, "Bottom");
                        dynaBoothObj.Height = UtilClass.getJsonValue(boothobj, "Height");
                        dynaBoothObj.Width = UtilClass.getJsonValue(boothobj, "Width");
                        dynaBoothObj.boothEntity = UtilClass.getJsonValue(boothobj, "EntityType");
                        dynaBoothObj.EventID = eventID;

                        dBoothList.add(dynaBoothObj);

                    }
                    dynaFloor.dynaBoothList.setBoothList(dBoothList);
                }

                // Each mapping carries MapID, FloormapID, RoomID and ExhibitorID. The JSON key
                // here is FloormapID with a lower-case m, unlike FloorMapID in the other two
                // sections.
                Object mappingObj = obj.get("Mappings");
                if (mappingObj != null) {
                    ArrayList<DynamicMapping> dMapList = new ArrayList<DynamicMapping>();

                    if (mappingObj instanceof JSONArray) {

                        JSONArray mappingApArray = obj.getJSONArray("Mappings");
                        for (int i = 0; i < mappingApArray.length(); i++) {

                            JSONObject mappingobj = mappingApArray.getJSONObject(i);

                            DynamicMapping dynaMappingObj = new DynamicMapping();

                            dynaMappingObj.MapID = UtilClass.getJsonValue(mappingobj, "MapID");
                            dynaMappingObj.FloormapID = UtilClass.getJsonValue(mappingobj, "FloormapID");
                            dynaMappingObj.RoomID = UtilClass.getJsonValue(mappingobj, "RoomID");
                            dynaMappingObj.ExhibitorID = UtilClass.getJsonValue(mappingobj, "ExhibitorID");
                            dynaMappingObj.EventID = eventID;

                            dMapList.add(dynaMappingObj);
                        }

                    } else if (mappingObj instanceof JSONObject) {
                        JSONObject mappingobj = obj.getJSONObject("Mappings");

                        DynamicMapping dynaMappingObj = new DynamicMapping();

                        dynaMappingObj.MapID = UtilClass.getJsonValue(mappingobj, "MapID");
                        dynaMappingObj.FloormapID = UtilClass.getJsonValue(mappingobj, "FloormapID");
                        dynaMappingObj.RoomID = UtilClass.getJsonValue(mappingobj, "RoomID");
                        dynaMappingObj.ExhibitorID = UtilClass.getJsonValue(mappingobj, "ExhibitorID");
                        dynaMappingObj.EventID = eventID;

                        dMapList.add(dynaMappingObj);

                    }
                    dynaFloor.dynaMappingList.setMappingList(dMapList);
                }
                // Reached only when all three sections are present, because an exception above
                // jumps straight to the catch.
                dynaFloor.LastUpdatedDate = UtilClass.getJsonValue(obj, "LastUpdatedDate");
                dynaFloor.Deleted = UtilClass.getJsonValue(obj, "Deleted");
            } catch (Exception e) {
                // Errors are only logged; the partly filled DynamicFloor is still returned below.
                e.printStackTrace();
            } finally {
                System.out.println("===== Download Dynamic Floormaps =======");
                // Runs after both success and failure. execute runs doInBackground off the calling
                // thread, so doParse returns before any image is downloaded, and the task's result
                // string is never used here.
                new DownloadFilesTask(dynaFloor.dynaFloormapList).execute();
            }

            return dynaFloor;
        } else {
            return null;
        }
    }

    /**
     * Downloads the image of each floor map in the list given to the constructor. The params
     * argument of doInBackground is not read, and execute is called with none.
     */
    private class DownloadFilesTask extends AsyncTask<DynamicFloormapList, Void, String> {
        /**
         * Holds only a log message, which is also returned as the task result.
         */
        String result = "";
        DynamicFloormapList fMapList;

        public DownloadFilesTask(DynamicFloormapList fMapList) {
            this.fMapList = fMapList;
        }

        @Override
        protected String doInBackground(DynamicFloormapList... params) {
            System.out.println("Downloading Dynamic floormap");

            for (DynamicFloorMap fMap : fMapList.getFloormapList()) {
                // Floor maps with a null or blank image path are skipped.
                if (!UtilClass.isNullOrBlank(fMap.ImageFilePath)) {
                    System.out.println("====Dynamic floormap ImageFilePath=====" + fMap.ImageFilePath.trim().toString());
                    // The directory comes from setCSDirpath(eventID + "_" + last part of
                    // FloorMapID). The file name is FloorMapName plus the text after the last dot
                    // of ImageFilePath. Example: eventID "45", FloorMapID "12", FloorMapName "Hall
                    // A" and ImageFilePath "maps/hall1.png" give directory argument "45_12" and
                    // file "Hall A.png". With no dot in the path, lastIndexOf gives -1, so the
                    // whole trimmed path becomes the extension. lastPathPart then keeps only that
                    // path's last segment: "maps/hall1" yields "hall1".
                    new HttpManager().downloadFromUrl(fMap.ImageFilePath, UtilClass.getInstance().setCSDirpath(eventID+"_"+lastPathPart(String.valueOf(fMap.FloorMapID))), lastPathPart(fMap.FloorMapName+"."+fMap.ImageFilePath.substring(fMap.ImageFilePath.lastIndexOf(".")+1).trim()));
                }
            }
            result = "==========ParseDynamicFloorMap =========Dynamic Floormap downloaded====";

            System.out.println(result);

            return result;
        }
    }

    /**
     * Turns backslashes into slashes, then keeps only the text after the last slash. For example,
     * a\b/c.png becomes c.png, and a name without separators comes back unchanged.
     */
    private static String lastPathPart(String name) {
        return new File(name.replace('\\', '/')).getName();
    }


}
