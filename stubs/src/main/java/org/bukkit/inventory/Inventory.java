// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public String getTitle() { return title; }
	public int getSize() { return items.length; }
	public ItemStack getItem(int slot) { return items[slot]; }
	public void setItem(int slot, ItemStack item) { items[slot] = item; }

	/** One line per filled slot: slot, amount, material, display name, lore. */
	public List<String> lines() {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) lines.add("slot " + i + ": " + items[i]);
		}
		return lines;
	}
}
