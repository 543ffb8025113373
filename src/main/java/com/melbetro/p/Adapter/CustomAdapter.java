package com.melbetro.p.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbetro.p.R;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Adapter for a list that mixes header rows with entries of two or three parts. Each entry is
 * stored as one string, with its parts joined by "TRENNUNG".
 */
public class CustomAdapter extends BaseAdapter {

    private final static int TYPE_ITEM = 0;
    private final static int TYPE_ITEM_2 = 1;
    private final static int TYPE_SEPARATOR = 2;
    //Einträge sind TYPE_ITEM (zwei Teile), TYPE_ITEM_2 (drei Teile) oder TYPE_SEPARATOR (Header)
    private ArrayList<String> mData = new ArrayList<>();
    //In dieser Liste steht welcher Eintrag vom Typ TYPE_ITEM_2 ist
    private TreeSet<Integer> type2 = new TreeSet<>();
    //Header_Items
    private TreeSet<Integer> sectionHeader = new TreeSet<>();

    private LayoutInflater mInflater;

    public CustomAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //Items mit zwei Teilen hinzufügen
    public void addItem(final String item1, final String item2) {
        // No part may contain "TRENNUNG" itself, or getView splits the entry at the wrong place.
        mData.add(item1 + "TRENNUNG" + item2);
        notifyDataSetChanged();
    }

    //Items mit drei Teilen hinzufügen
    public void addItem(final String item1, final String item2, final String entfallen) {
        //"TRENNUNG" als Trennzeichen zwischen den Informationen nutzen
        mData.add(item1 + "TRENNUNG" + item2 + "TRENNUNG" + entfallen);
        // Recorded right after adding, so size - 1 is the entry's position. These positions stay
        // valid only because items are only ever appended.
        type2.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    //Header Items hinzufügen
    public void addSectionHeaderItem(final String item) {
        mData.add(item);
        sectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    //Wichtig, um zu entscheiden auf welche Art das Item erzeugt werden muss
    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so a position in sectionHeader is never treated as an
        // entry.
        if (sectionHeader.contains(position)) {
            return TYPE_SEPARATOR;
        } else {
            return typeItem(position);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public int typeItem(int position) {
        if (type2.contains(position)) {
            return TYPE_ITEM_2;
        } else {
            return TYPE_ITEM;
        }
    }

    //Damit der Adapter weiß das es mehr als 2 ansichten gibt
    @Override
    public int getViewTypeCount() {
        // Must match the three type constants 0 to 2.
        return 3;
    }

    @Override
    @SuppressWarnings("WeakerAccess")
    public int getCount() {
        return mData.size();
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //Erzeugen des View anhand des Typs an der Position
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                // convertView is never reused. Every call inflates a new row, so rows of different
                // types cannot be mixed up.
                v = mInflater.inflate(R.layout.simple_list_item_2, parent, false);
                TextView text1 = (TextView) v.findViewById(R.id.text1);
                TextView text2 = (TextView) v.findViewById(R.id.text2);
                //Zerteilt den einzelnen String in seine Bestandteile -> String.substring(Anfang,ende+1(warum auch immer))
                text1.setText(mData.get(position).substring(0, mData.get(position).indexOf("TRENNUNG")));
                // 8 is the length of "TRENNUNG". For example, in "MatheTRENNUNGRaum 3" the
                // separator is at 5, so text2 starts at index 13.
                text2.setText(mData.get(position).substring(mData.get(position).indexOf("TRENNUNG") + 8));
                break;
            case TYPE_ITEM_2:
                v = mInflater.inflate(R.layout.simple_list_item_3, parent, false);
                TextView text30 = (TextView) v.findViewById(R.id.text30);
                TextView text31 = (TextView) v.findViewById(R.id.text31);
                TextView text32 = (TextView) v.findViewById(R.id.text32);
                //Zerteilt den einzelnen String in seine Bestandteile -> String.substring(Anfang,ende+1(warum auch immer))
                text30.setText(mData.get(position).substring(0, mData.get(position).indexOf("TRENNUNG")));
                // The second separator is searched for starting after the first one, so the middle
                // part lies between the two.
                text31.setText(mData.get(position).substring(mData.get(position).indexOf("TRENNUNG") + 8,
                        mData.get(position).indexOf("TRENNUNG", mData.get(position).indexOf("TRENNUNG") + 8)));
                text32.setText(mData.get(position).substring(
                        (mData.get(position).indexOf("TRENNUNG", mData.get(position).indexOf("TRENNUNG") + 8)) + 8));
                break;
            case TYPE_SEPARATOR: //Headeritem erzeugen
                v = mInflater.inflate(R.layout.header2, parent, false);
                TextView textSeparator = (TextView) v.findViewById(R.id.textSeparator);
                textSeparator.setText(mData.get(position));
                break;
            // getItemViewType only returns 0, 1 or 2.
            default: //Dieser sollte nie auftreten
                v = convertView;
                break;
        }
        return v;
    }

}
