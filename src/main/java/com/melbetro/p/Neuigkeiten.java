/*
 * Shows the posts from the news page. onCreate starts NewsDownload when a network is connected,
 * otherwise it shows an error dialog that closes the activity. The downloaded HTML reaches
 * downloadFinished, which parses the posts on a worker thread and joins them into one text for the
 * tvNews view. It then stores the extracted news string under "Neuigkeiten", the key LogoStart
 * compares against to decide whether to open this screen. Leaving the screen with back opens
 * Startseite.
 */
package com.melbetro.p;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melbetro.p.utils.htmlCrawler;
import com.melbetro.p.utils.network;

import java.util.LinkedList;

public class Neuigkeiten extends SidebarActivity {

    public static final String TAG = "Neuigkeiten";

    /**
     * AsyncTask zum Herunterladen der Neuigkeiten
     */
    private NewsDownload newsDownloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Pflicht bei jedem Activity
        setContentView(R.layout.activity_neuigkeiten);

        if(network.isConnected(this)) {
            //Neuigkeiten downloaden und auslesen
            startDownload();
        }
        else{
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Fehler");
            alertDialog.setMessage("Keine Verbindung");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    finish();
                }
            });
            // Back also closes the activity; returning false leaves the key to the dialog's normal
            // handling, so the dialog is dismissed as well.
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        finish();
                    }
                    return false;
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Steuert den Download der News
     */
    private void startDownload(){
        //AsyncTask starten zum Downloaden des HTMLs
        final String url = "https://neuigkeiten.example/32-2/";
        // Kept in a field so onDestroy can cancel it.
        newsDownloader = new NewsDownload();
        newsDownloader.execute(url);
    }

    /**
     * Bricht den Download ab, falls dieser noch gestartet ist
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancelling stops onPostExecute from running, so downloadFinished is not called on a
        // destroyed activity.
        if(newsDownloader != null && !newsDownloader.isCancelled()){
            newsDownloader.cancel(true);
        }
    }

    /**
     * Weiterverarbet des Downloads (Auslesen der Neuigkeiten...)
     * @param source - Quelltext der Webseite als String
     */
    public void downloadFinished(final String source){
        Log.d(TAG, "source: '" + source + "'");
        // Null or empty means the download gave no page; only the placeholder text is shown and
        // nothing is saved.
        if(source == null || "".equals(source)){
            Log.e("Neuigkeiten", "Keine Neuigkeiten");
            //Keine Neuigkeiten Text in der UI anzeigen
            final TextView twKeineNeuigkeiten = (TextView) findViewById(R.id.tvNews);
            twKeineNeuigkeiten.setText("Keine Neugkeiten!");
        }
        else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Parsing runs off the main thread; the view is only touched inside
                    // runOnUiThread below.
                    final LinkedList<String> posts = htmlCrawler.getNewsFromHTML(source);
                    //LinkedList newsPosts in einen String übertragen
                    final StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < posts.size(); i++) {
                        sb.append(posts.get(i));
                        // The separator goes only between posts: three posts get two separator
                        // lines, one post gets none.
                        if (i != posts.size() - 1) {
                            sb.append("\n" + "\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7" + "\n");
                        }
                    }
                    final String tvText = sb.toString();
                    Log.d(TAG, sb.toString());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final TextView tv = (TextView) findViewById(R.id.tvNews);
                            tv.setText(tvText);
                            // The stored form comes from getNewsFromHTMLString on the parsed list,
                            // while LogoStart builds its comparison value from the raw HTML.
                            savePosts(htmlCrawler.getNewsFromHTMLString(posts));
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // super.onBackPressed finishes this activity; Startseite is then started in its place.
        startActivity(new Intent(getBaseContext(), Startseite.class));
    }

    public void savePosts(String posts) {
        final DataHandler dbHandler = new DataHandler(this);
        String oldNews = dbHandler.einstellungenLaden("Neuigkeiten");

        // Writes only when the stored value differs, so an unchanged news text causes no store.
        if (!oldNews.equals(posts)) {
            dbHandler.einstellungenSpeichern(posts, "Neuigkeiten");
        }
    }

    /**
     * AsyncTask zum Herunterladen der Neuigkeiten
     */
    private class NewsDownload extends AsyncTask< String, String, String> {
        protected String doInBackground(String... strings) {
            return NewsDownloadHelper.downloadNewsHTML(TAG, strings[0]);
        }

        /**
         * Called on the main thread with the result, which downloadFinished checks for null or
         * empty.
         */
        public void onPostExecute(String result){
            downloadFinished(result);
        }
    }
}
