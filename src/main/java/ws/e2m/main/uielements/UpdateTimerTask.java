package ws.e2m.main.uielements;

import java.util.TimerTask;

/**
 * Timer step of the banner strip: shows the next banner of the animator it points at and keeps
 * the shown index in StaticUtility.
 */
public class UpdateTimerTask extends TimerTask {

	private CustomAnimator animator;

	public UpdateTimerTask(CustomAnimator animator) {
		this.animator = animator;
	}

	public void setTimer(CustomAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void run() {
		final CustomAnimator current = animator;
		current.post(new Runnable() {
			@Override
			public void run() {
				if (current.getChildCount() > 1) {
					current.showNext();
					StaticUtility.tickerIndex = current.getDisplayedChild();
				}
			}
		});
	}
}
