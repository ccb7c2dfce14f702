/*
 * Hosts the main screen: a toolbar with a navigation drawer, a three-page ViewPager bound to tabs,
 * and a floating button that opens ActivityNewTask. onCreate wires the views in a fixed order: it
 * builds the pager, links the tabs to it, and registers a tab listener. That listener recolors the
 * action bar, tabs, status bar, button and drawer header for the chosen page, and then the middle
 * page is selected. A tutorial dialog with a sample task list opens on every creation. The options
 * menu offers a dialog that sends a typed promo-code to the Google Play redeem page, and drawer
 * items start other activities or show short toasts.
 */
package com.lorravia.taskplus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the drawer callback, this implements FragmentOverview.ActionBarColorChanger, whose one
 * shown method sets a fixed action-bar color.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,FragmentOverview.ActionBarColorChanger {

    /**
     * Tab colors are resolved from resources in onCreate before the tab listener first fires, and
     * they stay null until then.
     */
    Integer colorFragmentDay;
    Integer colorFragmentOverview;
    Integer colorFragmentWeek;
    BillingManager mBilling;
    SharedPreferences mSettings;
    Boolean showedTutorial;
    private TabLayout tabLayout;
    Toolbar toolbar;
    private ViewPager viewPager;

    @Override
    public void changeActionBarColorOverview() {
        // Uses a fixed color literal rather than colorFragmentOverview, so the result can differ
        // from the color the overview tab applies.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xff00ffed));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        // Making the toolbar the support action bar is what lets getSupportActionBar() in the tab
        // listener and in changeActionBarColorOverview return it.
        setSupportActionBar(toolbar);

        //Use shared variables
        mSettings = getSharedPreferences("MY_SETTINGS", MODE_PRIVATE);
        //Set billing
        mBilling= new BillingManager(this,mSettings,false);


        // Declared final so the anonymous tab listener can change its tint and visibility.
        final FloatingActionButton fab =  findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ActivityNewTask.class);
                startActivity(intent);
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu icon to the drawer, and syncState after registering
        // it makes the icon match the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        //Set navigation menu
        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Index 0 is the first header of the navigation view, and its background is recolored per
        // tab below.
        View headerView = navigationView.getHeaderView(0);


        //Initialize TabLayout and ViewPager
        viewPager = findViewById(R.id.viewpager);

        // The adapter must be set before setupWithViewPager, which builds one tab per page from
        // the adapter's page titles.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);

        tabLayout.setupWithViewPager(viewPager);

        final Window window = getWindow();
        //Let the app draw the status bar background
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor in the tab listener
        // to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Each tab index maps to one color: 0 week, 1 day (the primary color), 2 overview.
        colorFragmentWeek = ContextCompat.getColor(getApplicationContext(), R.color.colorFragmentWeek);
        colorFragmentDay = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
        colorFragmentOverview = ContextCompat.getColor(getApplicationContext(), R.color.colorFragmentOverview);

        // Can be null if the header layout has no view with this id, hence the null checks in each
        // branch of the listener.
        final LinearLayout navigationHeaderBackground = headerView.findViewById(R.id.nav_header_background);

        //set action bar color
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the order of the addFragment calls in setupViewPager, and any
                // other position changes nothing.
                int tabPosition = tab.getPosition();

                if (tabPosition == 0) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorFragmentWeek));
                    tabLayout.setBackgroundColor(colorFragmentWeek);
                    window.setStatusBarColor(colorFragmentWeek);
                    // Each branch sets the same five surfaces, so none of them keeps the previous
                    // tab's color.
                    fab.setBackgroundTintList(ColorStateList.valueOf(colorFragmentWeek));

                    if (navigationHeaderBackground != null) {
                        navigationHeaderBackground.setBackgroundColor(colorFragmentWeek);
                    }
                    //Show FAB as week tabs contain events
                    fab.setVisibility(View.VISIBLE);
                }
                if (tabPosition == 1) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorFragmentDay));
                    tabLayout.setBackgroundColor(colorFragmentDay);
                    window.setStatusBarColor(colorFragmentDay);
                    fab.setBackgroundTintList(ColorStateList.valueOf(colorFragmentDay));
                    if (navigationHeaderBackground != null) {
                        navigationHeaderBackground.setBackgroundColor(colorFragmentDay);
                    }
                    //Show FAB as daily tabs contain events
                    fab.setVisibility(View.VISIBLE);
                }
                if (tabPosition == 2) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colorFragmentOverview));
                    tabLayout.setBackgroundColor(colorFragmentOverview);
                    window.setStatusBarColor(colorFragmentOverview);
                    fab.setBackgroundTintList(ColorStateList.valueOf(colorFragmentOverview));
                    if (navigationHeaderBackground != null) {
                        navigationHeaderBackground.setBackgroundColor(colorFragmentOverview);
                    }
                    //Hide FAB on the overview tab

                        fab.setVisibility(View.GONE);

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //Open day fragment

        tabLayout.getTabAt(1).select();

        // The tab selection just above fires onTabSelected for position 1, which applies the day
        // colors even though the pager starts on page 0. The tutorial then opens on every
        // onCreate, including recreation after rotation. Its Ok listener does nothing, because
        // AlertDialog buttons dismiss the dialog by themselves.
        showTutorial(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });



    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the save and delete entries of R.menu.main. Both ids must exist in that menu, or
        // findItem returns null and the call throws.
        super.onPrepareOptionsMenu(menu);
        //Remove buttons
        menu.findItem(R.id.action_save).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);

        return true;
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and it reaches super only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the redeem entry is handled here, and every other item goes to the super
        // implementation.
        if (item.getItemId() == R.id.action_redeem_code) {
            enterPromoCodeDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Entries that return true early leave the drawer open, while nav_upgrade and unmatched
        // ids fall through to the code that closes it.
        if (id == R.id.nav_daily_tasks) {
            startActivity(new Intent(this, ActivityMonth.class));
            return true;
        } else if (id == R.id.nav_weekly_tasks) {
            startActivity(new Intent(this, ActivityWeeklyTasks.class));
            Toast.makeText(this, "This feature is in development. Stay tuned!", Toast.LENGTH_SHORT).show();

            return true;
        } else if (id == R.id.nav_settings) {
            Toast.makeText(this, "This feature is in development. Stay tuned!", Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.nav_upgrade) {
            // There is no return here, so this case reaches the drawer-closing code below.
            Toast.makeText(this, "You cannot upgrade beta-version", Toast.LENGTH_SHORT).show();

        } else if (id == R.id.nav_about) {
            startActivity(new Intent(this, ActivityAbout.class));
            return true;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //Set viewPager adapter

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * addFragment keeps the two lists the same length, so one position indexes a fragment and
         * its tab title together.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are created once in setupViewPager and held in the list, so each position
            // always returns the same instance.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void setupViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order sets the page index that the tab listener switches on: WEEK is 0, DAY is 1,
        // OVERVIEW is 2.
        adapter.addFragment(new FragmentWeek(), "WEEK");
        adapter.addFragment(new FragmentDay(), "DAY");
        adapter.addFragment(new FragmentOverview(), "OVERVIEW");
        viewPager.setAdapter(adapter);
    }

    /**
     * Builds a dialog around a ListView filled by AdapterDay with two sample tasks, above a short
     * text on tapping and long-pressing the task circle.
     */
    private void showTutorial(DialogInterface.OnClickListener listener) {
        //The example of adapter-use

        final String[] taskNames = {"Running", "Yoga"};
        final String[] taskTimes = {"10:00-11:00", "12:00-13:00"};

        // The four sample arrays are parallel, so index 0 describes the first sample task and
        // index 1 the second. AdapterDay receives them along with a todaysDate of -1.
        final Integer[] taskStatuses = {1, 0};
        final Integer[] taskRepetitions = {1, 2};
        final Integer todaysDate = -1;

        //Create adapters
        ListView listViewDay = new ListView(this);

        // A null divider with zero height removes the separator lines between rows.
        listViewDay.setDivider(null);
        listViewDay.setDividerHeight(0);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.item_day_developer, null, false);

        listViewDay.setAdapter(new AdapterDay(this, taskNames, taskTimes, taskRepetitions, taskStatuses, todaysDate));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(listViewDay);

        // Ok runs the caller's listener, and Overview starts ActivityIntroduction and then
        // dismisses the dialog.
        alertDialogBuilder.setNegativeButton("Ok", listener);
        alertDialogBuilder.setPositiveButton("Overview", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    Intent intent = new Intent(MainActivity.this, ActivityIntroduction.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });
        alertDialogBuilder.setTitle("Tutorial");
        alertDialogBuilder.setMessage("\n\tManage your daily tasks by tapping on the circle and " +
                "confirming once they are complete. To reset the task long-press the circle.\n");

        alertDialogBuilder.setIcon(R.drawable.ic_about);
        alertDialogBuilder.create().show();


    }

    /**
     * Builds a dialog with one text field centered in a horizontal LinearLayout. Redeem opens the
     * typed code on the Google Play redeem page through an ACTION_VIEW intent, and Discard runs
     * the caller's listener.
     */
    private void enterPromoCodeDialog(DialogInterface.OnClickListener listener) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Redeem promo-code");
        alertDialogBuilder.setIcon(R.drawable.ic_about);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        final EditText input = new EditText(this);
        input.setHint("Enter promo-code here!");

        //Limit the promo-code input to 25 characters
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Changing s inside afterTextChanged calls this method again, so a 30-character
                // paste is cut back one character per call until 25 remain. The removed character
                // is always the last one, wherever the new text was typed.
                int sLength = s.length();

                if (sLength > 25) {
                    s.delete(sLength - 1, sLength);
                }
            }
        });

        layout.addView(input);

        alertDialogBuilder.setView(layout);

        alertDialogBuilder.setNegativeButton("Discard", listener);
        alertDialogBuilder.setPositiveButton("Redeem", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Any exception from building or starting the view intent, such as no app able to
                // handle it, is caught here. The field text is then replaced, and the dialog still
                // closes below.
                try {
                    String promoCode = input.getText().toString();

                    Intent website = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/redeem?code=" + promoCode));
                    startActivity(website);

                } catch (Exception e) {

                    input.setText("Enter promo-code here!");

                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });


        alertDialogBuilder.create().show();


    }
}
