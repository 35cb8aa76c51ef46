// Stand-in for the Minecraft server (stubs/): a plain host that loads the plugin jars and takes console lines; not part of the product.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server: three worlds, the players, the plugins of plugins/ under root, and the console lines.
 * Tests use it in-process: new Server(folder), load(a class loader with a plugin.yml), line(...), tick().
 */
public class Server {
	public final File root;
	final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final List<World> worlds = Arrays.asList(new World("world", World.Environment.NORMAL),
			new World("world_nether", World.Environment.NETHER), new World("world_the_end", World.Environment.THE_END));
	private final List<Player> players = new ArrayList<Player>();
	private final Set<String> ops = new HashSet<String>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final List<ClassLoader> loaded = new ArrayList<ClassLoader>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private boolean running = true;

	public final CommandSender console = new CommandSender() {
		public void sendMessage(String message) { System.out.println(ChatColor.stripColor(message)); }
		public boolean hasPermission(String permission) { return true; }
	};

	public Server(File root) {
		this.root = root;
		Bukkit.server = this;
	}

	/** Runs the server in the working directory: 20 ticks a second, console lines between ticks. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		server.loadPlugins();
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread() {
			public void run() {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				try {
					for (String l; (l = in.readLine()) != null; ) lines.add(l);
				} catch (Exception e) {
					e.printStackTrace();
				}
				lines.add("stop");
			}
		};
		reader.setDaemon(true);
		reader.start();
		System.out.println("Done! Type a console line; stop ends the server.");
		while (server.running) {
			long next = System.currentTimeMillis() + 50;
			for (String l; server.running && (l = lines.poll()) != null; ) {
				try {
					server.line(l);
				} catch (Exception e) {
					System.out.println("Cannot run '" + l + "': " + e);
				}
			}
			if (server.running) server.tick();
			Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
		}
		System.exit(0);
	}

	public PluginManager getPluginManager() { return pluginManager; }
	/**
	 * In this stub the live list of players comes back, so a caller that adds or removes players
	 * changes who is online, unlike Bukkit, which returns a view that cannot be modified.
	 */
	public Collection<Player> getOnlinePlayers() { return players; }
	public Command getCommand(String name) { return commands.get(name.toLowerCase()); }
	public boolean isOp(String name) { return ops.contains(name.toLowerCase()); }

	/**
	 * In this stub a player is found only by a full name match that ignores case, unlike Bukkit,
	 * which also falls back to an online player whose name starts with the given text.
	 */
	public Player getPlayer(String name) {
		for (Player p : players) {
			if (p.getName().equalsIgnoreCase(name)) return p;
		}
		return null;
	}

	/**
	 * In this stub the world name must match exactly, case included, unlike Bukkit, which looks
	 * worlds up by their lower-cased name.
	 */
	public World getWorld(String name) {
		for (World w : worlds) {
			if (w.getName().equals(name)) return w;
		}
		return null;
	}

	/** A permission's default in plugin.yml: true, false, op or not op; an unlisted one needs op. */
	public boolean hasPermission(String permission, boolean op) {
		for (JavaPlugin p : plugins) {
			for (Map.Entry<String, Map<String, Object>> e : p.getDescription().get("permissions").entrySet()) {
				if (!e.getKey().equalsIgnoreCase(permission)) continue;
				Object def = e.getValue() == null ? null : e.getValue().get("default");
				String d = def == null ? "op" : def.toString().toLowerCase();
				return d.equals("true") || (d.equals("op") && op) || ((d.equals("not op") || d.equals("notop")) && !op);
			}
		}
		return op;
	}

	/** Every jar in plugins/. */
	public void loadPlugins() throws Exception {
		File[] jars = new File(root, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null) return;
		Arrays.sort(jars);
		for (File jar : jars) enable(new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader()));
	}

	/** A plugin whose plugin.yml and classes the given loader finds, such as a test's class path; reload loads it again. */
	public void load(ClassLoader loader) {
		loaded.add(loader);
		enable(loader);
	}

	private void enable(ClassLoader loader) {
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			PluginDescriptionFile d = new PluginDescriptionFile(in);
			JavaPlugin plugin = (JavaPlugin) Class.forName(d.getMain(), true, loader).getDeclaredConstructor().newInstance();
			plugin.init(this, d, loader);
			plugins.add(plugin);
			for (Map.Entry<String, Map<String, Object>> e : d.get("commands").entrySet()) {
				Map<String, Object> settings = e.getValue() == null ? new HashMap<String, Object>() : e.getValue();
				Command c = new Command(plugin, (String) settings.get("usage"));
				List<Object> labels = new ArrayList<Object>(Arrays.asList(e.getKey()));
				Object aliases = settings.get("aliases");
				if (aliases instanceof List) labels.addAll((List<?>) aliases);
				else if (aliases != null) labels.add(aliases);
				for (Object label : labels) commands.put(label.toString().toLowerCase(), c);
			}
			System.out.println("[" + d.getName() + "] Enabling " + d.getName() + " v" + d.getVersion());
			plugin.onEnable();
		} catch (Throwable e) {
			System.err.println("Error occurred while enabling a plugin");
			e.printStackTrace();
		}
	}

	/** onDisable of every plugin; their tasks, listeners and commands go. */
	public void disableAll() {
		for (JavaPlugin p : plugins) {
			System.out.println("[" + p.getDescription().getName() + "] Disabling " + p.getDescription().getName());
			try {
				p.onDisable();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			scheduler.cancelTasks(p);
			pluginManager.unregister(p);
		}
		plugins.clear();
		commands.clear();
	}

	public void tick() {
		for (World w : worlds) w.tick();
		scheduler.tick();
	}

	public Player join(String name) {
		Player p = new CraftPlayer(name, new Location(worlds.get(0), 0.5, World.GROUND + 1, 0.5));
		players.add(p);
		System.out.println(name + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(p));
		return p;
	}

	/** What a player or the console types; an exception of the plugin is printed and the sender told. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split(" +");
		Command c = getCommand(words[0]);
		if (c == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			if (!c.executor.onCommand(sender, c, words[0], Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(String.valueOf(c.usage).replace("<command>", words[0]));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
		}
	}

	private Player player(String name) {
		Player p = getPlayer(name);
		if (p == null) throw new IllegalArgumentException(name + " is not online");
		return p;
	}

	private void call(Event e) { pluginManager.callEvent(e); }

	/** One console line; see README.md. */
	public void line(String line) {
		String[] w = line.trim().split(" +");
		switch (w[0]) {
		case "":
			break;
		case "join":
			join(w[1]);
			break;
		case "quit": {
			Player p = player(w[1]);
			players.remove(p);
			System.out.println(p.getName() + " left the game");
			call(new PlayerQuitEvent(p));
			break;
		}
		case "op":
			ops.add(w[1].toLowerCase());
			break;
		case "tp":
			player(w[1]).teleport(new Location(getWorld(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])));
			break;
		case "time":
			for (World world : worlds) world.setTime(Long.parseLong(w[1]));
			break;
		case "as":
			dispatch(player(w[1]), line.trim().split(" +", 3)[2]);
			break;
		case "click": {
			Player p = player(w[1]);
			Block b = p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			p.sneaking = w.length > 5 && w[5].equals("sneak");
			PlayerInteractEvent e = new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, b);
			call(e);
			p.sneaking = false;
			if (!e.isCancelled() && b.getType() == Material.CHEST) p.openInventory(((Chest) b.getState()).getInventory());
			break;
		}
		case "break": {
			Player p = player(w[1]);
			Block b = p.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			BlockBreakEvent e = new BlockBreakEvent(b);
			call(e);
			if (!e.isCancelled()) b.breakNaturally();
			break;
		}
		case "explode": {
			int x = Integer.parseInt(w[1]), y = Integer.parseInt(w[2]), z = Integer.parseInt(w[3]);
			List<Block> blocks = new ArrayList<Block>();
			for (int dx = -2; dx <= 2; dx++) {
				for (int dy = -2; dy <= 2; dy++) {
					for (int dz = -2; dz <= 2; dz++) {
						Block b = worlds.get(0).getBlockAt(x + dx, y + dy, z + dz);
						if (dx * dx + dy * dy + dz * dz <= 4 && b.getType() != Material.AIR) blocks.add(b);
					}
				}
			}
			EntityExplodeEvent e = new EntityExplodeEvent(blocks);
			call(e);
			if (!e.isCancelled()) {
				for (Block b : blocks) b.breakNaturally();
			}
			break;
		}
		case "entities":
			for (World world : worlds) {
				for (Entity e : world.entities) System.out.println(e);
			}
			break;
		case "reload":
			disableAll();
			try {
				loadPlugins();
			} catch (Exception e) {
				e.printStackTrace();
			}
			for (ClassLoader l : loaded) enable(l);
			break;
		case "stop":
			disableAll();
			running = false;
			break;
		default:
			dispatch(console, line);
		}
	}
}
