// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;

/** Flat ground whose top solid block is at GROUND; blocks in memory; chunks always loaded. */
public class World {
	public enum Environment { NORMAL, NETHER, THE_END }

	public static final int GROUND = 64;
	/** How many blocks a falling block drops each tick. */
	public static final int FALL = 5;

	private final String name;
	private final Environment environment;
	private final Map<Location, Block> blocks = new HashMap<Location, Block>();
	public final List<Entity> entities = new ArrayList<Entity>();
	private long time;
	/** Particles have no renderer: they are only counted. */
	public int particles;

	World(String name, Environment environment) {
		this.name = name;
		this.environment = environment;
	}

	public String getName() { return name; }
	public Environment getEnvironment() { return environment; }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time % 24000; }

	public Block getBlockAt(int x, int y, int z) {
		Location l = new Location(this, x, y, z);
		Block b = blocks.get(l);
		if (b == null) {
			b = new Block(l, y <= GROUND ? Material.GRASS : Material.AIR);
			blocks.put(l, b);
		}
		return b;
	}

	public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

	public void loadChunk(Chunk chunk) {}

	public void spawnParticle(Particle p, Location l, int count, double dx, double dy, double dz, double speed) { particles++; }

	public void spawnParticle(Particle p, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { particles++; }

	public void strikeLightningEffect(Location l) { System.out.println("Lightning strikes " + l); }

	public FallingBlock spawnFallingBlock(Location l, Material m, byte data) { return add(new FallingBlock(l, m)); }

	public <T extends Entity> T spawn(Location l, Class<T> type) { return add(type.cast(new ArmorStand(l))); }

	private <T extends Entity> T add(T e) {
		entities.add(e);
		return e;
	}

	/** Time goes on; falling blocks drop and land on the first solid block below them. */
	void tick() {
		setTime(time + 1);
		for (Entity e : new ArrayList<Entity>(entities)) {
			if (!(e instanceof FallingBlock)) continue;
			FallingBlock f = (FallingBlock) e;
			Location l = f.getLocation();
			int x = l.getBlockX(), z = l.getBlockZ(), y = l.getBlockY();
			while (y > 0 && getBlockAt(x, y - 1, z).getType() == Material.AIR) y--;
			f.fall(y, l.getY() - FALL <= y);
		}
	}
}
