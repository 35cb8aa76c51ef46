/*
 * Shows a hologram that cycles through a list of frames on a column of invisible marker armor
 * stands. refreshRows spawns one stand per row of the tallest frame, and loadFrame writes the
 * current frame's lines into the stand names and hides any spare stands. Each instance registers
 * itself in HoloMaster.AnimatedHolos and adds itself to the usedIn list of every frame it holds.
 * Frame edits only set refreshBeforeLoad, so the next loadFrame, usually reached through
 * nextFrame, rebuilds the stands. Permanent holograms are written by savePerma to a YAML file in
 * HoloMaster.AnimDir, which the File constructor reads back.
 */
package com.github.galromex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;

public class AnimatedHologram {

	List<RowSaver> Frames; // Saves the Order with the included Frames as RowSavers
	List<ArmorStand> Mobs; // Saves the Mobs
	int ticksPerFrame; // Saves in how much ticks the next Frame should be loaded
	int minTPF = HoloMaster.minTPF; // Saves the minimum ticks per Frame that you can have
	
	int maxRows; // Saves the maximum Rows over all Frames
	
	Location topLoc; // Saves the Location of the Hologram
	
	String internalName; // How the Hologram can be accesst inside the Plugin
	
	int actualFrame; // Saves which Frame is displayed at the moment
	
	boolean permanent; //If this Animated Hologram should persist over server startups
	
	int ticksCounted; //Ticks that got counted.
	
	boolean refreshBeforeLoad; // If it has to refresh the Mobs before it loads the Frame
	
	/**
	 * Registers the hologram before refreshRows and loadFrame run, so the stands already exist
	 * when frame 0 is written to them.
	 */
	AnimatedHologram(int tpf, RowSaver rowSaved, String Name, Location Loc, boolean perma) {
		this.Frames = new ArrayList<RowSaver>();
		this.Frames.add(rowSaved);
		rowSaved.usedIn.add(this);
		this.ticksPerFrame = tpf;
		if(this.ticksPerFrame < this.minTPF) {
			this.ticksPerFrame = this.minTPF;
		}
		this.topLoc = Loc;
		this.internalName = Name;
		this.Mobs = new ArrayList<ArmorStand>();
		this.permanent = perma;
		if(this.permanent) {
			this.savePerma();
		}
		HoloMaster.AnimatedHolos.put(this.internalName, this);
		this.refreshRows();
		this.loadFrame(0);
	}
	/**
	 * The caller's list becomes Frames itself. Mobs is left null here, and refreshRows creates it
	 * for that case.
	 */
	AnimatedHologram(int tpf, ArrayList<RowSaver> RowSaved, String Name, Location Loc, boolean perma) {
		this.Frames = RowSaved;
		this.ticksPerFrame = tpf;
		if(this.ticksPerFrame < this.minTPF) {
			this.ticksPerFrame = this.minTPF;
		}
		for(RowSaver Frame : RowSaved) {
			Frame.usedIn.add(this);
		}
		this.topLoc = Loc;
		this.internalName = Name;
		this.permanent = perma;
		HoloMaster.AnimatedHolos.put(this.internalName, this);
		this.refreshRows();
		this.loadFrame(0);
	}
	/**
	 * Reads the keys that savePerma writes. Every listed frame name must already be in
	 * HoloMaster.Frames, because each looked-up frame is dereferenced at once.
	 */
	AnimatedHologram(File f) {
		FileConfiguration load = YamlConfiguration.loadConfiguration(f);
		
		this.Frames = new ArrayList<RowSaver>();
		List<String> frameNames = load.getStringList("Data.Framenames");
		for(int i = 0; i < frameNames.size(); i++) {
			RowSaver Frame = HoloMaster.Frames.get(frameNames.get(i));
			this.Frames.add(Frame);
			Frame.usedIn.add(this);
		}
		
		this.Mobs = new ArrayList<ArmorStand>();
		
		this.internalName = load.getString("Data.Name");
		
		// The world is looked up by its saved name, so the world has to be loaded by the time this
		// runs.
		this.topLoc = new Location(Bukkit.getWorld(load.getString("Location.worldName")), load.getDouble("Location.x"), load.getDouble("Location.y"), load.getDouble("Location.z"));
		
		this.permanent = true;
		
		this.ticksPerFrame = load.getInt("Data.TPF");
		
		HoloMaster.AnimatedHolos.put(this.internalName, this);
		this.refreshRows();
		this.loadFrame(0);
	}
	
	/**
	 * The new frame is appended after the existing ones, and with refreshBeforeLoad set the stand
	 * count is recomputed when the next frame loads.
	 */
	boolean addFrame(RowSaver newFrame) {
		this.Frames.add(newFrame);
		newFrame.usedIn.add(this);
		this.refreshBeforeLoad = true;
		return true;
	}
	
	/**
	 * Takes a 0-based index. Only one link to this hologram is removed from the old frame's
	 * usedIn, so a frame used twice here stays linked once.
	 */
	boolean editFrame(RowSaver editFrame, int Frame) {
		if(Frame >= Frames.size()) {
			return false;
		}
		
		int id = this.Frames.get(Frame).usedIn.indexOf(this);
		this.Frames.get(Frame).usedIn.remove(id);
		this.Frames.set(Frame, editFrame);
		editFrame.usedIn.add(this);
		
		this.refreshBeforeLoad = true;
		return true;
	}
	
	//Frame is starting with 1
	boolean removeFrame(int Frame) {
		// Frame is 1-based, so with 3 frames, 1 to 3 are accepted and map to indices 0 to 2.
		if(Frame < 1 || Frame > Frames.size()) {
			return false;
		}
		if(this.Frames.size() - 1 <= 0) {
			return false;
		}
		// Removes a single occurrence by position, the same way editFrame does, before the frame
		// leaves the list.
		int id = this.Frames.get(Frame - 1).usedIn.indexOf(this);
		this.Frames.get(Frame - 1).usedIn.remove(id);
		this.Frames.remove(Frame - 1);
		
		this.refreshBeforeLoad = true;
		return true;
	}
	
	/**
	 * Takes a 0-based index and returns null for any index at or past the end.
	 */
	RowSaver getFrame(int Frame) {
		if(Frame >= Frames.size()) {
			return null;
		}
		return this.Frames.get(Frame);
	}
	
	/**
	 * Rebuilds the stands from scratch: maxRows is the row count of the tallest frame, the old
	 * stands are despawned, and new ones are spawned 0.3 below one another starting at topLoc.
	 */
	private void refreshRows() {
		this.maxRows = 0;
		
		for(int i = 0; i < this.Frames.size(); i++) {
			if(this.Frames.get(i).Rows > this.maxRows) {
				this.maxRows = this.Frames.get(i).Rows;
			}
		}
		
		// Mobs is null only for a hologram built by the list constructor, and refreshRows creates
		// the list in that case.
		if(this.Mobs != null) {
			for(ArmorStand as : this.Mobs) {
				as.remove();
			}
			this.Mobs.clear();
		}
		else {
			this.Mobs = new ArrayList<ArmorStand>();
		}
		
		// With maxRows 3 the stands sit at topLoc and at 0.3 and 0.6 below it; their names stay
		// hidden until loadFrame writes the frame text.
		double y = 0.00;
		for(int i = 0; i < this.maxRows; i++) {
			
			Location spawnLoc = new Location(this.topLoc.getWorld(), this.topLoc.getX(), this.topLoc.getY() - y, this.topLoc.getZ());
			y = y + 0.300;
			
			ArmorStand toSpawn = this.topLoc.getWorld().spawn(spawnLoc, ArmorStand.class);
			
			toSpawn.setCustomName(" ");
			toSpawn.setCustomNameVisible(false);
			toSpawn.setInvulnerable(true);
	        toSpawn.setGravity(false);
	        toSpawn.setVisible(false);
	        toSpawn.setRemoveWhenFarAway(false);
	        
	        toSpawn.setMarker(true);
	        
	        this.Mobs.add(toSpawn);
		}
		// Saving here also stores frame lists changed by addFrame, editFrame or removeFrame,
		// because these edits take effect through this method.
		if(this.permanent) {
			this.savePerma();
		}
		this.refreshBeforeLoad = false;
	}
	
	/**
	 * Rebuilds first when a frame edit is pending, so the stand count matches the current maxRows
	 * before any name is set.
	 */
	private void loadFrame(int Frame) {
		if(this.refreshBeforeLoad) {
			this.refreshRows();
		}
		
		if(Frame > this.Frames.size()) {
			return;
		}
		RowSaver toLoad = this.Frames.get(Frame);
		List<String> Rows = toLoad.toDisplay;
		int RowCount = Rows.size();
		for(int i = 0; i < this.Mobs.size(); i++) {
			ArmorStand toEdit = this.Mobs.get(i);
			// Stands beyond this frame's rows get an empty hidden name; with 3 stands and a 2-row
			// frame, the third stand is hidden.
			if(i <= RowCount - 1) {
				String DisplayText = Rows.get(i);
				toEdit.setCustomName(DisplayText);
				toEdit.setCustomNameVisible(true);
			}
			else
			{
				toEdit.setCustomName("");
				toEdit.setCustomNameVisible(false);
			}
		}
		// Resetting ticksCounted starts the wait of ticksPerFrame again from this frame.
		this.actualFrame = Frame;
		this.ticksCounted = 0;
	}
	
	/**
	 * Wraps around after the last frame; with 3 frames the index goes 1, 2, 0.
	 */
	public void nextFrame() {
		this.actualFrame = this.actualFrame + 1;
		if(this.actualFrame > this.Frames.size() - 1) {
			this.actualFrame = 0;
		}
		this.loadFrame(this.actualFrame);
	}
	
	void savePerma() {
		// The file is named after internalName, so renaming a hologram would leave the old file
		// behind.
		File f = new File(HoloMaster.AnimDir, File.separator + this.internalName + ".animHolo");
		if(!this.isInAnimDir(f)) {
			return;
		}
		// The old file is deleted first, so loadConfiguration starts from an empty configuration
		// and no stale keys survive.
		if(f.exists()) {
			f.delete();
		}
		FileConfiguration toSave = YamlConfiguration.loadConfiguration(f);
		List<String> frameNames = new ArrayList<String>();
		for(int i = 0; i < this.Frames.size(); i++) {
			frameNames.add(this.Frames.get(i).internalName);
		}
		try {
			toSave.createSection("Data");
			toSave.set("Data.Name", this.internalName);
			toSave.set("Data.Framenames", frameNames);
			toSave.set("Data.TPF", this.ticksPerFrame);
			
			toSave.createSection("Location");
			toSave.set("Location.x", this.topLoc.getX());
			toSave.set("Location.y", this.topLoc.getY());
			toSave.set("Location.z", this.topLoc.getZ());
			toSave.set("Location.worldName", this.topLoc.getWorld().getName());
			
			toSave.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Full teardown: despawns the stands, unlinks each frame entry, deletes the save file of a
	 * permanent hologram and drops the map entry.
	 */
	void remove() {
		for(ArmorStand as : this.Mobs) {
			as.remove();
		}
		this.Mobs.clear();
		for(RowSaver Frame : this.Frames) {
			Frame.usedIn.remove(this);
		}
		if(this.permanent) {
			File f = new File(HoloMaster.AnimDir, File.separator + this.internalName + ".animHolo");
			if(this.isInAnimDir(f)) {
				f.delete();
			}
		}
		HoloMaster.AnimatedHolos.remove(this.internalName);
	}
	
	/**
	 * Returns true only when the canonical target lies below the canonical AnimDir and is not the
	 * directory itself; a name with ".." segments that resolves outside the directory gives false,
	 * and so does any IOException.
	 */
	private boolean isInAnimDir(File f) {
		try {
			// Resolving a dummy child and taking its parent yields the canonical form of AnimDir.
			File base = new File(HoloMaster.AnimDir, File.separator + ".animHolo").getCanonicalFile().getParentFile();
			File target = f.getCanonicalFile();
			return base != null && target.toPath().startsWith(base.toPath()) && !target.equals(base);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Despawns the stands only; the map entry, the frame links and any save file stay as they are.
	 */
	void closeServer() {
		for(ArmorStand as : this.Mobs) {
			as.remove();
		}
		this.Mobs.clear();
	}
}
