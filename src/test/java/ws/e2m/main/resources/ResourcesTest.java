/*
 * Checks the resource list: opening a PDF downloads it into the event's storage folder and starts
 * the viewer, notes are added and listed, page changes update the title, and a file opened in the
 * viewer is found encrypted on disk after the viewer is destroyed. served and stored link the
 * backend's Base64 file rows to the path the app writes, so tests compare the two byte for byte. A
 * file written under a different key is deleted by the viewer.
 */
package ws.e2m.main.resources;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ws.e2m.main.AppTestBase;
import ws.e2m.main.R;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.PDFViewActivity;
import ws.e2m.main.screens.fragments.ResourceList_Fragment;
import ws.e2m.main.util.UtilClass;

/**
 * PdfRenderer needs the device's native PDF module, so pages are not rendered here: the viewer's
 * page turns are driven through the listener that PDFView calls.
 */
public class ResourcesTest extends AppTestBase {

	/**
	 * Set by openResources or launch, and read by the lambdas handed to waitUntil.
	 */
	private MainHome_Activity hub;

	private ListView openResources() throws Exception {
		hub = openEvent("alice@e2m.example", "alice123", "1001");
		// Dynamic menu entry 27 opens the resource list; the list view is then read from the
		// activity's own view tree.
		hub.onOptionsItemSelectedForDynamicMenu(27, false);
		waitUntil(() -> hub.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ResourceList_Fragment);
		return (ListView) hub.findViewById(R.id.lv_maps_list);
	}

	private View row(ListView list, int i) {
		// getView with a null convert view builds a fresh row straight from the adapter, so the
		// list need not be laid out.
		return list.getAdapter().getView(i, null, list);
	}

	private byte[] served(String path) {
		// Files rows keep their content as Base64 in Data; decoding gives the exact bytes the app
		// downloads.
		return Base64.getDecoder().decode(backend.store.find("Files", "Path", path).optString("Data"));
	}

	private File stored(String folder, String name) {
		// Files are written under the app's storage directory, then a folder such as "1001_301",
		// then the file name.
		return new File(UtilClass.getInstance().getCSDirpath("") + folder + "/" + name);
	}

	@Test
	public void openAResourceAndNoteItsPages() throws Exception {
		ListView list = openResources();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Security Briefing", ((TextView) row(list, 0)).getText().toString());
		row(list, 1).performClick();
		// nextActivity returns the started viewer; by then the download is on disk, so it is
		// compared with the served bytes at once.
		PDFViewActivity pdf = (PDFViewActivity) nextActivity(hub);
		assertArrayEquals(served("files/venue-guide.pdf"), Files.readAllBytes(stored("1001_301", "venue-guide.pdf").toPath()));
		assertEquals("Venue Guide", ((TextView) pdf.findViewById(R.id.tv_title_centre)).getText().toString());

		// iv_title_right opens the note editor; saving with an empty note gives the "Enter note"
		// toast, and saving typed text makes the note list visible with that note first.
		pdf.findViewById(R.id.iv_title_right).performClick();
		pdf.findViewById(R.id.iv_save_profile_btn).performClick();
		assertEquals("Enter note", ShadowToast.getTextOfLatestToast());
		((EditText) pdf.findViewById(R.id.et_addnote_detail)).setText("Exits on page one");
		pdf.findViewById(R.id.iv_save_profile_btn).performClick();
		ListView notes = (ListView) pdf.findViewById(R.id.lv_taknote_notelist);
		assertEquals(View.VISIBLE, notes.getVisibility());
		assertTrue(((TextView) notes.getAdapter().getView(0, null, notes)).getText().toString().startsWith("Exits on page one"));

		// Back closes the editor; page 1 of 2 puts "1 / 2" after the name in the title and hides
		// iv_title_centre, and page 0 shows it again.
		pdf.onBackPressed();
		pdf.onPageChanged(1, 2);
		assertEquals("Venue Guide 1 / 2", pdf.getTitle().toString());
		assertEquals(View.GONE, pdf.findViewById(R.id.iv_title_centre).getVisibility());
		pdf.onPageChanged(0, 2);
		assertEquals(View.VISIBLE, pdf.findViewById(R.id.iv_title_centre).getVisibility());
	}

	/** After notes are saved the PDF gives way to their list; the title bar's way back brings the PDF back, and the list goes. */
	@Test
	public void aSavedNoteLeadsBackToThePdf() throws Exception {
		hub = launch("alice@e2m.example", "alice123", "1001");
		choose(hub, "Event", "Resources");
		tap(row(hub.findViewById(R.id.lv_maps_list), 0, "Venue Guide"));
		PDFViewActivity pdf = (PDFViewActivity) nextActivity(hub);
		for (String note : new String[] { "Exits on page one", "Lifts by the east door" }) { // the second from the list's add
			tap(pdf.findViewById(R.id.iv_title_right));
			((EditText) pdf.findViewById(R.id.et_addnote_detail)).setText(note);
			tap(pdf.findViewById(R.id.iv_save_profile_btn));
		}
		ListView notes = (ListView) pdf.findViewById(R.id.lv_taknote_notelist);
		// With two notes saved, the note list has two rows and the PDF view is gone; tv_title_left
		// brings the PDF back and hides the list.
		assertEquals(2, notes.getChildCount());
		assertEquals(View.GONE, pdf.findViewById(R.id.pdfView).getVisibility());
		tap(pdf.findViewById(R.id.tv_title_left));
		assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdfView).getVisibility());
		assertFalse(notes.isShown());
	}

	@Test
	public void aSecuredResourceIsKeptEncrypted() throws Exception {
		ListView list = openResources();
		row(list, 0).performClick();
		// A one-element array lets the lambda keep the intent it finds, since a lambda can't
		// assign a local variable.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		ActivityController<PDFViewActivity> pdf = Robolectric.buildActivity(PDFViewActivity.class, next[0]).setup();
		File file = stored("1001_302", "security-briefing.pdf");
		byte[] plain = served("files/security-briefing");
		// While the viewer runs, the file on disk matches the plain served bytes; the wait covers
		// the download in the background.
		waitUntil(() -> Arrays.equals(plain, Files.readAllBytes(file.toPath())));
		// Once the viewer is paused, stopped and destroyed, the bytes on disk no longer equal the
		// plain ones, and AES_Decode turns them back into the served bytes.
		pdf.pause().stop().destroy();
		byte[] atRest = Files.readAllBytes(file.toPath());
		assertFalse(Arrays.equals(plain, atRest));
		assertArrayEquals(plain, EncryptionDecryption.AES_Decode(atRest, new byte[0]));
	}

	/** A file stored under another key can't be read: the viewer deletes it, and a tap downloads it again. */
	@Test
	public void aFileUnderAnotherKeyIsDropped() throws Exception {
		ListView list = openResources();
		File file = stored("1001_302", "security-briefing.pdf");
		// Files.write does not create folders, so the parent must exist before the encrypted copy
		// is written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), EncryptionDecryption.AES_Encode(served("files/security-briefing"), "another key".getBytes()));
		row(list, 0).performClick();
		nextActivity(hub);
		// The viewer deletes the file it cannot decode; the wait ends once it is gone.
		waitUntil(() -> !file.exists());
	}
}
