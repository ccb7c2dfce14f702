/*
 * Wraps the Play Billing client to sell and restore one in-app product, the "full" SKU, and
 * records ownership as the FULL_VERSION flag in the given SharedPreferences. The constructor
 * builds the client only when the caller says the full version is not yet owned, so
 * queryPurchases, queryPurchasesAsync and startPurchase may only be called on an instance built
 * with false. Each of those methods opens its own connection and does its work in the setup
 * callback. Purchase results arrive in the listener set at construction, and every success path
 * ends in updateSettings. After destroy drops all references, no other method may be called.
 */
package com.lorravia.taskplus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    /**
     * Product id requested from the store and compared with each purchase's SKU; purchases of any
     * other id fall through every switch and are ignored.
     */
    private static final String FULLVERSION = "full";
    private Activity mActivity;
    private BillingClient mBillingClient;
    private PurchasesUpdatedListener mPurchasesUpdatedListener;
    /**
     * Read only by disconnectBillingClient, where null counts the same as false.
     */
    private Boolean mIsServiceConnected;
    private BillingFlowParams flowParams;
    private SharedPreferences mSettings;
    private SharedPreferences.Editor editor;
    /**
     * Boxed so destroy can set it to null; it starts as the constructor argument and is
     * overwritten by updateSettings.
     */
    private Boolean isFull;

    BillingManager(final Activity activity, SharedPreferences settings, Boolean fullVersion) {
        mActivity = activity;
        mSettings = settings;
        isFull = fullVersion;

        // When the full version is already owned, no listener or client is created and
        // mBillingClient stays null, so the query and purchase methods must not be called on such
        // an instance.
        if (!isFull) {
            mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

                    // Called by the library after a purchase flow ends. On OK each returned
                    // purchase is checked, and only the "full" SKU shows a toast and persists the
                    // flag; a null list on OK does nothing.
                    if(responseCode == BillingClient.BillingResponse.OK) {
                        if (purchases != null) {
                            for (Purchase purchase : purchases) {
                                switch (purchase.getSku()) {
                                    case FULLVERSION:
                                        Toast.makeText(mActivity, "You have full version!",
                                                Toast.LENGTH_SHORT).show();
                                        updateSettings(true);
                                        break;
                                }
                            }
                        }
                    } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                    // Handle an error caused by a user cancelling the purchase flow.
                        Toast.makeText(mActivity, "Purchase cancelled",
                            Toast.LENGTH_SHORT).show();
                    } else {
                    // Handle any other error codes.
                        Toast.makeText(mActivity, "Error purchasing",
                            Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // Attaching the listener here routes every purchase made through this client back to
            // the handler above.
            mBillingClient = BillingClient.newBuilder(mActivity).setListener(mPurchasesUpdatedListener).build();
        }
    }

    public void queryPurchases() {
        // Opens a fresh connection; the query runs only if setup reports OK, and any other
        // response drops the request without a message.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponse) {
                if (billingResponse == BillingClient.BillingResponse.OK) {
                    Toast.makeText(mActivity, "Starting query",
                            Toast.LENGTH_SHORT).show();
                    // Reads the in-app purchases the library already holds, synchronously on the
                    // callback, so ownership of "full" is restored without a purchase screen.
                    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    List<Purchase> purchasesList = purchasesResult.getPurchasesList();
                    if (purchasesList != null) {
                        Toast.makeText(mActivity, "Got purchases result. What's next?",
                                Toast.LENGTH_SHORT).show();
                        for (Purchase purchase : purchasesList) {
                            isFull = false;
                            switch (purchase.getSku()) {
                                case FULLVERSION:
                                    updateSettings(true);
                                    break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects with this same listener, so a later successful setup runs the whole
                // query again.
                mBillingClient.startConnection(this);
            }
        });
    }

    /**
     * Asks the store for details of the "full" product. For each returned entry with that id, it
     * checks the held purchases through isPurchased before persisting ownership, then calls
     * disconnectBillingClient. A null or empty details list leaves the settings untouched.
     */
    public void queryPurchasesAsync() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    List<String> skuList = new ArrayList<>();
                    skuList.add(FULLVERSION);
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> purchases) {
                                    // Process the result
                                    if (purchases != null) {
                                        for (SkuDetails purchase : purchases) {
                                            isFull = false;
                                            switch (purchase.getSku()) {
                                                case FULLVERSION:
                                                    if (isPurchased(FULLVERSION)) {
                                                        updateSettings(true);
                                                    }
                                                    disconnectBillingClient();
                                                    break;
                                            }
                                        }
                                    }
                                }
                            });
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                mBillingClient.startConnection(this);
            }
        });
    }

    /**
     * Connects and then opens the store's purchase screen for "full"; the outcome goes to the
     * listener built in the constructor, not to this method. Because the reconnect handler reuses
     * this listener, a dropped connection followed by a successful setup opens the purchase screen
     * again.
     */
    public void startPurchase() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    flowParams = BillingFlowParams.newBuilder()
                            .setSku(FULLVERSION)
                            .setType(BillingClient.SkuType.INAPP)
                            .build();
                    mBillingClient.launchBillingFlow(mActivity, flowParams);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
                mBillingClient.startConnection(this);
            }
        });
    }

    public void disconnectBillingClient() {
        // endConnection runs only when the flag is non-null and true. An IllegalArgumentException
        // from it is swallowed, so the calling callback carries on.
        if (mIsServiceConnected != null && mIsServiceConnected) {
            try {
                mBillingClient.endConnection();
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * Returns true at the first held in-app purchase whose SKU equals the argument, and false when
     * the list is null or has no match. sku must not be null, since equals is called on it.
     */
    private boolean isPurchased(String sku) {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchasesList = purchasesResult.getPurchasesList();
        if (purchasesList != null) {
            for (Purchase purchase : purchasesList) {
                if (sku.equals(purchase.getSku())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * read straight after this already sees the new FULL_VERSION value.
     */
    private void updateSettings(Boolean fullVersion) {
        isFull = fullVersion;
        editor = mSettings.edit();
        editor.putBoolean("FULL_VERSION", fullVersion);
        editor.apply();
    }

    /**
     * Clears every reference, including the Activity, so this object no longer keeps the screen
     * reachable; the client's connection is not ended here.
     */
    public void destroy() {
        mSettings = null;
        editor = null;
        isFull = null;
        mIsServiceConnected = null;
        mActivity = null;
        mBillingClient = null;
        flowParams = null;
        mPurchasesUpdatedListener = null;
    }
}
