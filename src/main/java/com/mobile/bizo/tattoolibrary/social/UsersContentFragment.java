/*
 * Shows the user-content screen: a ViewPager with a "popular" and a "new" gallery tab, custom tab
 * views with dividers, and an ad area. onCreateView requests banner and interstitial ads, builds
 * the adapter and tabs, and warns once when offline. Selecting a page whose cached fragment is a
 * UsersContentRankingFragment starts its login. The native ad is shown later from markInitDone,
 * once the view exists.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.bizo.common.PrivacyPolicyLauncher;
import com.mobile.bizo.tattoolibrary.BaseFragment;
import com.mobile.bizo.tattoolibrary.R;

public class UsersContentFragment extends BaseFragment {

    protected ViewGroup adContainer;
    public static final int TAB_POPULAR = 1;
    public static final int TAB_NEW = 2;
    /**
     * Passed straight to ViewPager.setCurrentItem as a zero-based page position; set it through
     * setCurrentTab before the view is created.
     */
    protected int currentTab = TAB_POPULAR;

    protected ViewPager viewPager;

    protected TabLayout tabLayout;

    protected UsersContentPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.users_content, container, false);

        loadAds();

        // Tab order here fixes the page positions: position 0 sorts by most popular and position 1
        // by most recent.
        UsersContentPagerAdapter.TabInfo[] tabs = new UsersContentPagerAdapter.TabInfo[] {
                new UsersContentPagerAdapter.TabInfo(R.string.users_content_popular, R.drawable.users_content_tab_popular, UsersContentGalleryFragment.SortOrder.MOST_POPULAR, false),
                new UsersContentPagerAdapter.TabInfo(R.string.users_content_new, R.drawable.users_content_tab_new, UsersContentGalleryFragment.SortOrder.MOST_RECENT, false) };

        viewPager = (ViewPager) root.findViewById(R.id.usersContent_pager);

        pagerAdapter = new UsersContentPagerAdapter(this.getMainActivity(), getChildFragmentManager(), tabs);

        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(currentTab);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                UsersContentPagerAdapter adapter = pagerAdapter;
                if(adapter != null) {
                    // The adapter may not have created the fragment for this position yet, in
                    // which case nothing happens.
                    Fragment fragment = adapter.getCachedFragment(position);

                    if(fragment != null && fragment instanceof UsersContentRankingFragment) {
                        ((UsersContentRankingFragment) fragment).startLogin();
                    }
                }
            }
        });

        tabLayout = (TabLayout) root.findViewById(R.id.usersContent_tabs);

        tabLayout.setupWithViewPager(viewPager);

        // Custom views are set after setupWithViewPager, which rebuilds the tabs from the adapter.
        // Each view's selected state is copied from the TabLayout by hand so the initial highlight
        // matches.
        for(int i = 0;i < tabLayout.getTabCount();i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // The second argument is (1.0 - 0.2) / 2 = 0.4.
            View v = pagerAdapter.createTabView(i, (1.0f - 0.2f) / 2);
            tab.setCustomView(v);
            v.setSelected(tabLayout.getSelectedTabPosition() == i);
        }

        setupTabDividers();

        adContainer = findAdContainer(root);

        // The offline toast shows only on first creation, not when the view is rebuilt from saved
        // state.
        if(savedInstanceState == null && !PrivacyPolicyLauncher.isOnline(getActivity())) {
            Toast.makeText(getActivity(), R.string.users_content_offline, Toast.LENGTH_SHORT).show();
        }

        return root;
    }

    @Override
    protected void markInitDone() {
        // The ad is placed only while the fragment has a view, since adContainer belongs to that
        // view.
        if(getView() != null) {
            showAdWithTexts(getAnalytics().getNativeAdId(), getAnalytics().getServerBaseUrl(), getAnalytics().getRemoteConfigUrl(), adContainer, true);
        }
        super.markInitDone();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Subclasses can override this hook; the base version does nothing.
        onPagerReady();
    }

    protected void onPagerReady() {
        // NOOP
    }

    protected void setupTabDividers() {
        // The TabLayout's first child is expected to be the LinearLayout that holds the tabs; the
        // instanceof check leaves the dividers off if it is not.
        View root = tabLayout.getChildAt(0);

        if(root instanceof LinearLayout) {
            ((LinearLayout) root).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            ((LinearLayout) root).setDividerDrawable(getResources().getDrawable(R.drawable.users_content_tabs_separator));
        }
    }

    protected ViewGroup findAdContainer(View root) {
        return (ViewGroup) root.findViewById(R.id.usersContent_adContainer);
    }

    protected void loadAds() {
        this.getMainActivity().loadBannerAd();
        this.getMainActivity().loadInterstitialAd();
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
    }
}
