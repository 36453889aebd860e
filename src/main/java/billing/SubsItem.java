package billing;

/** One subscription product: a its product id, d its price, e its billing period, f an offer label or null. */
public final class SubsItem {
    public final String a;
    public String d;
    public String e;
    public String f;

    public SubsItem(String productId) {
        this.a = productId;
    }
}
