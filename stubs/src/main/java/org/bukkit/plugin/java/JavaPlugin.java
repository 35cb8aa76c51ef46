// Stand-in for the Minecraft server's API (stubs/): only what the plugins call; not part of the product.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements CommandExecutor {
	private Server server;
	private PluginDescriptionFile description;
	private ClassLoader loader;
	private FileConfiguration config;

	/** Called by the server before onEnable. */
	public final void init(Server server, PluginDescriptionFile description, ClassLoader loader) {
		this.server = server;
		this.description = description;
		this.loader = loader;
	}

	public void onEnable() {}
	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

	public Server getServer() { return server; }
	public PluginDescriptionFile getDescription() { return description; }
	public File getDataFolder() { return new File(server.root, "plugins/" + description.getName()); }
	public Command getCommand(String name) { return server.getCommand(name); }

	/** config.yml of the data folder, read once. */
	public FileConfiguration getConfig() {
		if (config == null) config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
		return config;
	}

	/** The next getConfig reads config.yml again. */
	public void reloadConfig() { config = null; }

	public void saveDefaultConfig() { saveResource("config.yml", false); }

	/** Copies a file of the plugin's jar into the data folder, unless it is there and replace is false. */
	public void saveResource(String name, boolean replace) {
		File out = new File(getDataFolder(), name);
		if (out.exists() && !replace) return;
		out.getParentFile().mkdirs();
		try (InputStream in = loader.getResourceAsStream(name)) {
			if (in == null) throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found");
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
