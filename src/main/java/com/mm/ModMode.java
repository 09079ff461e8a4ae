/*
 * Runs a Bukkit plugin that lets permitted players switch into a restricted creative "ModMode" and
 * back. Per-player state is kept under the player's name in a YAML file, which is loaded into the
 * moderators field. Enabling through /modmode records game mode, position, inventory, armor, off
 * hand, health, hunger and potion effects. It then wipes the player, sets their group by a console
 * pex command and puts them in flying creative, and disabling undoes these steps from the saved
 * entries. While a player's enabled flag is true, the event handlers cancel their drops, pickups,
 * interactions and combat, and the login handler reapplies the group that matches the stored flag.
 */
package com.mm;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;

public class ModMode extends JavaPlugin implements Listener {

	@Override
	public void onEnable() {
		// Registers this same object as the listener, so the handlers below read the same
		// moderators configuration that the command code writes.
		Bukkit.getPluginManager().registerEvents(this, this);
		// On first start, the empty in-memory configuration is saved so that a file exists for
		// later loads and saves.
		if (!moderatorsFile.exists()) 
		{
			try 
			{
				moderators.save(moderatorsFile);
			} catch (IOException e) 
			{
				e.printStackTrace();
				System.out.println(ChatColor.RED + "There was a problem creating the moderatorsFile.");
			}
		}
	}
	
	@Override
	public void onDisable() 
	{
		
	}
	
    /**
     * Both fields are set when the plugin object is constructed, so the YAML is read only once.
     * Every later read uses this in-memory copy, and each save overwrites the file with it.
     */
    File moderatorsFile = new File(this.getDataFolder(), "moderators.yml");
    FileConfiguration moderators = YamlConfiguration.loadConfiguration(moderatorsFile);

	/**
	 * Ops are skipped. For other permitted players, someone who logged out while enabled goes back
	 * into ModModeEnabled and anyone else into Moderator, so their group follows the stored flag.
	 */
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onPlayerLogin (PlayerLoginEvent e)
	{
		if (e.getPlayer().hasPermission("modmode.changemode") && !e.getPlayer().isOp())
		{
			if (moderators.getBoolean(e.getPlayer().getName() + ".enabled"))
			{
				getServer().dispatchCommand(getServer().getConsoleSender(), "pex user " + e.getPlayer().getName() + " group set ModModeEnabled");
			} else
			{
				getServer().dispatchCommand(getServer().getConsoleSender(), "pex user " + e.getPlayer().getName() + " group set Moderator");
			}
		}
	}
	
	/**
	 * HIGHEST priority runs after lower-priority listeners, so this cancel comes late. A player
	 * with no entry reads as false from getBoolean and is unaffected.
	 */
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onPlayerDropItem (PlayerDropItemEvent e)
	{
		if (moderators.getBoolean(e.getPlayer().getName() + ".enabled"))
		{
			e.getPlayer().sendMessage(ChatColor.RED + "You can't drop items while ModMode is enabled.");
			e.setCancelled(true);
		}
	}
	
	@EventHandler (priority = EventPriority.HIGHEST)
	public void PickupItem (PlayerPickupItemEvent e)
	{
		if (moderators.getBoolean(e.getPlayer().getName() + ".enabled"))
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler (priority = EventPriority.HIGHEST)
	public void playerHitPlayerEvent(EntityDamageByEntityEvent e)
	{
		// Attacker and victim are checked separately. An enabled attacker is told and blocked, and
		// an enabled victim is shielded without a message. The damager need not be a player, since
		// its name is looked up the same way.
		if (moderators.getBoolean(e.getDamager().getName() + ".enabled"))
		{
			e.getDamager().sendMessage(ChatColor.RED + "You can't do that while ModMode is enabled.");
			e.setCancelled(true);
		}
		if (moderators.getBoolean(e.getEntity().getName() + ".enabled"))
		{
			e.setCancelled(true);		
		}
	}
	
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onPlayerInteract(PlayerInteractEvent e)
	{
		if (moderators.getBoolean(e.getPlayer().getName() + ".enabled"))
		{
			// Together the three checks cancel right clicks and left clicks, on air or on a block,
			// and physical triggers such as pressure plates.
			if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK))
			{
				e.setCancelled(true);
			}
			if (e.getAction().equals(Action.LEFT_CLICK_AIR) || e.getAction().equals(Action.LEFT_CLICK_BLOCK))
			{
				e.setCancelled(true);
			}
			if (e.getAction().equals(Action.PHYSICAL))
			{
				e.setCancelled(true);
			}
		}
	}
	
	
	
	
	
	
	@SuppressWarnings("unused")
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player)
		{
			Player player = (Player)sender;
			if(cmd.getName().equalsIgnoreCase("modmode")) 
			{
				// With no argument, the command only reports the stored flag, and players without
				// the permission get a refusal instead.
				if (args.length == 0)
				{
					if (player.hasPermission("modmode.changemode"))
					{
						if (moderators.getBoolean(player.getName() + ".enabled"))
						{
							player.sendMessage("ModMode is " + ChatColor.GREEN + "ENABLED");
						} else
						{
							player.sendMessage("ModMode is "+ ChatColor.RED + "DISABLED");
						}
					} else
					{
						player.sendMessage(ChatColor.GREEN + "You must be a modded player to use ModMode.");
					}
					return true;
				} else
				{
					// Subcommands are matched case-insensitively. Any other word falls through to
					// the final return false, which makes Bukkit print the command's usage.
					if (args[0].toLowerCase().equals("enable"))
					{
						// Enabling needs the permission and a false flag, so running enable twice
						// cannot overwrite the saved inventory with the creative one.
						if (player.hasPermission("modmode.changemode") && !moderators.getBoolean(player.getName() + ".enabled"))
						{
							sender.sendMessage("ModMode " + ChatColor.GREEN + "ENABLED" + ChatColor.RESET + ". Note that anything you do in ModMode will be reverted.");
							getServer().dispatchCommand(getServer().getConsoleSender(), "pex user " + sender.getName() + " group set ModModeEnabled");
							moderators.set(player.getName() + ".enabled", true);
							// Position and game mode are logged before the switch to creative, and
							// the inventory before it is cleared. Reversing either pair would save
							// the ModMode state instead of the player's own.
							LogPosition(player);
							LogInventory(player);
							ClearInventory(player);
							
							try 
							{
								moderators.save(moderatorsFile);
							} catch (IOException e) 
							{
								e.printStackTrace();
							}
							// Creative mode is set first because it allows flight, and Bukkit
							// rejects setFlying(true) for a player who is not allowed to fly.
							player.setGameMode(GameMode.CREATIVE);
							player.setFlying(true);
							return true;
						} else
						{
							player.sendMessage("You must be a modded player with ModMode " + ChatColor.RED + "DISABLED" + ChatColor.RESET + ".");
							return false;
						}
					} else if (args[0].toLowerCase().equals("disable"))
					{
						// Disabling checks only the stored flag, not the permission, so a player
						// who lost the permission while enabled can still get their state back.
						if (moderators.getBoolean(player.getName() + ".enabled"))
						{
							sender.sendMessage("ModMode " + ChatColor.RED + "DISABLED" + ChatColor.RESET + ". Reverting...");
							getServer().dispatchCommand(getServer().getConsoleSender(), "pex user " + sender.getName() + " group set Moderator");
							// Items obtained in creative are wiped before the saved ones return.
							// The clear also removes the tracked potion effects, so only the saved
							// ones are re-applied later.
							ClearInventory(player);
							player.setFlying(false);
							// Flight is already stopped when the stored game mode and position are
							// restored.
							SendBack(player);
							ReturnInventory(player);
							// The flag is cleared only after the restore, and the file is saved
							// last, so the handlers keep blocking the player until the state is
							// back.
							moderators.set(player.getName() + ".enabled", false);
							try {
								moderators.save(moderatorsFile);
							} catch (IOException e) {
								e.printStackTrace();
							}
							
							
							return true;
						} else {
							player.sendMessage("You must be a modded player with ModMode ENABLED.");
							return false;
						}
					}
				}
			}
		} else
		{
			// Console and other non-player senders get this message and a false return.
			sender.sendMessage("Only players can use ModMode!");
		}
		return false;
	}
	
	@SuppressWarnings("deprecation")
	private void ClearInventory(Player player)
	{
			// clear() empties the main slots, and the armor and off-hand slots are then set to
			// null one by one.
			player.getInventory().clear();
			player.getInventory().setHelmet(null);
			player.getInventory().setChestplate(null);
			player.getInventory().setLeggings(null);
			player.getInventory().setBoots(null);
			player.getInventory().setItemInOffHand(null);
			// Effect ids 1 through 20 are looked up by number, and only those the player has are
			// removed. updateInventory then resends the contents to the client.
			for (int i = 1; i <= 20; i++)
			{
				if (player.hasPotionEffect(PotionEffectType.getById(i)))
				{
					player.removePotionEffect(PotionEffectType.getById(i));
				}
			}
			
			player.updateInventory();
	}
	
	@SuppressWarnings("deprecation")
	private void LogInventory(Player player)
	{
		// Slots 0 to 35 are the main storage and hotbar. An empty slot is written as the string
		// "empty". On return, getItemStack finds no ItemStack there and yields null, which clears
		// the slot.
		for (int i = 0; i <= 35; i++)
		{
			if (player.getInventory().getItem(i) != null)
			{
				moderators.set(player.getName() + ".InventoryContentsAtPos." + i, player.getInventory().getItem(i));
			} else
			{
				moderators.set(player.getName() + ".InventoryContentsAtPos." + i, "empty");
			}
		}
		moderators.set(player.getName() + ".Stats.Health", player.getHealth());
		moderators.set(player.getName() + ".Stats.Hunger", player.getFoodLevel());
		// Each effect id from 1 to 20 becomes either a subsection holding effect, duration in
		// ticks and amplifier, or the string "empty". ReturnInventory tells the two apart by
		// comparing the stored value with that string.
		for (int i = 1; i <= 20; i++)
		{
			if (player.hasPotionEffect(PotionEffectType.getById(i)))
			{
				moderators.set(player.getName() + ".Stats.PotionEffects." + i + ".effect", i);
				moderators.set(player.getName() + ".Stats.PotionEffects." + i + ".duration", player.getPotionEffect(PotionEffectType.getById(i)).getDuration());
				moderators.set(player.getName() + ".Stats.PotionEffects." + i + ".amplifier", player.getPotionEffect(PotionEffectType.getById(i)).getAmplifier());
			} else 
			{
				moderators.set(player.getName() + ".Stats.PotionEffects." + i, "empty");
			}
		}
		
		
		
		
		if (player.getInventory().getBoots() != null)
		{
			moderators.set(player.getName() + ".InventoryContentsAtPos.Boots", player.getInventory().getBoots());
		} else	
		{
			moderators.set(player.getName() + ".InventoryContentsAtPos.Boots", "empty");
		}
		
		if (player.getInventory().getLeggings() != null)
		{
			moderators.set(player.getName() + ".InventoryContentsAtPos.Leggings", player.getInventory().getLeggings());
		} else 
		{
			moderators.set(player.getName() + ".InventoryContentsAtPos.Leggings", "empty");
		}
		
		if (player.getInventory().getChestplate() != null)
		{
			moderators.set(player.getName() + ".InventoryContentsAtPos.Chestplate", player.getInventory().getChestplate());
		} else 
		{
			moderators.set(player.getName() + ".InventoryContentsAtPos.Chestplate", "empty");
		}
		
		if (player.getInventory().getHelmet() != null)
		{
			moderators.set(player.getName() + ".InventoryContentsAtPos.Helmet", player.getInventory().getHelmet());
		} else 
		{
			moderators.set(player.getName() + ".InventoryContentsAtPos.Helmet", "empty");
		}
		// The off hand counts as empty when it is null or holds AIR, while the armor checks above
		// test only for null.
		if (player.getInventory().getItemInOffHand() == null || player.getInventory().getItemInOffHand().getType() == Material.AIR)
		{
			moderators.set(player.getName() + ".InventoryContentsAtPos.LeftHand", "empty");
		} else
		{
			moderators.set(player.getName() + ".InventoryContentsAtPos.LeftHand", player.getInventory().getItemInOffHand());
		}
		// This save writes the snapshot to disk before ClearInventory runs in the enable path.
		try {
			moderators.save(moderatorsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void ReturnInventory(Player player)
	{
		// All 36 slots are overwritten, so any slot saved as "empty" ends up cleared.
		for (int i = 0; i <= 35; i++)
		{
			player.getInventory().setItem(i,  moderators.getItemStack(player.getName() + ".InventoryContentsAtPos." + i));
		}
		
		// getString turns a stored number into its text form, so only a literal "empty" would skip
		// restoring health or hunger.
		if (!moderators.getString(player.getName() + ".Stats.Health").equals("empty"))
		{
			player.setHealth(moderators.getDouble(player.getName() + ".Stats.Health"));
		}
		
		if (!moderators.getString(player.getName() + ".Stats.Hunger").equals("empty"))
		{
			player.setFoodLevel(moderators.getInt(player.getName() + ".Stats.Hunger"));
		}
		
		for (int i = 1; i <= 20; i++)
		{
			// A stored subsection never equals the string "empty", so each effect saved at enable
			// time is re-applied.
			if (!moderators.get(player.getName() + ".Stats.PotionEffects." + i).equals("empty"))
			{
				// stored in ticks, the effect command takes seconds
				int duration = moderators.getInt(player.getName() + ".Stats.PotionEffects." + i + ".duration")/20;
				int amplifier = moderators.getInt(player.getName() + ".Stats.PotionEffects." + i + ".amplifier");
				// Example: id 3 with a duration of 610 ticks and amplifier 1 becomes "effect
				// <name> 3 30 1", because integer division drops the 10 leftover ticks.
				getServer().dispatchCommand(getServer().getConsoleSender(), "effect " + player.getName() + " " + i + " " + duration + " " + amplifier);
			}
		}
		
		
		
		// Armor and off hand are set only when a real item was saved; otherwise the slot stays as
		// ClearInventory left it.
		if (!moderators.getString(player.getName() + ".InventoryContentsAtPos.Helmet").equals("empty"))
		{
			player.getInventory().setHelmet(moderators.getItemStack(player.getName() + ".InventoryContentsAtPos.Helmet"));
		}
		
		if (!moderators.getString(player.getName() + ".InventoryContentsAtPos.Chestplate").equals("empty"))
		{
			player.getInventory().setChestplate(moderators.getItemStack(player.getName() + ".InventoryContentsAtPos.Chestplate"));
		}
		
		if (!moderators.getString(player.getName() + ".InventoryContentsAtPos.Leggings").equals("empty"))
		{
			player.getInventory().setLeggings(moderators.getItemStack(player.getName() + ".InventoryContentsAtPos.Leggings"));
		}

		if (!moderators.getString(player.getName() + ".InventoryContentsAtPos.Boots").equals("empty"))
		{
			player.getInventory().setBoots(moderators.getItemStack(player.getName() + ".InventoryContentsAtPos.Boots"));
		}
		if (!moderators.getString(player.getName() + ".InventoryContentsAtPos.LeftHand").equals("empty"))
		{
			player.getInventory().setItemInOffHand(moderators.getItemStack(player.getName() + ".InventoryContentsAtPos.LeftHand"));
		}
		// Resends the restored inventory to the client.
		player.updateInventory();
	}
	
	private void LogPosition(Player player)
	{
		// The game mode is stored by its enum name so that SendBack can rebuild it with
		// GameMode.valueOf.
		moderators.set(player.getName() + ".GameMode", player.getGameMode().name());
		moderators.set(player.getName() + ".LastMarkedPosition.x", player.getLocation().getX());
		moderators.set(player.getName() + ".LastMarkedPosition.y", player.getLocation().getY());
		moderators.set(player.getName() + ".LastMarkedPosition.z", player.getLocation().getZ());
		// Only the world name and the coordinates are kept, not the facing direction.
		moderators.set(player.getName() + ".LastMarkedWorld.world", player.getLocation().getWorld().getName());
		try {
			moderators.save(moderatorsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void SendBack(Player player)
	{
		player.setGameMode(GameMode.valueOf(moderators.getString(player.getName() + ".GameMode")));
		double playerX = moderators.getDouble(player.getName() + ".LastMarkedPosition.x");
		double playerY = moderators.getDouble(player.getName() + ".LastMarkedPosition.y");
		double playerZ = moderators.getDouble(player.getName() + ".LastMarkedPosition.z");
		World playerWorld = getServer().getWorld(moderators.getString(player.getName() + ".LastMarkedWorld.world"));
		// The Location is built without yaw or pitch, so the player arrives in the saved world
		// facing the default direction.
		Location playerLocation = new Location(playerWorld, playerX, playerY, playerZ);
		player.teleport(playerLocation);
	}

}
