// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package net.minecraft.server.v1_11_R1;

public class EntityPlayer {
	public int ping;
}
