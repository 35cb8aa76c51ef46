// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit;

/** Chunks are always loaded here. */
public class Chunk {
	public boolean isLoaded() { return true; }
}
