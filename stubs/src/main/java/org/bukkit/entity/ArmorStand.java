// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit.entity;

import org.bukkit.Location;

/** Its looks and physics are not simulated: those setters only accept. */
public class ArmorStand extends Entity {
	public ArmorStand(Location location) { super(location); }

	@Override
	public EntityType getType() { return EntityType.ARMOR_STAND; }

	public void setInvulnerable(boolean b) {}
	public void setGravity(boolean b) {}
	public void setVisible(boolean b) {}
	public void setRemoveWhenFarAway(boolean b) {}
	public void setMarker(boolean b) {}
}
