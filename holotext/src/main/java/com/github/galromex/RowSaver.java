package com.github.galromex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A frame: rows of text shown by animated Holograms. Every change is saved to frameFile at once.
 */
public class RowSaver {
	
	static File frameFile; // Saves every Frame: its name -> its rows as typed
	
	String internalName; // How the Frame can be accesst inside the Plugin
	List<String> Text; // The rows as typed
	List<String> toDisplay; // The rows as the stands show them, with the & colour codes translated
	int Rows; // Saves how many rows the Frame has
	List<AnimatedHologram> usedIn; // The Holograms that show this Frame, one entry per use
	
	/**
	 * A Frame with one row, registered in HoloMaster.Frames and saved.
	 */
	RowSaver(String text, String name) {
		this(name, new ArrayList<String>(Arrays.asList(text)));
		this.save();
	}
	
	private RowSaver(String name, List<String> Text) {
		this.internalName = name;
		this.Text = Text;
		this.usedIn = new ArrayList<AnimatedHologram>();
		this.refresh();
		HoloMaster.Frames.put(this.internalName, this);
	}
	
	static void loadFrames() {
		FileConfiguration load = YamlConfiguration.loadConfiguration(frameFile);
		for(String name : load.getKeys(false)) {
			new RowSaver(name, load.getStringList(name));
		}
	}
	
	void addRow(String text) {
		this.Text.add(text);
		this.changed();
	}
	
	/**
	 * Row is a zero-based index here.
	 */
	void removeRow(int Row) {
		this.Text.remove(Row);
		this.changed();
	}
	
	/**
	 * Takes the Frame out of every Hologram that shows it; a Hologram left without a Frame is removed.
	 */
	void delete() {
		HoloMaster.Frames.remove(this.internalName);
		FileConfiguration frames = YamlConfiguration.loadConfiguration(frameFile);
		frames.set(this.internalName, null);
		save(frames);
		
		for(AnimatedHologram Holo : new ArrayList<AnimatedHologram>(this.usedIn)) {
			Holo.Frames.remove(this);
			if(Holo.Frames.isEmpty()) {
				Holo.remove();
				continue;
			}
			Holo.refreshBeforeLoad = true;
			if(Holo.permanent) {
				Holo.savePerma();
			}
		}
		this.usedIn.clear();
	}
	
	/**
	 * The Holograms showing this Frame rebuild their stands before they load their next Frame.
	 */
	private void changed() {
		this.refresh();
		for(AnimatedHologram Holo : this.usedIn) {
			Holo.refreshBeforeLoad = true;
		}
		this.save();
	}
	
	private void refresh() {
		this.toDisplay = new ArrayList<String>();
		for(String row : this.Text) {
			this.toDisplay.add(ChatColor.translateAlternateColorCodes('&', row));
		}
		this.Rows = this.Text.size();
	}
	
	private void save() {
		FileConfiguration frames = YamlConfiguration.loadConfiguration(frameFile);
		frames.set(this.internalName, this.Text);
		save(frames);
	}
	
	private static void save(FileConfiguration frames) {
		try {
			frames.save(frameFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
