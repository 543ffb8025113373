/*
 * Shows one knowledge entry, its term and description, and offers delete, edit and share from the
 * menu. The term arrives in the "begriffe" extra; the description is read from DataHandler in
 * onCreate and again in onResume, so changes saved in GrundwissenAendernOderHinzu appear on
 * return. The term "Easter Egg" bypasses the database and uses fixed text, and the easterEgg flag
 * then makes delete and edit do nothing.
 */
package com.melbetro.p;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

public class GrundwissenItem extends AppCompatActivity {

    private DataHandler db;
    private TextView beschreibungTextView;
    private String begriff;
    private String beschreibung;
    private String fach;
    private String klasse;
    /**
     * Set only for the built-in entry; fach and klasse stay null then, and delete and edit are
     * guarded by this flag.
     */
    private boolean easterEgg;
    private final String eText = "Easter Egg (engl. für „Osterei“) ist eine Bezeichnung für eine versteckte Besonderheit in Medien und Computerprogrammen. Formen sind beispielsweise der Gagscreen einer Software oder Geheimlevel eines Computerspiels.";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grundwisse_item);
        this.db = new DataHandler(this);

        TextView begriffTextView = findViewById(R.id.begriffText);
        this.beschreibungTextView = findViewById(R.id.beschreibungText);

        Intent intent = this.getIntent();
        this.begriff = intent.getStringExtra("begriffe");
        if (begriffTextView != null) {
            begriffTextView.setText(this.begriff);
        }

        if (this.begriff.equals("Easter Egg")) {
            this.beschreibung = this.eText;
            this.easterEgg = true;
            this.setTitle("Easter Egg");
        } else {
            this.db.openRead();
            this.beschreibung = this.db.angefragtes(this.begriff);
            this.fach = intent.getStringExtra("Fach");
            this.klasse = intent.getStringExtra("Klasse");

            // When either extra is "Alle", both are replaced by the subject and class stored for
            // this term, so the title and a later edit use concrete values.
            if (this.fach.equals("Alle") || this.klasse.equals("Alle")) {
                this.fach = this.db.gibFach(this.begriff);
                this.klasse = this.db.gibKlasse(this.begriff);
            }
            this.db.close();
            this.setTitle(fach + " " + klasse + ".Klasse");

        }
        this.beschreibungTextView.setText(this.beschreibung);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception during the refresh closes the screen rather than leaving stale text.
        try {
            String text;

            if (this.begriff.equals("Easter Egg")) {
                text = this.eText;
            } else {
                this.db.openRead();
                text = this.db.angefragtes(this.begriff);
            }

            this.beschreibungTextView.setText(text);
            this.db.close();

        } catch (Exception e) {
            this.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_item, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_loeschen:
                this.loeschen();
                return true;

            case R.id.action_aendern:
                this.aendern();
                return true;

            case R.id.action_teilen:
                this.teilen();
                return true;

            case android.R.id.home:
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    public void loeschen() {
        if (!this.easterEgg) {
            Toast.makeText(this, this.begriff + " wurde gelöscht", Toast.LENGTH_SHORT).show();
            this.db.loeschen(this.begriff);
            this.db.close();
            // Back leaves this screen once the entry is gone.
            this.onBackPressed();
        }
    }

    public void aendern() {
        if (!this.easterEgg) {
            Intent intent = new Intent(this, GrundwissenAendernOderHinzu.class);
            // Passing both Begri and Bez makes the editor pre-fill its fields and replace this
            // entry on save; this screen stays underneath, and onResume re-reads the description
            // for this term when the editor closes.
            intent.putExtra("Begri", this.begriff);
            intent.putExtra("Bez", this.beschreibungTextView.getText().toString());
            intent.putExtra("Fach", this.fach);
            intent.putExtra("Klasse", this.klasse);
            this.startActivity(intent);
        }
    }

    public void teilen() {
        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "WDG");
        // Shares the term and the description as currently displayed, separated by a newline,
        // through the system chooser.
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.begriff + "\n" + this.beschreibungTextView.getText());

        this.startActivity(Intent.createChooser(sendIntent, "Teilen"));
    }
}
