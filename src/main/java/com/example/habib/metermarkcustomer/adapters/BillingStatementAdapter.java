/*
 * Feeds a list widget with one row layout for either billing statement entries or bill detail
 * lines. The constructor that is called sets checker and fills only one of the two lists. getView
 * then reads the list that matches checker, so getCount and the row data come from the same list.
 */
package com.example.habib.metermarkcustomer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.habib.metermarkcustomer.R;
import com.example.habib.metermarkcustomer.dto.DetailBean;
import com.example.habib.metermarkcustomer.dto.StatementBean;

import java.util.List;
import java.util.Locale;

public class BillingStatementAdapter extends BaseAdapter {
    private List<StatementBean> statementBeanList;
    private List<DetailBean> detailBeanList;
    private int listSize;
    private LayoutInflater inflater;
    /**
     * A value of 0 selects statement rows and any other value selects detail rows; 0 is the
     * default left by the two-argument constructor.
     */
    private int checker = 0;

    public BillingStatementAdapter(Context context, List<StatementBean> data){
        this.statementBeanList = data;
        // The size is read once here, so items added to or removed from the passed list later do
        // not change getCount.
        listSize = data.size();

        inflater = LayoutInflater.from(context);
    }

    /**
     * val only picks the mode and should be nonzero, because with 0 getView would read the
     * statement list, which stays null in this constructor.
     */
    public BillingStatementAdapter(Context context, List<DetailBean> data, int val){
        checker = val;
        this.detailBeanList = data;
        listSize = data.size();

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listSize;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A recycled row is reused as it is, and the branch below overwrites the fields it shows.
        if(convertView == null)
            convertView = inflater.inflate(R.layout.row_customer_detail_item, viewGroup, false);

        TextView tViewUnit = convertView.findViewById(R.id.textViewUnit);
        TextView tViewTitle = convertView.findViewById(R.id.textViewTitle);
        TextView tViewAmount = convertView.findViewById(R.id.textViewAmount);
        TextView tViewUnitTitle = convertView.findViewById(R.id.textViewUnitTitle);

        if(checker == 0) {

            tViewUnit.setText(statementBeanList.get(i).getDate());
            tViewTitle.setText(statementBeanList.get(i).getDesc());
            // Formats with two decimals, so 1250.5 becomes "Rs. 1250.50", using the device
            // locale's decimal separator.
            tViewAmount.setText(String.format(Locale.getDefault(), "Rs. %.2f", statementBeanList.get(i).getAmt()));
            tViewUnitTitle.setText("Date: ");
        }else {
            tViewTitle.setText(String.format("# %s", detailBeanList.get(i).getDescription()));
            tViewUnit.setText(String.valueOf(detailBeanList.get(i).getUnit()));
            tViewAmount.setText(String.format(Locale.getDefault(), "Rs. %.2f", detailBeanList.get(i).getAmount()));
        }

        return convertView;
    }
}
