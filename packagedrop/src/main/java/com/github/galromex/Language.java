/*
 * Loads the YAML file at PackageMain.LangFile and pre-translates the plugin's messages, using the
 * file's ColorChar value as the alternate colour-code character.
 */
package com.github.galromex;

import java.io.File;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Language
{
	//Get data from language file
	private File f = PackageMain.LangFile;
	private FileConfiguration langF = YamlConfiguration.loadConfiguration(f);

	//Random values
	private char colorChar = langF.getString("ColorChar").charAt(0);

	String RandomDrop_Notificate;
	String NoPermission;

	/**
	 * Field initializers run before this body, so langF and colorChar are already set when
	 * getStrings reads them.
	 */
	Language()
	{
		getStrings();
	}

	String colString(String Key)
	{
		return ChatColor.translateAlternateColorCodes(colorChar, langF.getString(Key));
	}

	private void getStrings()
	{
		RandomDrop_Notificate = colString("AutomaticDrop.Notificate");
		NoPermission = colString("Other.NoPermission");
	}

}
