// Stand-in for the Bukkit API: the game modes.
package org.bukkit;

public enum GameMode { SURVIVAL, CREATIVE }
