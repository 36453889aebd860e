/*
 * Wraps one Play Billing client for the one-time "pro_version" product and four subscriptions. The
 * constructor builds the client with BillingPurchaseHandler as its purchase listener and starts
 * the connection, whose result goes to AppCallbacks. prepareClient reconciles purchases the store
 * already holds. onClientReady loads product details, which purchase needs before it can start a
 * flow. The static fields hold state for the whole process: the pro state, the purchase flags and
 * the subscription list.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cyverix.pro.main.TextApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.parser.BillingPurchaseHandler;
import app.parser.CallbackAdapter;
import app.support.AppCallbacks;

/**
 * The Play billing connection. proState starts at 0 and becomes 1 only when the store reports a
 * verified purchase of pro (BillingPurchaseHandler).
 */
public class BillingManager {
    public static int proState;
    /**
     * purchase clears both flags before launching a flow, so values from an earlier attempt are
     * not read.
     */
    public static boolean resultReceived;
    public static boolean purchaseOk;
    /** The subscriptions whose prices the store reports (CallbackAdapter). */
    public static SubsItem[] subscriptionItems = {new SubsItem("pro_monthly"), new SubsItem("pro_quarterly"),
            new SubsItem("pro_half_year"), new SubsItem("pro_yearly")};

    public BillingClient client;
    /**
     * Set only by the in-app details callback in onClientReady; while it is null, purchase refuses
     * to start.
     */
    private ProductDetails proDetails;

    /** Connects to the store; AppCallbacks receives the setup result. */
    public BillingManager(Context context) {
        // Enabling pending one-time purchases lets the library deliver purchases that are still
        // awaiting payment; the builder requires it.
        client = BillingClient.newBuilder(context).setListener(new BillingPurchaseHandler())
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        // startConnection is asynchronous, and client.isReady() stays false until the service
        // connects, which purchase checks.
        client.startConnection(new AppCallbacks(this, 0));
    }

    /**
     * Maps the common failure codes to fixed English text; any other code, OK included, falls back
     * to the library's debug message.
     */
    public static String describeError(BillingResult result) {
        switch (result.getResponseCode()) {
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: return "Service unavailable";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: return "Billing unavailable";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: return "Item unavailable";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: return "Developer error";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: return "Item already owned";
            case BillingClient.BillingResponseCode.USER_CANCELED: return "Canceled";
            default: return result.getDebugMessage();
        }
    }

    /** Reads the purchases the store holds, acknowledges new ones, and updates the pro state. */
    public static void prepareClient(BillingClient client) {
        // Only INAPP purchases are queried here, and the callback runs asynchronously after the
        // store answers.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> {
                    for (Purchase purchase : purchases) {
                        // Only completed, unacknowledged purchases are acknowledged, and pending
                        // ones are left alone. Play refunds purchases that stay unacknowledged.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                            client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken()).build(), new CallbackAdapter(null, 0));
                        }
                    }
                    // The full list, acknowledged or not, goes to the same handler the client uses
                    // for live updates, so the pro state is updated in one place.
                    new BillingPurchaseHandler().onPurchasesUpdated(result, purchases);
                });
    }

    /** Asks the store for the pro product and the subscription prices. */
    public void onClientReady(BillingClient client) {
        // Two independent asynchronous queries run here: one for the in-app pro product and one
        // for all the subscriptions. Their callbacks may arrive in either order.
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId("pro_version")
                        .setProductType(BillingClient.ProductType.INAPP).build())).build(),
                (result, details) -> {
                    // Only the first returned product is kept. An empty list leaves proDetails
                    // unchanged, which is null on a new manager.
                    if (!details.getProductDetailsList().isEmpty()) proDetails = details.getProductDetailsList().get(0);
                });
        List<QueryProductDetailsParams.Product> subs = new ArrayList<>();
        // One product entry per SubsItem, in array order; each productId must equal the store's
        // subscription id.
        for (SubsItem item : subscriptionItems) {
            subs.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item.productId)
                    .setProductType(BillingClient.ProductType.SUBS).build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(subs).build(), new CallbackAdapter(6));
    }

    /** Starts buying pro; without a store connection it only says so. */
    public void purchase(Activity activity) {
        // Both are checked because the connection can drop after the details were loaded.
        if (!client.isReady() || proDetails == null) {
            TextApp.showAlertDialog(TextApp.instance.getString(com.cyverix.pro.R.string.store_unavailable), activity, null, 14);
            return;
        }
        // The flags are reset before launching, so whatever reads them afterwards sees this
        // attempt's outcome.
        resultReceived = false;
        purchaseOk = false;
        // The flow's outcome arrives later through the listener set in the constructor, not
        // through this call.
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(proDetails).build())).build());
    }
}
