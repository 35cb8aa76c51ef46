/*
 * Drives HoloMaster end to end by feeding console lines to a Server, with Alice made an operator
 * so that "as Alice" lines run /holotext as her and each check reads her latest message. start
 * wipes the plugins folder before loading, so every test begins from the default config and no
 * saved frames or holograms. stop sends "stop" so onDisable runs. Tests read the static maps and
 * settings of HoloMaster and RowSaver straight after each command, and ticks() advances the
 * repeating task that moves holograms to their next frame.
 */
package com.github.galromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** HoloMaster as the stand-in server loads it, driven by console lines. */
public class HoloMasterTest {
	Server server;
	Player alice;
	World world;

	@Before
	public void start() {
		// Without this, frames.yml and .animHolo files left by an earlier test would be loaded by
		// onEnable and leak frames and holograms into this one.
		delete(new File("plugins"));
		server = new Server(new File("."));
		server.load(getClass().getClassLoader());
		server.line("op Alice");
		alice = server.join("Alice");
		world = Bukkit.getWorld("world");
	}

	@After
	public void stop() {
		// Stopping runs onDisable, which saves permanent holograms and closes every hologram's
		// stands, so no stands outlive the test.
		server.line("stop");
	}

	/**
	 * Children go first because File.delete fails on a non-empty directory; a plain file has null
	 * listFiles and is deleted at once.
	 */
	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}

	void ticks(int n) {
		for (int i = 0; i < n; i++) server.tick();
	}

	/**
	 * Only the last message is returned, so a command that answers with two messages needs
	 * alice.messages read directly, as the permaSave check does.
	 */
	String said(String line) {
		server.line("as Alice " + line);
		return alice.messages.get(alice.messages.size() - 1);
	}

	/** The stands' lines as the console shows them, top-down. */
	List<String> stands() {
		List<String> shown = new ArrayList<String>();
		// The assertions expect rows 0.3 apart: 65.0, 64.7, then 64.4 for a third row.
		for (Entity e : world.entities) shown.add(e.toString());
		return shown;
	}

	@Test
	public void enableReadsTheConfigAndAnswersHolotext() {
		assertTrue(new File("plugins/HoloText/config.yml").exists());
		// Both 5s and the two true flags come from the default config.yml that saveDefaultConfig
		// writes.
		assertEquals(5, HoloMaster.minTPF);
		assertEquals(5, HoloMaster.MaxLines);
		assertTrue(HoloMaster.allowAnimations && HoloMaster.permaSave);
		String help = "/holotext animated|frame|create|remove|list|edit|addRow|removeRow|help";
		assertEquals(help, said("holotext"));
		assertEquals(help, said("ht list"));
		assertEquals("/holotext frame create|remove|addRow|removeRow|listRows", said("ht frame"));
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The console is not a Player, so onCommand replies through sendMessage; capturing
		// System.out shows that reply with its trailing newline.
		System.setOut(new PrintStream(buf, true));
		server.line("ht frame");
		System.setOut(old);
		assertEquals("This Command is only for Players.\n", buf.toString());
	}

	@Test
	public void framesAreMadeChangedListedAndRemoved() {
		assertEquals("You created Frame f with text &aHello World!", said("ht frame create f &aHello World"));
		assertEquals("Frame f already exists.", said("ht frame create f again"));
		assertEquals("/holotext frame create <name> <text>", said("ht frame create g"));
		// The frame still has one row, so removing it is refused.
		assertEquals("You cant remove the last Row with this Command.", said("ht frame removeRow f 1"));
		for (int i = 2; i <= 5; i++) said("ht frame addRow f row " + i);
		// MaxLines is 5, so the sixth row is refused.
		assertEquals("A Hologram can just have a maximum of 5 Rows.", said("ht frame addRow f row 6"));
		// The command's row is 1-based: after adding rows 2 to 5, row 2 removes "row 2" (index 1),
		// leaving "&aHello World" and rows 3 to 5, four in all.
		assertEquals("You removed Row 2 from Frame f!", said("ht frame removeRow f 2"));
		RowSaver f = HoloMaster.Frames.get("f");
		assertEquals(Arrays.asList("&aHello World", "row 3", "row 4", "row 5"), f.Text);
		// Text keeps the row as typed, while toDisplay has & followed by a colour code turned into
		// the section sign.
		assertEquals("\u00a7aHello World", f.toDisplay.get(0));
		assertEquals(4, f.Rows);
		// listRows sends one message per row, so only the last, Row 4, is seen here.
		assertEquals("Row 4 is row 5", said("ht frame listRows f"));
		// Each change is saved at once, so frames.yml matches Text with no save call.
		assertEquals(f.Text, YamlConfiguration.loadConfiguration(RowSaver.frameFile).getStringList("f"));
		assertEquals("Frame g doesn\u00b4t exist.", said("ht frame listRows g"));
		assertEquals("You deleted Frame f!", said("ht frame remove f"));
		assertFalse(HoloMaster.Frames.containsKey("f"));
		// delete sets the frame's key to null, leaving frames.yml with no keys.
		assertTrue(YamlConfiguration.loadConfiguration(RowSaver.frameFile).getKeys(false).isEmpty());
		Player bob = server.join("Bob");
		server.line("as Bob ht frame create b text");
		// Bob was never made an operator, so he is refused.
		assertEquals("You are not allowed to do this!", bob.messages.get(0));
	}

	@Test
	public void animatedHologramsAreMadeChangedAndRemoved() {
		said("ht frame create f one");
		said("ht frame addRow f two");
		said("ht frame create g three");
		assertEquals("The Frame x doesnt exist.", said("ht animated create h false 10 x"));
		assertEquals("You created h!", said("ht animated create h false 10 f"));
		assertEquals(Arrays.asList("ARMOR_STAND world 0.5 65.0 0.5 \"one\"", "ARMOR_STAND world 0.5 64.7 0.5 \"two\""), stands());
		assertEquals("The Animated Hologram h already exists.", said("ht animated create h false 10 g"));
		assertEquals("You added Frame g to h!", said("ht animated addFrame h g"));
		assertEquals("Frame 2 is g", said("ht animated listFrames h"));
		AnimatedHologram h = HoloMaster.AnimatedHolos.get("h");
		// Out-of-range frame indices give false or null rather than an exception, so all three
		// calls must be false for the check to pass.
		assertFalse(h.editFrame(HoloMaster.Frames.get("f"), 2) || h.removeFrame(3) || h.removeFrame(0));
		assertNull(h.getFrame(2));
		assertEquals("The Animated Hologram h doesnt have 3 Rows.", said("ht animated removeFrame h 3"));
		assertEquals("You removed Frame 1 from h!", said("ht animated removeFrame h 1"));
		assertTrue(said("ht animated removeFrame h 1").startsWith("You can\u00b4t remove the last frame"));
		// The requested 1 is below minTPF, so it is raised to 5.
		assertEquals("You changed hs Ticks per Frame to 5!", said("ht animated changeTPF h 1"));
		assertEquals(Arrays.asList(HoloMaster.Frames.get("g")), HoloMaster.AnimatedHolos.get("h").Frames);
		// Removing f from h also takes h out of f's usedIn.
		assertTrue(HoloMaster.Frames.get("f").usedIn.isEmpty());
		assertEquals("You removed h", said("ht animated remove h"));
		assertTrue(world.entities.isEmpty());
		assertEquals("The Animated Hologram h doesnt exist.", said("ht animated listFrames h"));
		assertEquals("/holotext animated create <name> <true:false> <tpf> <frame>", said("ht animated create h"));
	}

	@Test
	public void createRaisesTheTpfAndFollowsTheSettings() {
		said("ht frame create f one");
		said("ht animated create h false 2 f");
		// A requested 2 ticks per frame is raised to minTPF 5.
		assertEquals(5, HoloMaster.AnimatedHolos.get("h").ticksPerFrame);
		HoloMaster.permaSave = false;
		assertEquals("You created p!", said("ht animated create p true 10 f"));
		// With permaSave off, the warning arrives before "You created p!", so it is second to
		// last.
		assertEquals("Saving of Permanent Holograms is disabled. Created a temporary Hologram instead!",
				alice.messages.get(alice.messages.size() - 2));
		assertFalse(HoloMaster.AnimatedHolos.get("p").permanent);
		// p became temporary, so no .animHolo file is written.
		assertEquals(0, HoloMaster.AnimDir.list().length);
		HoloMaster.allowAnimations = false;
		// With animations off, even frame commands are refused and nothing is registered.
		assertEquals("Animated Holograms got disabled.", said("ht frame create g two"));
		assertFalse(HoloMaster.Frames.containsKey("g"));
	}

	@Test
	public void framesTakeTurnsOnTheStands() {
		said("ht frame create f one");
		said("ht frame create g &ctwo");
		said("ht frame addRow g three");
		said("ht animated create h false 5 f");
		said("ht animated addFrame h g");
		// With 5 ticks per frame, the fifth tick moves h from f to g.
		ticks(5);
		assertEquals(Arrays.asList("ARMOR_STAND world 0.5 65.0 0.5 \"two\"", "ARMOR_STAND world 0.5 64.7 0.5 \"three\""), stands());
		ticks(5);
		// Back on one-row f, the second stand is kept but shows no text.
		assertEquals(Arrays.asList("ARMOR_STAND world 0.5 65.0 0.5 \"one\"", "ARMOR_STAND world 0.5 64.7 0.5"), stands());
		// Adding rows marks h to rebuild its stands before loading the next frame, so after 5 more
		// ticks g's two rows are shown on three stands and the third, at 64.4, stays blank.
		said("ht frame addRow f four");
		said("ht frame addRow f five");
		ticks(5);
		assertEquals(3, stands().size());
		assertEquals("ARMOR_STAND world 0.5 64.4 0.5", stands().get(2));
	}

	@Test
	public void removingAFrameTakesItOutOfItsHolograms() {
		said("ht frame create f one");
		said("ht frame create g two");
		said("ht animated create both true 5 f");
		said("ht animated addFrame both g");
		said("ht animated create only false 5 g");
		said("ht animated create gone true 5 f");
		said("ht animated addFrame gone g");
		// gone is removed before g is deleted, so its file must already be gone afterwards.
		said("ht animated remove gone");
		// Deleting g removes "only", whose sole frame it was, and leaves permanent "both" with f,
		// saved again.
		said("ht frame remove g");
		assertFalse(HoloMaster.AnimatedHolos.containsKey("only"));
		assertEquals(Arrays.asList(HoloMaster.Frames.get("f")), HoloMaster.AnimatedHolos.get("both").Frames);
		ticks(5);
		assertEquals(Arrays.asList("ARMOR_STAND world 0.5 65.0 0.5 \"one\""), stands());
		// Reload reads "both" back from its resaved file, which holds just one frame.
		server.line("reload");
		assertEquals(1, HoloMaster.AnimatedHolos.get("both").Frames.size());
		assertFalse(HoloMaster.AnimatedHolos.containsKey("gone"));
		assertFalse(new File(HoloMaster.AnimDir, "gone.animHolo").exists());
	}

	@Test
	public void permanentHologramsComeBackAfterReloadAndRestart() {
		said("ht frame create f one");
		said("ht frame create g two");
		said("ht animated create perm true 5 f");
		said("ht animated addFrame perm g");
		said("ht animated create temp false 5 g");
		// temp is not permanent, so only perm returns, starting again on its first frame f.
		server.line("reload");
		assertEquals(Arrays.asList("perm"), new ArrayList<String>(HoloMaster.AnimatedHolos.keySet()));
		assertEquals(Arrays.asList("ARMOR_STAND world 0.5 65.0 0.5 \"one\""), stands());
		ticks(5);
		assertEquals(Arrays.asList("ARMOR_STAND world 0.5 65.0 0.5 \"two\""), stands());
		server.line("stop");
		assertTrue(world.entities.isEmpty());
		// A new Server on the same folder runs onEnable again, rebuilding perm from its file and
		// frames.yml.
		server = new Server(new File("."));
		server.load(getClass().getClassLoader());
		world = Bukkit.getWorld("world");
		assertEquals(2, HoloMaster.AnimatedHolos.get("perm").Frames.size());
		ticks(5);
		assertEquals(Arrays.asList("ARMOR_STAND world 0.5 65.0 0.5 \"two\""), stands());
	}
}
