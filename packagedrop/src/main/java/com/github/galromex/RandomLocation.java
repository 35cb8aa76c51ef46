/*
 * Picks a spawn point for a package: the position of a random online player, shifted by 1 to 99
 * blocks along x and along z with a random sign per axis, at height 255 and centred on the block.
 */
package com.github.galromex;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class RandomLocation {
  Location loc, baseLoc;

  @SuppressWarnings("deprecation")
  RandomLocation() {
    int pCount = Bukkit.getServer().getOnlinePlayers().size();
    int index = 0;
    // With one player the index is 0; otherwise any index from 0 to pCount - 1 can be drawn.
    if(pCount-1==0) index = 0;
    else index = getRandomNumber(0, pCount);

    List<Player> Players = new ArrayList<Player>();
    for(Player pl : Bukkit.getServer().getOnlinePlayers()) {
      Players.add(pl);
    }

    Player p = Players.get(index);
    baseLoc = p.getLocation();

    int maxRdm = 100;
    int minRdm = 1;
    int randomX = getRandomNumber(minRdm, maxRdm);
    int randomZ = getRandomNumber(minRdm, maxRdm);
    int xDir = getRandomNumber(1, 3);
    int zDir = getRandomNumber(1, 3);

    int newX = 0;
    int newZ = 0;
    // Example: base x 10, randomX 40 and xDir 2 give x = -30, which is stored as -29.5.
    if(xDir==1) newX = baseLoc.getBlockX()+randomX;
    else newX = baseLoc.getBlockX()-randomX;

    if(zDir==1) newZ = baseLoc.getBlockZ()+randomZ;
    else newZ = baseLoc.getBlockZ()-randomZ;

    loc = new Location(baseLoc.getWorld(), newX +0.5, 255, newZ +0.5);
  }

  // Returns a number from min (inclusive) to max (exclusive).
  private int getRandomNumber(int min, int max) {
    Random generator = new Random();
    int number = max-min;
    return generator.nextInt(number) + min;
  }

}
