/*
 * Edits or creates one knowledge entry, a term with its description, filed under the subject and
 * class passed in the intent. When the intent carries the old term, akzeptieren later replaces
 * that entry; without it the screen adds a new one. akzeptieren trims leading spaces and diverts a
 * handful of fixed terms to joke actions that save nothing. Any other term is validated, checked
 * for duplicates through DataHandler, stored, and answered with RESULT_OK, while Back reports
 * RESULT_CANCELED when the subject and class hold no entries.
 */
package com.melbetro.p;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Random;

public class GrundwissenAendernOderHinzu extends AppCompatActivity {

    private DataHandler db;
    private EditText beg;
    private EditText bez;
    private String fach;
    private String klasse;
    /**
     * Term of the entry being edited, or null for a new entry; used both to detect an unchanged
     * name and as the key to delete.
     */
    private String begri;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grundwissen_aendern_oder_hinzu);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        this.beg = findViewById(R.id.beg);
        this.bez = findViewById(R.id.bez);
        this.db = new DataHandler(this);

        Intent intent = this.getIntent();
        this.fach = intent.getStringExtra("Fach");
        this.klasse = intent.getStringExtra("Klasse");
        String bezeichnung = intent.getStringExtra("Bez");
        this.begri = intent.getStringExtra("Begri");

        this.setTitle(fach + " " + klasse + ".Klasse");

        // Both extras must be present to pre-fill; with only Begri present the fields stay empty,
        // yet begri is still set and used on save.
        if (this.begri != null && bezeichnung != null) {
            if (this.beg != null) {
                this.beg.setText(this.begri);
            }
            if (this.bez != null) {
                this.bez.setText(bezeichnung);
            }
        }
    }

    /**
     * Back does not call the superclass: it sets RESULT_CANCELED only when this subject and class
     * have no entries, then closes the database and finishes.
     */
    @Override
    public void onBackPressed() {
        if (this.db.getAnzahlGW(this.fach, this.klasse) == 0) {
            this.setResult(Activity.RESULT_CANCELED, this.getIntent());
        }
        this.db.close();
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        this.getMenuInflater().inflate(R.menu.menu_eintrag_aendern_oder_hinzu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.akzeptieren) {
            this.akzeptieren();
            return true;
        }

        // The Up arrow finishes without the entry-count check that Back performs.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void akzeptieren() {

        String begriff = this.beg.getText().toString();
        String beschreibung = this.bez.getText().toString();

        // Strips only leading space characters, one per pass: replaceFirst removes the first
        // space, which is the one at index 0. Example: "  Atom" becomes "Atom"; a string of only
        // spaces becomes empty and later fails validation. Trailing spaces and other whitespace
        // stay. The length guard keeps charAt(0) off an empty string.
        if (begriff.length() > 0) {
            do {
                if (begriff.charAt(0) == ' ') {
                    begriff = begriff.replaceFirst(" ", "");
                } else {
                    break;
                }
            } while (begriff.length() != 0);
        }

        if (beschreibung.length() > 0) {
            do {
                if (beschreibung.charAt(0) == ' ') {
                    beschreibung = beschreibung.replaceFirst(" ", "");
                } else {
                    break;
                }
            } while (beschreibung.length() != 0);
        }

        // Matching is exact and case-sensitive after the trim; any of these terms runs its action
        // and is never saved, and the screen stays open except for the Easter Egg.
        switch (begriff) {
            case "Easter Egg":
                this.easterEgg();
                break;

            case "ChangeLog":
                this.changeLog();
                break;

            case "Poop":
                this.poop();
                break;

            case "Marco":
                this.polo();
                break;

            case "Schule ist doof":
                this.schuleIstDoof();
                break;

            case "Let it snow":
                this.schnee();
                break;

            case "Dialog":
                this.randomDialog();
                break;

            default:
                // The term is checked first, so with both fields empty only the term field shows
                // an error.
                if (begriff.equals("")) {
                    this.beg.setError("Gib etwas ein");
                } else if (beschreibung.equals("")) {
                    this.bez.setError("Gib etwas ein");
                } else {
                    // Keeping the term and editing only the description does not count as a
                    // duplicate. The entry under the original term is deleted only once the new
                    // one may be saved. begri is null when the screen was opened without "Begri".
                    this.db.openRead();
                    if (begriff.equals(this.begri) || this.db.sollEinfuegen(begriff)) {
                        this.db.loeschen(this.begri);
                        this.db.addEntry(begriff, beschreibung, this.fach, this.klasse);
                        Toast.makeText(this, "Gespeichert", Toast.LENGTH_SHORT).show();
                        this.setResult(Activity.RESULT_OK, this.getIntent());
                        this.finish();
                    } else {
                        this.beg.setError("Es gibt bereits einen Eintrag mit dem Namen \"" + begriff + "\"");
                    }
                }
        }
    }

    /**
     * Character.toChars turns a code point into UTF-16; code points above 0xFFFF, as the callers
     * here pass, become a surrogate pair of two chars.
     */
    public String getEmojiByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    /**
     * Uses a long toast as a floating container for the GIF view, so the animation appears over
     * the screen without a layout of its own.
     */
    public void schnee() {
        final GifWebView view = new GifWebView(this, "file:///android_asset/snow2.gif");

        final Toast toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * Shows a horizontal progress dialog that fakes work for 30 seconds: the timer ticks once a
     * second, and every four ticks the bar runs 0, 100, 200, 300 and a new random message appears.
     */
    public void randomDialog() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("Hinweis");
        dialog.setMessage("Möchtest du das gespeicherte Passwort löschen?");
        // As with any AlertDialog button, each button closes the dialog after its click; the
        // positive one also dismisses explicitly.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ähmm...", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Toast.makeText(getBaseContext(), getEmojiByUnicode(0x1F61C), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Warum?", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Toast.makeText(getBaseContext(), "Tja " + getEmojiByUnicode(0x1F481), Toast.LENGTH_SHORT).show();
            }
        });
        // The maximum of 300 matches the last progress step, so the bar is full on every fourth
        // tick.
        dialog.setMax(300);
        final CountDownTimer timer = new CountDownTimer(1000 * 30, 1000) {
            int zahl = 0;

            public void onTick(long millisUntilFinished) {
                // called every second; cycles the progress bar and shows a new message each round
                switch (this.zahl) {
                    case 0:
                        dialog.setMessage(GrundwissenAendernOderHinzu.this.randomMessage());
                        dialog.setProgress(0);
                        this.zahl = 1;
                        break;

                    case 1:
                        dialog.setProgress(100);
                        this.zahl = 2;
                        break;

                    case 2:
                        dialog.setProgress(200);
                        this.zahl = 3;
                        break;

                    case 3:
                        dialog.setProgress(300);
                        this.zahl = 0;
                        break;
                }
            }

            public void onFinish() {
                // after 30 seconds the dialog is closed
                dialog.dismiss();
            }
        };
        timer.start();
        // Cancelling here stops the timer from updating a dialog that was closed early by a button
        // or by the user.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timer.cancel();
            }
        });
        dialog.show();
    }

    public String randomMessage() {
        String msg;
        // nextInt(20) yields 0 to 19, one case each; the default branch only gives msg a definite
        // assignment, which Java requires before the return.
        switch (new Random().nextInt(20)) {
            case 0:
                msg = "Das Internet wird heruntergeladen.\nDies kann einen Moment dauern, bitte schalten Sie das Gerät nicht aus.";
                break;
            case 1:
                msg = "Virus.exe wird geladen";
                break;
            case 2:
                msg = "Die Mayonnaise wird heimlich gegessen.";
                break;
            case 3:
                msg = "W-Lan Kabel wird verlegt.";
                break;
            case 4:
                msg = "Papierkorb wird gefüllt.";
                break;
            case 5:
                msg = "Es wird heimlich durch 0 geteilt.";
                break;
            case 6:
                msg = "Bankdaten werden ausgelesen.";
                break;
            case 7:
                msg = "Android OS wird deinstalliert, bitte schalten Sie das Gerät nicht aus.";
                break;
            case 8:
                msg = "Fragwürdige Bilder werden geleakt.";
                break;
            case 9:
                msg = "Batterie wird entladen.";
                break;
            case 10:
                msg = "π wird berechnet.";
                break;
            case 11:
                msg = "Kaugummis werden gekaut.";
                break;
            case 12:
                msg = "Das Internet wird gelöscht.";
                break;
            case 13:
                msg = "Weihnachten wird auf Januar verlegt.";
                break;
            case 14:
                msg = "Die KI wird gefüttert.";
                break;
            case 15:
                msg = "Internetneuland wird erforscht.";
                break;
            case 16:
                msg = "Schulserver wird gehackt...";
                break;
            case 17:
                msg = "Lehrer werden gefüttert.";
                break;
            case 18:
                msg = "Unterricht.exe wird beendet.";
                break;
            case 19:
                msg = "Abiturschnitt wird gewürfelt.";
                break;

            default:
                msg = "Sinnvolle Information wird geladen.";
        }
        return msg;
    }

    public void schuleIstDoof() {
        Toast.makeText(this, "Selber doof " + getEmojiByUnicode(0x1F61D), Toast.LENGTH_SHORT).show();

    }

    public void polo() {
        Toast.makeText(this, "Polo", Toast.LENGTH_SHORT).show();
    }

    /**
     * GrundwissenItem treats the term "Easter Egg" specially and shows built-in text; finishing
     * here means Back from that screen skips the editor.
     */
    public void easterEgg() {
        Intent intent = new Intent(this, GrundwissenItem.class);
        intent.putExtra("begriffe", "Easter Egg");
        this.startActivity(intent);
        this.finish();
    }

    public void poop() {
        Toast.makeText(this, this.getEmojiByUnicode(0x1F4A9), Toast.LENGTH_SHORT).show();
    }

    public void changeLog() {
        new ChangeLog(this).getLogDialog().show();
    }

}
