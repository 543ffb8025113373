/*
 * Computes a final grade from two lists, written exams and oral grades, entered one at a time
 * through a shared text field. Each entry is range-checked against the selected school level
 * before it is stored as text and shown in its spinner, and the selected spinner entry can be
 * removed again. Every change to a list, the level or the weighting recomputes the result: the
 * average of each list, combined with a weight that depends on the level and the radio buttons,
 * then rounded. The level spinner also decides whether the weighting buttons are visible.
 */
package com.melbetro.p;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Notenrechner extends SidebarActivity {
    EditText noteneingabe;
    Button sButton;
    Button mButton;
    Spinner stufen;
    Spinner schulaufgaben;
    Spinner muendliche;
    /**
     * Shows the rounded final grade, or nothing while both lists are empty.
     */
    TextView endnote;
    // Einfache oder doppelte Wertung der Schulaufgaben in der Mittelstufe
    RadioButton einfach;
    RadioButton doppelt;

    Button sEntfernen;
    Button mEntfernen;

    /**
     * Grades as the validated input strings; berechnen parses them again with Integer.parseInt on
     * every run.
     */
    ArrayList<String> schulaufgabenNoten;
    ArrayList<String> muendlicheNoten;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notenrechner);

        sButton = (Button) findViewById(R.id.schulaufgabenbutton);
        mButton = (Button) findViewById(R.id.muendlicheButton);
        noteneingabe = (EditText) findViewById(R.id.eingabe);
        stufen = (Spinner) findViewById(R.id.stufe);
        schulaufgaben = (Spinner) findViewById(R.id.schulaufgaben);
        muendliche = (Spinner) findViewById(R.id.muendliche);
        endnote = (TextView) findViewById(R.id.endnote);
        einfach = (RadioButton) findViewById(R.id.einfach);
        doppelt = (RadioButton) findViewById(R.id.doppelt);

        sEntfernen = (Button) findViewById(R.id.sEntfernen);
        mEntfernen = (Button) findViewById(R.id.mEntfernen);

        schulaufgabenNoten = new ArrayList<>();
        muendlicheNoten = new ArrayList<>();


        initializeSpinner();
    }

    private void initializeSpinner() {
        ArrayList<String> stufenName = new ArrayList<>();
        stufenName.add("Unterstufe");
        stufenName.add("Mittelstufe");
        // These exact strings are compared elsewhere with equals and equalsIgnoreCase. Renaming
        // one sends that level into the 0 to 15 branches of validation and calculation.
        stufenName.add("Oberstufe");

        // Hinzufügen der angegebenen Namen zum Stufenspinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                Notenrechner.this, android.R.layout.simple_spinner_item, stufenName);
        // Drop down layout style
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        stufen.setAdapter(dataAdapter);

        stufen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the middle level offers single or double weighting. The buttons are hidden,
                // not removed, so their checked state survives a level change and applies again on
                // return.
                if (stufen.getSelectedItem().toString().equals("Mittelstufe")) {
                    einfach.setVisibility(View.VISIBLE);
                    doppelt.setVisibility(View.VISIBLE);
                } else {
                    einfach.setVisibility(View.INVISIBLE);
                    doppelt.setVisibility(View.INVISIBLE);
                }
                // A level change alters the weighting and the valid range, so the result is
                // recomputed; grades already stored are not checked again against the new range.
                berechnen();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void sButtonClick(View v) {
        // An empty field is ignored, and the field is cleared afterwards in every case, including
        // after a rejected grade.
        if (!noteneingabe.getText().toString().equals("")) {
            // The text must be a whole number, because Integer.parseInt in the check throws
            // NumberFormatException otherwise and nothing here catches it.
            if (eingabeSchulaufgabenUeberpruefen()) {
                schulaufgabenNoten.add(noteneingabe.getText().toString());

                // The spinner gets a new adapter over the same list, and then the result is
                // recomputed.
                updateSchulaufgabenspinner();
            }
        }
        noteneingabe.setText("");
    }

    public void mButtonClick(View v) {
        if (!noteneingabe.getText().toString().equals("")) {
            if (eingabeMuendlicheUeberpruefen()) {
                muendlicheNoten.add(noteneingabe.getText().toString());

                updateMuendlichespinner();
            }
        }
        noteneingabe.setText("");
    }

    private void updateSchulaufgabenspinner() {
        ArrayAdapter<String> dA = new ArrayAdapter<>(
                Notenrechner.this, android.R.layout.simple_spinner_item, schulaufgabenNoten);

        dA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        schulaufgaben.setAdapter(dA);

        berechnen();
    }

    private void updateMuendlichespinner() {
        ArrayAdapter<String> dA = new ArrayAdapter<>(
                Notenrechner.this, android.R.layout.simple_spinner_item, muendlicheNoten);

        dA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        muendliche.setAdapter(dA);

        berechnen();
    }

    private boolean eingabeSchulaufgabenUeberpruefen() {
        boolean eingabeRichtig;
        int eingabe;
        // Lower and middle levels take grades 1 to 6, the upper level takes points 0 to 15. For
        // example, 7 is refused in the lower level but accepted in the upper one. A refusal shows
        // a short toast and returns false.
        if (stufen.getSelectedItem().toString().equalsIgnoreCase("Unterstufe")
                || stufen.getSelectedItem().toString().equalsIgnoreCase("Mittelstufe")) {
            eingabe = Integer.parseInt(noteneingabe.getText().toString());
            if (eingabe <= 6 && eingabe >= 1) {
                eingabeRichtig = true;
            } else {
                eingabeRichtig = false;
                Toast.makeText(this, "Bitte nur Noten von 1 bis 6 eingeben", Toast.LENGTH_SHORT).show();
            }
        } else {
            eingabe = Integer.parseInt(noteneingabe.getText().toString());
            if (eingabe <= 15 && eingabe >= 0) {
                eingabeRichtig = true;
            } else {
                eingabeRichtig = false;
                Toast.makeText(this, "Bitte nur Notenpunkte von 0 bis 15 eingeben", Toast.LENGTH_SHORT).show();
            }
        }

        return eingabeRichtig;
    }

    private boolean eingabeMuendlicheUeberpruefen() {
        boolean eingabeRichtig;
        int eingabe;
        // Oral grades use the same ranges and messages; 0, for example, passes only at the upper
        // level.
        if (stufen.getSelectedItem().toString().equalsIgnoreCase("Unterstufe")
                || stufen.getSelectedItem().toString().equalsIgnoreCase("Mittelstufe")) {
            eingabe = Integer.parseInt(noteneingabe.getText().toString());
            if (eingabe <= 6 && eingabe >= 1) {
                eingabeRichtig = true;
            } else {
                eingabeRichtig = false;
                Toast.makeText(this, "Bitte nur Noten von 1 bis 6 eingeben", Toast.LENGTH_SHORT).show();
            }
        } else {
            eingabe = Integer.parseInt(noteneingabe.getText().toString());
            if (eingabe <= 15 && eingabe >= 0) {
                eingabeRichtig = true;
            } else {
                eingabeRichtig = false;
                Toast.makeText(this, "Bitte nur Notenpunkte von 0 bis 15 eingeben", Toast.LENGTH_SHORT).show();
            }
        }

        return eingabeRichtig;
    }

    public void mEntfernenClick(View v) {
        // getSelectedItem is null while the list is empty, so nothing is removed then.
        if (muendliche.getSelectedItem() != null) {
            // getSelectedItemPosition returns an int, so this calls ArrayList.remove(int) and
            // deletes by index. The index matches the list because the spinner's adapter was built
            // over this list in the same order.
            muendlicheNoten.remove(muendliche.getSelectedItemPosition());
            updateMuendlichespinner();
        }
    }

    public void sEntfernenClick(View v) {
        if (schulaufgaben.getSelectedItem() != null) {
            schulaufgabenNoten.remove(schulaufgaben.getSelectedItemPosition());
            updateSchulaufgabenspinner();
        }
    }

    public void doppeltButtonClick(View v) {
        // Keeps the two weighting buttons mutually exclusive by hand. If neither is checked,
        // berechnen falls back to single weighting, because it tests only doppelt.
        if (einfach.isChecked()) {
            doppelt.setChecked(true);
            einfach.setChecked(false);
        }
        berechnen();
    }

    public void einfachButtonClick(View v) {
        if (doppelt.isChecked()) {
            doppelt.setChecked(false);
            einfach.setChecked(true);
        }
        berechnen();
    }

    /**
     * Runs on a worker thread after every add, remove, level or weighting change and reads the
     * spinners and lists there.
     * Only the result text goes back through runOnUiThread.
     */
    private void berechnen() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String endText;
                int i, durchschnittssumme;
                double durchschnitt, durchschnittSchulaufgaben, durchschnittMuendliche;

                // Every branch computes both list averages the same way. An empty list divides 0
                // by 0 and gives NaN, which the size checks keep out of the result whenever the
                // other list has grades.
                if (stufen.getSelectedItem().toString()
                        .equalsIgnoreCase("Unterstufe")) {
                    durchschnittSchulaufgaben = 0;
                    durchschnittssumme = 0;
                    for (i = 0; i < schulaufgabenNoten.size(); i++) {
                        durchschnittssumme += Integer
                                .parseInt(schulaufgabenNoten.get(i));
                    }
                    durchschnittSchulaufgaben = (double) durchschnittssumme
                            / schulaufgabenNoten.size();

                    durchschnittssumme = 0;
                    for (i = 0; i < muendlicheNoten.size(); i++) {
                        durchschnittssumme += Integer
                                .parseInt(muendlicheNoten.get(i));
                    }
                    durchschnittMuendliche = (double) durchschnittssumme
                            / muendlicheNoten.size();

                    // If both lists are empty the result stays NaN, and the int cast turns it into
                    // 0, which is not shown: the field stays empty as before the first grade.
                    if (schulaufgabenNoten.size() == 0) {
                        durchschnitt = durchschnittMuendliche;
                    } else if (muendlicheNoten.size() == 0) {
                        durchschnitt = durchschnittSchulaufgaben;
                    } else {
                        // The exam average counts twice. For example, exams [2,3] average 2.5 and
                        // orals [4] average 4, so (5+4)/3 = 3.0, and the rounding below keeps 3.
                        // Adding 0.49 before flooring rounds up only from .51 on: 2.5 gives 2,
                        // while 2.51 gives 3.
                        durchschnitt = (2.0 * durchschnittSchulaufgaben + durchschnittMuendliche) / 3.0;
                    }
                    // Runden über das Halbkommarunden
                    durchschnitt = Math.floor(durchschnitt + 0.49);
                    endText = "" + (int) durchschnitt;
                } else if (stufen.getSelectedItem()
                        .toString().equalsIgnoreCase("Mittelstufe")) {
                    // Double weighting counts the exam average twice, as in the lower level;
                    // single weighting counts both averages equally.
                    if (doppelt.isChecked()) {
                        durchschnittSchulaufgaben = 0;
                        durchschnittssumme = 0;
                        for (i = 0; i < schulaufgabenNoten.size(); i++) {
                            durchschnittssumme += Integer
                                    .parseInt(schulaufgabenNoten.get(i));
                        }
                        durchschnittSchulaufgaben = (double) durchschnittssumme
                                / schulaufgabenNoten.size();

                        durchschnittssumme = 0;
                        for (i = 0; i < muendlicheNoten.size(); i++) {
                            durchschnittssumme += Integer
                                    .parseInt(muendlicheNoten.get(i));
                        }
                        durchschnittMuendliche = (double) durchschnittssumme
                                / muendlicheNoten.size();

                        if (schulaufgabenNoten.size() == 0) {
                            durchschnitt = durchschnittMuendliche;
                        } else if (muendlicheNoten.size() == 0) {
                            durchschnitt = durchschnittSchulaufgaben;
                        } else {
                            durchschnitt = (2.0 * durchschnittSchulaufgaben + durchschnittMuendliche) / 3.0;
                        }
                        // Runden über das Halbkommarunden
                        durchschnitt = Math.floor(durchschnitt + 0.49);
                        endText = "" + (int) durchschnitt;
                    } else {
                        durchschnittSchulaufgaben = 0;
                        durchschnittssumme = 0;
                        for (i = 0; i < schulaufgabenNoten.size(); i++) {
                            durchschnittssumme += Integer
                                    .parseInt(schulaufgabenNoten.get(i));
                        }
                        durchschnittSchulaufgaben = (double) durchschnittssumme
                                / schulaufgabenNoten.size();

                        durchschnittssumme = 0;
                        for (i = 0; i < muendlicheNoten.size(); i++) {
                            durchschnittssumme += Integer
                                    .parseInt(muendlicheNoten.get(i));
                        }
                        durchschnittMuendliche = (double) durchschnittssumme
                                / muendlicheNoten.size();

                        if (schulaufgabenNoten.size() == 0) {
                            durchschnitt = durchschnittMuendliche;
                        } else if (muendlicheNoten.size() == 0) {
                            durchschnitt = durchschnittSchulaufgaben;
                        } else {
                            // Example: exams [2,3] average 2.5 and orals [4] average 4, so
                            // (2.5+4)/2 = 3.25; adding 0.49 gives 3.74, which floors to 3.
                            durchschnitt = (durchschnittSchulaufgaben + durchschnittMuendliche) / 2.0;
                        }
                        // Runden über das Halbkommarunden
                        durchschnitt = Math.floor(durchschnitt + 0.49);
                        endText = "" + (int) durchschnitt;
                    }
                } else {
                    // The upper level, and any level string not matched above, weights both lists
                    // equally on the 0 to 15 scale.
                    durchschnittSchulaufgaben = 0;
                    durchschnittssumme = 0;
                    for (i = 0; i < schulaufgabenNoten.size(); i++) {
                        durchschnittssumme += Integer
                                .parseInt(schulaufgabenNoten.get(i));
                    }
                    durchschnittSchulaufgaben = (double) durchschnittssumme
                            / schulaufgabenNoten.size();

                    durchschnittssumme = 0;
                    for (i = 0; i < muendlicheNoten.size(); i++) {
                        durchschnittssumme += Integer
                                .parseInt(muendlicheNoten.get(i));
                    }
                    durchschnittMuendliche = (double) durchschnittssumme
                            / muendlicheNoten.size();

                    if (schulaufgabenNoten.size() == 0) {
                        durchschnitt = durchschnittMuendliche;
                    } else if (muendlicheNoten.size() == 0) {
                        durchschnitt = durchschnittSchulaufgaben;
                    } else {
                        // Example: exams [12] and orals [9,10] average 12 and 9.5, giving 10.75;
                        // adding 0.49 gives 11.24, which floors to 11.
                        durchschnitt = (durchschnittSchulaufgaben + durchschnittMuendliche) / 2.0;
                    }
                    // Runden über das Halbkommarunden
                    durchschnitt = Math.floor(durchschnitt + 0.49);
                    endText = "" + (int) durchschnitt;
                }
                // endText is assigned exactly once on every path, so the inner class may capture
                // it. The view change must happen on the UI thread, hence runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endnote.setText(schulaufgabenNoten.isEmpty() && muendlicheNoten.isEmpty() ? "" : endText);
                    }
                });
            }
        }).start();
    }
}
