/*
 * Shows one library item full screen with its picture, prompt text, favorite, delete, close and
 * generate buttons, plus an optional ad area below. The item is handed over by newInstance as a
 * plain field, so after recreation only its saved name is left; onCreateView then searches the
 * categories for it and dismisses the dialog when nothing matches. The host activity must
 * implement GenerateListener, while delete and favorite listeners are set by callers and cleared
 * in onDestroyView. The destroyed flag set there stops late download callbacks from touching the
 * view, and the ad bitmaps decoded here are recycled at the same time.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.BitmapUtils;
import com.mobile.bizo.common.NotAvailableException;
import com.mobile.bizo.common.PrivacyPolicyLauncher;
import com.mobile.bizo.inpaintinglibrary.amazon.AmazonItemInfo;
import com.mobile.bizo.inpaintinglibrary.amazon.AmazonItemView;
import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.DownloadQueue;
import com.mobile.bizo.tattoolibrary.FileImage;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.TattooFragment;
import com.mobile.bizo.tattoolibrary.ThumbnailLoader;
import com.mobile.bizo.tattoolibrary.PurchasePrefs;
import com.mobile.bizo.widget.BaseTextView;
import com.mobile.bizo.widget.TextFitButton;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ExampleDialogFragment extends TattooFragment {
	protected static final String PICTURE_NAME_KEY = "examplePictureName";
	protected static final String CONFIRM_STRING_RES_ID_KEY = "confirmStringResId";

	protected Dialog dialog;
	protected ImageView imageView;
	protected ViewGroup adContainer;

	protected String adText;
	protected String adPlacement;

	protected ViewGroup amazonContainer;
	protected AmazonItemView amazonItem0;
	protected AmazonItemView amazonItem1;
	protected AmazonItemView amazonItem2;
	/**
	 * Decoded by setupAds only when the Amazon strip is shown, and recycled in onDestroyView.
	 */
	protected Bitmap adBitmap;
	protected BitmapDrawable defaultAmazonDrawable;

	public interface GenerateListener {
		void onGenerate(ExampleDialogFragment fragment, LibraryItem item);
	}

	public interface DeleteListener {
		void onDelete(ExampleDialogFragment fragment, LibraryItem item);
	}

	public interface FavoriteListener {
		void onFavoriteChanged(ExampleDialogFragment fragment, LibraryItem item, boolean isFav);
	}

	protected GenerateListener generateListener;
	protected FavoriteListener favoriteListener;
	protected DeleteListener deleteListener;
	protected AlertDialog confirmDialog;

	protected LibraryItem item;
	protected int confirmStringResId;
	protected TextFitButton deleteButton;

	/**
	 * Reset in onCreateView and set in onDestroyView; observeImage's callbacks check it so a
	 * finished download never reloads into a torn-down view.
	 */
	protected boolean destroyed;

	/**
	 * Item and label id go into fields rather than arguments, so after the system recreates the
	 * fragment item is null until restorePicture finds it, and the label id comes back only from
	 * the saved state.
	 */
	public static ExampleDialogFragment newInstance(LibraryItem item, int confirmStringResId) {
		ExampleDialogFragment fragment = new ExampleDialogFragment();
		fragment.item = item;
		fragment.confirmStringResId = confirmStringResId;
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity that does not implement GenerateListener fails attachment with a
			// ClassCastException naming the activity.
			generateListener = (GenerateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnExampleDialogCallback");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Style 0 is DialogFragment.STYLE_NORMAL, paired with a full-screen theme without title
		// bar so the dialog covers the whole screen.
		int style = 0, theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
		setStyle(style, theme);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = super.onCreateDialog(savedInstanceState);
		// Requesting the feature here works because the dialog has no content yet;
		// requestWindowFeature fails once content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.inpainting_example_dialog, container, false);
		destroyed = false;

		// The label id exists only in the field, so it must be read back before
		// setupGenerateButton uses it.
		if(savedInstanceState != null) {
			confirmStringResId = savedInstanceState.getInt(CONFIRM_STRING_RES_ID_KEY);
		}

		if(item == null) {
			restorePicture(savedInstanceState);

			// If it's still null finish
			if(item == null) {
				dismiss();
				return root;
			}
		}

		// Each setup step below reads item, so they run only once it is known to be non-null.
		loadImage(root);
		setupFavoriteButton(root);
		setupCloseButton(root);
		setupDeleteButton(root);
		setupGenerateButton(root);
		setupPrompt(root);
		setupAds(root);

		return root;
	}

	protected void setupPrompt(View root) {
		BaseTextView prompt = (BaseTextView) root.findViewById(R.id.exampleDialog_prompt);
		prompt.setScale(0.12f);

		// The item's path serves as the shown prompt; a custom item with no path gets the fixed
		// explanation text, while a non-custom item with an empty path shows empty text.
		String promptString = item.getPath();
		if(TextUtils.isEmpty(promptString) && item.isCustom()){
			promptString = getString(R.string.custom_tattoo_your_style_explanation);
		}

		prompt.setText(promptString);
		prompt.setMovementMethod(new ScrollingMovementMethod());
	}

	/**
	 * Takes the first LibraryItem, in any category, whose name equals the saved name. Leaves
	 * item null when the name is empty or absent, folders are null or nothing matches.
	 */
	protected void restorePicture(Bundle savedInstanceState) {
		String pictureName = savedInstanceState != null ? savedInstanceState.getString(PICTURE_NAME_KEY) : null;

		if(!TextUtils.isEmpty(pictureName)) {
			List<ImageSource> folders = getTattooApp().getPurchaseManager().getCategoriesOrWait(false);

			if(folders != null) {
				for(ImageSource imgsrc : folders) {
					List<ThumbnailLoader> folderItems = imgsrc.getItems();
					for(ThumbnailLoader loader : folderItems) {
						if(loader instanceof LibraryItem) {
							LibraryItem item = (LibraryItem) loader;

							if(item.getName().equals(pictureName)) {
								this.item = item;
								return;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saving null when no item is set makes restorePicture leave item null, so the next
		// onCreateView dismisses.
		outState.putString(PICTURE_NAME_KEY, item != null ? item.getName() : null);
		outState.putInt(CONFIRM_STRING_RES_ID_KEY, confirmStringResId);
	}


	protected void setupGenerateButton(View root) {
		View generateButton = root.findViewById(R.id.exampleDialog_generate);

		// The label is applied only when the view is a TextView; the click listener below is
		// attached for any view type.
		if(generateButton instanceof TextView) {
			((TextView) generateButton).setText(confirmStringResId);
		}

		if(generateButton instanceof TextFitButton) {
			((TextFitButton) generateButton).setMaxLines(2);
		}

		generateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(generateListener != null) {
					// Passes the fragment itself so the host can read its item or dismiss it; the
					// dialog stays open here.
					generateListener.onGenerate(ExampleDialogFragment.this, item);
				}
			}
		});
	}


	protected void setupCloseButton(View root) {
		root.findViewById(R.id.exampleDialog_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	protected void setupDeleteButton(View root) {
		deleteButton = (TextFitButton) root.findViewById(R.id.exampleDialog_delete);
		Bitmap deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.example_dialog_delete_icon);
		deleteButton.setIcon(deleteIcon, new RectF(0.05f, 0.15f, 0.80f, 0.15f), Matrix.ScaleToFit.CENTER);

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete();
			}
		});

		// Only custom items can be deleted; INVISIBLE instead of GONE keeps the button's space so
		// the other buttons do not shift.
		deleteButton.setVisibility((item != null && item.isCustom()) ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setupFavoriteButton(View root) {
		View favButton = root.findViewById(R.id.exampleDialog_fav);
		favButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected state drives the toggle: it is flipped first, the stored favorites
				// updated to match, and the listener receives the new state.
				if(v.isSelected()) {
					v.setSelected(false);
					PurchasePrefs.removeFavTattoo(getActivity(), item.getName());
				} else {
					v.setSelected(true);
					PurchasePrefs.addFavTattoo(getActivity(), item.getName());
				}

				if(favoriteListener != null) {
					favoriteListener.onFavoriteChanged(ExampleDialogFragment.this, item, v.isSelected());
				}
			}
		});

		// The initial state comes from the stored favorites, keyed by item name.
		favButton.setSelected(PurchasePrefs.isFavTattoo(getActivity(), item.getName()));
	}

	protected void loadImage(View root) {
		imageView = (ImageView) root.findViewById(R.id.exampleDialog_image);

		// An unusable FileImage shows a loading animation and is queued for download; observeImage
		// calls loadImage again once it becomes usable.
		if(!item.isUsable(getTattooApp()) && item instanceof FileImage) {
			imageView.setImageResource(R.drawable.example_dialog_amazon_loading_animation);
			observeImage(((FileImage) item));
		} else {
			MainActivity mainActivity = getMainActivity();
			// The activity's menu bitmap is the decode target and is also what the image view then
			// shows; a decode IOException leaves whatever it already holds.
			final Bitmap bitmap = mainActivity.getMenuBitmap();

			try {
				BitmapUtils.decodeIntoBitmap(new BitmapUtils.InputStreamProvider() {
					@Override
					public InputStream open() throws NotAvailableException, IOException {
						return item.readStream(getActivity());
					}
				}, bitmap);
			} catch (IOException e) {
				// The preview keeps whatever could be decoded
			}

			// Only a non-empty bitmap gets sized; the listener skips layouts where the parent has
			// no size yet and removes itself after the first real one.
			if(bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
				final View parent = (View) imageView.getParent();
				parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if(parent.getWidth() <= 0 || parent.getHeight() <= 0)
							return;
						final float MAX_SCALE = 2.5f;
						// The image may grow to at most 2.5 times its pixel size and to at most
						// 70% of the parent's width and 80% of its height.
						int maxWidth = (int) Math.min(bitmap.getWidth() * MAX_SCALE, parent.getWidth() * 0.7f);
						int maxHeight = (int) Math.min(bitmap.getHeight() * MAX_SCALE, parent.getHeight() * 0.8f);
						int width = maxWidth;
						// Width is tried first with height following the bitmap's ratio; a 400x800
						// bitmap in a 1000x1000 parent gives maxWidth 700 and maxHeight 800,
						// height 1400 exceeds 800, so the result is 400 wide and 800 high.
						int height = (int) (maxWidth * 1.0f * bitmap.getHeight() / bitmap.getWidth());

						if(height > maxHeight) {
							height = maxHeight;
							width = (int) (maxHeight * 1.0f * bitmap.getWidth() / bitmap.getHeight());
						}

						ViewGroup.LayoutParams params = imageView.getLayoutParams();
						params.width = width;
						params.height = height;
						imageView.setLayoutParams(params);

						parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}

				});
			}

			imageView.setImageBitmap(bitmap);
		}
	}

	protected void observeImage(final FileImage image) {
		final TattooApp app = getTattooApp();

		app.getContentLoader().enqueueFirst(image, new DownloadQueue.DownloadListener() {
			@Override
			public void onFinished(FileImage src, boolean avaliable) {
				// The queue may report other images to this listener, so results for a different
				// name, or arriving after the view is destroyed, are ignored.
				if(!src.getName().equals(image.getName()) || destroyed)
					return;
				// loadImage touches views, so the work is posted to the app's main looper, and
				// destroyed and the view are checked again there since the view can go away before
				// the post runs.
				Handler handler = new Handler(app.getMainLooper());

				handler.post(new Runnable() {
					@Override
					public void run() {
						View root = ExampleDialogFragment.this.getView();

						if(destroyed || root == null)
							return;
						// If the download left the image unusable, the loading animation simply
						// stays.
						if(image.isUsable(app)) {
							loadImage(root);
						}
					}
				});
			}
		});
	}

	protected void setupAds(View root) {
		ViewGroup bannerContainer = (ViewGroup) root.findViewById(R.id.exampleDialog_bannerContainer);

		adContainer = (ViewGroup) root.findViewById(R.id.exampleDialog_adContainer);
		amazonContainer = (ViewGroup) root.findViewById(R.id.exampleDialog_amazonContainer);

		// Both ad areas start hidden, so pro users, and non-pro users with neither Amazon items
		// nor override text, see no ad.
		adContainer.setVisibility(View.GONE);
		amazonContainer.setVisibility(View.GONE);

		if(AppConstants.isPro(getActivity())) {
			// No ads
		} else {
			// getTattooApp() must be an InpaintingBaseActivity or this cast throws; Amazon items
			// are looked up by the item's path.
			List<AmazonItemInfo> amazonItems = ((InpaintingBaseActivity) getTattooApp()).getAmazonItemsManager().getItems(item.getPath());

			String overrideText = ((InpaintingBaseActivity) getTattooApp()).getPrimaryInfoOverride();

			// Amazon products take priority when that banner is enabled and items exist; the text
			// banner appears only otherwise and only when an override text is set.
			if(((InpaintingBaseActivity) getTattooApp()).isAmazonExampleBannerEnabled() && !amazonItems.isEmpty()) {
				// Amazon
				amazonContainer.setVisibility(View.VISIBLE);

				adBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.example_dialog_ad);

				defaultAmazonDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.example_dialog_amazon_default));
				// Up to three product slots are filled; a slot without an item is hidden by
				// bindAmazonItem, so with two items the third is GONE.
				amazonItem0 = bindAmazonItem(root, R.id.exampleDialog_amazonItem0, amazonItems.size() > 0 ? amazonItems.get(0) : null, adBitmap, defaultAmazonDrawable);
				amazonItem1 = bindAmazonItem(root, R.id.exampleDialog_amazonItem1, amazonItems.size() > 1 ? amazonItems.get(1) : null, adBitmap, defaultAmazonDrawable);
				amazonItem2 = bindAmazonItem(root, R.id.exampleDialog_amazonItem2, amazonItems.size() > 2 ? amazonItems.get(2) : null, adBitmap, defaultAmazonDrawable);
			} else if(!TextUtils.isEmpty(overrideText)) {
				adContainer.setVisibility(View.VISIBLE);
				adsHelper.setAdSize(AdSize.LARGE_BANNER);
				adText = overrideText;
				adPlacement = ((InpaintingBaseActivity) getTattooApp()).getPrimaryInfo();
				// This returns false when the fragment is not initialized yet; markInitialized
				// calls loadAdBanner again, so the banner still appears.
				loadAdBanner();
			}
		}
	}

	protected AmazonItemView bindAmazonItem(View root, int resId, final AmazonItemInfo info, Bitmap adBitmap, Drawable defaultDrawable) {
		AmazonItemView item = (AmazonItemView) root.findViewById(resId);

		if(info == null) {
			item.setVisibility(View.GONE);
		} else {
			item.setVisibility(View.VISIBLE);

			// Picasso shows the loading animation until the image arrives and falls back to the
			// default Amazon drawable on error.
			Picasso.get().load(Uri.parse(info.getImage()))
					.placeholder(R.drawable.example_dialog_amazon_loading_animation)
					.error(defaultAmazonDrawable)
					.into(item);

			item.setAdBitmap(adBitmap);
			item.setBgColor(Color.argb(255, 255, 255, 255));
			item.setPressedTintColor(Color.argb(32, 0, 0, 0));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PrivacyPolicyLauncher.openUrl(getActivity(), info.getLink());
				}
			});
		}

		return item;
	}

	protected boolean loadAdBanner() {
		// Called from both setupAds and markInitialized, so whichever runs last, once container,
		// text and the initialized flag are all set, shows the banner.
		if(adContainer != null && adText != null && initialized) {
			showBanner(null, adText, adPlacement, adContainer, false);

			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void markInitialized() {
		super.markInitialized();

		loadAdBanner();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyed = true;

		if(imageView != null) {
			imageView.setImageBitmap(null);
		}

		// Views are cleared first so none still draws the bitmaps recycled below.
		for(AmazonItemView item : new AmazonItemView[] {amazonItem0, amazonItem1, amazonItem2}) {
			if(item != null) {
				item.setImageBitmap(null);
				item.setAdBitmap(null);
			}
		}

		if(adBitmap != null) {
			adBitmap.recycle();
			adBitmap = null;
		}

		if(defaultAmazonDrawable != null && defaultAmazonDrawable.getBitmap() != null) {
			defaultAmazonDrawable.getBitmap().recycle();
			defaultAmazonDrawable = null;
		}

		// Listeners are dropped so callers are not called back after the view is gone.
		dismissConfirmDialog();
		setDeleteListener(null);
		setFavoriteListener(null);
	}

	public void setDeleteListener(DeleteListener listener) {
		this.deleteListener = listener;
	}

	public void setFavoriteListener(FavoriteListener listener) {
		favoriteListener = listener;
	}

	protected void confirmDelete() {
		// Any earlier confirmation is dismissed first, so at most one is open.
		dismissConfirmDialog();

		confirmDialog = new AlertDialog.Builder(getActivity()).
				setTitle(R.string.example_dialog_delete_confirm_title).
				setPositiveButton(R.string.example_dialog_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picture is removed from the purchase manager and from favorites
						// before the delete listener hears of it, then this dialog closes.
						getTattooApp().getPurchaseManager().removePicture(item);
						PurchasePrefs.removeFavTattoo(getActivity(), item.getName());

						if(deleteListener != null) {
							deleteListener.onDelete(ExampleDialogFragment.this, item);
						}

						dismiss();
					}
				}).
				setNegativeButton(android.R.string.cancel, null).
				show();

		AppUtils.fullWidthDialogButtons(confirmDialog);
	}

	protected void dismissConfirmDialog() {
		// Any Throwable from dismiss is swallowed, and confirmDialog then keeps its old reference.
		try {
			if(confirmDialog != null) {
				confirmDialog.dismiss();
				confirmDialog = null;
			}
		} catch (Throwable e) {
			// Couldn't hide confirm dialog - ignoring
		}
	}

}
