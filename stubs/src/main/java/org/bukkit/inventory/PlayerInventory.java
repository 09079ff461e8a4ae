// Stand-in for the Bukkit API: 36 slots, then boots, leggings, chestplate, helmet and off-hand; empty is null.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerInventory {
	static final String[] NAMES = {"boots", "leggings", "chestplate", "helmet", "off-hand"};
	final ItemStack[] items = new ItemStack[41];

	public ItemStack getItem(int slot) { return items[slot]; }
	public void setItem(int slot, ItemStack item) { items[slot] = item; }
	public void clear() { Arrays.fill(items, null); }
	public ItemStack getBoots() { return items[36]; }
	public void setBoots(ItemStack item) { items[36] = item; }
	public ItemStack getLeggings() { return items[37]; }
	public void setLeggings(ItemStack item) { items[37] = item; }
	public ItemStack getChestplate() { return items[38]; }
	public void setChestplate(ItemStack item) { items[38] = item; }
	public ItemStack getHelmet() { return items[39]; }
	public void setHelmet(ItemStack item) { items[39] = item; }
	public ItemStack getItemInOffHand() { return items[40]; }
	public void setItemInOffHand(ItemStack item) { items[40] = item; }

	/**
	 * Lists filled slots in order, each keyed by its index or its armour or off-hand name;
	 * Bukkit's own inventory toString shows no such contents.
	 */
	@Override
	public String toString() {
		Map<String, ItemStack> held = new LinkedHashMap<>();
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) held.put(i < 36 ? "" + i : NAMES[i - 36], items[i]);
		}
		return held.toString();
	}
}
