/*
 * Shows blog entries as a list. After a connectivity check it downloads one page on an AsyncTask
 * and keeps only the lines between two HTML comment markers; without a connection it shows an
 * error dialog that closes the screen instead. A plain worker thread then scans the joined text
 * for the pieces between tags and marks each one as a title or as paragraph text by the markup
 * right after it. Back on the UI thread, each title is merged with the piece that follows it into
 * one row, the progress bar is hidden and the list fades in.
 */
package com.melbetro.p;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class Neuigkeiten_Blog extends SidebarActivity {

    private ProgressDialog progressDialog;

    private ArrayAdapter<String> nAdapter;
    private List<String> uebersichtsListe;
    /**
     * Pieces found by fertig, each paired with 1 for a title or 0 for paragraph text; a new list
     * replaces it on each parse.
     */
    private ArrayList<Pair<String, Integer>> posts;

    private AlertDialog alertDialog;

    private ProgressBar progressBar;
    private ListView list;

    private String source = "";

    /**
     * The running download, kept so onDestroy can cancel it; it stays null when there was no
     * connection, because herunterladen is then never called.
     */
    private NetworkDownload network;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liste_mit_progressbar);

        progressBar = findViewById(R.id.progressBar);
        list = findViewById(R.id.liste);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Laden");
        progressDialog.setMessage("Blog wird geladen");

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Fehler");
        alertDialog.setMessage("Keine Verbindung");
        // Without a connection there is nothing to show, so both OK and the back key close the
        // activity.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                // Returning false does not consume the key, so the dialog's own handling runs as
                // well.
                return false;
            }
        });

        if (istInternetVerbindungVerfuegbar()) {
            herunterladen();
        } else {
            alertDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (network != null) {
            if (!network.isCancelled()) {
                network.cancel(true);
            }
        }
        // The cancelled task no longer dismisses its dialog.
        progressDialog.dismiss();
    }

    private void herunterladen() {
        // The bar stays visible until initialisiereListe hides it, which happens only after both
        // the download and the parse have finished.
        progressBar.setVisibility(View.VISIBLE);
        network = new NetworkDownload();
        network.execute("https://blog.example/");
    }

    private boolean istInternetVerbindungVerfuegbar() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network and a network that is not connected both count as offline.
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    // Verarbeitung des Quellcodes nach dem Download
    public void fertig(final String source) {
        new Thread(new Runnable() {
            public void run() {
                // A fresh list for each run, filled off the UI thread and handed to
                // initialisiereListe only after the scan ends.
                posts = new ArrayList<>();

                int laenge = source.length();
                int startPostion, endPosition = 0;
                String textinhalt;
                String textinhaltTester;

                // Each pass takes the text between a '>' and the next '<'. With an empty source,
                // as after a failed download, both searches return -1, the loop never runs and the
                // list stays empty.
                startPostion = source.indexOf(">", endPosition);
                endPosition = source.indexOf("<", startPostion);

                // The loop ends once no '<' follows the last '>' found, because endPosition is
                // then -1.
                while (startPostion < laenge && endPosition > startPostion) {
                    textinhalt = source.substring((startPostion + 1), endPosition);
                    // Spaces are removed only for the length test below, so pieces made only of
                    // spaces or of a single visible character are skipped; the stored text keeps
                    // its spaces.
                    textinhalt = textinhalt.replaceAll(" ", "");
                    // The nine characters starting at the '<' decide the type (fewer at the end of
                    // the source). "</a></h1>" is exactly nine long, so a title counts only when the
                    // link and heading close right there. Any "</p>" in that window makes the
                    // fragment paragraph text.
                    textinhaltTester = source.substring(endPosition, Math.min(endPosition + 9, laenge));

                    if (textinhalt.length() > 1) {
                        String tmp = source.substring(startPostion + 1, endPosition);
                        if (textinhaltTester.contains("</p>")) {
                            posts.add(new Pair<>(tmp, 0));
                        } else if (textinhaltTester.equals("</a></h1>")) {
                            posts.add(new Pair<>(tmp, 1));
                        }
                    }
                    // Searching on from the '<' just used finds the '>' that closes that tag, so
                    // the tag's own text is passed over.
                    startPostion = source.indexOf(">", endPosition);
                    endPosition = source.indexOf("<", startPostion);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initialisiereListe(posts);
                    }
                });
            }
        }).start();
    }

    public void initialisiereListe(ArrayList<Pair<String, Integer>> posts) {
        uebersichtsListe = new ArrayList<>();
        int i = 0;
        while (i < posts.size()) {
            // A title is joined with the entry after it by a blank line, and both are consumed.
            // For example, [(T,1),(P,0),(Q,0)] gives "T\n\nP" and "Q". A title at the end stands
            // alone.
            if (posts.get(i).second == 1 && i + 1 < posts.size()) {
                uebersichtsListe.add(posts.get(i).first + "\n\n" + posts.get(i + 1).first);
                i = i + 2;
            } else {
                uebersichtsListe.add(posts.get(i).first);
                i++;
            }

        }

        nAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item_activated_1_angepasst, uebersichtsListe);
        list.setAdapter(nAdapter);
        progressBar.setVisibility(View.GONE);

        listViewAnimStart(list);
    }

    public void listViewAnimStart(View view) {
        Animation animFade = AnimationUtils.loadAnimation(this, R.anim.move_and_fade);

        // The view is made visible before the animation starts, so the move-and-fade plays on a
        // list that is already shown.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animFade);
    }

    // AsyncTask. Holt den Quellcode des Blogs
    private class NetworkDownload extends AsyncTask<String, String, String> {

        /**
         * Runs on the UI thread before doInBackground, so the dialog is up before any network work
         * starts.
         */
        protected void onPreExecute() {
            progressDialog.show();
        }

        protected String doInBackground(String... params) {
            String tmpSource = "";

            try {
                URL url = new URL(params[0]);
                URLConnection urlConnection = url.openConnection();
                // readLine drops line breaks and nothing takes their place, so the kept lines run
                // together into one string; fertig splits on tags, not on lines.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
                StringBuilder sb = new StringBuilder();

                String readline;
                boolean bereichText = false;
                while ((readline = bufferedReader.readLine()) != null) {
                    // The flag is set before the append check, so the masthead marker line itself
                    // is kept, while the main marker line and everything after it are dropped
                    // until another masthead marker appears.
                    if (readline.contains("<!-- #masthead -->")) {
                        bereichText = true;
                    } else if (readline.contains("<!-- #main -->")) {
                        bereichText = false;
                    }
                    if (bereichText) {
                        sb.append(readline);
                    }
                }
                bufferedReader.close();

                tmpSource = sb.toString();
            } catch (Exception e) {
                Log.println(Log.ERROR, "SCHUL APP", "Fehler beim Aufbau der Verbindung Exception: " + e);
            }

            return tmpSource;
        }

        public void onPostExecute(String s) {
            // Runs on the UI thread. The parse started by fertig goes on after the dialog is
            // dismissed, and the progress bar keeps showing until that parse ends.
            source = s;
            fertig(source);
            progressDialog.dismiss();
        }
    }
}
