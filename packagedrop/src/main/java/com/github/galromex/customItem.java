/*
 * Describes one configured loot item and builds its ItemStack up front with the display name, the
 * lore, minAmount as the amount and data 0. Each instance adds itself to PackageMain.customItems
 * when constructed, and generateLoot places this same stack into package inventories.
 */
package com.github.galromex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class customItem {

  String internalName;
  String Name;
  List<String> Lore;
  Material Mat;
  int minAmount;
  int maxAmount;
  short data;
  int Rarity;

  ItemStack is;
  Map<Enchantment, Integer> Enchants;

  customItem(String internalName, String Name, List<String> Lore, Material Mat, int Damage, int minAmount, int maxAmount, int Rarity) {
    this.internalName = internalName;
    this.Name = Name;
    this.Lore = Lore;
    this.Mat = Mat;
    this.minAmount = minAmount;
    this.maxAmount = maxAmount;
    this.Rarity = Rarity;

    Enchants = new HashMap<Enchantment, Integer>();

    data = 0;

    is = new ItemStack(this.Mat, this.minAmount, data);
    ItemMeta Meta = is.getItemMeta();

    Meta.setDisplayName(this.Name);
    Meta.setLore(this.Lore);

    is.setItemMeta(Meta);

    PackageMain.customItems.add(this);
  }

  void addEnchant(Enchantment e, int lv) {
    // A repeated enchantment type is ignored, so the first level given is kept; the level is also
    // applied to the stored stack.
    if(Enchants.containsKey(e)) return;
    Enchants.put(e, lv);
    is.addEnchantment(e, lv);
  }

}
