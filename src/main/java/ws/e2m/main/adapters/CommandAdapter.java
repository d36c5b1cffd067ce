/*
 * Shows a list of strings as plain single-line rows with black text and reports a tapped row's
 * string to an optional CommandSelectListener. The listener is set separately through
 * setCommandSelectListener; until then, or if it is set to null, taps are ignored.
 */
package ws.e2m.main.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.models.CommandSelectListener;

public class CommandAdapter extends ArrayAdapter<String> {
    CommandSelectListener mListner;
    Context context;
    ArrayList<String> objects;

    public CommandAdapter(Context context,
                          ArrayList<String> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        this.objects = objects;
        this.context = context;
    }

    public void setCommandSelectListener(CommandSelectListener listener) {
        mListner = listener;
    }

    /**
     * Reuses a recycled row through its tagged ViewHolder, else inflates simple_list_item_1. The
     * click listener is replaced on each bind so it always sends the string now at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
            viewholder.tv_text = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        final String message = objects.get(position);
        viewholder.tv_text.setText(message);
        viewholder.tv_text.setTextColor(Color.BLACK);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListner != null) {
                    mListner.onCommandSelected(message);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tv_text;
    }
}
