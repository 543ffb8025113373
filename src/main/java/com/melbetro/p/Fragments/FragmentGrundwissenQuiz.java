/*
 * Runs a flashcard quiz for a klasse and fach, where one button alternates between fetching a term
 * from DataHandler and revealing its description. showBeg decides which of the two steps the next
 * click performs, and each step flips it. The fetching step keeps the description in loesung so
 * the revealing step can show it without another query.
 */
package com.melbetro.p.Fragments;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melbetro.p.DataHandler;
import com.melbetro.p.Hosts.GrundwissenHost;
import com.melbetro.p.R;

public class FragmentGrundwissenQuiz extends Fragment {

    private Button abfrage;
    private String fach;
    private TextView karte;
    private DataHandler dbHandler;
    /**
     * True when the next click fetches a new term, false when it reveals loesung; starts as true
     * in onCreateView.
     */
    private boolean showBeg;
    /**
     * Description of the term on the card, set by anzeigen and shown by loesungAnzeigen.
     */
    public String loesung;
    private String klasse;

    public FragmentGrundwissenQuiz() {
    }

    public static FragmentGrundwissenQuiz newInstance(String klasse, String fach) {
        FragmentGrundwissenQuiz current = new FragmentGrundwissenQuiz();
        Bundle datenuebergabe = new Bundle();
        datenuebergabe.putString("klasse", klasse);
        datenuebergabe.putString("fach", fach);
        current.setArguments(datenuebergabe);
        return current;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_grundwissen_quiz,
                container, false);
        GrundwissenHost parent = (GrundwissenHost) getActivity();
        klasse = getArguments().getString("klasse");
        fach = getArguments().getString("fach");
        dbHandler = new DataHandler(parent);
        showBeg = true;
        karte = (TextView) rootView.findViewById(R.id.Karte);
        abfrage = (Button) rootView.findViewById(R.id.abfrage);
        abfrage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClicked();
            }
        });
        return rootView;
    }


    public void buttonClicked() {
        if (showBeg) {
            anzeigen();
            karte.setTextColor(Color.BLACK);
        } else {
            loesungAnzeigen();
            // The term is shown in black and the solution in the grundfarbePlusPlus color.
            karte.setTextColor(ContextCompat.getColor(getActivity(), R.color.grundfarbePlusPlus)); //Setze Textfarbe
        }
    }

    public void anzeigen() { //zeigt den nächsten Begriff an
        dbHandler.openRead();
        Cursor cursor = dbHandler.abfrage(fach, klasse); //Frage den nächsten Begriff ab.
        // Only the first row is read; if the cursor is empty, karte and loesung keep their old
        // values, yet showBeg still flips below.
        if (cursor.moveToFirst()) {
            loesung = cursor.getString(cursor.getColumnIndex("beschreibung"));
            karte.setText(cursor.getString(cursor.getColumnIndex("begriffe"))); //zeige den Begriff
        }
        // Cursor and handler are closed on each call, and openRead reopens the handler on the next
        // one.
        cursor.close();
        dbHandler.close();
        showBeg = false;
        abfrage.setText("Lösung anzeigen");
    }

    public void loesungAnzeigen() { //stellt die Lösung dar
        // Resetting showBeg makes the next click fetch a new term.
        abfrage.setText("Neuen Begriff anzeigen");
        showBeg = true;
        karte.setText(loesung);
    }
}
