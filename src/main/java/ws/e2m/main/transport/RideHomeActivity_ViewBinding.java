/*
 * Binds RideHomeActivity's annotated fields to views in the given source view and wires four click
 * listeners to its handler methods, then undoes both in unbind. Each findRequiredView call fails
 * if its id is missing from source, and the field name in the description string tells which
 * binding failed. The four views that receive listeners are kept in fields so unbind can detach
 * them again.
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

public class RideHomeActivity_ViewBinding<T extends RideHomeActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is what makes a second unbind call throw.
   */
  protected T target;

  /**
   * These four fields hold the views that receive click listeners, so unbind can clear those
   * listeners later.
   */
  private View view7401;

  private View view7400;

  private View view7407;

  private View view7403;

  @UiThread
  public RideHomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onBackViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    view7401 = view;
    // DebouncingOnClickListener filters out a repeat click that lands before the main thread
    // resets it, so a quick double tap calls onBackViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackViewClicked();
      }
    });
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.icon_pickup, "field 'iconPickup' and method 'onViewClicked'");
    target.iconPickup = Utils.castView(view, R.id.icon_pickup, "field 'iconPickup'", ImageView.class);
    view7400 = view;
    // Both icons call the same onViewClicked(View) and pass the tapped view, so the switch on its
    // id decides between drop and pickup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_drop, "field 'iconDrop' and method 'onViewClicked'");
    target.iconDrop = Utils.castView(view, R.id.icon_drop, "field 'iconDrop'", ImageView.class);
    view7407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.linIcons = Utils.findRequiredViewAsType(source, R.id.linIcons, "field 'linIcons'", LinearLayout.class);
    target.inputPickup = Utils.findRequiredViewAsType(source, R.id.inputPickup, "field 'inputPickup'", TextView.class);
    target.relSearchPickup = Utils.findRequiredViewAsType(source, R.id.relSearchPickup, "field 'relSearchPickup'", RelativeLayout.class);
    target.dropPoint = Utils.findRequiredViewAsType(source, R.id.dropPoint, "field 'dropPoint'", TextView.class);
    target.relContainer = Utils.findRequiredViewAsType(source, R.id.relContainer, "field 'relContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rideOptions, "field 'rideOptions' and method 'onViewClicked'");
    target.rideOptions = Utils.castView(view, R.id.rideOptions, "field 'rideOptions'", Button.class);
    view7403 = view;
    // The ride options button goes to the no-argument onViewClicked overload, which checks both
    // locations before starting the ride list.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", RelativeLayout.class);
    target.imgMyLoc = Utils.findRequiredViewAsType(source, R.id.imgMyLoc, "field 'imgMyLoc'", ImageView.class);
    target.texterror = Utils.findRequiredViewAsType(source, R.id.texterror, "field 'texterror'", TextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", ImageView.class);
    target.relupperdialog = Utils.findRequiredViewAsType(source, R.id.relupperdialog, "field 'relupperdialog'", RelativeLayout.class);
    target.relprogressbar = Utils.findRequiredViewAsType(source, R.id.relprogressbar, "field 'relprogressbar'", RelativeLayout.class);
  }

  /**
   * Clears every bound field and detaches the four listeners so the views no longer reach the
   * activity; target must still be set, otherwise IllegalStateException is thrown.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.header = null;
    target.back = null;
    target.toolBar = null;
    target.iconPickup = null;
    target.iconDrop = null;
    target.linIcons = null;
    target.inputPickup = null;
    target.relSearchPickup = null;
    target.dropPoint = null;
    target.relContainer = null;
    target.rideOptions = null;
    target.bottom = null;
    target.imgMyLoc = null;
    target.texterror = null;
    target.cancel = null;
    target.relupperdialog = null;
    target.relprogressbar = null;

    view7401.setOnClickListener(null);
    view7401 = null;
    view7400.setOnClickListener(null);
    view7400 = null;
    view7407.setOnClickListener(null);
    view7407 = null;
    view7403.setOnClickListener(null);
    view7403 = null;

    // Clearing target last means any later unbind call hits the check at the top.
    this.target = null;
  }
}
