/*
 * Holds one player's package statistics, mirrored from the Players.<uuid> section of
 * PackageMain.pDataFile. The constructor registers the object in PackageMain.pData and loads the
 * record, first creating one with zero chests, PackageMain.defaultLuck and the current time if
 * none exists. The current name is added to the name list when missing. openedChest changes the
 * values in memory only, and saveData writes them back.
 */
package com.github.galromex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.server.v1_11_R1.EntityPlayer;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class playerData {

  Player p;
  int chestsOpened, Luck;
  long lastLuckRefresh;
  String uuid;
  List<String> Names;

  playerData(Player p) {
    PackageMain.pData.put(p, this);

    this.p = p;
    uuid = ""+p.getUniqueId();

    getFileData();
  }

  @SuppressWarnings("unused")
  public int getPing(Player p) {
    CraftPlayer cp = (CraftPlayer) p;
    EntityPlayer ep = cp.getHandle();
    return ep.ping;
  }

  private void getFileData() {
    File f = PackageMain.pDataFile;
    FileConfiguration playerDat = YamlConfiguration.loadConfiguration(f);
    Set<String> keys = playerDat.getKeys(true);
    // getKeys(true) includes nested paths, so this checks for the player's section; a new record
    // is saved at once and then read back below like an existing one.
    if(!keys.contains("Players."+uuid)) {
      List<String> nameList = new ArrayList<String>(Arrays.asList(p.getName()));

      try {
        playerDat.set("Players."+uuid+".chestsOpened", 0);
        playerDat.set("Players."+uuid+".Luck", PackageMain.defaultLuck);
        playerDat.set("Players."+uuid+".lastluckRefresh", System.currentTimeMillis());
        playerDat.set("Players."+uuid+".names", nameList);
        playerDat.save(f);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    chestsOpened = playerDat.getInt("Players."+uuid+".chestsOpened");
    Luck = playerDat.getInt("Players."+uuid+".Luck");
    lastLuckRefresh = playerDat.getLong("Players."+uuid+".lastluckRefresh");
    Names = playerDat.getStringList("Players."+uuid+".names");

    if(Names==null) Names = new ArrayList<String>(Arrays.asList(p.getName()));
    // Name changes are tracked by appending each new name; the list reaches the file only through
    // saveData.
    if(!Names.contains(p.getName())) {
      Names.add(p.getName());
    }

  }

  void openedChest() {
    chestsOpened++;
    if(!PackageMain.LuckEnabled) return;
    Luck -= PackageMain.luckSubtract;
    // Example: Luck 50, luckSubtract 10 and minLuck 45 give 40, which is raised to 45.
    if(Luck<PackageMain.minLuck) Luck = PackageMain.minLuck;
  }

  void saveData() {
    File f = PackageMain.pDataFile;
    // The file is reloaded before writing, so the records of other players in it are kept.
    FileConfiguration playerDat = YamlConfiguration.loadConfiguration(f);
    try {
      playerDat.set("Players."+uuid+".chestsOpened", chestsOpened);
      playerDat.set("Players."+uuid+".Luck", Luck);
      playerDat.set("Players."+uuid+".lastluckRefresh", lastLuckRefresh);
      playerDat.set("Players."+uuid+".names", Names);
      playerDat.save(f);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
