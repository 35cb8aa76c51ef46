/*
 * Represents one dropped package: a block placed in the world that stands for a 27-slot loot
 * inventory. A new drop comes from a queued PackageDrop, is placed as that drop's block material
 * and is registered in PackageMain.Block and PackageMain.Chests, while a saved drop is rebuilt
 * from the YAML file by its index. When a player opens it, generateLoot fills the inventory from
 * day or night, dimension and unfiltered item pools, scaled by luck and rarity. setToChest,
 * breakBlock and remove turn the block into a real chest or clear it, and saveToFile writes the
 * state under the drop's current index in Chests.
 */
package com.github.galromex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PackageSpawn {

  PackageDrop Drop;
  Location loc;
  int type;
  World w;
  Block Chest;
  Inventory inv;

  boolean lootGenerated;
  String openedBy;
  /**
   * Countdown seeded from PackageMain.Despawn; generateLoot sets it to -1 once a player has opened
   * the package.
   */
  int untilDespawn;

  Material Mat;
  /**
   * Saved and loaded with the material, but new drops set it to 0 and the loader does not apply it
   * to the block.
   */
  short MatDmg;

  String invname = "Package Drop";

  PackageSpawn(PackageDrop Drop, Location loc) {
    this.Drop = Drop;
    this.loc = loc;
    this.type = Drop.Type;
    this.w = loc.getWorld();
    this.lootGenerated = false;
    this.untilDespawn = PackageMain.Despawn;

    // Only a drop still queued in PackageMain.Drop is placed, and it is taken out of both queues
    // first; otherwise this object gets no block or inventory and is not registered.
    if (PackageMain.Drop.contains(Drop)) {
      PackageMain.Drops.remove(Drop.Drop);
      PackageMain.Drop.remove(Drop);

      Mat = Drop.Block;
      MatDmg = 0;

      Chest = this.w.getBlockAt(loc);
      Chest.setType(Mat);

      // The inventory starts empty; only generateLoot or the loader put items in it.
      inv = Bukkit.createInventory(null, 27, invname);

      PackageMain.Block.add(loc);
      PackageMain.Chests.add(this);

      if (PackageMain.thunderStrike) {
        w.strikeLightningEffect(loc);
      }
    }
  }

  PackageSpawn(File f, int id) {
    FileConfiguration toLoad = YamlConfiguration.loadConfiguration(f);
    // Keys follow the layout written by saveToFile, so id must be the index the drop had in Chests
    // when it was saved.
    String prefix = "Data.Drops." + id + ".";
    String wName = toLoad.getString(prefix+"Location.world");
    if(wName!=null && !wName.equalsIgnoreCase("")) {//Prevent Errors
      w = Bukkit.getWorld(wName);
      if(w==null) {
        System.err.println("[PackageDrop] Couldn´t find the World " + wName + ".");
        return;
      }
      int x = toLoad.getInt(prefix+"Location.x");
      int y = toLoad.getInt(prefix+"Location.y");
      int z = toLoad.getInt(prefix+"Location.z");
      loc = new Location(w, x, y, z);
      lootGenerated = toLoad.getBoolean(prefix+"LootGen");

      Chest = w.getBlockAt(loc);
      // The stored material name is upper-cased before the lookup.
      Mat = Material.getMaterial(toLoad.getString(prefix+"Material").toUpperCase());
      Chest.setType(Mat);
      MatDmg = (short) toLoad.getInt(prefix+"MatDmg");

      inv = Bukkit.createInventory(null, 27, invname);
      untilDespawn = toLoad.getInt(prefix+"Despawn");
      type = toLoad.getInt(prefix+"Rarity");
      openedBy = toLoad.getString(prefix+"OpenedBy");
      // Restores slots 0 to 26 one by one; a missing key yields null, which leaves that slot
      // empty.
      for(int i=0; i<inv.getSize(); i++) {
        inv.setItem(i, toLoad.getItemStack(prefix+"Items."+i));
      }

      PackageMain.Block.add(loc);
      PackageMain.Chests.add(this);
    }
    else {
      // The message counts packages from 1 while the keys count from 0.
      System.err.println("[PackageDrop] No World for Package " + (id+1) + " found.");
    }
  }

  void setItem(ItemStack item, int slot) {
    if(slot>inv.getSize()) return;

    inv.setItem(slot, item);
  }

  void setToChest() {
    // The chunk is loaded first so that the block change and the chest state apply even when no
    // player is nearby.
    w.loadChunk(Chest.getLocation().getChunk());
    Chest.setType(Material.CHEST);
    Chest c = (Chest) Chest.getState();

    // Copies the virtual inventory into the real chest slot by slot, so each item keeps its
    // position.
    for(int i=0; i<inv.getSize(); i++) {
      if(inv.getItem(i)!=null) {
        c.getInventory().setItem(i, inv.getItem(i));
      }
    }
  }

  void breakBlock() {
    w.loadChunk(Chest.getLocation().getChunk());

    Chest.setType(Material.CHEST);
    Chest c = (Chest) Chest.getState();

    for(int i=0; i<inv.getSize(); i++) {
      if(inv.getItem(i)!=null) {
        c.getInventory().setItem(i, inv.getItem(i));
      }
    }

    // The drop is unregistered, then the chest holding the copied items is broken naturally so
    // that its contents drop.
    PackageMain.Block.remove(loc);
    PackageMain.Chests.remove(this);
    Chest.breakNaturally();
  }

  void remove() {
    // Clears the block without dropping anything, then unregisters the drop.
    Chest.setType(Material.AIR);

    PackageMain.Block.remove(loc);
    PackageMain.Chests.remove(this);
  }

  void generateLoot(Player p) {
    // Marks the package as opened by this player and stops the despawn countdown, then lowers the
    // player's luck through openedChest.
    lootGenerated = true;
    openedBy = p.getName();
    untilDespawn = -1;
    PackageMain.pData.get(p).openedChest();

    ArrayList<customItem> avaibleItems = new ArrayList<customItem>();

    boolean isDay = PackageMain.day(loc.getWorld());
    World.Environment dim = w.getEnvironment();
    List<customItem> timeItems;
    if(isDay) timeItems = PackageMain.dayItems;
    else      timeItems = PackageMain.nightItems;


    List<customItem> dimItems;
    // Every environment other than NORMAL, the nether included, uses the end item pool.
    if(dim == World.Environment.NORMAL) dimItems = PackageMain.overworldItems;
    else                                dimItems = PackageMain.endItems;

    for(customItem item : timeItems) {
      avaibleItems.add(item);
    }

    for(customItem item : dimItems) {
      avaibleItems.add(item);
    }

    for(customItem item : PackageMain.noFilterItems) {
      avaibleItems.add(item);
    }

    int pLuck = PackageMain.pData.get(p).Luck;
    // Example: player luck 100 and type 2 give (100 + 200) / 4 = 75, and with maxItems 10 that
    // gives 75 * 10 / 100 = 7 items; at least one item is always rolled.
    int luck = (pLuck + (type*100))/4;

    int items = (luck*PackageMain.maxItems)/100;

    if(items <= 0) items = 1;

    for(int i=0; i<items; i++) {
      // Slots are drawn from 1 to 26 and can repeat, so a later item can replace an earlier one;
      // items are also drawn with replacement.
      int slot = getRandomNumber(1, 27);

      customItem item = getRandomItem(avaibleItems);
      // An empty pool ends the loop and leaves the inventory as it is.
      if(item == null) break;
      inv.setItem(slot, item.is);
    }

    p.openInventory(inv);
  }

  customItem getRandomItem(ArrayList<customItem> itemList) {
    if(itemList == null) {
      System.err.println("An Error occured. (RandomList null)");
      return null;
    }
    if(itemList.size()<=0) {
      System.err.println("An Error occured. (RandomList no Entrys)");
      return null;
    }
    // Draws from 1 to size and shifts down by one, which gives an index from 0 to size - 1.
    int randomInt = getRandomNumber(1, itemList.size()+1) - 1;
    return itemList.get(randomInt);
  }

  // Returns a number from min (inclusive) to max (exclusive).
  private int getRandomNumber(int min, int max) {
    Random generator = new Random();
    // max must be greater than min, since Random.nextInt rejects a bound of zero or less.
    int number = max-min;
    return generator.nextInt(number) + min;
  }

  void saveToFile() {
    File f = PackageMain.tempData;
    FileConfiguration data = YamlConfiguration.loadConfiguration(f);
    // The id is the drop's current position in Chests, which shifts when earlier drops are removed
    // from the list.
    int id = PackageMain.Chests.indexOf(this);
    String prefix = "Data.Drops." + id + ".";
    try {
      data.set(prefix+"Location.x", loc.getBlockX());
      data.set(prefix+"Location.y", loc.getBlockY());
      data.set(prefix+"Location.z", loc.getBlockZ());
      data.set(prefix+"Location.world", loc.getWorld().getName());
      data.set(prefix+"Rarity", type);
      data.set(prefix+"Despawn", untilDespawn);
      String matname = Mat.name();
      data.set(prefix+"Material", matname);
      data.set(prefix+"MatDmg", MatDmg);
      data.set(prefix+"LootGen", lootGenerated);
      data.set(prefix+"OpenedBy", openedBy);
      // Empty slots are written as null, which removes any item saved in that slot before.
      for(int i=0; i<inv.getSize(); i++) {
        data.set(prefix+"Items."+i, inv.getItem(i));
      }
      data.save(f);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
