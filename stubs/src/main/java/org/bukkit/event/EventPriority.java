// Stand-in for the Bukkit API: the handler priority ModMode names.
package org.bukkit.event;

public enum EventPriority { HIGHEST }
