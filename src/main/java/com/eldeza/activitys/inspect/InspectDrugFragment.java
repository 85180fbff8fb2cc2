/*
 * Inflates the inspect_drug layout without attaching it to the container, which the fragment host
 * adds itself; the fragment has no other behavior.
 */
package com.eldeza.activitys.inspect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldeza.hbguard.R;

public class InspectDrugFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.inspect_drug, container, false);
		
		
		return view;
	}
}
