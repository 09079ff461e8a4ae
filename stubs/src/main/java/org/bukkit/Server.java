// Stand-in for the Bukkit server: loads the plug-in from plugin.yml, runs commands and fires events; its main reads lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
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
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final World world = new World("world");
	final CommandSender console = new CommandSender("console");
	final PluginManager pluginManager = new PluginManager();
	final Map<String, Player> players = new HashMap<>();
	final Map<String, Command> commands = new HashMap<>();
	public final File pluginFolder;
	public final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public Server(File folder) throws ReflectiveOperationException {
		// Each new server replaces the static one here; Bukkit's setServer refuses to set a second
		// server.
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		pluginFolder = new File(folder, "plugins/" + description.get("name"));
		((Map<String, Map<String, String>>) description.get("commands")).forEach((name, command) -> commands.put(name, new Command(name, command.get("usage"))));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public PluginManager getPluginManager() { return pluginManager; }
	public CommandSender getConsoleSender() { return console; }
	public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
	/**
	 * Any name gets a player, made at 0 64 0 on first use; Bukkit's getPlayer gives null when no
	 * online player has the name.
	 */
	public Player getPlayer(String name) { return players.computeIfAbsent(name, n -> new Player(n, new Location(world, 0, 64, 0))); }

	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		Command command = commands.get(words[0]);
		if (command != null) {
			// The usage from plugin.yml is sent as written, with no permission check and no
			// <command> replaced by the label, both of which Bukkit's plug-in commands do.
			if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) sender.sendMessage(command.getUsage());
			return true;
		}
		switch (words[0]) {
		case "pex":
			Player user = getPlayer(words[2]);
			if (words[3].equals("add")) user.permissions.add(words[4]);
			else user.group = words[5];
			return true;
		case "effect":
			getPlayer(words[1]).effects.put(Integer.valueOf(words[2]), new PotionEffect(Integer.parseInt(words[3]) * 20, Integer.parseInt(words[4])));
			return true;
		case "op":
			getPlayer(words[1]).op = true;
			return true;
		case "give":
			PlayerInventory inventory = getPlayer(words[1]).getInventory();
			int slot = 0;
			while (inventory.getItem(slot) != null) slot++;
			inventory.setItem(slot, new ItemStack(Material.valueOf(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1));
			return true;
		case "tp":
			getPlayer(words[1]).teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
			return true;
		case "show":
			sender.sendMessage(getPlayer(words[1]).toString());
			return true;
		default:
			sender.sendMessage("Unknown command");
			return false;
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith("/")) {
				server.dispatchCommand(server.console, line.substring(1));
				continue;
			}
			String[] words = line.split(" ");
			Player player = server.getPlayer(words[0]);
			Event event;
			switch (words[1]) {
			case "join": event = new PlayerLoginEvent(player); break;
			case "drop": event = new PlayerDropItemEvent(player); break;
			case "pickup": event = new PlayerPickupItemEvent(player); break;
			case "interact": event = new PlayerInteractEvent(player, Action.valueOf(words[2])); break;
			case "hit": event = new EntityDamageByEntityEvent(player, server.getPlayer(words[2])); break;
			default:
				server.dispatchCommand(player, line.substring(line.indexOf('/') + 1));
				continue;
			}
			server.pluginManager.callEvent(event);
			if (event.isCancelled()) System.out.println("cancelled");
		}
		server.plugin.onDisable();
	}
}
