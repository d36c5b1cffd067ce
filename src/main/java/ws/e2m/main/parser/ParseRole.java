/*
 * Turns the "RoleSet" object of a JSON response into LayoutChild entries and Role objects. doParse
 * decrypts crKey, passing the fixed second argument "default", then reads "TaxonomySet" into
 * layoutChildList and "InstanceSet" into roleList. Each set may arrive either as an array or as a
 * single object. getRole decrypts one role entry, and callers read the public fields after doParse
 * returns.
 */
package ws.e2m.main.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.models.LayoutChild;
import ws.e2m.main.models.Role;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

public class ParseRole {

    public String entityID;
    /**
     * Stays null if "InstanceSet" is absent or is neither an array nor an object, and is reset to
     * null on any exception. Otherwise it holds one Role per object element.
     */
    public ArrayList<Role> roleList;
    /**
     * Follows the same rules as roleList, but is filled from "TaxonomySet".
     */
    public ArrayList<LayoutChild> layoutChildList;
    public String lastModifiedDate;
    public String deleted;


    /**
     * crKey arrives encrypted. A blank json, a missing "RoleSet" or a blank crKey returns without
     * touching either list, so lists from an earlier call on the same instance remain.
     */
    public void doParse(String json, String crKey) {

        if (!UtilClass.isNullOrBlank(json)) {
            // Any exception below ends parsing. It is logged and both lists are reset to null.
            try {
                JSONObject jObj = new JSONObject(json);
                JSONObject jObjTemp = jObj.optJSONObject("RoleSet");

                if (jObjTemp != null) {
                    // Nothing is parsed without a key. Both sets are decrypted with the key
                    // derived on the next line.
                    if (!UtilClass.isNullOrBlank(crKey)) {
                        crKey = EncryptionDecryption.decryptString(crKey, "default");

                        JSONArray jArr = jObjTemp.optJSONArray("TaxonomySet");
                        // optJSONArray returns null when the value is a single object, so the else
                        // branch handles a lone taxonomy entry. For example,
                        // {"TaxonomySet":{"Key":...}} gives a layoutChildList of size 1.
                        if (jArr != null) {
                            int children = jArr.length();
                            // Capacity is the array length, but non-object elements are skipped,
                            // so the list can be shorter. An empty array gives an empty list that
                            // is not null.
                            this.layoutChildList = new ArrayList<>(children);
                            for (int i = 0; i < children; i++) {
                                JSONObject jObjChild = jArr.optJSONObject(i);
                                if (jObjChild != null) {
                                    LayoutChild layoutChild = new LayoutChild();
                                    // Every taxonomy entry from this parser gets eventID "0" and
                                    // layoutFor "17"; these are set here, not read from the JSON.
                                    layoutChild.eventID = "0";
                                    layoutChild.layoutFor = "17";
                                    String tempKey = jObjChild.optString("Key");
                                    if (!UtilClass.isNullOrBlank(tempKey))
                                        layoutChild.key = EncryptionDecryption.decryptString(tempKey, crKey);


                                    String tempValue = jObjChild.optString("Value");
                                    if (!UtilClass.isNullOrBlank(tempValue))
                                        layoutChild.value = EncryptionDecryption.decryptString(tempValue, crKey);

                                    // IsPrivate is copied as plain text, unlike Key and Value,
                                    // which are decrypted.
                                    tempValue = jObjChild.optString("IsPrivate");
                                    if (!UtilClass.isNullOrBlank(tempValue))
                                        layoutChild.isPrivate = tempValue;

                                    this.layoutChildList.add(layoutChild);
                                }
                            }
                        } else {
                            JSONObject jObjChild = jObjTemp.optJSONObject("TaxonomySet");
                            if (jObjChild != null) {
                                this.layoutChildList = new ArrayList<>(1);
                                LayoutChild layoutChild = new LayoutChild();
                                layoutChild.eventID = "0";
                                layoutChild.layoutFor = "17";
                                String tempKey = jObjChild.optString("Key");
                                if (!UtilClass.isNullOrBlank(tempKey))
                                    layoutChild.key = EncryptionDecryption.decryptString(tempKey, crKey);

                                String tempValue = jObjChild.optString("Value");
                                if (!UtilClass.isNullOrBlank(tempValue))
                                    layoutChild.value = EncryptionDecryption.decryptString(tempValue, crKey);

                                tempValue = jObjChild.optString("IsPrivate");
                                if (!UtilClass.isNullOrBlank(tempValue))
                                    layoutChild.isPrivate = tempValue;

                                this.layoutChildList.add(layoutChild);
                            }
                        }

                        // jArr is reused for the instance set, and the same array-or-single-object
                        // rule applies.
                        jArr = jObjTemp.optJSONArray("InstanceSet");

                        if (jArr != null) {
                            int children = jArr.length();
                            this.roleList = new ArrayList<>(children);
                            for (int i = 0; i < children; i++) {
                                JSONObject jObjChild = jArr.optJSONObject(i);
                                if (jObjChild != null) {
                                    Role role = getRole(jObjChild, crKey);
                                    this.roleList.add(role);
                                }
                            }
                        } else {
                            JSONObject jObjChild = jObjTemp.optJSONObject("InstanceSet");
                            if (jObjChild != null) {
                                this.roleList = new ArrayList<>(1);
                                Role role = getRole(jObjChild, crKey);
                                this.roleList.add(role);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.layoutChildList = null;
                this.roleList = null;
            }
        }
    }


    /**
     * Builds a Role from one instance entry by decrypting ID, Privileges and Role with the derived
     * key. A missing or blank field leaves the Role's default for that field. A decryption
     * exception propagates to doParse's catch, which then clears both lists.
     */
    private Role getRole(JSONObject jObjChild, String crKey) {
        Role role = new Role();
        String temp = jObjChild.optString("ID");
        if (!UtilClass.isNullOrBlank(temp))
            role.roleID = EncryptionDecryption.decryptString(temp, crKey);

        temp = jObjChild.optString("Privileges");
        if (!UtilClass.isNullOrBlank(temp))
            role.privileges = EncryptionDecryption.decryptString(temp, crKey);

        temp = jObjChild.optString("Role");
        if (!UtilClass.isNullOrBlank(temp))
            role.roleName = EncryptionDecryption.decryptString(temp, crKey);

        System.out.println("--ROLE------" + role.toString());
        return role;
    }

}
