// Stand-in for the ads SDK (not served here): the banner size the activities ask for.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
