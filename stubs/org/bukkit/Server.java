// Stand-in for the Bukkit API: only what EasyCourt calls, and dispatchCommand behind Bukkit's.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public interface Server {

	/** The online player of that name, case ignored; null when there is none. */
	Player getPlayer(String name);

	Collection<? extends Player> getOnlinePlayers();

	int broadcastMessage(String message);

	ConsoleCommandSender getConsoleSender();

	boolean dispatchCommand(CommandSender sender, String commandLine);
}
