// Stand-in for the Bukkit API: an event the stand-in server fires, which a handler may cancel.
package org.bukkit.event;

public class Event {
	boolean cancelled;

	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean value) { cancelled = value; }
}
