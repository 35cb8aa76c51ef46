/*
 * Represents a package falling from the sky. The constructor moves the drop to y 255, turns type 0
 * into a random type from 1 to 3, spawns the falling block and appends it to PackageMain.Drops and
 * Drop at matching indices. remove() takes it out of both lists again.
 */
package com.github.galromex;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.FallingBlock;

public class PackageDrop
{
	/*
	 * Must be , y = 255
	 */
	Location loc;

	Material Block;

	/*
	 * 1 = Trash Chest
	 * 2 = Normal Chest
	 * 3 = Special Chest
	 */
	int Type;

	FallingBlock Drop;

	PackageDrop(Location loc, Material Block, int Type)
	{
		this.loc = new Location(loc.getWorld(), loc.getX(), 255, loc.getZ());
		this.Block = Block;
		this.Type = Type;

		if(Type == 0)
		{
			//Wants Random
			this.Type = getRandomNumber(1, 4);
		}

		//Summon the falling block
		World w = loc.getWorld();
		Drop = w.spawnFallingBlock(this.loc, Block, (byte)0);

		//Add to active packages
		PackageMain.Drops.add(Drop);
		PackageMain.Drop.add(this);
	}

	/**
	 * Returns a value from min inclusive to max exclusive: for (1, 4), nextInt(3)+1 gives 1, 2 or
	 * 3.
	 */
	private int getRandomNumber(int min, int max)
	{
	    Random generator = new Random();

	    int number = (max-min);
	    return generator.nextInt(number)+min;
	}

	/**
	 * Both lists are updated together so that they stay index-aligned for Listeners.
	 */
	void remove()
	{
		PackageMain.Drops.remove(Drop);
		Drop.remove();

		PackageMain.Drop.remove(this);
	}
}
