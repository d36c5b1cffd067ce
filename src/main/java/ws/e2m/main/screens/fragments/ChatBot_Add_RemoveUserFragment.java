/*
 * Shows a form that collects a first name, last name, email, group name and an add-or-remove
 * choice, and sends them to the chatbot backend through ChatBotSendQueryMetaTask, together with
 * the recipient ID passed in the fragment arguments. While the fragment is resumed it takes over
 * header and layout views owned by the host activity: the home button becomes a back button, and
 * the banner and footer are hidden. onStop puts those shared views back, so the two lifecycle
 * methods must stay in step. When the task completes, the fragment pops itself off the back stack.
 * If a postback value was supplied, it then hands that value to the chat fragment now on screen as
 * a follow-up message.
 */
package ws.e2m.main.screens.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.ChatBotSendQueryMetaTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.ChatBotCardElements;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

public class ChatBot_Add_RemoveUserFragment extends Fragment implements View.OnClickListener {

    RadioGroup radioGroup;
    AppCompatRadioButton radioAddUser, radioRemoveUser;

    EditText fName, lName, email, groupName;

    MainHome_Activity activity;

    Button btn_submit, btn_prev_button;
    ImageView iv_back;
    TextView tv_heading;
    InputMethodManager imm;
    RelativeLayout include_banner;
    LinearLayout include_footer;

    /**
     * Filled from the RECIPIENTID, POSTBACK and POSTBACKMSG arguments and left null when a key is
     * absent; a null postBackVal means no follow-up message is sent after submit.
     */
    String recipientID, postBackVal, postBackMsg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bot_add_remove_user, container, false);

        // The cast requires the host to be MainHome_Activity, whose util, branding and back
        // handling are used throughout this fragment.
        activity = (MainHome_Activity) getActivity();

        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // These views belong to the activity layout, not this fragment's, so any change made here
        // stays visible after the fragment is gone unless onStop reverts it.
        tv_heading = (TextView) getActivity().findViewById(R.id.txt_topHeading);
        tv_heading.setText("Set User");

        iv_back = (ImageView) getActivity().findViewById(R.id.btn_home);
        iv_back.setOnClickListener(this);

        include_banner = (RelativeLayout) getActivity().findViewById(R.id.include_banner);
        include_footer = (LinearLayout) getActivity().findViewById(R.id.include_footer);

        btn_prev_button = (Button) view.findViewById(R.id.btn_prev_button);
        btn_prev_button.setOnClickListener(this);

        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        fName = (EditText) view.findViewById(R.id.fName);
        lName = (EditText) view.findViewById(R.id.lName);
        email = (EditText) view.findViewById(R.id.email);
        groupName = (EditText) view.findViewById(R.id.groupName);

        ColorStateList colorStateList;
        // Disabled radio buttons are tinted black and enabled ones take the event's top-bar
        // branding colour.
        colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_enabled}
                },
                new int[]{
                        Color.BLACK,
                        activity.util.currentevents.Branding.getTopBar()
                }
        );

        radioAddUser = (AppCompatRadioButton) view.findViewById(R.id.radioAddUser);
        radioRemoveUser = (AppCompatRadioButton) view.findViewById(R.id.radioRemoveUser);

        // Button tint lists are applied only on API 21 and above, so older devices keep the
        // default radio colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radioAddUser.setButtonTintList(colorStateList);
            radioRemoveUser.setButtonTintList(colorStateList);
        }

        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("RECIPIENTID"))
                recipientID = extras.getString("RECIPIENTID");

            if (extras.containsKey("POSTBACK"))
                postBackVal = extras.getString("POSTBACK");

            if (extras.containsKey("POSTBACKMSG"))
                postBackMsg = extras.getString("POSTBACKMSG");
        }

        // Both buttons get a rounded background in the branding colour, with the corner radius
        // taken from the curve_size dimension; View.setBackground needs API 16, so older devices
        // keep the layout's background.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(getResources().getDimension(R.dimen.curve_size));
        drawable.setColor(activity.util.currentevents.Branding.getTopBar());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            btn_submit.setBackground(drawable);
            btn_prev_button.setBackground(drawable);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Swaps the shared home button to a back icon and hides the banner and footer for the
        // form, leaving fullscreen mode while it is shown.
        iv_back.setImageResource(R.drawable.back);
        iv_back.setContentDescription("Back");

        include_banner.setVisibility(View.GONE);
        include_footer.setVisibility(View.GONE);

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Reverses onResume: the home icon returns, the banner reappears only when
        // UtilClass.isShowBanner is set, the footer is shown, and the window goes back to
        // fullscreen.
        iv_back.setImageResource(R.drawable.home);
        iv_back.setContentDescription("Menu");

        if (UtilClass.isShowBanner)
            include_banner.setVisibility(View.VISIBLE);
        else
            include_banner.setVisibility(View.GONE);

        include_footer.setVisibility(View.VISIBLE);

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btn_home is the activity's header button, registered in onCreateView with this
            // fragment as its listener, so it behaves the same as the in-form previous button.
            case R.id.btn_home:
            case R.id.btn_prev_button:
                // The keyboard is hidden before navigating away so it does not stay open over the
                // previous screen.
                if (activity.getCurrentFocus() != null)  // hide keyboard
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

                activity.onBackPressed();
                break;
            case R.id.btn_submit:
                if (activity.getCurrentFocus() != null)  // hide keyboard
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

                String FName, LName, UserEmail, GroupName;
                FName = fName.getText().toString().trim();
                LName = lName.getText().toString().trim();
                UserEmail = email.getText().toString().trim();
                GroupName = groupName.getText().toString().trim();

                // Only the email is required; first name, last name and group name may be sent as
                // empty strings.
                if (UtilClass.isNullOrBlank(UserEmail)) {
                    Toast.makeText(activity, "Please enter email address", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!UtilClass.emailValidation(UserEmail)) {
                    // Focus moves to the email field so the user can correct it straight away.
                    email.setFocusableInTouchMode(true);
                    email.requestFocus();
                    Toast.makeText(activity, "Please enter valid email address", Toast.LENGTH_LONG).show();
                    return;
                }

                // If neither radio button is checked, getCheckedRadioButtonId returns -1 and
                // userStatus is sent as an empty string.
                String userStatus = "";
                int selectedID = radioGroup.getCheckedRadioButtonId();
                if (selectedID == radioAddUser.getId())
                    userStatus = "add";
                else if (selectedID == radioRemoveUser.getId())
                    userStatus = "remove";

                HashMap<String, String> postData = new HashMap<>();
                postData.put("user_first_name", FName);
                postData.put("user_last_name", LName);
                postData.put("user_email", UserEmail);
                postData.put("group_name", GroupName);
                postData.put("user_status", userStatus);

                new ChatBotSendQueryMetaTask(activity, postData, true, new CompleteTask() {
                    @Override
                    public void completeTask(Object result) {
                        // This fragment is popped first, so the lookup below finds the fragment
                        // now shown in the content container rather than this form.
                        activity.onBackPressed();

                        Fragment fragment;
                        // Tablets and phones host the main content in different containers, so the
                        // container ID depends on util.isTablet.
                        if (activity.util.isTablet)
                            fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_listfragment);
                        else
                            fragment = activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);

                        if (fragment instanceof ChatBotFragmentDynamic && postBackVal != null) {
                            ChatBotCardElements selectedObject = new ChatBotCardElements();
                            // String.replace removes every occurrence of "::0", so a postback of
                            // "abc::0" is sent as "abc"; the label shown is the POSTBACKMSG
                            // argument.
                            selectedObject.eValue = postBackVal.replace("::0", "");
                            selectedObject.eLabel = postBackMsg;

                            ((ChatBotFragmentDynamic) fragment).sendMessage(selectedObject, "");
                        }
                    }
                }).execute("YOUR_BOT_TOKEN", recipientID);
                break;
        }
    }
}
