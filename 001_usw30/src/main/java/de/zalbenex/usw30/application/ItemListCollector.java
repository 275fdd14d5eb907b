/*
 * Runnable that appends the frame's status-line items, fetched with getAllItems(true), to the list
 * given at construction.
 */
package de.zalbenex.usw30.application;

import java.util.Arrays;
import java.util.List;

final class ItemListCollector implements Runnable {
	private List items;
	private USW30Frame frame;

	ItemListCollector(USW30Frame frame, List items) {
		this.frame = frame;
		this.items = items;
	}

	@Override
	public final void run() {
		String[] allItems;
		// A null array adds nothing and leaves the list as it was.
		if ((allItems = this.frame.statusLine.getAllItems(true)) != null) {
			this.items.addAll(Arrays.asList(allItems));
		}
	}

}
