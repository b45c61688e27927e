/*
 * Drives EasyCourt end to end through the console server. Each test joins players from text lines,
 * types commands as those players, and compares the exact printed output, one line per message
 * with colour codes stripped. The plugins folder is a fresh temporary directory for each test, so
 * config.yml is absent until the test itself saves it. Calling start() again builds a new server
 * on the same folder, which reads that file back.
 */
package me.calterex.EasyCourt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.ConsoleServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test starts the stand-in server, which loads EasyCourt through plugin.yml, and types console lines. */
class EasyCourtTest {

	/**
	 * Has no trailing newline, so tests match it with startsWith or contains, because more output
	 * can follow it.
	 */
	private static final String NOT_STARTED = "A court session has not been started yet!";
	/**
	 * Ends in a newline because it is compared with assertEquals as the whole of a command's
	 * output.
	 */
	private static final String JUDGE_OFFLINE = "A court session can only be started when the judge is online!\n";

	@TempDir
	File plugins;
	/**
	 * Collects everything the server prints; run() empties it first, so each result holds only
	 * that call's lines.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ConsoleServer server;

	@BeforeEach
	void start() throws ReflectiveOperationException {
		server = new ConsoleServer(plugins, new PrintStream(out, true));
		// Only the last word decides the world: "join Alice 10 64 20 op" has six words ending in
		// "op", so Alice is an op in "world". Bob and Carol are not ops.
		run("join Alice 10 64 20 op", "join Bob 0 70 0", "join Carol 5 5 5");
	}

	/** What the server printed for these lines. */
	private String run(String... lines) {
		// Without this reset, the join lines from setup and earlier calls would appear in the
		// result.
		out.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString();
	}

	private String config() throws IOException {
		return new String(Files.readAllBytes(new File(plugins, "EasyCourt/config.yml").toPath()), "UTF-8");
	}

	private static String broadcast(String message) {
		// Lists the players in join order, Alice, Bob then Carol, because the server keeps them in
		// a LinkedHashMap.
		return "[Alice] [EasyCourt] " + message + "\n[Bob] [EasyCourt] " + message + "\n[Carol] [EasyCourt] " + message + "\n";
	}

	@Test
	void easycourtShowsTheAdminListToOpsOnly() {
		assertTrue(run("Alice /easycourt").contains("[Alice] /setcourt Sets the server's court position.\n"));
		// The label is lowercased before it is looked up, so "/EasyCourt" still finds the command.
		String shortList = run("Bob /EasyCourt");
		assertTrue(shortList.contains("[Bob] /sue <player> <amount of money> Sue a player"));
		assertFalse(shortList.contains("/setcourt"));
		assertEquals("[console] Only players can use this command!\n", run("console /easycourt"));
	}

	@Test
	void setcourtSavesTheOpsPlace() throws IOException {
		// A non-op is refused before anything is written to config.yml.
		assertEquals("[Bob] Only OPs can set the court location!\n", run("Bob /setcourt"));
		assertEquals("[Alice] Court position set!\n", run("Alice /setcourt"));
		assertTrue(config().contains("Court Location:\n  x: 10\n  y: 64\n  z: 20\n  world: world\n"));
	}

	@Test
	void setjudgeSavesAnOnlinePlayer() throws IOException {
		assertEquals("[Alice] /setjudge <target player>\n", run("Alice /setjudge"));
		assertEquals("[Alice] Target player is not online!\n", run("Alice /setjudge Dave"));
		assertEquals("[Bob] Only OPs can set judges!\n", run("Bob /setjudge Bob"));
		// The lookup ignores case, so "bob" finds Bob, while the config stores the player's own
		// name, "Bob".
		assertEquals("[Alice] Judge set!\n[Bob] You are now this server's judge!\n", run("Alice /setjudge bob"));
		assertTrue(config().contains("judge: Bob\n"));
	}

	@Test
	void juryJoinAndLeaveKeepTheMembers() throws IOException {
		assertEquals("[Bob] You are now a member of the court's jury!\n", run("Bob /jury join"));
		assertEquals("[Bob] You are already a member of the jury!\n", run("Bob /jury join"));
		assertTrue(config().contains("Jury_Members:\n- Bob\n"));
		run("Bob /jury leave");
		assertFalse(config().contains("Bob"));
		// Bob has left, so the jury starts empty; twenty members fill it and Carol, the
		// twenty-first, is refused.
		for (int i = 0; i < 20; i++) {
			run("join P" + i + " 0 0 0", "P" + i + " /jury join");
		}
		assertEquals("[Carol] The court's jury is full!\n", run("Carol /jury join"));
	}

	@Test
	void courtStartBringsTheJudgeTheCallerAndTheJuryToTheSavedCourt() throws ReflectiveOperationException {
		assertEquals("[Alice] " + JUDGE_OFFLINE, run("Alice /court start"));
		run("Alice /setcourt", "Alice /setjudge Bob", "Carol /jury join");
		// Stopping and starting again checks that the court place, the judge and the jury survive
		// through config.yml alone. The restart also joins Alice, Bob and Carol anew.
		server.stop();
		start();
		assertEquals("[Carol] Only OPs and the judge can start a court session!\n", run("Carol /court start"));
		// The judge is moved first, then the caller, then both are told. Each jury member is moved
		// and told after them.
		assertEquals("Bob teleported to 10 64 20 in world\nAlice teleported to 10 64 20 in world\n[Alice] Court session starting...\n[Bob] Court session starting...\n"
				+ "Carol teleported to 10 64 20 in world\n[Carol] A court session is starting. Teleporting you...\n", run("Alice /court start"));
		// Once the saved judge is offline, the same command is refused again.
		run("quit Bob");
		assertEquals("[Alice] " + JUDGE_OFFLINE, run("Alice /court start"));
	}

	@Test
	void courtWithAPlayerBringsThatPlayerToo() {
		// Dave starts in another world, so his teleport shows he is moved into the court's world.
		run("Alice /setcourt", "join Dave 1 2 3 world_nether");
		assertEquals("[Alice] " + JUDGE_OFFLINE, run("Alice /court call Dave"));
		run("Alice /setjudge Bob", "Carol /jury join");
		assertEquals("[Carol] Only OPs and the judge can start a court session!\n", run("Carol /court call Dave"));
		assertEquals("[Dave] Alice requested you to be in the court session about to start. Teleporting you to the court...\n"
				+ "Dave teleported to 10 64 20 in world\nBob teleported to 10 64 20 in world\nAlice teleported to 10 64 20 in world\n[Alice] Court session starting...\n"
				+ "[Bob] Court session starting...\nCarol teleported to 10 64 20 in world\n[Carol] A court session is starting. Teleporting you...\n",
				run("Alice /court call Dave"));
	}

	@Test
	void courtEndTellsEveryone() {
		assertEquals("[Bob] Only OPs and the judge can end a court session!\n", run("Bob /court end"));
		// No session was started, yet ending one still broadcasts to all three players.
		assertEquals(broadcast("The court session has finished!"), run("Alice /court end"));
	}

	@Test
	void sueBringsEveryoneToTheCourtAndTellsTheDefendant() {
		run("Alice /setcourt", "join Dave 1 2 3");
		// The argument count is checked before the judge, so these fail even though no judge is
		// set.
		assertTrue(run("Bob /sue Carol").contains("Too few arguments! Do /sue <player> <amount of money>"));
		assertTrue(run("Bob /sue Carol 5 6").contains("Too many arguments! Do /sue <player> <amount of money>"));
		assertTrue(run("Bob /sue Carol 5").contains("[Bob] The judge is not online or has not been set!"));
		run("Alice /setjudge Alice", "Dave /jury join");
		// Runs two lines in one call, so one result shows both the number check and that a verdict
		// without a session is refused.
		assertTrue(run("Bob /sue Carol fifty", "Alice /innocent Carol").contains("[Bob] The amount of money must be a number!\n[Alice] " + NOT_STARTED));
		assertTrue(run("Bob /sue Eve 5").contains("[Bob] The player you are trying to sue is not online!"));
		// Order traced: plaintiff Bob, defendant Carol, judge Alice, then jury member Dave, who
		// alone gets the starting message.
		assertTrue(run("Bob /sue Carol 50").endsWith("[Carol] You were just sued by Bob for $50\nBob teleported to 10 64 20 in world\nCarol teleported to 10 64 20 in world\n"
				+ "Alice teleported to 10 64 20 in world\nDave teleported to 10 64 20 in world\n[Dave] A court session is starting. Teleporting you...\n"));
	}

	@Test
	void innocentIsTheJudgesVerdictInASession() {
		run("Alice /setjudge Bob");
		assertEquals("[Alice] Only the judge can say if someone is guilty!\n", run("Alice /innocent Carol"));
		assertTrue(run("Bob /innocent Carol").startsWith("[Bob] " + NOT_STARTED));
		run("Bob /court start");
		// The argument "carol" is lowercase, but the broadcast shows "Carol", the online player's
		// own name.
		assertEquals(broadcast("Carol was found innocent"), run("Bob /innocent carol"));
		// A verdict ends the session, so a second verdict finds none.
		assertTrue(run("Bob /innocent Carol").startsWith("[Bob] " + NOT_STARTED));
	}

	@Test
	void guiltyIsTheJudgesVerdictInASessionAndMovesTheMoney() {
		run("Alice /setjudge Bob");
		assertEquals("[Alice] Only the judge can say if someone is guilty!\n", run("Alice /guilty Carol 50 Alice"));
		assertTrue(run("Bob /guilty Carol 50 Alice").startsWith("[Bob] " + NOT_STARTED));
		run("Bob /court start");
		assertTrue(run("Bob /guilty Carol 50").startsWith("[Bob] To few arguments!"));
		// Dave never joined in this test, so the receiver is offline.
		assertEquals("[Bob] The guilty player and the one who gets the money must be online!\n", run("Bob /guilty Carol 50 Dave"));
		assertEquals("[Bob] The amount of money must be a number!\n", run("Bob /guilty Carol fifty Alice"));
		// The money moves through the console's eco command. Balances start at 0, so taking 50
		// from Carol gives -50 and giving 50 to Alice gives 50.
		assertEquals("[Carol] You are guilty!\n" + broadcast("Carol was found guilty!") + "[console] Carol balance: -50\n[console] Alice balance: 50\n",
				run("Bob /guilty Carol 50 Alice"));
		assertTrue(run("Bob /guilty Carol 50 Alice").startsWith("[Bob] " + NOT_STARTED));
	}
}
