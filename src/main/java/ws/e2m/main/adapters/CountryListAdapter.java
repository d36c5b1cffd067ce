/*
 * Lists countries in a RecyclerView, each row showing the name and calling code, and hands a
 * clicked row's position and country to the listener. The list is kept by reference, so the
 * caller's changes show after a notify call.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.CountryList;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;

/** Countries with their calling codes; a tap hands the country to the listener. */
public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.CountryViewHolder> {
	private final Activity activity;
	private final ArrayList<CountryList> countries;
	private final RecycleViewAdapterItemClickListener listener;

	public CountryListAdapter(Activity activity, ArrayList<CountryList> countries, RecycleViewAdapterItemClickListener listener) {
		this.activity = activity;
		this.countries = countries;
		this.listener = listener;
	}

	@Override
	public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the parent for layout parameters but does not attach the view;
		// RecyclerView adds it itself.
		return new CountryViewHolder(activity.getLayoutInflater().inflate(R.layout.row_people_country, parent, false));
	}

	@Override
	public void onBindViewHolder(CountryViewHolder holder, final int position) {
		final CountryList country = countries.get(position);
		holder.tvName.setText(country.CountryName);
		holder.tvCode.setText(country.CallingCode);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(v, position, country);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so onBindViewHolder is never called on it.
		return countries == null ? 0 : countries.size();
	}

	static class CountryViewHolder extends RecyclerView.ViewHolder {
		TextView tvName, tvCode;

		CountryViewHolder(View view) {
			super(view);
			tvName = (TextView) view.findViewById(R.id.tv_country_name);
			tvCode = (TextView) view.findViewById(R.id.tv_calling_code);
		}
	}
}
