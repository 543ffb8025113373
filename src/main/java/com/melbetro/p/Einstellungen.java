/*
 * Settings screen that shows a preference list and copies the chosen values into the app's
 * DataHandler store. The activity only hosts CustomPreferenceFragment, which sets up summaries,
 * enable states and dialogs for the teacher abbreviation, the parent-portal mail and password,
 * password deletion and sharing. Dialog results are written to DataHandler as soon as they are
 * confirmed. The plain checkbox and list values stay in the default SharedPreferences until
 * speichern copies them over on pause or back. The fragment reaches into the activity only for
 * passwortLoeschen, so it must be hosted by Einstellungen.
 */
package com.melbetro.p;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

public class Einstellungen extends AppCompatActivity {
    /**
     * Created in onCreate and shared by speichern and passwortLoeschen; speichern closes it after
     * its writes.
     */
    private DataHandler dh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        dh = new DataHandler(this);
        // No layout is set: the fragment replaces the window's content view, so the preference
        // list fills the whole screen.
        CustomPreferenceFragment fragment = new CustomPreferenceFragment();
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate only closes the screen; onPause still runs afterwards
        // and saves through speichern.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Preferences come from R.xml.einstellungen and are looked up by key. The fields stay null
     * until the runnable run in onCreate has assigned them, so klasseDeOderAktivieren and
     * klasseUndJahrgangAktualisieren depend on that having run.
     */
    public static class CustomPreferenceFragment extends PreferenceFragment {
        /**
         * Held as fields so that the change listener, the dialogs and the two helper methods below
         * can reach them after lookup.
         */
        private Preference klasse;
        private Preference jahrgang;
        private Preference lehrerkuerzelPref;
        private Preference mailPref;
        private Preference kuerzelVerwenden;
        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.einstellungen);
            // A second DataHandler, separate from the activity's; every listener below captures it
            // to read and write the portal mail, the password and the teacher abbreviation.
            final DataHandler dbHandler = new DataHandler(getActivity());
            // Runs on the UI thread, the only one that may change preferences and their views.
            Runnable t = new Runnable() {
                @Override
                public void run() {
                    // Each pass looks up the preferences again and registers the listeners again.
                    // A later registration replaces the earlier one, so the listeners from the
                    // last pass are the ones in effect.
                    for(int i = 0; i < 3; i++) {
                        klasse = findPreference("klasse");
                        jahrgang = findPreference("jahrgang");

                        lehrerkuerzelPref = findPreference("lehrerkuerzel");
                        // Summary shows the full name, then the abbreviation in brackets; for
                        // example, stored values "Muster" and "MU" give "Muster (MU)".
                        lehrerkuerzelPref.setSummary(dbHandler.einstellungenLaden("lehrerkuerzelausgeschr") + " (" + dbHandler.einstellungenLaden("lehrerkuerzel") + ")");

                        mailPref = findPreference("mail");
                        // May be null when no mail is stored; in that case the builder stays empty
                        // and the placeholder below is used.
                        String email = dbHandler.getMailEP();

                        StringBuilder sb = new StringBuilder();

                        if(email != null) {
                            for(int j = 0; j < email.length(); j++) {
                                if(j < 3 || email.charAt(j) == '@' || email.charAt(j) == '.') sb.append(email.charAt(j));
                                else sb.append("*");
                            }
                        }

                        email = sb.toString();

                        // An empty result means no mail was found, whether it was null or an empty
                        // string, so the summary asks for a valid address instead.
                        if(email.equals("")) {
                            sb = new StringBuilder().append("die gültige E-Mail-Adresse für das Elternportal");
                        }

                        mailPref.setSummary(sb.toString());
                        kuerzelVerwenden = findPreference("kuerzelvwerdenen");
                        // Must come after all the lookups above, because both helpers read klasse,
                        // jahrgang, lehrerkuerzelPref and kuerzelVerwenden.
                        klasseDeOderAktivieren();
                        klasseUndJahrgangAktualisieren();

                // Shared by klasse and jahrgang. o is the new value before it is stored, and
                // returning true lets the preference save it. Year 11, year 12 and the teacher
                // entry have no class letter, so klasse is disabled for them; only the teacher
                // entry enables the two abbreviation preferences.
                Preference.OnPreferenceChangeListener summarychange = new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference p, Object o) {
                        switch(p.getKey()) {
                            case "jahrgang":
                                jahrgang.setSummary("Ausgewählt: " + o);
                                if (o.equals("11") || o.equals("12") || o.equals("Lehrer")) {
                                    klasse.setEnabled(false);
                                } else {
                                    klasse.setEnabled(true);
                                }

                                if(o.equals("Lehrer")) {
                                    lehrerkuerzelPref.setEnabled(true);
                                    kuerzelVerwenden.setEnabled(true);
                                }
                                else {
                                    lehrerkuerzelPref.setEnabled(false);
                                    kuerzelVerwenden.setEnabled(false);
                                }
                                break;
                            case "klasse":
                                // Any other key falls through unchanged; only the two preferences
                                // registered below send changes to this listener.
                                klasse.setSummary("Ausgewählt: " + o);
                        }
                        return true;
                    }
                };
                klasse.setOnPreferenceChangeListener(summarychange);
                jahrgang.setOnPreferenceChangeListener(summarychange);

                Preference passwortLoeschen = findPreference("passiloeschen");
                passwortLoeschen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Confirmation dialog; only the positive button clears the stored login
                        // data, through the hosting Einstellungen activity.
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                        alertDialog.setTitle("Gespeichertes Passwort löschen");
                        alertDialog.setMessage("Möchtest du das gespeicherte Passwort löschen?");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ja", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((Einstellungen) getActivity()).passwortLoeschen();
                                Toast.makeText(getActivity(), "Passwort wurde gelöscht", Toast.LENGTH_SHORT).show();
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Nein", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();

                        // Returning false reports the click as not handled, so the preference's
                        // default click handling still runs. The other click listeners here return
                        // false in the same way.
                        return false;
                    }
                });

                Preference share = findPreference("share");
                share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Sends a plain-text message with a subject and a store link through the
                        // system chooser, so the user picks the app that receives it.
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "WDG");
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Gehst du aufs WDG? Dann lad dir doch diese App herunter!" +
                                "\nhttps://play.google.com/store/apps/details?id=com.melbetro.p\n");
                        startActivity(Intent.createChooser(shareIntent, "Teile"));
                        return false;
                    }
                });

                lehrerkuerzelPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The two EditText fields come from lehrerkuerzel_dialog, which is set as
                        // the dialog's view just before show; findViewById in the OK handler
                        // relies on that view being in place.
                        final AlertDialog lehrerkuerzelDialog = new AlertDialog.Builder(getActivity()).create();
                        lehrerkuerzelDialog.setTitle("Lehrerkürzel");
                        lehrerkuerzelDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Spaces are removed from both inputs, so " M U " is stored as
                                // "MU"; a field that holds only spaces counts as empty.
                                String l = ((EditText) lehrerkuerzelDialog.findViewById(R.id.lehrerkuerzel)).getText().toString().
                                        replaceAll(" ", "");
                                String la = ((EditText) lehrerkuerzelDialog.findViewById(R.id.lehrerkuerzelausgeschr)).getText().toString()
                                        .replaceAll(" ", "");
                                // The summary and the two DataHandler entries are updated only
                                // when both fields are non-empty; otherwise nothing is saved and a
                                // hint is shown.
                                if (!l.equals("") && !la.equals("")) {
                                    lehrerkuerzelDialog.dismiss();
                                    lehrerkuerzelPref.setSummary(la + " (" + l + ")");
                                    dbHandler.einstellungenSpeichern(l, "lehrerkuerzel");
                                    dbHandler.einstellungenSpeichern(la, "lehrerkuerzelausgeschr");
                                } else {
                                    Toast.makeText(getActivity(), "Bitte füllen Sie beide Felder aus", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        lehrerkuerzelDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Abbrechen", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                lehrerkuerzelDialog.dismiss();
                            }
                        });
                        lehrerkuerzelDialog.setView(getActivity().getLayoutInflater().inflate(R.layout.lehrerkuerzel_dialog, null));

                        lehrerkuerzelDialog.show();

                        return false;
                    }
                });

                Preference epPasswort = findPreference("passwortEP");
                epPasswort.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final AlertDialog epPasswortDialog = new AlertDialog.Builder(getActivity()).create();
                        epPasswortDialog.setTitle("Passwort Elternportal");
                        epPasswortDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stored exactly as typed, without trimming or checks, so an empty
                                // field stores an empty password.
                                String passwort = ((EditText) epPasswortDialog.findViewById(R.id.editTextEP)).getText().toString();
                                epPasswortDialog.dismiss();
                                dbHandler.setPasswortEP(passwort);
                            }
                        });
                        epPasswortDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Abbrechen", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                epPasswortDialog.dismiss();
                            }
                        });
                        epPasswortDialog.setView(getActivity().getLayoutInflater().inflate(R.layout.ep_dialog, null));

                        epPasswortDialog.show();
                        return false;
                    }
                });
                mailPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final AlertDialog mailEPDialog = new AlertDialog.Builder(getActivity()).create();
                        mailEPDialog.setTitle("E-Mail-Adresse Elternportal");
                        mailEPDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The summary uses the same masking and placeholder as the initial
                                // summary above, but the unmasked address is what gets stored.
                                String mail = ((EditText) mailEPDialog.findViewById(R.id.mailEditText)).getText().toString();
                                mailEPDialog.dismiss();

                                StringBuilder sb = new StringBuilder();

                                for(int j = 0; j < mail.length(); j++) {
                                    if(j < 3 || mail.charAt(j) == '@' || mail.charAt(j) == '.')sb.append(mail.charAt(j));
                                    else {
                                        sb.append("*");
                                    }
                                }

                                if(sb.toString().equals("")) sb = new StringBuilder().append("die gültige E-Mail-Adresse für das Elternportal");

                                mailPref.setSummary(sb.toString());
                                dbHandler.setMailEP(mail);
                            }
                        });
                        mailEPDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Abbrechen", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mailEPDialog.dismiss();
                            }
                        });
                        mailEPDialog.setView(getActivity().getLayoutInflater().inflate(R.layout.mail_dialog, null));

                        mailEPDialog.show();
                        return false;
                    }
                });
            }
            }
            };
            // Runs directly in onCreate, after addPreferencesFromResource, so the preferences
            // already exist when findPreference is called.
            t.run();

        }

        /**
         * Sets enable states from the saved jahrgang label. Classes are off for "11", "12" and
         * "Lehrer", and the two teacher preferences are on only for "Lehrer". The empty-string
         * prefix turns a null entry into "null", which matches none of these, so with no saved
         * year klasse is enabled and the teacher preferences are disabled.
         */
        public void klasseDeOderAktivieren() {
            String jahrgangSummary = "" + ((ListPreference) jahrgang).getEntry();
            // Disable or Enable the other Preferences depending on the Saved State
            klasse.setEnabled(!(jahrgangSummary.equals("11") || jahrgangSummary.equals("12") || jahrgangSummary.equals("Lehrer")));
            lehrerkuerzelPref.setEnabled(jahrgangSummary.equals("Lehrer"));
            kuerzelVerwenden.setEnabled(jahrgangSummary.equals("Lehrer"));
        }

        /**
         * Writes "Ausgewählt: " plus the displayed entry into both summaries; a year whose label
         * is 7 gives "Ausgewählt: 7". With no selection the entry is null and the summary reads
         * "Ausgewählt: null". The instanceof checks skip any preference that is not a list.
         */
        public void klasseUndJahrgangAktualisieren() {
            if (jahrgang instanceof ListPreference) {
                ListPreference listPref = (ListPreference) jahrgang;
                jahrgang.setSummary("Ausgewählt: " +listPref.getEntry());
            }
            if(klasse instanceof ListPreference) {
                ListPreference listPref = (ListPreference) klasse;
                klasse.setSummary("Ausgewählt: " + listPref.getEntry());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on every pause, which also covers leaving through the up arrow or switching to
        // another app.
        speichern();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the values are saved while the activity is already
        // finishing.
        speichern();
    }

    /**
     * Copies the default SharedPreferences into DataHandler. Booleans become the strings "true" or
     * "false", and several keys are renamed; for example, feriencountdown is saved as
     * ferienCountdown. Keys that were never set take these defaults: superheld and standardklasse
     * false, the other booleans true, klasse "a" and jahrgang "5".
     */
    public void speichern() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        String s = Boolean.toString(sp.getBoolean("superheld", false));
        String fC = Boolean.toString(sp.getBoolean("feriencountdown", true));
        String v = Boolean.toString(sp.getBoolean("vertretungsplann", true));
        String t = Boolean.toString(sp.getBoolean("terminkalender", true));
        String st = Boolean.toString(sp.getBoolean("schulaufgabenplan", true));
        String sprech = Boolean.toString(sp.getBoolean("sprechstunden", true));
        String sp2 = Boolean.toString(sp.getBoolean("stundenplan", true));
        String sk = Boolean.toString(sp.getBoolean("standardklasse", false));
        String kl = sp.getString("klasse", "a");
        String jg = sp.getString("jahrgang", "5");
        String kv = Boolean.toString(sp.getBoolean("kuerzelvwerdenen", true));
        dh.einstellungenSpeichern(fC, "ferienCountdown");
        dh.einstellungenSpeichern(s, "super");
        dh.einstellungenSpeichern(kv, "kuerzelvwerdenen");
        dh.einstellungenSpeichern(sk, "standardklassebenutzen");
        dh.einstellungenSpeichern(t, "terminkalenderAutomatischSpeichern");
        dh.einstellungenSpeichern(v, "vertretungsplanAutomatischSpeichern");
        dh.einstellungenSpeichern(st, "schulaufgabenplanAutomatischSpeichern");
        dh.einstellungenSpeichern(sp2, "stundenplanAutomatischSpeichern");
        dh.einstellungenSpeichern(kl, "klasse");
        dh.einstellungenSpeichern(jg, "jahrgang");
        dh.einstellungenSpeichern(sprech, "sprechstunndenplanAutomatischSpeichern");
        dh.close();
    }



    /**
     * Clears the saved student and teacher passwords and the user name by storing empty strings;
     * called from the fragment's confirmation dialog.
     */
    public void passwortLoeschen() {
        dh.einstellungenSpeichern("", "passi");
        dh.einstellungenSpeichern("", "passiLehrer");
        dh.einstellungenSpeichern("", "benutzername");
    }

}
