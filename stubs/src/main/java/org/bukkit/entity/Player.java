// Stand-in for the Bukkit API: a player on the stand-in server, with the state ModMode saves and puts back.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends CommandSender {
	public final Set<String> permissions = new HashSet<>();
	public final Map<Integer, PotionEffect> effects = new TreeMap<>();
	public boolean op, flying;
	public String group;
	final PlayerInventory inventory = new PlayerInventory();
	GameMode gameMode = GameMode.SURVIVAL;
	Location location;
	double health = 20;
	int foodLevel = 20;

	public Player(String name, Location location) {
		super(name);
		this.location = location;
	}

	public boolean hasPermission(String permission) { return op || permissions.contains(permission); }
	public boolean isOp() { return op; }
	public PlayerInventory getInventory() { return inventory; }
	/**
	 * Does nothing here; Bukkit resends the inventory to the client.
	 */
	public void updateInventory() {}
	public GameMode getGameMode() { return gameMode; }
	public void setGameMode(GameMode mode) { gameMode = mode; }
	/**
	 * Any value is taken; Bukkit throws IllegalArgumentException when flight is turned on for a
	 * player not allowed to fly.
	 */
	public void setFlying(boolean value) { flying = value; }
	public Location getLocation() { return location; }
	public void teleport(Location to) { location = to; }
	public double getHealth() { return health; }
	public void setHealth(double value) { health = value; }
	public int getFoodLevel() { return foodLevel; }
	public void setFoodLevel(int value) { foodLevel = value; }
	public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type.getId()); }
	public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type.getId()); }
	public void removePotionEffect(PotionEffectType type) { effects.remove(type.getId()); }

	@Override
	public String toString() {
		return getName() + ": group " + group + ", " + gameMode + (flying ? ", flying" : ", not flying") + ", at " + location
				+ ", health " + health + ", hunger " + foodLevel + ", items " + inventory + ", effects " + effects;
	}
}
