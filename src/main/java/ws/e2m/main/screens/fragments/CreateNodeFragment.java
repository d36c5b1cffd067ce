/*
 * Runs a form for creating a node, or editing one when a non-"0" NODEID argument is given: a name,
 * a description, a public/private switch and an avatar image. The avatar comes from the camera or
 * from ImageGalleryActivity, and either result is sent to ImageEditActivity for cropping; the
 * cropped result is kept in the bitmap field. The host toolbar's right button checks the name,
 * writes the avatar to a cache JPEG and runs CreateNodeTask. On a success status,
 * gotoChatDetailsScreen opens NodeDetailsFragment for the node. State carries between calls
 * through the fields bitmap, checkSwitch and nodeID, and through the statics ImageTransform.thePic
 * and UtilClass.image_path, which fromCamera sets and onActivityResult later reads.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.Channels;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.StatusListener;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import ws.e2m.main.Image.util.ImageTransform;
import ws.e2m.main.R;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.asynctask.CreateNodeTask;
import ws.e2m.main.asynctask.Switch_leave_node_task;
import ws.e2m.main.models.Nodes;
import ws.e2m.main.parser.ParseCreateNode;
import ws.e2m.main.screens.ImageEditActivity;
import ws.e2m.main.screens.ImageGalleryActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.uielements.CircleImageView;
import ws.e2m.main.util.UtilClass;

public class CreateNodeFragment extends Fragment implements OnClickListener {

    /**
     * Request codes chain in order: a FROM_CAMERA or FROM_GALLERY result launches the editor with
     * CROPPING, and only the CROPPING result changes the avatar.
     */
    private static final int FROM_CAMERA = 100, FROM_GALLERY = 110, CROPPING = 120;
    /**
     * Set in onAttach only when the context is an Activity; onCreateView casts it to
     * MainHome_Activity and uses it at once, so the host must be that class.
     */
    Activity m_activity;
    InputMethodManager imm;
    MainHome_Activity activity;
    private TextView txt_topHeading;
    private View activityRootView;
    EditText et_name, et_description;
    private CircleImageView iv_avatarimage;
    private TextView upload_avatar, tv_switch;
    private Switch switch_btn;
    private String path = "";
    private Dialog dview;
    private TextView next;
    /**
     * Cropped avatar from the CROPPING result, null until one is picked; it outlives the view and
     * is put back on the image view whenever onCreateView runs again.
     */
    Bitmap bitmap = null;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * True while the switch is on; the label then reads "Public" and the task receives "1",
     * otherwise "Private" and "0".
     */
    private boolean checkSwitch = false;
    /**
     * "0" selects create mode; any other value taken from the NODEID argument selects edit mode,
     * loads createdNode and is passed as the task's last parameter.
     */
    String nodeID = "0";
    /**
     * Taken unchanged from the USERS argument and sent as the task's second parameter; empty when
     * the argument is absent.
     */
    String selectedUsers = "";
    String prevDetailsVisible;

    /**
     * Local database row for the node being edited; null in create mode or when the lookup finds
     * nothing.
     */
    Nodes createdNode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other context leaves m_activity null, and onCreateView needs it non-null.
        if (context instanceof Activity) {
            m_activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_node, container, false);

        UtilClass.setupUIAutoCloseOnSoftKeyBoardBackgroundTouch(m_activity,
                view);
        // The heading, bell icon and right button are looked up in the activity's layout, not the
        // fragment's, so this fragment changes the shared toolbar.
        txt_topHeading = (TextView) m_activity.findViewById(R.id.txt_topHeading);

        imageLoader = ImageLoader.getInstance();
        // These options are used only when edit mode loads the node's existing image URL; an empty
        // URI or a failed load shows icon_group.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_group)
                .showImageOnFail(R.drawable.icon_group).cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Config.RGB_565).considerExifParams(true)
                .cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
                .build();

        iv_avatarimage = (CircleImageView) view.findViewById(R.id.iv_avatarimage);
        iv_avatarimage.setContentDescription("Node Image");
        iv_avatarimage.setOnClickListener(this);

        activity = (MainHome_Activity) m_activity;
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_description = (EditText) view.findViewById(R.id.et_description);
        switch_btn = (Switch) view.findViewById(R.id.switch_btn);
        tv_switch = (TextView) view.findViewById(R.id.tv_switch);
        upload_avatar = (TextView) view.findViewById(R.id.upload_avatar);
        upload_avatar.setContentDescription("Upload Image");
        upload_avatar.setOnClickListener(this);

        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // setChecked runs before the listener is attached, so the listener does not fire for it
        // and the label is set separately below.
        switch_btn.setChecked(checkSwitch);
        switch_btn
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        // Closes the soft keyboard so the toggle is not hidden behind it.
                        if (activity.getCurrentFocus() != null)
                            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

                        checkSwitch = isChecked;

                        if (!checkSwitch) {
                            tv_switch.setText("Private");

                        } else {
                            tv_switch.setText("Public");
                        }
                    }
                });

        // Gives the label its first value from checkSwitch, since the change listener only fires
        // on later toggles.
        if (!checkSwitch) {
            tv_switch.setText("Private");

        } else {
            tv_switch.setText("Public");
        }


        Bundle bundle = this.getArguments();

        if (bundle != null) {
            if (bundle.containsKey("NODEID")) {
                nodeID = bundle.getString("NODEID");
            }

            if (bundle.containsKey("USERS")) {
                selectedUsers = bundle.getString("USERS");
            }

            // The previous-details marker is read only on tablets and only when it is a non-empty
            // string.
            if (activity.util.isTablet) {
                if (bundle.containsKey("PREVDETAILSVISIBLE") && bundle.getString("PREVDETAILSVISIBLE") != null && bundle.getString("PREVDETAILSVISIBLE").length() > 0) {
                    prevDetailsVisible = bundle.getString("PREVDETAILSVISIBLE");
                }
            }
        }

        ImageView bellIcon = (ImageView) m_activity.findViewById(R.id.bell);
        bellIcon.setVisibility(View.GONE);

        // The toolbar's right button acts as the submit button; a new listener is attached each
        // time the view is created.
        next = (TextView) m_activity.findViewById(R.id.tv_rightButton);
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activity.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);


                // When validation fails, createdNodeData has already shown a toast and nothing is
                // sent.
                if (createdNodeData()) {

                    File pictureFile = null;
                    // Reset first so that a picture left from an earlier submit is not uploaded
                    // when no avatar was picked this time.
                    ImageTransform.thePic = null;
                    if (bitmap != null)
                        ImageTransform.thePic = Bitmap.createBitmap(bitmap);

                    if (UtilClass.isNetworkAvailable(activity)) {

                        if (ImageTransform.thePic != null) {
                            // Both sides must be at most 1200 pixels to be saved as is: 1200x900
                            // is written directly, while 1600x900 goes through getResizedBitmap
                            // first.
                            if (ImageTransform.thePic.getWidth() <= 1200 && ImageTransform.thePic.getHeight() <= 1200) {
                                // saveBitmaptoFile returns null when writing fails, so the task
                                // can then receive a null file, just as it does when no avatar was
                                // chosen.
                                pictureFile = saveBitmaptoFile(ImageTransform.thePic);
                            } else {
                                pictureFile = saveBitmaptoFile(activity.util.getResizedBitmap(ImageTransform.thePic));
                            }

                            // The static bitmap is recycled, unless it is the displayed bitmap
                            // itself, and released once the file is written, so it must not be
                            // read after this point.
                            if (ImageTransform.thePic != bitmap)
                                ImageTransform.thePic.recycle();
                            ImageTransform.thePic = null;
                        }

                        // Switch on gives "1", switch off gives "0"; this string is the task's
                        // sixth parameter.
                        String privateNode;
                        if (checkSwitch) {
                            privateNode = "1";
                        } else {
                            privateNode = "0";
                        }

                        // Task parameters are positional: event ID, selected users, name, user ID,
                        // an empty string, privateNode, description, "0", "2" and nodeID. The
                        // result arrives in completeTask.
                        new CreateNodeTask(activity, activity.databaseHandler, pictureFile, new CompleteTask() {
                            @Override
                            public void completeTask(Object result) {

                                // isAdded guards against the fragment having left its activity
                                // while the request ran; results that are not ParseCreateNode, or
                                // whose status is not "1", are ignored without any message.
                                if (CreateNodeFragment.this.isAdded() && result instanceof ParseCreateNode) {
                                    ParseCreateNode parseCreateNode = (ParseCreateNode) result;
                                    if (parseCreateNode.statusCode.equalsIgnoreCase("1")) {
                                        String twilioID = parseCreateNode.twilioChannelSid;
                                        String newNodeID = parseCreateNode.nodeID;

                                        // In edit mode, the IDs in the locally loaded node take
                                        // the place of the ones in the response; only the node ID
                                        // is passed on to navigation.
                                        if (!nodeID.equalsIgnoreCase("0")) {
                                            if (createdNode != null) {
                                                twilioID = createdNode.TwilioChannelSid;
                                                newNodeID = createdNode.NodeID;
                                            }
                                        }
                                        gotoChatDetailsScreen(newNodeID);
                                    }
                                }

                            }
                        }).execute(activity.util.currentevents.eventID, selectedUsers, et_name.getText().toString(), activity.util.user.userID, "", privateNode, et_description.getText().toString(), "0", String.valueOf(2), nodeID);
                    } else {
                        Toast.makeText(v.getContext(), getString(R.string.nonet),
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // The same button is labelled Create or Update depending on nodeID, and edit mode fills
        // the fields from the database row.
        if (nodeID.equalsIgnoreCase("0")) {
            txt_topHeading.setText("New Message");
            next.setText("Create");
        } else {
            txt_topHeading.setText("Edit Message");
            next.setText("Update");
            // The database handle is opened only around this single lookup and closed straight
            // after it.
            activity.databaseHandler.open();
            createdNode = activity.databaseHandler.getNodesByID(activity.util.currentevents.eventID, String.valueOf(nodeID));
            activity.databaseHandler.close();
            if (createdNode != null) {
                et_name.setText(createdNode.NodeName);
                et_description.setText(createdNode.NodeDesc);
                if (!UtilClass.isNullOrBlank(createdNode.ImageURL)) {
                    imageLoader.displayImage(createdNode.ImageURL, iv_avatarimage, options);
                }
            }
        }

        // Both branches hide the upload text and show the image view; without a picked bitmap, the
        // view keeps whatever the image loader or the layout put there.
        if (bitmap != null) {
            upload_avatar.setVisibility(View.GONE);
            iv_avatarimage.setVisibility(View.VISIBLE);

            iv_avatarimage.setImageBitmap(bitmap);
        } else {
            upload_avatar.setVisibility(View.GONE);
            iv_avatarimage.setVisibility(View.VISIBLE);
        }

        activityRootView = view.findViewById(R.id.LL_main);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {


                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        // Example: root height 1920 with a visible frame from 300 to 1100 gives
                        // 1920 - 800 = 1120, so the spacer is shown; a frame from 72 to 1920 gives
                        // 1920 - 1848 = 72, so it is hidden.
                        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);

                        // Show the spacer while the soft keyboard is likely open
                        if (heightDiff > 100) {

                            view.findViewById(R.id.view_blank).setVisibility(View.VISIBLE);
                        } else {

                            view.findViewById(R.id.view_blank).setVisibility(View.GONE);
                        }


                    }
                });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (activity != null && activity.util != null && activity.util.isTablet) {
            if (prevDetailsVisible != null) {

            }
        }
        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection; if
            // the field is missing or cannot be set, detaching fails with a RuntimeException.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onClick(View vw) {

        // Tapping either the avatar image or the upload text opens the same source chooser.
        switch (vw.getId()) {
            case R.id.iv_avatarimage:
            case R.id.upload_avatar:
                uploadAvatar();
                break;

            default:
                break;
        }
    }

    /**
     * Returns false and shows a toast when the trimmed name is empty, such as "   ", or when it
     * contains "~_~", such as "a~_~b"; the description is not checked.
     */
    private boolean createdNodeData() {
        boolean validateNodeData = true;
        if ((et_name.getText().toString().trim().length() == 0) && (et_name.getText().toString().trim().length() == 0)) {
            validateNodeData = false;
            Toast.makeText(activity.getApplicationContext(),
                    getString(R.string.enter_nodename), Toast.LENGTH_SHORT)
                    .show();
        } else if (et_name.getText().toString().trim().indexOf("~_~") > -1) {
            validateNodeData = false;
            Toast.makeText(activity.getApplicationContext(),
                    "Group name contains invalid character", Toast.LENGTH_SHORT)
                    .show();
        }
        return validateNodeData;
    }

    /**
     * Only when the view actually takes focus does it set the window's soft input mode to always
     * visible.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }
    }

    /**
     * A new dialog is built on each call and kept in dview so that its button handlers can dismiss
     * it; each choice dismisses the dialog before starting camera or gallery, and any exception is
     * printed, not shown to the user.
     */
    private void uploadAvatar() {
        dview = new Dialog(m_activity);
        dview.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dview.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dview.setContentView(R.layout.upd_dig_img);

        Button uplTake = (Button) dview.findViewById(R.id.upld_take);
        Button uplLib = (Button) dview.findViewById(R.id.upld_lib);
        Button cancel = (Button) dview.findViewById(R.id.cancel_btn);

        dview.findViewById(R.id.vw_upld_take).setVisibility(View.VISIBLE);
        dview.findViewById(R.id.upld_lib_div).setVisibility(View.VISIBLE);


        // All three buttons take their text color from the current event's branding font color.
        uplTake.setTextColor(activity.util.currentevents.Branding.getFont());
        uplLib.setTextColor(activity.util.currentevents.Branding.getFont());
        cancel.setTextColor(activity.util.currentevents.Branding.getFont());

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dview.dismiss();
            }
        });

        uplTake.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dview.dismiss();

                try {
                    fromCamera();
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        });

        uplLib.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dview.dismiss();

                try {
                    fromGallery();
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        });

        dview.show();
    }


    private void fromCamera() {
        try {
            // Fixed file name in the app cache directory, so each capture overwrites the previous
            // one.
            path = UtilClass.context.getCacheDir() + "/myprofile.jpg";
            Intent cameraIntent;

            // The test looks at the first word of the device name. The first branch sends a plain
            // capture intent and reads the image back from the result. The other branch stores the
            // path in the static UtilClass.image_path and asks the camera to write there.
            // onActivityResult repeats the same test, so both places must stay in step.
            if ((UtilClass.getDeviceName().split(" ")[0]
                    .equalsIgnoreCase(""))
                    || (UtilClass.getDeviceName().split(" ")[0]
                    .equalsIgnoreCase(""))) {
                cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
            } else {
                UtilClass.image_path = path;
                Uri fileUri = Uri.fromFile(new File(
                        UtilClass.image_path));
                cameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        fileUri);
                cameraIntent.putExtra("return-data", true);
            }
            // The result comes back to onActivityResult with FROM_CAMERA.
            startActivityForResult(cameraIntent, FROM_CAMERA);

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

    }

    private void fromGallery() {
        // The gallery screen receives the branding top bar color and returns the chosen file path
        // in the "img_path" extra.
        Intent i = new Intent(activity, ImageGalleryActivity.class);
        i.putExtra("color", activity.util.currentevents.Branding.getTopBar());
        startActivityForResult(i, FROM_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 1 and 4 retry the camera and code 2 retries the gallery once the first
        // permission is granted; a denial only shows a long toast.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fromCamera();
                } else {
                    Toast.makeText(
                            activity,
                            "CAMERA Permission Denied, CAMERA permission allows us to access CAMERA. Please allow in App Settings for additional functionality.",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 4:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fromCamera();
                } else {
                    Toast.makeText(
                            m_activity,
                            "WRITE_EXTERNAL_STORAGE Permission Denied, WRITE_EXTERNAL_STORAGE permission allows us to access STORAGE. Please allow in App Settings for additional functionality.",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fromGallery();
                } else {
                    Toast.makeText(
                            m_activity,
                            "Storage Permission Denied, STORAGE permission allows us to access STORAGE. Please allow in App Settings for additional functionality.",
                            Toast.LENGTH_LONG).show();
                }
                break;



        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Camera result: it turns the capture into a content URI and then sends it to the cropper.
        if ((activity.RESULT_OK == resultCode) && (FROM_CAMERA == requestCode)) {

            try {
                Uri selectedImageUri = null;
                if ((UtilClass.getDeviceName().split(" ")[0]
                        .equalsIgnoreCase(""))
                        || (UtilClass.getDeviceName().split(" ")[0]
                        .equalsIgnoreCase(""))) {

                    // When the result has no URI, the "data" extra bitmap is inserted into
                    // MediaStore to obtain one; if there are no extras, the URI stays null.
                    selectedImageUri = intent.getData();
                    if (selectedImageUri == null) {
                        if (intent.getExtras() != null) {
                            Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                            String path = MediaStore.Images.Media.insertImage(m_activity.getContentResolver(), bitmap, "title", null);
                            selectedImageUri = Uri.parse(path);
                        }
                    }

                } else {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;

                    // Reads the file the camera wrote at UtilClass.image_path, compresses it at
                    // quality 100, and inserts the bitmap into MediaStore to get a URI for the
                    // editor.
                    File actualImage = new File(UtilClass.image_path);
                    Compressor compressor = new Compressor(activity)
                            .setQuality(100);


                    Bitmap bitmap = compressor.compressToBitmap(actualImage);
                    selectedImageUri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "title", null));


                }

                // Both capture branches end here, handing the URI to ImageEditActivity under
                // CROPPING.
                Intent in = new Intent(activity, ImageEditActivity.class);
                in.setData(selectedImageUri);
                startActivityForResult(in, CROPPING);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((activity.RESULT_OK == resultCode)
                && (FROM_GALLERY == requestCode)) {

            // The gallery path from "img_path" is turned into a content URI by the activity's
            // helper; when that yields null, the "data" extra bitmap is used as a fallback.
            Uri selectedImageUri = activity.getImageContentUri(
                    m_activity, new File(intent.getExtras().getString(
                            "img_path")));

            try {
                if (selectedImageUri == null) {
                    if (intent.getExtras() != null) {
                        Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                        String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "title", null);
                        selectedImageUri = Uri.parse(path);
                    }
                }
                Intent in = new Intent(activity, ImageEditActivity.class);
                in.setData(selectedImageUri);
                startActivityForResult(in, CROPPING);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((activity.RESULT_OK == resultCode) && (CROPPING == requestCode)) {
            // The cropped file's path comes back in "CROPIMAGE_PATH"; the loaded bitmap replaces
            // any earlier pick and is only sent when the user submits.
            String path = intent.getStringExtra("CROPIMAGE_PATH");
            bitmap = activity.util.loadCropImageFile(path);
            upload_avatar.setVisibility(View.GONE);
            iv_avatarimage.setVisibility(View.VISIBLE);
            iv_avatarimage.setImageBitmap(bitmap);
        }
    }

    /**
     * The shared toolbar button is shown only while this fragment is resumed and hidden again in
     * onPause, so other screens do not show Create or Update.
     */
    @Override
    public void onResume() {
        next.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onPause() {
        next.setVisibility(View.GONE);
        super.onPause();
    }

    /**
     * Shows the given bitmap in a title-less dialog with a transparent background, using the
     * send_img_dialog layout.
     */
    private void sendImageDialog(Bitmap bitmap) {

        Dialog dialog = new Dialog(m_activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.send_img_dialog);
        ImageView img = (ImageView) dialog.findViewById(R.id.img);
        img.setImageBitmap(bitmap);
        dialog.show();
    }

    /**
     * Writes the bitmap as a JPEG at UtilClass.IMAGE_QUALITY and returns the file, or null on any
     * exception, after closing the stream.
     */
    public File saveBitmaptoFile(Bitmap bitmap) {
        String profileImagePendingUploadPath = android.os.Environment.getExternalStorageDirectory().toString()
                + "/" + UtilClass.rootName;

        String cachedDirPath = UtilClass.context.getCacheDir().toString() + "/" + UtilClass.rootName;

        // The millisecond timestamp makes the name unique per call, for example
        // E2M_Capture_<millis>.jpeg.
        String sendFileName = "E2M_Capture_" + System.currentTimeMillis();

        OutputStream outStream = null;
        long uniqueNumber = System.currentTimeMillis();
        String uniqueStringVal = "" + uniqueNumber;
        File imgfile_dir = new File(sendFileName + ".jpeg");
        if (imgfile_dir.exists()) {
            imgfile_dir.delete();
        }
        // The file goes in the rootName folder under the cache directory; if that folder does not
        // exist, FileOutputStream throws and the method returns null.
        File file = new File(cachedDirPath, sendFileName + ".jpeg");
        try {
            outStream = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, UtilClass.IMAGE_QUALITY, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return file;
    }

    /**
     * Looks up an existing chat channel by its SID and stores it as the activity's current
     * channel. It also makes the activity the client listener and joins the channel when needed
     * before navigating. Every failure shows a toast and stays on this screen.
     */
    void callTwilioChatClient(final String twilioChatID, final String nodeID) {
        if (activity.chatClientManager == null || activity.chatClientManager.getChatClient() == null) {
            Toast.makeText(activity, "Client connection error", Toast.LENGTH_SHORT).show();
        } else {
            Channels currentChannels = activity.chatClientManager.getChatClient().getChannels();
            if (currentChannels != null) {

                currentChannels.getChannel(twilioChatID, new CallbackListener<Channel>() {
                    @Override
                    public void onSuccess(Channel mSelectedChannel) {
                        activity.currentChannel = mSelectedChannel;
                        activity.chatClientManager.setClientListener(activity);
                        // Navigation happens at once for a channel already joined; otherwise it
                        // waits for the join callback, and a failed join leaves the user here.
                        if (activity.currentChannel.getStatus() == Channel.ChannelStatus.JOINED) {
                            gotoChatDetailsScreen(nodeID);
                        } else {
                            activity.currentChannel.join(new StatusListener() {
                                @Override
                                public void onSuccess() {
                                    gotoChatDetailsScreen(nodeID);
                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    Toast.makeText(activity, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Toast.makeText(activity, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    void gotoChatDetailsScreen(String nodeID) {
        // Invokes the activity's back handling twice before the details screen is opened.
        activity.onBackPressed();
        activity.onBackPressed();

        if (UtilClass.isNetworkAvailable(activity)) {
            // Runs on the thread pool so that it does not wait behind other AsyncTasks on the
            // default serial executor; it is skipped when offline.
            new Switch_leave_node_task(activity, false, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nodeID, "1", activity.util.user.userID);
        }

        NodeDetailsFragment fragment = new NodeDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("NODEID", nodeID);
        fragment.setArguments(bundle);

        // On tablets the whole back stack is popped before the details fragment is opened in the
        // details pane.
        if (activity.util.isTablet) {
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            activity.util.startTabletDetailsFragment(activity, fragment, "NodeDetailsFragment", true, true);
        } else {
            activity.util.startFragment(activity, fragment, "NodeDetailsFragment", true);
        }

        // Sets the node's unread count to "0" in the local database for the current event.
        activity.databaseHandler.open();
        activity.databaseHandler.updateUnreadMessage(activity.util.currentevents.eventID, nodeID, "0");
        activity.databaseHandler.close();
    }
}
