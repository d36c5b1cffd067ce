/*
 * Displays a PDF stored on the device, keeps text notes tied to the document's path, name and
 * current page in a local database, and lets the user share the PDF, its notes, or both through
 * the system chooser. onCreate reads the launch bundle, sets up the toolbar and defers initPdf by
 * half a second. initPdf either loads the file directly or first decrypts it in place on a
 * background task, and onDestroy encrypts it again when the encoded flag is set. One screen
 * switches between three modes (the PDF, the note list and the note editor) only by view
 * visibility, so each click handler and onBackPressed sets the whole group of views together.
 * pageNumber, updated by onPageChanged, keys every note query, while noteId and isaddFromPDF carry
 * the selected note and where the editor was opened from.
 */
package ws.e2m.main.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.ByteArrayBuffer;

import ws.e2m.main.MyApplication;
import ws.e2m.main.R;
import ws.e2m.main.adapters.PdfNoteAdapter;
import ws.e2m.main.asynctask.GetFileDecryptionKeyTask;
import ws.e2m.main.asynctask.ProcessTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.PdfNote;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Acts as its own listener for PDF page changes, load completion, load errors and every toolbar
 * click, so all the callbacks below read and write the same fields; clicks are dispatched by view
 * id in onClick.
 */
public class PDFViewActivity extends Activity implements
        OnPageChangeListener, OnLoadCompleteListener, OnErrorListener, OnClickListener {
    /**
     * Directory and file name of the document. The unencrypted load and all share actions join
     * them by plain string concatenation, so pdfpath must end with a separator there, while the
     * decrypt branch uses the two-argument File constructor, which inserts one.
     */
    String pdfName = "";
    String pdfpath = "";
    String pdfUrl = "";
    /**
     * Page last reported by the viewer; it starts at 0, so the icon state set in onCreate reflects
     * notes stored under page "0" until onPageChanged runs. It is turned into a string for every
     * note lookup, insert and update because notes store their page as text.
     */
    Integer pageNumber = 0;

    /**
     * Label passed with each tracking call; a missing or blank value from the bundle becomes the
     * empty string.
     */
    String instanceName = "";

    PDFView pdfView;
    private TextView notes;
    private ImageView iv_title_centre;
    private ImageView iv_title_right;
    private ImageView iv_edit_profile_btn;
    private ImageView iv_save_profile_btn;
    private ImageView iv_cancel_note_btn;
    private EditText et_addnote_detail;
    private ListView lv_taknote_notelist;
    /**
     * Notes last fetched from the database. createNoteList keeps the current page's notes here for
     * the adapter, and the two share methods overwrite it with the notes returned for the
     * document's path and name.
     */
    ArrayList<PdfNote> dataObject;
    PdfNoteAdapter pdfNoteAdapter;
    DataBaseHandler dbHandler;
    private InputMethodManager imm;
    public UtilClass util = UtilClass.getInstance();
    LinearLayout ll_title_centre;
    /**
     * Id of the note last tapped in the list; the edit and delete handlers act on this id, so they
     * depend on a list tap having set it first.
     */
    private int noteId;
    Dialog dialogDelete;
    private ImageView iv_share;
    /**
     * Pattern used to parse note dates when sorting; it matches the pattern used when notes are
     * saved or edited, so dates have minute precision and two notes written in the same minute
     * compare equal.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public Dialog mDialog;
    private View vw_upld;
    public Button share_prsntn, share_notes, share_prsntn_notes;
    /**
     * True when the editor was opened while the PDF was showing, so back returns straight to the
     * PDF instead of rebuilding the note list; onBackPressed clears it.
     */
    boolean isaddFromPDF = false;
    private TextView tv_title_left;
    public Button cancel_btn;
    /**
     * Set only by the encrypted branch of initPdf and reused by onDestroy to re-encrypt the same
     * path; otherwise it stays null.
     */
    File file = null;

    /**
     * Initialisation vector for AES_Decode and AES_Encode; CBC mode needs exactly one 16-byte
     * block, and this array has 16 entries.
     */
    public static byte[] ivBytes = {0x02, 0x03, 0x00, 0x04, 0x02, 0x00, 0x01, 0x05, 0x09, 0x00, 0x01, 0x02, 0x04, 0x03, 0x05, 0x09};
    /**
     * Its UTF-8 bytes form the AES key in AES_Decode and AES_Encode, so their length must be a
     * valid AES key size or cipher initialisation throws InvalidKeyException.
     */
    String key = "REPLACE_WITH_32_BYTE_AES_KEY_000";
    /**
     * Key bytes passed to EncryptionDecryption both when decrypting on open and when encrypting on
     * destroy. The array starts empty and only getPdfEncryptionKey fills it, from the shared util
     * instance; a one-byte value also sets UtilClass.OLD_PDF_ENCRYPTED.
     */
    byte[] encbyte = new byte[0];
    /**
     * Whether the file on disk is encrypted. It is read from the bundle, initPdf may then force it
     * on or off from global flags, and it decides whether onDestroy rewrites the file.
     */
    boolean isEncode = false;
    /**
     * Read from the bundle; when true, the share icon stays hidden in every mode.
     */
    boolean isPrivte = false;

    /**
     * Reads the launch bundle, builds the toolbar, wires every listener and schedules the first
     * PDF load. The views and dbHandler are set up here, before any viewer callback can fire.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pdfview);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Extras are optional, but when present they must carry a bundle under "bnd", because bn
        // is used without a null check; ISENCODE and ISPRIVATE stay false when absent.
        if (getIntent().getExtras() != null) {
            Bundle bn = getIntent().getExtras().getBundle("bnd");
            pdfName = bn.getString("PDFNAME");
            pdfpath = bn.getString("PDFPATH");
            pdfUrl = bn.getString("PDFURL");
            instanceName = bn.getString("instanceName");
            if (UtilClass.isNullOrBlank(instanceName)) {
                instanceName = "";
            }

            System.out.println("PDF view " + instanceName);

            if(bn.containsKey("ISENCODE")){
                isEncode = bn.getBoolean("ISENCODE");
            }

            if (bn.containsKey("ISPRIVATE")) {
                isPrivte = bn.getBoolean("ISPRIVATE");
            }
        }
        dbHandler = DataBaseHandler.getInstance(this);

        // Branding colours apply only when an event is current and that event has branding.
        if (this.util.currentevents != null) {
            if (this.util.currentevents.Branding != null) {

                RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.rl_title_container);
                myLayout.setBackgroundColor(this.util.currentevents.Branding
                        .getTopBar());
            }
        }

        pdfView = (PDFView) findViewById(R.id.pdfView);
        notes = (TextView) findViewById(R.id.tv_title_centre);
        notes.setText(pdfName);
        iv_title_centre = (ImageView) findViewById(R.id.iv_title_centre);
        // Content descriptions give screen readers a label for each icon-only button.
        iv_title_centre.setContentDescription("Note list");
        iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        iv_title_right.setContentDescription("Add note");
        tv_title_left = (TextView) findViewById(R.id.tv_title_left);
        iv_share = (ImageView) findViewById(R.id.iv_share);
         iv_share.setContentDescription("Share");
        et_addnote_detail = (EditText) findViewById(R.id.et_addnote_detail);
        iv_save_profile_btn = (ImageView) findViewById(R.id.iv_save_profile_btn);
        iv_save_profile_btn.setContentDescription("Save");
        iv_edit_profile_btn = (ImageView) findViewById(R.id.iv_edit_profile_btn);
        iv_edit_profile_btn.setContentDescription("Edit");
        lv_taknote_notelist = (ListView) findViewById(R.id.lv_taknote_notelist);
        iv_cancel_note_btn = (ImageView) findViewById(R.id.iv_cancel_note_btn);
        iv_cancel_note_btn.setContentDescription("Cancel");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the add-note button for QR-opened resources; the page-count checks below and in
        // onPageChanged also keep it hidden for them.
        if (UtilClass.IS_QR_RES) {
            iv_title_right.setVisibility(View.GONE);
        } else {
            iv_title_right.setVisibility(View.VISIBLE);
        }

		/*
         * Open the tapped note for editing
		 */
        lv_taknote_notelist.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches to the editor for the tapped note: the edit and delete buttons appear
                // instead of save, and noteId records which row those buttons act on.
                PdfNote qObj = (PdfNote) lv_taknote_notelist.getAdapter()
                        .getItem(position);
                noteId = qObj.noteid;
                et_addnote_detail.setVisibility(View.VISIBLE);
                et_addnote_detail.setText(qObj.description);
                pdfView.setVisibility(View.GONE);
                iv_save_profile_btn.setVisibility(View.GONE);
                iv_edit_profile_btn.setVisibility(View.VISIBLE);
                iv_cancel_note_btn.setVisibility(View.VISIBLE);
                iv_title_right.setVisibility(View.GONE);
                lv_taknote_notelist.setVisibility(View.GONE);
            }
        });

        // Shows the note-list icon or the add-note icon depending on whether any note exists for
        // the current page; the same check recurs after every mode change.
        dbHandler.open();
        if (dbHandler.getPdfNoteCount(pdfpath, pdfName, ""
                + pageNumber) > 0) {
            iv_title_centre.setVisibility(View.VISIBLE);
            iv_title_right.setVisibility(View.GONE);
        } else {
            iv_title_centre.setVisibility(View.GONE);
            if (!UtilClass.IS_QR_RES) {
                iv_title_right.setVisibility(View.VISIBLE);
            }
        }
        dbHandler.close();
        iv_title_centre.setOnClickListener(this);
        iv_title_right.setOnClickListener(this);
        tv_title_left.setOnClickListener(this);
        iv_save_profile_btn.setOnClickListener(this);
        iv_edit_profile_btn.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_cancel_note_btn.setOnClickListener(this);
        // The share icon is visible only when an event is current and its
        // agn_ImageOrDocSharing_Enable setting equals "True", ignoring case; encoded or private
        // documents hide it regardless. The same rule is repeated in onBackPressed, the title-left
        // click and createNoteList.
        if (this.util.currentevents != null) {
            if (dbHandler.getSettingValuebyName(
                    "agn_ImageOrDocSharing_Enable",
                    this.util.currentevents.eventID).equalsIgnoreCase("True")) {
                iv_share.setVisibility(View.VISIBLE);
            } else {
                iv_share.setVisibility(View.GONE);
            }
        } else {
            iv_share.setVisibility(View.GONE);
        }

        if (isEncode || isPrivte) {
            iv_share.setVisibility(View.GONE);
        }

        // Posts the first load to this thread's message queue half a second later, so it runs only
        // after onCreate has returned; both branches schedule the same call.
        if (UtilClass.IS_QR_RES) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    initPdf();
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    initPdf();
                }
            }, 500);
        }

        // Records the screen name through the application's tracking helper.
        MyApplication.setScreenNameGa(this, "Open Resource(PDF)");

    }

    /**
     * When the network is available, fetches the decryption key in the background, copies it from
     * util.encbyte once the task completes, and reloads the PDF after 500 ms. With no network
     * nothing happens and encbyte keeps its current value.
     */
    private void getPdfEncryptionKey() {
        if (UtilClass.isNetworkAvailable(this)) {
            GetFileDecryptionKeyTask ftp = new GetFileDecryptionKeyTask(this,
                    new ProcessTask() {
                        @Override
                        public void completeTask() {
                            encbyte = util.encbyte;
                            if (encbyte.length == 1) {
                                UtilClass.OLD_PDF_ENCRYPTED = true;
                            }
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    initPdf();
                                }
                            }, 500);
                        }
                    });

            // From Honeycomb on, execute() runs tasks one at a time on a shared thread, so the
            // pool executor lets this task run alongside others; only that branch passes the "14"
            // argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                ftp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        "14");
            else
                ftp.execute();
        }
    }

    /**
     * Loads the document into pdfView. The global flags are applied first: IS_PDF_ENCRYPTED forces
     * decryption, then IS_QR_RES, checked last, turns it off again. For example, with both flags
     * set, isEncode ends false and the file loads as it is.
     */
    private void initPdf() {
        if (UtilClass.IS_PDF_ENCRYPTED) {
            isEncode = true;
        }

        if (UtilClass.IS_QR_RES) {
            isEncode = false;
        }

        if (isEncode) {

            // The encrypted branch decrypts the file in place. A background task reads it and
            // writes the plaintext back over the same file, then the UI thread loads it; a
            // blocking progress dialog shows meanwhile.
            file = new File(pdfpath, pdfUrl);
            new AsyncTask<Void, Void, Void>() {

                ProgressDialog progDialog;

                // Runs on the UI thread before the work; back and outside touches cannot cancel
                // the dialog, so it stays until onPostExecute dismisses it.
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progDialog = new ProgressDialog(PDFViewActivity.this);
                    progDialog.show();
                    progDialog.setContentView(R.layout.customdialog);
                    progDialog.setIndeterminate(false);
                    progDialog.setCancelable(false);
                    progDialog.setCanceledOnTouchOutside(false);
                }

                // Reads the whole file into memory one byte at a time through the buffered stream;
                // ByteArrayBuffer starts at 1024 bytes and grows as needed, so memory use matches
                // the file size.
                protected Void doInBackground(Void... params) {
                    try {

                        FileInputStream fin = new FileInputStream(
                                file);
                        final BufferedInputStream is = new BufferedInputStream(
                                fin);
                        final ByteArrayBuffer baf = new ByteArrayBuffer(1024);
                        int current;

                        try {
                            while ((current = is.read()) != -1) {
                                baf.append((byte) current);
                            }
                        } finally {
                            is.close();
                        }

                        // Opening the output stream truncates the file, which is why every byte is
                        // read and the input closed first; the decrypted result then replaces the
                        // ciphertext on disk.
                        FileOutputStream fout = new FileOutputStream(
                                file);
                        try {
                            fout.write(EncryptionDecryption.AES_Decode(baf.toByteArray(),encbyte
                                    ));
                        } finally {
                            fout.close();
                        }

                    } catch (Exception e) {
                        // Any failure, including a wrong key, unreadable input or a write error,
                        // deletes the file, so onPostExecute finds nothing to load and the viewer
                        // stays empty.
                        Log.d("DownloadFromUrl", "Error: " + e);
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }
                    return null;
                }

                ;

                @Override
                protected void onPostExecute(Void result) {
                    if (progDialog != null) {
                        if (progDialog.isShowing()) {
                            progDialog.dismiss();
                        }
                    }
                    // Runs on the UI thread after the task; the file exists here only if it
                    // existed before and decryption succeeded.
                    if (file.exists()) {
                        pdfView.fromFile(file)
                                .defaultPage(pageNumber).enableSwipe(true)
                                .swipeHorizontal(false).onLoad(PDFViewActivity.this)
                                .onPageChange(PDFViewActivity.this).load();
                    }
                }
            }.execute();
        } else {
            // Unencrypted documents load directly from pdfpath + pdfUrl, with this activity
            // registered for load and page-change callbacks.
            pdfView.fromFile(new File(pdfpath + pdfUrl)).defaultPage(pageNumber).enableSwipe(true)
                    .swipeHorizontal(false).onLoad(PDFViewActivity.this).onPageChange(PDFViewActivity.this).load();
        }
    }

    /**
     * Back leaves the activity only when the PDF is showing. From the note list, or from an editor
     * opened over the PDF, it restores the PDF mode and toolbar. From an editor opened from the
     * list, it rebuilds the list through createNoteList, which falls back to the PDF when the page
     * has no notes.
     */
    @Override
    public void onBackPressed() {
        if (pdfView.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            if (lv_taknote_notelist.getVisibility() == View.VISIBLE || isaddFromPDF) {
                lv_taknote_notelist.setVisibility(View.GONE);
                iv_save_profile_btn.setVisibility(View.GONE);
                iv_edit_profile_btn.setVisibility(View.GONE);
                iv_cancel_note_btn.setVisibility(View.GONE);
                et_addnote_detail.setVisibility(View.GONE);
                tv_title_left.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);

                if (this.util.currentevents != null) {
                    if (dbHandler.getSettingValuebyName(
                            "agn_ImageOrDocSharing_Enable",
                            this.util.currentevents.eventID).equalsIgnoreCase("True")) {
                        iv_share.setVisibility(View.VISIBLE);
                    } else {
                        iv_share.setVisibility(View.GONE);
                    }
                } else {
                    iv_share.setVisibility(View.GONE);
                }

                // The ISENCODE extra is read again because initPdf may have cleared isEncode for
                // QR resources; this keeps the share icon hidden for documents that arrived
                // encoded.
                boolean encoded = false;
                if(getIntent().getExtras().getBundle("bnd").containsKey("ISENCODE")){
                    encoded = getIntent().getExtras().getBundle("bnd").getBoolean("ISENCODE");
                }

                if (isEncode || encoded || isPrivte) {
                    iv_share.setVisibility(View.GONE);
                }
                // Restores the add-note image, which createNoteList swaps for a plain plus image
                // while the list is shown.
                iv_title_right.setImageResource(R.drawable.add_note);
                if (dbHandler.getPdfNoteCount(pdfpath, pdfName, ""
                        + pageNumber) > 0) {
                    iv_title_centre.setVisibility(View.VISIBLE);
                    iv_title_right.setVisibility(View.GONE);
                } else {
                    iv_title_centre.setVisibility(View.GONE);
                    if (!UtilClass.IS_QR_RES) {
                        iv_title_right.setVisibility(View.VISIBLE);
                    }
                }
                if (isaddFromPDF) {
                    isaddFromPDF = false;
                }
                return;
            }
            // Reached when the editor was opened from the list, so the user lands back on the
            // refreshed list.
            createNoteList();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Re-encrypts the plaintext that initPdf wrote, so the document is stored encrypted again
     * after the activity ends. The file is read in full before the output stream opens, because
     * opening it truncates the file. If file was never set because the delayed load had not run
     * yet, the stream constructor throws and the catch only logs.
     */
    @Override
    protected void onDestroy() {
        if (isEncode) {
            try {

                FileInputStream fin = new FileInputStream(
                        file);
                final BufferedInputStream is = new BufferedInputStream(
                        fin);
                final ByteArrayBuffer baf = new ByteArrayBuffer(1024);
                int current;

                try {
                    while ((current = is.read()) != -1) {
                        baf.append((byte) current);
                    }
                } finally {
                    is.close();
                }

                FileOutputStream fout = new FileOutputStream(
                        file);
                try {
                    fout.write(EncryptionDecryption.AES_Encode(baf.toByteArray(),encbyte
                    ));
                } finally {
                    fout.close();
                }

            } catch (Exception e) {
                // On failure the file is deleted, so neither the plaintext nor a partial write
                // remains.
                Log.d("DownloadFromUrl", "Error: " + e);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Decrypts with AES in CBC mode with PKCS7 padding, using the key field and ivBytes. A wrong
     * key or corrupted input usually surfaces as BadPaddingException from doFinal.
     */
    public byte[] AES_Decode(byte[] object) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {

        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

        SecretKeySpec secretKeySpec = new SecretKeySpec(
                key.getBytes("UTF-8"), "AES");
        // A new Cipher is created on every call, so no cipher state carries over between calls.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] encrypted = cipher.doFinal(object);

        return encrypted;

    }

    /**
     * Mirror of AES_Decode using ENCRYPT_MODE; a later decrypt needs the same key and IV. Padding
     * rounds the output up to the next 16-byte block: 20 input bytes become 32, and 32 become 48.
     */
    public byte[] AES_Encode(byte[] object) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {

        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

        SecretKeySpec secretKeySpec = new SecretKeySpec(
                key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] encrypted = cipher.doFinal(object);

        return encrypted;

    }

    /**
     * Consumes the Menu key so no options menu opens; every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Loads pdfUrl from pdfpath through display, keeping the current page.
     */
    void afterViews() {
        display(pdfUrl, pdfpath, false);
    }

    /**
     * Points the viewer at path + source, and sets source as the document name and window title.
     * With stampFileName true, the start page becomes 1 instead of the stored page. Unlike
     * initPdf, it registers only the page-change callback, so loadComplete is not called for this
     * load.
     */
    private void display(String source, String path, boolean stampFileName) {
        if (stampFileName) {
            pageNumber = 1;
        }
        pdfName = source;
        setTitle(source);
        pdfView.fromFile(new File(path + source))
                .defaultPage(pageNumber).enableSwipe(true)
                .swipeHorizontal(false).onPageChange(this).load();
    }

    /**
     * Stores the new page so later note queries and saves apply to it, then switches between the
     * note-list and add-note icons according to that page's note count.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        dbHandler.open();
        if (dbHandler.getPdfNoteCount(pdfpath, pdfName, ""
                + pageNumber) > 0) {
            notes.setVisibility(View.VISIBLE);
            iv_title_centre.setVisibility(View.VISIBLE);
            iv_title_right.setVisibility(View.GONE);
        } else {
            iv_title_centre.setVisibility(View.GONE);
            if (!UtilClass.IS_QR_RES) {
                iv_title_right.setVisibility(View.VISIBLE);
            }
        }
        dbHandler.close();
        // For example, page 2 of 10 with pdfName "guide.pdf" produces the title "guide.pdf 2 /
        // 10".
        setTitle(String.format("%s %s / %s", pdfName, page, pageCount));
    }

    /**
     * After the document loads, shows the note-list icon when the current page has notes; unlike
     * onPageChanged, it leaves the add-note button unchanged. dbHandler is closed in both
     * branches.
     */
    @Override
    public void loadComplete(int nbPages) {

        dbHandler.open();
        if (dbHandler.getPdfNoteCount(pdfpath, pdfName, "" + pageNumber) > 0) {
            notes.setVisibility(View.VISIBLE);
            iv_title_centre.setVisibility(View.VISIBLE);
            dbHandler.close();
        } else {
            iv_title_centre.setVisibility(View.GONE);
            dbHandler.close();
        }
    }

    /**
     * Shows a one-button dialog saying the document is not a valid PDF, with the cancel option
     * hidden and branding colours applied when available.
     */
    @Override
    public void onError(Throwable t) {
        final Dialog dialogError = new Dialog(this);
        dialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogError.setContentView(R.layout.custom_bluetooth_dialog);

        TextView tv_msg = (TextView) dialogError
                .findViewById(R.id.tv_dialog_text);
        tv_msg.setText("The document cannot be opened because it is not a valid PDF document.");
        TextView text_ok = (TextView) dialogError.findViewById(R.id.text_ok);
        TextView cancel_text = (TextView) dialogError
                .findViewById(R.id.text_cancel);
        text_ok.setText("OK");
        cancel_text.setVisibility(View.GONE);
        if (util.currentevents != null) {
            if (util.currentevents.Branding != null) {

                text_ok.setTextColor(util.currentevents.Branding.getFont());
                ((TextView) dialogError.findViewById(R.id.tv_app_name))
                        .setTextColor(util.currentevents.Branding.getFont());
                dialogError.findViewById(R.id.v_sep).setBackgroundColor(
                        util.currentevents.Branding.getFont());
            }
        }
        // OK dismisses the dialog and finishes the activity; if finishing throws, the dialog is
        // still cancelled.
        text_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (dialogError != null) {
                        dialogError.cancel();
                        finish();
                    }
                } catch (Exception e) {
                    dialogError.cancel();
                }
            }
        });
        dialogError.show();
    }

    /**
     * Dispatches every toolbar button by id; each case moves the screen into one mode by setting
     * view visibility.
     */
    @Override
    public void onClick(View v) {
        Calendar c;

        switch (v.getId()) {

            // Hides the PDF and shows the page's notes; if there are none, createNoteList makes
            // the PDF visible again.
            case R.id.iv_title_centre:
                pdfView.setVisibility(View.GONE);
                createNoteList();
                break;

            // Returns from the note list to the PDF and restores the share and note-list icons by
            // the same rules as onCreate.
            case R.id.tv_title_left:
                tv_title_left.setVisibility(View.GONE);
                lv_taknote_notelist.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);
                iv_title_right.setVisibility(View.VISIBLE);

                if (this.util.currentevents != null) {
                    if (dbHandler.getSettingValuebyName(
                            "agn_ImageOrDocSharing_Enable",
                            this.util.currentevents.eventID).equalsIgnoreCase("True")) {
                        iv_share.setVisibility(View.VISIBLE);
                    } else {
                        iv_share.setVisibility(View.GONE);
                    }
                } else {
                    iv_share.setVisibility(View.GONE);
                }

                if (isEncode || isPrivte) {
                    iv_share.setVisibility(View.GONE);
                }

                iv_edit_profile_btn.setVisibility(View.GONE);
                dbHandler.open();
                if (dbHandler.getPdfNoteCount(pdfpath, pdfName, ""
                        + pageNumber) > 0) {
                    notes.setVisibility(View.VISIBLE);
                    iv_title_centre.setVisibility(View.VISIBLE);

                    dbHandler.close();
                } else {
                    iv_title_centre.setVisibility(View.GONE);
                    dbHandler.close();
                }

                break;

            // Opens a blank editor for a new note on the current page; remembering that it was
            // opened from the PDF lets back return there.
            case R.id.iv_title_right:
                if (pdfView.getVisibility() == View.VISIBLE) {
                    isaddFromPDF = true;
                }
                et_addnote_detail.setText("");
                et_addnote_detail.setVisibility(View.VISIBLE);
                pdfView.setVisibility(View.GONE);
                iv_save_profile_btn.setVisibility(View.VISIBLE);
                iv_title_right.setVisibility(View.GONE);
                lv_taknote_notelist.setVisibility(View.GONE);
                iv_title_centre.setVisibility(View.GONE);
                iv_share.setVisibility(View.GONE);

                MyApplication.setGATracking(this, "Resource", instanceName, "Add Resources Note :" + pdfName, null);
                break;

            // Saves the edited text over the note chosen in the list (noteId), restamps its date
            // with the current minute, then returns to the list; blank text only shows a toast.
            case R.id.iv_edit_profile_btn:

                if (!UtilClass.isNullOrBlank(et_addnote_detail.getText()
                        .toString())) {
                    PdfNote editNoteObj = new PdfNote();
                    editNoteObj.pdfPath = pdfpath;
                    editNoteObj.pdfName = pdfName;
                    editNoteObj.page = "" + pageNumber;
                    editNoteObj.description = et_addnote_detail.getText()
                            .toString();
                    editNoteObj.noteid = noteId;
                    c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    editNoteObj.date = df.format(c.getTime());

                    dbHandler.open();

                    MyApplication.setGATracking(this, "Resource", instanceName, "Edit Resources Note :" + pdfName, null);
                    dbHandler.updatePdfNote(editNoteObj);
                    dbHandler.close();
                    createNoteList();
                } else {
                    Toast.makeText(this, R.string.enter_note,
                            Toast.LENGTH_SHORT).show();
                }
                break;

            // Inserts a new note for the current page, dated with the current minute, then
            // refreshes the list; blank or empty text only shows a toast.
            case R.id.iv_save_profile_btn:
                if (!UtilClass.isNullOrBlank(et_addnote_detail.getText()
                        .toString())) {
                    PdfNote noteObj = new PdfNote();
                    noteObj.pdfPath = pdfpath;
                    noteObj.pdfName = pdfName;
                    noteObj.page = "" + pageNumber;
                    noteObj.description = et_addnote_detail.getText()
                            .toString();

                    c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    noteObj.date = df.format(c.getTime());

                    dbHandler.open();

                    dbHandler.insertPdfNote(noteObj);
                    dbHandler.close();
                    createNoteList();
                } else {
                    Toast.makeText(this, R.string.enter_note,
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_share:
                showDialoguploadImage();
                break;


            // In edit mode this button asks whether to delete the selected note.
            case R.id.iv_cancel_note_btn:
                deleteDialog();
                break;

        }
    }

    /**
     * Loads the current page's notes, sorts them oldest first, and shows either the list with a
     * plain add icon and a back link or, when the page has no notes, the PDF with the normal
     * toolbar. The soft keyboard is hidden at the end in both cases, since this runs after saving,
     * editing and deleting.
     */
    private void createNoteList() {
        dbHandler.open();
        dataObject = dbHandler.getAllPdfNote(pdfpath, pdfName, ""
                + pageNumber);
        dbHandler.close();
        if (dataObject == null) {
            dataObject = new ArrayList<PdfNote>();
        } else {
            // Compares by parsed date; a blank date on either side, or a date that fails to parse,
            // makes the pair compare equal rather than throwing.
            Collections.sort(dataObject, new Comparator<PdfNote>() {

                @Override
                public int compare(PdfNote arg0, PdfNote arg1) {
                    int result = 0;
                    try {
                        if (arg0.date != null && arg0.date.trim().length() > 0
                                && arg1.date != null
                                && arg1.date.trim().length() > 0) {
                            Date date0 = sdf.parse(arg0.date);
                            Date date1 = sdf.parse(arg1.date);
                            result = date0.compareTo(date1);
                        }
                    } catch (Exception e) {

                    }
                    return result;
                }
            });
        }
        // List mode: the add icon switches to the plain plus image, and the share icon is hidden
        // while the list shows.
        if (dataObject.size() > 0) {
            iv_save_profile_btn.setVisibility(View.GONE);
            iv_edit_profile_btn.setVisibility(View.GONE);
            iv_cancel_note_btn.setVisibility(View.GONE);
            iv_cancel_note_btn.setVisibility(View.GONE);
            et_addnote_detail.setVisibility(View.GONE);
            lv_taknote_notelist.setVisibility(View.VISIBLE);
            iv_share.setVisibility(View.GONE);
            iv_title_right.setVisibility(View.VISIBLE);
            iv_title_right.setImageResource(R.drawable.add);
            iv_title_right.setContentDescription("Add");

            iv_title_centre.setVisibility(View.GONE);
            tv_title_left.setVisibility(View.VISIBLE);
            pdfNoteAdapter = new PdfNoteAdapter(this,
                    android.R.layout.simple_list_item_1, dataObject);
            lv_taknote_notelist.setAdapter(pdfNoteAdapter);
        } else {
            lv_taknote_notelist.setVisibility(View.GONE);
            iv_save_profile_btn.setVisibility(View.GONE);
            iv_edit_profile_btn.setVisibility(View.GONE);
            iv_cancel_note_btn.setVisibility(View.GONE);
            iv_cancel_note_btn.setVisibility(View.GONE);
            et_addnote_detail.setVisibility(View.GONE);
            tv_title_left.setVisibility(View.GONE);
            iv_title_right.setVisibility(View.VISIBLE);
            iv_title_right.setImageResource(R.drawable.add_note);
            iv_title_right.setContentDescription("Add note");
            pdfView.setVisibility(View.VISIBLE);

            if (dbHandler.getPdfNoteCount(pdfpath, pdfName, ""
                    + pageNumber) > 0) {
                iv_title_centre.setVisibility(View.VISIBLE);
            } else {
                iv_title_centre.setVisibility(View.GONE);
            }

            if (this.util.currentevents != null) {
                if (dbHandler.getSettingValuebyName(
                        "agn_ImageOrDocSharing_Enable",
                        this.util.currentevents.eventID).equalsIgnoreCase("True")) {
                    iv_share.setVisibility(View.VISIBLE);
                } else {
                    iv_share.setVisibility(View.GONE);
                }
            } else {
                iv_share.setVisibility(View.GONE);
            }

            if (isEncode || isPrivte) {
                iv_share.setVisibility(View.GONE);
            }
        }
        imm.hideSoftInputFromWindow(et_addnote_detail.getWindowToken(), 0);
    }

    /**
     * Builds the share dialog with three actions: the PDF alone, the notes alone, or the PDF with
     * its notes; each action dismisses the dialog after it runs. The dialog is kept in mDialog and
     * also returned.
     */
    public Dialog showDialoguploadImage() {
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.upd_dig_img);

        LinearLayout ll_download_res_dialog = (LinearLayout) mDialog
                .findViewById(R.id.upld_lib_ll);
        LinearLayout ll_upld_view = (LinearLayout) mDialog
                .findViewById(R.id.ll_upld_view);
        ll_upld_view.setVisibility(View.VISIBLE);

        share_prsntn = (Button) mDialog.findViewById(R.id.upld_view);
        share_notes = (Button) mDialog.findViewById(R.id.upld_take);
        share_prsntn_notes = (Button) mDialog.findViewById(R.id.upld_lib);

        vw_upld = mDialog.findViewById(R.id.vw_upld);

        share_prsntn.setText("Share Presentation");
        share_notes.setText("Share presentation notes");
        share_prsntn_notes.setText("Share presentation with notes");
        share_prsntn.setVisibility(View.GONE);
        share_notes.setVisibility(View.GONE);
        share_prsntn_notes.setVisibility(View.GONE);

        vw_upld.setVisibility(View.VISIBLE);
        share_prsntn.setVisibility(View.VISIBLE);
        share_notes.setVisibility(View.VISIBLE);
        share_prsntn_notes.setVisibility(View.VISIBLE);

        // QR resources offer only the plain presentation share; the two notes options and their
        // container and dividers are hidden.
        if (UtilClass.IS_QR_RES) {
            ll_download_res_dialog.setVisibility(View.GONE);
            mDialog.findViewById(R.id.upld_lib_div).setVisibility(View.GONE);
            mDialog.findViewById(R.id.vw_upld).setVisibility(View.GONE);
            share_notes.setVisibility(View.GONE);
            share_prsntn_notes.setVisibility(View.GONE);
        }

        cancel_btn = (Button) mDialog.findViewById(R.id.cancel_btn);

        if (this.util.currentevents != null) {
            if (this.util.currentevents.Branding != null) {
                share_prsntn.setTextColor(this.util.currentevents.Branding.getFont());
                share_notes.setTextColor(this.util.currentevents.Branding.getFont());
                share_prsntn_notes.setTextColor(this.util.currentevents.Branding.getFont());
                cancel_btn.setTextColor(this.util.currentevents.Branding.getFont());

            }
        }

        share_prsntn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareResource();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        share_notes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareNote();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        share_prsntn_notes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareResourceWithDoc();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.show();

        return mDialog;
    }

    /**
     * Shares the PDF at pdfpath + pdfUrl through a content URI from FileProvider, or shows a toast
     * when the file is missing. getUriForFile throws IllegalArgumentException when the file lies
     * outside the provider's configured paths, and the catch only prints that.
     */
    public void onShareResource() {
        try {
            File file = new File(pdfpath + pdfUrl);
            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(this, "ws.e2m.entisys360.provider", file);
                MyApplication.setGATracking(this, "Resource", instanceName, " Share Presentation :" + file.getName(), null);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, UtilClass.CURRENT_EVENT_NAME_GA
                        + ": Pdf ");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, pdfName);
                sharingIntent.setType("application/pdf");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser lists any app that accepts an application/pdf send.
                startActivity(Intent.createChooser(sharingIntent, "Email:"));
            } else {
                Toast.makeText(this, R.string.no_file, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the document's notes as formatted text. It fetches notes with the overload that takes
     * only path and name, builds one HTML paragraph per note, and converts the result with
     * Html.fromHtml before sending. Both notes and the PDF file must exist, or a no_pdf toast
     * appears instead.
     */
    public void onShareNote() {
        dataObject = null;
        dbHandler.open();
        dataObject = dbHandler.getAllPdfNote(pdfpath, pdfName);
        dbHandler.close();
        try {
            File file = new File(pdfpath + pdfUrl);
            StringBuffer sb = new StringBuffer();
            if (dataObject != null && !dataObject.isEmpty() && file.exists()) {

                MyApplication.setGATracking(this, "Resource", instanceName, " Share Presentation :" + file.getName(), null);
                FileProvider.getUriForFile(this, "ws.e2m.entisys360.provider", file);
                int len = dataObject.size();
                PdfNote note = null;
                for (int i = 0; i < len; i++) {
                    note = dataObject.get(i);
                    sb.append("<p style=\"font-family:Arial; size:16px;\"><strong>");
                    sb.append(note.description);
                    sb.append("<br/>");
                    // The date line is converted from the stored pattern into the current event's
                    // date format, and left out when the note has no date or no event is current.
                    if (note.date != null && note.date.trim().length() > 0 && util.currentevents != null) {
                        sb.append(UtilClass.convertDateFormat(note.date, "yyyy-MM-dd HH:mm",
                                        util.currentevents.dateFormat));
                    }
                    sb.append("</p>");
                    // Dotted separators go only between notes: three notes give two separators,
                    // and one note gives none.
                    if (i + 1 != len) {
                        sb.append(".............................................................................");
                    }
                }
                System.out.println("----NOTE EMAIL----------" + sb.toString());
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("plain/text/application/pdf/message/rfc822");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, UtilClass.CURRENT_EVENT_NAME_GA
                        + ": Pdf Notes");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));

                startActivity(Intent.createChooser(sharingIntent, "Send mail..."));
            } else {
                Toast.makeText(this, R.string.no_pdf, Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException e) {
            // Shown when no app can handle the send intent; other exception types are not caught
            // here.
            Toast.makeText(this, R.string.no_email_client, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation before deleting the note in noteId. Yes deletes it and refreshes the
     * list, which falls back to the PDF once the page's last note is gone; the branding font
     * colour is applied to the dialog when available.
     */
    private void deleteDialog() {
        dialogDelete = new Dialog(this);
        dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDelete.setContentView(R.layout.custom_bluetooth_dialog);

        TextView tv_msg = (TextView) dialogDelete
                .findViewById(R.id.tv_dialog_text);
        tv_msg.setText("Do you want to delete this note?");
        TextView yesBTN = (TextView) dialogDelete.findViewById(R.id.text_ok);

        TextView no = (TextView) dialogDelete.findViewById(R.id.text_cancel);
        if (util.currentevents != null) {
            if (util.currentevents.Branding != null) {
                no.setTextColor(util.currentevents.Branding.getFont());
                yesBTN.setTextColor(util.currentevents.Branding.getFont());
                ((TextView) dialogDelete.findViewById(R.id.tv_app_name))
                        .setTextColor(util.currentevents.Branding.getFont());
                dialogDelete.findViewById(R.id.v_sep).setBackgroundColor(util.currentevents.Branding.getFont());
            }
        }
        yesBTN.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                MyApplication.setGATracking(PDFViewActivity.this, "Resource", instanceName, "Remove Resources Note :" + pdfName, null);
                dbHandler.open();
                dbHandler.deletePdfNote(noteId);
                dbHandler.close();
                createNoteList();
                dialogDelete.cancel();
            }
        });

        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Cancels only while the activity is not finishing; the catch still cancels if
                    // anything in between throws.
                    if (dialogDelete != null && !isFinishing()) {
                        dialogDelete.cancel();
                        MyApplication.setGATracking(PDFViewActivity.this, "Resource", instanceName, "Cancel Remove Resources Note :" + pdfName, null);
                    }
                } catch (Exception e) {
                    dialogDelete.cancel();
                }
            }
        });

        dialogDelete.show();
    }

    /**
     * Attaches the PDF as a stream and, when the document has notes, adds them as formatted text
     * built the same way as in onShareNote. Only the file is required; with no notes, the intent
     * carries just the attachment and the subject.
     */
    public void onShareResourceWithDoc() {
        dataObject = null;
        dbHandler.open();
        dataObject = dbHandler.getAllPdfNote(pdfpath, pdfName);
        dbHandler.close();
        try {

            File file = new File(pdfpath + pdfUrl);
            StringBuffer sb = new StringBuffer();

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(this, "ws.e2m.entisys360.provider", file);

                MyApplication.setGATracking(this, "Resource", instanceName,
                        " Share Presentation With Note" + file.getName(), null);
                // Notes are optional here: with none, no EXTRA_TEXT is set and the send still goes
                // ahead.
                if (dataObject != null && !dataObject.isEmpty()) {
                    int len = dataObject.size();
                    PdfNote note = null;
                    for (int i = 0; i < len; i++) {
                        note = dataObject.get(i);
                        sb.append("<p style=\"font-family:Arial; size:16px;\"><strong>");
                        sb.append(note.description);
                        sb.append("<br/>");
                        if (note.date != null && note.date.trim().length() > 0 && util.currentevents != null) {
                            sb.append(UtilClass.convertDateFormat(note.date, "yyyy-MM-dd HH:mm",
                                            util.currentevents.dateFormat));
                        }
                        sb.append("</p>");
                        if (i + 1 != len) {
                            sb.append(".............................................................................");
                        }
                    }
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));
                    System.out.println("----NOTE EMAIL----------" + sb.toString());
                }

                sharingIntent.setType("plain/text/application/pdf/message/rfc822");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, UtilClass.CURRENT_EVENT_NAME_GA
                        + ": Pdf Notes");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(sharingIntent, "Send mail..."));
            } else {
                Toast.makeText(this, R.string.no_pdf, Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_email_client, Toast.LENGTH_SHORT).show();
        }
    }

}
