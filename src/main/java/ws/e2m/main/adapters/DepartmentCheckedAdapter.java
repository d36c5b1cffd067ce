/*
 * Shows department groups with a checkbox each and writes check changes back into the Department
 * objects in the list. A tap anywhere on a row clicks its checkbox. The checkbox listener then
 * updates the item and, the first time that holder's box is checked, calls onTrigger on the
 * SelectPersonGroupFragment found by tag.
 */
package ws.e2m.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.Department;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.fragments.GroupCheckedFragment;
import ws.e2m.main.screens.fragments.SelectPersonGroupFragment;

/**
 * Checkable attendee groups. A row's first check tells SelectPersonGroupFragment that the people
 * page must be rebuilt, so people and groups are not picked together.
 */
public class DepartmentCheckedAdapter extends RecyclerView.Adapter<DepartmentCheckedAdapter.GroupViewHolder> {
	private ArrayList<Department> mList;
	MainHome_Activity activity;
	GroupCheckedFragment fragment;

	public DepartmentCheckedAdapter(ArrayList<Department> list, MainHome_Activity activity, GroupCheckedFragment fragment) {
		this.mList = list;
		this.activity = activity;
		this.fragment = fragment;
	}

	@Override
	public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_people_group_checked, parent, false));
	}

	@Override
	public void onBindViewHolder(GroupViewHolder holder, int position) {
		Department d = mList.get(position);
		holder.tvName.setText(d.DepartmentName);
		// The binding flag makes the listener ignore the change setChecked causes here, so
		// rebinding a recycled row neither rewrites another item nor fires the trigger.
		holder.binding = true;
		holder.chkSelected.setChecked(d.isChecked);
		holder.binding = false;
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	/** Shows the given groups; the list may be the one shown now. */
	public void resetData(List<Department> list) {
		// Copies first because list may be mList itself; clearing mList before copying would empty
		// both and show nothing.
		ArrayList<Department> copy = list == null ? new ArrayList<Department>() : new ArrayList<Department>(list);
		mList.clear();
		mList.addAll(copy);
		notifyDataSetChanged();
	}

	class GroupViewHolder extends RecyclerView.ViewHolder {
		TextView tvName;
		CheckBox chkSelected;
		boolean binding;

		GroupViewHolder(View view) {
			super(view);
			tvName = (TextView) view.findViewById(R.id.tvName);
			// Branding is read once, when the holder is created, not on each bind.
			tvName.setTextColor(activity.util.currentevents.Branding.getFont());
			chkSelected = (CheckBox) view.findViewById(R.id.chkSelected);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chkSelected.performClick();
				}
			});
			chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				// Counted per holder, not per item, so a recycled holder that has already fired
				// does not fire again for another group.
				int triggerCount = 0;

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// NO_POSITION marks a holder that is removed or not yet laid out, whose item
					// cannot be found.
					if (binding || getAdapterPosition() == RecyclerView.NO_POSITION) {
						return;
					}
					mList.get(getAdapterPosition()).isChecked = isChecked;
					SelectPersonGroupFragment parent = (SelectPersonGroupFragment) activity.getSupportFragmentManager()
							.findFragmentByTag("SelectPersonGroupFragment");
					if (isChecked && triggerCount == 0 && parent != null) {
						triggerCount++;
						// Only a check reaches this call, so it always passes true and then false.
						parent.onTrigger(isChecked, !isChecked);
					}
				}
			});
		}
	}
}
