/*
 * Base for a library entry. It holds the entry's name, ids, display flags, an optional in-memory
 * bitmap, tags and links to neighbouring items, while subclasses supply the image bytes through
 * readStream(). The name prefix decides whether an item counts as custom, a custom prompt or a
 * blog entry. The image source falls back to the app's category type when none was set. A bitmap
 * is recycled only when it was handed in as recyclable.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;

import com.mobile.bizo.common.NotAvailableException;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public abstract class LibraryItem extends ThumbnailLoader {
	
	private int index;
	private String name;
	private String title;
	private LibraryItem previousItem;
	private Bitmap bitmap;
	private LibraryItem nextItem;
	private int itemId;
	private String path;
	private ImageSource.CategoryVariant source;
	private Set<String> tags = new HashSet<String>();
	private boolean locked;
	private boolean movable;
	private boolean scalable;
	private boolean recyclable;

	public LibraryItem(String name, boolean locked, int itemId, boolean movable) {
		this(name, locked, itemId, movable, false);
	}

	public LibraryItem(String name, boolean locked, int itemId, boolean movable, boolean scalable) {
		this.name = name;
		this.locked = locked;
		this.itemId = itemId;
		this.movable = movable;
		this.scalable = scalable;
	}

	/**
	 * Delegates straight to the subclass's readStream().
	 */
	public InputStream openInputStream(Context context) throws NotAvailableException {

		return readStream(context);
	}

	public abstract InputStream readStream(Context context);

	public ImageSource.CategoryVariant getImageSource(Context context) {
		if (source == null) {
			// Needs an application context of type TattooApp; otherwise the cast throws
			// ClassCastException.
			return ((TattooApp) context.getApplicationContext()).getCategoryType();
		} else {
			return source;
		}
	}

	public boolean isMovable() {
		return movable;
	}

	public boolean isSelectable() {
		return true;
	}

	public boolean isScalable() {
		return scalable;
	}

	public boolean hasBitmap() {
		return bitmap != null && !bitmap.isRecycled();
	}

	public boolean isCustom() {
		// A name like "custom_prompt_1" also matches the first prefix, so custom prompts count as
		// custom too.
		return name.startsWith("custom_") || name.startsWith("sketch_");
	}

	public boolean isCustomPrompt() {
		return name.startsWith("custom_prompt");
	}

	public boolean isBlog() {
		return name.startsWith("blog_");
	}

	public boolean isUsable(Context context) {
		return true;
	}

	public boolean isRecyclable() {
		return recyclable;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sets only this side of the link and leaves the neighbour's nextItem as it was.
	 */
	public void setPreviousItem(LibraryItem previousItem) {
		this.previousItem = previousItem;
	}

	/**
	 * The recyclable flag decides later whether recycleBitmap() frees the pixels or only drops the
	 * reference.
	 */
	public void setBitmap(Bitmap bitmap, boolean recyclable) {
		this.bitmap = bitmap;
		this.recyclable = recyclable;
	}

	public void setNextItem(LibraryItem nextItem) {
		this.nextItem = nextItem;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSource(ImageSource.CategoryVariant source) {
		this.source = source;
	}

	public void setSourceFromPath(String path) {
		ImageSource.CategoryVariant variant = ImageSource.CategoryVariant.of(path);
		setSource(variant);
	}

	public void recycleBitmap() {
		if (bitmap != null) {
			if (recyclable) {
				bitmap.recycle();
			}
			// The reference is dropped in both cases, so hasBitmap() returns false afterwards even
			// when the bitmap still lives elsewhere.
			bitmap = null;
		}
	}

	@Override
	public boolean isValid() {
		// Returns the locked flag passed to the constructor.
		return locked;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public LibraryItem getPreviousItem() {
		return previousItem;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public LibraryItem getNextItem() {
		return nextItem;
	}

	public int getItemId() {
		return itemId;
	}

	public String getItemIdText() {
		// Negative ids give an empty string: -1 gives an empty result, while 12 gives "12".
		if (itemId >= 0) {
			return String.valueOf(itemId);
		} else {
			return "";
		}
	}

	public String getPath() {
		return path;
	}

	public Set<String> getTags() {
		return tags;
	}

	public TattooLoadTask createLoader(Context context) {
		TattooLoadTask result2 = new TattooLoadTask(context, this);
		return result2;
	}
}
