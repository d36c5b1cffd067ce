/*
 * Lists companies by name in a RecyclerView using one row layout, and passes a tapped row's
 * position and company to the click listener given in the constructor. resetData swaps the list
 * contents in place and notifies the removed and inserted ranges.
 */
package ws.e2m.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.Company;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;

public class CompanyRecycleViewAdapter extends RecyclerView.Adapter{
    ArrayList<Company> companyList;
    RecycleViewAdapterItemClickListener clickListener;

    public CompanyRecycleViewAdapter(ArrayList<Company> companyList, RecycleViewAdapterItemClickListener p_listener) {
        this.companyList = companyList;
        clickListener = p_listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new StringViewHolder(inflater.inflate(R.layout.row_string_recycleview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StringViewHolder) {
            configureTopicViewHolder((StringViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return companyList != null ? companyList.size() : 0;
    }

    /**
     * If the caller passes the adapter's own list it is copied first, since clearing companyList
     * would otherwise empty items too. Example: 3 old and 2 new companies notify removal of 3 rows
     * from 0, insertion of 2 rows from 0, then a full data change. A null or empty items leaves
     * the list cleared.
     */
    public void resetData(ArrayList<Company> items) {
        if (items != null && items == companyList) {
            items = new ArrayList<Company>(items);
        }
        if (companyList != null) {
            int size = companyList.size();
            if (size > 0) {
                companyList.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
        if (items != null) {
            int size = items.size();
            if (size > 0) {
                // companyList can be null when the adapter was built with null; a list is created
                // only when there are items to add.
                if (companyList == null) {
                    companyList = new ArrayList<Company>();
                }
                for(int i=0;i<size;i++){
                    companyList.add(i,items.get(i));
                }
                notifyItemRangeInserted(0, size);
            }
        }
        notifyDataSetChanged();
    }

    private void configureTopicViewHolder(StringViewHolder viewHolder, int position) {
        Company company = companyList.get(position);
        viewHolder.tv_name.setText(company.companyName);
    }

    class StringViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        public StringViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }

        /**
         * getAdapterPosition returns NO_POSITION when the row is no longer tied to a data item, so
         * such taps are dropped instead of reading the list at -1; clickListener must be non-null
         * for taps to work.
         */
        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            Company currItem = companyList.get(pos);
            clickListener.onItemClick(v,pos,currItem);
        }
    }
}
