// Stand-in for the Bukkit API: the stand-in server has one world, and nothing is asked of it.
package org.bukkit;

public interface World {
}
