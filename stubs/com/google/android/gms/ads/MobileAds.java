// Stand-in for the ads SDK (not served here): initialises nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static void initialize(Context context, String appId){
	}
}
