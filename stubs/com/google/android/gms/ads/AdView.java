// Stand-in for the ads SDK (not served here): an empty banner view that shows no ads and fetches
// nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context){
		super(context);
	}
	public void setAdSize(AdSize adSize){
	}
	public void setAdUnitId(String adUnitId){
	}
	public void loadAd(AdRequest adRequest){
	}
	public void destroy(){
	}
}
