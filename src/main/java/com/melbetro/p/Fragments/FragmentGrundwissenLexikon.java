/*
 * Shows the terms and descriptions for a given klasse and fach from DataHandler in a ListView,
 * doing the database work on background threads and attaching the adapter on the UI thread.
 * onCreateView reads the arguments and creates the handler on a worker thread, then posts
 * initializeAllesList, which loads the full list and makes each row open GrundwissenItem. update
 * runs a search, or reloads everything for an empty string, into the shared Liste and infos
 * fields, then rebuilds the rows from those fields without another query. Both loaders lock on the
 * fragment, so Liste and infos are always written and read as a pair.
 */
package com.melbetro.p.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melbetro.p.DataHandler;
import com.melbetro.p.GrundwissenItem;
import com.melbetro.p.Hosts.GrundwissenHost;
import com.melbetro.p.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentGrundwissenLexikon extends Fragment {

    /**
     * Assigned on the worker thread in onCreateView, before initializeAllesList is posted, so it
     * is set when the adapter and click listener are attached.
     */
    private ListView begriffe;
    private String fach;
    /**
     * Terms, paired by index with infos (their descriptions); both are replaced together under the
     * lock on this fragment.
     */
    private ArrayList<String> Liste;
    private ArrayList<String> infos;
    private DataHandler db;
    private GrundwissenHost parent;
    private String klasse;

    public FragmentGrundwissenLexikon() {
    }

    /**
     * The keys "fach" and "klasse" must match the ones onCreateView reads back from
     * getArguments().
     */
    public static FragmentGrundwissenLexikon newInstance(String klasse, String fach) {
        FragmentGrundwissenLexikon current = new FragmentGrundwissenLexikon();
        Bundle datenuebergabe = new Bundle();
        datenuebergabe.putString("fach", fach);
        datenuebergabe.putString("klasse", klasse);
        current.setArguments(datenuebergabe);
        return current;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.activity_grundwissen_lexikon,
                container, false);

        parent = (GrundwissenHost) getActivity();

        // Fields are assigned off the UI thread; initializeAllesList is posted only after that, so
        // it sees klasse, fach, db and begriffe already set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                klasse = getArguments().getString("klasse");
                fach = getArguments().getString("fach");
                db = new DataHandler(parent);
                begriffe = (ListView) rootView.findViewById(R.id.listView);
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initializeAllesList();
                    }
                });
            }
        }).start();
        // Returned right away; the list is filled and animated in later.
        return rootView;
    }


    public void listViewAnimStart(View listViewcurrent) {
        // Lade die Animationsdatei und starte Ausführen des Views
        Animation animation = AnimationUtils.loadAnimation(parent, R.anim.move_and_fade);
        listViewcurrent.setVisibility(View.VISIBLE);
        listViewcurrent.startAnimation(animation);
    }

    /**
     * The keys "item" and "subitem" must match the from array in initialisiereListe, which maps
     * them to text1 and text2.
     */
    public Map<String, String> erstelleEineMap(String begriff, String beschreibung) {
        Map<String, String> liste = new HashMap<String, String>(2);
        liste.put("item", begriff);
        liste.put("subitem", beschreibung);
        return liste;
    }

    private void initializeAllesList() {
        initialisiereListe(true);
        begriffe.setOnItemClickListener(new ListView.OnItemClickListener() { //zur GrundwissenItem.java weiterleitende methode
            public void onItemClick(AdapterView<?> a, View view, int position, long id) {
                db.openWrite();
                //speichere den angeklickten String
                String current = ((TextView) view.findViewById(R.id.text1)).getText().toString();
                Intent iSwitch = new Intent(getContext(), GrundwissenItem.class);
                iSwitch.putExtra("begriffe", current);
                // These extras use the keys "Klasse" and "Fach" with capitals, unlike the argument
                // bundle keys.
                iSwitch.putExtra("Klasse", klasse);
                iSwitch.putExtra("Fach", fach);
                startActivity(iSwitch); //öffne eine neue Ansicht
                db.close();
            }
        });
    }

    /**
     * With true the full list is queried again; with false the rows are built from Liste and infos
     * as update last stored them.
     */
    public void initialisiereListe(boolean ausDatenBankLaden) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Map<String, String>> liste = new ArrayList<Map<String, String>>();
                // Holding the lock keeps update from swapping Liste or infos while this thread
                // reads them.
                synchronized (FragmentGrundwissenLexikon.this) { // Liste and infos from one query pair
                if (ausDatenBankLaden) {
                    Liste = db.gibAllesListe(fach, klasse);
                    infos = db.gibAllesListeInfos(fach, klasse);
                    db.close();
                }
                // The loop is bounded by Liste, so infos needs at least as many entries; for 3
                // terms and 3 descriptions, row 0 pairs Liste.get(0) with infos.get(0).
                for (int i = 0; i < Liste.size(); i++) {
                    liste.add(erstelleEineMap(Liste.get(i), infos.get(i)));
                }
                }
                // The adapter is built on the worker thread; only setAdapter and the animation run
                // on the UI thread.
                final SimpleAdapter adapter = new SimpleAdapter(getContext(),
                        liste, R.layout.simple_list_item_2, new String[]{"item", "subitem"}, new int[]{R.id.text1, R.id.text2});

                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        begriffe.setAdapter(adapter); //liste ins Listview einbinden
                        listViewAnimStart(begriffe); //Fade-Animation
                    }
                });
            }
        }).start();
    }

    public void update(final String string) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (FragmentGrundwissenLexikon.this) { // searches one at a time
                // An empty string, for example after clearing a search, reloads every term for
                // fach and klasse; any other text searches by string and fach only.
                if (!string.equals("")) {
                    Liste = db.suchanfrage(string, fach);
                    infos = db.suchanfrageInfos(string, fach);
                } else {
                    Liste = db.gibAllesListe(fach, klasse);
                    infos = db.gibAllesListeInfos(fach, klasse);
                }
                db.close();
                }
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passing false skips a second query and reuses the results just stored.
                        initialisiereListe(false);
                    }
                });
            }
        }).start();
    }
}
