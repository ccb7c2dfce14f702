/*
 * Each test builds a fresh MainActivity in Robolectric, runs the main looper until idle, then
 * works the screen through views, menus and dialogs as a user would. Clicks that post work, such
 * as tab changes and dialog buttons, are followed by idle() before asserting. Started screens are
 * read from the next started intent and, where their own behaviour is checked, built from that
 * intent. Toast text and dialog titles come from Robolectric's shadows.
 */
package com.lorravia.taskplus;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lorravia.taskplus.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 3, 13, 14 and 15: the main screen, its tutorial, drawer and menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Resolves a colour resource to its ARGB value, the form that ColorDrawable.getColor and
     * getStatusBarColor return.
     */
    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    @Test
    public void startsOnTheDayTabWithTheTutorialAndRecoloursByTab() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        View fab = activity.findViewById(R.id.fab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("WEEK", tabs.getTabAt(0).getText());
        assertEquals("DAY", tabs.getTabAt(1).getText());
        assertEquals("OVERVIEW", tabs.getTabAt(2).getText());
        // Position 1 is DAY, so the app opens on the middle of the three tabs with the pager on
        // the same page.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Tutorial", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The tab bar starts in colorPrimary although DAY is selected. Selecting another tab
        // repaints the tab bar, repaints the status bar too for OVERVIEW, and hides the fab there.
        assertEquals(color(R.color.colorPrimary), ((ColorDrawable) tabs.getBackground()).getColor());

        tabs.getTabAt(2).select();
        idle();
        assertEquals(color(R.color.colorFragmentOverview), ((ColorDrawable) tabs.getBackground()).getColor());
        assertEquals(color(R.color.colorFragmentOverview), activity.getWindow().getStatusBarColor());
        assertEquals(View.GONE, fab.getVisibility());

        tabs.getTabAt(0).select();
        idle();
        assertEquals(color(R.color.colorFragmentWeek), ((ColorDrawable) tabs.getBackground()).getColor());
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void tutorialListMarksYogaDoneResetsItAndOpensTheIntroduction() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) shadowOf(dialog).getView();
        // The tutorial list holds two rows. Row 0 already shows a status icon, while row 1, the
        // yoga row, starts with its status invisible, that is, open.
        assertEquals(2, list.getChildCount());
        View yoga = list.getChildAt(1);
        ImageView status = yoga.findViewById(R.id.completionstatus);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.completionstatus).getVisibility());
        assertEquals(View.INVISIBLE, status.getVisibility());

        // A tap on the dot only reveals the yes choice. The status changes when dot_yes is tapped,
        // which also shows the completion toast.
        yoga.findViewById(R.id.dot).performClick();
        idle();
        View yes = list.getChildAt(1).findViewById(R.id.dot_yes);
        assertEquals(View.VISIBLE, yes.getVisibility());
        yes.performClick();
        idle();
        status = list.getChildAt(1).findViewById(R.id.completionstatus);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(R.drawable.icon_completed, shadowOf(status.getDrawable()).getCreatedFromResId());
        assertEquals("Yay! Tutorial completed!", ShadowToast.getTextOfLatestToast());

        // A long press on a done row hides the icon again and shows the reset toast.
        list.getChildAt(1).findViewById(R.id.dot).performLongClick();
        idle();
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.completionstatus).getVisibility());
        assertEquals("Task reset.", ShadowToast.getTextOfLatestToast());
        // Once open again, a long press no longer resets it.
        ShadowToast.reset();
        list.getChildAt(1).findViewById(R.id.dot).performLongClick();
        assertEquals(0, ShadowToast.shownToastCount());

        // The positive button both closes the dialog and starts ActivityIntroduction.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityIntroduction.class.getName(), started.getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void introductionMovesTheSelectedDotWithThePage() {
        ActivityIntroduction introduction = Robolectric.buildActivity(ActivityIntroduction.class).setup().get();
        idle();
        ViewPager pager = introduction.findViewById(R.id.viewpager);
        ImageView dot1 = introduction.findViewById(R.id.dot1);
        ImageView dot5 = introduction.findViewById(R.id.dot5);
        // There are five pages, and the dots follow the page. On page 0, dot1 holds the selected
        // drawable and dot5 the plain one; after moving to page 4 they swap. assertSame compares
        // the very drawable objects the activity keeps.
        assertEquals(5, pager.getAdapter().getCount());
        assertSame(introduction.dotSelectedDark, dot1.getDrawable());
        assertSame(introduction.dotDark, dot5.getDrawable());

        pager.setCurrentItem(4);
        idle();
        assertSame(introduction.dotDark, dot1.getDrawable());
        assertSame(introduction.dotSelectedDark, dot5.getDrawable());
    }

    @Test
    public void aboutOpensFromTheDrawerAndItsButtonGoesBack() {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_about, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAbout.class.getName(), started.getComponent().getClassName());

        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, started).setup().get();
        // The About button is found by position, as the second child of the first view under
        // android.R.id.content, so a layout change there breaks this lookup.
        ViewGroup content = about.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerAnswersSettingsAndUpgradeAndBackClosesItFirst() {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Settings and upgrade each answer with a toast, which is read right after each action.
        navigation.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals("This feature is in development. Stay tuned!", ShadowToast.getTextOfLatestToast());
        navigation.getMenu().performIdentifierAction(R.id.nav_upgrade, 0);
        assertEquals("You cannot upgrade beta-version", ShadowToast.getTextOfLatestToast());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, so it is fully open after one idle.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the open drawer. The activity keeps running until the
        // second press finishes it.
        activity.onBackPressed();
        // Nothing draws here, so the frames that settle the drawer are run by hand.
        TestSupport.idleUntil("the drawer to close", () -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promoCodeIsCappedAt25CharactersAndRedeemOpensTheLink() {
        shadowOf(activity).clickMenuItem(R.id.action_redeem_code);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Redeem promo-code", shadowOf(dialog).getTitle());
        EditText input = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
        // 31 characters are typed and 25 kept: the input's length cap drops the last six.
        input.setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ01234");
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXY", input.getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Redeeming starts an ACTION_VIEW intent whose data ends with the capped code as the code
        // parameter, and it closes the dialog.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.google.com/redeem?code=ABCDEFGHIJKLMNOPQRSTUVWXY", started.getDataString());
        assertFalse(dialog.isShowing());
    }
}
