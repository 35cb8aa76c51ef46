// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;

public class Block {
	private final Location location;
	private Material type;
	/** A chest's contents stay with the block. */
	private Inventory inventory;

	public Block(Location location, Material type) {
		this.location = location;
		this.type = type;
	}

	public Location getLocation() { return location; }
	public Material getType() { return type; }

	public void setType(Material type) {
		this.type = type;
		if (type != Material.CHEST) inventory = null;
	}

	public BlockState getState() {
		if (type != Material.CHEST) return new BlockState();
		if (inventory == null) inventory = new Inventory(27, "Chest");
		return new Chest(inventory);
	}

	/** Prints what drops: the block, and a chest's contents. */
	public boolean breakNaturally() {
		if (type == Material.AIR) return false;
		System.out.println("Broken at " + location + ", drops " + type);
		if (inventory != null) {
			for (String line : inventory.lines()) System.out.println("  " + line);
		}
		setType(Material.AIR);
		return true;
	}
}
