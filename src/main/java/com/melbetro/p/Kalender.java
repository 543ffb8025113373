package com.melbetro.p;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class Kalender{

    /**
     * Inflater
     */
    private LayoutInflater inflater;

    /**
     * Liste aller Events...
     */
    private List<List < KalenderEvent >> events;

    /**
     * Adapter des aktuellen Monats
     */
    private CalendarAdapter aktuellerMonatAdapter;

    /**
     * Aktuelles Jahr und aktueller Monat
     */
    private int aktuellesJahr, aktuellerMonat;


    //Daten des vorherigen und folgendenn Monats
    private KalenderDaten vorherigeMonatDaten, folgenderMonatDaten;
    private int vorherigeMonat_Jahr, vorherigeMonat_Monat;
    private int folgenderMonat_Jahr, folgenderMonat_Monat;

    private AppCompatActivity context;
    private TextView monatTextView;

    /**
     * Listeneintrag des ausgewählten Alert Dialog Termins
     */
    private String alertDialogAusgewaehlterTermin;

    /**
     * Konstruktor
     * @param context - Context
     */
    public Kalender(final AppCompatActivity context){
        //Inflater
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;

        //Arraylist initialisieren
        events = new ArrayList<List < KalenderEvent >>();
        //für jeden Monat eine extra ArrayList
        for(int i = 0; i < 12; i++){
            // One list per Calendar.MONTH index 0 to 11. Events of every year share their month's
            // list and keep their own year, so all lookups also check the year.
            events.add(new ArrayList<KalenderEvent>());
        }

        //momentanes Datum auslesen
        Calendar calendar = Calendar.getInstance();

        //momentanes Jahr auslesen
        this.aktuellesJahr = calendar.get(Calendar.YEAR);

        //momentanen Monat auslesen
        this.aktuellerMonat = calendar.get(Calendar.MONTH);
    }

    /**
     * Gibt die View des Kalenders zurück
     */
    public View getKalenderView(){
        View view = inflater.inflate(R.layout.calendar, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);

        //Text für das Anzeigen des Monats und des Jahres
        monatTextView = (TextView) view.findViewById(R.id.monatundjahr);

        //Listener für jeden Kalendereintrag
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Anzahl der Zahl im Grid (Tag im Monat) auslesen
                TextView tw = (TextView) view.findViewById(R.id.calendar_zahl);
                // The cell text is the day number set in getView. It is paired with the month and
                // year currently displayed; a faded cell holds a day of the month before (first
                // row) or after (last rows).
                int tag = Integer.valueOf(tw.getText().toString());
                Calendar monat = new GregorianCalendar(aktuellesJahr, aktuellerMonat, 1);
                if (aktuellerMonatAdapter.hell[position])
                    monat.add(Calendar.MONTH, position < 7 ? -1 : 1);

                //ausgewählten Tag anzeigen
                eventsAnzeigen(monat.get(Calendar.YEAR), monat.get(Calendar.MONTH), tag);
            }
        });

        //Listener für den Button zum folgenden Monat
        view.findViewById(R.id.monat_weiter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monatWeiter();
            }
        });

        //Listener für den Button zum vorherigen Monat
        view.findViewById(R.id.monat_zueruck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monatZurueck();
            }
        });

        //aktuellen Monat anzeigen
        monatAnzeigen();

        //erstellen des neuen Monatadapters für den aktuellen Monat
        aktuellerMonatAdapter = createAdapter(Calendar.getInstance(), context, events);

        //Adapter für den aktuellen Monat anwenden
        gridView.setAdapter(aktuellerMonatAdapter);
        return view;
    }

    /**
     * Bringt den folgenden Monat auf das Display
     */
    private void monatWeiter(){
        //Eigenschaften des aktuellen Monats einheitlegen
        aktuellerMonat = folgenderMonat_Monat;
        // Set before the neighbours are recomputed below, since that computation reads these two
        // fields.
        aktuellesJahr = folgenderMonat_Jahr;

        //neuen Monat anzeigen
        monatAnzeigen();

        //Monatsmatrix des Adapters des angezeigten Monats mit
        //den folgenden Monatsdaten überschreiben und übernehmen
        aktuellerMonatAdapter.updateDaten(folgenderMonatDaten);

        //neuen Monat aktuell anzeigen
        aktuellerMonatAdapter.notifyDataSetChanged();

        //Zeit für folgenden und vorherigen Monat bestimmen
        folgendeUndVorherigeKalenderDatenBestimmen();
    }
    /**
     * Bringt den vorherigen Monat auf das Display
     */
    private void monatZurueck(){
        //Eigenschaften des aktuellen Monats einheitlegen
        aktuellerMonat = vorherigeMonat_Monat;
        // Same order as monatWeiter: the shown month is set first, the adapter takes the prepared
        // grid, and then the neighbours are recomputed around the new month.
        aktuellesJahr = vorherigeMonat_Jahr;

        //neuen Monat anzeigen
        monatAnzeigen();

        //Monatsmatrix des Adapters des angezeigten Monats mit
        //den vorherigen Monatsdaten überschreiben und übernehmen
        aktuellerMonatAdapter.updateDaten(vorherigeMonatDaten);

        //neuen Monat aktuell anzeigen
        aktuellerMonatAdapter.notifyDataSetChanged();

        //Zeit für folgenden und vorherigen Monat bestimmen
        folgendeUndVorherigeKalenderDatenBestimmen();
    }

    /**
     * Fügt ein Event zum Monat des übergebenen Datums hinzu
     * @param calendar - Datum des Events
     * @param name - Name des Events
     */
    public void eventHinzu(Calendar calendar, String name){
        // The list is chosen by month only, and the year stays in the event. An event added after
        // a month's grid was built shows only once that month's data is computed again.
        events.get(calendar.get(Calendar.MONTH)).add(new KalenderEvent(calendar, name));
    }

    /**
     * The German month name is built on a worker thread. The TextView is set on the UI thread
     * because views may only be touched there.
     */
    private void monatAnzeigen(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                GregorianCalendar gregorianCalendar = new GregorianCalendar(aktuellesJahr, aktuellerMonat, 1);
                final String monatAlsString =
                        gregorianCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.GERMAN);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        monatTextView.setText(monatAlsString + " " + aktuellesJahr);
                    }
                });
            }
        }).start();
    }

    /**
     * Collects the names of the events on that day of that year and offers them in a dialog to
     * copy one into a device calendar. Nothing is shown when the day has no events.
     */
    private void eventsAnzeigen( final int jahr, final int monat, final int tag){
        new Thread(new Runnable() {
            @Override
            public void run() {
                //Tag als GregorianCalendar Objekt
                final Calendar ca;
                ca = new GregorianCalendar(jahr, monat, tag);

                final List<KalenderEvent> tagesEvents;
                tagesEvents = events.get(monat);

                final List<String> termineListe = new ArrayList<>();

                //Events für das Datum anzeigen
                for(int i = 0; i < tagesEvents.size(); i++){
                    // tag and jahr were taken from the event's Calendar when it was added.
                    if(tagesEvents.get(i).tag == tag && tagesEvents.get(i).jahr == jahr){
                        //Event stimmt!
                        termineListe.add(tagesEvents.get(i).name);
                    }
                }

                //Schauen ob Termine vorhanden sind
                int size;
                if((size = termineListe.size()) > 0){
                    final String[] termine = new String[size];
                    //ArrayList terminListe in Array termine kopieren
                    for(int i = 0; i < size; i++){
                        termine[i] = termineListe.get(i);
                    }

                    final ArrayAdapter termineAdapter = new ArrayAdapter<>(context,
                            R.layout.calendar_alert_dialog_listitem,
                            R.id.list_item,
                            termine);

                    // The first entry is preselected, so the positive button works without a tap
                    // on the list.
                    alertDialogAusgewaehlterTermin = termine[0];

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            View view = inflater.inflate(R.layout.calendar_alert_dialog, null);

                            ListView listView = (ListView) view.findViewById(R.id.calendar_dialog_listview);
                            listView.setAdapter(termineAdapter);
                            listView.setSelection(0);
                            listView.setItemChecked(0, true);

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    alertDialogAusgewaehlterTermin = ((TextView)view.findViewById(R.id.list_item)).getText().toString();
                                }
                            });

                            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                            //Monate zählen bei 0 los, daher +1 für die Anzeige
                            alertDialog.setTitle(ca.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.GERMANY) + " " + tag + "." + (monat + 1) + "." + jahr);
                            alertDialog.setView(view);
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Zum Kalender hinzufügen", new DialogInterface.OnClickListener() {
                                // ca is the start of the chosen day in the default time zone. It
                                // becomes the start time of the new event.
                                private final Calendar calender = ca;

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    inEigenenKalenderUebernehmen(calender, alertDialogAusgewaehlterTermin);
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Abbrechen", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Computes the grids of the months around aktuellesJahr/aktuellerMonat on two worker threads.
     * Each thread sets its data, month and year when it finishes. January steps back to December
     * of the previous year, and December steps forward to January of the next.
     */
    private void folgendeUndVorherigeKalenderDatenBestimmen(){
        //Vorherige Kalenderdaten in einem Thread bestimmen
        new Thread(new Runnable() {
            @Override
            public void run() {
                Calendar calendar;
                if(aktuellerMonat == Calendar.JANUARY){
                    //Monat nach hinten setzen
                    calendar = new GregorianCalendar(aktuellesJahr - 1, Calendar.DECEMBER , 1);

                }
                else{
                    //Monat davor auch in diesem Jahr
                    calendar = new GregorianCalendar(aktuellesJahr, aktuellerMonat - 1 , 1);
                }

                //Monatsdaten anhand des Calendars bestimmen
                vorherigeMonatDaten = kalenderDatenBestimmen(calendar, events);

                //momentanen Monat und aktuelles Jahr des vorherigen Monats bestimmen
                vorherigeMonat_Monat = calendar.get(Calendar.MONTH);
                vorherigeMonat_Jahr = calendar.get(Calendar.YEAR);
            }
        }).start();

        //Folgende Kalenderdaten in einem Thread bestimmen
        new Thread(new Runnable() {
            @Override
            public void run() {
                Calendar calendar;
                if(aktuellerMonat == Calendar.DECEMBER){
                    //Monat nach vorne setzen
                    calendar = new GregorianCalendar(aktuellesJahr + 1, Calendar.JANUARY , 1);
                }
                else{
                    //Monat nach vorne ausgelesen
                    calendar = new GregorianCalendar(aktuellesJahr, aktuellerMonat + 1 , 1);
                }

                //Monatsdaten anhand des Calendars bestimmen
                folgenderMonatDaten = kalenderDatenBestimmen(calendar, events);

                //momentanen Monat und aktuelles Jahr des folgenden Monats bestimmen
                folgenderMonat_Monat = calendar.get(Calendar.MONTH);
                folgenderMonat_Jahr = calendar.get(Calendar.YEAR);
            }
        }).start();
    }

    /**
     * Hands the event to a calendar app through ACTION_INSERT as an all-day event starting at
     * calendar.
     */
    private void inEigenenKalenderUebernehmen(Calendar calendar, String name){
        final Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendar.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, name)
                .putExtra(CalendarContract.Events.GUESTS_CAN_MODIFY, true)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        context.startActivity(intent);
    }

    /**
     * Also starts the neighbour computation, so the arrow buttons have grids to take.
     */
    private CalendarAdapter createAdapter(final Calendar cal, final Context context, List<List< KalenderEvent >> events) {

        //Zeit für folgenden und vorherigen Monat bestimmen
        folgendeUndVorherigeKalenderDatenBestimmen();

        //Monatsdaten des angefragten Monats bestimmen
        KalenderDaten daten = kalenderDatenBestimmen(cal, events);

        //neuen Adapter erstellen und zurückgeben
        return new CalendarAdapter(context, daten);
    }

    /**
     * Builds a 6x7 grid of 42 cells for the month of cal, with weeks starting on Monday. Cells
     * before and after the month hold the neighbouring months' days and are flagged in hell. event
     * marks the days of this month that have an event in this year.
     */
    private KalenderDaten kalenderDatenBestimmen(Calendar cal, List<List< KalenderEvent >> events){
        int zahlen[];
        boolean hell[];
        boolean event[];

        zahlen = new int[42];
        hell = new boolean[42];
        event = new boolean[42];

        //Monate zählen bei 0 los! ( 0 - 11)
        int monat = cal.get(Calendar.MONTH);

        //Jahr bestimmen
        int jahr = cal.get(Calendar.YEAR);

        //Anzahl der Tage für diesen Monat
        int anzahlAnTagenInMonat = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        //Wochentag (Sonntag, Montag, ...) bestimmt
        int wochentag;
        //GregorianCalendar mit 1. Tag des Monats, um den Wochentag des 1. Tag des Monats zu bestimmen
        GregorianCalendar calendar = new GregorianCalendar(jahr, monat, 1);
        wochentag = calendar.get(Calendar.DAY_OF_WEEK);

        //Anzahl an Tage im vorigen Monat bestimmen:
        int anzahlAnTagenInVorigenMonat;
        if(monat == Calendar.JANUARY){
            //vorheriges Jahr
            calendar = new GregorianCalendar(jahr - 1, Calendar.DECEMBER, 1);
            anzahlAnTagenInVorigenMonat = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        else{
            //genau das Jahr
            calendar = new GregorianCalendar(jahr, monat - 1, 1);
            anzahlAnTagenInVorigenMonat = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        //Zählvariable für die "Tage des vorigen Monats", die verschoben sind
        int anzahlSpringTage;
        // Number of leading cells taken by the previous month, from Monday = 0 to Sunday = 6. A
        // month starting on a Wednesday gets 2 leading cells. DAY_OF_WEEK is always 1 to 7, so the
        // default only keeps the variable assigned.
        switch (wochentag){
            case Calendar.MONDAY:{
                anzahlSpringTage = 0;
            }break;

            case Calendar.TUESDAY:{
                anzahlSpringTage = 1;
            }break;

            case Calendar.WEDNESDAY:{
                anzahlSpringTage = 2;
            }break;

            case Calendar.THURSDAY:{
                anzahlSpringTage = 3;
            }break;

            case Calendar.FRIDAY:{
                anzahlSpringTage = 4;
            }break;

            case Calendar.SATURDAY:{
                anzahlSpringTage = 5;
            }break;

            case Calendar.SUNDAY:{
                anzahlSpringTage = 6;
            }break;

            default:{
                anzahlSpringTage = 0;
            }
        }

        /*
            Matrix mit Kalenderdaten auffüllen
         */
        int position = 0;
        /*
        Tage des vorherigen Monats eintragen
         */
        for(int i = anzahlSpringTage -1; i >=0; i--){
            zahlen[position] = (anzahlAnTagenInVorigenMonat - i);
            hell[position] = true;
            position++;
        }

        /*
        Tage des jetzigen Monats eintragen
         */
        int z = 0;
        // Day i goes to cell i + anzahlSpringTage - 1. At most 6 + 31 = 37 cells are used, so the
        // month always fits in 42.
        for(int i = 1; i < anzahlAnTagenInMonat + 1; i++){
            zahlen[i + anzahlSpringTage -1] = i;
            z++;
        }

        /*
        Tage des nächsten Monats eintragen
         */
        int i = 1;
        // z counts the cells of this month written so far. The remaining cells up to 42 get 1, 2,
        // ... of the next month. With 6 leading cells and 31 days, 5 cells remain and get 1 to 5.
        while(z < 42 - anzahlSpringTage){
            zahlen[z + anzahlSpringTage] = i;
            hell[z + anzahlSpringTage] = true;
            z++;
            i++;
        }

        //Events eintragen
        for(i = 0; i < events.get(monat).size(); i++){
            if(jahr == events.get(monat).get(i).jahr) {
                // Same cell formula as the day loop: day 1 with 2 leading cells lands in cell 2.
                event[events.get(monat).get(i).tag + anzahlSpringTage - 1] = true;
            }
        }
        //Rückgabe der KalenderDaten
        return new KalenderDaten(zahlen, hell, event);
    }

    /**
     * Three parallel arrays of 42, indexed by grid position: day number, outside-the-month flag
     * and event flag.
     */
    private static class KalenderDaten{
        int zahlen[];
        boolean hell[];
        boolean event[];

        private KalenderDaten(int zahlen[], boolean hell[], boolean event[]){
            this.zahlen = zahlen;
            this.hell = hell;
            this.event = event;
        }
    }


    /**
     * Repräsentation eines Kalendereintrages
     */
    private static class KalenderEvent{
        Calendar wann;
        String name;
        int tag;
        int jahr;

        /**
         * tag and jahr are read once here. The month is not stored, since the index of the event's
         * list holds it.
         */
        private KalenderEvent(Calendar wann, String name){
            this.wann = wann;
            this.name = name;

            tag = this.wann.get(Calendar.DAY_OF_MONTH);
            jahr = this.wann.get(Calendar.YEAR);
        }
    }

    // Adapter für die GridView mit dem Kalendertag
    private class CalendarAdapter extends BaseAdapter {

        /**
         * Inflater
         */
        private LayoutInflater inflater;
        //Informationen über die einzelnen Einträge
        private int zahlen[];
        private boolean hell[];
        private boolean event[];


        private CalendarAdapter(Context context, KalenderDaten daten) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            updateDaten(daten);
        }

        /**
         * Only swaps the array references. The caller has to call notifyDataSetChanged for the
         * grid to redraw.
         */
        private void updateDaten(KalenderDaten daten){
            zahlen = daten.zahlen;
            hell = daten.hell;
            event = daten.event;
        }
        @Override
        public int getCount() {
            // Always 42 cells.
            return zahlen.length;
        }

        @Override
        public Object getItem(int position) {
            return zahlen[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.calendar_item, parent, false);
                holder = new Holder();

                holder.tw = (TextView) view.findViewById(R.id.calendar_zahl);
                view.setTag(holder);
            } else {
                // recycle existing view
                holder = (Holder) view.getTag();
            }

            // Both branches set alpha, background and text colour, because a recycled view keeps
            // the previous cell's look. Other months' days are faded to 0.32, and this month's
            // days use 0.87.
            if(hell[position]){
                holder.tw.setAlpha(0.32f);
            }
            else{
                holder.tw.setAlpha(0.87f);
            }
            if(event[position]){
                holder.tw.setBackgroundResource(R.drawable.kreis_farbig);
                holder.tw.setTextColor(Color.WHITE);
            }
            else{
                holder.tw.setBackgroundColor(Color.TRANSPARENT);
                holder.tw.setTextColor(Color.BLACK);
            }
            holder.tw.setText("" + zahlen[position]);
            return view;
        }

        private class Holder {
            /**
             * TextView des Tag
             */
            TextView tw;
        }
    }
}
