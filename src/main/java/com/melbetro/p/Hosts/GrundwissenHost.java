/*
 * Hosts a lexicon page and a quiz page for a subject and grade taken from the starting intent,
 * with a search view and an add button that follow the page shown. The search text filters the
 * lexicon through childLexikon, which the adapter records whenever page 0 is made or restored.
 * Switching or dragging pages clears and collapses the search. The add button slides out when
 * leaving page 0 and slides back in when the pager settles there. onResume reloads the list; when
 * the database has no entries for the selection, it opens the editor for a result, so that a
 * cancel also closes this screen.
 */
package com.melbetro.p.Hosts;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.SearchView;
import android.widget.Toast;

import com.melbetro.p.DataHandler;
import com.melbetro.p.Fragments.FragmentGrundwissenLexikon;
import com.melbetro.p.Fragments.FragmentGrundwissenQuiz;
import com.melbetro.p.GrundwissenAendernOderHinzu;
import com.melbetro.p.R;
import com.melbetro.p.SidebarActivity;

public class GrundwissenHost extends SidebarActivity {

    private ViewPager viewPager;
    private SearchView suche;
    /**
     * Read from the intent extras "Fach" and "Klasse". "Alle" in either one means an unfiltered
     * view.
     */
    private String klasse, fach;
    private DataHandler dbHandler;
    /**
     * Null until the pager has built or restored page 0; onResume guards its call with a catch.
     */
    private FragmentGrundwissenLexikon childLexikon;
    private FloatingActionButton hinzufuegen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.CustomActionBarThemeOhneSchatten);
        setContentView(R.layout.activity_grundwissen_host);

        dbHandler = new DataHandler(GrundwissenHost.this);

        Intent vorherigeSeite = getIntent();
        fach = vorherigeSeite.getStringExtra("Fach");
        klasse = vorherigeSeite.getStringExtra("Klasse");
        // Both extras must be present, since equals is called on them directly. For Fach "Mathe"
        // and Klasse "5" the title becomes "Mathe 5.Klasse".
        if(klasse.equals("Alle")) {
            if(fach.equals("Alle"))
                setTitle("Alle Fächer alle Klassen");
            else
                setTitle(fach+" alle Klassen");
        } else {
            if (fach.equals("Alle"))
                setTitle("Alle Fächer "+klasse+".Klasse");
            else
                setTitle(fach+" "+klasse+".Klasse");
        }

        if(getSupportActionBar() != null)
            getSupportActionBar().setElevation(0);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(),
                "Grundwissen", "Quiz"));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        if(tabLayout != null)
            tabLayout.setupWithViewPager(viewPager);

        hinzufuegen = (FloatingActionButton) findViewById(R.id.fab);
        // Entries are added only for one concrete subject and grade, so the button is hidden for
        // any "Alle" selection. GONE matches neither the VISIBLE nor the INVISIBLE check in the
        // listener below, so the button stays hidden.
        if (klasse.equals("Alle") || fach.equals("Alle"))
            hinzufuegen.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch(position) {
                    case 0:
                        // Only INVISIBLE, the state left by the hide animation, triggers the
                        // slide-in, so a button already shown is not animated again.
                        if (hinzufuegen.getVisibility() == View.INVISIBLE) {
                            floatingActionButtonErscheinenLassen();
                            // Returning to the lexicon also expands the search field.
                            suche.setIconified(false);
                        }
                        break;
                    case 1:
                        if (hinzufuegen.getVisibility() == View.VISIBLE) {
                            floatingActionButtonVerschwindenLasse();
                            try {
                                suche.setQuery("", true);
                                if (!suche.isIconified()) suche.setIconified(true);
                            } catch (Exception e) {
                                Log.println(Log.ERROR,"WDG APP","Fehler beim Schließen der Suche Exception: "+e);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // Every scroll state change, including the final idle, clears and collapses the
                // search.
                try {
                    suche.setQuery("", true);
                    if (!suche.isIconified()) {
                        suche.setIconified(true);
                    }
                } catch (Exception e) {
                    Log.println(Log.ERROR,"WDG APP","Fehler beim Schließen der Suche Exception: "+e);
                }
                // Starting a drag on page 0 hides the button. Settling or idling on page 0 shows
                // it again, which covers a drag that snaps back to the lexicon.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && viewPager.getCurrentItem() == 0) {
                    if (hinzufuegen.getVisibility() == View.VISIBLE)
                        floatingActionButtonVerschwindenLasse();
                }
                if (state == ViewPager.SCROLL_STATE_SETTLING && viewPager.getCurrentItem() == 0) {
                    if (hinzufuegen.getVisibility() == View.INVISIBLE)
                        floatingActionButtonErscheinenLassen();
                }
                if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() == 0) {
                    if (hinzufuegen.getVisibility() == View.INVISIBLE)
                        floatingActionButtonErscheinenLassen();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads the lexicon list on every resume, for example after returning from the
            // editor. The call fails while childLexikon is still null, and the catch logs that.
            childLexikon.initialisiereListe(true);
        } catch (Exception e) {
            Log.println(Log.ERROR,"WDG APP","Fehler beim Aktualisieren der Liste Exception: "+e);
        }
        // With no entries, the editor opens with request code 1. onActivityResult finishes this
        // activity if the editor returns RESULT_CANCELED.
        if(dbHandler.getAnzahlGW(fach,klasse) == 0) {
            Intent hinzufuegen = new Intent(GrundwissenHost.this, GrundwissenAendernOderHinzu.class);
            hinzufuegen.putExtra("Fach",fach);
            hinzufuegen.putExtra("Klasse",klasse);
            startActivityForResult(hinzufuegen,1);
            Toast.makeText(GrundwissenHost.this,"Keine Einträge vorhanden",Toast.LENGTH_SHORT).show();
        }
        if(suche != null && !suche.isIconified()) {
            suche.setIconified(true);
        }
        // Closed once the entry count has been read.
        dbHandler.close();
    }

    public void floatingActionButtonErscheinenLassen() {
        showViewAnimation(hinzufuegen);
    }

    public void floatingActionButtonVerschwindenLasse() {
        hideViewAnimation(hinzufuegen);
    }

    public void showViewAnimation(final View view) {
        // Slides the view up from 300 pixels below its place. It is made visible first so the
        // movement can be seen, and fill-after holds the end position.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 300, 0);
        anim.setDuration(500);
        anim.setFillAfter(true);
        anim.setInterpolator(new OvershootInterpolator());
        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);
    }
    public void hideViewAnimation(final View view) {
        // Moves the view 300 pixels down. It becomes INVISIBLE only when the animation ends, which
        // is the state the page listener checks before showing it again.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 300);
        anim.setDuration(400);
        anim.setFillAfter(true);
        anim.setInterpolator(new FastOutSlowInInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }


    /**
     * Unlike the empty-list path in onResume, this starts the editor without asking for a result,
     * so cancelling the editor leaves this screen open.
     */
    public void hinzufuegen(View view) {
        Intent hinzufuegen = new Intent(GrundwissenHost.this, GrundwissenAendernOderHinzu.class);
        hinzufuegen.putExtra("Fach",fach);
        hinzufuegen.putExtra("Klasse",klasse);
        startActivity(hinzufuegen);
    }

    @Override
    public void onBackPressed() {
        try {
            // A back press first clears and collapses an open search, and finishes only when the
            // search is already collapsed. If suche is still null, the catch falls back to the
            // default back handling.
            suche.setQuery("", true);
            if (!suche.isIconified()) {
                suche.setIconified(true);
            } else {
                finish(); //wird nur ausgeführt, wenn sonst super.onBackPressed() gemacht wird
            }
        } catch (Exception e) {
            Log.println(Log.ERROR,"WDG APP","Fehler in onBackPressed Exception: "+e);
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        // Only request code 1, from the empty-list path, is acted on.
        if (requestCode == 1) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mit_suche, menu);
        suche = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.suche));
        // Tapping the search icon jumps to the lexicon, since the search filters only that page.
        suche.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        setupSearchView();
        return true;
    }

    private void setupSearchView() {
        suche.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both callbacks filter the lexicon and show page 0; returning false leaves the
                // SearchView's default handling in place.
                childLexikon.update(query);
                viewPager.setCurrentItem(0);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters by the query read back from the view rather than by newText.
                childLexikon.update(suche.getQuery().toString());
                viewPager.setCurrentItem(0);
                return false;
            }
        });

        suche.setQueryHint("Suche eingeben");
    }


    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Two fixed pages: 0 is the lexicon and 1 is the quiz, both built from klasse and fach.
         * The constructor's titles replace the array defaults.
         */
        final int PAGE_COUNT = 2;
        private String tabTitles[] = new String[] { "Lexikon", "Quiz"};

        private SampleFragmentPagerAdapter(FragmentManager fm, String a, String b) {
            super(fm);
            tabTitles [0] = a;
            tabTitles [1] = b;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    childLexikon = FragmentGrundwissenLexikon.newInstance(klasse,fach);
                    return childLexikon;
                case 1:
                    return FragmentGrundwissenQuiz.newInstance(klasse,fach);
                // Unreachable while getCount stays 2.
                default:
                    return null;
            }
        }

        /**
         * A recreated host gets its restored pages from here without getItem, so the lexicon is
         * kept here too.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object seite = super.instantiateItem(container, position);
            if (position == 0)
                childLexikon = (FragmentGrundwissenLexikon) seite;
            return seite;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }

}
