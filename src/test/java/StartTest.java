/*
 * Drives the game through the Emulator helper and checks its public state fields. One test follows
 * the loading bar (state 0) through the intro (state 1) to the main menu (state 2). The other
 * starts play from a given string, places the player at x 100, and then runs a platform pause and
 * resume.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest
{
	@Test
	public void loadingBarLeadsToIntroAndFireToMainMenu() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.start();
		assertEquals(0, game.gameState);
		Emulator.waitFor("the intro", () -> game.gameState == 1);
		// SELECT is pressed only once the intro has reached transitionStep 5, not merely entered
		// state 1.
		Emulator.waitFor("the intro painted", () -> game.transitionStep == 5);
		Emulator.press("SELECT");
		Emulator.waitFor("the main menu", () -> game.gameState == 2);
		assertSame(game.menuCanvas, Emulator.current());
		assertEquals("Start2play", game.mainMenuLabels[0]);
		assertEquals(11, game.mainMenuLabels.length);
	}

	@Test
	public void pauseAndResumeKeepTheLevelInPlay() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.play("M2WBTUC2");
		Emulator.place(game, 100);
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		// pauseApp then startApp is the order the platform uses around an interruption; afterwards
		// the state, canvas and x position must be unchanged.
		access.pauseApp();
		access.startApp();
		assertEquals(10, game.gameState);
		assertSame(game.playCanvas, Emulator.current());
		assertEquals(100, game.playerX);
	}
}
