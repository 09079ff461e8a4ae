/*
 * Tests the ModMode plug-in end to end. Each test builds a fresh server in a temporary folder; the
 * server loads the plug-in, which creates its data file, and bob is given modmode.changemode, so
 * bob can switch modes and alice cannot. Commands are sent as text lines through dispatchCommand,
 * and events go through the plugin manager. Results are read back from the last message a sender
 * got, or from the show command, which prints a player's whole state as one string.
 */
package com.mm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModModeTest {
	static final String USAGE = "/modmode [enable|disable]";
	@TempDir
	File dir;
	Server server;
	Player bob, alice;

	@BeforeEach
	void start() throws Exception {
		// The server must be built first, because its constructor sets the static server that
		// JavaPlugin's fields and Bukkit.getPluginManager read.
		server = new Server(dir);
		bob = server.getPlayer("bob");
		alice = server.getPlayer("alice");
		console("pex user bob add modmode.changemode");
	}

	void console(String line) { server.dispatchCommand(server.getConsoleSender(), line); }
	void modmode(Player player, String args) { server.dispatchCommand(player, ("modmode " + args).trim()); }
	/**
	 * Throws if the sender has had no message yet, since the index is then -1.
	 */
	String last(CommandSender sender) { return sender.messages.get(sender.messages.size() - 1); }

	String show(String name) {
		console("show " + name);
		return last(server.getConsoleSender());
	}

	/**
	 * Every registered handler whose parameter type matches sees the event; the result is whether
	 * it ended up cancelled.
	 */
	boolean cancelled(Event event) throws Exception {
		Bukkit.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	@Test
	void startEnablesModModeAndCreatesItsFile() {
		assertTrue(server.plugin instanceof ModMode);
		assertTrue(new File(dir, "plugins/ModMode/moderators.yml").isFile());
	}

	@Test
	void statusNeedsThePermission() {
		modmode(bob, "");
		assertEquals("ModMode is " + ChatColor.RED + "DISABLED", last(bob));
		modmode(bob, "enable");
		modmode(bob, "");
		assertEquals("ModMode is " + ChatColor.GREEN + "ENABLED", last(bob));
		modmode(alice, "");
		assertEquals(ChatColor.GREEN + "You must be a modded player to use ModMode.", last(alice));
	}

	@Test
	void enableClearsAndDisablePutsEverythingBack() {
		console("give bob DIAMOND 3");
		console("tp bob 5 70 5");
		bob.getInventory().setHelmet(new ItemStack(Material.DIRT, 1));
		bob.getInventory().setItemInOffHand(new ItemStack(Material.DIAMOND, 1));
		// Effect 1 is given 619 ticks, and the final assertion expects it back with 600 ticks
		// rather than 619.
		bob.effects.put(1, new PotionEffect(619, 2));
		bob.setHealth(7);
		bob.setFoodLevel(9);
		console("pex user bob group set Moderator");
		// A snapshot of bob's full state before enabling, compared with his state after disable.
		String before = show("bob");

		modmode(bob, "enable");
		// Enabling keeps place, health and hunger, but empties items and effects and sets group
		// ModModeEnabled, creative mode and flying.
		assertEquals("bob: group ModModeEnabled, CREATIVE, flying, at world 5.0 70.0 5.0, health 7.0, hunger 9, items {}, effects {}", show("bob"));
		// A second enable is refused with only the usage line.
		modmode(bob, "enable");
		assertEquals(USAGE, last(bob));

		// A teleport, a new item and a new effect made while in ModMode must all be undone by
		// disable.
		console("tp bob 10 80 10");
		console("give bob DIRT 1");
		bob.effects.put(2, new PotionEffect(100, 0));
		modmode(bob, "disable");
		assertEquals(before.replace("619 ticks", "600 ticks"), show("bob"));
		modmode(bob, "disable");
		// A second disable sends an error and then the usage, so the error is the second-to-last
		// message.
		assertEquals("You must be a modded player with ModMode ENABLED.", bob.messages.get(bob.messages.size() - 2));
		assertEquals(USAGE, last(bob));
	}

	@Test
	void consoleAndUnknownSubcommandGetTheUsage() {
		console("modmode");
		// The console gets the refusal as its first message and the usage after it.
		assertEquals("Only players can use ModMode!", server.getConsoleSender().messages.get(0));
		assertEquals(USAGE, last(server.getConsoleSender()));
		modmode(bob, "foo");
		assertEquals(USAGE, last(bob));
	}

	@Test
	void loginSetsTheGroupOfPermittedNonOpsFromTheFlag() throws Exception {
		Player op = server.getPlayer("carol");
		console("op carol");
		cancelled(new PlayerLoginEvent(bob));
		assertEquals("Moderator", bob.group);
		modmode(bob, "enable");
		// Clearing the group shows that login sets it again from the saved enabled flag, not from
		// what enable left behind.
		bob.group = null;
		cancelled(new PlayerLoginEvent(bob));
		assertEquals("ModModeEnabled", bob.group);
		cancelled(new PlayerLoginEvent(op));
		cancelled(new PlayerLoginEvent(alice));
		// Neither the op nor alice, who lacks the permission, is given a group at login.
		assertNull(op.group);
		assertNull(alice.group);
	}

	@Test
	void modModeBlocksDropPickupAndEveryInteraction() throws Exception {
		modmode(bob, "enable");
		assertTrue(cancelled(new PlayerDropItemEvent(bob)));
		assertEquals(ChatColor.RED + "You can't drop items while ModMode is enabled.", last(bob));
		assertTrue(cancelled(new PlayerPickupItemEvent(bob)));
		assertFalse(cancelled(new PlayerDropItemEvent(alice)));
		assertFalse(cancelled(new PlayerPickupItemEvent(alice)));
		// Every interaction kind is tried for both players: only bob's are cancelled.
		for (Action action : Action.values()) {
			assertTrue(cancelled(new PlayerInteractEvent(bob, action)));
			assertFalse(cancelled(new PlayerInteractEvent(alice, action)));
		}
		assertTrue(alice.messages.isEmpty());
	}

	@Test
	void hitIsCancelledWhenEitherSideIsInModModeAndOnlyTheDamagerIsTold() throws Exception {
		modmode(bob, "enable");
		// The count of bob's messages so far, to prove that being hit sends him nothing.
		int told = bob.messages.size();
		assertTrue(cancelled(new EntityDamageByEntityEvent(alice, bob)));
		assertTrue(alice.messages.isEmpty());
		assertEquals(told, bob.messages.size());
		assertTrue(cancelled(new EntityDamageByEntityEvent(bob, alice)));
		assertEquals(ChatColor.RED + "You can't do that while ModMode is enabled.", last(bob));
		// Neither alice nor carol is in ModMode, so this hit goes through.
		assertFalse(cancelled(new EntityDamageByEntityEvent(alice, server.getPlayer("carol"))));
	}

	@Test
	void savedStateSurvivesARestart() throws Exception {
		console("give bob DIAMOND 3");
		console("tp bob 5 70 5");
		console("pex user bob group set Moderator");
		String before = show("bob");
		modmode(bob, "enable");

		// Calling start again builds a new server over the same folder, and bob becomes a new
		// Player with default state, so the disable below can only restore what the plug-in read
		// back from its file.
		start();
		assertTrue(cancelled(new PlayerDropItemEvent(bob)));
		cancelled(new PlayerLoginEvent(bob));
		assertEquals("ModModeEnabled", bob.group);
		modmode(bob, "disable");
		assertEquals(before, show("bob"));
	}
}
