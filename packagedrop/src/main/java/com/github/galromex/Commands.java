/*
 * Handles the plugin's command. The "spawn" subcommand checks the sender, permission, argument
 * count, block material, rarity and location, then builds a PackageDrop. The "list" subcommand
 * prints one line per landed package by walking PackageMain.Block and reading the PackageSpawn at
 * the same index in PackageMain.Chests. isInteger screens numeric arguments before Integer.valueOf
 * parses them.
 */
package com.github.galromex;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor
{

	String commandHelp = "/PackageDrop spawn | list";
	String spawnHelp = "/PackageDrop spawn <block> <0-3> [x, y, z | player]";
	String itemsHelp = "/PackageDrop items";
	String listHelp = "/PackageDrop list";
	String noPermission = PackageMain.lang.NoPermission;

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args)
	{
		if(args.length == 0)
		{
			sender.sendMessage(ChatColor.RED+commandHelp);
			return true;
		}

		if(args[0].equalsIgnoreCase("spawn"))
		{
			//Spawn
			if(!(sender instanceof Player))
			{
				sender.sendMessage("This Command is only for Players.");
				return true;
			}

			Player p = (Player)sender;

			if(!p.hasPermission("PackageDrop.command.spawn"))
			{
				p.sendMessage(noPermission);
				return true;
			}


			// Only 3, 4 or 6 arguments are accepted: 3 uses the sender's own position, 4 names a
			// target player, and 6 gives x y z.
			if(args.length < 3 || args.length == 5 || args.length > 6)
			{
				p.sendMessage(ChatColor.RED+spawnHelp);
				return true;
			}

			Material Block = Material.getMaterial(args[1].toUpperCase());
			if(Block == null)
			{
				p.sendMessage(ChatColor.RED+"Unknown Block: "+args[1]);
				return true;
			}
			if(!Block.isBlock())
			{
				p.sendMessage(ChatColor.RED+"Unknown Block: "+args[1]);
				return true;
			}

			// Text that is not an integer becomes 0, and numbers are clamped to 0..3; for example
			// "7" gives 3 and "-2" gives 0. PackageDrop treats 0 as a request for a random type.
			int rare;
			if(isInteger(args[2]))
			{
				rare = Integer.valueOf(args[2]);
			}
			else
			{
				rare = 0;
			}
			if(rare > 3)
			{
				rare=3;
			}
			if(rare < 0)
			{
				rare=0;
			}

			Location loc;

			if(args.length == 3)
			{
				loc = p.getLocation();
			}
			else if(args.length == 4)
			{
				Player toSpawn = Bukkit.getPlayer(args[3]);

				if(toSpawn == null)
				{
					p.sendMessage(ChatColor.RED+"Couldn\u00b4t find "+args[3]);
					return true;
				}

				loc = toSpawn.getLocation();
			}
			else
			{
				if(!isInteger(args[3]) || !isInteger(args[4]) || !isInteger(args[5]))
				{
					p.sendMessage(ChatColor.RED+spawnHelp);
					return true;
				}
				int x = Integer.valueOf(args[3]);
				int y = Integer.valueOf(args[4]);
				int z = Integer.valueOf(args[5]);

				// Coordinates always use the sender's world. The y value is replaced by 255 in
				// PackageDrop, so the confirmation message shows only X and Z.
				loc = new Location(p.getWorld(), x, y, z);
			}

			if(loc == null)
			{
				//Shouldnt happen but you never know
				p.sendMessage(ChatColor.RED+"An error has ocurred.");
				return true;
			}

			new PackageDrop(loc, Block, rare);
			p.sendMessage(ChatColor.GREEN+"[PackageDrop] Spawned a package at X: "+loc.getX()+", Z: "+loc.getZ()+"!");
		}
		else if(args[0].equalsIgnoreCase("list"))
		{
			// Only players are checked for permission, so the console can always list.
			if(sender instanceof Player)
			{
				if(!sender.hasPermission("PackageDrop.command.list"))
				{
					sender.sendMessage(noPermission);
					return true;
				}
			}

			sender.sendMessage(ChatColor.GREEN+"Opened by "+ChatColor.WHITE+"| "+ChatColor.BLUE+"Material "+ChatColor.WHITE+"|"+ChatColor.GOLD+" Location");

			for(Location Loc : PackageMain.Block)
			{
				// This relies on Block and Chests being index-aligned, so a location's position in
				// one list is its package's position in the other.
				PackageSpawn ps = PackageMain.Chests.get(PackageMain.Block.indexOf(Loc));

				String gen = ChatColor.GRAY+"Not opened";

				if(ps.lootGenerated == true)
				{
					gen = ChatColor.GREEN+ps.openedBy;
				}

				String Message = gen+ChatColor.WHITE+" | "+ChatColor.BLUE+ps.Chest.getType()+
						 ChatColor.WHITE+" | "+ChatColor.GOLD+"x="+Loc.getX()+", y="+Loc.getY()+", z="+Loc.getZ();

				sender.sendMessage(Message);
			}

			return true;
		}

		// Returning true, including for unknown subcommands and after a successful spawn, stops
		// Bukkit from showing the command's usage text.
		return true;
	}

	/**
	 * Accepts an optional leading minus followed only by ASCII digits. Null, "", "-" and "+5"
	 * return false, and there is no limit on the number of digits.
	 */
	public static boolean isInteger(String str) {
	    if (str == null) {
	        return false;
	    }
	    int length = str.length();
	    if (length == 0) {
	        return false;
	    }
	    int i = 0;
	    if (str.charAt(0) == '-') {
	        if (length == 1) {
	            return false;
	        }
	        i = 1;
	    }
	    for (; i < length; i++) {
	        char c = str.charAt(i);
	        if (c < '0' || c > '9') {
	            return false;
	        }
	    }
	    return true;
	}

}
