// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit.craftbukkit.v1_11_R1.entity;

import net.minecraft.server.v1_11_R1.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** The stand-in's players; their ping is 0, no network here. */
public class CraftPlayer extends Player {
	public CraftPlayer(String name, Location location) { super(name, location); }

	public EntityPlayer getHandle() { return new EntityPlayer(); }
}
