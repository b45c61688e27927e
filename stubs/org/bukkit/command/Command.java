// Stand-in for the Bukkit API: EasyCourt reads nothing of the command but its label.
package org.bukkit.command;

public abstract class Command {
}
