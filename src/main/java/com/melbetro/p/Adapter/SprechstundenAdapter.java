/*
 * Shows a filterable list of teachers stored as one flat string list in which each teacher takes
 * seven consecutive entries. addItem appends every string to both the unfiltered and the filtered
 * list. getCount, getItem and getView read only the filtered list, always in blocks of seven. The
 * inner filter searches the unfiltered list, copies each matching block whole, and publishResults
 * swaps the filtered list and redraws.
 */
package com.melbetro.p.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.melbetro.p.R;

import java.util.ArrayList;
import java.util.List;

public class SprechstundenAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;

    /**
     * Master copy of all blocks; only addItem adds to it, and every filter run starts from it, so
     * filters never narrow each other.
     */
    private ArrayList<String> ungefilterteDaten = new ArrayList<>();
    /**
     * The list the rows are drawn from; a filter run replaces this reference rather than changing
     * its contents.
     */
    private ArrayList<String> gefilterteDaten = new ArrayList<>();
    private ItemFilter mFilter;

    public SprechstundenAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ungefilterteDaten = new ArrayList<>();
        gefilterteDaten = new ArrayList<>();
        mFilter = new ItemFilter();
    }

    /**
     * Integer division drops an incomplete block: 15 strings give 2 rows, and the last string is
     * never shown.
     */
    @Override
    public int getCount() {
        //Jeder Lehrer belegt 7 Einträge, daher durch 7 Teilen
        return gefilterteDaten.size() / 7;
    }

    @Override
    public String getItem(int position) {
        //Zurückgeben des ersten Eintrags des Lehrers an dieser Position, immer ein vielfaches von 7
        return gefilterteDaten.get(7 * position);
    }

    //Hinzufügen der ungefilterten Daten, Beide Listen (gefilterte/ungefilterte) besitzen nun die Daten.
    public void addItem(String[] inhalt) {
        // Entries are appended in order, so an array of 14 strings adds two teachers; the array
        // length must be a multiple of seven, or every later block is shifted.
        for (String anInhalt : inhalt) {
            ungefilterteDaten.add(anInhalt);
            gefilterteDaten.add(anInhalt);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        // Inflates a row only when there is no recycled view, and caches its TextViews in a Holder
        // on the view's tag so reused rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sprechstunden_zeile, parent, false);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.sprechst_name);
            holder.bezeichnung = (TextView) convertView.findViewById(R.id.sprechst_bezeichnung);
            holder.faecher = (TextView) convertView.findViewById(R.id.sprechst_faecher);
            holder.tag = (TextView) convertView.findViewById(R.id.sprechst_tag);
            holder.ort = (TextView) convertView.findViewById(R.id.sprechst_ort);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Row n reads entries 7n to 7n+6; for row 2 that is indices 14 to 20, with the first two
        // joined by a space as the name.
        holder.name.setText(gefilterteDaten.get(7 * position) + " " + gefilterteDaten.get(7 * position + 1));
        holder.bezeichnung.setText(" (" + gefilterteDaten.get(7 * position + 2) + ")");
        holder.faecher.setText("unterrichtet: " + gefilterteDaten.get(7 * position + 3));
        holder.tag.setText(gefilterteDaten.get(7 * position + 4) + " " + gefilterteDaten.get(7 * position + 5));
        holder.ort.setText(gefilterteDaten.get(7 * position + 6));

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            //Algrotihmus zum filtern der Listen
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Reads the unfiltered list so that clearing or shortening the search text brings back
            // blocks removed earlier.
            final List<String> list = ungefilterteDaten;
            int count = list.size();
            final ArrayList<String> nlist = new ArrayList<>(count); //Nlist = finale Liste
            // Alle passenden Daten werden in nlist übertragen auf die der Adapter am ende zugreift
            //Start bei 0 und i wächst um 7 pro Durchgang, so steht i immer am Anfang eines Lehrers
            for (int i = 0; i < count; i += 7) {
                // Only the first two entries of a block, joined by a space, are searched: "Anna"
                // and "Berg" give "anna berg", which contains "a b". An empty constraint matches
                // every block.
                String filterableString = list.get(i) + " " + list.get(i + 1);
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                    nlist.add(list.get(i + 1));
                    nlist.add(list.get(i + 2));
                    nlist.add(list.get(i + 3));
                    nlist.add(list.get(i + 4));
                    nlist.add(list.get(i + 5));
                    nlist.add(list.get(i + 6));
                }
            }
            //Zurückgeben der Liste in der alle Lehrer stehen in denen filterString enthalten ist.
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // performFiltering runs on a worker thread and this runs on the UI thread, so the
            // filtered list is only swapped here, where the views read it.
            gefilterteDaten = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the five TextViews of one row layout.
     */
    private static class Holder {
        TextView name;
        TextView bezeichnung;
        TextView faecher;
        TextView tag;
        TextView ort;
    }
}
