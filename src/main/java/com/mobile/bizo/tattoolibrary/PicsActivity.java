/*
 * Shows a dialog of picture categories as tabs, each tab a grid of thumbnails, and sends each
 * tapped item to the subclass through onItemSelected. An item the user cannot use also opens a buy
 * dialog. Subclasses supply the categories and the selection handling, and may override layout
 * ids, sizing and view lookups. A locked item can be unlocked by a rewarded ad or by sharing the
 * app; unlockPicture records the name in PurchasePrefs, shows a toast and redraws the visible
 * grid. The pictures dialog goes through the managed onCreateDialog/onPrepareDialog path and is
 * rebuilt only when the category list's hash changes. Ads are loaded a few seconds after pro
 * initialisation and follow the activity lifecycle.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.ads.Ad2;
import com.mobile.bizo.ads.AdUtils;
import com.mobile.bizo.ads.AdmobRewardedAd;
import com.mobile.bizo.ads.LegacyAdListener;
import com.mobile.bizo.ads.TimedAdBase;
import com.mobile.bizo.common.RemoteConfigHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class PicsActivity extends BaseActivity {
	
	/**
	 * Managed dialog ids given to showDialog; onCreateDialog and onPrepareDialog switch on them.
	 */
	private static final int PICS_DIALOG_ID = 100001;
	private static final int BUY_DIALOG_ID = 100002;
	
	// bundle keys
	private static final String KEY_NAME = "name";
	private static final String KEY_DEFAULT_TAB_CATEGORY_NAME = "picsDefaultTabCategoryName";
	/**
	 * Saved in onSaveInstanceState so that a share-for-result return can still unlock the chosen
	 * picture after the activity is recreated.
	 */
	private static final String KEY_LAST_UNLOCK_PICTURE_NAME = "lastUnlockTattooPictureNameChosen";
	
	/**
	 * onActivityResult treats any return with this code as a finished share, whatever the result
	 * code.
	 */
	protected static final int SHARE_REQUEST_CODE = 210;
	
	/**
	 * Can be overriden if grid view in grid tab has non-default layout
	 */
	protected int getGridLayoutId() {
		return R.layout.pics_grid;
	}
	
	protected int getDialogLayoutId() {
		return R.layout.pics_window;
	}
	
	/**
	 * Part of the dialog width used by the picture grid.
	 */
	protected int getScaledWidth(int screenWidth) {
		// Example: a dialog 1015 px wide gives (int)761.25 = 761 px to the grid.
		return (int)(screenWidth * 0.75f);
	}
	
	/**
	 * Number of columns (pictures in one row) in nested tabs.
	 */
	protected int getColumnCount() {
		return 3;
	}
	
	/**
	 * Should tab indicators show the category title?
	 */
	protected boolean shouldShowTabTitle() {
		return false;
	}
	
	protected int getTabOrientation() {
		return LinearLayout.VERTICAL;
	}

	/**
	 * Replaced by loadAds. Until then it is empty, so canUnlockByAd returns false and the
	 * lifecycle loops do nothing.
	 */
	protected List<TimedAdBase> ads = new ArrayList<TimedAdBase>();
	protected String lastUnlockPictureName;

	protected TabHost tabHost;
	/**
	 * Keyed by tab tag, which is the category id. A grid is added only when TabHost first creates
	 * that tab's content, so a tab never shown has no entry.
	 */
	protected LinkedHashMap<String, GridView> gridViews = new LinkedHashMap<String, GridView>();
	/**
	 * Hash of the category list when the tabs were built; null until the pictures dialog is first
	 * created.
	 */
	protected Integer categoriesHash;

	protected ViewGroup buyAllContainer;
	protected View buyAllButton;

	protected AlertDialog buyDialog;

	protected GridPictureImageView.SizeObtainer lockSizeObtainer;
	protected GridPictureImageView.SizeObtainer newLabelSizeObtainer;

	protected Bitmap lockBitmap;
	protected Bitmap newLabelBitmap;

	/**
	 * The rewarded ad is added only when the URL is non-empty. Its listener is attached only if a
	 * picture name is pending at load time, and it reads the field when the ad reports, not when
	 * the ad is loaded. The interstitial is added only when the extra feature is off and both the
	 * version tag and the id are non-empty.
	 */
	protected void loadAds() {
		ads = new ArrayList<TimedAdBase>();

		String contactUrl = getAppInstance2().getContactFormUrl();
		if(!TextUtils.isEmpty(contactUrl)) {
			AdmobRewardedAd tattooUnlockAd = new AdmobRewardedAd(this, contactUrl);
			if(!TextUtils.isEmpty(lastUnlockPictureName)) {
				tattooUnlockAd.setListener(new LegacyAdListener() {
					@Override
					public void onAdRequested(Ad2 ad) {
						super.onAdRequested(ad);
						unlockPicture(lastUnlockPictureName);
					}
				});
			}
			ads.add(tattooUnlockAd);
		}

		if(!getAppInstance2().isExtraFeatureEnabled()) {
			String unityId = getAppInstance2().getShareText();
			if(!TextUtils.isEmpty(getAppInstance2().getAppVersionTag()) && !TextUtils.isEmpty(unityId)) {
				ads.add(new UnityInterstitialAd(this, unityId));
			}
		}
	}

	/**
	 * Redraws only the visible tab. It does nothing before the dialog is built or before the
	 * current tab's content exists.
	 */
	protected void invalidateCurrentGrid() {
		if(tabHost != null) {
			GridView grid = gridViews.get(tabHost.getCurrentTabTag());
			if(grid != null) {
				grid.invalidateViews();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Marking the share as used stops onPrepareDialog from offering the share route again.
		if(requestCode == SHARE_REQUEST_CODE && !TextUtils.isEmpty(lastUnlockPictureName)) {
			unlockPicture(lastUnlockPictureName);
			PurchasePrefs.setTattooUnlockShareUsed(this, true);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null) {
			lastUnlockPictureName = savedInstanceState.getString(KEY_LAST_UNLOCK_PICTURE_NAME);
		}
		
		// Puts the lock in the bottom-right corner, inset by 4% of the larger view side, within
		// 25% of the width and 30% of the height, keeping the lock's aspect ratio. Example: a
		// 200x200 view and a 100x120 lock give border 8, right = bottom = 192, height min(60, 60)
		// = 60, width min(50, 50) = 50, so the rect is (142, 132, 192, 192).
		lockSizeObtainer = new GridPictureImageView.SizeObtainer() {
			@Override
			public RectF computeSize(RectF drawableInfo, int lockWidth, int lockHeight, int viewWidth, int viewHeight) {		
				float border = 0.04f * Math.max(viewWidth, viewHeight);
	
				float right = viewWidth - border;
				float bottom = viewHeight - border;
	
				float left = viewWidth * 0.25f;
				float top = viewHeight * 0.3f;
	
				float height = Math.min(top, left * lockHeight / lockWidth);
				float width = Math.min(left, lockWidth * height / lockHeight);
	
				return new RectF(right - width, bottom - height, right, bottom);
			}
		};
	
		// The label fills the top-left 35% by 35% of the view, whatever the bitmap size.
		newLabelSizeObtainer = new GridPictureImageView.SizeObtainer() {
			@Override
			public RectF computeSize(RectF drawableInfoOrNull, int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
				float left = viewWidth * 0.35f;
				float top = viewHeight * 0.35f;
				return new RectF(0, 0, left, top);
			}
		};
	}

	@Override
	public void onPause() {
		super.onPause();
		for(TimedAdBase ad : ads) {
			if(ad != null) {
				ad.onAttach();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		for(TimedAdBase ad : ads) {
			if(ad != null) {
				ad.reloadIfExpired();
			}
		}
	}

	/**
	 * Called for every tapped item, usable or locked, before the pictures dialog is dismissed or
	 * the buy dialog is shown.
	 */
	protected abstract void onItemSelected(ThumbnailLoader item, boolean canUseImage);

	protected void onPictureUnlocked(String name) {
		invalidateCurrentGrid();
	}

	/**
	 * Rebinds every grid created so far, not only the visible one.
	 */
	protected void notifyAdaptersChanged() {
		if(gridViews != null) {
			for(GridView grid : gridViews.values()) {
				PictureGridAdapter adapter = (PictureGridAdapter) grid.getAdapter();
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	protected void setupTabSpec(TabHost.TabSpec tabSpec, TabHost tabHost, ImageSource imageSource) {
		tabSpec.setIndicator(createTabIndicator(tabHost, imageSource.getTitle(this), new BitmapDrawable(getResources(), imageSource.getIcon(this))));
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch(id) {
			// Built when showDialog first asks for it, and again after showPicsDialogFor removes
			// it. setup() must run before tabs are added to a TabHost that is not hosted by a
			// TabActivity.
			case PICS_DIALOG_ID:
				Point size = getDialogSize();

				LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(getDialogLayoutId(), null);

				tabHost = findTabHost(layout);
				tabHost.setup();
				tabHost.getTabWidget().setOrientation(getTabOrientation());
				tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
					@Override
					public void onTabChanged(String tabId) {
						// Needed because getView binds bitmaps only for the current tab, so a grid
						// that becomes visible must be redrawn.
						gridViews.get(tabId).invalidateViews();
					}
				});
	
				setupTabs(tabHost, size.x, size.y);

				buyAllContainer = findBuyAllContainer(layout);
				buyAllButton = findBuyAllButton(layout);
				// Hidden for pro users; handlePurchaseResult refreshes this after a purchase.
				buyAllContainer.setVisibility(AppConstants.isPro(this) ? View.GONE : View.VISIBLE);
				buyAllButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(getAppInstance2().hasWebAppUrl()) {
							createProDialog(true);
							getAppInstance2().logEvent("opened_prodialog_tattoochooser");
						} else {
							restoreSubscriptions();
						}
					}
				});

				Dialog picsDialog = new Dialog(this); 
				picsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				picsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Clears the shared image cache each time the dialog closes, releasing
						// thumbnails decoded for it.
						AppConstants.imageCache.evictAll();
					}
				});
				picsDialog.setContentView(layout, new ViewGroup.LayoutParams(size.x, size.y));
				return picsDialog;
			case BUY_DIALOG_ID:
				// The non-empty placeholder message makes the AlertDialog build its message area,
				// which onPrepareDialog fills in. The neutral button starts without a listener;
				// onPrepareDialog sets a view listener on it each time the dialog is shown.
				buyDialog = new AlertDialog.Builder(this).setTitle(R.string.pics_buy_dialog_title_new).setMessage(" ").setPositiveButton(R.string.pics_buy_dialog_button_buy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if(getAppInstance2().hasWebAppUrl()) {
							createProDialog(true);
							getAppInstance2().logEvent("opened_prodialog_tattoolocked");
						} else {
							restoreSubscriptions();
						}
					}
				}).setNeutralButton(R.string.pics_buy_dialog_button_unlock, null).setNegativeButton(android.R.string.cancel, null).create();
				return buyDialog;
		}
		return super.onCreateDialog(id, args);
	}	

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch(id) {
			case PICS_DIALOG_ID:
				// A null tag leaves the current tab selected.
				String defaultTabCategoryName = args.getString(KEY_DEFAULT_TAB_CATEGORY_NAME);
				if(defaultTabCategoryName != null) {
					tabHost.setCurrentTabByTag(defaultTabCategoryName);
				}
				break;
			case BUY_DIALOG_ID:
				int unlockedCount = PurchasePrefs.getUnlockedTattooCount(this);
				// Every unlock route is turned off once the unlocked count reaches the value from
				// getResultsColumnCount.
				boolean allTattoosUnlocked = unlockedCount >= getAppInstance2().getResultsColumnCount();
				boolean canUnlockByAd = canUnlockByAd() && !allTattoosUnlocked; 
				boolean canUnlockBySurvey = canUnlockBySurvey() && !allTattoosUnlocked;
				
				// When both routes are possible, the survey wins if unlockByAd has already set the
				// survey-needed flag; otherwise the ad wins.
				if(canUnlockByAd && canUnlockBySurvey) {
					// show only one source of unlock
					if(PurchasePrefs.isTattooUnlockSurveyNeeded(this)) {
						canUnlockByAd = false;
					} else {
						canUnlockBySurvey = false;
					}
				}
				
				// Sharing is offered only when the remote flag is on, no share has been used yet,
				// and neither the ad nor the survey is offered.
				boolean canShareAndUnlock = RemoteConfigHelper.getBoolean(this, "tattoo_unlock_share_enabled", false) && !allTattoosUnlocked && !PurchasePrefs.isTattooUnlockShareUsed(this) && !canUnlockByAd && !canUnlockBySurvey;

				String name = args.getString(KEY_NAME);
				String message = getString(R.string.pics_buy_dialog_message_buy);

				// Example: a loaded ad, no survey and a count below the limit append the ad text,
				// and the neutral button then calls unlockByAd.
				if (canUnlockBySurvey) {
					message += "\n\n" + getString(R.string.pics_buy_dialog_message_unlock_survey);
				} else if (canUnlockByAd) {
					message += "\n\n" + getString(R.string.pics_buy_dialog_message_unlock);
				} else if(canShareAndUnlock) {
					message += "\n\n" + getString(R.string.pics_buy_dialog_message_unlock_share);
				}

				buyDialog.setMessage(message);
				View nButton = buyDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
				// The chosen flags are copied into finals so the click handler keeps this
				// showing's decision.
				final boolean surveyUnlock = canUnlockBySurvey;
				final boolean adUnlock = canUnlockByAd;
				nButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(surveyUnlock) {
							unlockBySurvey(name);
						} else if(adUnlock) {
							unlockByAd(name);
						} else if(canShareAndUnlock) {
							// Stored before the share starts so onActivityResult knows which
							// picture to unlock.
							lastUnlockPictureName = name;
							shareAppForResult(SHARE_REQUEST_CODE);
						}
						buyDialog.dismiss();
					}
				});
				// The neutral button is hidden when no unlock route is available.
				nButton.setVisibility(canUnlockByAd || canUnlockBySurvey || canShareAndUnlock ? View.VISIBLE : View.GONE);
				break;
		}
		super.onPrepareDialog(id, dialog, args);
	}

	protected void shareApplication() {
		shareAppForResult(null);
	}

	/**
	 * Falls back to a Play Store link built from the package name when getAppSubtitle is empty. A
	 * null requestCode starts the share without waiting for a result. A toast appears when no app
	 * handles a text/plain send.
	 */
	public static void shareApp(Activity activity, Integer requestCode) {
		String appUrl = ((TattooApp)activity.getApplication()).getAppSubtitle();
		if(TextUtils.isEmpty(appUrl)) {
			appUrl = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
		}
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_application_text, appUrl));
		intent.setType("text/plain");
		
		if(intent.resolveActivity(activity.getPackageManager()) != null) {
			if(requestCode != null) {
				activity.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivity(intent);
			}
		} else {
			Toast.makeText(activity, R.string.share_app_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	protected void shareAppForResult(Integer requestCode) {
		shareApp(this, requestCode);
	}

	protected void showBuyDialog(String name) {
		Bundle args = new Bundle();
		args.putString(KEY_NAME, name);
		showDialog(BUY_DIALOG_ID, args);
	}

	protected void showPicsDialog() {
		// The empty pack name logs the event "opened_PicsDialog".
		showPicsDialogFor(null, "");
	}

	@Override
	protected void handlePurchaseResult(boolean bought, boolean restored, boolean inProgress) {
		super.handlePurchaseResult(bought, restored, inProgress);
		
		for(GridView grid : gridViews.values()) {
			grid.invalidateViews();
		}
		if(buyAllContainer != null) {
			buyAllContainer.setVisibility(AppConstants.isPro(this) ? View.GONE : View.VISIBLE);
		}
	}

	protected void showPicsDialogFor(String defaultTabCategoryName, String packName) {
		List<ImageSource> categories = getCategories();
		// The Integer is unboxed for the comparison. If the categories changed since the tabs were
		// built, the grids and the TabHost are dropped and the dialog is removed so showDialog
		// rebuilds it. On the first call categoriesHash is null and nothing is removed.
		if(categoriesHash != null && categoriesHash != categories.hashCode()) {
			gridViews = new LinkedHashMap<String, GridView>();
			tabHost = null;
			removeDialog(PICS_DIALOG_ID);
		}
		invalidateCurrentGrid();

		Bundle dialogArgs = new Bundle();
		dialogArgs.putString(KEY_DEFAULT_TAB_CATEGORY_NAME, defaultTabCategoryName);
		showDialog(PICS_DIALOG_ID, dialogArgs);
		getAppInstance2().logEvent("opened_" + packName + "PicsDialog");
	}

	protected void dismissPicsDialogSafely() {
		// dismissDialog throws when the dialog was never shown; the error is swallowed.
		try {
			dismissDialog(PICS_DIALOG_ID);
		} catch (Throwable  e) {
		}
	}

	protected boolean canUnlockBySurvey() {
		return false;
	}

	/**
	 * Returns without effect when no ad is loaded. Otherwise it sets the survey-needed flag, so
	 * the next buy dialog prefers a survey when both routes are possible. It hands all ads to
	 * showAnyAd and unlocks the captured name when an ad reports onAdRequested.
	 */
	protected void unlockByAd(final String name) {
		if(!canUnlockByAd()) {
			return;
		}

		lastUnlockPictureName = name;
		PurchasePrefs.setTattooUnlockSurveyNeeded(this, true);

		AdUtils.showAnyAd(new LegacyAdListener() {
			@Override
			public void onAdRequested(Ad2 ad) {
				super.onAdRequested(ad);
				unlockPicture(name);
			}
		}, ads.toArray(new Ad2[0]));
	}

	protected void unlockBySurvey(String name) {
		if(!canUnlockBySurvey()) {
			return;
		}
	}

	protected void unlockPicture(String name) {
		// Stored through the application context. The logged event carries the count after this
		// add; for example, a third unlock logs "unlocked_tattoos_count_3".
		PurchasePrefs.addUnlockedTattoo(getApplicationContext(), name);
		Toast.makeText(getApplicationContext(), R.string.pics_element_unlocked, Toast.LENGTH_SHORT).show();

		onPictureUnlocked(name);

		getAppInstance2().logEvent("unlocked_tattoos_count_" + PurchasePrefs.getUnlockedTattooCount(getApplicationContext()));
	}

	public boolean isPremium() {
		return AppConstants.isPro(this);
	}

	public boolean isAvailable(LibraryItem element) {
		// True if any one of these holds: the item is valid, the user is pro, or the item was
		// unlocked on its own.
		return element.isValid() || AppConstants.isPro(this) || PurchasePrefs.isUnlockedTattoo(this, element.getName());
	}

	protected boolean canUnlockByAd() {
		for(TimedAdBase ad : ads) {
			if(ad.isLoaded()) {
				return true;
			}
		}
		return false;
	}

	public boolean canUseItem(LibraryItem element, ImageSource source) {
		// && binds tighter than ||, so an item is also usable whenever its source is limited, even
		// if it is not available.
		return isAvailable(element) || source != null && source.isLimited();
	}

	public boolean showNewLabel(LibraryItem element) {
		float daysFromInstall = PurchasePrefs.getDaysSinceNewTattooInstall(this, element.getName());
		// Only scalable items get the label, and only for fewer than 7 days since their install.
		return element.isScalable() && daysFromInstall < 7; // mark tattoos from last 7 days as 'new'
	}

	/**
	 * Example: a 1080x1920 display gives (int)1015.2 by (int)1766.4, that is 1015x1766.
	 */
	protected Point getDialogSize() {
		// calculate picsDialog size
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int height = (int)(metrics.heightPixels * 0.92f);
		final int width = (int)(metrics.widthPixels * 0.94f);
		return new Point(width, height);
	}

	protected void setupTabs(TabHost tabHost, int width, int height) {
		// Half a column's width is reserved for spacing. Example: width 1015 gives usedWidth 761,
		// size (int)(761 / 3.5) = 217 and spacing (761 - 651) / 4 = 27.
		final int usedWidth = getScaledWidth(width);
		final int size = (int)(usedWidth / (getColumnCount() + 0.5f));
		final int verticalSpacing = (usedWidth - getColumnCount() * size ) / (getColumnCount() + 1);

		List<ImageSource> categories = getCategories();
		// Stored so showPicsDialogFor can tell whether the category list has changed.
		categoriesHash = categories.hashCode();

		for(final ImageSource category : categories) {
			final String tag = category.getId();
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
			// The factory runs when TabHost first needs the tab's content, and only then is the
			// grid registered in gridViews.
			tabSpec.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tabId) {
					ViewGroup grid = createGridContent(tabId, category, verticalSpacing, new Point(size, size));
					gridViews.put(tag, findGridView(grid));
					return grid;
				}
			});

			setupTabSpec(tabSpec, tabHost, category);

			tabHost.addTab(tabSpec);
		}
	}

	protected ViewGroup createGridContent(String tag, final ImageSource category, int spacing, Point size) {
		ViewGroup grid = inflateGridLayout(tag);

		TextView gridTitle = findGridTitle(grid);
		if(gridTitle != null) {
			gridTitle.setText(category.getTitle(this));
		}

		GridView view = findGridView(grid);
		view.setNumColumns(getColumnCount());
		view.setVerticalSpacing(spacing);
		view.setHorizontalSpacing(spacing);
		// Clears the bitmaps of cells going to the scrap heap so they stop holding thumbnails.
		view.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View recycled) {
				if(recycled instanceof GridPictureImageView) {
					GridPictureImageView grid = (GridPictureImageView)recycled;
					grid.setBitmaps(null, null, null);
				}
			}
		});
		view.setAdapter(new PictureGridAdapter(this, category, size.x, size.y));
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final LibraryItem element = (LibraryItem)parent.getItemAtPosition(position);
				final boolean canUse = canUseItem(element, category);

				onItemSelected(element, canUse);
				// A usable item closes the pictures dialog; a locked one opens the buy dialog for
				// its name.
				if(canUse) {
					PicsActivity.this.dismissDialog(PICS_DIALOG_ID);
				} else {
					PicsActivity.this.showBuyDialog(element.getName());
				}
			}
		});

		return grid;
	}

	/**
	 * Creates default tab content. This view should contain grid view with default id (pics_grid)
	 */
	protected ViewGroup inflateGridLayout(String tag) {
		return (ViewGroup)getLayoutInflater().inflate(getGridLayoutId(), null);
	}
	
	protected TabHost findTabHost(View layout) {
		return (TabHost)layout.findViewById(R.id.tabhost);
	}

	protected TextView findGridTitle(ViewGroup grid) {
		return (TextView)grid.findViewById(R.id.pics_grid_title);
	}

	protected GridView findGridView(ViewGroup grid) {
		return (GridView)grid.findViewById(R.id.pics_grid);
	}

	protected ViewGroup findBuyAllContainer(View layout) {
		return (ViewGroup)layout.findViewById(R.id.pics_buy_all_container);
	}

	protected View findBuyAllButton(View layout) {
		return layout.findViewById(R.id.pics_buy_all);
	}

	public class PictureGridAdapter extends ArrayAdapter<ThumbnailLoader> {
		private Context context;
		private int itemWidth;
		private int itemHeight;
		private ImageSource category;

		public PictureGridAdapter(Context context, ImageSource category, int itemWidth, int itemHeight) {
			// The list item layout only satisfies ArrayAdapter's constructor; getView builds its
			// own views.
			super(context, android.R.layout.simple_list_item_1, category.getItems());
			this.context = context;
			this.category = category;
			this.itemWidth = itemWidth;
			this.itemHeight = itemHeight;
		}

		/**
		 * Works because setupTabs uses the category id as the tab tag.
		 */
		private boolean isCurrentTab() {
			return category.getId().equals(tabHost.getCurrentTabTag());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LibraryItem element = (LibraryItem) getItem(position);
			GridPictureImageView gridPictureView = null;
			if(convertView == null) {
				gridPictureView = new GridPictureImageView(context);
				gridPictureView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
				gridPictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				gridPictureView = (GridPictureImageView)convertView; 
			}

			// Cells of tabs that are not visible are returned unbound, so hidden tabs decode no
			// thumbnails; onTabChanged redraws them once selected.
			if(isCurrentTab()) {
				gridPictureView.setLockSizeObtainer(lockSizeObtainer);
				gridPictureView.setNewLabelSizeObtainer(newLabelSizeObtainer);
				gridPictureView.setBackgroundColor(0xFFFFFFFF);
				
				Bitmap newLabel = null;
				if(showNewLabel(element)) {
					newLabel = getNewLabelBitmap();
				}
				
				Bitmap lock = null;
				if(!canUseItem(element, category)) {
					lock = getLockBitmap();
				}
				
				// A thumbnail is created on each bind; the recycler listener releases it when the
				// cell is scrapped.
				Bitmap bitmap = element.createThumbnail(getApplicationContext());
				gridPictureView.setBitmaps(bitmap, lock, newLabel);
				gridPictureView.setLabel(element.getTitle());
			}

			return gridPictureView;
		}
	}

	protected View createTabIndicator(TabHost tabHost, CharSequence title, Drawable icon) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against the tab widget for layout params, but not attached, because TabHost
		// adds the indicator itself.
		View tabIndicator = inflater.inflate(R.layout.pics_tab_indicator, tabHost.getTabWidget(), false);
		TextView titleView = (TextView)tabIndicator.findViewById(R.id.title);
		titleView.setText(title);
		titleView.setVisibility(shouldShowTabTitle() ? View.VISIBLE : View.GONE);
		ImageView iconView = (ImageView)tabIndicator.findViewById(R.id.icon);
		iconView.setImageDrawable(icon);
		return tabIndicator;
	}

	protected abstract List<ImageSource> getCategories();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_LAST_UNLOCK_PICTURE_NAME, lastUnlockPictureName);
	}

	@Override
	protected void onDestroy() {
		// Detaches the ads, recycles the shared overlay bitmaps and clears the grid adapters
		// before the activity goes away.
		for(TimedAdBase ad : ads) {
			if(ad != null) {
				ad.onDetach();
			}
		}

		if(lockBitmap != null) {
			lockBitmap.recycle();
			lockBitmap = null;
		}

		if(newLabelBitmap != null) {
			newLabelBitmap.recycle();
			newLabelBitmap = null;
		}

		for(GridView view : gridViews.values()) {
			view.setAdapter(null);
		}

		super.onDestroy();
	}

	@Override
	protected void markProInitDone() {
		// Ads load 3 seconds after pro initialisation and are skipped if the activity is finishing
		// or destroyed by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isDestroyed() && !isFinishing()) {
					loadAds();
					getAppInstance2().isSubscriptionRequired();
				}
			}
		}, 3000);

		super.markProInitDone();
	}

	public Bitmap getLockBitmap() {
		// Decoded once and shared by all grid cells until onDestroy recycles it.
		if(lockBitmap == null) {
			lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock);
		}
		return lockBitmap;
	}

	public GridPictureImageView.SizeObtainer getLockSizeObtainer() {
		return lockSizeObtainer;
	}

	public Bitmap getNewLabelBitmap() {
		// Decoded lazily like the lock bitmap, shared by all cells and recycled in onDestroy.
		if(newLabelBitmap == null) {
			newLabelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_label);
		}
		return newLabelBitmap;
	}

	public GridPictureImageView.SizeObtainer getNewLabelSizeObtainer() {
		return newLabelSizeObtainer;
	}
}
