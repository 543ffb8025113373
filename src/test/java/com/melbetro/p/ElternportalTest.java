/*
 * Covers the parents' portal flow. First comes the data-entry screen reached from the drawer,
 * which stores mail and password or only a never-show choice; after that the drawer leads straight
 * to the portal. The portal's WebView fills in the stored login only on pages of its own host,
 * reloads from the menu, keeps links inside itself and steps back through its history before
 * closing. The last test covers the offline case. The shadow below records each URL the WebView is
 * asked to load in GELADEN, which setUp empties, so the tests compare exact sequences of loads.
 */
package com.melbetro.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ElternportalTest.MitschreibendesWebView.class)
public class ElternportalTest {

    private static final String PORTAL = "https://widipogy.eltern-portal.org";
    /**
     * Static because Robolectric creates the shadow instances, which hold no reference to the test
     * object.
     */
    static final List<String> GELADEN = new ArrayList<>();

    /** Robolectric's WebView, keeping every URL it is asked to load. */
    @Implements(WebView.class)
    public static class MitschreibendesWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Recorded before delegating, so ShadowWebView's own bookkeeping still runs.
            GELADEN.add(url);
            super.loadUrl(url);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestUmgebung.serverStarten();
        GELADEN.clear();
    }

    private static DataHandler gelesen() {
        // A fresh handler opened for reading each time, so values written by the activity are
        // seen.
        DataHandler d = new DataHandler(RuntimeEnvironment.getApplication());
        d.openRead();
        return d;
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void datenEingebenSpeichertUndOeffnetDasElternportal() {
        Intent intent = TestUmgebung.ausDemMenue(R.id.nav_Elternportal);
        assertEquals(EpDateneingabe.class.getName(), name(intent));
        EpDateneingabe e = Robolectric.buildActivity(EpDateneingabe.class, intent).setup().get();
        EditText passwort = (EditText) e.findViewById(R.id.passwortEPDaten);
        ((EditText) e.findViewById(R.id.mailEPDaten)).setText("eltern.meier@beispiel.de");
        passwort.setText("Kuckuck12");
        assertTrue(passwort.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((ViewGroup) passwort.getParent()).getChildAt(2).performClick();
        assertFalse(passwort.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Saving opens the portal, finishes the entry screen and stores both fields; afterwards
        // the drawer skips the entry screen.
        e.findViewById(R.id.speichernEP).performClick();
        assertEquals(Elternportal.class.getName(), name(shadowOf(e).getNextStartedActivity()));
        assertTrue(e.isFinishing());
        assertEquals("eltern.meier@beispiel.de", gelesen().getMailEP());
        assertEquals("Kuckuck12", gelesen().getPasswortEP());
        assertEquals(Elternportal.class.getName(), name(TestUmgebung.ausDemMenue(R.id.nav_Elternportal)));
    }

    @Test
    public void nieZeigenSpeichertNurDieseEinstellungUndFuehrtDannDirektInsPortal() {
        EpDateneingabe e = Robolectric.buildActivity(EpDateneingabe.class,
                TestUmgebung.ausDemMenue(R.id.nav_Elternportal)).setup().get();
        ((EditText) e.findViewById(R.id.mailEPDaten)).setText("eltern@beispiel.de");
        // With the never-show box ticked the button reads "weiter" and saving stores only that
        // flag, so the typed mail is not stored.
        e.findViewById(R.id.CBnieZeigenEP).performClick();
        assertEquals("weiter", ((Button) e.findViewById(R.id.speichernEP)).getText().toString());
        e.findViewById(R.id.speichernEP).performClick();
        assertEquals("Speichern in den Einstellungen weiter möglich", ShadowToast.getTextOfLatestToast());
        assertEquals(Elternportal.class.getName(), name(shadowOf(e).getNextStartedActivity()));
        assertEquals("true", gelesen().einstellungenLaden("nie zeigen"));
        assertEquals("", gelesen().getMailEP());
        assertEquals(Elternportal.class.getName(), name(TestUmgebung.ausDemMenue(R.id.nav_Elternportal)));
    }

    @Test
    public void portalFuelltNachDemLadenNurSeineAnmeldungUndZurueckGehtDurchDenVerlauf() {
        // The home screen creates the parents' portal record.
        Robolectric.buildActivity(Startseite.class).setup();
        DataHandler d = gelesen();
        // The mail holds an apostrophe and the password holds double quotes, a backslash and
        // script text, to check how they are put into the fill-in scripts.
        d.setMailEP("o'neil@beispiel.de");
        d.setPasswortEP("a\"b'c\\d');alert(1);//");
        Intent intent = TestUmgebung.ausDemMenue(R.id.nav_Elternportal);
        assertEquals(Elternportal.class.getName(), name(intent));
        Elternportal ep = Robolectric.buildActivity(Elternportal.class, intent).setup().get();
        WebView wv = (WebView) ep.findViewById(R.id.webViewEP);
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // Creating the portal loads only its start page.
        assertEquals(Arrays.asList(PORTAL), GELADEN);

        // Another host, plain http, and a host that only begins with the portal's name must not
        // trigger filling: the list still holds one URL.
        for (String fremd : new String[] {"https://andere.example/", "http://widipogy.eltern-portal.org/",
                "https://widipogy.eltern-portal.org.andere.example/"}) {
            client.onPageFinished(wv, fremd);
        }
        assertEquals(1, GELADEN.size());
        // Scheme and host match regardless of case and a path is allowed, so this page counts; the
        // loading indicator is hidden and two javascript: URLs follow.
        client.onPageFinished(wv, "HTTPS://Widipogy.Eltern-Portal.org/start");
        assertEquals(View.INVISIBLE, ep.findViewById(R.id.ladenEP).getVisibility());
        // Each value sits in a double-quoted JavaScript string: double quotes and backslashes get
        // a backslash and '/' becomes '\/', while single quotes stay, so the value cannot end the
        // string early.
        assertEquals(Arrays.asList(PORTAL,
                "javascript:var uselessvar = document.getElementById('inputEmail').value=\"o'neil@beispiel.de\";",
                "javascript:var uselessvar = document.getElementById('inputPassword').value="
                        + "\"a\\\"b'c\\\\d');alert(1);\\/\\/\";"), GELADEN);

        // The sync button reloads the page.
        assertTrue(ep.onOptionsItemSelected(new RoboMenuItem(R.id.sync)));
        assertEquals(1, shadowOf(wv).getReloadInvocations());

        // A link loads inside the WebView; back steps through its history, then leaves.
        assertTrue(client.shouldOverrideUrlLoading(wv, PORTAL + "/termine"));
        assertEquals(PORTAL + "/termine", GELADEN.get(3));
        shadowOf(wv).pushEntryToHistory(PORTAL);
        shadowOf(wv).pushEntryToHistory(PORTAL + "/termine");
        KeyEvent zurueck = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With two history entries the first back goes back in the WebView; the second, with
        // nothing left to go back to, finishes the activity.
        ep.onKeyDown(KeyEvent.KEYCODE_BACK, zurueck);
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertFalse(ep.isFinishing());
        ep.onKeyDown(KeyEvent.KEYCODE_BACK, zurueck);
        assertTrue(ep.isFinishing());
    }

    @Test
    public void offlineSchliesstOkDasPortal() {
        // Offline the portal loads nothing and shows a dialog whose OK closes it.
        TestUmgebung.offline();
        Elternportal ep = Robolectric.buildActivity(Elternportal.class).setup().get();
        assertTrue(GELADEN.isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ep.isFinishing());
    }
}
