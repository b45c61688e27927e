// Stand-in for the Bukkit API: only what EasyCourt calls. No game runs.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {

	String getName();

	boolean isOp();

	void sendMessage(String message);

	Server getServer();
}
