/*
 * Lets the user pick a year group (5 to 12 or "Lehrer") and a class letter a to e, then opens
 * VertretungenHost. onCreate fills both lists, loads the last saved choice through DataHandler and
 * marks it with aktuallisiereListen. The fields klasse and js carry the current choice; the click
 * listeners change them, and weiter stores them in the DataHandler settings and in the default
 * SharedPreferences. For 11, 12 and "Lehrer" the class list is greyed out, disabled and cleared.
 */
package com.melbetro.p;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melbetro.p.Hosts.VertretungenHost;

import java.util.ArrayList;

public class VertretungsplanKlassenwahl extends SidebarActivity {
    /**
     * Chosen class letter, or "" when none is chosen; it is compared with equals, so it must not
     * be null.
     */
    private String klasse;
    /**
     * Chosen year group; weiter treats "-1" as nothing chosen.
     */
    private String js;
    private CheckBox standard;
    private ListView JListe;
    private ListView KListe;
    private DataHandler dbHandler;
    /**
     * Keeps the hint toast to one showing while the checkbox stays ticked; unticking resets it.
     */
    private boolean hinweisGezeigt;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zwei_listviews_mit_checkbox);
        KListe = (ListView) findViewById(R.id.liste_zwei);
        JListe = (ListView) findViewById(R.id.liste_eins);
        Button weiter = (Button) findViewById(R.id.weiter);
        standard = (CheckBox) findViewById(R.id.checkBox);
        TextView info = (TextView) findViewById(R.id.info_text);
        //Initialisiere den Text und die Sichtbarkeit
        standard.setVisibility(View.VISIBLE);
        info.setText("Bitte Jahrgang und Klasse wählen:");
        weiter.setText("Zum Vertretungsplan");
        standard.setText("Als Standard speichern");

        // Adapters are set first because aktuallisiereListen checks rows by index and needs the
        // items to exist.
        initializeJList();
        initializeKList();

        dbHandler = new DataHandler(this);
        // aktuallisiereListen calls equals on both loaded values, so these settings are expected
        // to be non-null.
        klasse = dbHandler.einstellungenLaden("klasse");
        js = dbHandler.einstellungenLaden("jahrgang");
        dbHandler.close();
        aktuallisiereListen();
        // One dialog is built here and reused by weiter, which only changes its message.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Fehler");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
    }

    //Checkbox zum ändern wird Angeklickt (hier auf die Standardklasse setzen)
    public void alsStandardSpeichern(View view) {
        // When ticked, saves the current class and year group as settings and sets the default
        // flag in both the DataHandler settings and SharedPreferences. When unticked, only the
        // flags become false, and the saved class and year group stay.
        if (standard.isChecked()) {
            dbHandler.einstellungenSpeichern(klasse, "klasse");
            dbHandler.einstellungenSpeichern(js, "jahrgang");
            dbHandler.einstellungenSpeichern("true", "standardklassebenutzen");
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putBoolean("standardklasse", true);
            edit.apply();
            if (!hinweisGezeigt) {
                Toast.makeText(this, "Die Standardklasse kann in den Einstellungen geändert werden", Toast.LENGTH_LONG).show();
            }
            hinweisGezeigt = true;
        } else {
            dbHandler.einstellungenSpeichern("false", "standardklassebenutzen");
            hinweisGezeigt = false;
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putBoolean("standardklasse", false);
            edit.apply();
        }
        dbHandler.close();
    }

    /**
     * Maps the fields onto the lists: a to e check class rows 0 to 4, and "5" to "12" check year
     * rows 0 to 7. A value outside these cases, such as "-1", checks nothing.
     */
    public void aktuallisiereListen() {
        //Anhand der js und klasse die Anzeige sperren/freigben
        if (!klasse.equals("")) {
            if (!js.equals("11") && !js.equals("12") && !js.equals("Lehrer")) {
                switch (klasse) {
                    case "a":
                        KListe.setSelection(0);
                        KListe.setItemChecked(0, true);
                        break;
                    case "b":
                        KListe.setSelection(1);
                        KListe.setItemChecked(1, true);
                        break;
                    case "c":
                        KListe.setSelection(2);
                        KListe.setItemChecked(2, true);
                        break;
                    case "d":
                        KListe.setSelection(3);
                        KListe.setItemChecked(3, true);
                        break;
                    case "e":
                        KListe.setSelection(4);
                        KListe.setItemChecked(4, true);
                        break;
                }
            }
        }

        // These three year groups use no class letter, so all five class rows are unchecked and
        // the list is dimmed to 20% opacity.
        if (js.equals("11") || js.equals("12") || js.equals("Lehrer")) {
            KListe.setEnabled(false);
            KListe.setAlpha(0.2f);
            for (int i = 0; i < 5; i++) {
                KListe.setItemChecked(i, false);
            }
        } else {
            KListe.setEnabled(true);
            KListe.setAlpha(1f);
        }

        switch (js) {
            case "5":
                JListe.setSelection(0);
                JListe.setItemChecked(0, true);
                break;
            case "6":
                JListe.setSelection(1);
                JListe.setItemChecked(1, true);
                break;
            case "7":
                JListe.setSelection(2);
                JListe.setItemChecked(2, true);
                break;
            case "8":
                JListe.setSelection(3);
                JListe.setItemChecked(3, true);
                break;
            case "9":
                JListe.setSelection(4);
                JListe.setItemChecked(4, true);
                break;
            case "10":
                JListe.setSelection(5);
                JListe.setItemChecked(5, true);
                break;
            case "11":
                JListe.setSelection(6);
                JListe.setItemChecked(6, true);
                break;
            case "12":
                JListe.setSelection(7);
                JListe.setItemChecked(7, true);
                break;
            case "Lehrer":
                // Selecting or loading "Lehrer" also stores the "lehrer" setting as "true".
                dbHandler.einstellungenSpeichern("true", "lehrer");
                dbHandler.close();
                JListe.setSelection(8);
                JListe.setItemChecked(8, true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    private void initializeJList() {
        updateJList(); //Darstellen der J Liste
        JListe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View itemView, int itemPosition,
                                    long itemId) {
                // The row text itself ("5" to "Lehrer") becomes the year group value.
                String item = listView.getItemAtPosition(itemPosition).toString();
                js = item;
                itemClick(item);
            }
        });
    }

    private void initializeKList() {
        updateKList(); //Darstellen der K Liste
        KListe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View itemView, int itemPosition,
                                    long itemId) {
                // The class only changes in the field here; it is stored when weiter runs.
                Object item = listView.getItemAtPosition(itemPosition);
                klasse = item.toString();
            }
        });
    }

    //Erzeugen der Liste der Jahrgänge
    private void updateJList() {
        final ArrayList<String> Liste = new ArrayList<>();
        Liste.add("5");
        Liste.add("6");
        Liste.add("7");
        Liste.add("8");
        Liste.add("9");
        Liste.add("10");
        Liste.add("11");
        Liste.add("12");
        Liste.add("Lehrer");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_list_item_activated_1_zentriert, Liste);
        JListe.setAdapter(adapter);

    }

    //Erzeugen der Liste der Klassen
    private void updateKList() {
        final ArrayList<String> Liste = new ArrayList<>();
        Liste.add("a");
        Liste.add("b");
        Liste.add("c");
        Liste.add("d");
        Liste.add("e");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_list_item_activated_1_zentriert, Liste);
        KListe.setAdapter(adapter);

    }

    /**
     * Re-applies the new year group through aktuallisiereListen, so class rows get checked and the
     * class list is turned on or off to match.
     */
    private void itemClick(String item) {
        js=item;
        aktuallisiereListen();
        if (js.equals("11") || js.equals("12") || js.equals("Lehrer")){
            KListe.setEnabled(false);
            KListe.setAlpha(0.2f);
            for (int i=0;i<5;i++){
                KListe.setItemChecked(i,false);
            }
        }else{
            KListe.setEnabled(true);
            KListe.setAlpha(1f);
        }
    }

    //Button weiter wird gedrückt -> Zum Vertretungsplan
    public void weiter(View view) {
        // "-1" means no year group is chosen; the user gets the error dialog and stays on the
        // screen.
        if (js.equals("-1")) {
            alertDialog.setMessage("Bitte wähle etwas aus");
            alertDialog.show();
        } else {
            // A missing class falls back to "a". With js "7" the class is stored as "a" and row 0
            // is checked; with "11" it is stored as "a" too, but no row is checked.
            if (klasse.equals("")) {
                klasse = "a";
                if(!js.equals("11") && !js.equals("12") && !js.equals("Lehrer") ) {
                    KListe.setSelection(0);
                    KListe.setItemChecked(0, true);
                }
            }
            // Applies the checkbox state before saving, so the default flag matches the checkbox
            // even if it was never clicked.
            alsStandardSpeichern(null);
            // The choice is saved whether or not the checkbox is ticked, so the next onCreate
            // marks it again.
            dbHandler.einstellungenSpeichern(klasse, "klasse");
            dbHandler.einstellungenSpeichern(js, "jahrgang");
            dbHandler.close();
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putString("klasse", klasse);
            edit.apply();
            edit.putString("jahrgang", js);
            edit.apply();
            // The stored values are already written, so clearing the class here only affects this
            // instance.
            if (js.equals("11") || js.equals("12") || js.equals("Lehrer")){
                klasse ="";
            }
            // Finishing removes this screen, so going back from the substitution plan does not
            // return here.
            Intent intent = new Intent(this, VertretungenHost.class);
            startActivity(intent);
            finish();
        }
    }
}
