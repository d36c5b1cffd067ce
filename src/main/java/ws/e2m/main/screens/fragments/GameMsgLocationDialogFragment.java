/*
 * Shows a dialog over a blurred background with the current game location's title and description,
 * a Proceed button and a Cancel area. newInstance stores the blur settings in the arguments and
 * the target fragment in a static field. onAttach reads the settings back, and the protected
 * overrides pass them to the BlurDialogFragment base. Proceed dismisses the dialog and then asks
 * the target fragment to proceed; Cancel only dismisses.
 */
package ws.e2m.main.screens.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ws.e2m.main.Image.util.BlurDialogFragment;
import ws.e2m.main.R;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.HtmlTextView;

public class GameMsgLocationDialogFragment extends BlurDialogFragment {


    private static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
    private static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";
    private static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";

    private int mRadius;
    private float mDownScaleFactor;
    private boolean mDimming;
    private boolean mDebug;
    Activity m_activity;
    /**
     * This is static, so it holds only the fragment passed to the most recent newInstance call.
     * It is not stored in the arguments; Proceed goes there only while that fragment is added.
     */
    static GameLocationFragment mGameLocationFragment;
    /**
     * Must be used to create the dialog, since onAttach reads every blur setting from these
     * arguments. The framework keeps the arguments when it re-creates the fragment, but it does
     * not keep the static target.
     */
    public static GameMsgLocationDialogFragment newInstance(int radius, float downScale, boolean dimming
            , boolean debug,GameLocationFragment gameLocationFragment) {
        GameMsgLocationDialogFragment fragment = new GameMsgLocationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_BLUR_RADIUS, radius);
        args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downScale);
        args.putBoolean(BUNDLE_KEY_DIMMING, dimming);
        args.putBoolean(BUNDLE_KEY_DEBUG, debug);
        fragment.setArguments(args);
        mGameLocationFragment=gameLocationFragment;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.m_activity=activity;
        Bundle args = getArguments();
        mRadius = args.getInt(BUNDLE_KEY_BLUR_RADIUS);
        mDownScaleFactor = args.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
        mDimming = args.getBoolean(BUNDLE_KEY_DIMMING);
        mDebug = args.getBoolean(BUNDLE_KEY_DEBUG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(m_activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.location_msg_dialog);
        
        TextView grid_text=(TextView)dialog.findViewById(R.id.grid_text);
        TextView proceed_text=(TextView)dialog.findViewById(R.id.proceed_text);
        HtmlTextView description = (HtmlTextView) dialog.findViewById(R.id.description);
        grid_text.setText(((MainHome_Activity)m_activity).currentGameLocation.gameTitle);
        description.setText(((MainHome_Activity)m_activity).currentGameLocation.gameDescription);
        proceed_text.setText("Proceed");
        
        ImageView proceed_iv=(ImageView)dialog.findViewById(R.id.proceed_iv);
        proceed_iv.setContentDescription("Proceed");
        ImageView grid_cancel=(ImageView)dialog.findViewById(R.id.grid_cancel);
        grid_cancel.setContentDescription("Cancel");
        RelativeLayout rl_grid_cancel=(RelativeLayout)dialog.findViewById(R.id.rl_grid_cancel);
        
        proceed_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses first, then calls proceed only while the target is still added, so a
				// detached fragment is never driven.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				if (mGameLocationFragment != null && mGameLocationFragment.isAdded()) {
					mGameLocationFragment.proceed();
				}
				
			}
		});
        
        rl_grid_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				
			}
		});
        
        // Copies the current window attributes and widens the dialog to full width with content
        // height. The background comes from the transparent_black colour, and outside touches do
        // not cancel the dialog.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(m_activity, R.color.transparent_black)));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected boolean isDebugEnable() {
        return mDebug;
    }

    @Override
    protected boolean isDimmingEnable() {
        return mDimming;
    }

    @Override
    protected float getDownScaleFactor() {
        return mDownScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return mRadius;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

  
}
