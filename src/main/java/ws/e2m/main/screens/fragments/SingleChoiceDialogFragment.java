/*
 * Builds an AlertDialog with a single-choice list taken from the fragment arguments: the title
 * under TITLE, the items under DATA and the initially checked index under SELECTED. Picking an
 * item dismisses the dialog, and so does the positive button labelled "Cancel".
 */
package ws.e2m.main.screens.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.List;

public class SingleChoiceDialogFragment extends DialogFragment {

	public static final String TITLE = "title";
	// list of data items that are used in the list/choice items
	public static final String DATA = "items";
	// indication of which item should be initially selected
	public static final String SELECTED = "selected";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		getActivity().getResources();
		Bundle bundle = getArguments();

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				getActivity());
		dialogBuilder.setTitle(bundle.getString(TITLE));
		dialogBuilder.setPositiveButton("Cancel",
				new PositiveButtonClickListener());

		// DATA must hold a List of CharSequence; it is copied into an array because
		// setSingleChoiceItems takes an array.
		List<CharSequence> dataList = (List<CharSequence>) bundle.get(DATA);
		CharSequence[] dataCharSequence = dataList
				.toArray(new CharSequence[dataList.size()]);
		// getInt returns 0 when SELECTED is absent, so the first item is checked by default; under
		// AlertDialog's rules, -1 would check none.
		int initalSelection = bundle.getInt(SELECTED);

		dialogBuilder.setSingleChoiceItems(dataCharSequence, initalSelection,
				selectItemListener);

		return dialogBuilder.create();
	}

	DialogInterface.OnClickListener selectItemListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	class PositiveButtonClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

}
