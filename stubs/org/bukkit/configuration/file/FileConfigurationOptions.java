// Stand-in for the Bukkit API: only what EasyCourt calls. No game runs.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

	/** EasyCourt ships no default config.yml, so there are no defaults to copy. */
	public FileConfigurationOptions copyDefaults(boolean value) {
		return this;
	}
}
