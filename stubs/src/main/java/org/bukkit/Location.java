// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit;

import java.util.Objects;

/** Immutable here; equal by world and coordinates. */
public class Location {
	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }
	public Chunk getChunk() { return new Chunk(); }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Location)) return false;
		Location l = (Location) o;
		return world == l.world && x == l.x && y == l.y && z == l.z;
	}

	@Override
	public int hashCode() { return Objects.hash(world == null ? null : world.getName(), x, y, z); }

	@Override
	public String toString() { return (world == null ? "?" : world.getName()) + " " + x + " " + y + " " + z; }
}
