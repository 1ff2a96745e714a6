/*
 * Drives the main menu, its text screens, the cheat form, the level list, Exit and the in-game
 * menu by pressing the emulated device's buttons, then checks the game's public fields. Each test
 * gets a new game from Emulator.menu or Emulator.play, which clear the SaveData cache first. Steps
 * are kept in order by polling with Emulator.waitFor. Where a key should change nothing, there is
 * nothing to wait for, so a fixed sleep lets the key be handled before the field is asserted
 * unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import org.microemu.MIDletBridge;

public class MenuJobsTest
{
	@Test
	public void textScreenScrollsBetweenItsEndsAndFireReturns() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.menu();
		Emulator.choose(game, 4);
		// Entry 4 opens text screen state 3. The loops below read menuAction as the scroll
		// position: 2 at the head and 8 at the tail.
		Emulator.waitFor("Game2play at its head", () -> game.gameState == 3 && game.menuAction == 2);
		// UP at the head must leave firstLine at 0.
		Emulator.press("UP");
		Thread.sleep(300);
		assertEquals(0, game.firstLine);
		while (game.menuAction != 8)
		{
			// Each DOWN must move firstLine by exactly menuStep, e.g. from 0 to menuStep, then to
			// twice menuStep, until menuAction reports the tail.
			final int next = game.firstLine + game.menuStep;
			Emulator.press("DOWN");
			Emulator.waitFor("the next page", () -> game.firstLine == next);
			Thread.sleep(300);
		}
		final int tail = game.firstLine;
		// At the tail, one more DOWN must not scroll past the end.
		Emulator.press("DOWN");
		Thread.sleep(300);
		assertEquals(tail, game.firstLine);
		while (game.menuAction != 2)
		{
			// Going back, UP must move firstLine down by menuStep each time until the head is
			// reached again at 0.
			final int previous = game.firstLine - game.menuStep;
			Emulator.press("UP");
			Emulator.waitFor("the previous page", () -> game.firstLine == previous);
			Thread.sleep(300);
		}
		assertEquals(0, game.firstLine);
		// Fire (SELECT) closes the text screen.
		Emulator.press("SELECT");
		Emulator.waitFor("the main menu", () -> game.gameState == 2);
	}

	@Test
	public void otherTextScreensOpenAndHallOfFameTextGoesBackWithRightSoftKey() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.menu();
		// Each main menu entry is paired with the gameState it opens, and SELECT closes each of
		// those screens again.
		int[] entries = { 5, 7, 9, 10 };
		int[] states = { 4, 5, 25, 7 };
		for (int i = 0; i < entries.length; i++)
		{
			final int state = states[i];
			Emulator.choose(game, entries[i]);
			Emulator.waitFor("screen " + state, () -> game.gameState == state);
			Emulator.press("SELECT");
			Emulator.waitFor("the main menu", () -> game.gameState == 2);
		}
		// The Hall of Fame text (state 6) is closed here with the right soft key instead. The menu
		// canvas must be current again, not only the state.
		Emulator.choose(game, 8);
		Emulator.waitFor("the Hall of Fame text", () -> game.gameState == 6);
		Emulator.press("SOFT2");
		Emulator.waitFor("the main menu", () -> game.gameState == 2 && Emulator.current() == game.menuCanvas);
	}

	@Test
	public void soundEntryFlipsItsLabel() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.menu();
		// From the starting state, entry 6 turns sound off and relabels index 5, the sixth label.
		// SELECT with the focus unchanged turns sound back on while staying on the main menu.
		Emulator.choose(game, 6);
		Emulator.waitFor("sound off", () -> game.soundOff == 1 && game.mainMenuLabels[5].equals("Sound (off)"));
		Emulator.press("SELECT");
		Emulator.waitFor("sound on", () -> game.soundOff == 0 && game.mainMenuLabels[5].equals("Sound (on)"));
		assertEquals(2, game.gameState);
	}

	@Test
	public void cheatFormKeepsEmptyInputAndLeavesOnOtherTextOrCancel() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.menu();
		Emulator.choose(game, 3);
		Emulator.waitFor("the cheat form", () -> Emulator.current() == game.cheatForm);
		// An empty code is ignored, so the form must still be current after the right soft key.
		Emulator.press("SOFT2");
		Thread.sleep(300);
		assertSame(game.cheatForm, Emulator.current());
		// An unknown code leaves the form for the main menu without starting play.
		game.inputField.setString("NOCODE");
		Emulator.press("SOFT2");
		Emulator.waitFor("the menu after an unknown code", () -> Emulator.current() == game.menuCanvas && game.gameState == 2);
		// The focus still rests on entry 3, so SELECT alone reopens the cheat form.
		Emulator.press("SELECT");
		Emulator.waitFor("the cheat form again", () -> Emulator.current() == game.cheatForm);
		// SOFT1 is Cancel.
		Emulator.press("SOFT1");
		Emulator.waitFor("the menu after Cancel", () -> Emulator.current() == game.menuCanvas && game.gameState == 2);
	}

	@Test
	public void cheatCodesLoadTheirLevelsAndModes() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.menu();
		// Each code is paired with the level and cheatMode asserted below, and every code must
		// start with a score of 0.
		String[] codes = { "M2WBTGK8", "M2WBTSTX", "M2WBTLFE" };
		int[] levels = { 8, 1, 1 };
		int[] modes = { 0, 1, 2 };
		for (int i = 0; i < codes.length; i++)
		{
			Emulator.choose(game, 3);
			Emulator.waitFor("the cheat form", () -> Emulator.current() == game.cheatForm);
			game.inputField.setString(codes[i]);
			Emulator.press("SOFT2");
			Emulator.waitFor("play", () -> game.gameState == 10);
			assertEquals(levels[i], game.level);
			assertEquals(modes[i], game.cheatMode);
			assertEquals(0, game.score);
			// SOFT1 during play opens the in-game menu (state 9). One UP from its starting focus
			// reaches entry 3, Main Menu.
			Emulator.press("SOFT1");
			Emulator.waitFor("the in-game menu", () -> game.gameState == 9 && Emulator.current() == game.menuCanvas);
			Emulator.press("UP");
			Emulator.waitFor("Main Menu", () -> game.menuSelection == 3);
			Emulator.press("SELECT");
			Emulator.waitFor("the main menu", () -> game.gameState == 2);
		}
	}

	@Test
	public void levelSelectListsUnlockedLevelsAndLoadsTheChosenOne() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.menu();
		// maxLevel bounds the level list. Setting it to 3 directly unlocks levels 1 to 3 without
		// playing them.
		game.maxLevel = 3;
		Emulator.choose(game, 2);
		Emulator.waitFor("the level list", () -> game.gameState == 12);
		for (int i = 2; i <= 3; i++)
		{
			final int next = i;
			Emulator.press("DOWN");
			Emulator.waitFor("level " + next, () -> game.menuSelection == next);
		}
		// DOWN on the last unlocked level must leave the focus on 3.
		Emulator.press("DOWN");
		Thread.sleep(300);
		assertEquals(3, game.menuSelection);
		Emulator.press("SELECT");
		Emulator.waitFor("level 3 loading", () -> game.gameState == 13);
		assertEquals(3, game.level);
	}

	@Test
	public void exitDestroysTheMidlet() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.menu();
		Emulator.choose(game, 11);
		// Exit ends the MIDlet, so MIDletBridge no longer reports it as current, and its gameState
		// is left at 8.
		Emulator.waitFor("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != game);
		assertEquals(8, game.gameState);
	}

	@Test
	public void inGameMenuContinuesRestartsOrLeavesAndRightSoftKeyPauses() throws Exception
	{
		// Level 2 is entered by its code, and the player is put at x 100 so that later moves can
		// be measured against it.
		final BookashaTemple_N30 game = Emulator.play("M2WBTUC2");
		Emulator.place(game, 100);
		Emulator.press("SOFT2");
		Emulator.waitFor("PAUSED", () -> game.paused);
		// While paused, holding 6 for five ticks must not move the player.
		Emulator.hold("6");
		Emulator.tick(5);
		Emulator.release("6");
		assertEquals(100, game.playerX);
		Emulator.press("SOFT2");
		Emulator.waitFor("playing on", () -> !game.paused);
		Emulator.press("SOFT1");
		Emulator.waitFor("the in-game menu", () -> game.gameState == 9 && Emulator.current() == game.menuCanvas);
		// The in-game menu's first entry resumes the same level with the player's position kept.
		Emulator.press("SELECT");
		Emulator.waitFor("the same level", () -> game.gameState == 10 && Emulator.current() == game.playCanvas);
		assertEquals(2, game.level);
		assertEquals(100, game.playerX);
		Emulator.press("SOFT1");
		Emulator.waitFor("the in-game menu", () -> game.gameState == 9);
		Emulator.press("UP");
		Emulator.waitFor("Main Menu", () -> game.menuSelection == 3);
		Emulator.press("SELECT");
		// After leaving for the main menu, its first label reads Continue2play, and choosing it
		// resumes level 2 at the same x.
		Emulator.waitFor("the main menu", () -> game.gameState == 2 && game.mainMenuLabels[0].equals("Continue2play"));
		Emulator.press("SELECT");
		Emulator.waitFor("the game continued", () -> game.gameState == 10 && Emulator.current() == game.playCanvas);
		assertEquals(2, game.level);
		assertEquals(100, game.playerX);
		Emulator.press("SOFT1");
		Emulator.waitFor("the in-game menu", () -> game.gameState == 9);
		// New Game, entry 2 of the in-game menu, restarts level 1 with score 0 and the player back
		// left of x 100.
		Emulator.press("DOWN");
		Emulator.waitFor("New Game", () -> game.menuSelection == 2);
		Emulator.press("SELECT");
		Emulator.waitFor("level 1 anew", () -> game.gameState == 10 && game.level == 1 && game.playerX < 100);
		assertEquals(0, game.score);
	}
}
