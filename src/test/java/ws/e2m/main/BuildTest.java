/*
 * Checks, under a plain Application rather than the app's own class, that the manifest declares
 * exactly one launcher activity, SplashScreen, and that string resources load from the build.
 */
package ws.e2m.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {

	@Test
	public void launcherIsSplashScreenAndResourcesLoad() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		// Exactly one match; a second launcher entry would give the home screen a second icon.
		assertEquals(1, found.size());
		assertEquals("ws.e2m.main.screens.SplashScreen", found.get(0).activityInfo.name);
		assertEquals("E2M", app.getString(R.string.app_name));
	}
}
