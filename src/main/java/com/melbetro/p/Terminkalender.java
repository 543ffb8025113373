/*
 * Shows a list of appointments taken from one of two web pages, chosen by the oberstufe flag: one
 * is fetched with the stored user name and password, the other without. A page comes from the
 * DataHandler cache when one is stored; otherwise NetworkDownload fetches it and hands the result
 * to execute, which caches it with a timestamp. fillTable scans the HTML between a start and an
 * end marker and collects the text runs into infoList in groups of four cells. initializeList then
 * turns each group into a list row under month section headers, posting every adapter change to
 * the UI thread. Tapping a row parses its date text back out and opens the system calendar's
 * insert screen, while the sync menu item and the swipe gesture both start update.
 */
package com.melbetro.p;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melbetro.p.Adapter.CustomAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Terminkalender extends SidebarActivity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView appointmentListView;
    private TextView date;
    private AlertDialog alertDialog;
    /**
     * oberstufe selects which page is loaded, parsed, cached and dated; as a field it starts
     * false, so the first page shown is the one fetched with the password. synchronization is set
     * by update and cleared once the rebuilt list has been animated, so a list filled only from
     * the cache gets no entry animation. syncWithAnimation records whether update started the menu
     * rotation, so execute knows whether to stop it.
     */
    private boolean oberstufe, synchronization, syncWithAnimation;
    /**
     * Parsed cells in groups of four, replaced by a fresh list on every fillTable; what each of
     * the four positions holds depends on oberstufe, as read by getItem, getSubitem and getMonth.
     */
    private ArrayList<String> infoList;
    private DataHandler dbHandler;
    private MenuItem syncButton;
    private static final String TAG = "Terminkalender";
    private String userName, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHandler = new DataHandler(this);
        password = dbHandler.einstellungenLaden("passi");
        userName = dbHandler.einstellungenLaden("benutzername");
        if (password.equals(""))
            startPasswordActivity();
        password = dbHandler.einstellungenLaden("passi");
        userName = dbHandler.einstellungenLaden("benutzername");
        // The list is built only when a password is stored; otherwise only the password screen has
        // been opened and no layout is set here.
        if (!password.equals("")) {
            setContentView(R.layout.liste_mit_speicherdatum);
            appointmentListView = findViewById(R.id.liste);
            date = findViewById(R.id.speicherDatum);
            initializeAlertDialog();
            String savedSource;
            // A cached page is preferred; initializeSavedSource treats the two sentinel strings as
            // nothing usable being stored.
            if (oberstufe)
                savedSource = dbHandler
                        .websiteLaden("https://www.wdg-pocking.de/unter6_termin.php?kl=12");
            else
                savedSource = dbHandler
                        .websiteLaden("https://www.wdg-pocking.de/eltern_info/termin.php");
            dbHandler.close();
            initializeSavedSource(savedSource);
            initializeSwipeLayout();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_terminkalender, menu);
        syncButton = menu.findItem(R.id.sync);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The sync item gets an ImageButton as its action view so that view can be rotated during
        // a download; with an action view set, taps reach the button and not
        // onOptionsItemSelected, so the listener forwards them.
        ImageButton syncActionButton = (ImageButton) inflater.inflate(R.layout.sync_button_drehen, null);
        syncActionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onOptionsItemSelected(syncButton);
            }
        });
        syncButton.setActionView(syncActionButton);
        // Automatic sync runs here, after syncButton is assigned, so update can rotate the new
        // action view.
        if (dbHandler.einstellungenLaden("terminkalenderAutomatischSpeichern").equals("true") && internetConnectionAvailable())
            update(true);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sync:
                update(true);
                return true;
            case R.id.wechsel:
                // The switch item's title always names the mode not shown; the change methods
                // rename it only when the switch succeeds.
                if (oberstufe) {
                    String savedSource = dbHandler
                            .websiteLaden("https://www.wdg-pocking.de/eltern_info/termin.php");
                    dbHandler.close();
                    changeToAllgemein(item, savedSource);
                } else {
                    String savedSource = dbHandler
                            .websiteLaden("https://www.wdg-pocking.de/unter6_termin.php?kl=12");
                    dbHandler.close();
                    changeToOberstufe(item, savedSource);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void startPasswordActivity() {
        Intent i = new Intent(this, PasswortActivity.class);
        i.putExtra("updateViewPager", "Terminkalender");
        startActivity(i);
    }

    /**
     * One dialog is built once and reused by update and execute to report a missing connection.
     */
    public void initializeAlertDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Fehler");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
    }

    public void initializeSavedSource(String savedSource) {
        // Both sentinel values mean no usable cached page, so the page is downloaded when online.
        if (savedSource.equals("keinerGespeichert")
                || savedSource.equals("typUngueltig")) {
            if (internetConnectionAvailable())
                update(true);
            else {
                Toast.makeText(this, "Keine Verbindung", Toast.LENGTH_SHORT)
                        .show();
                // With nothing cached and no connection there is nothing to show, so the activity
                // closes.
                finish();
            }
        } else {
            fillTable(savedSource);
        }
    }

    public void initializeSwipeLayout() {
        this.swipeRefreshLayout = findViewById(R.id.swipetorefresh);
        if (this.swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.grundfarbePlus, R.color.grundfarbePlusPlus);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public void onRefresh() {
                    // The swipe gesture shows its own spinner, so the menu rotation is not
                    // started.
                    update(false);
                }
            });
        }
    }

    /**
     * Switches to the page fetched with the password: a cached copy is shown at once, otherwise it
     * is downloaded when online. The flag is flipped before update or fillTable runs because both
     * read oberstufe to pick the page and the parser; offline with nothing cached, mode and title
     * stay unchanged.
     */
    public void changeToAllgemein(MenuItem item, String savedSource) {
        if (savedSource.equals("keinerGespeichert")
                || savedSource.equals("typUngueltig")) {
            if (internetConnectionAvailable()) {
                item.setTitle("Oberstufe");
                oberstufe = false;
                update(true);
            } else {
                Toast.makeText(this, "Keine Verbindung", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            item.setTitle("Oberstufe");
            oberstufe = false;
            fillTable(savedSource);
        }
    }

    /**
     * Same steps as changeToAllgemein, for the page fetched without a password; the title then
     * offers the way back.
     */
    public void changeToOberstufe(MenuItem item, String savedSource) {
        if (savedSource.equals("keinerGespeichert")
                || savedSource.equals("typUngueltig")) {
            if (internetConnectionAvailable()) {
                item.setTitle("Allgemein");
                oberstufe = true;
                update(true);
            } else {
                Toast.makeText(this, "Keine Verbindung", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            item.setTitle("Allgemein");
            oberstufe = true;
            fillTable(savedSource);
        }
    }

    public void syncAnimationStart(MenuItem item) {
        Animation rotation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.drehen);
        // The rotation repeats without end until syncAnimationStop changes its repeat count.
        rotation.setRepeatCount(Animation.INFINITE);
        try {
            // When update runs from onCreate before the menu exists, item is null; the exception
            // is caught and logged here, so the download still starts.
            item.getActionView().startAnimation(rotation);
        } catch (Exception e) {
            Log.println(Log.ERROR, "WDG APP", "Fehler beim Starten der Animation Exception: " + e);
        }
    }

    public void syncAnimationStop(MenuItem item) {
        try {
            View view = item.getActionView();
            Animation rotation = view.getAnimation();
            // Replacing the infinite repeat count with 1 lets the running rotation finish on its
            // own instead of being cleared in mid-turn.
            rotation.setRepeatCount(1);
        } catch (Exception e) {
            Log.println(Log.ERROR, "WDG APP", "Fehler beim Stoppen der Animation Exception: " + e);
        }
    }

    public void update(boolean syncWithAnimation) {
        // Stored in a field because the result arrives later in execute, which must know whether a
        // rotation is running.
        this.syncWithAnimation = syncWithAnimation;
        if (internetConnectionAvailable()) {
            // Tells initializeList to animate the rebuilt list and end the swipe spinner once the
            // new rows are in.
            synchronization = true;
            if (this.syncWithAnimation)
                syncAnimationStart(syncButton);
            try {
                if (oberstufe)
                    new NetworkDownload().execute("https://www.wdg-pocking.de/unter6_termin.php?kl=12", "");
                else
                    new NetworkDownload().execute("https://www.wdg-pocking.de/eltern_info/termin.php", password);
            } catch (Exception e) {
                Log.println(Log.ERROR, "WDG APP", "Fehler beim Aufbau der Verbindung Exception: " + e);
            }
        } else {
            alertDialog.setMessage("Keine Verbindung");
            alertDialog.show();
            // A swipe started its spinner; update() from onCreate runs before the layout is found.
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
        }
    }

    private boolean internetConnectionAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Parses the page on a new thread so the string scanning stays off the UI thread; results
     * reach the screen only through runOnUiThread. An empty source is treated as a failed load and
     * closes the activity.
     */
    public void fillTable(final String source) {

        (new Thread(new Runnable() {
            public void run() {

                int indexOfStart = 0, indexOfEnd = 0;
                String savedSource = source;
                if (!source.equals("")) {
                    infoList = new ArrayList<String>();
                    Log.e("WDG", savedSource);
                    savedSource = replaceSource(savedSource);
                    indexOfStart = indexOfStart(savedSource);
                    indexOfEnd = indexOfEnd(savedSource);
                    // indexOf with a negative start searches from the beginning, so a missing
                    // start marker makes the scan begin at the first tag of the page.
                    int indexEndOfTag = savedSource.indexOf(">", indexOfStart);
                    int indexStartOfTag = savedSource
                            .indexOf("<", indexEndOfTag);
                    String text;
                    String identification;
                    // Each pass takes the text between a '>' and the next '<'. The scan stops at
                    // the end marker, or when no further '<' exists, since indexOf then returns
                    // -1, which is not greater than indexEndOfTag.
                    while (indexEndOfTag < indexOfEnd
                            && indexStartOfTag > indexEndOfTag) {
                        // Skips the '>' itself so the text starts after the tag.
                        indexEndOfTag++;
                        text = savedSource.substring(indexEndOfTag,
                                indexStartOfTag);
                        // The first five characters of the following tag; a cell's text is
                        // followed by "</td>" exactly when this equals it.
                        identification = savedSource.substring(
                                indexStartOfTag, indexStartOfTag + 5);
                        checkInfo(text, identification);
                        indexEndOfTag = savedSource.indexOf(">",
                                indexStartOfTag);
                        indexStartOfTag = savedSource.indexOf("<",
                                indexEndOfTag);
                    }
                    // Pads an incomplete last group so initializeList can read four cells per
                    // entry, e.g. 10 cells get two empty ones to make 12, three entries.
                    while (infoList.size() % 4 != 0)
                        infoList.add("");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            initializeList();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            finish();
                            Toast.makeText(getBaseContext(), "Keine Verbindung", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Posted after the list or the close, so the date label is refreshed in both
                // cases.
                runOnUiThread(new Runnable() {
                    public void run() {
                        updateDate();
                    }
                });
            }
        })).start();

    }

    /**
     * Removing "</a>" while keeping the opening tag joins a link's text with the text after it
     * into one run, e.g. "<a href=x>Foo</a> bar<" yields "Foo bar".
     */
    public String replaceSource(String source) {
        // &nbsp; is removed before &amp; is decoded, so "&amp;nbsp;" ends up as a literal "&nbsp;"
        // rather than disappearing.
        return source.replaceAll("&nbsp;", "").replaceAll("</a>", "")
                .replaceAll("	", "").replaceAll("\n", "")
                .replaceAll("&amp;", "&").replaceAll("&quot;", "\"");
    }

    /**
     * The first '>' after this marker begins the scan in fillTable, so text before the marker is
     * never read.
     */
    public int indexOfStart(String savedSource) {
        return oberstufe ? savedSource.indexOf("Stand") : savedSource
                .indexOf("Terminplan");
    }

    /**
     * The scan ends at the first tag boundary past this marker.
     */
    public int indexOfEnd(String savedSource) {
        return oberstufe ? savedSource.indexOf("zurück") : savedSource
                .indexOf("</body></html>");

    }

    public void checkInfo(String text, String identification) {
        if (oberstufe)
            checkInfoOberstufe(text, identification);
        else
            checkInfoAllgemein(text);
    }

    public void checkInfoOberstufe(String text, String identification) {
        // Only text directly followed by "</td>" counts as a cell; text before any other tag is
        // ignored. The update notice is skipped so it does not take a slot in a group.
        if (text.length() > 1 && identification.equals("</td>")) {
            if (!text.contains("letzte Aktualisierung")) {
                // Leading spaces are dropped one at a time; the length check stops the loop on
                // text made only of spaces.
                while (text.length() > 0 && text.charAt(0) == ' ')
                    text = text.replaceFirst(" ", "");
                addList(infoList, text);
            }
        } else if (identification.equals("</td>"))
            // makes sure empty days are also recognized and set to ""
            addList(infoList, "");
    }

    public void checkInfoAllgemein(String text) {
        // Text of at most one character is ignored here, whatever tag follows, and each kept run
        // goes into the next slot of a four-cell group: date, time, title, extra text.
        if (text.length() > 1 && !text.contains("letzte Aktualisierung")) {

            if (infoList.size() % 4 == 0)
                addList(infoList, text);
            else if (infoList.size() % 4 == 1) {
                // In the time slot, text starting with 0, 1 or 2 is taken as a time; anything else
                // is the title, so an empty time goes in first, e.g. size 1 and "Elternabend" give
                // "" at 1 and the title at 2.
                if (text.startsWith("1") || (text.startsWith("0") || text.startsWith("2")))
                    addList(infoList, text);
                else
                    addListWithPlaceHolder(infoList, text);
            } else if (infoList.size() % 4 == 2)
                addList(infoList, text);
            else {
                // Text in the extra-text slot that begins with a date "dd.mm.yyyy" is taken as the
                // next entry's date. An empty slot is inserted so that it lands at position 0 of
                // the next group.
                if (text.matches("[0-3]\\d\\.\\d\\d\\.\\d{4}.*"))
                    addListWithPlaceHolder(infoList, text);
                else
                    addList(infoList, text);
            }
        }
    }

    public void addList(ArrayList<String> list, String text) {
        list.add(text);
        Log.e("WDG", text);
    }

    /**
     * Adds an empty cell before the text, shifting it one slot further in the group.
     */
    public void addListWithPlaceHolder(ArrayList<String> list, String text) {
        list.add("");
        list.add(text);
        Log.e("WDG", text);
    }

    /**
     * Builds the adapter on a worker thread and posts every change to the UI thread; runOnUiThread
     * from a worker queues its Runnables in order, so setAdapter runs before any row is added and
     * rows keep infoList's order.
     */
    public void initializeList() {

        new Thread(new Runnable() {
            public void run() {

                final CustomAdapter customAdapter = new CustomAdapter(getBaseContext());


                runOnUiThread(new Runnable() {
                    public void run() {
                        appointmentListView.setAdapter(customAdapter);
                    }
                });


                String monthBefore = "";
                String monthName = "";
                String month;
                String item;
                String subitem;
                String subitem2 = "";
                // Steps one group of four at a time; the condition stops before a group that would
                // run past the end of the list.
                for (int i = 0; (i + 3) < infoList.size(); i = i + 4) {
                    System.out.println(i + " " + infoList.size());
                    subitem = getSubitem(i);
                    Log.d("WDG", infoList.get(i));
                    item = getItem(i);
                    // Only the page without oberstufe has a fourth, extra-text cell; for the other
                    // page subitem2 stays "" and addItem uses the one-subitem row.
                    if (!oberstufe)
                        subitem2 = infoList.get(i + 3);
                    month = getMonth(i);
                    // A header is added whenever the month differs from the previous entry's, so a
                    // month that appears again later gets a second header.
                    if (!monthBefore.equals(month)) {
                        monthName = getMonth(month);
                        addSectionHeader(customAdapter, monthName);
                    }
                    monthBefore = month;
                    addItem(customAdapter, item, subitem, subitem2);
                }
                appointmentListView
                        .setOnItemClickListener(initializeClickListener());
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Only after a download: the list slides in, the flag is reset and the
                        // swipe spinner ends.
                        if (synchronization) {
                            listViewAnimStart(appointmentListView);
                            synchronization = false;
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Characters 3 to 5 of a "dd.mm.yyyy" date are the month, e.g. "05.03.2024" gives "03"; the
     * date sits in cell 1 for oberstufe and in cell 0 otherwise.
     */
    public String getMonth(int i) {
        return oberstufe ? infoList.get(i + 1).substring(3, 5) : infoList.get(i)
                .substring(3, 5);
    }

    public String getMonth(String month) {
        final String[] months = {"Januar", "Februar", "März", "April", "Mai",
                "Juni", "Juli", "August", "September", "Oktober", "November",
                "Dezember"};
        try {
            // months in the dates are 1-based
            return months[Integer.parseInt(month) - 1];
        } catch (NumberFormatException e) {
            Log.e(TAG, "no number");
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    public String getItem(int i) {
        // The title is the last cell of the group on the oberstufe page and the third cell
        // otherwise.
        return oberstufe ? infoList.get(i + 3) : infoList.get(i + 2);
    }

    /**
     * Builds the date and time line shown under each title. For oberstufe it joins cells 0 and 1
     * and appends " um " with cell 2's dots turned to colons, e.g. "08.00" becomes "um 08:00"; an
     * empty time cell leaves the "um" part out.
     */
    public String getSubitem(int i) {
        String subitem;
        if (oberstufe) {
            if (infoList.get(i + 2).equals(""))
                subitem = infoList.get(i) + " " + infoList.get(i + 1);
            else {
                String time = infoList.get(i + 2).replace(".", ":");
                subitem = infoList.get(i) + " " + infoList.get(i + 1) + " um "
                        + time;
            }
        } else {
            // With no time, a date range "a - b" becomes "vom a bis b". The characters before and
            // after the dash are dropped as the spaces around it.
            if (infoList.get(i + 1).equals("")) {
                try {
                    if (infoList.get(i).contains("-")) {
                        // E.g. "01.02.2024 - 03.02.2024": the dash is at 11, so the parts are 0 to
                        // 10 and 13 onward, giving "vom 01.02.2024 bis 03.02.2024".
                        subitem = "vom "
                                + infoList
                                .get(i)
                                .substring(
                                        0,
                                        infoList.get(i).indexOf("-")
                                                - 1)
                                + " bis "
                                + infoList
                                .get(i)
                                .substring(
                                        infoList.get(i)
                                                .indexOf("-") + 2);
                    } else
                        subitem = "am " + infoList.get(i);
                } catch (StringIndexOutOfBoundsException e) {
                    // A date text too short for these substrings, such as one starting with the
                    // dash, gives an empty subitem.
                    subitem = "";
                    Log.i("Terminkalender", e.toString());
                }
            } else if (infoList.get(i + 1).contains("-")) {

                // A time range such as "08.00-10.00" is split at the dash into "08:00" and
                // "10:00", giving "am <date> von 08:00 bis 10:00".
                String from = infoList
                        .get(i + 1)
                        .substring(0,
                                infoList.get(i + 1).indexOf("-"))
                        .replace(".", ":");
                String until = infoList
                        .get(i + 1)
                        .substring(
                                infoList.get(i + 1).indexOf("-") + 1)
                        .replace(".", ":");
                subitem = "am " + infoList.get(i) + " von " + from + " bis "
                        + until;
            } else {
                String time = infoList.get(i + 1).replace(".", ":");
                subitem = "am " + infoList.get(i) + " um " + time;
            }

        }
        return subitem;
    }

    public void addSectionHeader(final CustomAdapter customAdapter,
                                 final String month) {
        // getMonth yields null for a month it cannot read; no header is added then and the entries
        // stay under the previous header.
        if (month != null)
            runOnUiThread(new Runnable() {
                public void run() {
                    customAdapter.addSectionHeaderItem(month);
                }
            });
        else
            Log.e("WDG", "Fehler beim Monat setzen: null ist kein Monat");
    }

    public void addItem(final CustomAdapter customAdapter, final String item,
                        final String firstSubitem, final String secondSubitem) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The three-argument adapter call is used only when the extra-text cell is filled,
                // so the row's layout depends on that cell.
                if (secondSubitem.equals(""))
                    customAdapter.addItem(item, firstSubitem);
                else
                    customAdapter.addItem(item, secondSubitem, firstSubitem);
            }
        });
    }

    public AdapterView.OnItemClickListener initializeClickListener() {
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows with a text30 view are the layout with two subitems; their title and date
                // are read from other view ids than the one-subitem rows.
                boolean bothSubitems = identifyLayout(view);
                String item;
                String subitem;
                try {
                    if (bothSubitems) {
                        item = ((TextView) view.findViewById(R.id.text30))
                                .getText().toString();
                        subitem = ((TextView) view.findViewById(R.id.text32))
                                .getText().toString();
                    } else {
                        item = ((TextView) view.findViewById(R.id.text1))
                                .getText().toString();
                        subitem = ((TextView) view.findViewById(R.id.text2))
                                .getText().toString();
                    }
                    calenderEntry(item, subitem);
                } catch (Exception e) {
                    Log.println(Log.ERROR, "WDG APP", "Überschrift wurde angeklickt Exception: " + e);
                }
            }
        };
    }

    /**
     * Parses the subitem back into event times; the date is the text after the first space. E.g.
     * "am 05.03.2024 um 08:00" gives "05.03.2024 um 08:00", day 5, month 3. Rows built by
     * getSubitem for oberstufe start with the date here only when cell 0 holds no space.
     */
    public void calenderEntry(String item, String subitem) {
        String date = subitem.substring(subitem.indexOf(" ") + 1);
        int day = Integer.valueOf(date.substring(0, 2));
        int month = Integer.valueOf(date.substring(3, 5));
        // The year written in the date is not read. The event goes into the current year, or the
        // next one when its month lies before the current month, e.g. in November (MONTH 10) a
        // February entry gives 1 < 10 and so next year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int actualMonth = Calendar.getInstance().get(Calendar.MONTH);
        if (month - 1 < actualMonth)
            year += 1;
        Calendar beginTime = new GregorianCalendar(year, month - 1, day);
        // GregorianCalendar is lenient by default, so day + 1 past the month's end rolls over,
        // e.g. 31.01 ends on 01.02 at midnight.
        Calendar endTime = new GregorianCalendar(year, month - 1, day + 1);
        boolean allDay = true;
        if (date.contains("um")) {
            // The time is taken from the end of the text, e.g. "... um 08:00" gives hour "08" from
            // five to three characters before the end and minute "00" from the last two.
            int hour = Integer.valueOf(date.substring(date.length() - 5,
                    date.length() - 3));
            int minute = Integer.valueOf(date.substring(date.length() - 2));
            beginTime = new GregorianCalendar(year, month - 1, day, hour,
                    minute);
            allDay = false;
        }
        // A range "dd.mm.yyyy bis dd.mm.yyyy" ends after its last day, in the next year when its
        // end month comes before its first month.
        if (date.indexOf("bis") == 11) {
            int endMonth = Integer.valueOf(date.substring(18, 20));
            day = Integer.valueOf(date.substring(15, 17));
            endTime = new GregorianCalendar(endMonth < month ? year + 1 : year, endMonth - 1, day + 1);
        }

        startCalenderIntent(beginTime, endTime, item, allDay);
    }

    /**
     * Opens the calendar app's insert screen with the fields filled in; nothing is written to a
     * calendar until the user saves there.
     */
    public void startCalenderIntent(Calendar beginTime, Calendar endTime,
                                    String item, boolean allDay) {
        Intent calendarIntent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                        beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
                        endTime.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, item)
                .putExtra(CalendarContract.Events.GUESTS_CAN_MODIFY, true)
                .putExtra(CalendarContract.Events.ALL_DAY, allDay);
        startActivity(calendarIntent);
    }

    public void listViewAnimStart(View liste) {
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.move_and_fade);
        // The view is made visible before the animation starts so the slide-in is shown.
        liste.setVisibility(View.VISIBLE);
        liste.startAnimation(anim);
    }

    /**
     * Reads the cache timestamp for the current page on a worker thread and posts the formatted
     * text to the date label.
     */
    public void updateDate() {
        new Thread(new Runnable() {
            public void run() {
                String websiteSpeicherdatum;
                if (oberstufe)
                    websiteSpeicherdatum = dbHandler
                            .websiteSpeicherdatumLaden("https://www.wdg-pocking.de/unter6_termin.php?kl=12");
                else
                    websiteSpeicherdatum = dbHandler
                            .websiteSpeicherdatumLaden("https://www.wdg-pocking.de/eltern_info/termin.php");
                dbHandler.close();
                // The stored value is the System.currentTimeMillis string written by execute, so
                // it is read as epoch milliseconds.
                long timeStamp = Long.valueOf(websiteSpeicherdatum);
                final String dat = new SimpleDateFormat("dd. MMM yyyy HH:mm",
                        Locale.GERMANY).format(new Date(timeStamp));
                runOnUiThread(new Runnable() {
                    public void run() {
                        date.setText("Zuletzt aktualisiert am " + dat);
                    }
                });
            }
        }).start();
    }

    /**
     * Handles the download result on the UI thread: "" means no connection, "200" the sentinel
     * doInBackground returns for a failed download while online, anything else the page itself.
     */
    public void execute(String s) {
        try {

            if (s.equals("")) {
                alertDialog.setMessage("Keine Verbindung");
                alertDialog.show();
                if (syncWithAnimation)
                    syncAnimationStop(syncButton);
                // The failure branches end the swipe spinner here, since no list build will follow
                // to end it.
                swipeRefreshLayout.setRefreshing(false);
            } else if (s.equals("200")) {
                // Clearing the stored password makes the next update or onCreate ask for it again,
                // starting with the screen opened below.
                dbHandler.einstellungenSpeichern("", "passi");
                dbHandler.close();
                Toast.makeText(this, "Das gespeicherte Passwort war falsch", Toast.LENGTH_LONG).show();
                if (syncWithAnimation)
                    syncAnimationStop(syncButton);
                swipeRefreshLayout.setRefreshing(false);
                startPasswordActivity();
            } else {
                // The page is cached under the current mode's address with the current time, which
                // updateDate later shows and a cache load reuses.
                if (oberstufe)
                    dbHandler.websiteSpeichern(s, System.currentTimeMillis() + "",
                            "https://www.wdg-pocking.de/unter6_termin.php?kl=12");
                else
                    dbHandler.websiteSpeichern(s, System.currentTimeMillis() + "",
                            "https://www.wdg-pocking.de/eltern_info/termin.php");
                dbHandler.close();
                Toast.makeText(this, "Der Terminkalender wurde aktualisiert", Toast.LENGTH_SHORT).show();
                // The spinner is not ended here; initializeList ends it once the new rows are in,
                // because update set synchronization.
                fillTable(s);
                if (syncWithAnimation)
                    syncAnimationStop(syncButton);
            }

        } catch (Exception e) {
            Log.println(Log.ERROR, "WDG APP", "Fehler beim Aktualisieren des Terminkalenders Exception: " + e);
        }
    }

    /**
     * Downloads one page on a background thread; params[0] is the address and params[1] the
     * password, empty for a request without credentials.
     */
    private class NetworkDownload extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            final String password = params[1];
            boolean connected = internetConnectionAvailable();
            if (connected) {
                try {
                    URL url = new URL(params[0]);
                    URLConnection connection = url.openConnection();
                    if (!password.equals("")) {
                        // Authenticator.setDefault replaces the handler for the whole process, so
                        // it also answers later requests from other code; it supplies the userName
                        // field read in onCreate.
                        Authenticator.setDefault(new Authenticator() {
                            protected PasswordAuthentication getPasswordAuthentication() {
                                return new PasswordAuthentication(
                                        userName,
                                        password.toCharArray());
                            }
                        });
                    }
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(),
                                    StandardCharsets.UTF_8));
                    StringBuilder text = new StringBuilder();
                    String line;
                    boolean insideBlock = false;
                    while ((line = reader.readLine()) != null) {
                        if (line.contains("<b>Terminplan</b></div>")
                                || line.contains("Termine"))
                            insideBlock = true;
                        if (insideBlock)
                            text.append(line);
                        // the copyright line ends the current block
                        if (line.contains("©"))
                            insideBlock = false;
                    }
                    reader.close();
                    return text.toString();
                } catch (Exception e) {
                    Log.println(Log.ERROR, "WDG APP", "Fehler beim Aufbau der Verbindung Exception: " + e);
                }
            }
            // a failed download while online means the login was rejected
            if (connected)
                return "200";
            else
                return "";
        }

        /**
         * Runs on the UI thread. Apostrophes are removed first, so the td opening tag below
         * matches one whose style value was quoted with them and is cut from the page before
         * parsing.
         */
        public void onPostExecute(String page) {
            String s = page
                    .replaceAll("'", "")
                    .replaceAll(
                            "<td style=font-family: Verdana; font-size: 0.81em; border: 1px solid #777; margin: 0; padding: 0.2em>",
                            "");
            Terminkalender.this.execute(s);
        }
    }

    /**
     * Tells the two row layouts apart by the presence of a text30 view.
     */
    public boolean identifyLayout(View view) {
        return view.findViewById(R.id.text30) != null;
    }

}
