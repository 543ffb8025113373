/*
 * Collects a mail address and password, or a choice never to be asked again, and stores them
 * through DataHandler before moving on to Elternportal. The opt-out checkbox only relabels the
 * save button while checked. speichernEPdaten reads that same checkbox again to decide which of
 * the two writes to do.
 */
package com.melbetro.p;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class EpDateneingabe extends AppCompatActivity {

    private DataHandler dbH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep_dateneingabe);
        dbH = new DataHandler(this);
    }

    /**
     * Click handler for the opt-out checkbox; the label change signals that checking it skips
     * saving the credentials.
     */
    public void nieZeigenEPdaten(View view){
        final CheckBox checkBox = (CheckBox) view;
        Button speichernButton = (Button) findViewById(R.id.speichernEP);
        if (checkBox.isChecked()) {
            speichernButton.setText("weiter");
        } else {
            speichernButton.setText("speichern");
        }
    }

    public void passwortAnzeigenEP(View view){
        final CheckBox checkBox = (CheckBox) view;
        EditText editText = (EditText) findViewById(R.id.passwortEPDaten);
        if (!checkBox.isChecked()){
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * The DataHandler is opened for writing before either branch and closed afterwards, so every
     * write happens inside that window.
     */
    public void speichernEPdaten(View view){
        CheckBox cb = (CheckBox)findViewById(R.id.CBnieZeigenEP);
        dbH.openWrite();
        // When opting out, the mail and password fields are not read at all.
        if (cb.isChecked()) {
            dbH.einstellungenSpeichern("true", "nie zeigen");
            Toast.makeText(EpDateneingabe.this, "Speichern in den Einstellungen weiter möglich", Toast.LENGTH_LONG).show();
        } else {
            EditText editText = (EditText) findViewById(R.id.passwortEPDaten);
            EditText editTextMail = (EditText) findViewById(R.id.mailEPDaten);
            dbH.setMailEP(editTextMail.getText().toString());
            dbH.setPasswortEP(editText.getText().toString());
        }
        dbH.close();
        Intent intent = new Intent(EpDateneingabe.this, Elternportal.class);
        startActivity(intent);
        // Finishing removes this form from the back stack, so Back from Elternportal does not
        // return here.
        finish();
    }
}
