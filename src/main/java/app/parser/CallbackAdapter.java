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
	public final int mode;
	
	public CallbackAdapter(int _rid)
	{
		mode = _rid;
	}
	
  @Override
  public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult purchaseHistoryRecordList)
  {
    List list = (List) purchaseHistoryRecordList.getProductDetailsList();
    // Any result code other than 0 is reported as an error message with the code and its
    // description.
    if (billingResult.getResponseCode() == 0)
    {
      // Exactly four entries are required, matching the four subscriptionItems searched below.
      if (list == null || list.size() != 4)
      {
        TextApp.showMessage("Purchase Item not Found");
      }
      else
      {
        for (int i1 = 0; i1 < list.size(); i1++)
        {
          String sku = ((ProductDetails) list.get(i1)).getProductId();
          for (int i2 = 0; i2 < 4; i2++)
            if (sku.equals(BillingManager.subscriptionItems[i2].a))
            {
              SubsItem SUBS_ITEM = BillingManager.subscriptionItems[i2];
              List offers = ((ProductDetails) list.get(i1)).getSubscriptionOfferDetails();
              if (offers != null && !offers.isEmpty())
              {
                List arrayList = ((ProductDetails.SubscriptionOfferDetails) offers.get(0)).getPricingPhases().getPricingPhaseList();
                if (!arrayList.isEmpty())
                {
                  SUBS_ITEM.f = null;
                  // Only phases before the last are scanned, and the first match wins. f stays
                  // null when nothing matches.
                  for (int i3 = 0; i3 < arrayList.size() - 1; i3++)
                  {
                    ProductDetails.PricingPhase pricingPhase = (ProductDetails.PricingPhase) arrayList.get(i3);
                    long j = pricingPhase.getPriceAmountMicros();
                    if (j == 0)
                    {
                      SUBS_ITEM.f = "Free Trial";
                      break;
                    }
                    int i4 = pricingPhase.getRecurrenceMode();
                    if (i4 == 2 || i4 == 3)
                    {
                      SUBS_ITEM.f = "Special Offer: " + pricingPhase.getFormattedPrice();
                      break;
                    }
                  }
                  // The last phase always supplies d and e, whether or not a label was set.
                  ProductDetails.PricingPhase pricingPhase2 = (ProductDetails.PricingPhase) StringHelpers.peekFromEnd(1, new ArrayList(arrayList));
                  SUBS_ITEM.d = pricingPhase2.getFormattedPrice();
                  SUBS_ITEM.e = pricingPhase2.getBillingPeriod();
                }
              }
              // Stops searching once the item's sku has matched.
              break;
            }
        }
      }
    }
    else
    {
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
    // Once a successful result has been recorded, later results are ignored. After a failure,
    // another result is still handled.
    if (!BillingManager.resultReceived || !BillingManager.purchaseOk) {
      BillingManager.resultReceived = true;
      if (billingResult.getResponseCode() == 0) {
        BillingManager.purchaseOk = true;
        // Success posts mode 0 and failure posts mode 1. The flags are set before posting.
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
		switch (mode)
		{
			case 5:
			EditTextPreference ep = (EditTextPreference) p_;
			// toString is called on s_, so a null value throws NullPointerException.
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

	public CallbackAdapter(Object _owner, int _rid)
	{
		mode = _rid;
	}
}
