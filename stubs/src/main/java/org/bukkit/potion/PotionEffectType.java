// Stand-in for the Bukkit API: an effect type, known by its id.
package org.bukkit.potion;

public class PotionEffectType {
	final int id;

	PotionEffectType(int id) { this.id = id; }
	public static PotionEffectType getById(int id) { return new PotionEffectType(id); }
	public int getId() { return id; }
}
