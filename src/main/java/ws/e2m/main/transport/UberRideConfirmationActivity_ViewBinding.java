/*
 * Binds the views of the ride confirmation screen to fields of UberRideConfirmationActivity. It
 * routes clicks on the back, cancel and confirm views to the activity's onViewClicked. The
 * constructor looks up each view in the source by ID and fails if one is missing or of the wrong
 * type. It keeps the three clickable views so unbind can detach their listeners. unbind clears
 * every field it set and can run only once.
 */
package ws.e2m.main.transport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ws.e2m.main.R;

/** Written in the form of ButterKnife 8's generated binding (no annotation processor runs). */
public class UberRideConfirmationActivity_ViewBinding<T extends UberRideConfirmationActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;
  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View view7501;
  private View view7502;
  private View view7503;

  @UiThread
  public UberRideConfirmationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the ID is not found, and this text names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    view7501 = view;
    // DebouncingOnClickListener ignores a click that comes while an earlier one is still being
    // handled, so a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners pass the clicked view, so one method can serve the back, cancel and
        // confirm views.
        target.onViewClicked(p0);
      }
    });
    // Views that take no clicks are looked up and cast in one step.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    target.imgRide = Utils.findRequiredViewAsType(source, R.id.imgRide, "field 'imgRide'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtETA = Utils.findRequiredViewAsType(source, R.id.txtETA, "field 'txtETA'", TextView.class);
    target.dist = Utils.findRequiredViewAsType(source, R.id.dist, "field 'dist'", TextView.class);
    target.txtSurge = Utils.findRequiredViewAsType(source, R.id.txtSurge, "field 'txtSurge'", TextView.class);
    target.lblSurge = Utils.findRequiredViewAsType(source, R.id.lblSurge, "field 'lblSurge'", TextView.class);
    target.txtFare = Utils.findRequiredViewAsType(source, R.id.txtFare, "field 'txtFare'", TextView.class);
    target.lblFare = Utils.findRequiredViewAsType(source, R.id.lblFare, "field 'lblFare'", TextView.class);
    target.lblDist = Utils.findRequiredViewAsType(source, R.id.lblDist, "field 'lblDist'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    view7502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCon, "field 'btnCon' and method 'onViewClicked'");
    target.btnCon = Utils.castView(view, R.id.btnCon, "field 'btnCon'", Button.class);
    view7503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.inputPickup = Utils.findRequiredViewAsType(source, R.id.inputPickup, "field 'inputPickup'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", LinearLayout.class);
    target.dropPoint = Utils.findRequiredViewAsType(source, R.id.dropPoint, "field 'dropPoint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.header = null;
    target.imgRide = null;
    target.txtName = null;
    target.txtETA = null;
    target.dist = null;
    target.txtSurge = null;
    target.lblSurge = null;
    target.txtFare = null;
    target.lblFare = null;
    target.lblDist = null;
    target.btnCancel = null;
    target.btnCon = null;
    target.inputPickup = null;
    target.address = null;
    target.dropPoint = null;

    // Removing the listeners drops the anonymous listeners' references to the target.
    view7501.setOnClickListener(null);
    view7501 = null;
    view7502.setOnClickListener(null);
    view7502 = null;
    view7503.setOnClickListener(null);
    view7503 = null;

    // Cleared last, which marks this binding as unbound.
    this.target = null;
  }
}
