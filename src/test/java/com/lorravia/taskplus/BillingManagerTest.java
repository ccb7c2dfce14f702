/*
 * Checks how MainActivity's mBilling treats the owned SKUs set on BillingClient. With none owned,
 * a query reports its result in a toast, a purchase ends cancelled and FULL_VERSION is never
 * written to MY_SETTINGS. With 'full' owned, both the direct and the async query set it true.
 */
package com.lorravia.taskplus;

import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 18: MainActivity's BillingManager against the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private MainActivity activity;
    private SharedPreferences settings;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings = activity.getSharedPreferences("MY_SETTINGS", 0);
    }

    @After
    public void emptyTheStore() {
        // Owned SKUs are held statically on BillingClient, so clearing them after each test keeps
        // one test's purchase out of the next.
        BillingClient.setOwnedSkus();
    }

    @Test
    public void unpaidStoreLeavesFullVersionUnsetAndCancelsThePurchase() {
        activity.mBilling.queryPurchases();
        assertEquals("Got purchases result. What's next?", ShadowToast.getTextOfLatestToast());
        activity.mBilling.queryPurchasesAsync();
        activity.mBilling.startPurchase();
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.contains("FULL_VERSION"));
    }

    @Test
    public void aPurchaseThatTheStoreHoldsSetsFullVersion() {
        BillingClient.setOwnedSkus("full");
        activity.mBilling.queryPurchases();
        assertTrue(settings.getBoolean("FULL_VERSION", false));

        // commit writes synchronously, so the async query starts from preferences without
        // FULL_VERSION. The assert then proves that query set the flag by itself.
        settings.edit().clear().commit();
        activity.mBilling.queryPurchasesAsync();
        assertTrue(settings.getBoolean("FULL_VERSION", false));
    }
}
