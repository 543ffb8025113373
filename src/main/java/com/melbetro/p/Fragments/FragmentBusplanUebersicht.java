/*
 * Shows an overview of bus lines parsed from an HTML page and, on a tap, downloads that line's
 * timetable page and opens it in BusplanFahrplan. onCreateView gets the page source from the host
 * activity by the "typ" argument; listeFuellen parses it on a worker thread into cell texts and
 * link addresses, then posts initialisiereListe to the UI thread, which builds the two-line rows
 * and the click handler. A tap maps the row position to the same position in links, and
 * NetworkDownload fetches that page in the background behind the progress dialog, or the error
 * dialog appears on failure.
 */
package com.melbetro.p.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.melbetro.p.BusplanFahrplan;
import com.melbetro.p.Hosts.BusplanHost;
import com.melbetro.p.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentBusplanUebersicht extends Fragment {
    /**
     * Host activity, set in onCreateView; it supplies the page source, the connectivity check and
     * the UI thread for posting.
     */
    private BusplanHost parent;
    private ListView uebersichtsListView;
    /**
     * Timetable addresses in page order, written by the worker thread in listeFuellen before
     * initialisiereListe is posted, so the click handler finds it filled.
     */
    private ArrayList<String> links;
    private List<Map<String, String>> uebersichtsListe;
    /**
     * Bus label taken from the tapped row and passed on as an extra in weiter.
     */
    private String ausgewaehlterBus;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    public FragmentBusplanUebersicht() {
    }

    /**
     * The link is stored as the "typ" argument, which onCreateView uses to ask the host for the
     * page source.
     */
    public static FragmentBusplanUebersicht newInstance(String link) {
        FragmentBusplanUebersicht fragment = new FragmentBusplanUebersicht();
        Bundle args = new Bundle();
        args.putString("typ", link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.liste_mit_progressbar, container, false);
        parent = (BusplanHost) getActivity();

        uebersichtsListView = (ListView) rootView.findViewById(R.id.liste);

        Bundle args = getArguments();
        String typ = args.getString("typ");
        String html = "";
        // Without a "typ" argument html stays empty and listeFuellen then posts nothing; a null
        // source from the host shows the progress bar instead.
        if (typ != null) html = parent.getSource(typ);

        progressDialog = new ProgressDialog(parent);
        progressDialog.setTitle("Laden");
        progressDialog.setMessage("Busplan wird geladen");

        if (html != null) listeFuellen(html);
        else {
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
        }

        // One reusable error dialog, shown both when the connectivity check fails and when a
        // download returns an empty string.
        alertDialog = new AlertDialog.Builder(parent).create();
        alertDialog.setTitle("Fehler");
        alertDialog.setMessage("Keine Verbindung");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        return rootView;
    }

    public void listeFuellen(final String source) {
        // Parsing runs on a new thread, so list views are touched only inside the posted
        // initialisiereListe.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Tabs, font tags, &nbsp; and apostrophes are removed before the offsets are
                // searched, so the cell texts come out without them.
                String tmpS = source.replaceAll("\t", "").replaceAll("<font size=\"2\">", "");
                tmpS = tmpS.replaceAll("&nbsp;", "").replaceAll("'", "");

                final ArrayList<String> liste;
                if (!tmpS.equals("")) {
                    liste = new ArrayList<>();

                    // All cell and link searches start at this heading and stop at the next
                    // </table> after it.
                    int start = tmpS.indexOf("Busunternehmen</font>"); //-> tabellenEnde wird auf Ende der Tabelle gesetzt
                    int tabellenEnde = tmpS.indexOf("</table>", start);
                    int tagEnde = tmpS.indexOf(">", start);
                    int tagAnfang = tmpS.indexOf("<", tagEnde);

                    String subStr;
                    // Walks each text between a '>' and the following '<'; e.g. "<td> 512 </td>"
                    // yields " 512 ", trimmed to "512". The loop ends at the table end or when no
                    // further '<' follows.
                    while (tagEnde < tabellenEnde && tagAnfang > tagEnde) {
                        subStr = tmpS.substring(tagEnde + 1, tagAnfang);

                        if (subStr.length() > 1) { //Leere oder einzelne Zeichen überspringen
                            // Only one space is cut on each side; texts of length 0 or 1 were
                            // skipped above, so at least one character is left and charAt cannot
                            // fail.
                            if (subStr.charAt(0) == ' ') subStr = subStr.substring(1);
                            if (subStr.charAt(subStr.length() - 1) == ' ')
                                subStr = subStr.substring(0, subStr.length() - 1);
                            liste.add(subStr);
                        }

                        tagEnde = tmpS.indexOf(">", tagAnfang);
                        tagAnfang = tmpS.indexOf("<", tagEnde);
                    }

                    // Each link is the text from an "info" to the next "php", extended by three
                    // characters to include "php", with the base address put in front.
                    int linkAnfang = tmpS.indexOf("info", start);
                    int linkEnde = tmpS.indexOf("php", linkAnfang);
                    links = new ArrayList<>();
                    // Stops once no further "info" or "php" is found or the next "info" lies past
                    // the table end.
                    while (linkAnfang < tabellenEnde && linkEnde != -1 && linkAnfang != -1) {
                        if (linkEnde > linkAnfang) {
                            subStr = "https://schule.example/" + tmpS.substring(linkAnfang, linkEnde + 3);
                            if (subStr.length() > 1) links.add(subStr);
                        }
                        linkAnfang = tmpS.indexOf("info", linkEnde);
                        linkEnde = tmpS.indexOf("php", linkAnfang);
                    }

                    // Posted only after links is set, so the click handler never sees it unset.
                    parent.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initialisiereListe(liste);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The keys match the from-array of the SimpleAdapter in initialisiereListe, which puts item
     * into text1 and subitem into text2.
     */
    public Map<String, String> erstelleEineMap(String eins, String zwei) {
        Map<String, String> tmpMap = new HashMap<>(2);
        tmpMap.put("item", eins);
        tmpMap.put("subitem", zwei);
        return tmpMap;
    }

    /**
     * Hands the downloaded page and the chosen bus label to BusplanFahrplan.
     */
    public void weiter(String quelltext) {
        Intent intent = new Intent(parent, BusplanFahrplan.class);
        intent.putExtra("source", quelltext);
        intent.putExtra("ausgewaehlterBus", ausgewaehlterBus);
        startActivity(intent);
    }

    public void initialisiereListe(ArrayList<String> liste) {
        uebersichtsListe = new ArrayList<>();
        // Cells come in groups of four, and the fourth is not shown. With cells a, b, c, d the row
        // reads "b über c" over "c (RBO a)". A trailing group of fewer than three cells is left out.
        for (int i = 0; i + 2 < liste.size(); i = i + 4)
            uebersichtsListe.add(erstelleEineMap(liste.get(i + 1) + " über " + liste.get(i + 2), liste.get(i + 2) + " (RBO " + liste.get(i) + ")"));

        uebersichtsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The label is parsed from the row map's toString; HashMap order decides whether
                // item comes first ("{item=..., subitem=...}") or last ("..., item=...}"), hence
                // the two cases below.
                ausgewaehlterBus = uebersichtsListe.get(position).toString();

                //Der Bus, der ausgewählt wurde wird berechnet:
                if (ausgewaehlterBus.contains("{item="))
                    ausgewaehlterBus = ausgewaehlterBus.substring(ausgewaehlterBus.indexOf("{item=") + 6, ausgewaehlterBus.indexOf(","));
                else
                    ausgewaehlterBus = ausgewaehlterBus.substring(ausgewaehlterBus.indexOf(" item=") + 6, ausgewaehlterBus.indexOf("}"));
                // Keeps the text before " über": "512 über Bahnhof" gives "512", the second cell
                // of the row's group.
                ausgewaehlterBus = ausgewaehlterBus.substring(0, ausgewaehlterBus.indexOf(" über"));

                // The row position picks the link at the same index, so rows and links must come
                // out of the page in the same order and count.
                if (parent.internetConnectionAvailable()) new NetworkDownload().execute(links.get(position));
                else alertDialog.show();
            }
        });

        SimpleAdapter adapter = new SimpleAdapter(parent, uebersichtsListe, R.layout.simple_list_item_2, new String[]{"item", "subitem"}, new int[]{R.id.text1, R.id.text2});

        uebersichtsListView.setAdapter(adapter);
        listViewAnimStart(uebersichtsListView);
    }

    /**
     * The view is made visible first so the move_and_fade animation can be seen.
     */
    public void listViewAnimStart(View v) {
        Animation anim = AnimationUtils.loadAnimation(parent, R.anim.move_and_fade);
        v.setVisibility(View.VISIBLE);
        v.startAnimation(anim);
    }

    /**
     * Downloads one timetable page off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread and bracket the download with the progress dialog.
     */
    private class NetworkDownload extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            URLConnection con;
            BufferedReader in;
            try {
                con = new URL(urls[0]).openConnection();
                in = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));

                final StringBuilder sb = new StringBuilder();
                String line;
                // wr turns on at the first line with the table marker and stays on, so that line
                // and every later one are kept, joined without line breaks; a page without the
                // marker yields an empty string and so the error dialog.
                boolean wr = false;
                while ((line = in.readLine()) != null) {
                    if (line.contains("<!-- MSTableType=\"nolayout\" -->")) wr = true;
                    if (wr) sb.append(line);
                }
                in.close();

                return sb.toString();
            } catch (Exception e) {
                Log.println(Log.ERROR, "WDG APP", "Fehler beim Aufbau der Verbindung Exception: " + e);
                // Any failure yields "", and onPostExecute then shows the error dialog instead of
                // the timetable.
                return "";
            }
        }

        @Override
        public void onPostExecute(final String string) {
            // The progress dialog is closed in both cases, after the error dialog or the next
            // activity has been started.
            if (string.equals("")) alertDialog.show();
            else weiter(string);
            progressDialog.dismiss();
        }

    }
}
