/*
 * Decides which screen follows the start screen. When online, it downloads the news page through
 * NewsDownload and passes the HTML to showNextActivity; offline it passes an empty string.
 * showNextActivity compares the news extracted from the HTML with the value stored under
 * "Neuigkeiten". It opens Neuigkeiten only when they differ and a value was stored, otherwise
 * Startseite, and this activity finishes either way.
 */
package com.melbetro.p;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.melbetro.p.utils.htmlCrawler;
import com.melbetro.p.utils.network;

public class LogoStart extends Activity {
    public static final String TAG = "LogoStart";

    /**
     * Database Handler
     */
    private DataHandler dbHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbHandler = new DataHandler(this);

        if(network.isConnected(this)) {
            Log.d(TAG, "network connected");
            new NewsDownload().execute("https://neuigkeiten.example/32-2/");
        }
        else{
            // An empty source takes the same path as a failed download: straight to Startseite.
            showNextActivity("");
        }
    }

    private void showNextActivity(final String htmlSource){
        //checken ob Neuigkeiten oder Startseite der Start sein muss
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(htmlSource == null || htmlSource.equals("")){
                    startActivity((new Intent(getBaseContext(), Startseite.class)));
                    finish();
                    return;
                }
                else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String posts = dbHandler.einstellungenLaden("Neuigkeiten");
                            // The value "gibtsNicht" is treated here as meaning no news has been
                            // stored yet.
                            boolean neu = posts.equals("gibtsNicht");

                            Log.d(TAG, "saved: '" + posts + "'");
                            Log.d(TAG, "new: '" + htmlCrawler.getNewsFromHTMLString(htmlSource) + "'");

                            // Example: the first launch loads "gibtsNicht", stores "" and opens
                            // Startseite; on a later launch "" differs from any non-empty news
                            // text, so Neuigkeiten opens.
                            if(!posts.equals(htmlCrawler.getNewsFromHTMLString(htmlSource)) && !neu) {
                                startActivity(new Intent(getBaseContext(), Neuigkeiten.class));
                            }
                            else{
                                if(neu){
                                    dbHandler.einstellungenSpeichern("","Neuigkeiten");
                                }
                                startActivity((new Intent(getBaseContext(), Startseite.class)));
                            }
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    private class NewsDownload extends AsyncTask< String, String, String > {
        protected String doInBackground(String... strings) {
            return NewsDownloadHelper.downloadNewsHTML(TAG, strings[0]);
        }

        /**
         * showNextActivity treats a null or empty result the same as being offline.
         */
        public void onPostExecute(String result){
            showNextActivity(result);
        }
    }
}
