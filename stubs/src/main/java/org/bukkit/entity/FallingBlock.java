// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityChangeBlockEvent;

public class FallingBlock extends Entity {
	private final Material material;
	private int ticksLived;

	public FallingBlock(Location location, Material material) {
		super(location);
		this.material = material;
	}

	@Override
	public EntityType getType() { return EntityType.FALLING_BLOCK; }

	public int getTicksLived() { return ticksLived; }

	/** One tick: it drops, or lands in the block at landY and becomes its material unless that is cancelled. */
	public void fall(int landY, boolean land) {
		ticksLived++;
		World w = location.getWorld();
		if (!land) {
			location = new Location(w, location.getX(), location.getY() - World.FALL, location.getZ());
			return;
		}
		Block b = w.getBlockAt(location.getBlockX(), landY, location.getBlockZ());
		EntityChangeBlockEvent e = new EntityChangeBlockEvent(this, b);
		Bukkit.getServer().getPluginManager().callEvent(e);
		remove();
		if (!e.isCancelled()) b.setType(material);
	}
}
