/*
 * Back-key handler for the redirect layout: it removes the fragment through its activity's
 * fragment manager and consumes the key. Errors during removal are ignored, and other keys are
 * left unhandled.
 */
package com.ads.core;

import android.view.KeyEvent;
import android.view.View;

class RedirectKeyListener implements View.OnKeyListener {

	final RedirectFragment fragment;
	
	RedirectKeyListener(RedirectFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// getActivity returns null once the fragment is detached; the surrounding try also
				// absorbs that case.
				fragment.getActivity().getFragmentManager().beginTransaction().remove(fragment).commit();
			} catch (Exception e) {
			}
            return true;
        } 

		return false;
	}
}
