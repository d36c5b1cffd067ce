package ws.e2m.main.uielements;

import java.util.Timer;

/**
 * Banner state that outlasts each rebuild of CustomAnimator.
 */
public class StaticUtility {

	public static boolean isRuningBanner = false;
	public static int tickerIndex = 0;
	public static Timer staticTimer = new Timer(true);
}
