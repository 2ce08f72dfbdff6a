/*
 * Serves one fragment per TabInfo: ranking tabs become UsersContentRankingFragment and the others
 * UsersContentGalleryFragment, each given its tab's argument Bundle. Fragments that are live
 * between instantiateItem and destroyItem are kept by position so getCachedFragment can reach
 * them. createTabView builds a custom tab with a title, an icon and a width tied to the screen
 * width.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mobile.bizo.tattoolibrary.R;

public class UsersContentPagerAdapter extends FragmentPagerAdapter {
  protected Context context;
  protected TabInfo[] tabs;
  /**
   * Holds nothing for a position that is not currently instantiated, so getCachedFragment returns
   * null there.
   */
  protected SparseArray<Fragment> fragments = new SparseArray<>();

  public UsersContentPagerAdapter(Context context, FragmentManager fm, TabInfo[] tabs) {
    super(fm);
    this.context = context;
    this.tabs = tabs;
  }

  @Override
  public int getCount() {
    return tabs != null ? tabs.length : 0;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return context.getString(tabs[position].titleRes);
  }

  @Override
  public Fragment getItem(int position) {
    TabInfo tabInfo = tabs[position];
    Fragment result;

    if (tabInfo.ranking) {
      result = new UsersContentRankingFragment();
    } else {
      result = new UsersContentGalleryFragment();
    }

    result.setArguments(tabInfo.arguments);
    return result;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    fragments.remove(position);
    super.destroyItem(container, position, object);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // The base may hand back a fragment the FragmentManager already holds instead of calling
    // getItem, which is why the cache is filled here and not in getItem.
    Fragment result = (Fragment)super.instantiateItem(container, position);
    fragments.put(position, result);
    return result;
  }

  public Fragment getCachedFragment(int position) {
    return fragments.get(position);
  }

  public View createTabView(int position, float weightSum) {
    View view = LayoutInflater.from(context).inflate(R.layout.users_content_tab, null);
    TextView textView = (TextView)view.findViewById(R.id.usersContentTab_text);
    textView.setText(tabs[position].titleRes);
    ImageView imageView = (ImageView)view.findViewById(R.id.usersContentTab_icon);
    imageView.setImageResource(tabs[position].iconRes);
    ViewGroup.LayoutParams lp = textView.getLayoutParams();
    // weightSum is a fraction of the screen width: 0.25 on a 1080-pixel-wide screen gives a
    // 270-pixel text width, truncated toward zero.
    lp.width = (int)(weightSum * context.getResources().getDisplayMetrics().widthPixels);
    textView.setLayoutParams(lp);
    return view;
  }

  protected static class TabInfo {
    public final int titleRes;
    public final int iconRes;
    public final Bundle arguments;
    public final boolean ranking;

    public TabInfo(int titleRes, int iconRes, UsersContentGalleryFragment.SortOrder defaultSortOrder, Boolean defaultOnlyMine) {
      this(titleRes, iconRes, false);

      if (defaultSortOrder != null) {
        // The ordinal is stored, so reordering the SortOrder constants changes which order a
        // stored index means. Null arguments leave their key absent.
        arguments.putInt("defaultSortOrderIndex", defaultSortOrder.ordinal());
      }
      if (defaultOnlyMine != null) {
        arguments.putBoolean("defaultOnlyMine", defaultOnlyMine);
      }
    }

    /**
     * Within this file a primitive boolean argument would match the private constructor instead,
     * since overload resolution prefers it over boxing to Boolean.
     */
    public TabInfo(int titleRes, int iconRes, Boolean disableAutoLogin) {
      this(titleRes, iconRes, true);

      if (disableAutoLogin != null) {
        arguments.putBoolean("disableAutostartLogin", disableAutoLogin.booleanValue());
      }
    }

    private TabInfo(int titleRes, int iconRes, boolean ranking) {
      this.titleRes = titleRes;
      this.iconRes = iconRes;
      this.ranking = ranking;
      this.arguments = new Bundle();
    }
  }
}
