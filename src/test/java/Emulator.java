import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/** Starts the game as MicroEmulator's headless host does and presses its buttons. */
final class Emulator
{
	static BookashaTemple_N30 start(String... extraArgs)
	{
		System.setProperty("java.awt.headless", "true");
		// A phone starts each run in a new VM: the save cache begins empty.
		SaveData.store = null;
		SaveData.loaded = false;
		SaveData.text = null;
		List<String> args = new ArrayList<String>(Arrays.asList("--appclassloader", "system", "--resizableDevice", "128", "128"));
		args.addAll(Arrays.asList(extraArgs));
		args.add("BookashaTemple_N30");
		Headless.main(args.toArray(new String[0]));
		return (BookashaTemple_N30)MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the game and confirms the intro, which leaves it on the main menu. */
	static BookashaTemple_N30 menu(String... extraArgs) throws Exception
	{
		final BookashaTemple_N30 game = start(extraArgs);
		waitFor("the intro", () -> game.gameState == 1 && game.transitionStep == 5);
		press("SELECT");
		waitFor("the main menu", () -> game.gameState == 2 && current() == game.menuCanvas);
		return game;
	}

	/** Moves the main menu's focus to the given entry, 1 for the first, and confirms it. */
	static void choose(final BookashaTemple_N30 game, final int entry) throws Exception
	{
		while (game.menuSelection != entry)
		{
			final int before = game.menuSelection;
			press("DOWN");
			waitFor("the focus to move", () -> game.menuSelection != before);
		}
		press("SELECT");
	}

	/** Starts the game, enters a cheat code and waits until its level is in play. */
	static BookashaTemple_N30 play(String code, String... extraArgs) throws Exception
	{
		final BookashaTemple_N30 game = menu(extraArgs);
		choose(game, 3);
		waitFor("the cheat form", () -> current() == game.cheatForm);
		game.inputField.setString(code);
		press("SOFT2");
		waitFor("play", () -> game.gameState == 10 && current() == game.playCanvas && game.playerState == "StandF");
		return game;
	}

	/** Ends a game on level 1 as if it had reached the given level and score, and goes on to the submit prompt. */
	static BookashaTemple_N30 submitPrompt(int level, int score, String... extraArgs) throws Exception
	{
		final BookashaTemple_N30 game = play("M2WBTAC1", extraArgs);
		game.level = level;
		game.score = score;
		game.playerHealth = 0;
		waitFor("Game Over", () -> game.gameOver == 1);
		press("5");
		waitFor("the final score", () -> game.gameState == 11);
		press("SELECT");
		waitFor("the submit prompt", () -> game.gameState == 14);
		return game;
	}

	/** Puts the player at x on the ground and waits until it stands there. */
	static void place(final BookashaTemple_N30 game, int x) throws Exception
	{
		game.cameraX = Math.min(Math.max(x - game.cameraLead, 44), 1008);
		game.playerX = x;
		game.playerY = 186;
		waitFor("the player at " + x, () -> game.playerY == 186 && game.playerState == "StandF");
	}

	static void tick(int ticks) throws InterruptedException
	{
		Thread.sleep(ticks * 100L);
	}

	static Displayable current()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	/** Presses and releases a device button by its name: SELECT, UP, DOWN, LEFT, RIGHT, SOFT1, SOFT2, 0-9. */
	static void press(String name) throws InterruptedException
	{
		hold(name);
		release(name);
	}

	static void hold(String name)
	{
		((J2SEInputMethod)DeviceFactory.getDevice().getInputMethod()).buttonPressed(button(name), (char)0);
	}

	/** Releases a button; MicroEmulator hands the release on 50 ms later. */
	static void release(String name) throws InterruptedException
	{
		((J2SEInputMethod)DeviceFactory.getDevice().getInputMethod()).buttonReleased(button(name), (char)0);
		Thread.sleep(120);
	}

	private static J2SEButton button(String name)
	{
		for (Iterator it = DeviceFactory.getDevice().getButtons().iterator(); it.hasNext();)
		{
			J2SEButton button = (J2SEButton)it.next();
			if (button.getName().equals(name))
				return button;
		}
		throw new IllegalArgumentException(name);
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + " (gameState " + ((BookashaTemple_N30)MIDletBridge.getCurrentMIDlet()).gameState + ")");
			Thread.sleep(20);
		}
	}
}
