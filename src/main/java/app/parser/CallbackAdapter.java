/*
 * Serves as one listener object for three callbacks. A preference change sets the edited
 * EditTextPreference's summary to the new text. A product-details response fills the shared
 * BillingManager.subscriptionItems entries with offer labels, prices and billing periods. A
 * purchase acknowledgement records its outcome in BillingManager's static flags and posts a
 * PurchaseResultTask to the UI thread.
 */
package app.parser;

import android.app.Activity;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import app.support.StringHelpers;
import billing.BillingManager;
import billing.PurchaseResultTask;
import billing.SubsItem;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.TextApp;

import java.util.ArrayList;
import java.util.List;

/**
 * A single adapter for several callback interfaces. mode only changes behaviour in
 * onPreferenceChange.
 */
public final class CallbackAdapter implements Preference.OnPreferenceChangeListener, ProductDetailsResponseListener, AcknowledgePurchaseResponseListener
{
	/**
	 * Both constructors copy their int argument here, and only onPreferenceChange switches on it.
	 */
	public final int mode;
	
	public CallbackAdapter(int _rid)
	{
		mode = _rid;
	}
	
  @Override
  public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult)
  {
    List list = (List) productDetailsResult.getProductDetailsList();
    if (billingResult.getResponseCode() == 0)
    {
      // Exactly four products are expected, one for each of the four subscriptionItems indices
      // scanned below; a null list or any other count shows a not-found message and changes no
      // item.
      if (list == null || list.size() != 4)
      {
        TextApp.showMessage("Purchase Item not Found");
      }
      else
      {
        for (int i = 0; i < list.size(); i++)
        {
          String sku = ((ProductDetails) list.get(i)).getProductId();
          // Each returned product id is compared with the four items by productId; a product with
          // no match is skipped, and the break after a match stops at the first equal item.
          for (int k = 0; k < 4; k++)
            if (sku.equals(BillingManager.subscriptionItems[k].productId))
            {
              SubsItem SUBS_ITEM = BillingManager.subscriptionItems[k];
              List offers = ((ProductDetails) list.get(i)).getSubscriptionOfferDetails();
              if (offers != null && !offers.isEmpty())
              {
                // Only the first offer's pricing phases are read.
                List phases = ((ProductDetails.SubscriptionOfferDetails) offers.get(0)).getPricingPhases().getPricingPhaseList();
                if (!phases.isEmpty())
                {
                  // Cleared on each response so a label from an earlier query is not kept.
                  SUBS_ITEM.offerLabel = null;
                  // Only phases before the last are scanned, and the first match wins. offerLabel
                  // stays null when nothing matches.
                  for (int p = 0; p < phases.size() - 1; p++)
                  {
                    ProductDetails.PricingPhase pricingPhase = (ProductDetails.PricingPhase) phases.get(p);
                    long priceMicros = pricingPhase.getPriceAmountMicros();
                    // A zero-price phase is labelled a free trial before its recurrence mode is
                    // checked; e.g. phases [0, 4.99 finite, 9.99 infinite] give "Free Trial" and
                    // price 9.99.
                    if (priceMicros == 0)
                    {
                      SUBS_ITEM.offerLabel = "Free Trial";
                      break;
                    }
                    int recurrenceMode = pricingPhase.getRecurrenceMode();
                    if (recurrenceMode == ProductDetails.RecurrenceMode.FINITE_RECURRING || recurrenceMode == ProductDetails.RecurrenceMode.NON_RECURRING)
                    {
                      SUBS_ITEM.offerLabel = "Special Offer: " + pricingPhase.getFormattedPrice();
                      break;
                    }
                  }
                  // The last phase always supplies price and billingPeriod, whether or not a label
                  // was set.
                  ProductDetails.PricingPhase lastPhase = (ProductDetails.PricingPhase) StringHelpers.peekFromEnd(1, new ArrayList(phases));
                  // With a single phase the loop above runs zero times, so that one phase gives
                  // the price and no label is set.
                  SUBS_ITEM.price = lastPhase.getFormattedPrice();
                  SUBS_ITEM.billingPeriod = lastPhase.getBillingPeriod();
                }
              }
              break;
            }
        }
      }
    }
    else
    {
      // The message combines the numeric response code with the describeError text, e.g. code 7
      // gives " Error code:7 " followed by that text.
      String item = BillingManager.describeError(billingResult);
      StringBuilder stringBuilder = new StringBuilder(" Error code:");
      stringBuilder.append(billingResult.getResponseCode());
      stringBuilder.append(" ");
      stringBuilder.append(item);
      TextApp.showMessage(stringBuilder.toString());
    }
  }
	
  @Override
  public void onAcknowledgePurchaseResponse(BillingResult billingResult)
	{
    Activity currentActivity = TextApp.currentActivity;
    // The callback is skipped only when a result was already received and it was a success; a
    // repeat after a failure is handled again.
    if (!BillingManager.resultReceived || !BillingManager.purchaseOk) {
      BillingManager.resultReceived = true;
      if (billingResult.getResponseCode() == 0) {
        BillingManager.purchaseOk = true;
        // PurchaseResultTask gets 0 on the success path and 1 on the failure path, using the
        // activity read at the start of the callback.
        PurchaseResultTask ar = new PurchaseResultTask(this, currentActivity, 0);
        BaseActivity.runOnUi(
				ar);
      } else {
        PurchaseResultTask ar = new PurchaseResultTask(this, currentActivity, 1);
        BaseActivity.runOnUi(
				ar);
      }
    }
  }
	
	
	@Override
	public boolean onPreferenceChange(Preference p_, Object s_)
	{
		// Mode 5 and every other mode set the summary the same way; returning true lets the
		// preference store the new value.
		switch (mode)
		{
			case 5:
			EditTextPreference ep = (EditTextPreference) p_;
			String ss             = s_.toString();
			ep.setSummary(ss);
			break;
			
			default:
			{
			ep = (EditTextPreference) p_;
			String sv             = s_.toString();
			ep.setSummary(sv);
			}
		}
		return true;
	}

	/**
	 * _owner is ignored, so this behaves like the single-argument constructor.
	 */
	public CallbackAdapter(Object _owner, int _rid)
	{
		mode = _rid;
	}
}
