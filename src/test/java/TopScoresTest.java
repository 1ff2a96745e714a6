/*
 * Covers the local top-score table when the game runs with the file record store. Each test
 * reaches the score prompt with a level and score, then presses SOFT2. A score that places opens
 * the name form: SOFT2 with a name saves it, and SOFT1 cancels. Either way the game returns to the
 * main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/** The local table, kept in MicroEmulator's file record store under this run's user.home. */
public class TopScoresTest
{
	/**
	 * Runs before every test and removes MicroEmulator's store folder, so no scores carry over
	 * between tests.
	 */
	@Before
	public void emptyRecordStores()
	{
		delete(new File(System.getProperty("user.home"), ".microemulator"));
	}

	/**
	 * Depth-first, because a directory can only be deleted once it is empty. listFiles gives null
	 * for a plain file or a missing path, which ends the recursion.
	 */
	private static void delete(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	@Test
	public void winningScoreIsNamedSortedSavedShownAndKeptAfterRestart() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.submitPrompt(3, 150, "--rms", "file");
		Emulator.press("SOFT2");
		Emulator.waitFor("the name form", () -> Emulator.current() == game.nameForm);
		// SOFT2 with the field still empty must not leave the form, even three ticks later.
		Emulator.press("SOFT2");
		Emulator.tick(3);
		assertSame(game.nameForm, Emulator.current());
		game.inputField.setString("Ann");
		Emulator.press("SOFT2");
		Emulator.waitFor("the main menu", () -> game.gameState == 2 && Emulator.current() == game.menuCanvas);
		assertEquals("Ann", game.playerNames[0]);
		assertEquals(150, game.playerScores[0]);
		assertEquals(3, game.maxLevel);
		assertEquals("A", game.playerNames[1]);
		assertTrue(SaveData.loadText().startsWith("Ann@150/"));
		Emulator.choose(game, 7);
		Emulator.waitFor("Top Score", () -> game.gameState == 5);

		// A fresh launch with the same options must read back the saved entry and maximum level.
		final BookashaTemple_N30 again = Emulator.menu("--rms", "file");
		assertEquals("Ann", again.playerNames[0]);
		assertEquals(150, again.playerScores[0]);
		assertEquals(3, again.maxLevel);
	}

	@Test
	public void scoreThatBeatsNoneGoesStraightBackToTheMenu() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.submitPrompt(1, 0, "--rms", "file");
		Emulator.press("SOFT2");
		Emulator.waitFor("the main menu", () -> game.gameState == 2 && Emulator.current() == game.menuCanvas);
	}

	@Test
	public void cancelOnTheNameFormReturnsToTheMenuUnsaved() throws Exception
	{
		final BookashaTemple_N30 game = Emulator.submitPrompt(1, 90, "--rms", "file");
		Emulator.press("SOFT2");
		Emulator.waitFor("the name form", () -> Emulator.current() == game.nameForm);
		Emulator.press("SOFT1");
		Emulator.waitFor("the main menu", () -> game.gameState == 2 && Emulator.current() == game.menuCanvas);
		// The top score is still 0, so nothing was saved.
		assertEquals(0, game.playerScores[0]);
	}
}
