// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.spigotmc;

import java.io.IOException;

/** Sends nothing. */
public class Metrics {
	public Metrics() throws IOException {}

	public boolean start() { return true; }
}
