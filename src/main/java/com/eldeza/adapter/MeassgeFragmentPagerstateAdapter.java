/*
 * Supplies the news pager's pages from a list of MessageFragments that the caller owns. The caller
 * changes the list and then calls notifyDataSetChanged, and every page is rebuilt.
 */
package com.eldeza.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eldeza.activitys.message.MessageFragment;

import java.util.List;

/**
 * Pages of the news channels. Keeps the caller's list, so fragments the caller adds to it show
 * after notifyDataSetChanged.
 */
public class MeassgeFragmentPagerstateAdapter extends FragmentStatePagerAdapter {

	private List<MessageFragment> fragments;

	public MeassgeFragmentPagerstateAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(List<MessageFragment> fragments) {
		// The list is kept, not copied, so later changes the caller makes to it are what getCount
		// and getItem see.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// Before setFragments is called the pager has no pages.
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// Rebuilt channel lists replace every fragment, so no page is kept.
		return POSITION_NONE;
	}
}
