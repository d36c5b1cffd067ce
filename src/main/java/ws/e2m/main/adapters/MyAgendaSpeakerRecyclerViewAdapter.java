/*
 * Binds the speakers of one agenda entry into row_agenda_speaker tiles. A Speaker whose instanceId
 * is "-1" is a summary entry rather than a person. Its fName holds the text to show and it has no
 * picture. On tap the adapter looks up its session in the activity's database by the current event
 * id and the entry's sessions value. Real speakers show first and last name with a picture loaded
 * by Universal Image Loader, and report themselves on tap.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.models.Speaker;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.SessionListFragment;

/**
 * The speakers of one agenda row, side by side. A speaker reports itself on click; the "+N" entry
 * (instanceId "-1") reports its session, whose details list all speakers.
 */
public class MyAgendaSpeakerRecyclerViewAdapter extends RecyclerView.Adapter<MyAgendaSpeakerRecyclerViewAdapter.SpeakerViewHolder> {

	SessionListFragment fragment;
	MainHome_Activity activity;
	/**
	 * Used to inflate the rows.
	 */
	Context context;
	ArrayList<Speaker> speakers;
	RecycleViewAdapterItemClickListener listener;

	public MyAgendaSpeakerRecyclerViewAdapter(SessionListFragment fragment, MainHome_Activity activity, Context context,
			ArrayList<Speaker> speakers, RecycleViewAdapterItemClickListener listener) {
		this.fragment = fragment;
		this.activity = activity;
		this.context = context;
		this.speakers = speakers;
		this.listener = listener;
	}

	@Override
	public SpeakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SpeakerViewHolder(LayoutInflater.from(context).inflate(R.layout.row_agenda_speaker, parent, false));
	}

	@Override
	public void onBindViewHolder(SpeakerViewHolder holder, final int position) {
		final Speaker speaker = speakers.get(position);
		// The constant comes first in the equals call, so a null instanceId counts as a real
		// speaker instead of throwing.
		final boolean more = "-1".equals(speaker.instanceId);
		holder.name.setText(more ? speaker.fName : speaker.speakerFirstName + " " + speaker.speakerLastName);
		// Visibility is set both ways because holders are recycled between real and summary
		// entries.
		holder.image.setVisibility(more ? View.GONE : View.VISIBLE);
		if (!more)
			ImageLoader.getInstance().displayImage(speaker.speakerImage, holder.image);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database lookup runs on the UI thread at tap time. The listener then gets
				// whatever getSessionByID returns rather than a Speaker, so it must check the type
				// of the object it receives.
				listener.onItemClick(v, position, more ? activity.databaseHandler.getSessionByID(
						activity.util.currentevents.eventID, speaker.sessions) : speaker);
			}
		});
	}

	@Override
	public int getItemCount() {
		// speakers must not be null.
		return speakers.size();
	}

	static class SpeakerViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView name;

		SpeakerViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.iv_agenda_speaker);
			name = (TextView) itemView.findViewById(R.id.tv_agenda_speaker_name);
		}
	}
}
