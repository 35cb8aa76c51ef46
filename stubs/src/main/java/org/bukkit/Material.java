// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit;

public enum Material {
	AIR(true), GRASS(true), CHEST(true), NETHERRACK(true), ENDER_STONE(true),
	DIAMOND(false), IRON_INGOT(false), BREAD(false), ENDER_PEARL(false), GOLDEN_APPLE(false);

	private final boolean block;

	Material(boolean block) { this.block = block; }

	public boolean isBlock() { return block; }

	/** The exact name, or null. */
	public static Material getMaterial(String name) {
		for (Material m : values()) {
			if (m.name().equals(name)) return m;
		}
		return null;
	}
}
