package com.github.galromex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class HoloMaster extends JavaPlugin {
	
	static Map<String, AnimatedHologram> AnimatedHolos; // Name -> animated Hologram
	static Map<String, RowSaver> Frames; // Name -> Frame
	static File AnimDir; // Holds one .animHolo file per permanent animated Hologram
	
	static int minTPF;
	static int MaxLines;
	static boolean allowAnimations;
	static boolean permaSave;
	
	AnimatedCommands animatedCommands;
	
	public void onEnable() {
		AnimatedHolos = new HashMap<String, AnimatedHologram>();
		Frames = new HashMap<String, RowSaver>();
		
		this.saveDefaultConfig();
		minTPF = this.getConfig().getInt("minTPF");
		MaxLines = this.getConfig().getInt("MaxLines");
		allowAnimations = this.getConfig().getBoolean("allowAnimations");
		permaSave = this.getConfig().getBoolean("permaSave");
		
		RowSaver.frameFile = new File(this.getDataFolder(), "frames.yml");
		AnimDir = new File(this.getDataFolder(), "animated");
		AnimDir.mkdirs();
		
		// The holograms look their frames up in Frames, so the frames are loaded first.
		RowSaver.loadFrames();
		File[] holoFiles = AnimDir.listFiles();
		if(holoFiles != null) {
			for(File f : holoFiles) {
				if(f.getName().endsWith(".animHolo")) {
					new AnimatedHologram(f);
				}
			}
		}
		
		this.animatedCommands = new AnimatedCommands();
		this.getCommand("holotext").setExecutor(this);
		
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				for(AnimatedHologram Holo : AnimatedHolos.values()) {
					Holo.ticksCounted++;
					if(Holo.ticksCounted >= Holo.ticksPerFrame) {
						Holo.nextFrame();
					}
				}
			}
		}, 1L, 1L);
	}
	
	public void onDisable() {
		// The stands go; permanent Holograms are saved as they are now and come back from their
		// files on the next start.
		for(AnimatedHologram Holo : AnimatedHolos.values()) {
			if(Holo.permanent) {
				Holo.savePerma();
			}
			Holo.closeServer();
		}
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(!(sender instanceof Player)) {
			sender.sendMessage("This Command is only for Players.");
			return true;
		}
		return this.animatedCommands.executeCommand((Player) sender, args);
	}
}
