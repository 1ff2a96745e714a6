/*
 * Calls the game's parsing, sorting, wrapping, saving and overlap methods directly, and steps
 * Fighter, Actor and AnimatedSprite objects by hand. All tests share one game instance started
 * once for the class. A test's changes to playerNames, playerScores or maxLevel therefore stay for
 * later tests, so each test sets the fields it reads before reading them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, run in the MIDlet that MicroEmulator started. */
public class RulesTest
{
	private static BookashaTemple_N30 game;

	@BeforeClass
	public static void startGame() throws Exception
	{
		// The game is left at the intro. These methods need the instance but not its menus.
		game = Emulator.start();
		Emulator.waitFor("the intro", () -> game.gameState == 1);
	}

	@Test
	public void parseScoreDataReadsEveryFieldAndStopsAtDamage()
	{
		// Six name and score pairs are split by @ / * ~ ^ ( ) ! # % &, and the number after = sets
		// maxLevel.
		game.parseScoreData("P1@120/P2*90~P3^60(P4)40!P5#20%P6&10=3_1");
		assertArrayEquals(new String[] { "P1", "P2", "P3", "P4", "P5", "P6" }, game.playerNames);
		assertArrayEquals(new int[] { 120, 90, 60, 40, 20, 10 }, game.playerScores);
		assertEquals(3, game.maxLevel);
		// The unparsable score x ends the parse. Al is taken, but the old 90, P3 and maxLevel 3
		// all remain.
		game.parseScoreData("Bob@5/Al*x~Cy^1(D)0!E#0%F&0=7_3");
		assertEquals("Bob", game.playerNames[0]);
		assertEquals(5, game.playerScores[0]);
		assertEquals("Al", game.playerNames[1]);
		assertEquals(90, game.playerScores[1]);
		assertEquals("P3", game.playerNames[2]);
		assertEquals(3, game.maxLevel);
	}

	@Test
	public void sortScoresRanksHighestFirstAndKeepsOlderEqualScoresAhead()
	{
		game.playerNames = new String[] { "A", "B", "C", "D", "E", "F" };
		game.playerScores = new int[] { 50, 40, 30, 20, 10, 35 };
		// F's 35 moves between B's 40 and C's 30.
		game.sortScores();
		assertArrayEquals(new int[] { 50, 40, 35, 30, 20, 10 }, game.playerScores);
		assertArrayEquals(new String[] { "A", "B", "F", "C", "D", "E" }, game.playerNames);
		// G enters with 30, equal to C, and is placed after C, the older entry.
		game.playerNames[5] = "G";
		game.playerScores[5] = 30;
		game.sortScores();
		assertArrayEquals(new String[] { "A", "B", "F", "C", "G", "D" }, game.playerNames);
	}

	@Test
	public void wrapTextBreaksAtHashOrElseAtASpace()
	{
		Vector ends = new Vector();
		// Ends are offsets just past each break. With width 15 they are: 16 past the space after
		// the first 'move', 23 past the # and the space after it, 39 past the second 'move ', and
		// 45, the text's length.
		game.wrapText("Press 4 to move Left.# Press 6 to move Right.", ends, 15);
		assertEquals(4, ends.size());
		assertEquals(16, ((Integer)ends.elementAt(0)).intValue());
		assertEquals(23, ((Integer)ends.elementAt(1)).intValue());
		assertEquals(39, ((Integer)ends.elementAt(2)).intValue());
		assertEquals(45, ((Integer)ends.elementAt(3)).intValue());
	}

	@Test
	public void saveDataWritesTheRecordAndReadsItBack()
	{
		String record = "Zed@9/B*0~C^0(D)0!E#0%F&0=2_3";
		SaveData.saveText(record);
		// Clearing loaded and text makes loadText read the stored record again rather than return
		// the cache.
		SaveData.loaded = false;
		SaveData.text = null;
		assertEquals(record, SaveData.loadText());
	}

	@Test
	public void overlapNeedsACornerOrTheCentreStrictlyInside()
	{
		// Edge contact at x 16 is no overlap, and neither is a small box sharing the top-left
		// corner of a larger one. Hitbox.intersects and boxesOverlap must agree on each case.
		assertFalse(new Hitbox(0, 0, 16, 16).intersects(new Hitbox(16, 0, 16, 16)));
		assertTrue(new Hitbox(0, 0, 16, 16).intersects(new Hitbox(15, 15, 10, 10)));
		assertTrue(new Hitbox(10, 10, 4, 4).intersects(new Hitbox(0, 0, 24, 24)));
		assertFalse(new Hitbox(0, 0, 4, 4).intersects(new Hitbox(0, 0, 24, 24)));
		assertFalse(game.boxesOverlap(null, 0, 0, 16, 16, 16, 0, 16, 16));
		assertTrue(game.boxesOverlap(null, 0, 0, 10, 10, 5, 5, 20, 20));
		assertTrue(game.boxesOverlap(null, 10, 10, 4, 4, 0, 0, 24, 24));
		assertFalse(game.boxesOverlap(null, 0, 0, 4, 4, 0, 0, 24, 24));
	}

	@Test
	public void charIndexPlacesMapCharacters()
	{
		// * maps to 0, A to Z to 1 to 26, a to z to 27 to 52, and 0 to 9 to 53 to 62. Any other
		// character, and the empty string, give 0.
		assertEquals(0, game.charIndex("*"));
		assertEquals(1, game.charIndex("A"));
		assertEquals(26, game.charIndex("Z"));
		assertEquals(27, game.charIndex("a"));
		assertEquals(53, game.charIndex("0"));
		assertEquals(62, game.charIndex("9"));
		assertEquals(0, game.charIndex("."));
		assertEquals(0, game.charIndex(""));
	}

	@Test
	public void patrollingEnemyTurnsAtBothEndsOfItsThreeCells()
	{
		// q at column 50 starts at x 800 and moves one pixel per update. It reaches 849 heading
		// 'l', goes back to 799, and turns 'r', with its hitbox following x.
		Fighter q = new Fighter("q", 12, 50);
		for (int i = 0; i < 49; i++)
			q.update();
		assertEquals("l", q.state);
		assertEquals(849, q.x);
		for (int i = 0; i < 50; i++)
			q.update();
		assertEquals("r", q.state);
		assertEquals(799, q.x);
		assertEquals(q.x, q.hitbox.x);
	}

	@Test
	public void birdFliesOutAndBackWithinItsReach()
	{
		// The bird from column 10 (x 160) reaches 160 + 78 = 238 and turns 'l' within 27 calls,
		// then returns to 160 and turns 'r' within 21 more.
		Actor bird = new Actor("M", 5, 10);
		int min = bird.x, max = bird.x;
		for (int i = 0; i < 27; i++)
		{
			bird.animate();
			max = Math.max(max, bird.x);
		}
		assertEquals(160 + 78, max);
		assertEquals("l", bird.direction);
		for (int i = 0; i < 21; i++)
		{
			bird.animate();
			min = Math.min(min, bird.x);
		}
		assertEquals(160, min);
		assertEquals("r", bird.direction);
	}

	@Test
	public void pickupsBobAndReturn()
	{
		// The s pickup at row 11 (y 176) bobs 2 pixels up to 174 and is back at 176 after six
		// frames. The m pickup rises 12 pixels to 164 after two frames and is back after twenty.
		AnimatedSprite sticks = new AnimatedSprite("s", 11, 20);
		sticks.advanceFrame();
		assertEquals(174, sticks.y);
		for (int i = 0; i < 5; i++)
			sticks.advanceFrame();
		assertEquals(176, sticks.y);
		AnimatedSprite vial = new AnimatedSprite("m", 11, 20);
		vial.advanceFrame();
		vial.advanceFrame();
		assertEquals(164, vial.y);
		for (int i = 0; i < 18; i++)
			vial.advanceFrame();
		assertEquals(176, vial.y);
	}
}
