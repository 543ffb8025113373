/*
 * Asks for a password and a user name and saves both through DataHandler. A checkbox fades in and
 * out a separate view that shows the typed password in clear text. After saving, the activity may
 * open the screen named by the "updateViewPager" extra, and it then closes itself.
 */
package com.melbetro.p;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melbetro.p.Hosts.SchulaufgabenplanHost;
import com.melbetro.p.Hosts.VertretungenHost;

public class PasswortActivity extends AppCompatActivity {
    private EditText passiEditText;
    private EditText benutzerNameEditText;
    private String weiter;
    private DataHandler dbHandler;
    private TextView passwortAnzeigen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);

        passiEditText = findViewById(R.id.passwordField);
        benutzerNameEditText = findViewById(R.id.benutzerName);

        // Ziel, das nach dem Speichern geöffnet werden soll
        Intent intent = getIntent();
        // Null when the extra is absent; saving then only closes this screen.
        weiter = intent.getStringExtra("updateViewPager");

        dbHandler = new DataHandler(this);

        passwortAnzeigen = findViewById(R.id.passwortZeigen);
        passiEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole field is copied on every change, so the clear-text view is already
                // current while hidden and needs no update when the checkbox shows it.
                passwortAnzeigen.setText(passiEditText.getText().toString());
            }
        });
    }

    public void passwortAnzeigen(View v) {
        // Wired to a CheckBox, whose isChecked already holds the state after this click.
        CheckBox cb = (CheckBox) v;
        if (cb.isChecked()) {
            fadeIn(passwortAnzeigen);
        } else {
            fadeOut(passwortAnzeigen);
        }
    }

    public void fadeIn(final View view) {

        Animation animFade = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        view.setVisibility(View.VISIBLE);
        view.startAnimation(animFade);
    }

    public void fadeOut(final View view) {

        Animation animFade = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        // The view stays visible while it fades and becomes INVISIBLE only when the animation
        // ends, so the fade can be seen before the text disappears.
        animFade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });

        view.startAnimation(animFade);
    }

    public void buttonClick(View v) {
        String passI = passiEditText.getText().toString();
        String benutzerName = benutzerNameEditText.getText().toString();
        // The password is checked first, so with both fields empty only the password field shows
        // an error.
        if (!passI.equals("")) {
            if (!benutzerName.equals("")) {
                // The same password goes under both keys. The handler is closed right after, since
                // the activity finishes below.
                dbHandler.einstellungenSpeichern(passiEditText.getText().toString(), "passi");
                dbHandler.einstellungenSpeichern(passiEditText.getText().toString(), "passiLehrer");
                dbHandler.einstellungenSpeichern(benutzerName, "benutzername");
                dbHandler.close();

                // The null check is required because a switch on a null String throws
                // NullPointerException. Any value not listed opens nothing, and the activity still
                // finishes.
                if (weiter != null) {
                    switch (weiter) {
                        case "Vertretungsplan":
                            startActivity(new Intent(this, VertretungenHost.class));
                            break;
                        case "Schulaufgabenplan":
                            startActivity(new Intent(this, SchulaufgabenplanHost.class));
                            break;
                        case "Sprechstunden":
                            startActivity(new Intent(this, Sprechstunden.class));
                            break;
                        case "Terminkalender":
                            startActivity(new Intent(this, Terminkalender.class));
                            break;
                    }
                }
                finish();
            } else {
                benutzerNameEditText.setError("Bitte gib einen Benutzernamen ein");
            }
        } else {
            passiEditText.setError("Bitte gib ein Passwort ein");
        }
    }
}
