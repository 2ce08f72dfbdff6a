/*
 * Supplies a ViewPager with four fixed tutorial pages, each inflated on demand with its image
 * loaded through the activity's Picasso instance. Tapping a page passes its position to the click
 * listener, if one is set. Each page view is itself the key object, so destroyItem removes it
 * directly and isViewFromObject compares by identity.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

public class TutorialPagerAdapter extends PagerAdapter {

	protected MainActivity activity;
	protected TutorialPage[] pages = new TutorialPage[]{
			new TutorialPage(R.drawable.simple_tutorial_move),
			new TutorialPage(R.drawable.simple_tutorial_edit),
			new TutorialPage(R.drawable.simple_tutorial_effects),
			new TutorialPage(R.drawable.simple_tutorial_share)
	};
	protected OnPageClickListener pageClickListener;

	public TutorialPagerAdapter(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void destroyItem(ViewGroup container, final int position, Object view) {
		container.removeView((View) view);
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View page = pages[position].createPageView(activity, container);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is read at tap time, so a listener set after the pages were created
				// still receives clicks.
				if (pageClickListener != null) {
					pageClickListener.onPageClick(position);
				}
			}
		});
		// The view is added to the container before being returned, as PagerAdapter requires of
		// instantiateItem.
		container.addView(page);
		return page;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void setPageClickListener(OnPageClickListener pageClickListener) {
		this.pageClickListener = pageClickListener;
	}

	private static class TutorialPage {
		int imageRes;

		public TutorialPage(int imageRes) {
			this.imageRes = imageRes;
		}

		View createPageView(MainActivity activity, ViewGroup container) {
			View view = LayoutInflater.from(activity).inflate(R.layout.simple_tutorial_page, container, false);
			ImageView image = (ImageView) view.findViewById(R.id.simple_tutorial_image);
			activity.getPicasso().load(imageRes).into(image);
			return view;
		}
	}

	public interface OnPageClickListener {
		void onPageClick(int page);
	}
}
