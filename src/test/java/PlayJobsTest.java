/*
 * Plays levels in the headless emulator and checks movement, pickups, enemies, the boss speech,
 * stories, level exits and game over through the game's public fields. Levels are mostly entered
 * by cheat code, and Emulator.place puts the player at fixed map x values. Those values are
 * written as a column times 16 plus an offset, so a map cell is 16 pixels wide, and on the ground
 * rows used the standing player's y is 186. Keys 6, 2, 3 and 5 run right, climb, jump and strike.
 * Helpers count one character in a level file and find the first enemy or pickup of a kind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Enumeration;

import org.junit.Test;

public class PlayJobsTest
{
	/**
	 * Counts bytes equal to kind in a classpath resource, reading to its end. For example, the 'd'
	 * cells of /a1.txt give level 1's diamond count.
	 */
	private static int count(String resource, char kind) throws Exception
	{
		InputStream in = PlayJobsTest.class.getResourceAsStream(resource);
		int n = 0;
		for (int b; (b = in.read()) != -1;)
			if (b == kind)
				n++;
		return n;
	}

	private static Fighter enemy(BookashaTemple_N30 game, String kind)
	{
		// Returns the first Fighter whose kind matches, or null. With several of one kind, the
		// table's enumeration order decides which comes first.
		for (Enumeration e = game.enemies.elements(); e.hasMoreElements();)
		{
			Fighter fighter = (Fighter)e.nextElement();
			if (fighter.kind.equals(kind))
				return fighter;
		}
		return null;
	}

	private static AnimatedSprite pickup(BookashaTemple_N30 game, String kind)
	{
		for (Enumeration e = game.pickups.elements(); e.hasMoreElements();)
		{
			AnimatedSprite sprite = (AnimatedSprite)e.nextElement();
			if (sprite.kind.equals(kind))
				return sprite;
		}
		return null;
	}

	@Test
	public void newGameLoadsLevelOneAndThePlayerStandsOnItsGround() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.menu();
		Emulator.choose(game, 1);
		Emulator.waitFor("level loading", () -> game.gameState == 13);
		Emulator.waitFor("play", () -> game.gameState == 10 && Emulator.current() == game.playCanvas);
		assertEquals(1, game.level);
		// Level 1 starts with one diamond for each 'd' in its map file.
		assertEquals(count("/a1.txt", 'd'), game.diamonds);
		Emulator.tick(5);
		// Five ticks after loading, the player stands on the ground at y 186.
		assertEquals(186, game.playerY);
		assertEquals("StandF", game.playerState);
	}

	@Test
	public void runJumpAndFall() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.play("M2WBTLFE");
		Emulator.place(game, 300);
		Emulator.hold("6");
		// The run is checked by 40 pixels of progress rather than by a fixed time.
		Emulator.waitFor("running", () -> game.playerX >= 340);
		Emulator.release("6");
		Emulator.waitFor("standing", () -> game.playerState == "StandF");
		final int x = game.playerX;
		Emulator.press("3");
		Emulator.waitFor("a jump", () -> game.playerState == "JumpF");
		Emulator.waitFor("the landing", () -> game.playerState == "StandF");
		// One jump carries the player 64 pixels forward and lands it back at y 186.
		assertEquals(x + 64, game.playerX);
		assertEquals(186, game.playerY);
		// the pit at columns 45 and 46 of level 1
		Emulator.place(game, 736);
		// Placed over the pit, the player falls and then dies with no key pressed.
		Emulator.waitFor("a fall", () -> game.playerState == "FallF");
		Emulator.waitFor("falling out", () -> game.playerState == "Die");
	}

	@Test
	public void climbTreeOntoPlatform() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.play("M2WBTLFE");
		// level 1: tree at column 36 from row 6, platform at row 8, columns 37 to 39
		Emulator.place(game, 584);
		// Holding 2 at the tree climbs. Once the player is at or above y 110, letting go leaves
		// the hold state ClimbU1.
		Emulator.hold("2");
		Emulator.waitFor("climbing", () -> game.playerState == "ClimbU");
		Emulator.waitFor("the platform's height", () -> game.playerY <= 110);
		Emulator.release("2");
		Emulator.waitFor("holding on", () -> game.playerState == "ClimbU1");
		// Walking right from the hold steps onto the platform, where the player stands at y 106,
		// 80 pixels above the ground.
		Emulator.hold("6");
		Emulator.waitFor("walking on the platform", () -> game.playerX > 600);
		Emulator.release("6");
		Emulator.waitFor("standing on the platform", () -> game.playerState == "StandF");
		Emulator.tick(5);
		assertEquals(106, game.playerY);
	}

	@Test
	public void slopesLiftAndLowerThePlayer() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.play("M2WBTUC2");
		// level 2: S at row 12, column 16, ground at row 12 to column 27, D at column 28
		Emulator.place(game, 230);
		Emulator.hold("6");
		// The player rises above y 186 on the slope and stands on the higher ground at 192 - 22 =
		// 170.
		Emulator.waitFor("on the slope up", () -> game.playerX >= 270 && game.playerY < 186);
		Emulator.waitFor("the higher ground", () -> game.playerState == "StandF" && game.playerY == 192 - 22);
		Emulator.release("6");
		Emulator.hold("6");
		// Further right, the slope down brings y back to 186 by x 480.
		Emulator.waitFor("on the slope down", () -> game.playerX >= 460 && game.playerY > 170);
		Emulator.waitFor("the lower ground", () -> game.playerX >= 480 && game.playerY == 186);
		Emulator.release("6");
	}

	@Test
	public void birdCarriesThePlayer() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.play("M2WBTRM3");
		// level 3: bird at row 11 flying from column 18 over the water at columns 21 to 25
		Emulator.place(game, 298);
		// x 298 is 10 pixels into column 18 (18*16 = 288). Riding puts the player at y 176 - 16 =
		// 160, which must still hold past column 21's centre, 21*16 + 8 = 344.
		Emulator.waitFor("riding", () -> game.playerY == 176 - 16);
		Emulator.waitFor("over the water", () -> game.playerX > 21 * 16 + 8);
		assertEquals(160, game.playerY);
	}

	@Test
	public void pickupsTakeEffect() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.play("M2WBTAC1");
		final int diamonds = game.diamonds;
		// Each place uses a cell centre, column*16 + 8. The diamond in column 14 adds 10 points.
		Emulator.place(game, 14 * 16 + 8);
		Emulator.waitFor("a diamond", () -> game.diamonds == diamonds - 1);
		assertEquals(10, game.score);
		Emulator.place(game, 20 * 16 + 8);
		// The s pickup in column 20 sets sticks to 10.
		Emulator.waitFor("sticks", () -> game.sticks == 10);
		Emulator.place(game, 30 * 16 + 8);
		// Taking the i pickup removes it from the pickups table.
		Emulator.waitFor("the i gone", () -> pickup(game, "i") == null);
		// Health is lowered to 40 so the vial's effect shows: it rises to 60, one vial is counted,
		// and the score goes from 10 to 20.
		game.playerHealth = 40;
		Emulator.place(game, 55 * 16 + 8);
		Emulator.waitFor("a vial", () -> game.vials == 1);
		assertEquals(60, game.playerHealth);
		assertEquals(20, game.score);
	}

	@Test
	public void stickAndWhipBeatEnemiesThatHurtOnTouch() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.play("M2WBTAC1");
		// level 1: q patrols from column 50
		final Fighter q = enemy(game, "q");
		Emulator.place(game, 770);
		// Waits until q heads left ('l') within 40 pixels of the player before striking.
		Emulator.waitFor("q near", () -> q.x < 810 && q.state == "l");
		Emulator.press("5");
		Emulator.waitFor("q hit", () -> q.hits == 1);
		// The next strike must wait until q has left HitF.
		Emulator.waitFor("q recovers", () -> q.state != "HitF");
		// With no sticks and throwStep at 9, key 5 gives WhipF, and that strike removes q.
		game.sticks = 0;
		game.throwStep = 9;
		Emulator.place(game, q.x - 30);
		Emulator.press("5");
		Emulator.waitFor("the whip", () -> game.playerState == "WhipF");
		Emulator.waitFor("q gone", () -> !game.enemies.contains(q));
		// touching a q costs health
		final Fighter q2 = new Fighter("q", 12, 20);
		game.enemies.put("test", q2);
		Emulator.place(game, 330);
		Emulator.waitFor("a touch", () -> game.playerHealth < 80);
	}

	@Test
	public void cLeavesAVialAndVShoots() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.play("M2WBTUC2");
		// level 2: c at row 11, column 46
		final Fighter c = enemy(game, "c");
		// Striking from 40 pixels left of column 46 removes c, which leaves an m pickup at the
		// column's left edge, 46*16 = 736.
		Emulator.place(game, 46 * 16 - 40);
		Emulator.press("5");
		Emulator.waitFor("c gone", () -> !game.enemies.contains(c));
		AnimatedSprite vial = pickup(game, "m");
		assertNotNull(vial);
		assertEquals(46 * 16, vial.x);
	}

	@Test
	public void vShootsAtThePlayer() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.play("M2WBTRM3");
		// level 3: v at row 13, column 40
		Emulator.place(game, 40 * 16 - 50);
		// Standing 50 pixels left of v's column brings a gl shot into the enemies table, and its
		// hit lowers health.
		Emulator.waitFor("a shot", () -> enemy(game, "gl") != null);
		Emulator.waitFor("the shot hits", () -> game.playerHealth < 80);
	}

	@Test
	public void rockWallBlocksUntilNoDiamondIsLeft() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.play("M2WBTAC1");
		// level 1: rock wall at column 66
		final Fighter wall = enemy(game, "r");
		// Holding 6 for 30 ticks of 100 ms must leave the player short of the wall at column 66
		// while diamonds remain.
		Emulator.place(game, 66 * 16 - 30);
		Emulator.hold("6");
		Emulator.tick(30);
		Emulator.release("6");
		assertTrue(game.playerX < 66 * 16);
		// With no diamond left, the wall moves to x 1350 and the player can run past it.
		game.diamonds = 0;
		Emulator.waitFor("the wall moved away", () -> wall.x == 1350);
		Emulator.hold("6");
		Emulator.waitFor("passing the wall", () -> game.playerX > 66 * 16 + 40);
		Emulator.release("6");
	}

	/** Presses 5 until the speech or story closes, and returns how many presses it took. */
	private static int pageThrough(final BookashaTemple_N30 game, final boolean boss) throws Exception
	{
		// Each press of 5 must turn the page or end the text (menuAction 0). A 20th press fails
		// the test.
		int presses = 0;
		while (boss ? game.bossState == 1 : game.storyState == 1)
		{
			final int page = game.firstLine;
			Emulator.press("5");
			Emulator.waitFor("the next page", () -> game.firstLine != page || game.menuAction == 0);
			Emulator.tick(2);
			assertTrue(++presses < 20);
		}
		return presses;
	}

	@Test
	public void bossSpeechFreezesPlayAndTheBeatenBossLeavesAPotion() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.play("M2WBTUC2");
		// With cheatMode 2 and diamonds at 0, the boss f appears on level 2.
		game.cheatMode = 2;
		game.diamonds = 0;
		Emulator.waitFor("the boss", () -> enemy(game, "f") != null);
		final Fighter boss = enemy(game, "f");
		Emulator.place(game, 990);
		// While the speech shows (bossState 1), holding 6 must not move the player.
		Emulator.waitFor("the speech", () -> game.bossState == 1);
		final int x = game.playerX;
		Emulator.hold("6");
		Emulator.tick(5);
		Emulator.release("6");
		assertEquals(x, game.playerX);
		assertTrue(pageThrough(game, true) > 1);
		// With hits at 1, a single strike beats the boss, which leaves a g potion at 65*16 = 1040.
		boss.hits = 1;
		Emulator.place(game, 990);
		Emulator.waitFor("the boss standing", () -> boss.state == "StandF");
		Emulator.press("5");
		Emulator.waitFor("the boss beaten", () -> !game.enemies.contains(boss));
		AnimatedSprite potion = pickup(game, "g");
		assertNotNull(potion);
		assertEquals(65 * 16, potion.x);
		Emulator.place(game, potion.x + 8);
		Emulator.waitFor("the potion taken", () -> game.potions == 1);
	}

	@Test
	public void storyShowsOnLevelOneAtOnceAndClosesAfterItsPages() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.menu();
		Emulator.choose(game, 1);
		// Running on level 1 opens the story at once. It takes one press per two lines of
		// story1Lines, plus one more press to close it.
		Emulator.waitFor("play", () -> game.gameState == 10 && game.playerState == "StandF");
		Emulator.hold("6");
		Emulator.waitFor("the story", () -> game.storyState == 1);
		Emulator.release("6");
		assertEquals(game.story1Lines.size() / 2, pageThrough(game, false) - 1);
		assertEquals(2, game.storyState);
	}

	@Test
	public void levelEightStorySetsTheChoice() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.play("M2WBTGK8");
		// bossState 2 counts the speech as done, so the story tree in column 66 opens the story.
		game.bossState = 2;
		Emulator.place(game, 66 * 16 + 8);
		Emulator.waitFor("the story", () -> game.storyState == 1);
		// At the last page (menuAction 8), 2 sets choice 1 (Agree), 8 sets choice 2 (Disagree),
		// and 5 closes the story.
		while (game.menuAction != 8)
		{
			final int page = game.firstLine;
			Emulator.press("5");
			Emulator.waitFor("the next page", () -> game.firstLine != page);
			Emulator.tick(2);
		}
		Emulator.press("2");
		Emulator.waitFor("Agree", () -> game.choice == 1);
		Emulator.press("8");
		Emulator.waitFor("Disagree", () -> game.choice == 2);
		Emulator.press("5");
		Emulator.waitFor("the story closed", () -> game.storyState == 2);
	}

	@Test
	public void exitLoadsTheNextLevelAndAfterLevelEightTheFinalScore() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.play("M2WBTAC1");
		// With no diamonds left, running right from x 1100 reaches the exit, which loads level 2
		// and adds 100 points.
		game.diamonds = 0;
		Emulator.place(game, 1100);
		Emulator.hold("6");
		Emulator.waitFor("level 2 loading", () -> game.gameState == 13);
		Emulator.release("6");
		assertEquals(2, game.level);
		assertEquals(100, game.score);
		// Level 2 counts its own diamonds from /a2.txt.
		Emulator.waitFor("level 2 in play", () -> game.gameState == 10 && game.diamonds == count("/a2.txt", 'd'));
		// With level set to 8, the next exit leads to the final score (state 11) instead, adding
		// another 100 for 200.
		game.level = 8;
		game.diamonds = 0;
		// the boss's speech read, and past the story tree at columns 66 to 68
		game.bossState = 2;
		Emulator.place(game, 1110);
		Emulator.hold("6");
		Emulator.waitFor("the final score", () -> game.gameState == 11 && Emulator.current() == game.menuCanvas);
		Emulator.release("6");
		assertEquals(200, game.score);
		Emulator.press("SELECT");
		Emulator.waitFor("the submit prompt", () -> game.gameState == 14);
		// After naming the player from the prompt, the main menu returns with maxLevel at 8.
		Emulator.press("SOFT2");
		Emulator.waitFor("the name form", () -> Emulator.current() == game.nameForm);
		game.inputField.setString("Win");
		Emulator.press("SOFT2");
		Emulator.waitFor("the main menu", () -> game.gameState == 2);
		assertEquals(8, game.maxLevel);
	}

	@Test
	public void waterEndsTheGameAndFiveShowsTheFinalScoreThenThePrompt() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.play("M2WBTLFE");
		// Placing the player in column 25 of level 1 ends the game. Key 5 then shows the final
		// score, and SELECT shows the submit prompt.
		Emulator.place(game, 25 * 16 + 8);
		Emulator.waitFor("Game Over", () -> game.gameOver == 1);
		Emulator.press("5");
		Emulator.waitFor("the final score", () -> game.gameState == 11 && Emulator.current() == game.menuCanvas);
		Emulator.press("SELECT");
		Emulator.waitFor("the submit prompt", () -> game.gameState == 14);
	}
}
