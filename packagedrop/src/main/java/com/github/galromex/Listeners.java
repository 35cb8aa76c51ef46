/*
 * Bukkit event handlers that link world events to the package state held in PackageMain's parallel
 * lists: Drops and Drop for falling packages, Block and Chests for landed ones. A landing tracked
 * falling block becomes a PackageSpawn. Right-clicks generate loot or open it. Breaks and
 * explosions go through breakBlock. Join and quit create and save playerData.
 */
package com.github.galromex;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Listeners implements Listener
{
	@EventHandler
	public void onBlockFall(EntityChangeBlockEvent e)
	{
		if(e.getEntityType() != EntityType.FALLING_BLOCK)
		{
			return;
		}

		FallingBlock Block = (FallingBlock)e.getEntity();

		if(Block.getTicksLived() <= 1)
		{
			//Make sure it only works when the flying block is dropped
			return;
		}

		if(PackageMain.Drops.contains(e.getEntity()) == false)
		{
			return;
		}

		// Drops and Drop share indices because the PackageDrop constructor appends to both
		// together.
		int id = PackageMain.Drops.indexOf(e.getEntity());

		PackageDrop Drop = PackageMain.Drop.get(id);
		new PackageSpawn(Drop, e.getBlock().getLocation());

		e.getEntity().remove();

		// Cancelling keeps the falling block from becoming a block here, since the entity has
		// already been removed and PackageSpawn takes over at this location.
		e.setCancelled(true);
	}

	@EventHandler
	public void generateInv(PlayerInteractEvent e)
	{
		if(e.getAction() != Action.RIGHT_CLICK_BLOCK)
		{
			return;
		}

		if(PackageMain.Block.contains(e.getClickedBlock().getLocation()) == false)
		{
			return;
		}

		if(e.getPlayer().isSneaking() == true)
		{
			//Sneak => Player wants to open chest manually
			return;
		}

		if(!e.getPlayer().hasPermission("PackageDrop.main.openPackage"))
		{
			e.getPlayer().sendMessage(PackageMain.lang.NoPermission);
			return;
		}

		int id = PackageMain.Block.indexOf(e.getClickedBlock().getLocation());
		PackageSpawn PS = PackageMain.Chests.get(id);

		// The first right-click generates the loot for the clicking player. Later clicks reopen
		// the stored inventory.
		if(PS.lootGenerated == false)
		{
			//Generate
			PS.generateLoot(e.getPlayer());
		}
		else
		{
			//If the loot is already spawned, open it
			e.getPlayer().openInventory(PS.inv);
		}

		e.getPlayer().playSound(e.getPlayer().getLocation(), Sound.BLOCK_ENDERCHEST_OPEN, 1, 1);

		// Cancelling stops the normal interaction, such as the block's own inventory opening.
		e.setCancelled(true);
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e)
	{
		Player p = e.getPlayer();

		new playerData(p);
	}

	@EventHandler
	public void onLeave(PlayerQuitEvent e)
	{
		// The entry is saved before removal, because after removal pData no longer holds it.
		PackageMain.pData.get(e.getPlayer()).saveData();
		PackageMain.pData.remove(e.getPlayer());
	}

	@EventHandler
	public void blockBreak(BlockBreakEvent e)
	{
		Location loc = e.getBlock().getLocation();

		if(PackageMain.Block.contains(loc) == false)
		{
			return;
		}

		int id = PackageMain.Block.indexOf(loc);
		PackageSpawn ps = PackageMain.Chests.get(id);

		ps.breakBlock();
		// The normal break is cancelled so that only breakBlock decides what happens to the
		// package.
		e.setCancelled(true);
	}

	@EventHandler
	public void onExplode(EntityExplodeEvent e)
	{
		// The explosion itself is not cancelled. Each package block in the blast goes through
		// breakBlock.
		for(Block b : e.blockList())
		{
			if(PackageMain.Block.contains(b.getLocation()) == false)
		    {
			    continue;
		    }

		    int id = PackageMain.Block.indexOf(b.getLocation());
		    PackageSpawn ps = PackageMain.Chests.get(id);

		    ps.breakBlock();
		}
	}

}
