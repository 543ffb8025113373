/*
 * Base activity that wraps each subclass screen in a navigation drawer. onCreate installs the
 * sidebar layout, and the overridden setContentView variants add the subclass layout inside
 * sidebarFrame instead of replacing the whole window. Subclasses must call super.onCreate before
 * their own setContentView, because sidebarFrame is null until then and the overrides drop the
 * content without error. Drawer item clicks go through onMenuItemClick to the starter helpers. The
 * ActionBarDrawerToggle is kept in step through onPostCreate, onConfigurationChanged and
 * onOptionsItemSelected.
 */
package com.melbetro.p;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;

import com.melbetro.p.Hosts.BusplanHost;
import com.melbetro.p.utils.starter;

public class SidebarActivity extends AppCompatActivity implements MenuItem.OnMenuItemClickListener {

    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private FrameLayout sidebarFrame;
    private DataHandler dbHandler;
    private Chronometer chrono;
    private Menu drawerMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly, bypassing this class's overrides, which would
        // find sidebarFrame still null here and add nothing.
        super.setContentView(R.layout.sidebar);
        dbHandler = new DataHandler(this);
        sidebarFrame = (FrameLayout)findViewById(R.id.sidebarFrame);
        navigationView = (NavigationView)findViewById(R.id.navigation_view);
        drawerLayout = (DrawerLayout)findViewById(R.id.sidebarLayout);
        // The toggle is registered as drawer listener below, so the action-bar indicator follows
        // the drawer's open and close state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0);

        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerMenu = navigationView.getMenu();

        // Every drawer item gets this activity as its click listener, so onMenuItemClick handles
        // navigation for every subclass.
        for(int i = 0; i < drawerMenu.size(); i++)
            drawerMenu.getItem(i).setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Each item id maps to one starter call; ids not listed here do nothing.
        switch(item.getItemId()){
            case R.id.nav_Busplan:
                starter.startStandard(this, BusplanHost.class); break;
            case R.id.nav_Elternportal:
                starter.startEP(this); break;
            case R.id.nav_Grundwissen:
                starter.startStandard(this, GrundwissenKlasseUndFach.class); break;
            case R.id.nav_Infos:
                starter.startStandard(this, Infos.class); break;
            case R.id.nav_Notenrechner:
                starter.startStandard(this, Notenrechner.class); break;
            case R.id.nav_Schulaufgaben:
                // The exam-plan and timetable entries receive this activity's dbHandler; the other
                // entries get only the context.
                starter.startSchulaufgaben(this, dbHandler); break;
            case R.id.nav_einstellungen:
                starter.startStandard(this, Einstellungen.class); break;
            case R.id.nav_neuigkeiten:
                starter.startStandard(this, Neuigkeiten.class); break;
            case R.id.nav_sprechstunden:
                starter.startStandard(this, Sprechstunden.class); break;
            case R.id.nav_stundenplan:
                starter.startStundenplan(this, dbHandler);
                break;
            case R.id.nav_terminkalender:
                starter.startStandard(this, Terminkalender.class); break;
            case R.id.nav_vertretungsplan:
                starter.startVertretungsplan(this); break;

        }

        // Returning false reports the click as not consumed, so the menu's normal item handling
        // still runs after the screen has been started.
        return false;
    }

    /**
     * Public with a View parameter so it can serve as an onClick handler in a layout. It starts
     * the home screen without finishing this one.
     */
    public void Startseite(View v){
        startActivity(new Intent(this, Startseite.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button first, opening or closing the drawer; any other item
        // goes to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator with the drawer state after any restored state has been applied,
        // which onCreate is too early to do.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Neu erstellte UI wird in sidebarFrame FrameLayout eingefügt
     */
    @Override
    public void setContentView(int layoutResID) {
        // Layouts are ignored until onCreate has found sidebarFrame. Inflating with sidebarFrame
        // as parent but false for attaching gives correct layout parameters, and the view is then
        // added explicitly with match-parent size.
        if (sidebarFrame != null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View v = inflater.inflate(layoutResID, sidebarFrame, false);
            sidebarFrame.addView(v, lp);
        }
    }

    /**
     * View wird in sidebarFrame FrameLayout eingefügt
     * @param view
     */
    @Override
    public void setContentView(View view) {
        if (sidebarFrame != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            sidebarFrame.addView(view, lp);
        }
    }

    /**
     * View wird mit params in sidebarFrame FrameLayout eingefügt
     * @param view
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Here the caller's params are used unchanged instead of match-parent.
        if (sidebarFrame != null)
            sidebarFrame.addView(view, params);
    }

    /**
     * Diese Methode macht aus einer Zahl in Millisekunden eine Zeitangabe
     * @param millis Eine Zahl in Millisekunden
     * @return Zeitangabe im Format: Xd Xh Xmin Xs
     */
    public String milliSekInDatum(long millis){
        // Whole seconds only: the sub-second rest is dropped, e.g. 1999 ms gives "0d 0h 0min 1s".
        long s = millis / 1000; // Zahl in Sekunden
        String ausgabe = "";

        // Example: 90061000 ms is 90061 s, giving 1 day with 3661 s left. That is 1 hour with 61 s
        // left, then 1 minute and 1 second, so the result is "1d 1h 1min 1s".
        long days = s / (60 * 60 * 24); // Zahl in Tagen
        ausgabe = ausgabe + days; // tage

        s = s % (60 * 60 * 24); // Zahl in Sekunden (ohne ganze Tage)
        long hours = s / 3600; // Zahl in Stunden ohne ganze Tage
        ausgabe = ausgabe + "d " + hours; // stunde

        s = s % 3600; // Sekunden ohne Stunden und Tage
        long minutes = s/60; // Zahl in Minuten
        ausgabe = ausgabe + "h " + minutes; // minuten
        s = s % 60; // Zahl in Sekunden ohne Minuten, Stunden, Tage
        // Negative input gives negative parts because Java division truncates toward zero, e.g.
        // -1000 ms gives "0d 0h 0min -1s".
        ausgabe = ausgabe + "min " + s + "s"; // sekunden

        return ausgabe;
    }
}
