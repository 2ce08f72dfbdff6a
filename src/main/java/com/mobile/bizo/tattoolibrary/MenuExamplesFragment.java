/*
 * Builds a menu screen around a grid of example thumbnails, an optional auto-advancing image
 * slider, icon buttons, a category filter bar and social buttons. Examples come from loadExamples,
 * which onCreateView calls after super.onCreateView returns. It filters the prepared categories at
 * once when they are ready, or else starts a LoadExamplesTask thread whose callback fills examples
 * and calls refreshAdapter. ExamplesAdapter turns the examples plus optional gallery, generate,
 * social, spacer and load-more cells into one mixed items list, and a 36-span grid sizes each cell
 * by the class of its item. slideHandler drives the slider: setupSlider and onStart schedule it, a
 * fling resets it, and onStop clears it. onDestroyView detaches and destroys the adapter and then
 * clears the Picasso cache.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.bizo.common.PrivacyPolicyLauncher;
import com.mobile.bizo.widget.BaseImageView;
import com.mobile.bizo.widget.BaseTextView;
import com.mobile.bizo.widget.TextFitButton;
import com.mobile.bizo.widget.TextSizeGroup;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MenuExamplesFragment extends MenuFragment {
	/**
	 * setupGrid forwards example clicks only when menuListener implements this interface; any
	 * other listener gets no example clicks.
	 */
	public interface ExampleListener extends MenuActionListener {
		public void onExampleClicked(MenuExamplesFragment categories, LibraryItem example, ImageSource source);
	}

	/**
	 * Pairs a picture with the category it came from. rebuildItems uses source to filter, and the
	 * click listener hands both on to onExampleClicked.
	 */
	public static class ExampleEntry {
		final AssetPicture asset;
		final ImageSource source;
		
		public ExampleEntry(AssetPicture asset, ImageSource source) {
			this.asset = asset;
			this.source = source;
		}
	}
	
	/**
	 * resId is the drawable the slider shows. prompt and action go to showTattooChooser when the
	 * slide is tapped, and the two-argument constructor leaves action null.
	 */
	public static class SlideItem {
		public final int resId;
		public final String prompt;
		public final ImageSource.CategoryVariant action;
		
		public SlideItem(int resId, String prompt) {
			this(resId, prompt, null);
		}

		public SlideItem(int resId, String prompt, ImageSource.CategoryVariant action) {
			this.resId = resId;
			this.prompt = prompt;
			this.action = action;
		}
	}
	
	/**
	 * A horizontal fling counts only when it passes both the distance and the velocity threshold.
	 * setupSlider passes width/8 and 1.5 times that: on a 1080 px wide screen that is 135 px and
	 * 202 px/s.
	 */
	protected class FlingListener extends GestureDetector.SimpleOnGestureListener {
		private int minDistance;
		private int minVelocity;

		public FlingListener(int minDistance, int minVelocity) {
			this.minDistance = minDistance;
			this.minVelocity = minVelocity;
		}

		/**
		 * Clearing the handler and scheduling a new timer with a 4000 ms first delay pauses
		 * auto-advance after a manual swipe; the timer then repeats every 2000 ms. With no handler
		 * (no slides set up) it only slides.
		 */
		protected void advanceSlide(boolean forward) {
			if (slideHandler != null) {
				slideHandler.removeCallbacksAndMessages(null);
				slideHandler.postDelayed(createSlideTimer(2000), 4000);
			}
			slideTo(forward);
		}

		@Override
		public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
			// A right-to-left swipe (start x greater than end x) goes forward and a left-to-right
			// swipe goes back. Flings that are too short, too slow or vertical return false, so
			// the event is not consumed.
			if ((startEvent.getX() - endEvent.getX()) > minDistance && Math.abs(velocityX) > this.minVelocity) {
				advanceSlide(true);
				return true;
			} else if ((endEvent.getX() - startEvent.getX()) > minDistance && Math.abs(velocityX) > this.minVelocity) {
				advanceSlide(false);
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Each cell's view type follows from the class of the object at that position in items, so
	 * getItemViewType, onCreateViewHolder and onBindViewHolder must stay in step for every item
	 * class.
	 */
	protected static class ExamplesAdapter extends RecyclerView.Adapter {
		protected static final int TYPE_EXAMPLE = 0;
		protected static final int TYPE_LOAD_MORE = 1;
		protected static final int TYPE_SOCIAL = 2;
		protected static final int TYPE_SPACER = 3;
		protected static final int TYPE_GENERATE = 4;
		protected static final int TYPE_GALLERY = 5;
		
		/**
		 * Every thumbnail request carries this tag, so destroy can cancel them all in one call.
		 */
		protected static final String PICASSO_TAG = "menuExample";
		
		/**
		 * LoadMoreItem, GenerateItem and GalleryItem carry no data; only their class selects the
		 * view type and the click listener.
		 */
		protected static class LoadMoreItem {
			
		}

		protected static class GenerateItem {

		}

		protected static class GalleryItem {

		}

		/**
		 * weight is a fraction of the 36-span row; the span lookup uses (int)(36 * weight).
		 */
		protected static class SpacerItem {
			final float weight;
			
			public SpacerItem(float weight) {
				this.weight = weight;
			}
			
		}

		public static class SocialButton {
			final int labelResId;
			final int backgroundResId;
			final String url;
			
			public SocialButton(int labelResId, int backgroundResId, String url) {
				this.labelResId = labelResId;
				this.backgroundResId = backgroundResId;
				this.url = url;
			}
		}

		protected static interface ItemListener<T> {
			public void onItemSelected(T item);
		}
		
		/**
		 * example records which asset is bound right now, so a Picasso result that arrives after
		 * the holder was rebound or recycled can be told apart and ignored. Keeping the Target in
		 * a field keeps it reachable while its load is in flight.
		 */
		protected static class ExampleViewHolder extends RecyclerView.ViewHolder {
			public final ImageView thumb;
			public final ProgressBar loading;
			public final BaseTextView prompt;
			
			public LibraryItem example;
			public Target target;
			
			public ExampleViewHolder(View itemView) {
				super(itemView);
				
				thumb = (ImageView) itemView.findViewById(R.id.menuExamplesItem_thumb);
				loading = (ProgressBar) itemView.findViewById(R.id.menuExamplesItem_loading);
				prompt = (BaseTextView) itemView.findViewById(R.id.menuExamplesItem_prompt);
			}
		}

		/**
		 * Reuses the example item layout; bindGallery fills it with a fixed icon and label instead
		 * of a loaded thumbnail.
		 */
		protected static class GalleryViewHolder extends ExampleViewHolder {

			public GalleryViewHolder(View itemView) {
				super(itemView);
			}

		}
		
		/**
		 * container is looked up but none of the shown binding code reads it.
		 */
		protected static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
			protected final ViewGroup container;
			
			public LoadMoreViewHolder(View itemView) {
				super(itemView);
				container = (ViewGroup) itemView.findViewById(R.id.menuLoadMoreItem_container);
			}
			
		}
		
		protected static class GenerateViewHolder extends RecyclerView.ViewHolder {

			public GenerateViewHolder(View itemView) {
				super(itemView);
			}
		}
		
		protected static class SpacerViewHolder extends RecyclerView.ViewHolder {
			
			public SpacerViewHolder(View itemView) {
				super(itemView);
			}
			
		}
		
		protected static class SocialViewHolder extends RecyclerView.ViewHolder {
			protected final TextFitButton button;
			
			public SocialViewHolder(View itemView) {
				super(itemView);
				button = (TextFitButton) itemView.findViewById(R.id.menuSocialItem_button);
			}
		}
		
		protected int thumbSize;
		protected float cornerRadius;
		
		protected MainActivity activity;
		protected List<ExampleEntry> exampleItems;
		protected Picasso picasso;
		protected String filterText;

		/**
		 * The flat list behind getItemCount, getItemViewType and the span lookup. rebuildItems
		 * replaces it, and it must never be null once the constructor has run.
		 */
		protected List<Object> items;
		protected List<SocialButton> socialButtons;

		/**
		 * Groups the social buttons that are bound right now; onViewRecycled removes them again.
		 */
		protected TextSizeGroup touchHelper = new TextSizeGroup();

		protected ItemListener<ExampleEntry> exampleListener;
		protected ItemListener<LoadMoreItem> loadMoreListener;
		protected ItemListener<SocialButton> socialListener;
		protected ItemListener<GenerateItem> generateListener;
		protected ItemListener<GalleryItem> galleryListener;

		protected boolean galleryVisible;
		/**
		 * setLoadMoreVisible does not rebuild, so a change here shows only after the next
		 * rebuildItems.
		 */
		protected boolean loadMoreVisible = true;
		protected boolean generateVisible;

		protected RecyclerView.LayoutManager layoutManager;

		protected String emptyPrompt;
		
		public ExamplesAdapter(MainActivity activity, List<ExampleEntry> items, Picasso picasso) {
			this.activity = activity;
			this.exampleItems = items;
			this.picasso = picasso;
			
			// A thumbnail is a quarter of the screen width, clamped to 128..360 px. Widths of
			// 1080, 480 and 1600 px give 270, 128 and 360.
			thumbSize = androidx.core.math.MathUtils.clamp(activity.getResources().getDisplayMetrics().widthPixels / 4, 128, 360);
			cornerRadius = activity.getResources().getDimension(R.dimen.menu_example_item_corner_radius);
			
			rebuildItems();
		}
		
		/**
		 * In the 36-span grid, example, gallery, generate and social cells take 12 spans, three to
		 * a row. Load-more takes the full row, and a spacer takes its weight times 36: 0.33333334
		 * gives 12 and 0.11111111 gives 4.
		 */
		public RecyclerView.LayoutManager createLayoutManager(Context context) {
			final int spanCount = 36;
			
			GridLayoutManager manager = new GridLayoutManager(context, spanCount);
			manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// Positions past the end of items fall through to the one-third default.
					Object item = position < items.size() ? items.get(position) : null;
					if (item instanceof LoadMoreItem) {
						return spanCount;
					} else if (item instanceof SocialButton) {
						return spanCount/3;
					} else if (item instanceof SpacerItem) {
						return (int)(spanCount * ((SpacerItem)item).weight); 
					} else {
						return spanCount / 3;
					}
				}
			});
			layoutManager = manager;
			return manager;
		}

		/**
		 * Items are ordered: generate cell, gallery cell, social row, filtered examples, then
		 * load-more with a full-width spacer. notifyDataSetChanged makes every visible cell
		 * rebind.
		 */
		protected void rebuildItems() {
			items = new ArrayList<Object>();

			if (generateVisible) {
				items.add(new GenerateItem());
			}
			if (galleryVisible) {
				items.add(new GalleryItem());
			}
			
			// spacers center one or two social buttons in their row
			if (socialButtons != null) {
				// One button gives 12+12+12 spans and two give 4+12+4+12+4; both fill exactly 36,
				// centering the buttons. Zero buttons add nothing here, and three fill the row
				// with no spacers.
				if (socialButtons.size() == 1) {
					items.add(new SpacerItem(0.33333334f));
					items.add(socialButtons.get(0));
					items.add(new SpacerItem(0.33333334f));
				} else if (socialButtons.size() == 2) {
					items.add(new SpacerItem(0.11111111f));
					items.add(socialButtons.get(0));
					items.add(new SpacerItem(0.11111111f));
					items.add(socialButtons.get(1));
					items.add(new SpacerItem(0.11111111f));
				} else {
					items.addAll(socialButtons);
				}
			}
			
			for (ExampleEntry example : exampleItems) {
				// An example is kept when no filter is set, when its source matches the filter, or
				// when its source is a default one, so default categories show under every filter.
				if (!TextUtils.isEmpty(filterText) && !example.source.matchesFilter(filterText) && !example.source.isDefault()) {
					continue;
				}
				items.add(example);
			}
			
			// The check reads the unfiltered list, so a filter that hides every example still
			// leaves the load-more row.
			if (loadMoreVisible && !exampleItems.isEmpty()) {
				items.add(new LoadMoreItem());
				items.add(new SpacerItem(1.0f));
			}
			notifyDataSetChanged();
		}

		public void bindLoadMore(LoadMoreViewHolder holder, int pos) {
			final LoadMoreItem item = (LoadMoreItem) items.get(pos);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (loadMoreListener != null) {
						loadMoreListener.onItemSelected(item);
					}
				}
			});
		}

		/**
		 * holder.example is set before the target is made. The target's reference check then fails
		 * once this holder is bound to another asset or recycled, and a late result cannot
		 * overwrite the wrong cell. The spinner stays up until the load succeeds or fails.
		 */
		public void bindExample(final ExampleViewHolder holder, int pos) {
			final ExampleEntry example = (ExampleEntry) items.get(pos);
			holder.example = example.asset;
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (exampleListener != null) {
						exampleListener.onItemSelected(example);
					}
				}
			});
			holder.loading.setVisibility(View.VISIBLE);
			if (holder.thumb instanceof BaseImageView) {
				BaseImageView imageView = (BaseImageView) holder.thumb;
				imageView.setCornerRadius(cornerRadius);
			}
			
			holder.target = new Target() {
				
				protected boolean isCurrent() {
					return holder.example == example.asset;
				}
				
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom bitmapLoadedFrom) {
					if (isCurrent()) {
						holder.thumb.setImageBitmap(bitmap);
						holder.loading.setVisibility(View.GONE);
						holder.target = null;
					}
				}

				@Override
				public void onBitmapFailed(Exception exception, Drawable arg1) {
					if (isCurrent()) {
						holder.loading.setVisibility(View.GONE);
						holder.target = null;
					}
				}

				@Override
				public void onPrepareLoad(Drawable drawable) {
				}
			};
			
			picasso.load("file:///android_asset/"+example.asset.getAssetPath()).
					tag(PICASSO_TAG).
					resize(thumbSize, thumbSize).
					centerInside().
					into(holder.target);
			
			// An asset with an empty path shows the prompt given to setEmptyPrompt.
			String prompt = example.asset.getPath();
			holder.prompt.setText(TextUtils.isEmpty(prompt) ? emptyPrompt : prompt);
			holder.prompt.setScale(0.35f);

			// Side padding is half the corner radius, so text keeps clear of the rounded corners.
			int padding = (int)(activity.getResources().getDimension(R.dimen.menu_example_item_corner_radius) * 0.5f);
			holder.prompt.setPadding(padding, holder.prompt.getPaddingTop(), padding, holder.prompt.getPaddingBottom());
		}
		
		/**
		 * Cancels every tagged thumbnail load and drops activity and picasso. Binding after this
		 * would reach those null fields, so onDestroyView detaches the adapter from the grid
		 * before calling it.
		 */
		public void destroy() {
			activity = null;
			if (picasso != null) {
				picasso.cancelTag(PICASSO_TAG);
				picasso = null;
			}
		}

		public void bindGallery(GalleryViewHolder holder, int pos) {
			final GalleryItem item = (GalleryItem) items.get(pos);
			holder.thumb.setImageResource(R.drawable.menu_examples_item_gallery);
			holder.loading.setVisibility(View.GONE);
			holder.prompt.setText(R.string.menu_examples_gallery_item);
			holder.prompt.setTypeface(holder.prompt.getTypeface(), Typeface.BOLD);
			holder.prompt.setScale(0.35f);
			
			int padding = (int)(activity.getResources().getDimension(R.dimen.menu_example_item_corner_radius) * 0.5f);
			holder.prompt.setPadding(padding, holder.prompt.getPaddingTop(), padding, holder.prompt.getPaddingBottom());
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (galleryListener != null)
						galleryListener.onItemSelected(item);
				}
			});
		}

		public void bindGenerate(GenerateViewHolder holder, int pos) {
			final GenerateItem item = (GenerateItem) items.get(pos);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (generateListener != null) {
						generateListener.onItemSelected(item);
					}
				}
			});
		}
		
		/**
		 * Nothing to bind: a spacer is a bare View whose width comes only from the span lookup.
		 */
		public void bindSpacer(SpacerViewHolder holder, int pos) {
			SpacerItem item = (SpacerItem) items.get(pos);
		}
		
		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public int getItemViewType(int position) {
			Object item = items.get(position);
			if (item instanceof ExampleEntry) {
				return TYPE_EXAMPLE;
			} else if (item instanceof LoadMoreItem) {
				return TYPE_LOAD_MORE;
			} else if (item instanceof SocialButton) {
				return TYPE_SOCIAL;
			} else if (item instanceof SpacerItem) {
				return TYPE_SPACER;
			} else if (item instanceof GenerateItem) {
				return TYPE_GENERATE;
			} else if (item instanceof GalleryItem) {
				return TYPE_GALLERY;
			}
			
			return -1;
		}
		
		public void bindSocial(SocialViewHolder holder, int pos) {
			final SocialButton button = (SocialButton) items.get(pos);
			holder.button.setText(button.labelResId);
			holder.button.setBackgroundResource(button.backgroundResId);
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (socialListener != null) {
						socialListener.onItemSelected(button);
					}
				}
			});

			touchHelper.add(holder.button);
		}
		
		public void setLoadMoreVisible(boolean visible) {
			loadMoreVisible = visible;
		}
		
		public void setFilter(String filter) {
			filterText = filter;
			rebuildItems();
		}

		public void setEmptyPrompt(String prompt) {
			emptyPrompt = prompt;
		}
		
		public void setExampleListener(ItemListener<ExampleEntry> listener) {
			exampleListener = listener;
		}

		public void setExamples(List<ExampleEntry> items) {
			this.exampleItems = items;
			rebuildItems();
		}

		public void setGalleryVisible(boolean visible) {
			if (galleryVisible == visible)
				return;
			galleryVisible = visible;
			rebuildItems();
		}

		public void setGalleryListener(ItemListener<GalleryItem> listener) {
			galleryListener = listener;
		}

		/**
		 * Dispatches on the view type stored in the holder, which onCreateViewHolder chose from
		 * the same items list.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			int type = holder.getItemViewType();
			if (type == TYPE_EXAMPLE) {
				bindExample((ExampleViewHolder)holder, position);
			} else if (type == TYPE_LOAD_MORE) {
				bindLoadMore((LoadMoreViewHolder)holder, position);
			} else if (type == TYPE_SOCIAL) {
				bindSocial((SocialViewHolder)holder, position);
			} else if (type == TYPE_SPACER) {
				bindSpacer((SpacerViewHolder)holder, position);
			} else if (type == TYPE_GENERATE) {
				bindGenerate((GenerateViewHolder)holder, position);
			} else if (type == TYPE_GALLERY) {
				bindGallery((GalleryViewHolder)holder, position);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (viewType == TYPE_EXAMPLE) {
				View itemView = inflater.inflate(R.layout.menu_examples_example_item, parent, false);
				return new ExampleViewHolder(itemView);
			} else if (viewType == TYPE_LOAD_MORE) {
				View itemView = inflater.inflate(R.layout.menu_examples_load_more_item, parent, false);
				return new LoadMoreViewHolder(itemView);
			} else if (viewType == TYPE_SOCIAL) {
				View itemView = inflater.inflate(R.layout.menu_examples_social_item, parent, false);
				return new SocialViewHolder(itemView);
			} else if (viewType == TYPE_SPACER) {
				// Spacers need no layout resource; a plain empty View just takes up its spans.
				View itemView = new View(inflater.getContext());
				return new SpacerViewHolder(itemView);
			} else if (viewType == TYPE_GENERATE) {
				View itemView = inflater.inflate(R.layout.menu_examples_generate_item, parent, false);
				return new GenerateViewHolder(itemView);
			} else if (viewType == TYPE_GALLERY) {
				View itemView = inflater.inflate(R.layout.menu_examples_example_item, parent, false);
				return new GalleryViewHolder(itemView);
			}
			return null;
		}
		
		/**
		 * Clearing the bitmap, example and target stops an earlier request from landing in a
		 * reused cell, because isCurrent compares against example. Social buttons leave
		 * touchHelper so it only holds buttons on screen.
		 */
		@Override
		public void onViewRecycled(RecyclerView.ViewHolder holder) {
			int type = holder.getItemViewType();
			holder.itemView.setOnClickListener(null);
			if (type == TYPE_EXAMPLE) {
				ExampleViewHolder exampleHolder = (ExampleViewHolder) holder;
				exampleHolder.thumb.setImageBitmap(null);
				exampleHolder.example = null;
				exampleHolder.target = null;
			} else if (type == TYPE_SOCIAL) {
				SocialViewHolder socialHolder = (SocialViewHolder) holder;
				touchHelper.remove(socialHolder.button);
			}
			super.onViewRecycled(holder);
		}
		
		public void setGenerateVisible(boolean visible) {
			if (generateVisible == visible)
				return;
			generateVisible = visible;
			rebuildItems();
		}
		
		public void setGenerateListener(ItemListener<GenerateItem> listener) {
			generateListener = listener;
		}
		
		public void setLoadMoreListener(ItemListener<LoadMoreItem> listener) {
			loadMoreListener = listener;
		}

		public void setSocialListener(ItemListener<SocialButton> listener) {
			socialListener = listener;
		}
		
		/**
		 * Null arguments are skipped, so the count of non-null buttons picks the centering layout
		 * in rebuildItems.
		 */
		public void setSocialButtons(SocialButton first, SocialButton second, SocialButton third) {
			socialButtons = new ArrayList<SocialButton>();
			if (first != null) {
				socialButtons.add(first);
			}
			if (second != null) {
				socialButtons.add(second);
			}
			if (third != null) {
				socialButtons.add(third);
			}
			rebuildItems();
		}
	}
	
	protected TattooFilterBar filterBar;

	/**
	 * Null until setupSlider finds slides; every slide-timer method checks it first.
	 */
	protected Handler slideHandler;

	protected List<SlideItem> slides;
	/**
	 * Index into slides; slideTo wraps it in both directions. It is a fragment field, so it
	 * survives the view being rebuilt.
	 */
	protected int currentSlide;
	
	protected ImageView sliderView;
	
	protected RecyclerView examplesGrid;
	protected ExamplesAdapter examplesAdapter;

	/**
	 * Starts empty; loadExamples loads only while it is empty, and the loaded list replaces it
	 * before refreshAdapter hands it to the adapter.
	 */
	protected List<ExampleEntry> examples = new ArrayList<ExampleEntry>();

	protected Picasso picasso;
	
	/**
	 * Once set it is never cleared, so at most one background load starts per fragment instance.
	 */
	protected Thread loadThread;

	protected TextFitButton instagramButton;
	protected TextFitButton tiktokButton;
	protected TextFitButton youtubeButton;

	@Override
	protected float getViewAlpha(View view) {
		return 1f;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.menu_examples;
	}

	@Override
	protected boolean isAutoFitEnabled() {
		return false;
	}
	
	/**
	 * picasso is fetched before setupGrid because createAdapter passes it to the adapter.
	 * updateGalleryVisibility runs after setupGrid so the adapter exists when it sets the gallery
	 * cell.
	 */
	@Override
	protected void setupViews(View rootView, ViewGroup container, Bundle savedInstanceState) {
		TattooApp.sharedTracker.startTrace("MenuExamplesFragment_onCreateViewDone");
		super.setupViews(rootView, container, savedInstanceState);
		
		picasso = getMainActivity().getPicasso();
		
		setupGrid(rootView);
		setupSlider(rootView);
		

		setupIconButton(startView, R.drawable.menu_examples_start_icon, new RectF(0.82f, 0.2f, 0.05f, 0.2f));
		setupIconButton(galleryView, R.drawable.menu_examples_gallery_icon, new RectF(0.06f, 0.2f, 0.67f, 0.2f));
		setupIconButton(usersView, R.drawable.menu_examples_social_gallery_icon, new RectF(0.06f, 0.18f, 0.73f, 0.18f));
		setupCategoryFilter(rootView);
		setupSocialButtons(rootView);

		updateGalleryVisibility();

		updateUsersVisibility();

		TattooApp.sharedTracker.stopTrace("MenuExamplesFragment_onCreateViewDone");
	}

	/**
	 * When the examples gallery is enabled, the gallery button is hidden and the gallery moves
	 * into the grid. The grid cell appears only when both the base result and that flag are true,
	 * and the base result is returned unchanged.
	 */
	@Override
	public boolean updateGalleryVisibility() {
		boolean showUI = super.updateGalleryVisibility();
		
		TattooApp app = getAnalytics();
		boolean isSubscribed = app != null && app.isExamplesGalleryEnabled();
		
		View galleryButton = galleryView;
		if (galleryButton != null && isSubscribed) {
			galleryButton.setVisibility(View.GONE);
		}
		
		if (examplesAdapter != null) {
			examplesAdapter.setGalleryVisible(showUI && isSubscribed);
		}
		return showUI;
	}

	/**
	 * Flattens every source's items, keeping AssetPicture entries that activity.canUseItem allows.
	 * From the second app launch on the order is shuffled; before that it follows
	 * PicturesManager.orderComparator. A null result gives an empty list.
	 */
	protected List<ExampleEntry> filterExamples(MainActivity activity, List<ImageSource> result) {
		List<ExampleEntry> examples = new ArrayList<ExampleEntry>();
		if (result != null) {
			for (ImageSource source : result) {
				for (ThumbnailLoader item : source.getItems()) {
					if (item instanceof AssetPicture && activity.canUseItem((LibraryItem)item, source)) {
						examples.add(new ExampleEntry((AssetPicture) item, source));
					}
				}
			}

			if (PurchasePrefs.getAppLaunchCount(activity) >= 2) {
				Collections.shuffle(examples);
			} else {
				Collections.sort(examples, new Comparator<ExampleEntry>() {

					@Override
					public int compare(ExampleEntry lhs, ExampleEntry rhs) {
						return PicturesManager.orderComparator.compare(lhs.asset, rhs.asset);
					}
				});
			}
		}
		return examples;
	}

	/**
	 * The adapter gets the same list object that getExamples returns, not a copy.
	 */
	protected ExamplesAdapter createAdapter() {
		return new ExamplesAdapter(getMainActivity(), getExamples(), picasso);
	}

	/**
	 * Starts the show trace that onResume stops, timing the span from creation to the first
	 * resume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		TattooApp.sharedTracker.startTrace("MenuExamplesFragment_show");
		super.onCreate(savedInstanceState);
	}
	
	protected List<ExampleEntry> getExamples() {
		return examples;
	}

	/**
	 * Each run advances one slide, then posts itself again with delayMs, so one chain keeps going
	 * until removeCallbacksAndMessages(null) clears the handler.
	 */
	protected Runnable createSlideTimer(final int delayMs) {
		return new Runnable() {
			@Override
			public void run() {
				slideTo(true);
				if (slideHandler != null) {
					slideHandler.postDelayed(this, delayMs);
				}
			}
		};
	}

	/**
	 * With null here, setupSlider hides the slider and starts no timer; overriding it supplies
	 * slides.
	 */
	protected List<SlideItem> getSlides() {
		return null;
	}
	
	/**
	 * Pending callbacks on an old handler are removed before a new one is made, so a second setup
	 * does not leave two timer chains running. The first advance comes after 2000 ms, then one
	 * every 2000 ms.
	 */
	protected void setupSlider(View rootView) {
		sliderView = (ImageView) rootView.findViewById(R.id.menu_bg_slider);
		if (sliderView == null) {
			return;
		}

		slides = getSlides();
		if (slides == null || slides.isEmpty()) {
			sliderView.setVisibility(View.GONE);
			return;
		}
		sliderView.setVisibility(View.VISIBLE);
		
		sliderView.clearAnimation();
		sliderView.setAlpha(1);
		sliderView.setImageResource(slides.get(currentSlide).resId);
		
		sliderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bounds check lets a tap fall back to a null prompt and action instead of
				// throwing.
				SlideItem slide = currentSlide >= 0 && currentSlide < slides.size() ? slides.get(currentSlide) : null;
				String prompt = slide != null ? slide.prompt : null;
				ImageSource.CategoryVariant action = slide != null ? slide.action : null;
				getMainActivity().showTattooChooser(prompt, action, "MenuSlider");
			}
		});
		
		// setting touch listener, with fling detection 
		Resources r = getResources();
		// The swipe threshold is an eighth of the screen width; the fling speed must be 1.5 times
		// that number in px/s.
		int swipeSize = r.getDisplayMetrics().widthPixels / 8;
		final GestureDetector detector = new GestureDetector(getContext(), new FlingListener(swipeSize, (int) (swipeSize * 1.5f)));
		sliderView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		
		if (slideHandler != null)
			slideHandler.removeCallbacksAndMessages(null);
		
		slideHandler = new Handler();
		slideHandler.postDelayed(createSlideTimer(2000), 2000);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		loadExamples();
		return view;
	}

	/**
	 * The filter bar appears only for trial-only apps with at least one promotion item; otherwise
	 * its container is hidden. A chosen filter passes its filterKey to the adapter, and a null
	 * filter clears it. The last item is selected at the start.
	 */
	protected void setupCategoryFilter(View rootView) {
		ViewGroup categoryFilterContainer = (ViewGroup)rootView.findViewById(R.id.menu_categoryFilterContainer);
		
		TattooApp app = getAnalytics();
		if (categoryFilterContainer != null && app != null) {
			TattooFilterBar.TattooFilter[] items = app.getPromotionItems();
			if (!app.isTrialOnly() || items == null || items.length == 0) {
				categoryFilterContainer.setVisibility(View.GONE);
				return;
			}
			
			filterBar = new TattooFilterBar(categoryFilterContainer, items);
			filterBar.setOnFilterSelectedListener(new TattooFilterBar.OnFilterSelectedListener() {
				@Override
				public void onFilterSelected(TattooFilterBar bar, TattooFilterBar.TattooFilter filter) {
					if (examplesAdapter != null) {
						examplesAdapter.setFilter(filter != null ? filter.filterKey : null);
					}
				}
			});
			filterBar.selectFilter(items[items.length-1]);
		}
	}

	/**
	 * Clears the icons set by setupIconButton on the three control buttons before the base
	 * teardown.
	 */
	@Override
	public void onDestroy() {
		for (final View v : new View[] {startView, galleryView, usersView}) {
			if (v instanceof TextFitButton) {
				TextFitButton textFitButton = (TextFitButton) v;
				textFitButton.clearIcon(true);
			}
		}
		super.onDestroy();
	}

	/**
	 * The example, load-more and social handlers check canHandleClick and record lastClickTime,
	 * spacing out repeated taps. Load-more opens the generator, and social buttons open their url.
	 * The adapter is attached in a later main-thread message via post, after the layout manager is
	 * set.
	 */
	protected void setupGrid(View rootView) {
		examplesGrid = (RecyclerView) rootView.findViewById(R.id.menu_examples_grid);
		examplesAdapter = createAdapter();
		examplesAdapter.setEmptyPrompt(getString(R.string.menu_examples_item_default_prompt));
		examplesAdapter.setExampleListener(new ExamplesAdapter.ItemListener<ExampleEntry>() {
			@Override
			public void onItemSelected(ExampleEntry item) {
				if (canHandleClick()) {
					lastClickTime = SystemClock.elapsedRealtime();
					if (menuListener instanceof ExampleListener) {
						((ExampleListener)menuListener).onExampleClicked(MenuExamplesFragment.this, item.asset, item.source);
					}
				}
			}
		});
		examplesAdapter.setLoadMoreListener(new ExamplesAdapter.ItemListener<ExamplesAdapter.LoadMoreItem>() {
			@Override
			public void onItemSelected(ExamplesAdapter.LoadMoreItem item) {
				if (canHandleClick()) {
					lastClickTime = SystemClock.elapsedRealtime();
					openGenerator();
				}
			}
		});
		examplesAdapter.setSocialListener(new ExamplesAdapter.ItemListener<ExamplesAdapter.SocialButton>() {
			@Override
			public void onItemSelected(ExamplesAdapter.SocialButton button) {
				if (canHandleClick()) {
					lastClickTime = SystemClock.elapsedRealtime();
					PrivacyPolicyLauncher.openUrl(getContext(), button.url);
				}
			}
		});
		examplesAdapter.setGalleryListener(new ExamplesAdapter.ItemListener<ExamplesAdapter.GalleryItem>() {
			@Override
			public void onItemSelected(ExamplesAdapter.GalleryItem item) {
				if (menuListener != null)
					menuListener.onGalleryClicked(MenuExamplesFragment.this);
			}
		});

		examplesAdapter.setGenerateListener(new ExamplesAdapter.ItemListener<ExamplesAdapter.GenerateItem>() {
			@Override
			public void onItemSelected(ExamplesAdapter.GenerateItem item) {
				if (menuListener != null)
					menuListener.onExtraClicked(MenuExamplesFragment.this);
			}
		});

		RecyclerView.LayoutManager layoutManager = examplesAdapter.createLayoutManager(getActivity());
		examplesGrid.setHasFixedSize(true);
		examplesGrid.setLayoutManager(layoutManager);
		examplesGrid.post(new Runnable() {
			@Override
			public void run() {
				examplesGrid.setAdapter(examplesAdapter);
			}
		});
	}

	/**
	 * Views that are not TextFitButton are ignored, and an iconId of 0 skips decoding an icon.
	 */
	protected void setupIconButton(View controlView, int iconId, RectF portion) {
		if (!(controlView instanceof TextFitButton)) {
			return;
		}
		TextFitButton button = (TextFitButton)controlView;
		button.setMaxLines(2);
		
		if (iconId != 0) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), iconId);
			button.setIcon(bmp, portion, Matrix.ScaleToFit.CENTER);
		}
		updateTextView(button);
	}

	/**
	 * The order matters: the grid lets go of the adapter, then the adapter cancels its loads, then
	 * the Picasso cache is cleared. setupViews fetches picasso again for the next view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		if (examplesGrid != null)
			examplesGrid.setAdapter(null);
		
		if (examplesAdapter != null) {
			examplesAdapter.destroy();
			examplesAdapter = null;
		}
		
		if (picasso != null) {
			PicassoTools.clearCache(picasso);
			picasso = null;
		}
	}
	
	protected TextView findTitleView(View parent) {
		return null;
	}

	/**
	 * An empty url hides the button and its separator, and no click handler is set. The button is
	 * returned even when hidden, so callers check its visibility.
	 */
	protected TextFitButton setupSocialButton(View rootView, int buttonId, int separatorId, final String url, TextSizeGroup group) {
		TextFitButton button = (TextFitButton) rootView.findViewById(buttonId);
		View separator = rootView.findViewById(separatorId);
		if (button != null) {
			if (!TextUtils.isEmpty(url)) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PrivacyPolicyLauncher.openUrl(getContext(), url);
					}
				});

				group.add(button);
			} else {
				button.setVisibility(View.GONE);
				if (separator != null) {
					separator.setVisibility(View.GONE);
				}
			}
		}
		return button;
	}
	
	/**
	 * The three button urls come from getBannerUnitId, getFeedbackEmail and getSharePlatformId.
	 * The share button gets the non-empty "-" so setupSocialButton never hides it; its visibility
	 * is decided below.
	 */
	protected void setupSocialButtons(View rootView) {
		TextSizeGroup group = new TextSizeGroup();
		
		TextFitButton instagram = setupSocialButton(rootView, R.id.menu_social_instagram, R.id.menu_instagram_separator, getAnalytics().getBannerUnitId(), group);
		instagramButton = instagram;
		TextFitButton tiktok = setupSocialButton(rootView, R.id.menu_social_tiktok, R.id.menu_tiktok_separator, getAnalytics().getFeedbackEmail(), group);
		tiktokButton = tiktok;
		TextFitButton youtube = setupSocialButton(rootView, R.id.menu_social_youtube, R.id.menu_youtube_separator, getAnalytics().getSharePlatformId(), group);
		youtubeButton = youtube;

		TextFitButton shareButton = setupSocialButton(rootView, R.id.menu_social_share, 0, "-", group);
		if (shareButton != null) {
			int count = 0;
			
			// Counts only the social buttons that exist and stayed visible, meaning their url was
			// non-empty.
			for (View v : new View[] { instagram, tiktok, youtube }) {
				if (v == null || v.getVisibility() != View.VISIBLE)
					continue;
				++count;
			}
			
			// The share button replaces likeView only when one or two social buttons show. With
			// none or all three it is hidden and likeView is shown. Its click handler replaces the
			// one setupSocialButton set and calls onLikeClicked.
			if (count > 0 && count < 3) {
				// show share button
				shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (menuListener != null) {
							menuListener.onLikeClicked(MenuExamplesFragment.this);
						}
					}
				});
				shareButton.setVisibility(View.VISIBLE);
				if (likeView != null)
					likeView.setVisibility(View.GONE);
			} else {
				shareButton.setVisibility(View.GONE);
				if (likeView != null)
					likeView.setVisibility(View.VISIBLE);
			}
		}
	}

	// fades the slider out, switches to the next or previous slide and fades it back in
	protected void slideTo(final boolean forward) {
		// Without a slider or slides there is nothing to animate, so timer ticks and flings do
		// nothing.
		if (sliderView == null || slides == null || slides.isEmpty()) {
			return;
		}

		sliderView.clearAnimation();

		Animation bgAnim = new AlphaAnimation(sliderView.getAlpha(), 0); 
		bgAnim.setInterpolator(new AccelerateInterpolator());
		// Fade-out time scales with the current alpha: 1.0 gives 150 ms, 0.5 gives 75 ms, and 0.05
		// would give 7, raised to the 15 ms floor.
		bgAnim.setDuration(Math.max(15, (int) (sliderView.getAlpha() * 150)));
		bgAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Adding slides.size() before the modulo keeps a backward step non-negative: with
				// 3 slides at index 0, (0 - 1 + 3) % 3 = 2.
				currentSlide = (currentSlide + (forward ? 1 : -1) + slides.size()) % slides.size();
				sliderView.setImageResource(slides.get(currentSlide).resId);
				Animation bgAnimNext = new AlphaAnimation(0, 1); 
				bgAnimNext.setInterpolator(new DecelerateInterpolator());
				bgAnimNext.setDuration(150);
				sliderView.startAnimation(bgAnimNext);
			}
		});
		
		sliderView.startAnimation(bgAnim);
	}
	
	/**
	 * The load-more cell leads here and reports a start click to the menu listener.
	 */
	protected void openGenerator() {
		if (menuListener != null) {
			menuListener.onStartClicked(MenuExamplesFragment.this);
		}
	}

	/**
	 * Does nothing once onDestroyView has dropped the adapter. Otherwise setExamples rebuilds the
	 * item list from the current examples.
	 */
	protected void refreshAdapter() {
		if (examplesAdapter != null) {
			examplesAdapter.setExamples(examples);
		}
	}

	/**
	 * First asks getPreparedCategories(false) on the calling thread. Only a null or empty answer
	 * starts the background task, which asks with true and returns its list through
	 * ExamplesLoadedCallback. Nothing happens while examples already holds entries.
	 */
	protected void loadExamples() {
		if (examples.isEmpty()) {
			PicturesManager purchaseManager = getAnalytics().getPurchaseManager();
			List<ImageSource> result = purchaseManager.getPreparedCategories(false);
			if (result == null || result.isEmpty()) {
				if (loadThread == null) {
					MainActivity activity = getMainActivity();
					loadThread = new Thread(new LoadExamplesTask(this, activity));
					loadThread.start();
				}
			} else {
				examples = filterExamples(getMainActivity(), result);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		TattooApp.sharedTracker.stopTrace("MenuExamplesFragment_show");
	}

	/**
	 * Restarts the slide timer, with a 2000 ms first delay, only if setupSlider made a handler.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		if (slideHandler != null) {
			slideHandler.removeCallbacksAndMessages(null);
			slideHandler.postDelayed(createSlideTimer(2000), 2000);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// Removes pending slide callbacks, so the slider stops advancing while the fragment is
		// stopped.
		if (slideHandler != null) {
			slideHandler.removeCallbacksAndMessages(null);
		}
	}
	
}
