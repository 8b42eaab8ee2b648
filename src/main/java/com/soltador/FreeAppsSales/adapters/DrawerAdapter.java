/*
 * Feeds the navigation drawer's list with two kinds of rows built from one layout. Headers show
 * only a title. Regular items show an icon and a radio button that carries the item title. Radio
 * state is not stored in the adapter; it is read on each bind from shared settings. The
 * deals/favorites pair follows AppConfig.favoritesSelected, and the notifications row follows
 * NotificationSettings. Items can only be appended, and each append notifies the list.
 */
package com.soltador.FreeAppsSales.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.soltador.FreeAppsSales.AppConfig;
import com.soltador.FreeAppsSales.R;
import com.soltador.FreeAppsSales.settings.NotificationSettings;
import com.soltador.FreeAppsSales.model.DrawerItem;

import java.util.ArrayList;
import java.util.TreeSet;

public class DrawerAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
    /**
     * Indexes of header rows within items. Each index is fixed at insertion and stays valid
     * because items are only appended.
     */
    private TreeSet<Integer> headerPositions = new TreeSet<Integer>();
    private LayoutInflater inflater;
    private Context context;

    public DrawerAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public DrawerItem getItemAt(int index) {
        return items.get(index);
    }

    public void addItem(final DrawerItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addHeader(final DrawerItem item) {
        items.add(item);
        headerPositions.add(items.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, after addItem, addHeader, addItem, position 1 is a separator and positions
        // 0 and 2 are items.
        return headerPositions.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle header and item rows apart, so a recycled convertView
        // always last showed the same row type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerViewHolder holder;
        int rowType = getItemViewType(position);
        // New rows cache their child views in a DrawerViewHolder stored as the view tag; recycled
        // rows read it back instead of searching again.
        if (convertView == null) {
            holder = new DrawerViewHolder();
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);

            holder.title = (TextView)convertView.findViewById(R.id.drawer_list_item_title);
            holder.icon = (ImageView)convertView.findViewById(R.id.drawer_list_item_image);
            holder.radio = (RadioButton) convertView.findViewById(R.id.drawer_list_item_rdBtn);

            convertView.setTag(holder);
        } else {

            holder = (DrawerViewHolder)convertView.getTag();
        }
        DrawerItem item = items.get(position);
        switch (rowType) {
            // Item rows hide the title TextView and show their label as the radio button's text.
            case TYPE_ITEM :
                holder.icon.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.GONE);
                holder.radio.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(item.iconRes);
                holder.radio.setText(item.title);
                // Group1 radios mirror AppConfig.favoritesSelected: Deals is checked when it is
                // off, Favorites when it is on.
                if (item.group.equals("Group1")) {
                    if (item.kind == DrawerItem.DEALS) {
                        holder.radio.setChecked(!AppConfig.favoritesSelected);
                    } else
                        holder.radio.setChecked(AppConfig.favoritesSelected);

                } else if (item.group.equals("Group3")) {
                    if (item.kind.equalsIgnoreCase(DrawerItem.NOTIFICATIONS)) {

                        holder.radio.setChecked(NotificationSettings.getInstance(context).isEnabled());

                    } else
                        holder.radio.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

                }
                break;

            // Headers show only the title; icon and radio are hidden.
            case TYPE_SEPARATOR :
                holder.icon.setVisibility(View.GONE);
                holder.radio.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(item.title);
                break;
        }

        return convertView;
    }
}
