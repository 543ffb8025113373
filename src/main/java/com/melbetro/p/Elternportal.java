/*
 * Shows the parent portal in a WebView and fills its login form with the mail and password stored
 * in DataHandler. onCreate checks the network first. With a connection it enables JavaScript, DOM
 * storage and cookies, loads the portal and pulses a loading label; without one, a dialog closes
 * the screen. Each finished page on the portal host gets its email and password fields filled
 * through javascript: URLs. The sync button reloads the page and spins until onPageFinished stops
 * it, and the back key walks the WebView history before leaving.
 */
package com.melbetro.p;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONObject;

public class Elternportal extends SidebarActivity  {

    private WebView wv;
    /**
     * mail and passwort are reloaded from DataHandler on each finished portal page and then
     * written into the form.
     */
    private String mail;
    private String passwort;
    private TextView tv;
    private MenuItem syncButton;
    private ObjectAnimator scaleDown;
    private EpDateneingabe Dateieingabe;
    private DataHandler dbH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_krankmeldungen);

        dbH = new DataHandler(this);

        tv = findViewById(R.id.ladenEP);
        Dateieingabe = new EpDateneingabe();
        CheckBox cb = findViewById(R.id.CBnieZeigenEP);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        wv = findViewById(R.id.webViewEP);

        CookieManager cm = CookieManager.getInstance();
        CookieSyncManager.createInstance(this);
        // The WebView is set up only when a connection exists; otherwise scaleDown stays null and
        // nothing is loaded.
        if (istInternetVerbindungVerfuegbar()) {
            wv.setWebViewClient(new myWebViewClient());
            WebSettings webSettings = wv.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            cm.setAcceptCookie(true);
            cm.setAcceptThirdPartyCookies(wv, true);
            cm.acceptCookie();
            cm.acceptThirdPartyCookies(wv);
            wv.clearHistory();
            wv.loadUrl("https://widipogy.eltern-portal.org");

            // Pulses the loading label between normal size and 120% each second, reversing
            // endlessly until onPageFinished hides the label.
            PropertyValuesHolder pvhx = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
            PropertyValuesHolder pvhy = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
            scaleDown = ObjectAnimator.ofPropertyValuesHolder(tv, pvhx, pvhy);
            scaleDown.setDuration(1000);

            scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
            scaleDown.setRepeatMode(ObjectAnimator.REVERSE);

            scaleDown.start();
        } else {
            tv.setVisibility(View.INVISIBLE);
            new AlertDialog.Builder(this).setTitle("Keine Internetverbindung").setMessage("Das Elternportal kann nicht geöffnet werden, da keine Verbindung zum Internet besteht.").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).create().show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mit_syncbutton, menu);
        syncButton = menu.findItem(R.id.sync);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A custom action view receives the clicks instead of the menu item, so the button passes
        // them on to onOptionsItemSelected; the same view also carries the spin animation.
        ImageButton iv = (ImageButton) inflater.inflate(R.layout.sync_button_drehen, null);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(syncButton);
            }
        });
        syncButton.setActionView(iv);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        sp.getBoolean("vertretungsplann", true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sync) {
            // Starts the spin and reloads the page; onPageFinished stops the spin once the page is
            // done.
            syncAnimationStart(syncButton);
            wv.reload();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void listViewAnimStart(View listView) {
        Animation listViewAnim = AnimationUtils.loadAnimation(this, R.anim.move_and_fade);

        // The view is made visible first so that the move_and_fade animation can be seen.
        listView.setVisibility(View.VISIBLE);
        listView.startAnimation(listViewAnim);
    }

    public class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens inside this WebView; returning true keeps the system from handing
            // the link to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for every finished page, portal or not, so the loading label and the spin also
            // end on pages from other sites.
            tv.setVisibility(View.INVISIBLE);
            syncAnimationStop(syncButton);
            // Login data is written only into pages whose scheme and host match the portal.
            if (!istElternportalSeite(url)) {
                return;
            }
            dbH.openRead();
            // With no stored mail, both values become empty strings, so the form fields are
            // cleared instead of being filled with null.
            if(dbH.getMailEP() == null) {
                mail = passwort = "";
            }
            else {
                mail = dbH.getMailEP();
                passwort = dbH.getPasswortEP();
            }
            dbH.close();
            // Values are quoted as JavaScript string literals so quotes in them cannot break the script
            wv.loadUrl( "javascript:var uselessvar = document.getElementById('inputEmail').value=" + JSONObject.quote(mail) + ";");
            wv.loadUrl("javascript:var uselessvar = document.getElementById('inputPassword').value=" + JSONObject.quote(passwort) + ";");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back steps through the WebView history first and leaves the screen only when no
            // earlier page is left.
            if (wv.canGoBack()) {
                wv.goBack();
            } else {
                super.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares scheme and host without regard to case; path, query and port are ignored, so any
     * page on the portal host counts. A null url, or one with no scheme or host, gives false.
     */
    private static boolean istElternportalSeite(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri portal = Uri.parse("https://widipogy.eltern-portal.org");
        return portal.getScheme().equalsIgnoreCase(uri.getScheme())
                && portal.getHost().equalsIgnoreCase(uri.getHost());
    }

    private boolean istInternetVerbindungVerfuegbar() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which is treated as
        // offline.
        return netInfo != null && netInfo.isConnected();
    }

    public void syncAnimationStart(MenuItem item) {
        Animation syncLoadingAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.drehen);
        syncLoadingAnimation.setRepeatCount(Animation.INFINITE);
        // Needs the action view set in onCreateOptionsMenu; the animation repeats until
        // syncAnimationStop is called.
        item.getActionView().startAnimation(syncLoadingAnimation);
    }

    public void syncAnimationStop(MenuItem item) {
        try {
            // Setting the repeat count to 1 ends the endless rotation by letting it run out rather
            // than stopping it abruptly. The catch covers a menu that has not been created yet
            // (syncButton null) and a view with no running animation, as on the first page load.
            Animation syncLoadingAnimation = item.getActionView().getAnimation();
            syncLoadingAnimation.setRepeatCount(1);
        }
        catch (Exception e) {
            Log.println(Log.ERROR, "WDG APP", "Fehler beim Stoppen der Animation Exception: " + e);
        }
    }
}
