package ws.e2m.main.adapters;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import ws.e2m.main.appinterface.RecycleViewScrollSelectionListener;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.AppSettings;
import ws.e2m.main.models.ChatBotCardElements;
import ws.e2m.main.models.EntityOptions;
import ws.e2m.main.models.Session;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AlertManualTitleDescFragment;
import ws.e2m.main.screens.fragments.AlertScheduleDateTimeChooserFragment;
import ws.e2m.main.screens.fragments.ChatBot_Add_RemoveUserFragment;
import ws.e2m.main.screens.fragments.ForumImageFragment;
import ws.e2m.main.screens.fragments.WebFragment;
import ws.e2m.main.util.UtilClass;

public class ChatBotDynamicRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    UtilClass utilClass;
    DataBaseHandler dataBaseHandler;
    Fragment fragment;
    Activity context;
    RecycleViewScrollSelectionListener scrollListener;

    /**
     * Opens the tapped card image full screen. The sub-list scroll index is saved first so the
     * list can be restored on return.
     */
    private void doImageClickHandler(final int position, int subListPosition, String eValue, String chat_msg) {

        scrollListener.setSubListLastScrollIndex(subListPosition);
        Bundle imagebundle = new Bundle();
        imagebundle.putString("IMAGEPATH", eValue);
        imagebundle.putString("SPEAKERNAME", "aaaa");
        // A blank path opens nothing, but the sub-list index has already been recorded.
        if (!UtilClass.isNullOrBlank(eValue)) {
            ForumImageFragment fmImage = new ForumImageFragment();
            fmImage.setArguments(imagebundle);
            // On a tablet the whole back stack is popped (a null name with INCLUSIVE clears every
            // entry), so the new fragment replaces whatever the pane showed.
            if (this.utilClass.isTablet) {
                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.utilClass.startTabletListFragmentAdd(((MainHome_Activity) context), fmImage, "mforumImageFragment", false, null, null);
            } else {
                // Only the phone path records the outer list position, since on a phone the chat
                // list is replaced by the image screen.
                scrollListener.setLastScrollIndex(position);
                this.utilClass.startFragment(context, fmImage, "mforumImageFragment", true);
            }
        }
    }

    /**
     * Returns the label settings for a card button when its action is on for this entity,
     * otherwise null. Unknown entity or button types also give null. Prefixes are matched with
     * startsWith, so any suffix after the prefix still matches. entityType and buttonType must not
     * be null.
     */
    private AppSettings isActionEnable(final String entityType, final String buttonType, final String entityId) {
        AppSettings appSettings = null;
        if (entityType.equalsIgnoreCase("sesn")) {

            if (buttonType.startsWith("@se_bookmark")) {
                // the bookmark option only appears when it is switched on for the session

                Session session = dataBaseHandler.getSessionByID(utilClass.currentevents.eventID, entityId);
                // A missing session or a null or empty ButtonOptions leaves appSettings null, so
                // the button is treated as off.
                if (session != null && session.ButtonOptions != null && session.ButtonOptions.length() > 0) {
                    // now we have to check if Book mark is on or not
                    boolean isBookmarkEnabled = false;
                    // Bookmark counts as on only when one comma-separated entry is exactly "1".
                    // For example, "2,1,9" turns it on, while "11" or "21" does not.
                    String buttons[] = session.ButtonOptions.split(",");
                    if (buttons != null) {

                        for (String button : buttons) {
                            if (button.equalsIgnoreCase("1")) {
                                isBookmarkEnabled = true;
                                break;
                            }
                        }
                    }
                    if (isBookmarkEnabled) {
                        // The option id "1" is the same code the loop above looked for in
                        // ButtonOptions.
                        EntityOptions options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "1", "SESN");
                        if (options != null) {
                            appSettings = new AppSettings();
                            appSettings.isOffsetName = options.NameOff;
                            appSettings.name = options.Name;
                        }
                    }


                }
            } else if (buttonType.startsWith("@se_cal_add")) {
                Session session = dataBaseHandler.getSessionByID(utilClass.currentevents.eventID, entityId);
                if (session != null && session.ButtonOptions != null && session.ButtonOptions.length() > 0 && session.ButtonOptions.indexOf("2") > 0) {
                    EntityOptions options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "2", "SESN");
                    if (options != null) {
                        appSettings = new AppSettings();
                        appSettings.name = options.Name;
                    }
                }
            } else if (buttonType.startsWith("@se_res_list")) {
                Session session = dataBaseHandler.getSessionByID(utilClass.currentevents.eventID, entityId);
                if (session != null && session.ButtonOptions != null && session.ButtonOptions.length() > 0 && session.ButtonOptions.indexOf("4") > 0) {
                    EntityOptions options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "4", "SESN");
                    if (options != null) {
                        appSettings = new AppSettings();
                        appSettings.name = options.Name;
                    }
                }
            } else if (buttonType.startsWith("@se_agenda_add") || buttonType.startsWith("@se_agenda_rem")) {

                Session session = dataBaseHandler.getSessionByID(utilClass.currentevents.eventID, entityId);
                if (session != null && session.ButtonOptions != null && session.ButtonOptions.length() > 0 && session.ButtonOptions.indexOf("9") > 0) {
                    EntityOptions options = dataBaseHandler.getEntityOptionsByID(utilClass.currentevents.eventID, "9", "SESN");
                    if (options != null) {
                        appSettings = new AppSettings();
                        appSettings.name = options.Name;
                        appSettings.isOffsetName = options.NameOff;
                    }
                }
            }


        } else if (entityType.equalsIgnoreCase("spkr")) {
            // Speaker, attendee, exhibitor and sponsor buttons are checked against event-wide
            // settings only, not against the single entity.
            if (buttonType.startsWith("@sp_bookmark")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "3", "2", "16", "1");
            } else if (buttonType.startsWith("@sp_setup_meeting")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "3", "2", "60", "1");
            }
        } else if (entityType.equalsIgnoreCase("atnd")) {
            if (buttonType.startsWith("@at_bookmark")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "5", "2", "42", "1");
            } else if (buttonType.startsWith("@at_setup_meeting")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "5", "2", "40", "1");
            } else if (buttonType.startsWith("@at_start_chat")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "5", "2", "41", "1");
                // If no setting exists for "41", the lookup falls back to "74". The result stays
                // null only when neither exists.
                if (appSettings == null) {
                    appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "5", "2", "74", "1");
                }
            }
        } else if (entityType.equalsIgnoreCase("exbt")) {
            if (buttonType.startsWith("@ex_bookmark")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "7", "2", "21", "1");
            } else if (buttonType.startsWith("@ex_add_to_contact")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "7", "2", "22", "1");
            } else if (buttonType.startsWith("@ex_website")) {
                dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "7", "2", "23", "1");
            }
        } else if (entityType.equalsIgnoreCase("spnr")) {
            if (buttonType.startsWith("@spn_bookmark")) {
                appSettings = dataBaseHandler.getSettingsByType(utilClass.currentevents.eventID, "10", "2", "29", "1");
            }
        }
        return appSettings;
    }

    /**
     * Dispatches a tapped quick-reply or card button to a web page, a plain reply, or a local
     * alert or group screen.
     */
    private void doQuickResponse(final int position, int subListPosition, final ChatBotCardElements element, TextView txt1, String chat_msg, String type, String recipientId) {


        // eType must not be null. A web_url reply opens the link in the app instead of posting a
        // message.
        if (element.eType.equalsIgnoreCase("web_url")) {
            //special case
            Bundle bundle = new Bundle();
            // The URL also serves as the page title.
            bundle.putString("TITLE", element.eValue);
            bundle.putString("URL", element.eValue);
            WebFragment webFragment = new WebFragment();
            webFragment.setArguments(bundle);
            // The sub-list index is stored on both layouts, while the outer position is stored on
            // phones only.
            scrollListener.setSubListLastScrollIndex(subListPosition);
            if (this.utilClass.isTablet) {
                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.utilClass.startTabletDetailsFragment(((MainHome_Activity) context), webFragment, "WebFragment", true, true);
            } else {
                scrollListener.setLastScrollIndex(position);
                this.utilClass.startFragment(this.context, webFragment, "WebFragment");
            }
            // This return keeps a web_url element out of the postback prefix checks below.
            return;
        } else {
            // Only a value containing "::0" is handled on the device below; any other quick reply
            // is sent straight back as a chat message. eValue must not be null here.
            if (element.eValue.indexOf("::0") == -1) {
                scrollListener.sendMessage(element, "");
                return;
            }
        }

        // These prefixes do not overlap, so the order of the branches does not matter. Each screen
        // gets the recipient, the raw postback and its label under the same keys.
        if (element.eValue.startsWith("alt_sendnow")) {
            Bundle bundle = new Bundle();
            bundle.putString("RECIPIENTID", recipientId);
            bundle.putString("POSTBACK", element.eValue);
            bundle.putString("POSTBACKMSG", element.eLabel);

            AlertManualTitleDescFragment alertManualFragment = new AlertManualTitleDescFragment();
            alertManualFragment.setArguments(bundle);
            if (this.utilClass.isTablet) {
                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.utilClass.startTabletDetailsFragment(((MainHome_Activity) context), alertManualFragment, "AlertManualTitleDescFragment", true, true);

            } else {
                this.utilClass.startFragment(context, alertManualFragment, "AlertManualTitleDescFragment");
            }
        } else if (element.eValue.startsWith("alt_schedule")) {
            Bundle bundle = new Bundle();
            bundle.putString("RECIPIENTID", recipientId);
            bundle.putString("POSTBACK", element.eValue);
            bundle.putString("POSTBACKMSG", element.eLabel);

            AlertScheduleDateTimeChooserFragment alertScheduleFragment = new AlertScheduleDateTimeChooserFragment();
            alertScheduleFragment.setArguments(bundle);
            if (this.utilClass.isTablet) {
                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.utilClass.startTabletDetailsFragment(((MainHome_Activity) context), alertScheduleFragment, "AlertScheduleDateTimeChooserFragment", true, true);

            } else {
                this.utilClass.startFragment(context, alertScheduleFragment, "AlertScheduleDateTimeChooserFragment");
            }
        } else if (element.eValue.startsWith("grp_update")) {
            Bundle bundle = new Bundle();

            bundle.putString("RECIPIENTID", recipientId);
            bundle.putString("POSTBACK", element.eValue);
            bundle.putString("POSTBACKMSG", element.eLabel);


            ChatBot_Add_RemoveUserFragment textFragment = new ChatBot_Add_RemoveUserFragment();
            textFragment.setArguments(bundle);
            if (this.utilClass.isTablet) {
                ((MainHome_Activity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.utilClass.startTabletDetailsFragment(((MainHome_Activity) context), textFragment, "ChatBot_Add_RemoveUserFragment", true, true);

            } else {
                this.utilClass.startFragment(context, textFragment, "ChatBot_Add_RemoveUserFragment");
            }
        } else {
            // Any "::0" value that matches none of the prefixes above is handled by doClick.
            doClick(position, subListPosition, element.eValue, txt1, chat_msg, type);
        }
    }
}
