/*
 * Shows a list of sponsor filter values as checkbox rows and keeps them in step with the shared
 * static list UtilClass.filterKeyWords, which holds the chosen values and is read and changed by
 * other code. Row 0 acts as a select-all row: checking it selects every row, and once every other
 * row is checked it is checked too. The constructor turns a stored "All" marker into the full set
 * of values. getView redraws selection from that list on every bind. The click handlers change the
 * list and the rows' selected flags, then call setCheckALL or setUnCheckALL to redraw.
 */
package ws.e2m.main.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import ws.e2m.main.R;
import ws.e2m.main.models.LayoutChildSponsor;
import ws.e2m.main.util.UtilClass;

public class FilterAdapterMultiplesSPONSOR extends ArrayAdapter<LayoutChildSponsor>
{
    /**
     * The same list is handed to super, and this class reads rows through both objects.get and
     * getItem, so the two must stay one sequence in one order.
     */
    private ArrayList<LayoutChildSponsor> objects;
    private Activity context;

    public FilterAdapterMultiplesSPONSOR(Fragment context, int textViewResourceId, ArrayList<LayoutChildSponsor> objects)
    {
        super(context.getActivity(), textViewResourceId, objects);
        this.objects = objects;
        this.context = context.getActivity();

        // A stored "All" marker is replaced by the real values of every row, including row 0, so
        // later code can test membership by value. Without "All" the rows keep the selected flags
        // they came with.
        if(UtilClass.filterKeyWords.contains("All"))
        {
            UtilClass.filterKeyWords.clear();
            for (int i = 0; i < getCount(); i++)
            {
                getItem(i).selected = true;
                UtilClass.filterKeyWords.add(getItem(i).value);
            }

        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This loop only ever sets flags to true, so a row stays checked until a click handler
        // clears its flag.
        if(UtilClass.filterKeyWords.size() > 0){
            for (int i = 0; i < getCount(); i++)
            {

                if(UtilClass.filterKeyWords.contains(getItem(i).value))
                    getItem(i).selected = true;

                // Row 0 counts as selected once the list holds one value fewer than the rows. For
                // example, with 5 rows and 4 stored values, row 0 is marked selected.
                if(UtilClass.filterKeyWords.size() ==  objects.size()-1)
                    getItem(0).selected = true;

            }

        }

        ViewHolder viewholder;

        // A fresh row is inflated only when there is no view to recycle. Its ViewHolder is stored
        // as the untagged tag, which is how the else branch gets it back.
        if (convertView == null)
        {
            viewholder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_filter_checkbox, null);
            viewholder.tv_text = (TextView) convertView.findViewById(R.id.text1);
            viewholder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

            convertView.setTag(viewholder);

            convertView.setTag(R.id.text1, viewholder.tv_text);
            convertView.setTag(R.id.checkbox, viewholder.checkbox);
        }
        else
        {
            viewholder = (ViewHolder) convertView.getTag();
        }

        final LayoutChildSponsor llc = objects.get(position);
        viewholder.tv_text.setText(""+llc.value);
        viewholder.tv_text.setTextColor(Color.BLACK);
        // The checkbox is tagged with its row position on every bind, because a recycled checkbox
        // may have last shown another row.
        viewholder.checkbox.setTag(position);
        viewholder.checkbox.setChecked(objects.get(position).isSelected());

        // viewholder is assigned in two branches, so the anonymous listener needs this final copy
        // to capture it.
        final ViewHolder viewholder1 = viewholder;

        // A new listener is set on each bind, so position and llc always refer to the row this
        // view now shows.
        viewholder.checkbox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                System.out.println("=================%%%%%%%%%%%==row position===="+position);
                UtilClass.checkAll = true;

                //For if list contains only 1  item
                if(UtilClass.filterKeyWords.size() <= 1 && objects.size() <= 1 && UtilClass.filterKeyWords.contains("All"))
                {
                    if (viewholder1.checkbox.isChecked())
                    {
                        if(UtilClass.filterKeyWords.size() > 0)
                            UtilClass.filterKeyWords.clear();

                        UtilClass.filterKeyWords.add("All");
                    }
                    else
                    {
                        if(UtilClass.filterKeyWords.size() > 0)
                            UtilClass.filterKeyWords.clear();
                    }

                }
                //For others
                else
                    {
                    // Row 0 is the select-all row. Checking it rebuilds the list with every value.
                    // Unchecking it empties the list and clears every flag.
                    if (position == 0)
                    {
                        if (viewholder1.checkbox.isChecked())
                        {
                            if(UtilClass.filterKeyWords.size() > 0)
                                UtilClass.filterKeyWords.clear();

                            setCheckALL();

                        }
                        else
                            {
                            if(UtilClass.filterKeyWords.size() > 0)
                                UtilClass.filterKeyWords.clear();

                            setUnCheckALL();
                        }
                    }
                    else
                        {
                        if (viewholder1.checkbox.isChecked())
                        {
                            if(!UtilClass.filterKeyWords.contains(llc.value))
                            {
                                UtilClass.filterKeyWords.add(llc.value);
                                System.out.println("value added =%%= "+ llc.value);
                                System.out.println("Add UtilClass.filterKeyWords =%%= "+UtilClass.filterKeyWords.toString());
                            }

                            System.out.println("=@@@@=UtilClass.filterKeyWords.size() == "+UtilClass.filterKeyWords.size() +"  == objects.size() == "+objects.size());

                            // Once every non-first row's value is present, the list is rebuilt
                            // through setCheckALL. For example, with 4 rows, checking the third of
                            // rows 1 to 3 makes the size 3, which equals 4 - 1.
                            if(UtilClass.filterKeyWords.size() == objects.size()-1){
                                if(UtilClass.filterKeyWords.size() > 0)
                                    UtilClass.filterKeyWords.clear();

                                setCheckALL();
                            }
                        }
                        else
                        {
                            // This row's value and flag are dropped. If row 0 was marked, its
                            // value and flag are dropped as well, because not all rows are chosen
                            // any more. The list is only redrawn in that case.
                            if(UtilClass.filterKeyWords.contains(llc.value))
                            {
                                UtilClass.filterKeyWords.remove(llc.value);
                                System.out.println("value aRemoved =^^= "+ llc.value);
                            }

                            getItem(position).selected = false;

                            if(getItem(0).isSelected()){
                                if(UtilClass.filterKeyWords.contains(getItem(0).value))
                                    UtilClass.filterKeyWords.remove(getItem(0).value);
                                getItem(0).selected = false;
                                getItem(position).selected = false;
                                System.out.println("Removed UtilClass.filterKeyWords =^^= "+UtilClass.filterKeyWords.toString());
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });

        return convertView;
    }

    private class ViewHolder
    {
        TextView tv_text;
        CheckBox checkbox;
    }


    /**
     * Returns the checkbox's checked state unchanged; the only side effect is a log line.
     */
    public boolean isCheckedOrNot(CheckBox checkbox)
    {
        boolean isChecked = checkbox.isChecked();
        if(isChecked)
        {
            System.out.println(" =**=  checked == ");
            return true;
        }
        else
        {
            System.out.println(" =**= not checked == ");
            return false;
        }
    }

    /**
     * Adds every row's value, row 0's included, without clearing first. Both callers clear the
     * list just before calling it, so no value is added twice.
     */
    public void setCheckALL()
    {

        for (int i = 0; i < getCount(); i++)
        {
            getItem(i).selected = true;
            UtilClass.filterKeyWords.add(getItem(i).value);
        }
        notifyDataSetChanged();

    }
    /**
     * Clears only the rows' flags and leaves filterKeyWords alone. Its one caller empties the list
     * beforehand.
     */
    public void setUnCheckALL()
    {
        for (int i = 0; i < getCount(); i++)
        {
            getItem(i).selected = false;
        }
        notifyDataSetChanged();
    }
}
