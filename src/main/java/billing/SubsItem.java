/*
 * A price record keyed by a fixed productId; the other fields stay null until something fills
 * them.
 */
package billing;

/** One subscription product: its id, price, billing period and an offer label or null. */
public final class SubsItem {
    public final String productId;
    public String price;
    public String billingPeriod;
    public String offerLabel;

    public SubsItem(String productId) {
        this.productId = productId;
    }
}
