package com.google.android.gms.internal.ads;

/** The duplicate-file prompt of a paste: whenChosen goes on once a button set the choice. */
public final class Xq {
    public Runnable whenChosen;
}
