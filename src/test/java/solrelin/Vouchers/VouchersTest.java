/*
 * Runs the Vouchers plug-in end to end: each test writes a script of player and world actions,
 * feeds it to a new StandInServer and checks the printed text. Output lines are either messages to
 * a player, shown as the player's name in brackets and then the text, or lines starting with "* "
 * that report events, cancellations and world changes. Settings are changed between runs by
 * appending keys to the properties files in plugins/Vouchers under the temporary folder. State
 * passes from one run to the next only through those files.
 */
package solrelin.Vouchers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Each test feeds the stand-in server the actions a user types, with the plug-in loaded from its
 * plugin.yml in target/classes, and reads what the players were told and what changed.
 */
public class VouchersTest
{
	/**
	 * Steve joins with the permission strings Vouchers.use.* and Vouchers.admin, so most tests can
	 * start with an administrator who may use every type.
	 */
	static final String ADMIN = "join Steve\nperm Steve Vouchers.use.*\nperm Steve Vouchers.admin\n";
	/**
	 * JUnit gives each test method a new empty folder, so no test sees files saved by another.
	 */
	@TempDir
	File dir;

	/**
	 * Each call builds a new server on the same folder, so files saved during one call are read
	 * back by the next call in the same test.
	 */
	String run(String actions) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream flushes on each println, and everything printed during the run comes back as
		// one string.
		StandInServer server = new StandInServer(dir, new PrintStream(out, true));
		// The compiled plug-in and its plugin.yml must already be in target/classes, so the main
		// build has to run before these tests.
		server.load(new File("target/classes"));
		server.run(new BufferedReader(new StringReader(actions)));
		return out.toString();
	}
	/** Appends settings to a config file, written by a first start when there is none yet. */
	void configure(String file, String settings) throws Exception
	{
		// With no folder yet, an empty run lets the plug-in write its default files first;
		// otherwise the append would create a file holding only the new keys.
		if(!new File(dir, "plugins/Vouchers").exists())
		{
			run("");
		}
		// Properties.load keeps the last value for a repeated key, so an appended line such as
		// Heal.coolDown=3 overrides the default Heal.coolDown=0 written earlier.
		Files.writeString(new File(dir, "plugins/Vouchers/"+file).toPath(), settings+"\n", StandardOpenOption.APPEND);
	}
	static void has(String out, String... lines)
	{
		for(String line : lines)
		{
			// The added newline means the text must end a printed line, so "Heal: 3" does not
			// match "Heal: 30".
			assertTrue(out.contains(line+"\n"), "missing: "+line+"\n"+out);
		}
	}
	static int count(String out, String line)
	{
		// Pattern.quote is needed because the lines contain "*" and "[", which are regex symbols;
		// the -1 limit keeps trailing empty parts, so "aXbX" split on X gives 3 parts, which
		// counts 2.
		return out.split(java.util.regex.Pattern.quote(line), -1).length-1;
	}

	//Start, stop and the config files

	@Test
	void firstStartWritesDefaultsAndLoadsThem() throws Exception
	{
		// The list is expected to print a comma and a space after every type name, so the check
		// also passes for the last type listed.
		String out = run("join Steve\nSteve /vlist all\n");
		for(String file : new String[] {"config.properties", "types.properties"})
		{
			assertTrue(new File(dir, "plugins/Vouchers/"+file).exists(), file);
		}
		for(String type : new String[] {"Protection", "Teleport", "Heal", "Timeshift", "Parachute", "Resurrect", "Superpick", "Sunshine", "Thunderpunch"})
		{
			assertTrue(out.contains(type+", "), type+" not listed\n"+out);
		}
	}

	@Test
	void stopSavesBalancesShopsAndProtectedBlocks() throws Exception
	{
		// The first run ends with stop; the second run starts a new server on the same folder, so
		// the balance, the shop and the protected block must be read back from the saved files.
		run(ADMIN+"""
				Steve /vmodify Steve Heal 3
				Steve /vmodify Steve Protection 1
				Steve /vprotect
				place Steve 1 64 1 STONE
				sign Steve 5 64 5 [Vouchers]|Heal|10|
				stop
				""");
		String out = run("""
				join Steve
				join Alex
				perm Alex Vouchers.buy
				money Alex 10
				Steve /vcheck
				sign Alex 5 64 5 Shop|Heal|10|
				click Alex 5 64 5
				break Alex 1 64 1
				""");
		has(out, "[Steve] Heal: 3", "[Alex] You purchased 1 Heal voucher(s)!", "* BlockBreakEvent cancelled");
	}

	@Test
	void joinGivesZeroOfEveryTypeCommandTypesToo() throws Exception
	{
		// Home is a full type block with a command key, and join is expected to give it a zero
		// balance like the default types.
		configure("types.properties", "Home.description=Go home\nHome.warmUp=0\nHome.coolDown=0\nHome.sneakToUse=false\nHome.command=home");
		String out = run("join Steve\nSteve /vcheck\n");
		has(out, "[Steve] Your Vouchers", "[Steve] Heal: 0", "[Steve] Home: 0", "[Steve] Thunderpunch: 0");
	}

	//Commands

	@Test
	void helpAnswersEachForm() throws Exception
	{
		// Steve may use Heal but not Teleport, which is why the two answers show Permissions Yes
		// and No; lower-case heal is rejected as case-sensitive, and two arguments give the usage
		// line.
		String out = run("""
				join Steve
				perm Steve Vouchers.use.Heal
				Steve /vhelp
				Steve /vhelp sign
				Steve /vhelp tag
				Steve /vhelp Heal
				Steve /vhelp Teleport
				Steve /vhelp heal
				Steve /vhelp a b
				""");
		has(out, "[Steve] Vouchers Help:", "[Steve] /vlist all - List all loaded Voucher types",
				"[Steve] Line 2: Voucher Type", "[Steve] Current Shop Tag:", "[Steve] [Vouchers]",
				"[Steve] Heal:", "[Steve] Description: None", "[Steve] Permissions: Yes", "[Steve] Permissions: No",
				"[Steve] Voucher type does not exist. (Voucher types are case-sensitive)", "[Steve] Correct Usage: /vhelp");
	}

	@Test
	void listShowsUsableTypesOrAll() throws Exception
	{
		// Alex has no use permission, so a plain /vlist refuses him, while /vlist all still lists
		// every type.
		String out = run("""
				join Steve
				join Alex
				perm Steve Vouchers.use.Heal
				Steve /vlist
				Alex /vlist
				Alex /vlist all
				""");
		has(out, "[Steve] Usable Voucher Types:", "[Steve] Heal, ", "[Alex] You aren't allowed to use any Voucher types.", "[Alex] All Voucher Types:");
	}

	@Test
	void checkShowsOwnOthersOrNotFound() throws Exception
	{
		// Nobody never joined, so /vcheck has no record to show for that name.
		String out = run(ADMIN+"""
				join Alex
				Steve /vmodify Alex Heal 2
				Steve /vcheck
				Steve /vcheck Alex
				Steve /vcheck Nobody
				""");
		has(out, "[Steve] Your Vouchers", "[Steve] Alex's Vouchers", "[Steve] Heal: 2", "[Steve] Player Nobody not found.");
	}

	@Test
	void giveMovesVouchers() throws Exception
	{
		// Giving the whole balance of 5 must leave the sender at exactly 0.
		String out = run(ADMIN+"""
				join Alex
				Steve /vmodify Steve Heal 5
				Steve /vgive Alex Heal 5
				Alex /vcheck
				Steve /vcheck
				""");
		has(out, "[Alex] Steve sent you 5 Heal voucher(s).", "[Steve] You sent Alex 5 Heal voucher(s).", "[Alex] Heal: 5", "[Steve] Heal: 0");
	}

	@Test
	void giveRefusesInOrderAndKeepsTheTotal() throws Exception
	{
		// Each line clears one more fault than the line before it, so each expected message is the
		// first check that line fails. An amount of 3 against a balance of 2 is refused, and the
		// final checks show both balances unchanged.
		String out = run(ADMIN+"""
				join Alex
				Steve /vmodify Steve Heal 2
				Steve /vgive Nobody heal x
				Steve /vgive Steve heal x
				Steve /vgive Alex heal x
				Steve /vgive Alex Heal x
				Steve /vgive Alex Heal 0
				Steve /vgive Alex Heal 3
				Steve /vgive Alex
				Steve /vcheck Alex
				Steve /vcheck
				""");
		has(out, "[Steve] Nobody is not currently online.", "[Steve] You cannot send yourself Vouchers.",
				"[Steve] heal is not a valid Voucher type. (This is case-sensitive)", "[Steve] x is not a valid number.",
				"[Steve] Amount must be above 0.", "[Steve] You don't have that many vouchers to give.",
				"[Steve] Correct Usage: /vgive [player] [type] [amount]", "[Steve] Heal: 0", "[Steve] Heal: 2");
		// None of the refused sends may reach Alex, so no line addressed to him may appear.
		assertFalse(out.contains("[Alex] "), out);
	}

	@Test
	void modifyIsForAdminsAndRefusesZeroAndBadInput() throws Exception
	{
		// Alex lacks the command's permission, so the server's own check refuses him. The only
		// change that counts is 5 then -2, which gives the final Heal: 3; the 0, the word two,
		// Nope and Nobody all change nothing.
		String out = run(ADMIN+"""
				join Alex
				Alex /vmodify Alex Heal 5
				Steve /vmodify Alex Heal 5
				Steve /vmodify Alex Heal -2
				Steve /vmodify Alex Heal 0
				Steve /vmodify Alex Heal two
				Steve /vmodify Alex Nope 1
				Steve /vmodify Nobody Heal 1
				Steve /vcheck Alex
				""");
		has(out, "[Alex] You don't have permission to use /vmodify.", "[Steve] Modified Alex's Heal vouchers by -2",
				"[Steve] Cannot modify a player's vouchers by 0.", "[Steve] two is not a valid integer.",
				"[Steve] Nope is not a valid Voucher type. (This is case-sensitive)", "[Steve] Nobody is not online.", "[Steve] Heal: 3");
	}

	//Vouchers spent by command

	@Test
	void teleportMovesToAPlayerAfterTheWarmUp() throws Exception
	{
		// The same opening moves Alex to 10 70 -5 in both runs, so the teleport line names those
		// coordinates.
		String moves = "join Alex\nmove Alex 10 70 -5\nSteve /vmodify Steve Teleport 1\nSteve /vtp Alex\n";
		String out = run(ADMIN+moves+"""
				Steve /vtp Alex
				Steve /vtp Nobody
				Alex /vtp Steve
				""");
		// With the default warmUp of 0, the first /vtp moves Steve at once and spends the only
		// voucher; the second finds none left.
		has(out, "* Steve at world 10.0 70.0 -5.0", "[Steve] Remaining Teleport Vouchers: 0", "[Steve] You are out of Teleport Vouchers!",
				"[Steve] This player is not online.", "[Alex] You don't have permission to use this Voucher!");
		// The appended key overrides only Teleport's warm-up, and its other keys keep their
		// defaults.
		configure("types.properties", "Teleport.warmUp=2");
		out = run(ADMIN+moves+"wait 1\nSteve /vcheck\nwait 1\n");
		// One second into a 2-second warm-up the balance must still read 1, and the move must
		// print only after it, so the voucher is spent when the warm-up ends rather than when /vtp
		// is typed.
		assertTrue(out.indexOf("* Steve at world 10.0 70.0 -5.0") > out.indexOf("[Steve] Teleport: 1"), out);
		has(out, "[Steve] Your Teleport voucher will be used in 2 seconds.", "[Steve] Remaining Teleport Vouchers: 0");
	}

	@Test
	void coolDownBlocksASecondUseUntilItLifts() throws Exception
	{
		// With a 3-second cooldown the second /vheal is refused. After wait 3 the third use
		// succeeds, and 3 minus 2 spent leaves 1.
		configure("types.properties", "Heal.coolDown=3");
		String out = run(ADMIN+"""
				Steve /vmodify Steve Heal 3
				Steve /vheal
				Steve /vheal
				wait 3
				Steve /vheal
				""");
		has(out, "[Steve] This voucher is cooling down.", "[Steve] Your Heal voucher has cooled!", "[Steve] Remaining Heal Vouchers: 1");
	}

	@Test
	void healSelfAndOthersOnlyWhenAllowed() throws Exception
	{
		// Falling 5 takes Steve from 20 to 15 and one voucher heals him back to 20. Healing Alex
		// is refused while otherPlayerHealingAllowed is false, and the last /vheal finds no
		// vouchers.
		String out = run(ADMIN+"""
				join Alex
				Steve /vmodify Steve Heal 1
				fall Steve 5
				Steve /vheal
				Steve /vheal Alex
				Steve /vheal
				""");
		has(out, "* Steve health 15", "* Steve health 20", "[Steve] Remaining Heal Vouchers: 0",
				"[Steve] You cannot use your heal vouchers on other players.", "[Steve] You are out of Heal vouchers!");
		configure("config.properties", "otherPlayerHealingAllowed=true");
		// The appended setting reverses the earlier refusal, so the same /vheal Alex now heals
		// Alex and tells both players.
		out = run(ADMIN+"join Alex\nSteve /vmodify Steve Heal 1\nSteve /vheal Alex\n");
		has(out, "* Alex health 20", "[Alex] Steve has healed you!", "[Steve] You healed Alex");
	}

	@Test
	void freePermissionSpendsNothing() throws Exception
	{
		// Vouchers.free.Heal lets Steve heal with a balance of 0, and the balance stays 0.
		String out = run(ADMIN+"perm Steve Vouchers.free.Heal\nfall Steve 5\nSteve /vheal\nSteve /vcheck\n");
		has(out, "* Steve health 20", "[Steve] You feel reinvigorated!", "[Steve] Heal: 0");
	}

	@Test
	void timeshiftSetsDayOrNightForTheWorld() throws Exception
	{
		// Night is set to 15000 here, while day keeps the default 6000. Both shifts spend a
		// voucher, and noon is not a valid argument, so it only gets the usage line.
		configure("config.properties", "nightValue=15000");
		String out = run(ADMIN+"""
				join Alex
				Steve /vmodify Steve Timeshift 2
				Steve /vtime day
				Steve /vtime night
				Steve /vtime noon
				""");
		has(out, "* world time 6000", "* world time 15000", "[Alex] Steve has used a Timeshift voucher!",
				"[Alex] It is now Night.", "[Steve] Remaining Timeshift Vouchers: 0", "[Steve] Correct Usage: /vtime day OR /vtime night");
	}

	@Test
	void sunshineClearsAStormAndSparesFineWeather() throws Exception
	{
		// The first /vsun comes in fine weather and is refused without spending the voucher, so
		// the one voucher is still there to clear the storm.
		String out = run(ADMIN+"""
				Steve /vmodify Steve Sunshine 1
				Steve /vsun
				storm
				Steve /vsun
				""");
		has(out, "[Steve] The weather is fine, no need to waste a voucher!", "* world storm false", "* world thunder false",
				"[Steve] The weather has cleared!", "[Steve] Remaining Sunshine Vouchers: 0");
	}

	//Vouchers spent by events

	@Test
	void protectionOwnsPlacedBlocks() throws Exception
	{
		// Three vouchers minus two protected places leaves 1. Alex cannot break Steve's block, but
		// Admin can, which leaves one owned block, shown as 1/0 against the default maxBlocks of
		// 0. After clear, Alex may break the second block, and an unknown argument only gets the
		// warning.
		String out = run(ADMIN+"""
				join Alex
				join Admin
				perm Admin Vouchers.admin
				Steve /vmodify Steve Protection 3
				Steve /vprotect
				place Steve 1 64 1 STONE
				place Steve 2 64 1 STONE
				break Alex 1 64 1
				break Admin 1 64 1
				Steve /vprotect check
				Steve /vprotect clear
				break Alex 2 64 1
				Steve /vprotect x
				""");
		has(out, "[Steve] You have placed a protected block!", "[Steve] Remaining Vouchers: 1", "* BlockBreakEvent cancelled",
				"[Admin] You have destroyed a block owned by Steve", "* world 1.0 64.0 1.0 is now AIR", "[Steve] Protected Blocks: 1/0",
				"[Steve] All of your block Protections have been removed.", "* world 2.0 64.0 1.0 is now AIR",
				"[Steve] Warning: /vprotect clear will remove all of your block Protections.");
	}

	@Test
	void protectionStopsAtMaxBlocks() throws Exception
	{
		// With maxBlocks 1 the second place is cancelled, and the balance of 2 (3 minus 1) shows
		// the refused place spent nothing.
		configure("config.properties", "maxBlocks=1");
		String out = run(ADMIN+"""
				Steve /vmodify Steve Protection 3
				Steve /vprotect
				place Steve 1 64 1 STONE
				place Steve 2 64 1 STONE
				Steve /vcheck
				""");
		has(out, "[Steve] You have already placed the max number of  blocks.", "* BlockPlaceEvent cancelled", "[Steve] Protection: 2");
	}

	@Test
	void superpickBreaksAtOnceButNotRestrictedBlocks() throws Exception
	{
		// By default, y 50 is stone and y 0 is bedrock, which is id 7 in the default
		// restrictedBlocks. So the first dig breaks at once and the second is cancelled. Going
		// from 2 to 1 shows that only one voucher was spent.
		String out = run(ADMIN+"""
				Steve /vmodify Steve Superpick 2
				Steve /vsp
				hold Steve DIAMOND_PICKAXE
				dig Steve 3 50 3
				dig Steve 3 0 3
				Steve /vcheck
				""");
		has(out, "[Steve] You blast away with your Superpick!", "* instant break at world 3.0 50.0 3.0", "* world 3.0 50.0 3.0 is now AIR",
				"[Steve] You are not permitted to break this block with Superpick!", "* BlockDamageEvent cancelled", "[Steve] Superpick: 1");
	}

	@Test
	void thunderpunchStrikesCreaturesAndPlayersOnlyWhenAllowed() throws Exception
	{
		// The creature is struck and one of two vouchers is spent. Alex is refused because
		// pvpThunderPunchAllowed is false by default.
		String out = run(ADMIN+"""
				join Alex
				Steve /vmodify Steve Thunderpunch 2
				Steve /vthunder
				hit Steve creature
				hit Steve Alex
				""");
		has(out, "* creature fire ticks 400", "[Steve] Remaining Thunderpunch vouchers: 1",
				"[Steve] You are not permitted to use Thunderpunch vouchers on other players.");
		configure("config.properties", "pvpThunderPunchAllowed=true");
		// This run gives no vouchers, so the expected remaining 0 relies on the voucher left over
		// from the first run being read back. After pvp off, hitting Alex is refused because the
		// world has PvP disabled.
		out = run(ADMIN+"join Alex\nSteve /vthunder\nhit Steve Alex\npvp off\nhit Steve Alex\n");
		has(out, "* lightning at world 0.0 64.0 0.0", "* Alex fire ticks 400", "[Steve] Remaining Thunderpunch vouchers: 0", "[Steve] PvP is disabled in this world.");
	}

	@Test
	void parachuteCancelsAFallAndResurrectIsKept() throws Exception
	{
		// The 30-block fall spends the parachute, and the resurrect voucher must stay at 1.
		String out = run(ADMIN+"""
				Steve /vmodify Steve Parachute 1
				Steve /vmodify Steve Resurrect 1
				fall Steve 30
				Steve /vcheck
				""");
		has(out, "[Steve] You land safely and gather your parachute.", "* EntityDamageEvent cancelled", "[Steve] Resurrect: 1", "[Steve] Parachute: 0");
	}

	@Test
	void parachuteWithSneakToUseNeedsSneaking() throws Exception
	{
		// The first fall comes before Steve sneaks, so he takes damage (20 to 15). Only the second
		// fall, made while sneaking, is cancelled and spends the voucher.
		configure("types.properties", "Parachute.sneakToUse=true");
		String out = run(ADMIN+"""
				Steve /vmodify Steve Parachute 1
				fall Steve 5
				sneak Steve
				fall Steve 5
				""");
		has(out, "* Steve health 15", "[Steve] Remaining Parachute vouchers: 0");
		assertEquals(1, count(out, "* EntityDamageEvent cancelled"), out);
	}

	@Test
	void resurrectSavesFromDeath() throws Exception
	{
		// Steve must come back at full health, and the output must have no death line.
		String out = run(ADMIN+"Steve /vmodify Steve Resurrect 1\nhit Steve Steve\nfall Steve 30\n");
		has(out, "[Steve] Your life flashes before your eyes, but you wake up unscathed!", "* Steve health 20", "[Steve] Remaining Resurrect vouchers: 0");
		assertFalse(out.contains("* Steve died"), out);
	}

	//Sign shops

	@Test
	void signShopSellsVouchersAndOnlyAdminsBreakIt() throws Exception
	{
		// The sign's third line, 10:2, is expected to sell 2 vouchers for 10. Two clicks take Alex
		// from 25 to 5 and from 0 to 4 vouchers. Only the administrator may break the shop.
		String out = run(ADMIN+"""
				join Alex
				perm Alex Vouchers.buy
				money Alex 25
				sign Steve 5 64 5 [Vouchers]|Heal|10:2|Buy here
				click Alex 5 64 5
				click Alex 5 64 5
				break Alex 5 64 5
				break Steve 5 64 5
				""");
		has(out, "[Steve] You have created a Heal voucher shop!", "* sign at world 5.0 64.0 5.0: [Vouchers]|Heal|10:2|Buy here",
				"* Alex balance 5.0", "[Alex] You purchased 2 Heal voucher(s)!", "[Alex] You now have: 4",
				"[Alex] You don't have permission to break Voucher shops!", "[Steve] You have destroyed a voucher shop!");
	}

	@Test
	void badSignsAreRefused() throws Exception
	{
		// Each sign breaks one rule: a cost that is not a number, a cost of 0, an unknown type, or
		// a player without permission. All four are cancelled.
		String out = run(ADMIN+"""
				join Alex
				sign Steve 1 64 5 [Vouchers]|Heal|ten|
				sign Steve 2 64 5 [Vouchers]|Heal|0|
				sign Steve 3 64 5 [Vouchers]|Nope|10|
				sign Alex 4 64 5 [Vouchers]|Heal|10|
				""");
		has(out, "[Steve] [Vouchers] Improper Format! Type /vhelp sign for info.", "[Steve] [Vouchers] Cost of Voucher must be above 0!",
				"[Steve] [Vouchers] Voucher Type Not Found!", "[Alex] [Vouchers] You don't have permission to do that!");
		assertEquals(4, count(out, "* SignChangeEvent cancelled"), out);
	}

	@Test
	void purchaseNeedsMoneyAndPermission() throws Exception
	{
		// The first click fails for lack of Vouchers.buy and the second because 5 is less than 10.
		// Only one balance line may appear, so neither refused click changed Alex's money.
		String out = run(ADMIN+"""
				join Alex
				money Alex 5
				sign Steve 5 64 5 [Vouchers]|Heal|10|
				click Alex 5 64 5
				perm Alex Vouchers.buy
				click Alex 5 64 5
				""");
		has(out, "[Alex] You don't have permission to buy vouchers!", "[Alex] You can't afford to purchase that voucher!");
		assertEquals(1, count(out, "* Alex balance"), out);
	}

	//Command vouchers

	@Test
	void commandVoucherWithWarmUpRunsTheCommandOnceAfterIt() throws Exception
	{
		// Home runs /home after a 2-second warm-up. Ann may use it free, and Alex has no
		// permission for it.
		configure("types.properties", "Home.description=\nHome.warmUp=2\nHome.coolDown=0\nHome.sneakToUse=false\nHome.command=home");
		String out = run(ADMIN+"""
				join Alex
				join Ann
				perm Ann Vouchers.use.Home
				perm Ann Vouchers.free.Home
				Steve /vmodify Steve Home 1
				Steve /sethome
				Steve /home
				Steve /home
				Ann /home
				wait 1
				Steve /vcheck
				wait 1
				Steve /vcheck
				Alex /home
				""");
		// Exactly one "* Steve ran /home" line may appear, placed between the balance of 1 at one
		// second and the last balance of 0, so the command runs once when the warm-up ends even
		// though Steve typed /home twice.
		int ran = out.indexOf("* Steve ran /home");
		assertTrue(ran > out.indexOf("[Steve] Home: 1") && ran < out.lastIndexOf("[Steve] Home: 0"), out);
		assertEquals(1, count(out, "* Steve ran /home"), out);
		int other = out.indexOf("* Steve ran /sethome");
		// /sethome is not a voucher command, so it runs straight away, before the first balance
		// check.
		assertTrue(other >= 0 && other < out.indexOf("[Steve] Home: 1"), out);
		has(out, "[Steve] You are out of Home vouchers!", "* Ann ran /home");
		has(out, "[Alex] [Vouchers] You don't have permission to do that!");
		assertFalse(out.contains("* Alex ran /home"), out);
	}
}
