/*
 * Handles the player subcommands for animated holograms and their frames. executeCommand first
 * checks that animations are enabled and prints help for missing or lone arguments, then hands the
 * arguments to executeAnimCommand or executeFrameCommand according to args[0]. Each branch checks
 * permission, argument count, numeric parsing and whether the named object exists in the
 * HoloMaster maps, in that order, before it calls AnimatedHologram or RowSaver. Every path returns
 * true, so the server never prints its own usage text, and each error is reported with one of the
 * usage strings below.
 */
package com.github.galromex;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class AnimatedCommands {
	
	/**
	 * Declared before the usage strings because instance initializers run in textual order and
	 * those strings index into these arrays; moved below them, this.Commands would still be null
	 * there and construction would throw.
	 */
	String[] Commands = {"animated", "frame"};
	
	/**
	 * The indices here are the dispatch keys, so executeAnimCommand and executeFrameCommand
	 * compare args[1] against fixed positions; reordering an array changes which branch handles
	 * which word.
	 */
	String[] animatedSub = {"create", "remove", "addFrame", "removeFrame", "changeTPF", "listFrames"};
	String[] frameSub = {"create", "remove", "addRow", "removeRow", "listRows"};
	
	//General
	String commandHelp = ChatColor.RED + "/holotext animated|frame|create|remove|list|edit|addRow|removeRow|help";
	String noPermissions = ChatColor.RED + "You are not allowed to do this!";
	
	//Animated
	String AnimatedHelp = ChatColor.RED + "/holotext " + this.Commands[0] + " create|remove|addFrame|removeFrame|changeTPF";
	
	String animCreateUsage = ChatColor.RED + "/holotext " + this.Commands[0] + " " + this.animatedSub[0] + " <name> <true:false> <tpf> <frame>";
	String animRemoveUsage = ChatColor.RED + "/holotext " + this.Commands[0] + " " + this.animatedSub[1] + " <name>";
	
	String animAddFrameUsage = ChatColor.RED + "/holotext " + this.Commands[0] + " " + this.animatedSub[2] + " <name> <frame>";
	String animRemoveFrameUsage = ChatColor.RED + "/holotext " + this.Commands[0] + " " + this.animatedSub[3] + " <name> <frameNumber>";
	
	String animChangeTPFUsage = ChatColor.RED + "/holotext " + this.Commands[0] + " " + this.animatedSub[4] + " <name> <TPF>";
	
	String animListFramesUsage = ChatColor.RED + "/holotext " + this.Commands[0] + " " + this.animatedSub[5] + " <name>";
	
	//Frames
	String FrameHelp = ChatColor.RED + "/holotext " + this.Commands[1] + " create|remove|addRow|removeRow|listRows";
	
	String frameCreateUsage = ChatColor.RED + "/holotext " + this.Commands[1] + " " + this.frameSub[0] + " <name> <text>";
	String frameRemoveUsage = ChatColor.RED + "/holotext " + this.Commands[1] + " " + this.frameSub[1] + " <name>";
	
	String frameAddRowUsage = ChatColor.RED + "/holotext " + this.Commands[1] + " " + this.frameSub[2] + " <name> <text>";
	String frameRemoveRowUsage = ChatColor.RED + "/holotext " + this.Commands[1] + " " + this.frameSub[3] + " <name> <rowNumber>";
	
	String frameListRowUsage = ChatColor.RED + "/holotext " + this.Commands[1] + " " + this.frameSub[4] + " <name>";
	
	/**
	 * Dispatches on the first word. Unless animations are disabled or the array is null or empty,
	 * the player gets either a help line or the result of one of the two handlers.
	 */
	boolean executeCommand(Player p, String[] args) {
		if(!HoloMaster.allowAnimations) {
			p.sendMessage(ChatColor.RED + "Animated Holograms got disabled.");
			return true;
		}
		
		if(args == null || args.length <= 0) {
			p.sendMessage(this.commandHelp);
			return true;
		}
		// A lone "animated" or "frame" is caught here, so the handlers are only reached when
		// args.length is at least 2 and can read args[1] without a bounds check.
		if(args.length <= 1 && args[0].equalsIgnoreCase("animated")) {
			p.sendMessage(this.AnimatedHelp);
			return true;
		}
		else if(args.length <= 1 && args[0].equalsIgnoreCase("frame")) {
			p.sendMessage(this.FrameHelp);
			return true;
		}
		String command = args[0];
		if(command.equalsIgnoreCase(this.Commands[0])) {
			
			return this.executeAnimCommand(p, args);
			
		}
		else if(args[0].equalsIgnoreCase(this.Commands[1])) {
			
			return this.executeFrameCommand(p, args);
			
		}
		else {
			p.sendMessage(this.commandHelp);
			return true;
		}
	}
	
	/**
	 * Reads args[1] as the subcommand and args[2] onward as its operands. A subcommand matching
	 * none of the six names falls through to the final return without any message.
	 */
	boolean executeAnimCommand(Player p, String[] args)
	{
		if(!p.hasPermission("holotext.animated.use")) {
			p.sendMessage(this.noPermissions);
			return true;
		}
		String Command = args[1];
		if(Command.equalsIgnoreCase(this.animatedSub[0])) {
			if(args.length < 6) {
				p.sendMessage(this.animCreateUsage);
				return true;
			}
			String holoName = args[2];
			// parseBoolean gives true only for "true" in any case, so any other word creates a
			// temporary hologram rather than a usage error.
			boolean perma = Boolean.parseBoolean(args[3]);
			int tpf;
			try {
				tpf = Integer.parseInt(args[4]);
			}
			catch(NumberFormatException e) {
				p.sendMessage(this.animCreateUsage);
				return true;
			}
			String frameName = args[5];
			// The name must be checked before construction, because the constructor puts the new
			// hologram into AnimatedHolos under this name and would replace an existing entry.
			if(HoloMaster.AnimatedHolos.containsKey(holoName)) {
				p.sendMessage(ChatColor.RED + "The Animated Hologram " + holoName + " already exists.");
				return true;
			}
			if(perma && !HoloMaster.permaSave) {
				perma = false;
				p.sendMessage(ChatColor.RED + "Saving of Permanent Holograms is disabled. Created a temporary Hologram instead!");
			}
			// A low value is raised instead of rejected, for example minTPF 5 and input 2 give 5;
			// the constructor applies the same floor again.
			if(tpf < HoloMaster.minTPF) {
				tpf = HoloMaster.minTPF;
			}
			if(!HoloMaster.Frames.containsKey(frameName)) {
				p.sendMessage(ChatColor.RED + "The Frame " + frameName + " doesnt exist.");
				return true;
			}
			RowSaver Frame = HoloMaster.Frames.get(frameName);
			Location loc = p.getLocation();
			// The result is not kept: the constructor registers the hologram in AnimatedHolos and
			// spawns its stands at the player's position.
			new AnimatedHologram(tpf, Frame, holoName, loc, perma);
			p.sendMessage(ChatColor.GREEN + "You created " + holoName + "!");
		}
		else if(Command.equalsIgnoreCase(this.animatedSub[1])) {
			if(args.length < 3) {
				p.sendMessage(this.animRemoveUsage);
				return true;
			}
			String holoName = args[2];
			if(!HoloMaster.AnimatedHolos.containsKey(holoName)) {
				p.sendMessage(ChatColor.RED + "The Animated Hologram " + holoName + " doesnt exist.");
				return true;
			}
			AnimatedHologram Holo = HoloMaster.AnimatedHolos.get(holoName);
			// remove() despawns the stands, unlinks the frames, deletes the save file of a
			// permanent hologram and drops the map entry.
			Holo.remove();
			p.sendMessage(ChatColor.GREEN + "You removed " + holoName);
		}
		else if(Command.equalsIgnoreCase(this.animatedSub[2])) {
			if(args.length < 4) {
				p.sendMessage(this.animAddFrameUsage);
				return true;
			}
			String holoName = args[2];
			String frameName = args[3];
			if(!HoloMaster.AnimatedHolos.containsKey(holoName)) {
				p.sendMessage(ChatColor.RED + "The Animated Hologram " + holoName + " doesnt exist.");
				return true;
			}
			if(!HoloMaster.Frames.containsKey(frameName)) {
				p.sendMessage("Frame " + frameName + " doesn´t exist.");
				return true;
			}
			AnimatedHologram Holo = HoloMaster.AnimatedHolos.get(holoName);
			RowSaver Frame = HoloMaster.Frames.get(frameName);
			// addFrame only marks the hologram for a rebuild, so the stands and a permanent save
			// file change when the next frame is loaded.
			Holo.addFrame(Frame);
			p.sendMessage(ChatColor.GREEN + "You added Frame " + frameName + " to " + holoName + "!");
		}
		else if(Command.equalsIgnoreCase(this.animatedSub[3])) {
			if(args.length < 4) {
				p.sendMessage(this.animRemoveFrameUsage);
				return true;
			}
			String holoName = args[2];
			int frameNum;
			try {
				frameNum = Integer.parseInt(args[3]);
			}
			catch(NumberFormatException e) {
				p.sendMessage(this.animRemoveFrameUsage);
				return true;
			}
			if(!HoloMaster.AnimatedHolos.containsKey(holoName)) {
				p.sendMessage(ChatColor.RED + "The Animated Hologram " + holoName + " doesnt exist.");
				return true;
			}
			AnimatedHologram Holo = HoloMaster.AnimatedHolos.get(holoName);
			// frameNum is 1-based, matching the numbers listFrames prints; with 3 frames, 1 to 3
			// pass and 0 or 4 are refused.
			if(frameNum < 1 || Holo.Frames.size() < frameNum) {
				p.sendMessage(ChatColor.RED + "The Animated Hologram " + holoName + " doesnt have " + frameNum + " Rows.");
				return true;
			}
			// Refuses when only one frame is left, so a hologram never ends up with an empty frame
			// list; removeFrame repeats the same check.
			if(Holo.Frames.size() - 1 <= 0) {
				p.sendMessage(ChatColor.RED + "You can´t remove the last frame from an animated Hologram. Use /ht animated remove.");
				return true;
			}
			// Passed on unchanged because removeFrame also takes a 1-based number and subtracts
			// one itself.
			Holo.removeFrame(frameNum);
			p.sendMessage(ChatColor.GREEN + "You removed Frame " + frameNum + " from " + holoName + "!");
		}
		else if(Command.equalsIgnoreCase(this.animatedSub[4])) {
			if(args.length < 4) {
				p.sendMessage(this.animChangeTPFUsage);
				return true;
			}
			String holoName = args[2];
			int newTPF;
			try {
				newTPF = Integer.parseInt(args[3]);
			}
			catch(NumberFormatException e) {
				p.sendMessage(this.animChangeTPFUsage);
				return true;
			}
			if(!HoloMaster.AnimatedHolos.containsKey(holoName)) {
				p.sendMessage(ChatColor.RED + "The Animated Hologram " + holoName + " doesnt exist.");
				return true;
			}
			AnimatedHologram Holo = HoloMaster.AnimatedHolos.get(holoName);
			// Same floor as in create, for example minTPF 5 and input 0 give 5.
			if(newTPF < HoloMaster.minTPF) {
				newTPF = HoloMaster.minTPF;
			}
			// Written straight into the field; no rebuild is scheduled, since the tick rate does
			// not affect the stands.
			Holo.ticksPerFrame = newTPF;
			p.sendMessage(ChatColor.GREEN + "You changed " + holoName + "s Ticks per Frame to " + newTPF + "!");
		}
		else if(Command.equalsIgnoreCase(this.animatedSub[5])) {
			if(args.length < 3) {
				p.sendMessage(this.animListFramesUsage);
				return true;
			}
			String holoName = args[2];
			if(!HoloMaster.AnimatedHolos.containsKey(holoName)) {
				p.sendMessage(ChatColor.RED + "The Animated Hologram " + holoName + " doesnt exist.");
				return true;
			}
			AnimatedHologram Holo = HoloMaster.AnimatedHolos.get(holoName);
			List<String> RowNames = new ArrayList<String>();
			for(RowSaver Frame : Holo.Frames) {
				RowNames.add(Frame.internalName);
			}
			p.sendMessage(ChatColor.GOLD + "Frames of " + holoName + ": ");
			// Numbering starts at 1 so the printed numbers can be typed back into removeFrame.
			for(int i = 0; i < RowNames.size(); i++) {
				String name = RowNames.get(i);
				p.sendMessage(ChatColor.YELLOW + "Frame " + (i + 1) + " is " + name);
			}
			return true;
		}
		return true;
	}
	/**
	 * Frame counterpart of executeAnimCommand, also reached only with at least two arguments and
	 * also returning true on an unknown subcommand.
	 */
	boolean executeFrameCommand(Player p, String[] args)
	{
		if(!p.hasPermission("holotext.frame.use")) {
			p.sendMessage(this.noPermissions);
			return true;
		}
		
		String Command = args[1];
		
		if(Command.equalsIgnoreCase(this.frameSub[0])) {
			if(args.length < 4) {
				p.sendMessage(this.frameCreateUsage);
				return true;
			}
			String frameName = args[2];
			String text = "";
			
			if(HoloMaster.Frames.containsKey(frameName)) {
				p.sendMessage("Frame " + frameName + " already exists.");
				return true;
			}
			
			// Joins every word from args[3] on with single spaces, for example "frame create f1
			// Hello big World" gives "Hello big World"; the argument-count check guarantees at
			// least one word.
			for(int i = 0; i < args.length - 3; i++) {
				if(i == 0) {
					text = args[i + 3];
				}
				else
				{
					text = text + " " + args[i + 3];
				}
			}
			
			// The object is not stored here; the message then reads the first entry of the new
			// frame's Text list.
			RowSaver Frame = new RowSaver(text, frameName);
			p.sendMessage(ChatColor.GREEN + "You created Frame " + frameName + " with text " + Frame.Text.get(0) + "!");
			return true;
		}
		else if(Command.equalsIgnoreCase(this.frameSub[1])) {
			if(args.length < 3) {
				p.sendMessage(this.frameRemoveUsage);
				return true;
			}
			String frameName = args[2];
			
			if(!HoloMaster.Frames.containsKey(frameName)) {
				p.sendMessage("Frame " + frameName + " doesn´t exist.");
				return true;
			}
			
			RowSaver Frame = HoloMaster.Frames.get(frameName);
			// Deletion goes through RowSaver.delete, with no check here for holograms that still
			// use this frame.
			Frame.delete();
			p.sendMessage(ChatColor.GREEN + "You deleted Frame " + frameName + "!");
			return true;
		}
		else if(Command.equalsIgnoreCase(this.frameSub[2])) {
			if(args.length < 4) {
				p.sendMessage(this.frameAddRowUsage);
				return true;
			}
			String frameName = args[2];
			String text = "";
			
			if(!HoloMaster.Frames.containsKey(frameName)) {
				p.sendMessage("Frame " + frameName + " doesn´t exist.");
				return true;
			}
			RowSaver Frame = HoloMaster.Frames.get(frameName);
			int Rows = Frame.Rows;
			// Compares the count after adding with the limit, for example MaxLines 5 refuses a
			// frame that already has 5 rows.
			if(Rows + 1 > HoloMaster.MaxLines) {
				p.sendMessage(ChatColor.RED + "A Hologram can just have a maximum of " + HoloMaster.MaxLines + " Rows.");
				return true;
			}
			for(int i = 0; i < args.length - 3; i++) {
				if(i == 0) {
					text = args[i + 3];
				}
				else
				{
					text = text + " " + args[i + 3];
				}
			}
			Frame.addRow(text);
			p.sendMessage(ChatColor.GREEN + "You added " + text + " to Frame " + frameName + "!"); 
			return true;
		}
		else if(Command.equalsIgnoreCase(this.frameSub[3])) {
			if(args.length < 4) {
				p.sendMessage(this.frameRemoveRowUsage);
				return true;
			}
			String frameName = args[2];
			int Row;
			try {
				Row = Integer.parseInt(args[3]);
			}
			catch(NumberFormatException e) {
				p.sendMessage(this.frameRemoveRowUsage);
				return true;
			}
			if(!HoloMaster.Frames.containsKey(frameName)) {
				p.sendMessage("Frame " + frameName + " doesn´t exist.");
				return true;
			}
			
			RowSaver Frame = HoloMaster.Frames.get(frameName);
			int Rows = Frame.Rows;
			// A frame holding exactly one row is refused, so this command never empties a frame.
			if(Rows - 1 == 0) {
				p.sendMessage(ChatColor.RED + "You cant remove the last Row with this Command.");
				return true;
			}
			// The player types a 1-based row number, as shown by listRows, and RowSaver.removeRow
			// receives it 0-based, so row 1 becomes index 0.
			Frame.removeRow(Row - 1);
			p.sendMessage(ChatColor.GREEN + "You removed Row " + Row + " from Frame " + frameName + "!");
			return true;
		}
		else if(Command.equalsIgnoreCase(this.frameSub[4])) {
			if(args.length < 3) {
				p.sendMessage(this.frameListRowUsage);
				return true;
			}
			String frameName = args[2];
			if(!HoloMaster.Frames.containsKey(frameName)) {
				p.sendMessage("Frame " + frameName + " doesn´t exist.");
				return true;
			}
			RowSaver Frame = HoloMaster.Frames.get(frameName);
			List<String> Rows = Frame.Text;
			p.sendMessage(ChatColor.GOLD + "Rows of " + frameName + ":");
			// Numbering starts at 1 so the printed numbers match what removeRow expects.
			for(int i = 0; i < Rows.size(); i++) {
				String msg = Rows.get(i);
				p.sendMessage(ChatColor.YELLOW + "Row " + (i + 1) + " is " + msg);
			}
			return true;
		}
		return true;
	}
}
