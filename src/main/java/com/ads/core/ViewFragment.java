/*
 * A fragment that shows a view built elsewhere; InterstitialAd adds one under its tag to place the
 * interstitial over the activity's content. onCreateView returns the view given to the
 * constructor, or null when the no-argument constructor was used.
 */
package com.ads.core;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewFragment extends Fragment {
	
	private View view = null;
	
	public ViewFragment() {
		
	}

	public ViewFragment(View view) {
		super();
		this.view = view;
	}

	public static ViewFragment newInstance(View view) {
        return new ViewFragment(view);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return view;
	}
	
}
