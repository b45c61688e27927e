// Stand-in for the Bukkit API: only what EasyCourt calls, and dispatchCommand behind Bukkit's.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public interface Server {

	/** The online player of that name, case ignored; null when there is none. A null name is refused, as on a server. */
	Player getPlayer(String name);

	/** The world of that name; null when there is none. */
	World getWorld(String name);

	Collection<? extends Player> getOnlinePlayers();

	int broadcastMessage(String message);

	ConsoleCommandSender getConsoleSender();

	boolean dispatchCommand(CommandSender sender, String commandLine);
}
