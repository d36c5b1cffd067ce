package ws.e2m.main.screens.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.ChatBotSendQueryMetaTask;
import ws.e2m.main.asynctask.CompleteTask;
import ws.e2m.main.models.ChatBotCardElements;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.util.UtilClass;

/**
 * The alert the assistant is asked to send now: a title and a text. Send hands them to the bot as
 * metadata, closes this form and replays the stored postback (POSTBACK, without "::0") into the
 * chat, as the add/remove user form does.
 */
public class AlertManualTitleDescFragment extends Fragment {

	protected MainHome_Activity activity;
	protected View view;
	private EditText et_title, et_description;

	/** Whether the form also asks when to send. */
	protected boolean isScheduled() {
		return false;
	}

	/** The chosen send time as metadata; nothing for an alert sent now. */
	protected void putSchedule(HashMap<String, String> meta) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_bot_alert, container, false);
		activity = (MainHome_Activity) getActivity();
		UtilClass.showMenuButton(activity);
		((TextView) activity.findViewById(R.id.txt_topHeading)).setText(isScheduled() ? "Schedule Alert" : "Send Alert");
		view.findViewById(R.id.ll_schedule).setVisibility(isScheduled() ? View.VISIBLE : View.GONE);
		et_title = (EditText) view.findViewById(R.id.et_title);
		et_description = (EditText) view.findViewById(R.id.et_description);
		view.findViewById(R.id.btn_submit).setBackgroundColor(activity.util.currentevents.Branding.getTopBar());
		view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		return view;
	}

	private void submit() {
		String title = et_title.getText().toString().trim();
		if (UtilClass.isNullOrBlank(title)) {
			Toast.makeText(activity, "Please enter a title", Toast.LENGTH_LONG).show();
			return;
		}
		final Bundle args = getArguments() != null ? getArguments() : new Bundle();
		HashMap<String, String> meta = new HashMap<>();
		meta.put("alert_title", title);
		meta.put("alert_description", et_description.getText().toString().trim());
		putSchedule(meta);
		new ChatBotSendQueryMetaTask(activity, meta, true, new CompleteTask() {
			@Override
			public void completeTask(Object result) {
				activity.onBackPressed();
				Fragment fragment = activity.getSupportFragmentManager()
						.findFragmentById(activity.util.isTablet ? R.id.content_listfragment : R.id.realtabcontent);
				if (fragment instanceof ChatBotFragmentDynamic && args.getString("POSTBACK") != null) {
					ChatBotCardElements element = new ChatBotCardElements();
					element.eValue = args.getString("POSTBACK").replace("::0", "");
					element.eLabel = args.getString("POSTBACKMSG");
					((ChatBotFragmentDynamic) fragment).sendMessage(element, "");
				}
			}
		}).execute("YOUR_BOT_TOKEN", args.getString("RECIPIENTID"));
	}
}
