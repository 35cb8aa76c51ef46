// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/** A command of a plugin's plugin.yml; its executor is the plugin until one is set. */
public class Command {
	public final String usage;
	public CommandExecutor executor;

	public Command(JavaPlugin plugin, String usage) {
		this.usage = usage;
		this.executor = plugin;
	}

	public void setExecutor(CommandExecutor executor) { this.executor = executor; }
}
