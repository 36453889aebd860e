package app.parser;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import androidx.cardview.widget.CardView;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import app.support.StringHelpers;
import appset.AppSetBinder;
import appset.AppSetServiceClient;
import appset.ParcelSupport;
import billing.BillingManager;
import billing.PurchaseResultTask;
import callback.AppSetResultCallback;
import cardview.RoundRectBackground;
import cardview.ShadowPadding;
import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.TextApp;
import com.google.android.gms.appset.zza;
import com.google.android.gms.internal.ads.bC;
import com.google.android.gms.internal.ads.m;
import com.google.android.gms.internal.ads.t8;
import modules.VersionPolicy;
import modules.VersionSource;
import query.ProductQueryResult;
import remote.ServiceCall;
import tasks.TaskSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A single adapter for several callback interfaces. mode only changes behaviour in e.
 */
public final class CallbackAdapter implements androidx.preference.n_2, com.android.billingclient.api.q_2, VersionPolicy, ServiceCall
{
	public final int mode;
	
	public CallbackAdapter(int _rid)
	{
		mode = _rid;
	}
	
  @Override
  public void a(com.android.billingclient.api.i_2 billingResult, ProductQueryResult purchaseHistoryRecordList)
  {
    List list = (List) purchaseHistoryRecordList.items;
    // Any result code other than 0 is reported as an error message with the code and its
    // description.
    if (billingResult.a == 0)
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
          String sku = ((com.android.billingclient.api.p_2) list.get(i1)).c;
          for (int i2 = 0; i2 < 4; i2++)
            if (sku.equals(BillingManager.subscriptionItems[i2].a))
            {
              t8 SUBS_ITEM = BillingManager.subscriptionItems[i2];
              List offers = ((com.android.billingclient.api.p_2) list.get(i1)).h;
              if (offers != null && !offers.isEmpty())
              {
                ArrayList arrayList = (ArrayList) ((com.android.billingclient.api.o_2) offers.get(0)).b.c;
                if (!arrayList.isEmpty())
                {
                  SUBS_ITEM.f = null;
                  // Only phases before the last are scanned, and the first match wins. f stays
                  // null when nothing matches.
                  for (int i3 = 0; i3 < arrayList.size() - 1; i3++)
                  {
                    com.android.billingclient.api.n_2 pricingPhase = (com.android.billingclient.api.n_2) arrayList.get(i3);
                    long j = pricingPhase.b;
                    if (j == 0)
                    {
                      SUBS_ITEM.f = "Free Trial";
                      break;
                    }
                    int i4 = pricingPhase.d;
                    if (i4 == 2 || i4 == 3)
                    {
                      SUBS_ITEM.f = "Special Offer: " + pricingPhase.a;
                      break;
                    }
                  }
                  // The last phase always supplies d and e, whether or not a label was set.
                  com.android.billingclient.api.n_2 pricingPhase2 = (com.android.billingclient.api.n_2) StringHelpers.peekFromEnd(1, arrayList);
                  SUBS_ITEM.d = pricingPhase2.a;
                  SUBS_ITEM.e = pricingPhase2.c;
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
      stringBuilder.append(billingResult.a);
      stringBuilder.append(" ");
      stringBuilder.append(item);
      TextApp.showMessage(stringBuilder.toString());
    }
  }
	
  @Override
  public void accept(Object o_, Object u_)
  {
		try {
		AppSetServiceClient client = (AppSetServiceClient) o_;
		TaskSource task   = (TaskSource) u_;

		AppSetBinder service = (AppSetBinder) client.t();
		zza request = (zza) new zza(null, null);
		AppSetResultCallback callback = new AppSetResultCallback(task);

		Parcel p0 = Parcel.obtain();
		p0.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService");
		int cparsel = ParcelSupport.state;
		// Writes 1 to flag that a non-null parcelable follows, as AIDL does before such an
		// argument.
		p0.writeInt(1);

		request.writeToParcel(p0, 0);
		p0.writeStrongBinder(callback);

		Parcel p1 = Parcel.obtain();
		try
		{
			// Transaction code 1 with flags 0 makes a blocking call. readException rethrows any
			// exception sent back by the service.
			service.remote.transact(1, p0, p1, 0);
			p1.readException();
		}
		finally
		{
			// Both parcels are recycled even when the transaction throws.
			p0.recycle();
			p1.recycle();
		}
		}
		catch (Throwable thrown)
		{
			// Checked exceptions such as RemoteException leave this method unwrapped.
			throw rethrow(thrown);
		}
		
  }

  public void showPurchaseResult(com.android.billingclient.api.i_2 billingResult)
	{
    Activity currentActivity = TextApp.currentActivity;
    // Once a successful result has been recorded, later results are ignored. After a failure,
    // another result is still handled.
    if (!BillingManager.resultReceived || !BillingManager.purchaseOk) {
      BillingManager.resultReceived = true;
      if (billingResult.a == 0) {
        BillingManager.purchaseOk = true;
        // Success posts mode 0 and failure posts mode 1. The flags are set before posting.
        PurchaseResultTask ar = new PurchaseResultTask(this, currentActivity, 0);
        BaseActivity.post(
				ar);
      } else {
        PurchaseResultTask ar = new PurchaseResultTask(this, currentActivity, 1);
        BaseActivity.post(
				ar);
      }
    }
  }
	
	public void applyCornerRadius(bC earlyEventDetector, float f)
	{
		CardView cardView = (CardView) earlyEventDetector.f;
		RoundRectBackground background = (RoundRectBackground) ((Drawable) earlyEventDetector.c);
		
		boolean bool1 = cardView.getUseCompatPadding();
		boolean bool2 = cardView.getPreventCornerOverlap();
		// Bounds are recomputed and the drawable redrawn only when the elevation or either padding
		// flag changed.
		if (f != background.maxElevation || background.useCompatPadding != bool1
			|| background.preventCornerOverlap != bool2)
		{
			background.maxElevation = f;
			background.useCompatPadding = bool1;
			background.preventCornerOverlap = bool2;
			background.updateBounds(null);
			background.invalidateSelf();
		}
		if (!cardView.getUseCompatPadding())
		{
			// Without compat padding, k gets zeros on every side.
			earlyEventDetector.k(0, 0, 0, 0);
			return;
		}
		RoundRectBackground o1 = (RoundRectBackground) ((Drawable) earlyEventDetector.c);
		float f1 = o1.maxElevation;
		float f2 = o1.cornerRadius;
		boolean bool = cardView.getPreventCornerOverlap();
		// Values are rounded up so fractional shadow sizes are never cut short, e.g. 4.2 becomes
		// 5. The horizontal value fills the first and third arguments of k, the vertical one the
		// second and fourth.
		int i = (int) Math.ceil(ShadowPadding.horizontal(f1, f2, bool));
		int j = (int) Math.ceil(ShadowPadding.vertical(o1.maxElevation, o1.cornerRadius,
				bool));
		earlyEventDetector.k(i, j, i, j);
	}

	@Override
	public m resolveAdVersion(Context context, String str, VersionSource remoteBuildSettings)
	{
		m selection = new m();

		// The remote version is tried first. If it is nonzero, c becomes 1 and the local version
		// is never queried.
		int mm = remoteBuildSettings.remoteVersion(context, str, true);
		selection.b = mm;

		if (mm != 0)
		{
			selection.c = 1;
			return selection;
		}

		mm = remoteBuildSettings.localVersion(context, str);
		selection.a = mm;

		// c becomes -1 only when the remote version is 0 and the local one is nonzero. When both
		// are 0, c keeps the value set by m's constructor.
		if (mm != 0)
		{
			selection.c = -1;
		}

		return selection;
	}
	
	@Override
	public void e(Preference p_, Object s_)
	{
		switch (mode)
		{
			case 5:
			EditTextPreference ep = (EditTextPreference) p_;
			// toString is called on s_, so a null value throws NullPointerException.
			String ss             = s_.toString();
			ep.v(ss);
			break;
			
			default:
			{
			EditTextPreference ep = (EditTextPreference) p_;
			String sv             = s_.toString();
			ep.v(sv);
			}
		}
	}

	public CallbackAdapter(Object _owner, int _rid)
	{
		mode = _rid;
	}

	// passes checked exceptions on unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast is unchecked at runtime, so the original throwable propagates unchanged. The
		// RuntimeException return type is never produced; it lets callers write throw
		// rethrow(...).
		throw (T) thrown;
	}
}
