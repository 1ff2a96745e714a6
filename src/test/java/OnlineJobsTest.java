/*
 * Checks score upload and the online Hall of Fame against a ScoreServer opened before each test
 * and stopped after it. A copy of bookasha.jad is written with its Score-Server line pointing at
 * that server on the loopback address. Two helpers do the shared steps. submitPoints ends a game
 * and reaches the Submit Points form. hallOfFame opens the online list. The tests cover ranked
 * listing, a failed upload followed by Try again, Cancel, and a failed fetch.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import scoreserver.ScoreServer;

/** Upload and hall of fame against the stand-in score server on a free port of this machine. */
public class OnlineJobsTest
{
	private ScoreServer server;
	private int port;
	private String jad;

	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the server choose a free port. The port is read back so that the jad and a
		// restarted server can use the same one.
		server = new ScoreServer(0);
		port = server.port();
		String shipped = new String(Files.readAllBytes(Paths.get("bookasha.jad")), StandardCharsets.UTF_8);
		File file = File.createTempFile("bookasha", ".jad");
		file.deleteOnExit();
		// Only the Score-Server attribute is rewritten, and the rest of the shipped jad is kept.
		// The emulator reads the copy through --propertiesjad.
		Files.write(file.toPath(), shipped.replaceAll("Score-Server: .*", "Score-Server: http://127.0.0.1:" + port).getBytes(StandardCharsets.UTF_8));
		jad = file.getPath();
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	private static String text(Form form)
	{
		// Joins the text of every item, so each item of the form must be a StringItem. Line breaks
		// come from the item texts, as the expected strings show.
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < form.size(); i++)
			text.append(((StringItem)form.get(i)).getText());
		return text.toString();
	}

	/** Ends a game with the given score, asks to upload it and names the player. */
	private BookashaTemple_N30 submitPoints(String name, int score) throws Exception
	{
		// Level 1 with the given score, and with the game pointed at the local server through the
		// jad.
		final BookashaTemple_N30 game = Emulator.submitPrompt(1, score, "--propertiesjad", jad);
		Emulator.press("SOFT1");
		Emulator.waitFor("the name form", () -> Emulator.current() == game.nameForm);
		game.inputField.setString(name);
		Emulator.press("SOFT2");
		Emulator.waitFor("Submit Points", () -> game.gameState == 15 && Emulator.current() == game.submitForm);
		// Name and score appear one per line, each followed by a line break.
		assertEquals("Name " + name + "\nScore " + score + "\n", text(game.submitForm));
		return game;
	}

	/** Opens the online list from the Hall of Fame text with the given key. */
	private static void hallOfFame(final BookashaTemple_N30 game, String key) throws Exception
	{
		Emulator.choose(game, 8);
		Emulator.waitFor("the Hall of Fame text", () -> game.gameState == 6);
		Emulator.press(key);
		Emulator.waitFor("the Hall of fame form", () -> game.gameState == 16 && Emulator.current() == game.hallOfFameForm);
	}

	@Test
	public void uploadedScoresAreListedRankedInTheHallOfFame() throws Exception
	{
		// The name holds a space and an accented letter. The listing below shows the space turned
		// into an underscore and the accent kept.
		final BookashaTemple_N30 game = submitPoints("Jo \u00e9", 150);
		// SOFT2 on Submit Points uploads the score and returns to the main menu.
		Emulator.press("SOFT2");
		Emulator.waitFor("the main menu", () -> game.gameState == 2 && Emulator.current() == game.menuCanvas);
		// A second, lower score: the list must rank 150 above 90.
		final BookashaTemple_N30 next = submitPoints("Max", 90);
		Emulator.press("SOFT2");
		Emulator.waitFor("the main menu", () -> next.gameState == 2 && Emulator.current() == next.menuCanvas);
		hallOfFame(next, "SELECT");
		// A wait message is shown first, then replaced by the list once it is fetched.
		Emulator.waitFor("the wait message", () -> text(next.hallOfFameForm).startsWith("Please wait"));
		Emulator.waitFor("the list", () -> text(next.hallOfFameForm).startsWith("Top 10"));
		assertEquals("Top 10 scores\n1. Jo_\u00e9 - 150\n2. Max - 90\n", text(next.hallOfFameForm));
		Emulator.press("SOFT1");
		Emulator.waitFor("the main menu", () -> next.gameState == 2 && Emulator.current() == next.menuCanvas);
	}

	@Test
	public void failedUploadOffersTryAgainWhichUploadsOnceTheServerIsBack() throws Exception
	{
		// With the server down, the upload fails and the form reads Connection Failed.
		server.stop();
		final BookashaTemple_N30 game = submitPoints("Ann", 70);
		Emulator.press("SOFT2");
		Emulator.waitFor("Connection Failed", () -> text(game.submitForm).equals("Connection Failed\n"));
		// A new server on the same port then accepts the second SOFT2, the retry.
		server = new ScoreServer(port);
		Emulator.press("SOFT2");
		Emulator.waitFor("the main menu", () -> game.gameState == 2 && Emulator.current() == game.menuCanvas);
		// Key 1 also opens the list from the Hall of Fame text.
		hallOfFame(game, "1");
		Emulator.waitFor("the list", () -> text(game.hallOfFameForm).equals("Top 10 scores\n1. Ann - 70\n"));
	}

	@Test
	public void cancelOnSubmitPointsReturnsToTheMenu() throws Exception
	{
		final BookashaTemple_N30 game = submitPoints("Ann", 70);
		Emulator.press("SOFT1");
		Emulator.waitFor("the main menu", () -> game.gameState == 2 && Emulator.current() == game.menuCanvas);
	}

	@Test
	public void hallOfFameWithTheServerDownAlertsAndReturnsToTheMenu() throws Exception
	{
		server.stop();
		final BookashaTemple_N30 game = Emulator.menu("--propertiesjad", jad);
		hallOfFame(game, "SOFT1");
		// A failed fetch replaces the form with an alert titled Connection Error, after which the
		// menu canvas returns.
		Emulator.waitFor("the alert", () -> Emulator.current() != game.hallOfFameForm);
		assertEquals("Connection Error", Emulator.current().getTitle());
		Emulator.waitFor("the main menu", () -> Emulator.current() == game.menuCanvas);
		// gameState is read a few ticks later to confirm it stays at the main menu.
		Emulator.tick(3);
		assertEquals(2, game.gameState);
	}
}
