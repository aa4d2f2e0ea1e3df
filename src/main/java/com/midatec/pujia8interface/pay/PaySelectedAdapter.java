/*
 * List adapter for the payment-method picker: it inflates one row per AdapterModel showing its
 * icon and label. A click on a row hands that row's channel, plus the product given to
 * setPurchaseWay, to Pujia8PayMainActivity.selectWay. setPurchaseWay has to be called before any
 * row can be clicked, since the click handler uses pujiaPayMain.
 */
package com.midatec.pujia8interface.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatec.pujia8interface.R;

import java.util.List;

public class PaySelectedAdapter extends BaseAdapter {
    private LayoutInflater listContainer;
    private List<AdapterModel> listItems;
    private Pujia8PayMainActivity pujiaPayMain;
    private Pujia8PayModel.Pujia8Product pujia8Product;
    public void setContent(List<AdapterModel> listItems) {
        this.listItems = listItems;
        notifyDataSetChanged();
    }
    public PaySelectedAdapter(Context context, List<AdapterModel> data) {
        listContainer = LayoutInflater.from(context);
        listItems = data;
    }

    public void setPurchaseWay(Pujia8PayMainActivity pujiaPayMain, Pujia8PayModel.Pujia8Product pujia8Product) {
        this.pujiaPayMain=pujiaPayMain;
        this.pujia8Product=pujia8Product;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View addView = null;
        // Recycled rows already carry a Holder in their tag, so the child views are looked up only
        // when a row is first inflated.
        if (convertView == null) {
            holder = new Holder();
            addView = listContainer.inflate(R.layout.adapter_midatec_payselected, null);
            holder.title = addView.findViewById(R.id.midatec_payselected_text);
            holder.img = addView.findViewById(R.id.midatec_payselected_image);
            addView.setTag(holder);
        } else {
            addView = convertView;
            holder = (Holder) addView.getTag();
        }
        AdapterModel adapterModel = listItems.get(position);
        holder.title.setText(adapterModel.text);
        holder.img.setImageResource(adapterModel.image);
        // The channel is kept on the holder because the click handler reads it back from the
        // clicked view's tag rather than from position, which stays correct when the row is
        // rebound to another item.
        holder.channel=adapterModel.channel;
        // A new listener is attached on every bind; it reads pujiaPayMain and pujia8Product when
        // the click happens, not when the row is bound.
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Holder holder = (Holder) v.getTag();
                pujiaPayMain.selectWay(holder.channel, pujia8Product);
            }
        });
        return addView;
    }

    /**
     * One selectable payment method: drawable resource id, visible label and the channel key
     * passed to selectWay, such as "alipay".
     */
    public static class AdapterModel {
        public int image;
        public String text;
        public String channel;

        public AdapterModel(int image, String text, String channel) {
            this.image = image;
            this.text = text;
            this.channel = channel;
        }
    }

    static class Holder {
        ImageView img;
        TextView title;
        String channel;
    }
}
