/*
 * Exercises the user's own profile: opening its editors, saving changes to the backend, and seeing
 * them again on return. editor opens the profile by menu id and taps a given button.
 * editorByFinger reaches the same editor through launch, the side menu and taps.
 * libraryWithOnePicker registers a single image picker on the shadow package manager and then taps
 * the picture's Library option. Each test changes fields, keywords, the picture or the switches,
 * saves with a toolbar button, and compares the backend store, the hub's cached user and the
 * views. UtilClass.noProfileImage is static and outlives a test, so the image flows reset it
 * before and after.
 */
package ws.e2m.main.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.AttendeeFragment;
import ws.e2m.main.screens.fragments.FragmentProfileDescriptionEdit;
import ws.e2m.main.screens.fragments.MyProfileEdit_Fragment;
import ws.e2m.main.screens.fragments.MyProfileFragment;
import ws.e2m.main.screens.fragments.MyProfileTagEdit_Fragment;
import ws.e2m.main.util.UtilClass;

public class MyProfileTest extends PeopleTestBase {

	MainHome_Activity editor(int button, Class<?> type) throws Exception {
		UtilClass.noProfileImage = false; // left set by a gallery pick, it sends the editor on to the image list
		MainHome_Activity hub = openEvent("alice@e2m.example", "alice123", "1001");
		// Menu id 22 opens the profile; button is the id of the control to tap there, and type is
		// the editor class the test then waits for.
		hub.onOptionsItemSelectedForDynamicMenu(22, false);
		waitUntil(() -> shown(hub) instanceof MyProfileFragment);
		shown(hub).getView().findViewById(button).performClick();
		waitUntil(() -> type.isInstance(shown(hub)));
		return hub;
	}

	/** The editor after a tap on its picture's Library option, with one image picker on the device. */
	MainHome_Activity libraryWithOnePicker(String packageName, String name) throws Exception {
		MainHome_Activity hub = editor(R.id.mp_edit, MyProfileEdit_Fragment.class);
		// A ResolveInfo with only a package and an activity name is enough for the shadow package
		// manager to report one app that answers a GET_CONTENT image intent.
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = packageName;
		picker.activityInfo.name = name;
		shadowOf(hub.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), picker);
		// Granted before the tap, so the Library option runs with read access to external storage.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// Tapping the no-image placeholder opens a dialog, and its Library button is then clicked
		// on the latest dialog.
		shown(hub).getView().findViewById(R.id.txt_noimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.upld_lib).performClick();
		return hub;
	}

	/** My Profile › Edit as a user opens it: from the launcher, the side menu, a tap on Edit. */
	MainHome_Activity editorByFinger() throws Exception {
		MainHome_Activity hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "People", "My Profile");
		// The wait covers the view as well as the class, because the Edit button is looked up in
		// that view on the next line.
		waitUntil(() -> shown(hub) instanceof MyProfileFragment && shown(hub).getView() != null);
		tap(shown(hub).getView().findViewById(R.id.mp_edit));
		waitUntil(() -> shown(hub) instanceof MyProfileEdit_Fragment && shown(hub).getView() != null);
		return hub;
	}

	/**
	 * Fails with a cast error if the id in the shown fragment is not an EditText.
	 */
	static EditText field(MainHome_Activity hub, int id) {
		return (EditText) shown(hub).getView().findViewById(id);
	}

	@Test
	public void anEditedProfileIsSavedOnTheServiceAndShown() throws Exception {
		MainHome_Activity hub = editor(R.id.mp_edit, MyProfileEdit_Fragment.class);
		// A raw ACTION_DOWN at (1,1) is dispatched instead of a click, since the description field
		// opens its full editor on touch, as the wait after shows.
		shown(hub).getView().findViewById(R.id.et_description_edit).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		waitUntil(() -> shown(hub) instanceof FragmentProfileDescriptionEdit);
		// The line break typed here comes back as <br/> in the stored Profile, as the last
		// assertion checks.
		field(hub, R.id.et_description).setText("Alice leads product at Northwind.\nAsk her about roadmaps.");
		// tv_rightButton is the hub's toolbar button; here it returns to the profile editor with
		// the description.
		hub.findViewById(R.id.tv_rightButton).performClick();
		waitUntil(() -> shown(hub) instanceof MyProfileEdit_Fragment && shown(hub).getView() != null);
		// This is the designation loaded from the backend before any edit.
		assertEquals("Product Manager", field(hub, R.id.et_myprofile_desig).getText().toString());
		field(hub, R.id.et_myprofile_desig).setText("Head of Product");
		hub.findViewById(R.id.btn_right2).performClick();
		waitUntil(() -> shown(hub) instanceof MyProfileFragment && shown(hub).getView() != null);
		// The new designation must reach both the Users and the Attendees records for id 501, and
		// the profile view.
		assertEquals("Head of Product", backend.store.find("Users", "ID", "501").optString("Designation"));
		assertEquals("Head of Product", backend.store.find("Attendees", "ID", "501").optString("Designation"));
		assertEquals("Head of Product", ((TextView) shown(hub).getView().findViewById(R.id.mp_designation)).getText().toString());
		assertEquals("Alice leads product at Northwind.<br/>Ask her about roadmaps.", backend.store.find("Users", "ID", "501").optString("Profile"));
	}

	@Test
	public void aProfileWithoutFirstNameOrWithAShortPhoneIsNotSent() throws Exception {
		MainHome_Activity hub = editor(R.id.mp_edit, MyProfileEdit_Fragment.class);
		// A name of one space gets the first-name error right after the click, with no wait, so
		// this check happens before anything is sent.
		field(hub, R.id.et_myprofile_firstName).setText(" ");
		hub.findViewById(R.id.btn_right2).performClick();
		assertEquals(hub.getString(R.string.pls_enter_fname), field(hub, R.id.et_myprofile_firstName).getError().toString());
		field(hub, R.id.et_myprofile_firstName).setText("Alice");
		// A three-digit phone passes the name check but gets an error after a wait, and the editor
		// stays on screen.
		field(hub, R.id.et_myprofile_phone).setText("123");
		hub.findViewById(R.id.btn_right2).performClick();
		waitUntil(() -> field(hub, R.id.et_myprofile_phone).getError() != null);
		assertTrue(shown(hub) instanceof MyProfileEdit_Fragment);
		assertEquals("Alice", backend.store.find("Users", "ID", "501").optString("FirstName"));
	}

	@Test
	public void changedInterestsAreSavedAndReRankTheMatches() throws Exception {
		MainHome_Activity hub = editor(R.id.mp_edit_tags, MyProfileTagEdit_Fragment.class);
		ListView tags = (ListView) shown(hub).getView().findViewById(R.id.amazlv_taglist);
		ListAdapter a = tags.getAdapter();
		// Each row is built fresh from the adapter, and only the AI and Design check boxes are
		// flipped, whatever their prior state.
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, tags);
			String keyword = ((TextView) row.findViewById(R.id.tv_keyword)).getText().toString();
			CheckBox box = (CheckBox) row.findViewById(R.id.cb_keyword);
			if (keyword.equals("AI") || keyword.equals("Design"))
				box.setChecked(!box.isChecked());
		}
		hub.findViewById(R.id.tv_rightButton).performClick();
		waitUntil(() -> shown(hub) instanceof MyProfileFragment);
		// After the save, the stored keyword ids are 11 and 21, comma-joined in that order.
		assertEquals("11,21", backend.store.find("UserKeywords", "UserID", "501").optString("Keywords"));
		hub.onOptionsItemSelectedForDynamicMenu(12, false);
		waitUntil(() -> shown(hub) instanceof AttendeeFragment);
		((TabLayout) shown(hub).getView().findViewById(R.id.tab_layout)).getTabAt(2).select();
		// After the keyword change, the third tab's order is the reverse of NetworkingTest's
		// ranking, with the same scores of 100 and 50.
		RecyclerView rv = (RecyclerView) shown(hub).getView().findViewById(R.id.recycler_view);
		assertEquals("[Bob Brown, Carol Chen]", rows(rv, R.id.tv_name).toString());
		assertEquals("[100, 50]", rows(rv, R.id.tv_match).toString());
	}

	@Test
	public void aPhotoPickedFromTheGalleryBecomesMyProfilePicture() throws Exception {
		MainHome_Activity hub = libraryWithOnePicker("com.example.gallery", "Gallery");
		File photo = new File(hub.getCacheDir(), "me.png");
		// A 40x40 PNG is written to the cache so the picked URI points at a real, decodable image
		// file.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
		// Answers the intent the Library option started, returning RESULT_OK and the file URI as a
		// gallery app would.
		shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		hub.findViewById(R.id.btn_right2).performClick();
		waitUntil(() -> shown(hub) instanceof MyProfileFragment);
		String image = backend.store.find("Users", "ID", "501").optString("ImagePath");
		// The stored path must be an uploads URL on the local test backend's port, and the hub's
		// cached user must hold the same string.
		assertTrue(image, image.startsWith("http://127.0.0.1:" + backend.port() + "/uploads/"));
		assertEquals(image, hub.util.user.imagePath);
	}

	@Test
	public void theLibraryOptionOpensAPickerWhenTheOnlyGalleryIsTheSystemFilesApp() throws Exception {
		MainHome_Activity hub = libraryWithOnePicker("com.android.documentsui", "Files");
		// When the only picker is the system Files app, the started intent carries the GET_CONTENT
		// image request as its EXTRA_INTENT extra.
		Intent picker = shadowOf(hub).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		UtilClass.noProfileImage = false; // set while the picker is open, it would send a later test's editor on to the image list
	}

	@Test
	public void eachFieldTypedByFingerIsSavedAndShownOnReopening() throws Exception {
		MainHome_Activity hub = editorByFinger();
		// ids and typed are parallel arrays: value i is typed into field i.
		int[] ids = { R.id.et_myprofile_firstName, R.id.et_myprofile_lastName, R.id.et_myprofile_desig, R.id.et_myprofile_company,
				R.id.et_myprofile_phone };
		String[] typed = { "Alicia", "Adamson", "Head of Product", "Northwind Traders", "7700 900999" };
		for (int i = 0; i < ids.length; i++) {
			tap(field(hub, ids[i]));
			// Each tap must give its field focus before the text is set, as a finger would.
			assertTrue(field(hub, ids[i]).hasFocus());
			field(hub, ids[i]).setText(typed[i]);
		}
		// Flipping the show-email switch is saved as IsEmailDisabled set to true.
		tap(shown(hub).getView().findViewById(R.id.iv_show_email));
		tap(hub.findViewById(R.id.btn_right2));
		waitUntil(() -> shown(hub) instanceof MyProfileFragment && shown(hub).getView() != null);
		assertEquals("true", backend.store.find("Users", "ID", "501").optString("IsEmailDisabled"));
		// Reopening the editor reloads it from the saved profile, so each field must equal what
		// was typed.
		tap(shown(hub).getView().findViewById(R.id.mp_edit));
		waitUntil(() -> shown(hub) instanceof MyProfileEdit_Fragment && shown(hub).getView() != null);
		for (int i = 0; i < ids.length; i++)
			assertEquals(typed[i], field(hub, ids[i]).getText().toString());
		assertEquals("Show Email on", shown(hub).getView().findViewById(R.id.iv_show_email).getContentDescription());
	}

	@Test
	public void theTwoSwitchesStandApartAndEachFlipsByFinger() throws Exception {
		MainHome_Activity hub = editorByFinger();
		// Each switch's content description names its state, so a flip shows up as a changed
		// description.
		View messages = shown(hub).getView().findViewById(R.id.iv_receive_messages), email = shown(hub).getView().findViewById(R.id.iv_show_email);
		for (View s : new View[] { messages, email }) {
			CharSequence before = s.getContentDescription();
			tap(s);
			assertTrue(before + " flips", !before.equals(s.getContentDescription()));
		}
		// The messages switch must end strictly above the email switch's top in window
		// coordinates; equal values count as touching.
		int[] a = new int[2], b = new int[2];
		messages.getLocationInWindow(a);
		email.getLocationInWindow(b);
		assertTrue("the switches touch: " + (a[1] + messages.getHeight()) + " >= " + b[1], a[1] + messages.getHeight() < b[1]);
	}
}
