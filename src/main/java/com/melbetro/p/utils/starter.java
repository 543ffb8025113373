/*
 * Routes the app's menu entries to activities, choosing between a plan screen and a selection or
 * data entry screen from stored settings. The plan launchers share startLehrerAbfrage, which
 * closes the DataHandler it receives, while the other launchers create and close their own handler
 * before starting the activity.
 */
package com.melbetro.p.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melbetro.p.DataHandler;
import com.melbetro.p.Elternportal;
import com.melbetro.p.EpDateneingabe;
import com.melbetro.p.Hosts.SchulaufgabenplanHost;
import com.melbetro.p.Hosts.VertretungenHost;
import com.melbetro.p.SchulaufgabenplanKlassenwahl;
import com.melbetro.p.Stundenplan;
import com.melbetro.p.StundenplanKlassenwahl;
import com.melbetro.p.VertretungsplanKlassenwahl;

/**
 * Abstract with only static methods, so it is never instantiated.
 */
public abstract class starter {

    /**
     * Opens plan when the saved class is used and the year is not "Lehrer". Otherwise it opens
     * klassenwahl, and for teachers it first shows errorLehrerMessage.
     */
    public static void startLehrerAbfrage(Context c, DataHandler d, final String errorLehrerMessage, Class plan, Class klassenwahl){
        Intent i;
        // Any stored value other than the text "true", such as "false", leads to class selection.
        if(d.einstellungenLaden(keys.DB_STANDARDKLASSE_BENUTZEN).equals("true")){
            if(d.einstellungenLaden(keys.DB_JAHRGANG).equals("Lehrer")){
                Toast.makeText(c, errorLehrerMessage, Toast.LENGTH_LONG).show();
                i = new Intent(c, klassenwahl);
            }else
                i = new Intent(c, plan);
        }else
            i = new Intent(c, klassenwahl);
        // The handler is closed before the activity starts, so the caller must not use its
        // DataHandler after this call.
        d.close();
        c.startActivity(i);
    }

    public static void startStundenplan(Context c,DataHandler d){
        startLehrerAbfrage(c,d,"Der Stundenplan für Lehrer befindet sich noch in Entwicklung, bitte wähle eine andere Klasse.",Stundenplan.class, StundenplanKlassenwahl.class);
    }

    public static void startSchulaufgaben(Context c, DataHandler d){
        startLehrerAbfrage(c,d,"Der Schulaufgabenplan für Lehrer befindet sich noch in Entwicklung, bitte wähle eine andere Klasse.", SchulaufgabenplanHost.class, SchulaufgabenplanKlassenwahl.class);
    }

    public static void startVertretungsplan(Context context){
        DataHandler d = new DataHandler(context);
        String s = d.einstellungenLaden(keys.DB_STANDARDKLASSE_BENUTZEN);
        d.close();
        // Unlike the other plan launchers, teachers are not redirected here; only the stored flag
        // decides.
        context.startActivity(s.equals("true")?new Intent(context, VertretungenHost.class):new Intent(context, VertretungsplanKlassenwahl.class));
    }

    public static void startEP(Context c){
        DataHandler d = new DataHandler(c);
        d.openRead();
        final String string = d.einstellungenLaden(keys.DB_NIE_ZEIGEN);
        final String email = d.getMailEP();
        d.close();
        // Data entry opens only when the flag is null or "false" and the e-mail is null or empty.
        // For example, flag "false" with mail "" opens EpDateneingabe, while any saved address
        // opens Elternportal.
        c.startActivity(!((string != null && !string.equals("false")) || (email != null && !email.equals(""))) ? new Intent(c, EpDateneingabe.class) : new Intent(c, Elternportal.class));
    }

    public static void startStandard(Context c, Class theClass){
        c.startActivity(new Intent(c, theClass));
    }
}
