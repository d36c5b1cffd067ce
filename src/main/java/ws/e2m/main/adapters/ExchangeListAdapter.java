/*
 * Shows a list of strings, one per row, in the text view tv_exchange_value of the given row
 * layout. getView inflates a row only when none is offered for reuse, and keeps the looked-up text
 * view in a holder stored as the row's tag.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.util.UtilClass;

public class ExchangeListAdapter extends ArrayAdapter<String> {
    Context context;
    ArrayList<String> exchange_list = new ArrayList<>();
    int layoutResourceId;
    UtilClass util = UtilClass.getInstance();

    public ExchangeListAdapter(Context context, int layoutResourceId, ArrayList<String> arr_filterTypes) {
        super(context, layoutResourceId, arr_filterTypes);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.exchange_list = arr_filterTypes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder, so findViewById runs only for newly inflated
        // rows; context must be an Activity for the cast below.
        View row = convertView;
        ExchangeHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ExchangeHolder();
            holder.exchange_item = (TextView) row.findViewById(R.id.tv_exchange_value);

            row.setTag(holder);
        } else {
            holder = (ExchangeHolder) row.getTag();
        }

        // Reads from the same list the superclass was given, so position indexes both.
        String eventFilter = exchange_list.get(position);

        holder.exchange_item.setText(eventFilter);

        return row;
    }

    private class ExchangeHolder {
        TextView exchange_item;
    }
}
