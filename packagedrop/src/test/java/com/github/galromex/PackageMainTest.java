/*
 * Drives PackageMain end to end by feeding console lines to a Server: spawning, falling and
 * landing, listing, opening and loot, breaking, player data, timed random drops, despawning,
 * reload and the update check. RandomDrop is switched off after every load, and reload() does the
 * same, so timed random packages cannot appear during other tests' ticks. ground is the block
 * Alice's packages land on; Chests and Block are read as parallel lists, a package found by the
 * index of its Location in Block.
 */
package com.github.galromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** PackageMain as the stand-in server loads it, driven by console lines. */
public class PackageMainTest {
	Server server;
	Player alice;
	World world;
	/**
	 * The null-world value is replaced in start, because Location equality compares worlds by
	 * identity and lookups need the loaded world.
	 */
	Location ground = new Location(null, 0, World.GROUND + 1, 0);

	@Before
	public void start() throws Exception {
		delete(new File("plugins"));
		server = new Server(new File("."));
		server.load(getClass().getClassLoader());
		// Set after load, since enabling the plugin would otherwise overwrite it.
		PackageMain.RandomDrop = false;
		server.line("op Alice");
		alice = server.join("Alice");
		world = Bukkit.getWorld("world");
		ground = new Location(world, 0, World.GROUND + 1, 0);
	}

	@After
	public void stop() {
		server.line("stop");
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}

	void ticks(int n) {
		for (int i = 0; i < n; i++) server.tick();
	}

	void reload() {
		server.line("reload");
		PackageMain.RandomDrop = false;
	}

	/** What a console line printed. */
	String out(String line) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			server.line(line);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	String said(Player p, String line) {
		server.line(line);
		return p.messages.get(p.messages.size() - 1);
	}

	/** A package spawned above Alice, landed on the ground. */
	PackageSpawn landed(String block) {
		// A package at rarity 2 above Alice falls from 255; the 60 ticks are enough for it to land
		// on ground.
		server.line("as Alice PackageDrop spawn " + block + " 2");
		ticks(60);
		return PackageMain.Chests.get(PackageMain.Block.indexOf(ground));
	}

	/** The materials of the stacks in inv. */
	Set<Material> loot(Inventory inv) {
		Set<Material> m = new HashSet<Material>();
		for (int i = 0; i < inv.getSize(); i++) {
			// Each stack prints with the material name as its second word.
			if (inv.getItem(i) != null) m.add(Material.valueOf(inv.getItem(i).toString().split(" ")[1]));
		}
		return m;
	}

	Set<Material> materials(Material... m) {
		return new HashSet<Material>(Arrays.asList(m));
	}

	@Test
	public void enableWritesItsFilesAndLoadsEveryItemList() {
		for (String f : new String[] {"config.yml", "items.yml", "playerData.yml", "lang.yml"}) {
			assertTrue(f, new File("plugins/PackageDrop/" + f).exists());
		}
		for (List<customItem> l : Arrays.asList(PackageMain.dayItems, PackageMain.nightItems, PackageMain.overworldItems,
				PackageMain.endItems, PackageMain.noFilterItems)) {
			// The default items.yml puts one item into each of the five lists.
			assertEquals(1, l.size());
		}
		assertNotNull(PackageMain.getInstance());
		assertFalse(PackageMain.updateAvaible);
		assertEquals("/PackageDrop spawn | list", said(alice, "as Alice PackageDrop"));
	}

	@Test
	public void updateCheckReportsOnlyANewerVersionAndNeverStopsTheStart() throws Exception {
		File text = new File("update.txt");
		File config = new File("plugins/PackageDrop/config.yml");
		YamlConfiguration c = YamlConfiguration.loadConfiguration(config);
		// A file: URI lets UpdateCheck read a local file through URL.openStream.
		c.set("Main.UpdateURL", text.toURI().toString());
		c.save(config);
		// A newer version "0.3" reports an update; "0.2" reports none, so it must match the
		// running version; a missing file makes openStream throw, which also reports none. In
		// every case the command must still answer.
		String[][] cases = {{"0.3\nFaster packages\n", "true"}, {"0.2\nNothing\n", "false"}, {null, "false"}};
		for (String[] t : cases) {
			text.delete();
			if (t[0] != null) Files.write(text.toPath(), t[0].getBytes());
			reload();
			assertEquals(Boolean.valueOf(t[1]), PackageMain.updateAvaible);
			assertEquals("/PackageDrop spawn | list", said(alice, "as Alice PackageDrop"));
			// The reference comparison holds only on the first case, whose string is the very
			// element of cases.
			if (t[0] == cases[0][0]) assertEquals(Arrays.asList("0.3", "Faster packages"), Arrays.asList(PackageMain.updateInfo));
		}
	}

	@Test
	public void spawnAnswersEachErrorAsTheCodeSays() {
		Player bob = server.join("Bob");
		assertTrue(out("PackageDrop spawn NETHERRACK 1").contains("This Command is only for Players."));
		assertEquals("You are not allowed to do this!", said(bob, "as Bob PackageDrop spawn NETHERRACK 1"));
		// Two trailing arguments are neither the three coordinates nor a player name, so usage is
		// shown.
		assertEquals("/PackageDrop spawn <block> <0-3> [x, y, z | player]", said(alice, "as Alice PackageDrop spawn NETHERRACK 1 2 3"));
		assertEquals("Unknown Block: foo", said(alice, "as Alice PackageDrop spawn foo 1"));
		// DIAMOND is a Material but not a block, so it is refused like an unknown name.
		assertEquals("Unknown Block: DIAMOND", said(alice, "as Alice PackageDrop spawn DIAMOND 1"));
		assertEquals("Couldn\u00b4t find Carl", said(alice, "as Alice PackageDrop spawn NETHERRACK 1 Carl"));
		assertTrue(PackageMain.Drop.isEmpty());
	}

	@Test
	public void spawnedPackageFallsFrom255AndLandsAsAPackage() {
		server.line("tp Alice world 7.5 65 -3.5");
		assertEquals("[PackageDrop] Spawned a package at X: 7.5, Z: -3.5!", said(alice, "as Alice PackageDrop spawn NETHERRACK 7"));
		server.line("as Alice PackageDrop spawn NETHERRACK -2 20 90 30");
		assertEquals(255, PackageMain.Drops.get(0).getLocation().getY(), 0);
		// Rarity 7, above the range, gives type 3; -2, below it, gives a type from 1 to 3.
		assertEquals(3, PackageMain.Drop.get(0).Type);
		assertTrue(PackageMain.Drop.get(1).Type >= 1 && PackageMain.Drop.get(1).Type <= 3);
		ticks(60);
		assertTrue(PackageMain.Drops.isEmpty());
		assertTrue(world.entities.isEmpty());
		// It lands at the floored block of Alice's 7.5, -3.5, which is 7, -4.
		Location l = new Location(world, 7, World.GROUND + 1, -4);
		assertEquals(Material.NETHERRACK, world.getBlockAt(l).getType());
		assertEquals(Arrays.asList(l, new Location(world, 20, World.GROUND + 1, 30)), PackageMain.Block);
		// rarity 0 draws each of the three types
		for (int i = 0; i < 40; i++) server.line("as Alice PackageDrop spawn NETHERRACK 0");
		Set<Integer> types = new HashSet<Integer>();
		for (PackageDrop d : PackageMain.Drop) types.add(d.Type);
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3)), types);
	}

	@Test
	public void listShowsEachPackageToThoseAllowed() {
		landed("ENDER_STONE");
		// The console may list packages; an unopened one shows "Not opened" in place of the
		// opener's name.
		assertTrue(out("PackageDrop list").contains("Not opened | ENDER_STONE | x=0.0, y=65.0, z=0.0"));
		server.line("click Alice 0 65 0");
		assertEquals("Alice | ENDER_STONE | x=0.0, y=65.0, z=0.0", said(alice, "as Alice PackageDrop list"));
		Player bob = server.join("Bob");
		assertEquals("You are not allowed to do this!", said(bob, "as Bob PackageDrop list"));
	}

	@Test
	public void openingGeneratesLootOnceAndLowersLuck() {
		PackageSpawn ps = landed("NETHERRACK");
		// A sneaking click does not open the package or generate loot.
		server.line("click Alice 0 65 0 sneak");
		assertFalse(ps.lootGenerated);
		String first = out("click Alice 0 65 0");
		assertTrue(first, first.startsWith("[Alice] opens Package Drop\n  slot"));
		assertTrue(ps.lootGenerated);
		assertEquals(-1, ps.untilDespawn);
		playerData d = PackageMain.pData.get(alice);
		// The first opening lowers Luck to 99 and counts one chest; the second shows the same loot
		// and leaves Luck alone, because loot is generated once.
		assertEquals(99, d.Luck);
		assertEquals(1, d.chestsOpened);
		assertEquals(first, out("click Alice 0 65 0"));
		assertEquals(99, d.Luck);
	}

	@Test
	public void lootFollowsTimeDimensionAndLuck() {
		// A subtraction of 500 drives Luck down to minLuck on the first opening.
		PackageMain.luckSubtract = 500;
		PackageSpawn day = landed("NETHERRACK");
		server.line("click Alice 0 65 0");
		assertTrue(materials(Material.BREAD, Material.IRON_INGOT, Material.DIAMOND).containsAll(loot(day.inv)));
		assertEquals(PackageMain.minLuck, PackageMain.pData.get(alice).Luck);
		// luck (10 + 2 * 100) / 4 = 52 of maxItems 8 gives 4 stacks, fewer where a slot is drawn twice
		int stacks = 0;
		for (int i = 0; i < 27; i++) stacks += day.inv.getItem(i) == null ? 0 : 1;
		assertTrue(stacks >= 1 && stacks <= 4);
		server.line("tp Alice world_the_end 0.5 65 0.5");
		server.line("time 18000");
		// In the End at night with luck off, loot comes from the End and night lists and Luck
		// stays at minLuck.
		PackageMain.LuckEnabled = false;
		ground = new Location(Bukkit.getWorld("world_the_end"), 0, World.GROUND + 1, 0);
		PackageSpawn night = landed("NETHERRACK");
		server.line("click Alice 0 65 0");
		assertTrue(materials(Material.ENDER_PEARL, Material.GOLDEN_APPLE, Material.DIAMOND).containsAll(loot(night.inv)));
		assertEquals(PackageMain.minLuck, PackageMain.pData.get(alice).Luck);
		assertEquals(2, PackageMain.pData.get(alice).chestsOpened);
	}

	@Test
	public void dayEndsAt12300AndComesBackAfter23850() {
		// Day runs until 12299; from 12300 through 23850 is night, and 23851 is day again.
		long[][] times = {{0, 1}, {12299, 1}, {12300, 0}, {23850, 0}, {23851, 1}};
		for (long[] t : times) {
			world.setTime(t[0]);
			assertEquals("time " + t[0], t[1] == 1, PackageMain.day(world));
		}
	}

	@Test
	public void breakingOrBlowingUpAPackageDropsItsItems() {
		landed("NETHERRACK");
		server.line("click Alice 0 65 0");
		String broken = out("break Alice 0 65 0");
		// Breaking an opened package drops a chest item plus its loot slots and removes it from
		// Block.
		assertTrue(broken, broken.startsWith("Broken at world 0.0 65.0 0.0, drops CHEST\n  slot"));
		assertTrue(PackageMain.Block.isEmpty());
		landed("NETHERRACK");
		assertTrue(out("explode 0 65 0").contains("Broken at world 0.0 65.0 0.0, drops CHEST"));
		assertTrue(PackageMain.Chests.isEmpty());
		assertEquals(Material.AIR, world.getBlockAt(ground).getType());
	}

	@Test
	public void playerDataIsKeptOverLeavingAndJoining() {
		landed("NETHERRACK");
		server.line("click Alice 0 65 0");
		server.line("quit Alice");
		// Quitting writes Luck under the player's UUID in pDataFile and drops the map entry;
		// rejoining reads it back.
		assertFalse(PackageMain.pData.containsKey(alice));
		YamlConfiguration file = YamlConfiguration.loadConfiguration(PackageMain.pDataFile);
		assertEquals(99, file.getInt("Players." + alice.getUniqueId() + ".Luck"));
		Player again = server.join("Alice");
		assertEquals(99, PackageMain.pData.get(again).Luck);
		assertEquals(1, PackageMain.pData.get(again).chestsOpened);
		assertEquals(Arrays.asList("Alice"), PackageMain.pData.get(again).Names);
	}

	@Test
	public void randomDropFallsNearAPlayerAndIsAnnounced() {
		PackageMain.RandomDrop = true;
		// No random drop appears in the first 40 ticks, while one has been made by tick 50.
		ticks(40);
		assertTrue(PackageMain.Drop.isEmpty());
		ticks(10);
		PackageDrop d = PackageMain.Drop.get(0);
		assertTrue(PackageMain.RandomMat.contains(d.Block));
		// It falls within 100 blocks of Alice at the origin, and every online player is told
		// where.
		assertTrue(Math.abs(d.loc.getX()) < 100 && Math.abs(d.loc.getZ()) < 100);
		String told = alice.messages.get(alice.messages.size() - 1);
		assertEquals("[PackageDrop] A package is falling at X: " + d.loc.getX() + ", Z: " + d.loc.getZ() + "!", told);
	}

	@Test
	public void unopenedPackagesDespawnAndOpenedOnesStay() {
		PackageSpawn opened = landed("NETHERRACK");
		server.line("click Alice 0 65 0");
		server.line("tp Alice world 10.5 65 10.5");
		ground = new Location(world, 10, World.GROUND + 1, 10);
		// An untilDespawn of 2 makes the unopened package vanish within 20 ticks; the opened one
		// has -1 and stays.
		landed("ENDER_STONE").untilDespawn = 2;
		ticks(20);
		assertEquals(Arrays.asList(opened), PackageMain.Chests);
		assertEquals(Material.AIR, world.getBlockAt(ground).getType());
	}

	@Test
	public void fallingPackagesAreSurroundedByFlames() {
		server.line("as Alice PackageDrop spawn NETHERRACK 1");
		ticks(10);
		// fastClock on each of the 10 ticks, mainClock on the 10th
		assertEquals(11, world.particles);
	}

	@Test
	public void reloadRemovesFallingPackagesAndBringsPlacedOnesBack() {
		landed("NETHERRACK");
		String loot = out("click Alice 0 65 0");
		// This package lands within the 60 ticks, while the next is still falling at reload and so
		// is removed along with its entity.
		server.line("as Alice PackageDrop spawn ENDER_STONE 1 10 90 10");
		ticks(60);
		server.line("as Alice PackageDrop spawn NETHERRACK 1 5 90 5");
		reload();
		assertTrue(world.entities.isEmpty());
		assertEquals(2, PackageMain.Chests.size());
		assertTrue(PackageMain.Chests.get(PackageMain.Block.indexOf(ground)).lootGenerated);
		assertEquals("Alice", PackageMain.Chests.get(PackageMain.Block.indexOf(ground)).openedBy);
		assertEquals(loot, out("click Alice 0 65 0"));
		PackageSpawn placed = PackageMain.Chests.get(PackageMain.Block.indexOf(new Location(world, 10, 65, 10)));
		assertEquals(Material.ENDER_STONE, placed.Mat);
		assertFalse(placed.lootGenerated);
		// No saveData.yml is left once the placed packages are loaded back.
		assertFalse(new File("plugins/PackageDrop/saveData.yml").exists());
	}

	@Test
	public void withSetGeneratedToChestAnOpenedPackageBecomesAChestHoldingItsLoot() {
		landed("NETHERRACK");
		String loot = out("click Alice 0 65 0");
		// With chestLoad set, reload turns the opened package into a plain chest; its loot
		// matches, with the title changed and no enderchest sound.
		PackageMain.chestLoad = true;
		reload();
		assertTrue(PackageMain.Chests.isEmpty());
		assertEquals(Material.CHEST, world.getBlockAt(ground).getType());
		String chest = out("click Alice 0 65 0");
		assertEquals(loot.replace("Package Drop", "Chest").replace("[Alice] hears BLOCK_ENDERCHEST_OPEN\n", ""), chest);
	}
}
