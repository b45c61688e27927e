// Stand-in for a Minecraft server at its console: it loads the plug-in named in plugin.yml, lets the input's
// players join, quit and type commands, and keeps the balances of an economy plug-in's "eco" command. No game runs.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server {

	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Integer> balances = new HashMap<>();
	private final PrintStream out;
	private final Map<String, ?> commands;
	private final JavaPlugin plugin;
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public boolean isOp() {
			return true;
		}

		public void sendMessage(String message) {
			print("console", message);
		}

		public Server getServer() {
			return ConsoleServer.this;
		}
	};

	/** Starts the server: creates the plug-in that plugin.yml names, with its data folder in pluginsFolder. */
	public ConsoleServer(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		Bukkit.setServer(this);
		Map<String, ?> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands = (Map<String, ?>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.handle(line);
			} catch (RuntimeException e) {
				System.out.println("[console] " + e);
			}
		}
		server.stop();
	}

	/** One console line: join <name> <x> <y> <z> [op] [world], quit <name>, or <name> /<command> [args...], console for the console. */
	public void handle(String line) {
		String[] words = line.trim().split("\\s+");
		CommandSender sender = words[0].equals("console") ? console : getPlayer(words[0]);
		if (words[0].equals("join") && words.length >= 5) {
			String world = words.length > 5 && !words[words.length - 1].equals("op") ? words[words.length - 1] : "world";
			Location location = new Location(worlds.computeIfAbsent(world, name -> () -> name), Integer.parseInt(words[2]), Integer.parseInt(words[3]),
					Integer.parseInt(words[4]));
			players.put(words[1].toLowerCase(), new ConsolePlayer(words[1], location, words.length > 5 && words[5].equals("op")));
		} else if (words[0].equals("quit") && words.length == 2) {
			players.remove(words[1].toLowerCase());
		} else if (sender != null && words.length > 1 && words[1].startsWith("/")) {
			dispatchCommand(sender, String.join(" ", Arrays.copyOfRange(words, 1, words.length)).substring(1));
		} else {
			out.println("[console] Not understood (is the player online?): " + line);
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		if (commands.containsKey(words[0].toLowerCase())) {
			return plugin.onCommand(sender, new Command() {
			}, words[0], args);
		}
		if (sender == console && words[0].equals("eco") && args.length == 3 && args[0].matches("give|take")) {
			int amount = Integer.parseInt(args[2]);
			console.sendMessage(args[1] + " balance: " + balances.merge(args[1], args[0].equals("take") ? -amount : amount, Integer::sum));
			return true;
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	/**
	 * In this stub, only an exact name, case ignored, finds a player. Bukkit's getPlayer also
	 * falls back to an online player whose name starts with the given text.
	 */
	public Player getPlayer(String name) {
		if (name == null) {
			throw new IllegalArgumentException("getPlayer needs a name");
		}
		return players.get(name.toLowerCase());
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	/**
	 * In this stub, only the online players get the message; Bukkit's broadcastMessage also sends
	 * it to the console.
	 */
	public int broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
		return players.size();
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	private void print(String name, String message) {
		out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}

	private class ConsolePlayer implements Player {

		private final String name;
		private final boolean op;
		private Location location;

		ConsolePlayer(String name, Location location, boolean op) {
			this.name = name;
			this.location = location;
			this.op = op;
		}

		public String getName() {
			return name;
		}

		public boolean isOp() {
			return op;
		}

		public void sendMessage(String message) {
			print(name, message);
		}

		public Server getServer() {
			return ConsoleServer.this;
		}

		public Location getLocation() {
			return location;
		}

		public World getWorld() {
			return location.getWorld();
		}

		public boolean teleport(Location location) {
			this.location = location;
			out.println(name + " teleported to " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ() + " in " + location.getWorld().getName());
			return true;
		}
	}
}
