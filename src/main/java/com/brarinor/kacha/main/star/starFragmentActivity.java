/*
 * Activity hosting a ViewPager with a single page. A FragmentStatePagerAdapter builds a
 * StarScrollActivity fragment for position 0, and that fragment reads its star id from this
 * activity's intent.
 */
package com.brarinor.kacha.main.star;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.brarinor.kacha.R;

public class starFragmentActivity extends FragmentActivity {

	private ViewPager mPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_fragment);
		PagerAdapter pagerAdapter = new FragmentStatePagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {

				Fragment fragment = null;

				// Any position other than 0 yields null; getCount of 1 means the pager asks only
				// for position 0.
				switch (position) {

				case 0:
					fragment = new StarScrollActivity();
					break;
				}
				return fragment;
			}

			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public CharSequence getPageTitle(int position) {

				String string = null;

				// The page title is "test" for position 0 and null otherwise.
				switch (position) {
				case 0:
					string = "test";
					break;
				}
				return string;
			}
		};
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(pagerAdapter);

	}
}
