/*
 * Downloads a page as UTF-8 and returns only the lines between a start-marker paragraph and an
 * end-marker paragraph, joined with no separators and with both marker lines left out. The result
 * is an empty string when the start marker never appears, when the end marker comes first, or when
 * any exception occurs; an exception is logged under the caller's tag.
 */
package com.melbetro.p;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class NewsDownloadHelper {

    public static String downloadNewsHTML(String logTag, String adresseNachrichten) {
        String antwort = "";

        try {
            URL url = new URL(adresseNachrichten);
            URLConnection urlConnection = url.openConnection();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(
                            urlConnection.getInputStream(),
                            StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();

            String zeile;

            boolean bereichText = false;
            while ((zeile = bufferedReader.readLine()) != null) {
                if (zeile.contains("<p>StartNeuigkeiten</p>")) {
                    bereichText = true;
                    continue;
                } else if (zeile.contains("<p>EndeNeuigkeiten</p>")) {
                    // Reading stops at the end marker, so nothing after it is read into the
                    // result.
                    break;
                }
                if (bereichText) {
                    sb.append(zeile);
                }
            }
            bufferedReader.close();

            antwort = sb.toString();
        } catch (Exception e) {
            Log.e(logTag, "Fehler beim Aufbau der Verbindung: " + e);
        }

        return antwort;
    }
}
