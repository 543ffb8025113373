/*
 * Adapts a list of lesson-change rows, each a String array, to rows of a ListView. The constructor
 * cleans every array in place once: it removes spaces from columns 0, 1, 3 and 4, removes leading
 * spaces from column 2 and replaces known short codes in column 3 with full subject names. getView
 * then reuses row views through a Holder kept in each view's tag and fills them from columns 0 to
 * 5, picking the subject column by the year setting read at construction.
 */
package com.melbetro.p.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbetro.p.DataHandler;
import com.melbetro.p.R;

import java.util.ArrayList;

public class VertretungsplanAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Shared with the caller: the constructor rewrites the arrays of this same list, so the caller
     * sees the cleaned values too.
     */
    private ArrayList<String[]> mData;
    /**
     * Year setting, read once in the constructor; the values "11" and "12" switch which column
     * getView shows as the subject, and a later change shows only in a new adapter.
     */
    private String js;
    private DataHandler dbHandler;
    private boolean klasseZeigen;


    public VertretungsplanAdapter(Context context, ArrayList<String[]> list) {
        super();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = list;
        dbHandler = new DataHandler(context);
        js = dbHandler.einstellungenLaden("jahrgang");

        // Every array needs at least six entries, since getView reads index 5; indices 0 to 4 are
        // rewritten here.
        for (int i = 0; i < mData.size(); i++) {
            // replaceAll takes a regex, but a single space matches only itself, so every space
            // goes, e.g. " 7a " becomes "7a".
            mData.get(i)[0] = mData.get(i)[0].replaceAll(" ", "");
            mData.get(i)[1] = mData.get(i)[1].replaceAll(" ", "");
            mData.get(i)[3] = mData.get(i)[3].replaceAll(" ", "");
            mData.get(i)[4] = mData.get(i)[4].replaceAll(" ", "");

            //Löschen der führdenden Leerzeichen im String
            if (mData.get(i)[2].length() > 0) {
                // Only leading spaces are removed, inner spaces stay: "  fällt aus" becomes "fällt
                // aus"; the length check ends the loop on a string made only of spaces.
                while (mData.get(i)[2].length() > 0 && mData.get(i)[2].charAt(0) == ' ') {
                    mData.get(i)[2] = mData.get(i)[2].replaceFirst(" ", "");
                }
            }
            //Auschreiben der Fächer, nicht mehr mit Abkürzung
            switch (mData.get(i)[3]) {
                // Matches the space-free value, so " M " from the source ends up as "Mathe".
                case "M":
                    mData.get(i)[3] = "Mathe";
                    break;
                case "D":
                    mData.get(i)[3] = "Deutsch";
                    break;
                case "E":
                    mData.get(i)[3] = "Englisch";
                    break;
                case "F":
                    mData.get(i)[3] = "Französisch";
                    break;
                case "Aufs":
                    mData.get(i)[3] = "Aufsicht";
                    break;
                case "G":
                    mData.get(i)[3] = "Geschichte";
                    break;

                case "L":
                    mData.get(i)[3] = "Latein";
                    break;

                case "Sk":
                    mData.get(i)[3] = "Sozialkunde";
                    break;

                case "K":
                    mData.get(i)[3] = "Religion";
                    break;

                // Both Sm and Sw become Sport here; getView tells them apart again by column 0.
                case "Sm":
                    mData.get(i)[3] = "Sport";
                    break;

                case "Sw":
                    mData.get(i)[3] = "Sport";
                    break;

                case "Ku":
                    mData.get(i)[3] = "Kunst";
                    break;

                case "C":
                    mData.get(i)[3] = "Chemie";
                    break;

                case "B":
                    mData.get(i)[3] = "Biologie";
                    break;

                case "Ph":
                    mData.get(i)[3] = "Physik";
                    break;

                case "Geo":
                    mData.get(i)[3] = "Geographie";
                    break;

                case "Mu":
                    mData.get(i)[3] = "Musik";
                    break;

                default:
                    // Unknown codes are logged and kept unchanged, so the row shows the short
                    // form.
                    Log.println(Log.ERROR, "WDG APP", "[Vertretungsplandadapter.constructor] Unexpected value: '" + mData.get(i)[3] + "'");
                    break;
            }
        }
    }

    public void setKlasseZeigen(boolean b) {
        klasseZeigen = b;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String[] getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // A null convertView means there is no view to recycle: one is inflated and its TextViews
        // are cached in a Holder stored as the tag, so recycled rows skip the findViewById
        // lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vertretungs_zeile_test, parent, false);

            holder = new Holder();
            holder.stunde = (TextView) convertView.findViewById(R.id.vertStunde);
            holder.fach = (TextView) convertView.findViewById(R.id.vertFach);
            holder.klasse = (TextView) convertView.findViewById(R.id.vertKlasse);
            holder.vertretung = (TextView) convertView.findViewById(R.id.vertVertretung);
            holder.raum = (TextView) convertView.findViewById(R.id.vertRaum);
            holder.sonstiges = (TextView) convertView.findViewById(R.id.vertSonstiges);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The checks on column 2 below give "entfällt" priority over "vorgezogen" when both occur.
        String[] daten = mData.get(position);

        //BackgroundResource für die Stunde ändern:
        if (daten[2].contains("entfällt"))
            holder.stunde.setBackgroundResource(R.drawable.kreis_entfaellt);
        else if (daten[2].contains("vorgezogen"))
            holder.stunde.setBackgroundResource(R.drawable.kreis_vorgezogen);
        else
            holder.stunde.setBackgroundResource(R.drawable.kreis_standard);

        //Den Text der Textfelder setzen:
        if (js.equals("11") || js.equals("12")) {
            // For years 11 and 12 the subject label shows the raw column 0 instead of the expanded
            // column 3; hour and change text are the same in both branches.
            holder.stunde.setText(daten[1]);
            holder.fach.setText(daten[0]); //Fach = mData[0]
            holder.vertretung.setText(daten[2]);
        } else {
            holder.stunde.setText(daten[1]);
            holder.fach.setText(daten[3]);
            holder.vertretung.setText(daten[2]);
        }
        // Column 5 is shown as received, since the constructor does not clean it.
        holder.raum.setText(daten[5]);

        //Textfeld der Klasse: nur für Sport
        if (daten[3].equals("Sport")) {
            // Reached only when column 3 is "Sport", which the constructor sets for Sm and Sw; any
            // column 0 without "Sm" is labelled Sw.
            if (daten[0].contains("Sm")) { //Sport: Schüler männlich
                holder.klasse.setText("Sm");
            } else { //Sport: Schüler weiblich
                holder.klasse.setText("Sw");
            }
        } else
            holder.klasse.setText("");

        return convertView;
    }

    /**
     * Holds the TextViews of one row so a recycled view reuses them.
     */
    private static class Holder {
        TextView stunde;
        TextView fach;
        TextView klasse;
        TextView vertretung;
        TextView raum;
        TextView sonstiges;
    }
}
