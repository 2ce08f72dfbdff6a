/*
 * Builds the side drawer's list of editor options and lets callers narrow which ones it shows. A
 * fixed catalogue of ToolItem entries feeds a mutable list that is shared with the ListView's
 * adapter. The constructor sizes the drawer to 40% of the screen and binds that adapter.
 * filterOptions and filterByCategory rebuild the shared list in place from getOptions() and then
 * tell the adapter to redraw. openDrawer, closeDrawer and toggle act on the drawer container
 * inside the given DrawerLayout.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.mobile.bizo.widget.TextSizeGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionsDrawer {
	/**
	 * Each entry pairs a label string and icon drawable resource with an action, a target group
	 * and a layout row; LAYERS and ADD_TATTOO use target BOTH.
	 */
	public static final ToolItem LAYERS = new ToolItem(R.string.option_layers, R.drawable.option_layers, ToolItem.ToolAction.LAYERS, ToolItem.ToolTarget.BOTH, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem ADD_TATTOO = new ToolItem(R.string.option_add_tattoo, R.drawable.option_add_tattoo, ToolItem.ToolAction.ADD_TATTOO, ToolItem.ToolTarget.BOTH, ToolItem.ToolLayout.UPPER_ROW);

	/**
	 * Opacity through RESET all use target TATTOO, so a filter on target decides whether they
	 * appear.
	 */
	public static final ToolItem OPACITY = new ToolItem(R.string.option_opacity, R.drawable.option_opacity, ToolItem.ToolAction.OPACITY, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem HEIGHT = new ToolItem(R.string.option_height, R.drawable.option_height, ToolItem.ToolAction.HEIGHT, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem WIDTH = new ToolItem(R.string.option_width, R.drawable.option_width, ToolItem.ToolAction.WIDTH, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem FLIP_HORIZONTAL = new ToolItem(R.string.option_flip_horizontal, R.drawable.option_flip_horizontal, ToolItem.ToolAction.FLIP_HORIZONTAL, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem FLIP_VERTICAL = new ToolItem(R.string.option_flip_vertical, R.drawable.option_flip_vertical, ToolItem.ToolAction.FLIP_VERTICAL, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem COLOR = new ToolItem(R.string.option_color, R.drawable.option_color, ToolItem.ToolAction.COLOR, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem BLUR = new ToolItem(R.string.option_blur, R.drawable.option_blur, ToolItem.ToolAction.BLUR, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem CONTRAST = new ToolItem(R.string.option_contrast, R.drawable.option_contrast, ToolItem.ToolAction.CONTRAST, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem BRIGHTNESS = new ToolItem(R.string.option_brightness, R.drawable.option_brightness, ToolItem.ToolAction.BRIGHTNESS, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem RESET = new ToolItem(R.string.option_reset, R.drawable.option_reset, ToolItem.ToolAction.RESET, ToolItem.ToolTarget.TATTOO, ToolItem.ToolLayout.UPPER_ROW);

	/**
	 * The two rotation entries use target PHOTO.
	 */
	public static final ToolItem ROTATE_CCW = new ToolItem(R.string.option_rotate_ccw, R.drawable.option_rotate_ccw, ToolItem.ToolAction.ROTATE_CCW, ToolItem.ToolTarget.PHOTO, ToolItem.ToolLayout.UPPER_ROW);
	public static final ToolItem ROTATE_CW = new ToolItem(R.string.option_rotate_cw, R.drawable.option_rotate_cw, ToolItem.ToolAction.ROTATE_CW, ToolItem.ToolTarget.PHOTO, ToolItem.ToolLayout.UPPER_ROW);

	/**
	 * Separators have no label or icon resource (0) and are identified only by their SEPARATOR
	 * action and layout.
	 */
	public static final ToolItem SEPARATOR_TOP = new ToolItem(0, 0, ToolItem.ToolAction.SEPARATOR, ToolItem.ToolTarget.BOTH, ToolItem.ToolLayout.SEPARATOR);

	/**
	 * FILTERS and CROPS are the only entries built with the extra boolean argument set to true.
	 */
	public static final ToolItem FILTERS = new ToolItem(R.string.option_filters, R.drawable.option_filters, ToolItem.ToolAction.FILTERS, ToolItem.ToolTarget.BOTH, ToolItem.ToolLayout.UPPER_ROW, true);
	public static final ToolItem CROPS = new ToolItem(R.string.option_crops, R.drawable.option_crops, ToolItem.ToolAction.CROP, ToolItem.ToolTarget.BOTH, ToolItem.ToolLayout.UPPER_ROW, true);

	public static final ToolItem SEPARATOR_BOTTOM = new ToolItem(0, 0, ToolItem.ToolAction.SEPARATOR, ToolItem.ToolTarget.BOTH, ToolItem.ToolLayout.SEPARATOR);

	/**
	 * MENU, RATE and SHARE_APP are placed in the LOWER_ROW layout; every other non-separator entry
	 * uses UPPER_ROW.
	 */
	public static final ToolItem MENU = new ToolItem(R.string.option_menu, R.drawable.option_menu, ToolItem.ToolAction.MENU, ToolItem.ToolTarget.BOTH, ToolItem.ToolLayout.LOWER_ROW);
	public static final ToolItem RATE = new ToolItem(R.string.option_rate, R.drawable.option_rate, ToolItem.ToolAction.RATE, ToolItem.ToolTarget.BOTH, ToolItem.ToolLayout.LOWER_ROW);
	public static final ToolItem SHARE_APP = new ToolItem(R.string.option_share_app, R.drawable.option_share, ToolItem.ToolAction.SHARE, ToolItem.ToolTarget.BOTH, ToolItem.ToolLayout.LOWER_ROW);

	/**
	 * Array order is the order the adapter receives, because filterOptions walks getOptions() in
	 * sequence and keeps accepted items in place.
	 */
	public static final ToolItem[] ALL_OPTIONS = new ToolItem[] {LAYERS, ADD_TATTOO, OPACITY, HEIGHT, WIDTH, FLIP_HORIZONTAL, FLIP_VERTICAL, COLOR, BLUR, CONTRAST, BRIGHTNESS, RESET, ROTATE_CCW, ROTATE_CW, SEPARATOR_TOP, FILTERS, CROPS, SEPARATOR_BOTTOM, MENU, RATE, SHARE_APP};

	/**
	 * Predicate used by filterOptions; returning true keeps the item in the shown list.
	 */
	public interface OptionFilter {
		boolean accept(ToolItem item);
	}

	/**
	 * Adapter that holds the same list object as options, so changes to options show up only after
	 * notifyDataSetChanged.
	 */
	private ToolItemAdapter adapter;
	/**
	 * Shared text-size group passed to the adapter; filterOptions resets its maximum before each
	 * rebuild.
	 */
	private TextSizeGroup scroller;
	/**
	 * Mutable copy of getOptions(); it has to be an ArrayList because a list from Arrays.asList is
	 * fixed-size and clear() on it would throw.
	 */
	private List<ToolItem> options;

	private final DrawerLayout drawerLayout;
	private ViewGroup drawerContainer;
	private ListView optionsList;

	/**
	 * The DrawerLayout must contain views with ids left_drawer and options_list, or the casts and
	 * later calls fail. getOptions() runs here, inside the constructor, so an override must not
	 * rely on subclass fields that the subclass constructor has not yet set.
	 */
	public OptionsDrawer(Context context, DrawerLayout drawerLayout) {
		this.drawerLayout = drawerLayout;
		drawerContainer = (ViewGroup) drawerLayout.findViewById(R.id.left_drawer);
		optionsList = (ListView) drawerLayout.findViewById(R.id.options_list);

		options = new ArrayList<ToolItem>(Arrays.asList(getOptions()));
		applyDrawerWidth(context);
		scroller = new TextSizeGroup();
		adapter = new ToolItemAdapter(context, scroller, options);
		optionsList.setAdapter(adapter);
	}

	/**
	 * The container's layout params are cast to DrawerLayout.LayoutParams, so the container has to
	 * be a direct child of the DrawerLayout. Example: a screen 1080 px wide gives (int) (1080 *
	 * 0.4f) = 432 px.
	 */
	private void applyDrawerWidth(Context context) {
		DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerContainer.getLayoutParams();
		params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.4f);
		drawerContainer.setLayoutParams(params);
	}

	public void closeDrawer() {
		drawerLayout.closeDrawer(drawerContainer);
	}

	/**
	 * Override point for subclasses that offer a different catalogue; both the constructor and
	 * every filter pass read from it.
	 */
	protected ToolItem[] getOptions() {
		return ALL_OPTIONS;
	}

	/**
	 * Rebuilds the list from scratch on each call, so filters do not stack. Example: filtering for
	 * TATTOO and then for PHOTO shows only what the PHOTO filter accepts from the full catalogue.
	 */
	public void filterOptions(OptionFilter filter) {
		// Sets the text-size group's maximum to 50 before the items change, so sizing starts fresh
		// for the new set.
		scroller.updateMaxSize(50f);
		options.clear();
		for (ToolItem item : getOptions()) {
			if (filter.accept(item)) {
				options.add(item);
			}
		}
		// Required after the in-place change, because the adapter shares this list and is
		// otherwise not told about it.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps only the items whose target, via ToolTarget.appliesTo, matches the given category.
	 */
	public void filterByCategory(final ToolItem.ToolTarget target) {
		filterOptions(new OptionFilter() {
			@Override
			public boolean accept(ToolItem item) {
				return isInCategory(item, target);
			}
		});
	}

	public ViewGroup getDrawerContainer() {
		return drawerContainer;
	}

	public ListView getOptionsList() {
		return optionsList;
	}

	public void openDrawer() {
		drawerLayout.openDrawer(drawerContainer);
	}

	/**
	 * Bases the choice on the drawer's current open state, so repeated calls alternate between
	 * opening and closing.
	 */
	public void toggle() {
		if (drawerLayout.isDrawerOpen(drawerContainer)) {
			closeDrawer();
		} else {
			openDrawer();
		}
	}

	/**
	 * Delegates the matching rule entirely to the item's target, so separators and BOTH entries
	 * pass or fail according to appliesTo.
	 */
	public static boolean isInCategory(ToolItem item, ToolItem.ToolTarget target) {
		return item.target.appliesTo(target);
	}
}
