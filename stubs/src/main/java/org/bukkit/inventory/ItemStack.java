// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final int amount;
	private ItemMeta meta = new ItemMeta();
	private final Map<Enchantment, Integer> enchantments = new HashMap<Enchantment, Integer>();

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
	}

	public ItemMeta getItemMeta() { return meta; }
	public void setItemMeta(ItemMeta meta) { this.meta = meta; }
	public void addEnchantment(Enchantment e, int level) { enchantments.put(e, level); }

	/** What a file keeps of the item: type, amount, display name and lore. */
	public Map<String, Object> serialize() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("type", type.name());
		m.put("amount", amount);
		m.put("name", meta.getDisplayName());
		// A copy, so that a lore shared by several items is written out in full each time, not as a YAML alias.
		m.put("lore", meta.getLore() == null ? null : new ArrayList<String>(meta.getLore()));
		return m;
	}

	public static ItemStack deserialize(ConfigurationSection s) {
		ItemStack is = new ItemStack(Material.valueOf(s.getString("type")), s.getInt("amount"), (short) 0);
		is.meta.setDisplayName(s.getString("name"));
		is.meta.setLore(s.getStringList("lore"));
		return is;
	}

	@Override
	public String toString() {
		String lore = meta.getLore() == null ? "" : " " + meta.getLore();
		return ChatColor.stripColor(amount + " " + type + " '" + meta.getDisplayName() + "'" + lore);
	}
}
