// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/** Not in its world's entity list. What it is sent is printed and kept in messages. */
public class Player extends Entity implements CommandSender {
	private final String name;
	public boolean sneaking;
	public final List<String> messages = new ArrayList<String>();

	public Player(String name, Location location) {
		super(location);
		this.name = name;
	}

	@Override
	public EntityType getType() { return EntityType.PLAYER; }

	public String getName() { return name; }

	/** The same name always gives the same UUID. */
	public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }

	public boolean isSneaking() { return sneaking; }
	public boolean isOp() { return Bukkit.getServer().isOp(name); }
	public boolean hasPermission(String permission) { return Bukkit.getServer().hasPermission(permission, isOp()); }
	public void teleport(Location l) { location = l; }

	public void sendMessage(String message) {
		String text = ChatColor.stripColor(message);
		messages.add(text);
		System.out.println("[" + name + "] " + text);
	}

	public void openInventory(Inventory inv) {
		System.out.println("[" + name + "] opens " + inv.getTitle());
		for (String line : inv.lines()) System.out.println("  " + line);
	}

	public void playSound(Location l, Sound sound, float volume, float pitch) {
		System.out.println("[" + name + "] hears " + sound);
	}
}
