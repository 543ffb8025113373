/*
 * Shows a table of consultation hours parsed from a school web page, either from a stored copy or
 * from a fresh download. onCreate reads the stored page and the saved credentials on a background
 * thread. A stored page is parsed at once. If none is stored, a NetWork task downloads it when a
 * username and password are saved; otherwise the user is sent to PasswortActivity. NetWork hands
 * its result to machMal, which stores the page with a timestamp and passes it to tabelleFuellen;
 * that method splits the HTML into seven-cell rows for SprechstundenAdapter. The sync item, its
 * rotating button and swipe-to-refresh all go through aktualisieren, and the search view filters
 * the adapter.
 */
package com.melbetro.p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.melbetro.p.Adapter.SprechstundenAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Sprechstunden extends SidebarActivity {

    private View progressBar;
    private ListView listView;
    private DataHandler dbHandler;
    private SprechstundenAdapter adapter;
    private TextView datum;
    private SearchView suche;

    private SwipeRefreshLayout swipeRefreshLayout;
    private MenuItem syncButton;
    private AlertDialog alertDialog;
    /**
     * Set by aktualisieren and read by machMal, so the sync icon's rotation is stopped only for
     * refreshes that started it.
     */
    private boolean aktualisierenMitAnimation;
    /**
     * False when the table came from the stored copy and true once a download has started.
     * onCreateOptionsMenu starts an automatic refresh only while it is false.
     */
    private boolean heruntergeladen;
    /**
     * Saved password, passed to NetWork as its second argument; aktualisieren uses it as loaded
     * here and does not reload it.
     */
    private String passi;
    /**
     * Saved username, read by the Authenticator that NetWork installs.
     */
    private String benutzerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_mit_speicherdatum);

        // A single dialog is reused for every error; callers set the message before each show.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Fehler");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which){
                alertDialog.dismiss();
            }
        });

        final Context ctx = this;
        // Settings and the stored page are read off the UI thread, and dialogs and redirects are
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActionBar actionbar = getSupportActionBar();

                if(actionbar != null) {
                    actionbar.setDisplayHomeAsUpEnabled(true);
                }

                dbHandler = new DataHandler(ctx);
                progressBar = findViewById(R.id.progressBar);
                listView = findViewById(R.id.liste);
                datum = findViewById(R.id.speicherDatum);
                passi = dbHandler.einstellungenLaden("passi");
                benutzerName = dbHandler.einstellungenLaden("benutzername");
                String s = dbHandler.websiteLaden("https://www.schule.example/eltern/sprech.php");


                // A usable stored copy wins and no network is needed; "" and "keinerGespeichert"
                // both count as nothing stored.
                if (!s.equals("") && !s.equals("keinerGespeichert")) {
                    heruntergeladen = false;
                    tabelleFuellen(s);
                } else if (!passi.equals("") && !benutzerName.equals("")) {

                    if (istInternetVerbindungVerfuegbar()) {
                        try {
                            heruntergeladen = true;
                            // The URL and password are the task's two arguments; its result
                            // reaches machMal through onPostExecute.
                            new NetWork().execute("https://www.schule.example/eltern/sprech.php", passi);
                        } catch (Exception e) {
                            Log.println(Log.ERROR, "WDG APP", "Fehler beim Aufbau der Verbindung Exception: " + e);
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                alertDialog.setMessage("Keine Verbindung");
                                // The button is replaced here so that confirming also closes the
                                // screen, because with no stored copy and no connection there is
                                // nothing to show.
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which){
                                        alertDialog.dismiss();
                                        finish();
                                    }
                                });
                                alertDialog.show();
                            }
                        });
                    }
                } else {
                    // There is no stored page and no complete set of credentials, so the user has
                    // to enter them first.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            zuPasswortActivityUmleiten();
                        }
                    });
                }
            }
        }).start();

        swipeRefreshLayout = this.findViewById(R.id.swipetorefresh);

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setColorSchemeResources(R.color.grundfarbePlus, R.color.grundfarbePlusPlus);

                // Swipe refresh passes false, so only the swipe spinner shows and the sync icon
                // does not rotate.
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    public void onRefresh() {
                        aktualisieren(false);
                    }
                });
            }
        }


    /**
     * The screen name is passed under "updateViewPager", and this activity finishes so it is not
     * left on the back stack.
     */
    public void zuPasswortActivityUmleiten() {
        Intent passw = new Intent(this, PasswortActivity.class);
        passw.putExtra("updateViewPager", "Sprechstunden");
        Toast.makeText(this, "Es wurde kein gespeichertes Passwort gefunden", Toast.LENGTH_LONG).show();
        startActivity(passw);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Clearing the query with submit re-filters the list with an empty string. An open search
        // view is collapsed first, and only a collapsed one lets back close the screen. If suche
        // is still null, the exception falls through to the default back handling.
        try {
            suche.setQuery("", true);
            if (!suche.isIconified()) {
                suche.setIconified(true);
            } else {
                this.finish();
            }
        } catch (Exception e) {
            Log.println(Log.ERROR, "WDG APP", "Fehler in onBackPressed Exception: " + e);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_mit_syncundsuche, menu);
        syncButton = menu.findItem(R.id.sync);

        LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A custom ImageButton becomes the sync item's action view so it can rotate. Its clicks
        // are forwarded to onOptionsItemSelected with the sync item.
        ImageButton iv = (ImageButton) inflater2.inflate(R.layout.sync_button_drehen, null);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(syncButton);
            }
        });

        suche = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.suche));
        setupSearchView();

        syncButton.setActionView(iv);

        // The automatic refresh runs only when the shown table came from storage, this setting is
        // "true" and a network is connected.
        String synchron = dbHandler.einstellungenLaden("sprechstunndenplanAutomatischSpeichern");
        if (!heruntergeladen && synchron.equals("true"))
            if (istInternetVerbindungVerfuegbar())
                aktualisieren(true);

        return true;
    }

    private void setupSearchView() {
        suche.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                // Both submitting and every keystroke filter the list. Returning false keeps the
                // search view's default handling.
                suche(suche.getQuery().toString());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                suche(suche.getQuery().toString());
                return false;
            }
        });
        suche.setQueryHint("Suche eingeben");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sync) {
            aktualisieren(true);
        } else
            return super.onOptionsItemSelected(item);

        return true;
    }

    /**
     * The rotation repeats without end until syncAnimationStop caps it.
     */
    public void syncAnimationStart(MenuItem item) {

        Animation rotation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.drehen);
        rotation.setRepeatCount(Animation.INFINITE);
        item.getActionView().startAnimation(rotation);
    }

    public void syncAnimationStop(MenuItem item) {
        try {
            View view = item.getActionView();
            Animation animation = view.getAnimation();
            // Capping the repeat count, rather than cancelling, lets the icon stop at the end of a
            // cycle instead of jumping. A missing view or animation is only logged.
            animation.setRepeatCount(1);
        } catch (Exception e) {
            Log.println(Log.ERROR, "WDG APP", "Fehler beim Stoppen der Animation Exception: " + e);
        }
    }


    public void datumAktualisieren() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The formatted save time is built off the UI thread. The handler is then closed,
                // and only the finished text goes to the UI thread.
                final String datum = "Zuletzt aktualisiert am " + gibAlsDatum(dbHandler.websiteSpeicherdatumLaden("https://www.schule.example/eltern/sprech.php"));
                dbHandler.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Sprechstunden.this.datum.setText(datum);
                    }
                });
            }
        }).start();

    }

    /**
     * Turns a stored millisecond timestamp string into German "dd. MMM yyyy HH:mm" text.
     * "keinerGespeichert" instead triggers a refresh and returns "", so the label shows only its
     * prefix.
     */
    public String gibAlsDatum(String datum) {
        String datumDD_MMMM_YYYY_HH_mm;

        if (datum.equals("keinerGespeichert")) {

            try {
                aktualisieren(true);
            } catch (Exception e) {
                Log.println(Log.ERROR, "WDG APP", "Fehler beim Aktualisieren Exception: " + e);
            }
            datumDD_MMMM_YYYY_HH_mm = "";
        } else {

            // The stored value is the decimal text of System.currentTimeMillis() written by
            // machMal; non-numeric text throws NumberFormatException here.
            long millisekunden = Long.valueOf(datum);
            SimpleDateFormat formatter = new SimpleDateFormat("dd. MMM yyyy HH:mm", Locale.GERMANY);


            Date aktualisiertAm = new Date(millisekunden);


            datumDD_MMMM_YYYY_HH_mm = formatter.format(aktualisiertAm);
        }
        return datumDD_MMMM_YYYY_HH_mm;
    }

    public void aktualisieren(boolean mitAnimation) {
        aktualisierenMitAnimation = mitAnimation;
        // A new handler is made for each refresh; datumAktualisieren closes the handler it used.
        dbHandler = new DataHandler(this);
        if (istInternetVerbindungVerfuegbar()) {
            if (aktualisierenMitAnimation) {
                    syncAnimationStart(syncButton);
            }
            try {
                // An empty saved password sends the user to the password screen instead of
                // downloading.
                if (!passi.equals("")) {
                    heruntergeladen = true;
                    new NetWork().execute("https://www.schule.example/eltern/sprech.php", passi);
                } else {
                    zuPasswortActivityUmleiten();
                }
            } catch (Exception e) {
                Log.println(Log.ERROR, "WDG APP", "Fehler beim Aufbau der Verbindung Exception: " + e);
            }
        } else {
            alertDialog.setMessage("Keine Verbindung");
            alertDialog.show();
            // Without a download, the swipe spinner would keep turning, so it is stopped here.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private boolean istInternetVerbindungVerfuegbar() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        return ni != null && ni.isConnected();
    }


    /**
     * Receives NetWork's result. "" means no connection and "200" a failed download; both leave
     * the stored page as it is. Any other text is stored with the current time and parsed.
     */
    public void machMal(String s) {
        try {
            if (s.equals("") || s.equals("200"))
            {
                alertDialog.setMessage("Keine Verbindung");
                alertDialog.show();
                if (aktualisierenMitAnimation) {
                    syncAnimationStop(syncButton);
                }
                swipeRefreshLayout.setRefreshing(false);
            } else {
                // The timestamp is stored as decimal text, which is the format gibAlsDatum parses
                // back.
                String zeitstempel = "" + System.currentTimeMillis();
                heruntergeladen = true;
                // The new page replaces the stored copy before parsing, so the next start can show
                // it without network.
                dbHandler.websiteSpeichern(s, zeitstempel, "https://www.schule.example/eltern/sprech.php");
                Toast.makeText(this, "Der Sprechstundenplan wurde aktualisiert", Toast.LENGTH_SHORT).show();
                tabelleFuellen(s);
                progressBar.setVisibility(View.GONE);

                if (aktualisierenMitAnimation) {

                    syncAnimationStop(syncButton);
                }
                swipeRefreshLayout.setRefreshing(false); //Animation beenden

            }
        } catch (Exception e) {
            Log.println(Log.ERROR, "WDG APP", "Fehler beim Aktualisieren des Sprechstundenplans Exception: " + e);
        }
    }

    public void suche(String suchText) {
        adapter.getFilter().filter(suchText);
    }


    /**
     * Builds a new empty adapter on the UI thread, then parses the HTML on a worker thread and
     * posts each finished row back to the UI thread.
     */
    public void tabelleFuellen(final String source) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                datumAktualisieren(); //Anzeigen, wann zuletzt der Sprechstundenplan erneuert wurde

                //ListView mit zuletzt heruntergeladenem Sprechstundenplan füllen
                adapter = new SprechstundenAdapter(getBaseContext());
                listView.setAdapter(adapter);

                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        Log.e("WDG", source);
                        // Cells are searched only after the first "Stand". If "Stand" is missing,
                        // indexOf is passed -1 and the search starts from the beginning.
                        int beginn = source.indexOf("Stand");
                        int ende = source.indexOf("</table>");

                        // Thirteen is the length of "<font size=2>". For example, "<font
                        // size=2>Mo</font>" at index 100 gives zellenAnfang 113, zellenEnde 115
                        // and the cell "Mo".
                        int zellenAnfang = source.indexOf("<font size=2>", beginn) + 13;
                        int zellenEnde = source.indexOf("<", zellenAnfang);
                        String zelle;

                        ArrayList<String> daten = new ArrayList<>();

                        //Lehrername,Wochentag,VonUhrzeit,BisUhrzeit,zuVereinbaren,maxAnmeldungen,Bemerkungen

                        while (zellenAnfang != 12 && zellenAnfang < ende && zellenEnde > zellenAnfang) {
                            // The loop continues while a cell starts before "</table>" and ends
                            // after its start. With no "</table>", ende is -1 and nothing is
                            // parsed.
                            zelle = source.substring(zellenAnfang, zellenEnde);

                            // Empty cells are skipped, so they do not count toward the seven cells
                            // of a row.
                            if (zelle.length() > 0) {

                                daten.add(zelle);
                                Log.e("WDG", zelle);
                            }
                            // Every seven non-empty cells form one row, in the column order listed
                            // above. The row is copied into a final array because daten is
                            // replaced right after.
                            if (daten.size() % 7 == 0 && daten.size() != 0) {
                                final String[] zeile = {daten.get(0),
                                        daten.get(1), daten.get(2),
                                        daten.get(3), daten.get(4),
                                        daten.get(5), daten.get(6)};

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Log.e("WDG Spr", zeile[0] + zeile[1]);
                                        adapter.addItem(zeile);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                // Each row starts from an empty list. Fewer than seven cells left
                                // at the end never become a row.
                                daten = new ArrayList<>();
                            }

                            // No further cell gives -1 + 13 = 12, which ends the loop.
                            zellenAnfang = source.indexOf("<font size=2>", zellenEnde) + 13;
                            zellenEnde = source.indexOf("<", zellenAnfang);
                        }
                    }
                }).start();
            }

        });

    }


    /**
     * Takes the URL and the password. It returns the page text, "" when offline, or "200" for a
     * failed or empty download.
     */
    private class NetWork extends AsyncTask<String, String, String> {

        private boolean verbindungSteht;

        @Override
        protected String doInBackground(String... data) {
            try {
                final String password = data[1];
                verbindungSteht = istInternetVerbindungVerfuegbar();
                if (verbindungSteht) {
                     URL url = new URL(data[0]);

                    URLConnection urlConnection = url.openConnection();

                    // Authenticator.setDefault is process-wide. It answers the server's HTTP
                    // authentication challenge with benutzerName and the given password. The
                    // request is only sent at getInputStream, after this is set.
                    Authenticator.setDefault(new Authenticator() {

                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication(benutzerName, password.toCharArray());

                        }
                    });
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                    String line;
                    StringBuilder builder = new StringBuilder();

                    boolean beginn = false;

                    // The first line is always kept. An empty response returns "200", which
                    // machMal treats as a failure.
                    if ((line = reader.readLine()) != null ) {
                        builder.append(line);
                    } else { // Wenn die Datei keine Zeilen enthielte

                        return "200";
                    }
                    // Later lines are kept only from the line containing ">Sprechstunden</font>"
                    // onward. Reading stops early if the task is cancelled.
                    while ((line = reader.readLine()) != null && !isCancelled()) {

                        if (line.contains(">Sprechstunden</font>"))
                            beginn = true;


                        if(beginn)
                            builder.append(line);

                    }
                    reader.close();
                    return builder.toString();
                } else {
                    return "";
                }
            } catch (Exception e) {
                Log.println(Log.ERROR, "WDG APP", "Fehler beim Aufbau der Verbindung Exception: " + e);

                // A failure after the connectivity check counts as a failed download ("200");
                // otherwise it counts as offline ("").
                if (verbindungSteht)
                    return "200";
                else
                    return "";
            }
        }

        @Override
        public void onPostExecute(String string) {
            // Single quotes are removed before the text is stored and parsed.
            string = string.replaceAll("'", "");
            machMal(string);
        }
    }
}
