/*
 * Start screen. On creation it adds the EP data to the DataHandler when getMailEP returns null,
 * and it shows the changelog dialog on the first run after an update. Shortcut buttons start other
 * screens through starter, and a hidden easter egg opens GrundwissenItem.
 */
package com.melbetro.p;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melbetro.p.utils.starter;

public class Startseite extends SidebarActivity {

    DataHandler dh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startseite);

        dh = new DataHandler(this);
        dh.openWrite();
            if (dh.getMailEP() == null)
                dh.addEPDaten();
        dh.close();

        //Changelog anzeigen, wenn dies die erste Ausführung nach dem neuladen ist.
        ChangeLog cl = new ChangeLog(this);
        if (cl.firstRun()) cl.getLogDialog().show();


    }

    /**
     * Matches the clicked view's id against the three shortcuts; any other id does nothing.
     */
    public void shortcutClick(View v) {
        switch (v.getId()) {
            case R.id.shortcut_schulaufgaben: starter.startSchulaufgaben(this, dh); break;
            case R.id.shortcut_vertretungsplan: starter.startVertretungsplan(this); break;
            case R.id.shortcut_stundenplan: starter.startStundenplan(this, dh); break;

            default: break;
        }
    }

    /* OnClick methode on Startpage.*/
    public void easterEgg(View v) {
        Intent intent = new Intent(this, GrundwissenItem.class);
        // The "begriffe" extra tells GrundwissenItem which entry to show.
        intent.putExtra("begriffe", "Easter Egg");
        startActivity(intent);
    }

}
