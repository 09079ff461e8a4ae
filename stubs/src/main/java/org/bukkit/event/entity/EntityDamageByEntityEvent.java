// Stand-in for the Bukkit API: one player hits another.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class EntityDamageByEntityEvent extends Event {
	final Player damager, entity;

	public EntityDamageByEntityEvent(Player damager, Player entity) {
		this.damager = damager;
		this.entity = entity;
	}

	public Player getDamager() { return damager; }
	public Player getEntity() { return entity; }
}
