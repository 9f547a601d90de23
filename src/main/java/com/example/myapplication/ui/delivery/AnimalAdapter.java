/*
 * Adapts a list of companies for a ListView, binding each company's icon, name and phone into an
 * item_animal row; a row's position doubles as its item id.
 */
package com.example.myapplication.ui.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.myapplication.R;

import java.util.LinkedList;

/**
 * Rows of the company list: icon, name and phone of each company.
 */
public class AnimalAdapter extends BaseAdapter {

    /**
     * The list is kept as passed in, and getCount, getItem and getView read it directly.
     */
    private LinkedList<Animal> mData;
    private Context mContext;

    public AnimalAdapter(LinkedList<Animal> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled one is passed in. attachToRoot is false, so
            // the ListView attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_animal, parent, false);
        }
        Animal animal = mData.get(position);
        ((ImageView) convertView.findViewById(R.id.img_icon)).setImageResource(animal.getIcon());
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(animal.getName());
        ((TextView) convertView.findViewById(R.id.txt_phone)).setText(animal.getPhone());
        return convertView;
    }
}
