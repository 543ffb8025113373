/*
 * Shows the rows of an HTML substitution table ("TabelleVertretungen") that match the user's saved
 * year group, class or teacher abbreviations. onCreateView loads these settings on a worker
 * thread. It picks the host's first or second page by the "heute" argument and hands it to
 * vertretungsplanFuellen through the UI thread. That method, again on a worker thread, finds the
 * table's bounds in the HTML and has getData cut the table into six-cell rows, using the offsets
 * from getIndexOfTableRows. It keeps the matching rows in lesson order and posts either a list
 * adapter or a notice text back to the UI thread. The shared offsets start, dataStart and end must
 * be set before getData runs.
 */
package com.melbetro.p.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.melbetro.p.Adapter.VertretungsplanAdapter;
import com.melbetro.p.DataHandler;
import com.melbetro.p.Hosts.VertretungenHost;
import com.melbetro.p.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Must be attached to an activity that is a VertretungenHost, because onCreateView casts
 * getActivity() to that type.
 */
public class FragmentVertretungsplanTabelle extends Fragment{

    /**
     * Raw HTML of the chosen page, with "Raumtausch" shortened to "Raumt."; while it is null,
     * filling leaves the views untouched.
     */
    private String source;

    /**
     * Character offsets into source, set by vertretungsplanFuellen: start is the notice-title or
     * table marker, and end is the first "&nbsp;" after start; getData and getIndexOfTableRows
     * read them, so they only fit the current source after that method has set them.
     */
    private int start;
    private int end;
    /**
     * Offset of the header-row marker after start; the row search begins here.
     */
    private int dataStart;

    private VertretungenHost parent;
    private String js;
    private String klasse;
    private String lehrerkuerzel;
    private String lehrerkuerzelausgeschr;

    private ListView listView;
    private View view;

    private String t;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Count of rows kept by the current filter run; it is reset on every fill, and zero selects
     * the notice text instead of the list.
     */
    private int anzahlZeilen;

    private boolean kuerzelVerwernden;

    /**
     * Stores "heute" in the fragment arguments; true makes onCreateView read the host's gibS1
     * page, false its gibS2 page.
     */
    public static FragmentVertretungsplanTabelle newInstance(boolean heute)
    {
        FragmentVertretungsplanTabelle newInstance = new FragmentVertretungsplanTabelle();
        Bundle args = new Bundle();
        args.putBoolean("heute", heute);
        newInstance.setArguments(args);
        return newInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.liste_ohne_speicherdatum, container, false);
        parent = (VertretungenHost) getActivity();
        // Settings and page are read off the UI thread, and the list is filled only afterwards
        // through runOnUiThread; vertretungsplanFuellen then starts its own worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataHandler dh = new DataHandler(parent);
                //Einstellungen laden
                js = dh.einstellungenLaden("jahrgang");
                klasse = dh.einstellungenLaden("klasse");
                lehrerkuerzel = dh.einstellungenLaden("lehrerkuerzel");
                lehrerkuerzelausgeschr = dh.einstellungenLaden("lehrerkuerzelausgeschr");
                dh.close();
                if(getArguments().getBoolean("heute"))
                    source = parent.gibS1();
                else
                    source = parent.gibS2();
                listView = (ListView)view.findViewById(R.id.liste);

                //VERKÜRZUNGEN EINSETZEN!
                // The source is null while a recreated host has not loaded its pages yet.
                if (source != null)
                    source = source.replaceAll("Raumtausch", "Raumt.");

                // Boolean.valueOf yields true only for "true" in any letter case, so any other
                // value, null included, turns the abbreviation check off.
                kuerzelVerwernden = Boolean.valueOf(dh.einstellungenLaden("kuerzelvwerdenen"));


                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vertretungsplanFuellen(source);
                    }
                });
            }
        }).start();

        //Swipe to refresh EINSTELLUNGEN
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipetorefresh);
        // The refresh gesture is only wired up when the layout contains this view.
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setColorSchemeResources(R.color.grundfarbePlus, R.color.grundfarbePlusPlus);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Reloading is left to the host; vertretungsplanFuellen stops the spinner in
                    // each of its UI updates.
                    parent.aktualisieren(false);
                }
            });
        }

        return view;
    }

    /**
     * Can be called again with new page HTML, since it replaces source and resets the row count;
     * parsing runs on a new worker thread and only view changes are posted to the UI thread.
     */
    public void vertretungsplanFuellen(String s)
    {
        source = s;
        anzahlZeilen = 0;
        // Declared final so that the posted runnables can reach it.
        final TextView hinweis = (TextView)view.findViewById(R.id.hinweis);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(source != null){

                    // Without this marker the page holds no table, and the
                    // "kein_vertretungsplan_hinterlegt" text is shown instead.
                    if(source.contains("\"TabelleVertretungen\""))
                    {

                        //Start string
                        if(source.contains("class=\"TitelTabelleMitteilung\">"))
                            start = source.indexOf("class=\"TitelTabelleMitteilung\">");
                        else
                            start = source.indexOf("class=\"TabelleVertretungen\"");
                        // Rows are searched only from the header marker on, so rows of a notice
                        // block between start and the header are not read as substitutions.
                        dataStart = source.indexOf("TitelZeileTabelleVertretungen\">", start);

                        //End string
                        end = source.indexOf("&nbsp;", start);





                        // Relies on start, dataStart and end having been set just above.
                        String[][] data = getData();

                        // Each of the ten outer passes keeps only rows whose lesson equals i, so
                        // the list ends up sorted by lesson 1 to 10 while keeping table order
                        // within a lesson.
                        ArrayList<String[]> list = new ArrayList<>();

                        // Holds the lesson of the latest row whose column 1 is "1" to "10"; other
                        // rows inherit it, even across passes, and rows that come before any
                        // numbered row in the first pass stay at 0 and are skipped.
                        int stunde = 0;

                        //Array neu ordnen (mit list)
                        //für jede Stunde
                        for(int i = 1; i <= 10; i++)
                        {
                            //data durchlaufen
                            for (String[] str : data)
                            {
                                //Leerzeichen entfernen in Klasse
                                String k =  str[0].replace(" ", "");
                                //Stunde speichern
                                if(str[1].equals("1") || str[1].equals("2") || str[1].equals("3") ||
                                        str[1].equals("4") || str[1].equals("5") || str[1].equals("6")
                                        || str[1].equals("7") || str[1].equals("8") || str[1].equals("9")
                                        || str[1].equals("10"))
                                {
                                    // Only the exact strings "1" to "10" reach parseInt, so it
                                    // cannot throw here.
                                    stunde = Integer.parseInt(str[1]);
                                }



                                if(stunde != 0){

                                    //Entscheided nach js (Jahrgangsstufe)
                                    boolean result = false;
                                    // Every branch also requires stunde == i, which limits each
                                    // row to its own pass.
                                    switch (js)
                                    {
                                        case "Lehrer":
                                            //Eigene Vertretungen
                                            //Schritt 1: Vertrtag ausfiltern
                                            /*
                                            Schritt 2: Wenn Kürzel verwendet werden: Kuerzel im TABLE und Stunde übereinstimmen
                                                       Sonst: Nur Infotext ausfiltern
                                             */
                                            if(!k.equals("") || !str[3].equals("")) {
                                                // When kuerzelVerwernden is false the teacher check
                                                // does not apply and any row with a class or text
                                                // passes; the hour check applies in both cases.
                                                if ((str[2].contains(lehrerkuerzel) || str[2].contains(lehrerkuerzelausgeschr) || kuerzelVerwernden == false) && stunde == i) {
                                                    //Nur wenn tabellenlehrer, Stunde und identifizierungswort übereinstimmen
                                                    result = true;
                                                }
                                            }
                                            break;
                                        case "5":
                                        case "6":
                                        case "7":
                                        case "8":
                                        case "9":
                                            //Für 5-9: Klasse extra behandeln
                                            if(k.length() > 3)
                                                for (int i2 = 0; i2 < (k.length() -1); i2++) {
                                                    // Longer class strings can list several classes. For
                                                    // example, with js "5" and klasse "b", the string
                                                    // "5a5b" matches at i2 2, one character between the
                                                    // grade digit and the letter is also accepted, and
                                                    // "5E6E" matches for any class because 'E' may
                                                    // follow the digit.
                                                    if (k.charAt(i2) == js.charAt(0) && (k.charAt(i2 + 1) == klasse.charAt(0) || (i2 + 2 < k.length() && k.charAt(i2 + 2) == klasse.charAt(0)) || k.charAt(i2 + 1) == 'E') && stunde == i) {
                                                        result = true;
                                                    }
                                                }
                                            else
                                                for(int i2 = 0; i2 < (k.length() - 1); i2++)
                                                {
                                                    // Strings of up to three characters need the class
                                                    // letter directly after the grade digit: with js "7"
                                                    // and klasse "a", "7a" matches and "7E" does not.
                                                    if (k.charAt(i2) == js.charAt(0) && k.charAt(i2 + 1) == klasse.charAt(0) && stunde == i) {
                                                        result = true;
                                                    }
                                                }
                                            break;
                                        // For example, "11" and "1d1" pass, while "10a" is
                                        // rejected by the second-character test.
                                        case "11":
                                            //Bei Q1: Gucken ob klasse mit 1 beginnt aber nicht mit 10 und Stunde übereinstimmt
                                            if(!k.equals("") && k.charAt(0) == '1' && k.charAt(1) != '0' && stunde == i)
                                                result = true;
                                            break;
                                        case "12":
                                            // Any class string that begins with '2' counts for
                                            // this group.
                                            if(!k.equals("") && k.charAt(0) == '2' && stunde == i)
                                                result = true;
                                            break;

                                        // Other js values look for "10" followed by the class
                                        // letter. For example, with klasse "c", "10c" matches,
                                        // "10a10c" matches at i2 3, and strings longer than three
                                        // characters such as "10E10a" match through the 'E' test.
                                        default:
                                            //Rest
                                            if(k.length() > 3)
                                            for(int i2 = 0; i2 < (k.length() - 2); i2++)
                                            {
                                                if(k.charAt(i2) == '1' && k.charAt(i2 + 1) == '0' && (k.charAt(i2+2) == klasse.charAt(0) || (i2 + 3 < k.length() && k.charAt(i2+3) == klasse.charAt(0)) || k.charAt(i2 + 2) == 'E') && stunde == i)
                                                {
                                                    result = true;
                                                }
                                            }
                                            else
                                                for(int i2 = 0; i2 < (k.length() - 2); i2++) {
                                                    if (k.charAt(i2) == '1' && k.charAt(i2 + 1) == '0' && k.charAt(i2 + 2) == klasse.charAt(0) && stunde == i) {
                                                        result = true;
                                                    }
                                                }
                                            break;
                                    }
                                    if(result)
                                    {
                                        //Dem array hinzufügen
                                        list.add(str);
                                        anzahlZeilen++;
                                    }
                                }
                            }
                        }

                        // With nothing kept, a notice names the group; for example, js "8" with
                        // klasse "b" gives "Keine Vertretungen für 8b".
                        if(anzahlZeilen == 0)
                        {
                            //KEINE VERTRETUNGEN
                            final String finalerInfoText;

                            switch (js) {
                                case "Lehrer":
                                    finalerInfoText = "Keine Vertretungen";
                                    break;
                                case "12":
                                    finalerInfoText = "Keine Vertretungen für Q12";
                                    break;
                                case "11":
                                    finalerInfoText = "Keine Vertretungen für Q11";
                                    break;

                                default:
                                    finalerInfoText = "Keine Vertretungen für " + js + klasse;
                                    break;
                            }

                            parent.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hinweis.setText(finalerInfoText);
                                    listViewAnimStart(hinweis);
                                    hinweis.setVisibility(View.VISIBLE);
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                        else
                        {

                            final VertretungsplanAdapter adapter = new VertretungsplanAdapter(parent, list);
                            // Q11, Q12 and teacher views can keep rows of different classes, so
                            // the adapter is told to show the class.
                            if(js.equals("11") || js.equals("12") || js.equals("Lehrer"))
                                adapter.setKlasseZeigen(true);

                            parent.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hinweis.setVisibility(View.GONE);
                                    listView.setAdapter(adapter);
                                    listViewAnimStart(listView);
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }
                    else
                    {
                        parent.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hinweis.setText(R.string.kein_vertretungsplan_hinterlegt);
                                listViewAnimStart(hinweis);
                                hinweis.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
                    getIndexOfTableRows();
                }
            }
        }).start();

    }


    /**
     * Loads the animation with parent as the context, so it needs onCreateView to have set parent
     * first.
     */
    public void listViewAnimStart(View v)
    {
        Animation anim = AnimationUtils.loadAnimation(parent, R.anim.move_and_fade);
        v.setVisibility(View.VISIBLE);
        v.startAnimation(anim);
    }


    /**
     * Returns one String[6] per table row. A cell whose parse throws is logged and stays empty.
     */
    public String[][] getData(){
        // Offsets arrive as decimal strings and are parsed back to ints; an empty list gives an
        // empty result.
        List<String> index = getIndexOfTableRows();
        String[][] back;

        int indexI[] = new int[index.size()];
        int indexI2 = 0;
        for(String s: index){
            indexI[indexI2] = Integer.parseInt(s);
            indexI2++;
        }

        back = new String[index.size()][6];
        String[] indexS = new String[index.size()];        //unsaubere Zeileninhalte
        for(int i = 0; i < indexS.length; i++)
        {
            // Each row's raw text runs from 50 characters past its "<tr " offset up to the next
            // row's offset, and the last row ends at end; for example, offsets 1200 and 1500 give
            // the slice from 1250 to 1500.
            if(i < indexS.length - 1)
                indexS[i] = source.substring(indexI[i] + 50, indexI[i + 1]);
            else
                indexS[i] = source.substring(indexI[i] + 50, end);
        }

        //Alles in array speichern:
        for(int i = 0; i < indexS.length; i++)
        {
            for(int i2 = 0; i2 < back[i].length; i2++)
            {
                try {
                    // A cell is the text between the first ">" and the first "</td>" of what
                    // remains of the row.
                    back[i][i2] = indexS[i].substring( indexS[i].indexOf(">") + 1, indexS[i].indexOf("</td>"));
                    // The remainder then starts 20 characters after that "</td>" and loses its
                    // final character each time.
                    indexS[i] = indexS[i].substring(indexS[i].indexOf("</td>") + 20, indexS[i].length() - 1);
                }
                catch (Exception e)
                {
                    Log.println(Log.ERROR, "WDG APP", "[FragmentVertretungsplanTabelle.getData] Exception: " + e);
                    // If only the trim on the line above throws, the cell keeps its text and the
                    // row text stays the same, so the row's later cells repeat this value; if the
                    // first read fails, the cell becomes "".
                    if (back[i][i2] == null)
                        back[i][i2] = "";
                }
            }
        }
        return back;
    }

    /**
     * Collects the offsets of "<tr " tags after dataStart and before end as decimal strings, which
     * getData parses back.
     */
    public List<String> getIndexOfTableRows() {
        int i = dataStart;
        List<String> str = new LinkedList<>();
        do{
            // The search begins two characters past i, and i moves 100 past each hit; for example,
            // a tag at 5000 sets i to 5100, and the next search starts at 5102.
            i = source.indexOf("<tr ", i+2);
            // indexOf returns -1 when no tag is left, and the i > 0 test keeps that value out of
            // the list.
            if(i < end && i > 0)
                str.add(i+"");
            i+=100;
        }
        while(i < end && i > start );
        return str;
    }
}
