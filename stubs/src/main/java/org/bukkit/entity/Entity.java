// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit.entity;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;

public abstract class Entity {
	Location location;
	private String customName;
	private boolean customNameVisible;

	Entity(Location location) { this.location = location; }

	public abstract EntityType getType();

	public Location getLocation() { return location; }
	public World getWorld() { return location.getWorld(); }
	public void remove() { location.getWorld().entities.remove(this); }

	public void setCustomName(String name) { customName = name; }
	public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

	@Override
	public String toString() {
		return getType() + " " + location + (customNameVisible ? " \"" + ChatColor.stripColor(customName) + "\"" : "");
	}
}
