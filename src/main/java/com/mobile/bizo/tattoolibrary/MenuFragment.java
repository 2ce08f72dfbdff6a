/*
 * Shows the app's main menu and forwards each button tap and each options-menu item to the hosting
 * activity, which must implement MenuActionListener. onCreateView returns a light stub at once and
 * inflates the real layout in the background. MenuInflateCallback waits a delay, then setupViews
 * binds the buttons into the stub while it stays invisible, and ShowContentRunnable makes it
 * visible and may call markInitDone. The static loadingShown flag is shared by all instances and
 * kept in saved state, so only the first menu of the process gets the long remote-configured
 * delay. Ad state controls the help and pro-info views, and taps are debounced.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.mobile.bizo.adbutton.AppAdButtonData;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextFitter;

public class MenuFragment extends BaseFragment implements View.OnClickListener {
	private static final int REQUEST_CODE = 4401;
	
	protected static final String KEY_START_LOADING_SHOWED = "startLoadingShowed";

	private static final int ITEM_MORE = 0;

	private static final int ITEM_RATE = 1;
	
	private static final int ITEM_LIKE = 2;
	
	/**
	 * Minimum gap between accepted taps, checked in canHandleClick against lastClickTime.
	 */
	private static final long CLICK_DELAY_MS = 500;
	
	protected MenuActionListener menuListener;
	
	/**
	 * Uptime of the last accepted tap, from SystemClock.elapsedRealtime; it is zero until the
	 * first tap, so the first tap passes the gap check.
	 */
	protected long lastClickTime;

	protected View menuView;

	protected TextView startView;

	protected TextView galleryView;

	protected TextView usersView;

	protected TextView helpView;

	protected TextView likeView;
	
	protected TextView rateView;
	
	protected TextView moreAppsView;
	
	protected TextView settingsView;

	protected View proInfoSeparator;

	protected TextFitTextView proInfoView;
	
	protected AppAdButtonData adButton;

	/**
	 * Static, so it outlives single fragment instances in one process; it is set once the first
	 * menu has computed its delay, and restored from saved state in onCreateView.
	 */
	protected static boolean loadingShown;

	/**
	 * The gallery, users and help buttons are drawn at 0.8 alpha; any other view gets full
	 * opacity.
	 */
	protected float getViewAlpha(View view) {
		return (view == galleryView || view == usersView || view == helpView) ? 0.8f : 1f;
	}

	/**
	 * Help is shown when ads are off or canShowPromo allows it, and the separator is always
	 * hidden. Pro info becomes INVISIBLE when ads are off, so it keeps its space. Each view is
	 * null-checked because the fields are filled only in setupViews.
	 */
	@Override
	public void setAdEnabled(boolean adEnabled) {
		super.setAdEnabled(adEnabled);

		// Fragment might be detached
		if(getContext() == null)
			return;

		boolean canShowProFeature = canShowPromo();

		if (helpView != null) {
			helpView.setVisibility(!adEnabled || canShowProFeature ? View.VISIBLE : View.GONE);
		}
		
		if (proInfoSeparator != null) {
			proInfoSeparator.setVisibility(View.GONE);
		}

		if (proInfoView != null) {
			proInfoView.setVisibility(!adEnabled ? View.INVISIBLE : View.VISIBLE);
		}
	}

	public AppAdButtonData getAdButton() {
		return adButton;
	}

	protected int getLayoutResId() {
		return R.layout.menu_activity;
	}

	protected int getLikeTitleResId() {
		return R.string.menu_like;
	}

	/**
	 * Rejects taps while the camera is launched and taps within CLICK_DELAY_MS of the last
	 * accepted one: after an accepted tap at 1000 ms, one at 1300 ms is dropped (300 < 500) and
	 * one at 1500 ms passes.
	 */
	protected boolean canHandleClick() {
		MainActivity mainActivity = getMainActivity();
		return !mainActivity.isCameraLaunched() && SystemClock.elapsedRealtime() - lastClickTime >= CLICK_DELAY_MS;
	}

	/**
	 * Hook called from onCreateView with the stub and the computed delay, before the real layout
	 * starts inflating; empty here.
	 */
	protected void onMenuInflated(View view, Bundle savedInstanceState, int delay) {

	}

	/**
	 * Hook run from ShowContentRunnable with the stub once the menu is made visible; empty here.
	 */
	protected void onMenuShown(View view, Bundle savedInstanceState) {

	}
	
	protected boolean isAutoFitEnabled() {
		return true;
	}

	/**
	 * Runs on the main thread after the delay; view is the inflated menu and container is the
	 * stub. The menu starts INVISIBLE so the bindings below are not seen half-done.
	 */
	protected void setupViews(View view, ViewGroup container, Bundle savedInstanceState) {
		container.addView(view);
		view.setVisibility(View.INVISIBLE);
		menuView = view;

		// The views are looked up first because the styling, listener and visibility steps below
		// read these fields; any of them is null if the layout lacks it.
		startView = findStartView(menuView);
		galleryView = findGalleryView(menuView);
		usersView = findUsersContent(view);
		helpView = findHelpView(menuView);
		likeView = findLikeView(menuView);
		rateView = findRateView(menuView);
		moreAppsView = findMoreAppsView(menuView);
		settingsView = findSettingsView(menuView);

		setupProInfo(view);

		setMenuBackground(view);

		for (View v : new View[] { galleryView, usersView, helpView }) {
			if (v != null) {
				v.setAlpha(getViewAlpha(v));
			}
		}

		if(isAutoFitEnabled()) {
			applyTextStyles(startView, galleryView, helpView, likeView, rateView, moreAppsView, settingsView);
		}
		
		updateTextViews(likeView, rateView, moreAppsView, settingsView);
	
		for (View v : new View[] { startView, galleryView, helpView, likeView, rateView, moreAppsView, settingsView }) {
			if (v != null) {
				v.setOnClickListener(this);
			}
		}

		// The users button is not in the lists above, so this one null check covers its listener,
		// styling and text together.
		if (usersView != null) {
			usersView.setOnClickListener(this);
			if(isAutoFitEnabled()) {
				applyTextStyle(usersView);
			}
			updateTextView(usersView);
		}

		// Runs after all views are found, so the ad-dependent visibilities reach them.
		setAdEnabled(hasPro());

		updateGalleryVisibility();
		updateUsersVisibility();
	}

	/**
	 * Falls back in steps: on failure a stat event is sent and the subclass fallback drawable is
	 * tried, and the background is set to black only if that also fails. With no fallback (the
	 * default null), the background is left as it was.
	 */
	protected void setMenuBackground(View view) {
		try {
			view.setBackgroundResource(R.drawable.menu_background);
		} catch (Exception e) {
			MainActivity.sendStatEvent(getContext(), "menu_bg_fail", 1L);
			Integer backupBgRes = getFallbackBackground();
			if (backupBgRes != null) {
				try {
					view.setBackgroundResource(backupBgRes);
				} catch (Exception ex) {
					MainActivity.sendStatEvent(getContext(), "menu_bg_backup_fail", 1L);
					view.setBackgroundColor(Color.BLACK);
				}
			}
		}
	}

	protected Integer getFallbackBackground() {
		return null;
	}

	protected TextView findStartView(View menuView) {
		return (TextView) menuView.findViewById(R.id.menu_start);
	}

	protected TextView findGalleryView(View menuView) {
		return (TextView) menuView.findViewById(R.id.menu_gallery);
	}

	protected TextView findUsersContent(View menuView) {
		return (TextView) menuView.findViewById(R.id.menu_users_content);
	}

	protected TextView findHelpView(View menuView) {
		return (TextView) menuView.findViewById(R.id.menu_help);
	}

	protected TextView findLikeView(View menuView) {
		return (TextView) menuView.findViewById(R.id.menu_like);
	}

	protected TextView findRateView(View menuView) {
		return (TextView) menuView.findViewById(R.id.menu_rate);
	}

	protected TextView findMoreAppsView(View menuView) {
		return (TextView) menuView.findViewById(R.id.menu_more_apps);
	}

	protected TextView findSettingsView(View menuView) {
		return (TextView) menuView.findViewById(R.id.menu_settings);
	}

	/**
	 * Unlike the other lookups, the pro-info view is used without a null check, so every layout
	 * given by getLayoutResId needs it.
	 */
	protected void setupProInfo(View menuView) {
		proInfoSeparator = menuView.findViewById(R.id.menu_pro_info_sub_separator);
		proInfoView = (TextFitTextView) menuView.findViewById(R.id.menu_pro_info);
		proInfoView.setMaxLines(1);
		applyTextStyle(proInfoView);
	}
	
	protected RectF getButtonRect() {
		return new RectF(0.28f, 0.145f, 0.18f, 0.335f);
	}
	
	protected TextFitter.RelPadding getButtonPadding() {
		return new TextFitter.RelPadding(0.155f, 0.69f, 0.225f, 0.09f);
	}
	
	/**
	 * Takes the ad button to show from TattooApp and keeps it in adButton for getAdButton.
	 */
	protected void updateLikeButton() {
		adButton = getAnalytics().getAdButtonToShow();
		// Only a TextFitButton gets the icon and padding. The bold typeface and text are
		// applied to any likeView. The old icon is cleared before the new one is set.
		if (likeView instanceof TextFitButton) {
			RectF buttonRect = getButtonRect();
			Bitmap likeIcon = adButton.loadIconBitmap(getContext());
			
			((TextFitButton) likeView).clearIcon(true);
			((TextFitButton) likeView).setIcon(likeIcon, buttonRect, Matrix.ScaleToFit.CENTER);

			((TextFitButton) likeView).setRelPadding(getButtonPadding());
		}
		likeView.setTypeface(Typeface.DEFAULT_BOLD);
		likeView.setText(adButton.getSpannableText(getContext(), true));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			menuListener = (MenuActionListener) activity;
		} catch(ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnMenuActionSelectedCallback");
		}
	}

	/**
	 * A missing preference counts as false, so the gallery is hidden unless it was stored as true.
	 * Returns whether the gallery is now shown, or false when there is no gallery view or
	 * activity.
	 */
	public boolean updateGalleryVisibility() {
		MainActivity mainActivity = getMainActivity();

		if (galleryView != null && mainActivity != null) {
			Boolean showGallery = PurchasePrefs.getShowGalleryButton(mainActivity);
			
			boolean hide = showGallery == null || !showGallery;

			galleryView.setVisibility(hide ? View.GONE : View.VISIBLE);
			
			return !hide;
		} else {
			return false;
		}
	}

	/**
	 * The users content is visible only in GDPR mode. Returns that visibility, or false when the
	 * view or the app object is missing.
	 */
	protected boolean updateUsersVisibility() {
		TattooApp analytics = getAnalytics();

		if (usersView != null && analytics != null) {
			boolean visible = analytics.isGdprMode();
			usersView.setVisibility(visible ? View.VISIBLE : View.GONE);
			return visible;
		} else {
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keeps the shared flag, so a recreated fragment, even in a new process, skips the long
		// first delay.
		outState.putBoolean(KEY_START_LOADING_SHOWED, loadingShown);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Items 0, 1 and 2 map in onOptionsItemSelected to the same listener calls as the more, rate and like
		// buttons.
		menu.setQwertyMode(true);
		menu.add(0, ITEM_MORE, 0, R.string.menu_more).setAlphabeticShortcut('a');
		menu.add(0, ITEM_RATE, 1, R.string.menu_rate).setAlphabeticShortcut('b');
		menu.add(0, ITEM_LIKE, 2, getLikeTitleResId()).setAlphabeticShortcut('c');

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();

		switch (itemId) {
			case ITEM_MORE:
				menuListener.onMoreAppsClicked(this);

				return true;

			case ITEM_RATE:
				menuListener.onRateClicked(this);

				return true;

			case ITEM_LIKE:
				menuListener.onLikeClicked(this);

				return true;

		}

		// Other ids are left unhandled so other handlers can take them.
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The stub is returned at once and later becomes the container of the real menu.
		View view = inflater.inflate(R.layout.menu_stub, container, false);

		if(savedInstanceState != null)
			loadingShown |= savedInstanceState.getBoolean(KEY_START_LOADING_SHOWED, false);

		// A missing value reads as 0.0, which the clamp raises to 0.5, giving 500 ms.
		double loadingDuration = RemoteConfigHelper.getDouble(getContext(), "start_loading_duration", 0.0);

		// The first menu of the process waits for the remote "start_loading_duration" after it
		// passes through MathUtils.clamp with 0.5 and 8.0, read as seconds and turned into milliseconds: a
		// result of 2.0 gives 2000 ms. Once loadingShown is true, the delay is always 10 ms.
		final int delay = loadingShown ? 10 : (int) (androidx.core.math.MathUtils.clamp(loadingDuration, 0.5, 8.0) * 1000.0);

		onMenuInflated(view, savedInstanceState, delay);

		// Set only after the delay is computed, so only this first menu waits the long delay.
		loadingShown = true;

		// The callback keeps the stub, the saved state and the delay until inflation ends.
		new AsyncLayoutInflater(getContext()).inflate(getLayoutResId(), container, new MenuInflateCallback(this, view, savedInstanceState, delay));

		return view;
	}

	/**
	 * Shows a native ad or a text ad in the content layout, and marks init done only when that
	 * layout is found. Before setupViews there is no layout, so nothing happens and initDone stays
	 * false, which lets ShowContentRunnable call this again.
	 */
	@Override
	protected void markInitDone() {
		View decorView = getView();
		ViewGroup layout = (decorView != null) ? findContentLayout(decorView) : null;

		if (layout != null) {
			if(getAnalytics().shouldShowNativeAd()) {
				showNativeAd(layout, null);
			} else {
				showAdWithTexts(getAnalytics().getAdTitle(), getAnalytics().getAdMessage(), getAnalytics().getAdActionText(), layout, false);
			}
		
			super.markInitDone();
		}

	}

	protected ViewGroup findContentLayout(View view) {
		return (ViewGroup) view.findViewById(R.id.linearLayout1);
	}

	@Override
	public void onDestroy() {
		if(likeView instanceof TextFitButton) {
			((TextFitButton) likeView).clearIcon(true);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Re-reads the gallery preference on each start, not only at setup.
		updateGalleryVisibility();
	}

	@Override
	public void onClick(View view) {
		if (!canHandleClick())
			return;

		// The time is stamped before dispatch, so a tap on a view that matches no button also
		// starts the 500 ms gap.
		lastClickTime = SystemClock.elapsedRealtime();

		// Views are matched by identity against the bound fields; the first match is dispatched
		// and the rest are skipped.
		if (view == startView) {
			menuListener.onStartClicked(this);
			return;
		}

		if (view == galleryView) {
			menuListener.onGalleryClicked(this);
			return;
		}

		if (view == usersView) {
			menuListener.onUsersContentClicked(this);
			return;
		}

		if (view == helpView) {
			menuListener.onHelpClicked(this);
			return;
		}

		if (view == likeView) {
			menuListener.onLikeClicked(this);
			return;
		}

		if (view == rateView) {
			menuListener.onRateClicked(this);
			return;
		}

		if (view == moreAppsView) {
			menuListener.onMoreAppsClicked(this);
			return;
		}

		if (view == settingsView) {
			menuListener.onSettingsClicked(this);
			return;
		}
	}

	/**
	 * Implemented by the hosting activity and cast in onAttach; each call receives this fragment.
	 */
	public static interface MenuActionListener {
		void onStartClicked(MenuFragment menuFragment);
		void onGalleryClicked(MenuFragment menuFragment);
		void onUsersContentClicked(MenuFragment menuFragment);
		void onHelpClicked(MenuFragment menuFragment);
		void onLikeClicked(MenuFragment menuFragment);
		void onRateClicked(MenuFragment menuFragment);
		void onMoreAppsClicked(MenuFragment menuFragment);
		void onExtraClicked(MenuFragment menuFragment);
		void onSettingsClicked(MenuFragment menuFragment);
	}
}
