package com.mobile.bizo.common;

import java.util.Collections;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Registry for items, that extends {@link ItemRegistry} to keep a set of currently 'active' items.
 * Added items become active; items are only removed from the registry while they are active.
 */
public abstract class ActiveItemRegistry<T> extends ItemRegistry<T> {

	protected Set<T> activeItems = Collections.synchronizedSet(new HashSet<T>());

	public ActiveItemRegistry() {
		super();
	}

	public ActiveItemRegistry(int maxItems) {
		super(maxItems);
	}

	@Override
	protected void addItem(T item) {
		// Marked active before the base registry adds the item.
		synchronized(this) {
			activeItems.add(item);
		}
		super.addItem(item);
	}

	@Override
	public synchronized void removeItem(T item) {
		// Uses synchronized to ensure active items consistency
		if(activeItems.contains(item)) {
			activeItems.remove(item);
			super.removeItem(item);
		}
	}

	@Override
	public synchronized void removeItemWithReason(T item, String reason) {
		if(activeItems.contains(item)) {
			activeItems.remove(item);
			super.removeItemWithReason(item, reason);
		}
	}

	public synchronized Set<T> getActiveItems() {
		// A read-only view of the live set, so it reflects later changes.
		return Collections.unmodifiableSet(activeItems);
	}

	public synchronized int activeCount() {
		return activeItems.size();
	}

	/**
	 * Remove all active items.
	 */
	public synchronized void clearAll() {
		// Removes from the active set first, then calls the base removeItem directly. The override
		// would skip an item that is no longer active.
		Iterator<T> iter = activeItems.iterator();
		while(iter.hasNext()) {
			T current = iter.next();
			iter.remove();
			super.removeItem(current);
		}
	}
}
