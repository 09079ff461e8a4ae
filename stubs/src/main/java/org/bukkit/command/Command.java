// Stand-in for the Bukkit API: a command that plugin.yml names.
package org.bukkit.command;

public class Command {
	final String name, usage;

	public Command(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}

	public String getName() { return name; }
	public String getUsage() { return usage; }
}
