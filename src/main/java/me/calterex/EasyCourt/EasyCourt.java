/*
 * Runs a courtroom on a Bukkit server, with one command handler that branches on the typed label.
 * Data that must survive a restart is kept in the plugin config and saved right after each change:
 * the court block coordinates and world name, the judge's name, and the jury member names. Only
 * the courtStarted flag lives in memory. A session is opened by /court start, by /court with two
 * arguments, or by /sue; each one teleports the judge, the caller and online jurors to the stored
 * court location. /innocent and /guilty need an open session and close it, so the expected order
 * is setcourt and setjudge, then a session, then a verdict.
 */
package me.calterex.EasyCourt;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit creates one instance when it loads the plugin, so courtStarted is shared by every
 * player's commands.
 */
public class EasyCourt extends JavaPlugin {

	public static EasyCourt plugin;
	public boolean judgeSet;
	public boolean courtSet;
	/**
	 * This resets to false whenever the plugin is enabled again. It is set true by any session
	 * start or by /sue, and set false by /court end or by a verdict.
	 */
	public boolean courtStarted = false;

	@Override
	public void onEnable() {
		// copyDefaults(true) fills in any key missing from config.yml with the value from the
		// bundled default config. The save then writes the merged result to disk.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	@Override
	public void onDisable() {
		// Every command that changes data already saves at once, so this save only writes out the
		// in-memory config one final time.
		saveConfig();
	}

	/**
	 * Matching uses commandLabel, which is the alias the player actually typed, compared without
	 * regard to case. Every handled label returns true so that Bukkit does not also print the
	 * usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Every branch below uses the sender's name, location or teleport, so only players can get
		// past this point.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command!");
			return true;
		}
		Player player = (Player) sender;
		// When the key is absent, getStringList gives an empty list. The jury branch edits this
		// list and writes it back under the same key.
		List<String> juryMembers = getConfig().getStringList("Jury_Members");

		/**
		 * ------------ COMMANDS ------------
		 * /easycourt
		 * /setcourt
		 * /setjudge
		 * /court
		 * /jury <join/leave>
		 * /sue <person> <amount of money>
		 * /innocent <player>
		 * /guilty <player> <amount of money> <person get the money>
		 */
		String verdict = "innocent";
		if (commandLabel.equalsIgnoreCase("setcourt")) { /** Setting the court's location **/
			if (player.isOp()) {
				// Block coordinates floor the exact position. For example, standing at 10.7, 64.0,
				// -3.2 stores 10, 64, -4, so later teleports land on that block's corner.
				getConfig().set("Court Location.x", player.getLocation().getBlockX());
				getConfig().set("Court Location.y", player.getLocation().getBlockY());
				getConfig().set("Court Location.z", player.getLocation().getBlockZ());
				// The world is stored by name so that getWorld can resolve it again when a session
				// starts.
				getConfig().set("Court Location.world", player.getWorld().getName());
				this.saveConfig();
				player.sendMessage(ChatColor.GREEN + "Court position set!");
				return true;
			} else {
				player.sendMessage(ChatColor.RED + "Only OPs can set the court location!");
				return true;
			}
		}
		if (commandLabel.equalsIgnoreCase("setjudge")) { // args[0] is the judges name
			if (player.isOp()) {
				// With no arguments the player sees the usage line. With two or more arguments
				// nothing is sent and the call falls through to the return true below.
				if (args.length == 0) { 
					player.sendMessage(ChatColor.RED + "/setjudge <target player>");
				}
				if (args.length == 1) {
					Player targetJudgePlayer = player.getServer().getPlayer(args[0]);
					if (targetJudgePlayer != null) {
						// The stored value is the online player's full name, not args[0]. Later
						// permission checks compare against it with equalsIgnoreCase.
						getConfig().set("judge", targetJudgePlayer.getName());
						this.saveConfig();
						player.sendMessage(ChatColor.GREEN + "Judge set!");
						targetJudgePlayer.sendMessage(ChatColor.GREEN + "You are now this server's judge!");
						return true;
					} else {
						player.sendMessage(ChatColor.RED + "Target player is not online!");
						return true;
					}
				}
				return true;
			} else {
				player.sendMessage(ChatColor.RED + "Only OPs can set judges!");
				return true;
			}
		}
		if (commandLabel.equalsIgnoreCase("jury")) {
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("join")) {
					// The jury is capped at 20 names: when the list already holds 20, a join is
					// refused before anything is added.
					if (juryMembers.size() >= 20) {
						player.sendMessage(ChatColor.RED + "The court's jury is full!");
						return true;
					}
					if (juryMembers.size() <= 20) {
						if (!juryMembers.contains(player.getName())) {
							juryMembers.add(player.getName());
							// The changed list is written back and saved, so membership lasts
							// across restarts.
							getConfig().set("Jury_Members", juryMembers);
							player.sendMessage(ChatColor.GREEN + "You are now a member of the court's jury!");
							this.saveConfig();
							return true;
						} else {
							player.sendMessage(ChatColor.RED + "You are already a member of the jury!");
							return true;
						}
					}
				}
				if (args[0].equalsIgnoreCase("leave")) {
					// remove does nothing when the name is not in the list, but the player still
					// gets the "no longer a member" message.
					juryMembers.remove(player.getName());
					getConfig().set("Jury_Members", juryMembers);
					player.sendMessage(ChatColor.GOLD + "You are no longer a member of the court's jury!");
					this.saveConfig();
					return true;
				}
			}
			// A wrong argument count or an unknown subcommand ends here without any message.
			return true;
		}
		if (commandLabel.equalsIgnoreCase("court")) {
			// Set when the loop below finds the judge online; it decides which message is sent
			// after the loop.
			boolean judgeFound = false;
			if (args.length == 0) {
				player.sendMessage(ChatColor.RED + "Too few arguments!");
			}
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("start")) {
					// Only OPs or the configured judge may start a session. With no judge set,
					// getString returns null and equalsIgnoreCase(null) is false, so only OPs
					// pass.
					if (player.isOp() || player.getName().equalsIgnoreCase(getConfig().getString("judge"))) {
						Player playerJudge = getConfig().getString("judge") == null ? null : this.getServer().getPlayer(getConfig().getString("judge"));
						// Online players are checked for a name that matches the stored judge,
						// ignoring case. On a match the session opens, and the judge, the caller
						// and online jurors are teleported; contains compares juror names with
						// case.
						for (Player targetJudge : Bukkit.getServer().getOnlinePlayers()) {
							if (targetJudge.getName().equalsIgnoreCase(getConfig().getString("judge"))) {
								courtStarted = true;
								judgeFound = true;
								int x = getConfig().getInt("Court Location.x");
								int y = getConfig().getInt("Court Location.y");
								int z = getConfig().getInt("Court Location.z");
								// If no world name is stored, the caller's current world is used.
								// getWorld returns null when no loaded world has the name.
								World world = getServer().getWorld(getConfig().getString("Court Location.world", player.getWorld().getName()));
								playerJudge.teleport(new Location(world, x, y, z));
								player.teleport(new Location(world, x, y, z));
								player.sendMessage(ChatColor.GREEN + "Court session starting...");
								playerJudge.sendMessage(ChatColor.GOLD + "Court session starting...");
								for (Player juryMember : Bukkit.getServer().getOnlinePlayers()) {
									if (juryMembers.contains(juryMember.getName())) {
										juryMember.teleport(new Location(world, x, y, z));
										juryMember.sendMessage(ChatColor.GOLD + "A court session is starting. Teleporting you...");
									}

								}
							}

						}

						if (judgeFound == false) {
							player.sendMessage(ChatColor.RED + "A court session can only be started when the judge is online!");
							return true;
						} else
							return true;
					} else {
						player.sendMessage(ChatColor.RED + "Only OPs and the judge can start a court session!");
						return true;
					}
				}
				if (args[0].equalsIgnoreCase("end")) {
					// This uses the same permission rule as start. Ending only clears the flag and
					// broadcasts; nobody is teleported.
					if (!player.isOp() && !player.getName().equalsIgnoreCase(getConfig().getString("judge"))) {
						player.sendMessage(ChatColor.RED + "Only OPs and the judge can end a court session!");
						return true;
					}
					courtStarted = false;
					Bukkit.getServer().broadcastMessage(ChatColor.GREEN + "[EasyCourt] " + ChatColor.AQUA + "The court session has finished!");
					return true;
				}
				// A single argument other than start or end is ignored.
				return true;
			}
			// In the two-argument form the first argument is never read. The second names a player
			// who is pulled to the court along with the judge, the caller and the jurors.
			if (args.length == 2) {
				if (!player.isOp() && !player.getName().equalsIgnoreCase(getConfig().getString("judge"))) {
					player.sendMessage(ChatColor.RED + "Only OPs and the judge can start a court session!");
					return true;
				}
				Player requestedTarget = getServer().getPlayer(args[1]);
				// Unlike start, the judge is looked up directly by the stored name, not by
				// scanning the online players.
				Player playerJudge = getConfig().getString("judge") == null ? null : getServer().getPlayer(getConfig().getString("judge"));
				if (playerJudge == null) {
					player.sendMessage(ChatColor.RED + "A court session can only be started when the judge is online!");
					return true;
				}
				// If the named player is offline or unknown, the call returns with no message, no
				// teleport and no change to the session flag.
				if (requestedTarget != null) {
					requestedTarget.sendMessage(ChatColor.GOLD + player.getName() + " requested you to be in the court session about to start. Teleporting you to the court...");
				} else {
					return true;
				}
				int x = getConfig().getInt("Court Location.x");
				int y = getConfig().getInt("Court Location.y");
				int z = getConfig().getInt("Court Location.z");
				World world = getServer().getWorld(getConfig().getString("Court Location.world", player.getWorld().getName()));
				requestedTarget.teleport(new Location(world, x, y, z));
				playerJudge.teleport(new Location(world, x, y, z));
				player.teleport(new Location(world, x, y, z));
				player.sendMessage(ChatColor.GREEN + "Court session starting...");
				playerJudge.sendMessage(ChatColor.GOLD + "Court session starting...");
				// The flag is raised only after the caller, the judge and the target have been
				// teleported.
				courtStarted = true;
				for (Player juryMember : Bukkit.getServer().getOnlinePlayers()) {
					if (juryMembers.contains(juryMember.getName())) {
						juryMember.teleport(new Location(world, x, y, z));
						juryMember.sendMessage(ChatColor.GOLD + "A court session is starting. Teleporting you...");
					}
				}
				return true;

			}
			return true;
		}
		// There is no permission check, so any player can sue. The command needs exactly two
		// arguments, with both the judge and the target online.
		if (commandLabel.equalsIgnoreCase("sue")) { // /sue <person> <amount of money>
			if (args.length == 0) {
				player.sendMessage(ChatColor.RED + "Too few arguments! Do /sue <player> <amount of money>");
				return true;
			}
			if (args.length == 1) {
				player.sendMessage(ChatColor.RED + "Too few arguments! Do /sue <player> <amount of money>");
				return true;
			}
			if (args.length == 2) {
				player.sendMessage("Test");
				Player sueTarget = this.getServer().getPlayer(args[0]);
				Player judge = getConfig().getString("judge") == null ? null : this.getServer().getPlayer(getConfig().getString("judge"));
				if (judge != null) {
					if (sueTarget != null) {
						int sueMoney;
						try {
							// parseInt accepts negative values. It rejects decimals such as 10.5
							// and numbers outside the int range. The amount is only shown to the
							// target and is not stored; the verdict takes its own amount.
							sueMoney = Integer.parseInt(args[1]);
						} catch (NumberFormatException e) {
							player.sendMessage(ChatColor.RED + "The amount of money must be a number!");
							return true;
						}
						// The session opens even if one is already open.
						courtStarted = true;
						player.sendMessage(ChatColor.GREEN + "You have sued " + sueTarget.getName());
						sueTarget.sendMessage(ChatColor.RED + "You were just sued by " + player.getName() + " for $" + sueMoney);
						int x = getConfig().getInt("Court Location.x");
						int y = getConfig().getInt("Court Location.y");
						int z = getConfig().getInt("Court Location.z");
						World world = getServer().getWorld(getConfig().getString("Court Location.world", player.getWorld().getName()));
						player.teleport(new Location(world, x, y, z));
						sueTarget.teleport(new Location(world, x, y, z));
						judge.teleport(new Location(world, x, y, z));
						for (Player juryMember : Bukkit.getServer().getOnlinePlayers()) {
							if (juryMembers.contains(juryMember.getName())) {
								juryMember.teleport(new Location(world, x, y, z));
								juryMember.sendMessage(ChatColor.GOLD + "A court session is starting. Teleporting you...");
							}
						}
						return true;
					} else {
						player.sendMessage(ChatColor.RED + "The player you are trying to sue is not online!");
						return true;

					}
				} else {
					player.sendMessage(ChatColor.RED + "The judge is not online or has not been set!");
					return true;

				}

			} else {
				player.sendMessage(ChatColor.RED + "Too many arguments! Do /sue <player> <amount of money>");
				return true;
			}
		}
		if (commandLabel.equalsIgnoreCase("innocent")) {
			/**
			 * args[0] should always be the person on trial!!!!
			 */

			verdict = "innocent";
			// Only the configured judge can give a verdict; being an OP is not enough.
			if (player.getName().equalsIgnoreCase(getConfig().getString("judge"))) {
				if (courtStarted) {
					if (args.length == 1) {
						// The argument is matched against online players, ignoring case, and the
						// broadcast uses the player's real name. If no one matches, nothing is
						// broadcast and the session stays open.
						for (Player target : Bukkit.getServer().getOnlinePlayers()) {
							if (target.getName().equalsIgnoreCase(args[0])) {
								courtStarted = false;
								getServer().broadcastMessage(ChatColor.GREEN + "[EasyCourt] " + ChatColor.AQUA + target.getName() + " was found innocent");
							}
						}
						return true;
					}
					// A wrong argument count while a session is open ends here without any
					// message.
					return true;
				} else {
					player.sendMessage(ChatColor.RED + "A court session has not been started yet! To do so do /courtstart <this is optional, a player that is involved in the case >");
					return true;
				}

			} else {
				player.sendMessage(ChatColor.RED + "Only the judge can say if someone is guilty!");
				return true;
			}
		}
		if (commandLabel.equalsIgnoreCase("guilty")) {
			/**
			 * args[0] should always be the person on trial!!!!
			 */
			Player target = args.length > 0 ? this.getServer().getPlayer(args[0]) : null;
			Player moneyGetter = args.length > 2 ? this.getServer().getPlayer(args[2]) : null;
			int guiltyMoney;
			verdict = "guilty";
			if (player.getName().equalsIgnoreCase(getConfig().getString("judge"))) {
				if (courtStarted) {
					if (args.length == 0) {
						player.sendMessage(ChatColor.RED + "Too few arguments! Do /guitly <player who is guilty> <amount of money> <player who that money goes to>");
						return true;
					}
					if (args.length == 1) {
						player.sendMessage(ChatColor.RED + "Too few arguments! Do /guitly <player who is guilty> <amount of money> <player who that money goes to>");
						return true;
					}
					if (args.length == 2) {
						player.sendMessage(ChatColor.RED + "To few arguments! Do /guilty <player who is guilty> <amount of money> <player who that money goes to>");
						return true;
					}
					// At this point there are at least three arguments, and any beyond the third
					// are ignored.
					if (target == null || moneyGetter == null) {
						player.sendMessage(ChatColor.RED + "The guilty player and the one who gets the money must be online!");
						return true;
					}
					try {
						// The amount is parsed only after both players are confirmed online, so a
						// bad number is reported only after that check passes.
						guiltyMoney = Integer.parseInt(args[1]);
					} catch (NumberFormatException e) {
						player.sendMessage(ChatColor.RED + "The amount of money must be a number!");
						return true;
					}
					target.sendMessage(ChatColor.RED + "You are guilty!");
					// The session is closed and the verdict is broadcast before any money is
					// moved.
					courtStarted = false;
					Bukkit.getServer().broadcastMessage(ChatColor.GREEN + "[EasyCourt] " + ChatColor.AQUA + target.getName() + " was found guilty!");
					// The same amount goes through two console commands: eco take on the guilty
					// player, then eco give to the recipient. Both are handled by whichever plugin
					// registers eco, and the boolean that dispatchCommand returns is not read.
					Bukkit.dispatchCommand(this.getServer().getConsoleSender(), "eco take " + target.getName() + " " + guiltyMoney);
					Bukkit.dispatchCommand(this.getServer().getConsoleSender(), "eco give " + moneyGetter.getName() + " " + guiltyMoney);
					return true;
				} else {
					player.sendMessage(ChatColor.RED + "A court session has not been started yet! To do so do /courtstart <this is optional, a player that is involved in the case >");
					return true;
				}

			} else {
				player.sendMessage(ChatColor.RED + "Only the judge can say if someone is guilty!");
				return true;
			}
		}
		// OPs see every command. Everyone else, including a judge who is not an OP, sees only the
		// jury, sue and help lines.
		if (commandLabel.equalsIgnoreCase("easycourt")) {
			if (player.isOp()) {
				player.sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "---- EasyCourt v1.1.3 ----");
				player.sendMessage(ChatColor.DARK_AQUA + "EasyCourt Commands [Admin]:");
				player.sendMessage(ChatColor.GREEN + "/setcourt" + ChatColor.GOLD + " Sets the server's court position.");
				player.sendMessage(ChatColor.GREEN + "/setjudge <player>" + ChatColor.GOLD + " Sets the server's court's judge.");
				player.sendMessage(ChatColor.GREEN + "/court start" + ChatColor.GOLD + " Starts a court session. ");
				player.sendMessage(ChatColor.GREEN + "/court end" + ChatColor.GOLD + " Ends a court session. ");
				player.sendMessage(ChatColor.GREEN + "/jury join" + ChatColor.GOLD + " Join the server's court's jury.");
				player.sendMessage(ChatColor.GREEN + "/jury leave" + ChatColor.GOLD + " Leave the server's court's jury.");
				player.sendMessage(ChatColor.GREEN + "/sue <player> <amount of money>" + ChatColor.GOLD + " Sue a player for a certain amount of money");
				player.sendMessage(ChatColor.GREEN + "/innocent <player>" + ChatColor.GOLD
						+ " Broadcasts that the player is innocent. Ends the court session. Only judge can do this command.");
				player.sendMessage(ChatColor.GREEN + "/guilty <player> <amount of money>" + ChatColor.GOLD
						+ " Broadcasts that the player is guilty. Ends the court session. Takes away amount of money from the person being sued and gives to the person that sued them. Only judge can do this command.");
				player.sendMessage(ChatColor.GREEN + "/easycourt" + ChatColor.GOLD + " Shows this screen.");
				return true;
			} else {
				player.sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "---- EasyCourt v1.1.3 ----");
				player.sendMessage(ChatColor.GREEN + "/jury join" + ChatColor.GOLD + " Join the server's court's jury.");
				player.sendMessage(ChatColor.GREEN + "/jury leave" + ChatColor.GOLD + " Leave the server's court's jury.");
				player.sendMessage(ChatColor.GREEN + "/sue <player> <amount of money>" + ChatColor.GOLD + " Sue a player for a certain amount of money");
				player.sendMessage(ChatColor.GREEN + "/easycourt" + ChatColor.GOLD + " Shows this screen.");
				return true;
			}

		}
		// Returning false for any other label makes Bukkit show that command's registered usage.
		return false;
	}
}
