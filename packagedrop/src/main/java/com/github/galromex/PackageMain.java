/*
 * Runs the package-drop plugin's lifecycle. On enable it reads config.yml, restores packages saved
 * in saveData.yml, loads item definitions from items.yml and sorts them into day, night,
 * overworld, end and unfiltered lists, then starts repeating scheduler tasks and registers the
 * listeners and the command. Static lists hold the live state shared with the rest of the plugin:
 * falling drops, placed packages and per-player data. A main clock running every 10 ticks shows
 * particles, counts down random drops and package despawn timers, and creates player data for new
 * players; an optional per-tick clock adds more particles. On disable, the tasks are cancelled and
 * the remaining packages are written back to saveData.yml or turned into chests.
 */
package com.github.galromex;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.spigotmc.Metrics;

public class PackageMain extends JavaPlugin {
	
	/**
	 * Falling blocks still in the air; both clocks walk this list every run to draw flame
	 * particles at them.
	 */
	static List<FallingBlock> Drops;
	static List<PackageDrop> Drop;
	static List<Location> Block;
	/**
	 * Packages on the ground; the main clock counts down their despawn timers and closeAndSave
	 * persists them.
	 */
	static List<PackageSpawn> Chests;
	static List<customItem> customItems;
	
	static List<customItem> dayItems;
	static List<customItem> nightItems;
	static List<customItem> overworldItems;
	static List<customItem> endItems;
	static List<customItem> noFilterItems;
	
	private static PackageMain instance;
	
	/**
	 * Keyed by the live Player object; the main clock adds an entry for any online player not yet
	 * present.
	 */
	static Map<Player,playerData> pData;
	
	public FileConfiguration config;			// Config.yml
	public static File ItemFile;					// items.yml
	public static File pDataFile;				// playerData.yml
	public static File tempData;				// saveData.yml
	
	static int Despawn;
	static int maxItems;
	static boolean chestLoad;
	
	static boolean LuckEnabled;
	static int defaultLuck;
	static int luckSubtract;
	
	static boolean RandomDrop;
	static int RandomMin;
	static int RandomMax;
	
	/**
	 * Main clock runs left until the next random drop; it starts at 4, so the first drop comes on
	 * the fifth run with players online.
	 */
	long randomCounter;
	static List<Material> RandomMat;
	
	static boolean Particles;
	
	static boolean thunderStrike;
	
	static File LangFile;
	static Language lang;
	static int minLuck;
	
	int mainClock;
	int fastClock;
	
	private List<String> dayNames;
	private List<String> nightNames;
	private List<String> overworldNames;
	private List<String> endNames;
	private List<String> otherNames;
	
	public static boolean updateAvaible;
	public static Object[] updateInfo;
	
	private String[] supportedVersions = {"1.11"};
	
	public void onEnable(){
		instance = this;
		// All collections are created before loadConfig, because loadConfig already fills
		// RandomMat.
		Drops = new ArrayList<FallingBlock>();
		Drop = new ArrayList<PackageDrop>();
		Block = new ArrayList<Location>();
		Chests = new ArrayList<PackageSpawn>();
		customItems = new ArrayList<customItem>();
		
		pData = new HashMap<Player,playerData>();
		RandomMat = new ArrayList<Material>();
		
		randomCounter = 4;
		
		 // The path is set before loadTempData reads it and before onDisable writes to it.
		 tempData = new File(getDataFolder() + File.separator + "saveData.yml"); 
		
		dayItems = new ArrayList<customItem>();
		nightItems = new ArrayList<customItem>();
		overworldItems = new ArrayList<customItem>();
		endItems = new ArrayList<customItem>();
		noFilterItems = new ArrayList<customItem>();
		
		// loadItems depends on the filter name lists and ItemFile set in loadConfig, so it must run
		// afterwards.
		loadConfig();
		loadTempData();
		loadItems();
		mainClock();
		if(Particles){
			fastClock();
		}
		checkVariousThings();
		getServer().getPluginManager().registerEvents(new Listeners(), this);
		getCommand("PackageDrop").setExecutor(new Commands());
		// A metrics startup failure is only printed and does not stop the plugin from enabling.
		try {
			Metrics met = new Metrics();
			met.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void onDisable(){
		// Tasks are cancelled first so neither clock runs while closeAndSave removes drops and
		// saves packages.
		Bukkit.getScheduler().cancelAllTasks();
		closeAndSave();
	}
	
	private void loadConfig(){
		File f = new File("plugins/" + getDescription().getName() + "/config.yml");
		if(!f.exists()){
		send("config.yml created and loaded!");
		saveDefaultConfig();
		}

		config = getConfig();
		
		String configV = this.config.getString("Main.Version");
		// On a version mismatch the file is deleted and replaced by the bundled default, so every
		// user setting in it is reset to the default values.
		if(!configV.equals(this.getDescription().getVersion())){
			f.delete();
			saveDefaultConfig();
			reloadConfig();
			config = getConfig();
			send("config.yml updated to " + this.getDescription().getName() + " v" + this.getDescription().getVersion() + "!");
		}
		LuckEnabled = this.config.getBoolean("Main.Luck");
		
		defaultLuck = config.getInt("Luck.defaultLuck");
		luckSubtract = config.getInt("Luck.luckSubtract");
		minLuck = config.getInt("Luck.minLuck");
			
		// Counted in main clock ticks (4 per configured unit)
		Despawn = config.getInt("Main.DropDespawn") * 4;
		chestLoad = config.getBoolean("Main.setGeneratedToChest");
			
			//BlockItems
		maxItems = config.getInt("Main.maxItems");
		
		// A chest holds three rows of nine slots, so more than 27 items are capped; for example a
		// configured 40 becomes 27.
		int check = 3 * 9;
		if(maxItems > check){
			maxItems = check;
		}
		
		Particles = config.getBoolean("Main.dropParticles");
		thunderStrike = config.getBoolean("Main.lightningStrike");
		
		dayNames = config.getStringList("ItemAppearings.DayItems");
		nightNames = config.getStringList("ItemAppearings.NightItems");
		overworldNames = config.getStringList("ItemAppearings.OverworldItems");
		endNames = config.getStringList("ItemAppearings.EndItems");
		otherNames = config.getStringList("ItemAppearings.Items");
		
		RandomDrop = this.config.getBoolean("Main.RandomDrop");
		RandomMin = this.config.getInt("RandomDrop.DelayMin");
		RandomMax = this.config.getInt("RandomDrop.DelayMax");

		List<String> StringMat = config.getStringList("RandomDrop.RandomMaterials");
		for(String x : StringMat){
			// Names are upper-cased before lookup, so "netherrack" matches; unknown names are
			// logged and skipped, leaving RandomMat possibly empty.
			Material Mat = Material.getMaterial(x.toUpperCase());
			
			if(Mat == null){
				System.err.println("[" + this.getDescription().getName() + "] Unknown Material '" + x + "'.");
				continue;
			}
			
			RandomMat.add(Mat);
		}

		ItemFile = new File(getDataFolder()  + File.separator + "items.yml");
		// Bundled resource files are copied out only when missing, so edited copies on disk are
		// kept.
		if (!ItemFile.exists()) {
			saveResource("items.yml", true);
		}
		
		pDataFile = new File(getDataFolder()  + File.separator + "playerData.yml");
		if(!pDataFile.exists()){
			saveResource("playerData.yml", true);
		}

		LangFile = new File("plugins/" + getDescription().getName() + "/lang.yml");
		if(!LangFile.exists()){
			send("lang.yml created and loaded!");
			saveResource("lang.yml", true);
		}

		// Built only after lang.yml is sure to exist on disk.
		lang = new Language();
	}
		
	
	@SuppressWarnings("unused")
	private void updateConfig(){
		List<Object> defaultValues = null;
		List<String> configKeys = null;
		
		File f = new File("plugins/" + this.getDescription().getName() + "/config.yml");
		config = this.getConfig();
		configKeys = new ArrayList<String>(Arrays.asList("Main.Version", "Main.Luck", "Main.DropDespawn", "Main.maxItems",
				"Main.RandomDrop", "Luck.defaultLuck", "Luck.luckSubtract", "Luck.minLuck",
				"ItemAppearings.DayItems", "ItemAppearings.NightItems", "ItemAppearings.OverworldItems", "ItemAppearings.EndItems", "ItemAppearings.Items",
				"RandomDrop.DelayMin", "RandomDrop.DelayMax", "RandomDrop.RandomMaterials"));
		defaultValues = new ArrayList<Object>(Arrays.asList(new Serializable[]{0.2, true, 300, 8, true,	// Main
				100, 1, 10, // Luck
				new ArrayList<String>(Arrays.asList("DayItem")), new ArrayList<String>(Arrays.asList("NightItem")), new ArrayList<String>(Arrays.asList("WorldItem")), new ArrayList<String>(Arrays.asList("EndItem")), new ArrayList<String>(Arrays.asList("NoFilter")),
				120, 30, new ArrayList<String>(Arrays.asList(Material.NETHERRACK.name(), Material.ENDER_STONE.name()))}));
		
		for(String Key : configKeys){
			Object result = config.get(Key);
			
			System.out.println("Key " + Key + " is " + result);
			
			if(result == null){		//If the path does not exist
				int id = configKeys.indexOf(Key);	//Get index of this path within IDs
				config.set(Key, defaultValues.get(id));		//Set the path and default values
			}
			
			try {
				config.save(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * An unsupported server version only produces a warning; startup continues either way.
	 */
	private void checkVariousThings(){
		boolean versionCheck = false;
		for(String v : supportedVersions){
			if(Bukkit.getBukkitVersion().contains(v)){
				versionCheck = true;
			}
		}
		
		if(!versionCheck){
			send("The Minecraft Versions you\u00b4re running is not supported by this Plugin (" + Bukkit.getBukkitVersion() + ")!");
		}
		
		this.checkForUpdate();
	}

	
	private void checkForUpdate(){
		updateAvaible = false;
		
		updateInfo = UpdateCheck.getUpdate(getDescription().getVersion());
		// A two-element result is read as [new version, change notes]; any other length means no
		// update is reported.
		if(updateInfo.length == 2){
			updateAvaible = true;
			System.out.println("=================================================");
			send("New update avaible:");
			send("New version: " + updateInfo[0]);
			send("Your version: " + this.getDescription().getVersion());
			send("What's new: " + updateInfo[1]);
			System.out.println("=================================================");
			} else {
				updateAvaible = false;
			}
	}
		
	/**
	 * Writes to standard output with the plugin name as prefix, e.g. "[PackageDrop] Found 3
	 * Packages! Loading..." if the plugin is named PackageDrop.
	 */
	public void send(String Message){
		String msg = "[" + this.getDescription().getName() + "] " + Message;
		System.out.println(msg);
	}
	
	public final static PackageMain getInstance(){
		return instance;
	}
	
	private void loadItems(){
		FileConfiguration load = YamlConfiguration.loadConfiguration(ItemFile);
		Set<String> Items = load.getConfigurationSection("Items").getKeys(false);
		String[] neededKeys = {"Material", "Damage", "minAmount", "maxAmount", "Name", "Lore", "Rarity"};
			
	    for (String x : Items) {
	    	Set<String> Keys = load.getConfigurationSection("Items." + x).getKeys(false);
	    		
	    	// Checks the required keys in order and stops at the first one missing, so an item
	    	// entry is built only when the last index is reached with all seven present.
	    	for(int i = 0; i < neededKeys.length; i++){
	    		if(!Keys.contains(neededKeys[i])){
	    			break;
	    		}else{
	    			if(i == neededKeys.length -1){
	    				//All needed keys are present
	    					
	    				//Get all Information from File
	    				String itemPath = "Items." + x + ".";
	    					
	    				String MaterialString = load.getString(itemPath + "Material");
	    				int Damage = load.getInt(itemPath + "Damage");
		    			int minAmount = load.getInt(itemPath + "minAmount");
		    			int maxAmount = load.getInt(itemPath + "maxAmount");
		    				
		    			String Name = ChatColor.translateAlternateColorCodes('&', load.getString(itemPath + "Name"));

		    			List<String> LoreOld = load.getStringList(itemPath + "Lore");
		    			List<String> Lore = new ArrayList<String>();
		    			for(String str : LoreOld){
		    				Lore.add(ChatColor.translateAlternateColorCodes('&', str));
		    			}
	    				int Rarity = load.getInt(itemPath + "Rarity");
	    					
	    				
	    				//Test for Errors
	    				Material Mat = Material.getMaterial(MaterialString);
	    				// Skipping here ends the key loop too, since it is already at its last
	    				// index, so the entry is dropped.
	    				if (Mat == null) {
	    					System.out.println("Unkown Item: " + MaterialString);
	    					continue;
	    				}
	    					
	    					// The new object is not stored here; the filter lists below are filled
	    					// from customItems.
	    					new customItem(x, Name, Lore, Mat, Damage, minAmount, maxAmount, Rarity);
	    					break;
	    				}
	    			}
	    		}
	    	}
	    // Each item is checked against all five name lists, so one item can appear in several
	    // filtered lists or in none.
	    if(customItems.size() > 0){
	    	for(customItem it : customItems){
	    		if(dayNames.contains(it.internalName)){
	    			dayItems.add(it);
	    		}
	    		if(nightNames.contains(it.internalName)){
	    			nightItems.add(it);
	    		}
	    		if(overworldNames.contains(it.internalName)){
	    			overworldItems.add(it);
	    		}
	    		if(endNames.contains(it.internalName)){
	    			endItems.add(it);
	    		}
	    		if(otherNames.contains(it.internalName)){
	    			noFilterItems.add(it);
	    		}
	    	}
	    }
	}
		
	private void closeAndSave(){
		// saveData.yml is recreated empty before anything is saved, so packages from an earlier
		// save that are gone now aren't loaded again.
		if(tempData.exists()){
			tempData.delete();
		}
	    try {
	    	tempData.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    // Falling drops still in the air are only removed from the world, not saved.
	    for(PackageDrop d : Drop){
	    	d.Drop.remove();
	    }
	    
	    // Packages whose loot isn't generated are always saved; generated ones are turned into
	    // real chests only when setGeneratedToChest is on, otherwise they are saved as well.
	    for(PackageSpawn sp : Chests){
	    	if(!sp.lootGenerated){
	    		sp.saveToFile();
	    	}else{
	    		if(chestLoad){
	    			sp.setToChest();
	    		}else{
	    			sp.saveToFile();
	    		}
	    	}
	    }
	    
	}
	
	private void loadTempData(){
		File f = tempData;
		if(f.exists()){
			FileConfiguration data = YamlConfiguration.loadConfiguration(f);
			Set<String> keys = data.getKeys(true);
			int i = keys.size();
			
			// getKeys(true) lists nested paths too, so at most one key means there are no saved
			// drop entries to read.
			if (i <= 1) {	return;	}
			
			Set<String> chests = data.getConfigurationSection("Data.Drops").getKeys(false);
			send("Found " + chests.size() + " Packages! Loading...");
			ArrayList<Integer> IDs = new ArrayList<Integer>();
			
    	    for (String x : chests) {
    	    	// Each key under Data.Drops must be an integer ID; a non-numeric key makes
    	    	// Integer.valueOf throw.
    	    	IDs.add(Integer.valueOf(x));
    	    }
    	    
    	    for (int z = 0; z < chests.size(); z++) {
    	        int id = IDs.get(z);
    	        new PackageSpawn(f, id);
    	    }
	    	send("Existing Packages loaded!");
	    	// The file is deleted after loading, so each saved set of packages is restored once.
	    	f.delete();
		}
	}
	
    /**
     * Returns a value in [min, max); max must be greater than min, since Random.nextInt throws for
     * a bound of zero or below.
     */
    private int getRandomNumber(int min, int max) {
        Random generator = new Random(); 
        int i = (max - min);
        // choose a number between [0, i), then add min to map to [min, max)
        return generator.nextInt(i) + min;
    }
	
	int mainClock(){
		// Reused across runs and cleared at the end of each one.
		final List<PackageSpawn> toRemove = new ArrayList<PackageSpawn>();
		// Runs every 10 server ticks, i.e. about twice a second at 20 ticks per second.
		int taskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			
			@Override
			public void run() {
				for(FallingBlock b : Drops){
					World w = b.getLocation().getWorld();
					// The chunk is loaded so the falling block keeps being simulated and its
					// particles appear.
					if(!b.getLocation().getChunk().isLoaded()){
						w.loadChunk(b.getLocation().getChunk());
					}
					w.spawnParticle(Particle.FLAME, b.getLocation(), 5, 0 , 0, 0, 0.2);
				}
				
				// Random drops only count down while at least one player is online; an empty
				// server pauses the countdown.
				if(getServer().getOnlinePlayers().size() > 0){
					if(RandomDrop){
						if(randomCounter == 0){
							// The next delay is drawn in clock runs: with DelayMin 30 and DelayMax
							// 120 it lies between 120 and 479 runs.
							randomCounter = getRandomNumber(RandomMin*4, RandomMax*4);
							
							// getRandomNumber(1, 4) yields 1 to 3, so rarity is 0, 1 or 2.
							int rarity = getRandomNumber(1, 4) - 1;
							//0 = None / 1 = Rare / 2 = Epic
							Location loc = new RandomLocation().loc;
							
							// Picks an index in [0, RandomMat.size()), i.e. any configured
							// material.
							int rdm = getRandomNumber(0, RandomMat.size());
							new PackageDrop(loc, RandomMat.get(rdm), rarity);
							
							String toSend = lang.RandomDrop_Notificate;
							
							// Both lower- and upper-case placeholders in the language text are
							// replaced with the drop's coordinates.
							toSend = toSend.replace("<x>", loc.getX() + "");
							toSend = toSend.replace("<X>", loc.getX() + "");
							toSend = toSend.replace("<z>", loc.getZ() + "");
							toSend = toSend.replace("<Z>", loc.getZ() + "");
							
							for(Player p : getServer().getOnlinePlayers()){
								if(p.hasPermission("PackageDrop.random.notificate")){
									p.sendMessage(ChatColor.GREEN + "[" + getDescription().getName() + "] " + toSend);
								}
							}
						}else{
							randomCounter--;
						}
					}
						
					
				}
				
				for(PackageSpawn sp : Chests){
					// A timer of -1 marks a package that never despawns.
					if(sp.untilDespawn == -1){ continue; }
					// A package with untilDespawn 1 reaches 0 on this run and is queued for
					// removal.
					sp.untilDespawn--;
					if(sp.untilDespawn == 0){
						toRemove.add(sp);
					}
				}
	
				// Removal runs in a second pass after the loop over Chests has finished, so any
				// change remove() makes to Chests can't disturb that iteration.
				for(PackageSpawn sp : toRemove){
					sp.remove();
				}
				toRemove.clear();
				
				//Code to load a playerData instance for new players
				for(Player p : Bukkit.getOnlinePlayers()){
					if(pData.containsKey(p)){
						continue;
					}else{
						new playerData(p);
					}
				}
				
			}
		}, 10L, 10L);
		return taskID;
	}
	
	int fastClock(){
		
		// Scheduled only when dropParticles is enabled at startup; runs every tick.
		int taskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				for(FallingBlock b : Drops){
					World w = b.getLocation().getWorld();
					double x = b.getLocation().getX();
					double y = b.getLocation().getY();
					double z = b.getLocation().getZ();
					// Particles are drawn 5 blocks below each falling block, spread 0.3
					// horizontally.
					w.spawnParticle(Particle.FLAME, x, y-5, z, 10, 0.3, 0, 0.3, 0.2);
				}
			}
		}, 1L, 1L);
		return taskID;
	}
	
	/**
	 * Treats world time from 12300 through 23850 inclusive as night; for example time 6000 returns
	 * true and 18000 returns false.
	 */
	public static boolean day(World w){
		long time = w.getTime();
		if(time >= 12300 && time <= 23850){
			return false;
		}else{
			return true;
		}
	}

}
