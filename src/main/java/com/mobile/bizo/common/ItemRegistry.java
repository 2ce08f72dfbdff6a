package com.mobile.bizo.common;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Pool of reusable items. obtain() hands out a free item or creates one, release() takes it back.
 * A released item can also be kept under a name with put(), so get() finds it again until obtain()
 * reuses it for something else.
 */
public abstract class ItemRegistry<T> {
	/**
	 * Most items ever created; 0 means no limit.
	 */
	protected final int maxItems;
	protected int createdCount;
	protected final List<T> freeItems = new LinkedList<T>();
	protected final Map<String, T> namedItems = new LinkedHashMap<String, T>();

	public ItemRegistry() {
		this(0);
	}

	public ItemRegistry(int maxItems) {
		this.maxItems = maxItems;
	}

	protected abstract T createItem();

	public synchronized void preallocate(int count) {
		for (int i = 0; i < count && (maxItems <= 0 || createdCount < maxItems); i++) {
			freeItems.add(createItem());
			createdCount++;
		}
	}

	/**
	 * A free item that has no name comes first, then the oldest named one; null once maxItems exist
	 * and all are in use.
	 */
	public synchronized T obtain() {
		T item = null;
		for (T free : freeItems) {
			if (!namedItems.containsValue(free)) {
				item = free;
				break;
			}
		}
		if (item == null && !namedItems.isEmpty()) {
			Iterator<T> oldest = namedItems.values().iterator();
			item = oldest.next();
			oldest.remove();
		}
		if (item != null) {
			freeItems.remove(item);
		} else if (maxItems <= 0 || createdCount < maxItems) {
			item = createItem();
			createdCount++;
		} else {
			return null;
		}
		addItem(item);
		return item;
	}

	public void release(T item) {
		removeItem(item);
	}

	/**
	 * Takes back the item kept under name, or null.
	 */
	public synchronized T get(String name) {
		T item = namedItems.remove(name);
		if (item != null) {
			freeItems.remove(item);
			addItem(item);
		}
		return item;
	}

	public synchronized void put(T item, String name) {
		removeItem(item);
		namedItems.put(name, item);
	}

	public synchronized void clear() {
		createdCount -= freeItems.size();
		freeItems.clear();
		namedItems.clear();
	}

	protected void addItem(T item) {
	}

	public synchronized void removeItem(T item) {
		addFree(item);
	}

	public synchronized void removeItemWithReason(T item, String reason) {
		Logger.debug("ItemRegistry", "Removing item: " + reason);
		addFree(item);
	}

	private void addFree(T item) {
		if (!freeItems.contains(item)) {
			freeItems.add(item);
		}
	}
}
