/*
 * A side-scrolling platform game for a full-screen phone canvas, driven by one 100 ms timer whose
 * task reads gameState and ticks either the menu canvas, the play canvas or one of the two network
 * forms. MenuCanvas paints the loading bar, intro, menus, text pages and level loading, and
 * changes screens when a key has set stateReady. PlayCanvas runs one game step inside each paint:
 * player movement, camera, tile collisions, enemies and pickups, then drawing. At level end, game
 * over or a soft key it hands control back by changing gameState and the current displayable.
 * Levels are read from one-character-per-cell map resources into three hashtables (ground tiles,
 * enemies, pickups), all kept in world coordinates and drawn offset by cameraX and cameraY. High
 * scores and the highest unlocked level are saved as one delimited string through SaveData, and
 * scores can be uploaded to or fetched from the HTTP server named by the Score-Server application
 * property.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class BookashaTemple_N30
    extends MIDlet
{
	/**
	 * Level 8 ending answer: 1 fills the Agree circle and 2 the Disagree circle. resetGame sets 3,
	 * so neither is marked, and the value is written as the last field of the save string.
	 */
	int choice;
	Display display;
	MenuCanvas menuCanvas;
	PlayCanvas playCanvas;
	SubmitScoreForm submitForm;
	HallOfFameForm hallOfFameForm;
	/**
	 * PlayCanvas.tick pauses the game only when the canvas is hidden and this equals 2; the shown
	 * assignments set it to 0.
	 */
	public int screenPhase;
	/**
	 * Toggled by the right soft key on the play canvas. While true, paint draws only the PAUSED
	 * bar and movement keys leave the player alone.
	 */
	public boolean paused;
	/**
	 * True when the player chose to upload from the submit prompt; NameEntryForm then opens
	 * SubmitScoreForm after saving instead of returning to the menu.
	 */
	public boolean submitPending;
	/**
	 * Save string in the delimited layout that parseScoreData reads; loaded at start and rebuilt
	 * by NameEntryForm on every saved score.
	 */
	String scoreData;
	String tempName;
	String inputText;
	/**
	 * Six name slots paired by index with playerScores. Slots 0 to 4 are the stored table, and
	 * slot 5 takes the newest candidate before sortScores runs, so a low score simply stays last.
	 * The Top Score page lists slots 0 to 2 only.
	 */
	String playerNames[] = { "Allen", "Weaver", "Sachs", "Rickman ", "Enrico", "Fern"
	};
	int playerScores[] = { 0, 0, 0, 0, 0, 0
	};
	/**
	 * Scratch values for sortScores' swaps, together with tempName; they carry nothing between
	 * calls.
	 */
	public int tempScore;
	public int swapCount;
	/**
	 * Form objects are replaced by fresh ones each time they are shown, so their text field starts
	 * empty.
	 */
	public CheatCodeForm cheatForm;
	public NameEntryForm nameForm;
	/**
	 * Shared text field: each CheatCodeForm or NameEntryForm constructor replaces it, so
	 * commandAction always reads the field of the form built most recently.
	 */
	public TextField inputField;
	/**
	 * Read buffers for loadSound; their 200-byte length caps how much of each tune resource is
	 * used.
	 */
	byte bgSoundData[];
	Sound bgSound;
	byte scoreSoundData[];
	Sound scoreSound;
	public Image introImage;
	public Image menuImage;
	public Image loadingImage;
	/**
	 * Set to 1 by FIRE, by the left soft key or by '1' on the menu canvas, and by the
	 * level-loading screen when it is ready. MenuCanvas.tick acts on it and clears it whenever it
	 * changes screens.
	 */
	int stateReady;
	int screenWidth;
	int screenHeight;
	/**
	 * Paint counter on the intro screen; the down arrow is drawn on every third paint, so it
	 * blinks.
	 */
	int introTicks;
	/**
	 * Vertical offset of the main and in-game menu lists. It starts at 15 and moves one 12-px row
	 * for each selection step past the fourth visible item.
	 */
	int menuScrollY;
	int menuTop;
	int menuHeight;
	int menuMargin;
	/**
	 * Text origin passed to TextRenderer.drawWrapped for the info pages; reset to menuBaseY
	 * whenever a page opens.
	 */
	int listScrollY;
	int lineLength;
	int menuStep;
	int menuBaseY;
	/**
	 * Index of the first wrapped line shown on a text page or dialogue box. scrollText mode 2
	 * moves it, and every screen change resets it to 0 together with TextRenderer.reset.
	 */
	int firstLine;
	/**
	 * Counts menu ticks and wraps to 0 after 1000.
	 */
	int menuTicks;
	/**
	 * 0 plays the pickup sound and labels the menu Sound (on); 1 silences it.
	 */
	byte soundOff;
	/**
	 * Screen selector: 0 loading, 1 intro, 2 main menu, 3 to 7 the Game2play, How2play, Top Score,
	 * Hall of Fame and About pages, 8 exit, 9 in-game menu, 10 play, 11 final score, 12 level
	 * select, 13 level loading, 14 submit prompt, 15 score upload, 16 online table, 25 more games.
	 * The timer task reads it to pick which screen to tick.
	 */
	byte gameState;
	/**
	 * Paint counter for the loading screens. State 0 leaves after 21 paints; state 13 reads the
	 * map on its fourth paint and allows play from its twentieth.
	 */
	byte stateCounter;
	/**
	 * Stays 0 through loading and becomes 5 once the intro is painted. MenuCanvas.tick ignores
	 * stateReady until it is 5, so presses made during loading do nothing.
	 */
	byte transitionStep;
	/**
	 * 1 after choosing Continue or Main Menu in the in-game menu. Start2play, then labelled
	 * Continue2play, resumes that level unless playedOnce is 1.
	 */
	byte hasSave;
	/**
	 * 1-based highlighted item of the current list. On the level-select screen it is the level
	 * number that state 13 will load.
	 */
	byte menuSelection;
	/**
	 * Set by showGameOver, a saved score or the in-game New Game, and cleared on entering play.
	 * While it is 1 the first menu entry reads Play again, cheats are cleared on every tick and
	 * Start2play begins a fresh game.
	 */
	byte playedOnce;
	/**
	 * Line height in pixels for wrapped text; 10 after layoutMessages.
	 */
	byte menuSpacing;
	/**
	 * Last value returned by TextRenderer.drawWrapped or drawTyping. The key handlers refuse to
	 * scroll up at 2, down at 8, and either way at 1.
	 */
	byte menuAction;
	/**
	 * While true, scrollText mode 1 does nothing; every page or dialogue reset clears it.
	 */
	boolean moveLocked;
	/**
	 * Per-page lengths read only by scrollText mode 1, indexed by gameState - 3; all are 1.
	 */
	int textLengths[];
	/**
	 * Main menu rows visible at once; selections past this scroll the list.
	 */
	int visibleItems;
	public String messages[];
	public String mainMenuLabels[];
	public String levelLabels[];
	public String continueLabels[];
	/**
	 * Each vector holds the line offsets that wrapText computed for one entry of messages;
	 * layoutMessages fills all of them once at start-up.
	 */
	public Vector gameEntries;
	public Vector howToEntries;
	public Vector aboutEntries;
	public Vector hallEntries;
	public Vector bossSpeech2Lines;
	public Vector bossSpeech4Lines;
	public Vector bossSpeech6Lines;
	public Vector bossSpeech8Lines;
	public Vector story2Lines;
	public Vector story3Lines;
	public Vector story4Lines;
	public Vector story5Lines;
	public Vector story1Lines;
	public Vector submitPromptLines;
	public Vector moreGamesEntries;
	public int score;
	/**
	 * Current level, 1 to 8; reaching 9 ends the game. It also names the map resource
	 * /a<level>.txt and selects which boss, boss image and story text appear.
	 */
	public int level;
	int textScrollY;
	int cameraX;
	int cameraY;
	/**
	 * Player's horizontal screen position. updateCamera moves it 11 px per frame toward 22 when
	 * facing forward and toward 82 when facing back.
	 */
	int cameraLead;
	/**
	 * Distance in pixels that the camera keeps between its top edge and the player's y; resetGame
	 * sets 36.
	 */
	int cameraOffsetY;
	/**
	 * Frame counter from 0 to 100 that drives the water, projectile and K-tile flicker.
	 */
	int animTicks;
	/**
	 * Map height in 16-px rows. Fill columns under platforms and slopes are drawn down to the row
	 * before this one.
	 */
	int levelTileCount;
	/**
	 * Becomes 1 after the death animation. paint then shows Game Over, and the next FIRE calls
	 * showGameOver.
	 */
	int gameOver;
	/**
	 * Highest level offered on the level-select screen, 1 to 8. It is read from the save string
	 * and raised when a score is saved.
	 */
	int maxLevel;
	/**
	 * Player hitbox in world coordinates. resetGame rebuilds it, and updateCamera and updatePlayer
	 * move it every frame.
	 */
	Hitbox playerBox;
	int playerX;
	int playerY;
	int playerFrame;
	int playerHealth;
	/**
	 * Movement and animation state as a string such as RunF or ClimbU; an F suffix means facing
	 * right and B means facing left. It is mostly compared with ==, which works only because every
	 * value assigned to it is a string literal, and equal literals share one interned object.
	 */
	String playerState;
	Image throwStartImage;
	Image throwImage;
	Image climbImage1;
	Image climbImage2;
	Image standImage1;
	Image standImage2;
	Image whipImage1;
	Image whipImage2;
	Image whipImage3;
	Image runImage1;
	Image runImage2;
	Image runImage3;
	Image jumpImage1;
	Image jumpImage2;
	Image dieImage;
	/**
	 * Byte counters that supply the next hashtable key for each table. resetGame does not touch
	 * them; the tables themselves are cleared before each map load.
	 */
	byte groundObjectCount;
	/**
	 * Map tiles as Actor objects, keyed by a counter value written in decimal.
	 */
	Hashtable groundObjects;
	Image groundTileImage;
	Image birdImage1;
	Image birdImage2;
	Image birdImage3;
	Image treeImage;
	Image tree1Image;
	Image tree5Image;
	Image tree5aImage;
	Image rockWallImage;
	Image grassImage1;
	Image grassImage2;
	Image grassImage3;
	Image waterImage1;
	Image waterImage2;
	byte enemyCount;
	/**
	 * Fighter objects: ordinary enemies, bosses, and the gl and gr projectiles that v enemies
	 * spawn.
	 */
	Hashtable enemies;
	Image objectSheet2;
	Image bossImage1;
	Image bossImage2;
	Image bossImage3;
	Image bossImage4;
	byte pickupCount;
	/**
	 * AnimatedSprite collectibles of kinds d, m, s, i and g.
	 */
	Hashtable pickups;
	Image stickImage;
	Image stickImage2;
	Image objectSheet;
	/**
	 * Stick throw progress. 0 means the stick is held, 1 to 8 are flight steps, and 9 means
	 * finished. updatePlayer advances it one step per frame and returns it to 0 only while sticks
	 * remain.
	 */
	int throwStep;
	/**
	 * World point where the weapon sprite is drawn; weaponHitbox is centred on it.
	 */
	int hitboxX;
	int hitboxY;
	/**
	 * 1 throws to the right, 2 to the left.
	 */
	byte throwDirection;
	/**
	 * Number of tiles the player touched this frame; zero starts a fall.
	 */
	byte groundContacts;
	/**
	 * sticks counts throws left. diamonds counts those still on the map and must reach 0 before
	 * the level can be left. vials counts m pickups and potions counts g pickups.
	 */
	byte sticks;
	byte diamonds;
	byte vials;
	byte potions;
	int hurtTimer;
	/**
	 * Damage area of the stick or whip; handleEnemies honours it only while weaponActive is 1.
	 */
	Hitbox weaponHitbox;
	byte weaponActive;
	/**
	 * Story box state: 0 not shown yet, 1 open, 2 closed. While it is 1, keys, enemy logic and
	 * pickups are held and the player is forced to StandF.
	 */
	byte storyState;
	/**
	 * Boss speech state: 0 not reached, 1 speech open with the player frozen, 2 done. Odd levels
	 * jump straight from 1 to 2.
	 */
	byte bossState;
	/**
	 * Frames spent without ground contact; every eleventh such frame costs 10 health.
	 */
	int fallTicks;
	/**
	 * 0 none. 1 gives unlimited sticks once three vials are held. 2 stops health loss from
	 * enemies, long falls and O tiles.
	 */
	int cheatMode;
	/**
	 * Set once the level's boss has been added, so updatePlayer adds only one; resetGame clears
	 * it.
	 */
	byte bossSpawned;
	/**
	 * Runs timertask every 100 ms once startApp has scheduled it.
	 */
	Timer timer;
	TimerTask timertask;

	/**
	 * Builds the forms, sounds, message table and empty object tables, then both canvases.
	 * PlayCanvas must come after scoreSound because its constructor sets that sound's gain. It
	 * also reads the save string and records the screen size that every screen uses.
	 */
	public BookashaTemple_N30()
	{
		new TimerTask() {

			public final void run()
			{
				if (gameState == 10)
				{
					playCanvas.tick();
					return;
				}
				if (gameState == 15)
				{
					submitForm.tick();
					return;
				}
				if (gameState == 16)
				{
					hallOfFameForm.tick();
					return;
				}
				menuCanvas.tick();
			}
		};
		timer = new Timer();
		cheatForm = new CheatCodeForm();
		nameForm = new NameEntryForm();
		bgSoundData = new byte[200];
		bgSound = loadSound(this, "/bg.ott", bgSoundData);
		scoreSoundData = new byte[200];
		scoreSound = loadSound(this, "/score.ott", scoreSoundData);
		soundOff = 0;
		textLengths = new int[] { 1, 1, 1, 1, 1, 1 };
		visibleItems = 4;
		// Text table. Entries 0 to 3 are the info pages, 4 to 7 the boss speeches for levels 2, 4,
		// 6 and 8, 8 to 12 the story boxes, 13 the submit prompt and 14 the more-games page. A '#'
		// forces a line break in wrapText and is replaced by a space afterwards.
		messages = new String[] {
			"The jewels & relics from the sacred shrine of Bookasha have been stolen. Raya Singh, you are our only hope! Fight the evil monsters and bring back the stolen relics of strength, speed and fire. Return the relics by nightfall Raya Singh, or else all civilization would be destroyed!",
			"Press 4 to move Left.# Press 6 to move Right.# Press 1 to jump to the left.# Press 3 to jump to the right.# Press 2 to jump or climb up.# Press 8 to climb down.# Press 5 to attack. Your energy level is displayed by a green bar in the main status bar.# Tip: Collect 3 vials of hidden magic potion for unlimited sticks.",
			"List of top 10 players and their score. Downloading data may take some time. This functionality is available only with compatible handsets & operator networks.",
			"Copyright \u00a9 Studio Games Ltd.# For any enquiries,send an email to# games@studio.example Visit us at# www.studio.example",
			"While I posses Bookasha\u2019s Relic of Speed, I am swifter than you. Give up! Don\u2019t make me hurt you!",
			"So, you are the infamous Raya Singh my brother feared. You may have slayed him, but I will squash you like a fly. I have the Relic of Strength to energize my spirit!! ",
			"HA! HA! HA! Your luck ends here, Raya Singh. You will never defeat me, for I posses the Relic of Fire. Admit defeat! you are no match for my power!",
			"A little speed, a little strength and a little fire. I am invincible Raya Singh. You will never guess the secret to take me down! You will never guess it.. never..",
			"Well done, Raya Singh. The Speed Relic\u2019s power you now possess, use it wisely... do not digress.",
			"Raya Singh, we know you are able, to bring the 3rd Relic back to its stable. Speed & strength give you a thrust. Bring the relics home by nightfall, that's a must!",
			"News comes - the war is far from done. Pieces of Relics taken by the Xaha leader, Where joined together to form one hotter, stronger & speedier.",
			"The 3 Relics in your hands, you may return. Or walk the wrong path, and keep them on. Make your choice and let us now, will you return them, or be our new foe?",
			"Raya Singh, thank god you\u2019re here! Monsters from the Xaha tribe - all of 3, Made way with Bookasha\u2019s relics in front of me. The Relics must be returned by nightfall.",
			"Wanna compete with other gamers? Submit your score now...\tThis functionality is available  only with compatible handsets & operator networks.",
			"Download more games at http://games.# studio.example or go to http://wap.# studio.example on your phone browser to download games immediately"
		};
		// Main menu entries; tick rewrites entries 0 and 5. Their positions counted from 1 are the
		// menuSelection values that MenuCanvas.tick switches on.
		mainMenuLabels = new String[] { "Start2play", "LoadGame", "Cheat2play", "Game2play", "How2play", "Sound (on)", "Top Score",
				"Hall of Fame", "More Games", "About", "Exit" };
		levelLabels = new String[] { "Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7", "Level 8" };
		continueLabels = new String[] { "Continue2play", "New Game", "Main Menu" };
		gameEntries = new Vector();
		howToEntries = new Vector();
		aboutEntries = new Vector();
		hallEntries = new Vector();
		bossSpeech2Lines = new Vector();
		bossSpeech4Lines = new Vector();
		bossSpeech6Lines = new Vector();
		bossSpeech8Lines = new Vector();
		story2Lines = new Vector();
		story3Lines = new Vector();
		story4Lines = new Vector();
		story5Lines = new Vector();
		story1Lines = new Vector();
		submitPromptLines = new Vector();
		moreGamesEntries = new Vector();
		playerState = "stand";
		groundObjectCount = 0;
		groundObjects = new Hashtable();
		enemyCount = 0;
		enemies = new Hashtable();
		pickupCount = 0;
		pickups = new Hashtable();
		throwDirection = 1;
		menuCanvas = new MenuCanvas();
		playCanvas = new PlayCanvas();
		display = Display.getDisplay(this);
	}

	/** Canvas for the intro, the menus and the info screens. */
	final class MenuCanvas extends FullCanvas
	{
		/**
		 * Draws the screen selected by gameState, and for the two loading screens also advances
		 * them. State 8 only calls notifyDestroyed and state 10 only switches the display to the
		 * play canvas.
		 */
		public final void paint(Graphics graphics)
		{
			DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
			switch (gameState)
			{
			case 0:
				try
				{
					// Images are created on the first loading paint only; a failure is logged and
					// drawing continues with whatever did load.
					if (introImage == null)
						introImage = Image.createImage("/intro.png");
					if (loadingImage == null)
						loadingImage = Image.createImage("/loading.png");
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
					System.out.println("Unable to create Common image");
				}
				graphics.setColor(255, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.drawImage(loadingImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				// Each paint widens the bar by 4 px inside the 82-px frame. On the 21st paint,
				// with stateCounter at 21, the tune starts, the game and text layouts are
				// prepared, and the intro follows.
				stateCounter++;
				// Discards any press made while loading.
				stateReady = 0;
				graphics.setColor(0, 0, 0);
				graphics.fillRect(8, 56, stateCounter * 4, 5);
				graphics.setColor(255, 255, 0);
				graphics.drawRect(7, 55, 82, 6);
				if (stateCounter > 20)
				{
					try
					{
						bgSound.play(1);
					}
					catch (Exception exception) { }
					// layoutMessages wraps every message once; it must run before any text page or
					// dialogue is drawn.
					resetGame();
					layoutMessages();
					gameState = 1;
					stateCounter = 0;
					transitionStep = 0;
				}
				return;

			case 1:
				// The loading image is no longer drawn after this point, so its reference is
				// dropped.
				loadingImage = null;
				introTicks++;
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				graphics.setColor(255, 255, 255);
				graphics.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				if (introTicks % 3 == 0)
					drawArrow(directGraphics, 2, screenHeight - 6, 6, "d");
				// Opens input: from here on MenuCanvas.tick acts on stateReady.
				transitionStep = 5;
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				return;

			case 2:
				bgSound.stop();
				try
				{
					if (menuImage == null)
						menuImage = Image.createImage("/menu.png");
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
				introImage = null;
				// Game images are loaded on the first menu paint, because every menu background
				// tiles grassImage2.
				if (jumpImage1 == null)
					loadImages();
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				// Eight by eight tiles of 16 px cover a 128 × 128 area.
				for (int i = 0; i < 8; i++)
				{
					for (int j = 0; j < 8; j++)
						graphics.drawImage(grassImage2, i * 16, j * 16, Graphics.TOP | Graphics.LEFT);
				}
				graphics.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(255, 255, 255);
				// Clips to the list window so that scrolled rows outside y 14 to 62 stay hidden.
				graphics.setClip(0, 14, screenWidth, 48);
				if (menuTicks % 3 != 0)
					TextRenderer.drawOptions(graphics, mainMenuLabels, 23, menuScrollY, menuSelection, objectSheet, 12);
				else
					TextRenderer.drawOptions(graphics, mainMenuLabels, 23, menuScrollY, menuSelection, objectSheet, 12);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				drawArrow(directGraphics, 85, menuTop + menuSpacing + 12, 6, "u");
				drawArrow(directGraphics, 85, menuBaseY + menuHeight + 3, 6, "d");
				return;

			case 3:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				for (int i = 0; i < 8; i++)
				{
					for (int j = 0; j < 8; j++)
						graphics.drawImage(grassImage2, i * 16, j * 16, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setColor(255, 255, 255);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				graphics.drawString("Game2play", screenWidth / 2, menuTop, Graphics.TOP | Graphics.HCENTER);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				// The value returned here decides the arrows below and the scroll limits in
				// keyPressed.
				menuAction = TextRenderer.drawWrapped(graphics, gameEntries, messages[0], screenWidth, screenHeight, menuTop, menuHeight, menuSpacing, menuMargin, listScrollY, firstLine, menuStep);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				// At 1 the text fits and neither arrow is drawn; 2 hides only the up arrow, and 8
				// only the down arrow.
				if (menuAction != 1)
				{
					if (menuAction != 2)
						drawArrow(directGraphics, 85, menuTop + menuSpacing + 2, 6, "u");
					if (menuAction != 8)
						drawArrow(directGraphics, 85, menuBaseY + menuHeight + 3, 6, "d");
				}
				return;

			case 4:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				for (int i = 0; i < 8; i++)
				{
					for (int j = 0; j < 8; j++)
						graphics.drawImage(grassImage2, i * 16, j * 16, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setColor(255, 255, 255);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				graphics.drawString("How2play", screenWidth / 2, menuTop, Graphics.TOP | Graphics.HCENTER);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				menuAction = TextRenderer.drawWrapped(graphics, howToEntries, messages[1], screenWidth, screenHeight, menuTop, menuHeight, menuSpacing, menuMargin, listScrollY, firstLine, menuStep);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (menuAction != 1)
				{
					if (menuAction != 2)
						drawArrow(directGraphics, 85, menuTop + menuSpacing + 2, 6, "u");
					if (menuAction != 8)
						drawArrow(directGraphics, 85, menuBaseY + menuHeight + 3, 6, "d");
				}
				return;

			case 5:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				for (int i = 0; i < 8; i++)
				{
					for (int j = 0; j < 8; j++)
						graphics.drawImage(grassImage2, i * 16, j * 16, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setColor(255, 255, 255);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				graphics.drawString("Top Score", screenWidth / 2, menuTop, Graphics.TOP | Graphics.HCENTER);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				graphics.drawString("Player", 10, 15, Graphics.TOP | Graphics.LEFT);
				graphics.drawString("Score", 60, 15, Graphics.TOP | Graphics.LEFT);
				// Only the first three of the six slots are listed.
				for (int i = 0; i < 3; i++)
				{
					graphics.drawString((i + 1) + " " + playerNames[i], 5, i * 15 + 25, Graphics.TOP | Graphics.LEFT);
					graphics.drawString("" + playerScores[i], 60, i * 15 + 25, Graphics.TOP | Graphics.LEFT);
				}
				return;

			case 6:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				for (int i = 0; i < 8; i++)
				{
					for (int j = 0; j < 8; j++)
						graphics.drawImage(grassImage2, i * 16, j * 16, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setColor(255, 255, 255);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				graphics.drawString("Hall Of Fame", screenWidth / 2, menuTop, Graphics.TOP | Graphics.HCENTER);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				// This page's text starts 4 px higher and its down arrow sits 13 px higher than on
				// the other pages, leaving the bottom row for the soft-key labels.
				menuAction = TextRenderer.drawWrapped(graphics, hallEntries, messages[2], screenWidth, screenHeight, menuTop, menuHeight, menuSpacing, menuMargin, listScrollY - 4, firstLine, menuStep);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (menuAction != 1)
				{
					if (menuAction != 2)
						drawArrow(directGraphics, 85, menuTop + menuSpacing + 2, 6, "u");
					if (menuAction != 8)
						drawArrow(directGraphics, 85, (menuBaseY + menuHeight) - 13, 6, "d");
				}
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				// Labels for the soft keys that keyPressed handles here: left (-6) opens the
				// online table and right (-7) returns to the main menu.
				graphics.drawString("Back", getWidth() - 2, getHeight() - 12, Graphics.TOP | Graphics.RIGHT);
				graphics.drawString("Continue", 2, getHeight() - 12, Graphics.TOP | Graphics.LEFT);
				return;

			case 7:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				for (int i = 0; i < 8; i++)
				{
					for (int j = 0; j < 8; j++)
						graphics.drawImage(grassImage2, i * 16, j * 16, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setColor(255, 255, 255);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				graphics.drawString("About", screenWidth / 2, menuTop, Graphics.TOP | Graphics.HCENTER);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				menuAction = TextRenderer.drawWrapped(graphics, aboutEntries, messages[3], screenWidth, screenHeight, menuTop, menuHeight, menuSpacing, menuMargin - 5, listScrollY, firstLine, menuStep);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (menuAction != 1)
				{
					if (menuAction != 2)
						drawArrow(directGraphics, 85, menuTop + menuSpacing + 2, 6, "u");
					if (menuAction != 8)
						drawArrow(directGraphics, 85, menuBaseY + menuHeight + 3, 6, "d");
				}
				return;

			case 8:
				notifyDestroyed();
				return;

			case 9:
				try
				{
					if (menuImage == null)
						menuImage = Image.createImage("/menu.png");
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				for (int i = 0; i < 8; i++)
				{
					for (int j = 0; j < 8; j++)
						graphics.drawImage(grassImage2, i * 16, j * 16, Graphics.TOP | Graphics.LEFT);
				}
				graphics.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				if (menuTicks % 3 != 0)
				{
					TextRenderer.drawOptions(graphics, continueLabels, 23, menuScrollY, menuSelection, objectSheet, 12);
					return;
				}
				TextRenderer.drawOptions(graphics, continueLabels, 23, menuScrollY, menuSelection, objectSheet, 12);
				return;

			// Entering play resets screenPhase and playedOnce and shows the play canvas. The timer
			// task then ticks PlayCanvas, because gameState is 10.
			case 10:
				screenPhase = 0;
				if (playedOnce == 1)
					playedOnce = 0;
				display.setCurrent(playCanvas);
				return;

			case 11:
				for (int i = 0; i < 8; i++)
				{
					for (int j = 0; j < 8; j++)
						graphics.drawImage(grassImage2, i * 16, j * 16, Graphics.TOP | Graphics.LEFT);
				}
				// Final score screen; FIRE moves on to the submit prompt, state 14.
				graphics.drawImage(tree5Image, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
				graphics.setColor(255, 255, 255);
				graphics.drawString("Your Score", 5, 30, Graphics.TOP | Graphics.LEFT);
				graphics.drawString("" + score, 15, 45, Graphics.TOP | Graphics.HCENTER);
				return;

			case 12:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				cheatMode = 0;
				for (int i = 0; i < 8; i++)
				{
					for (int j = 0; j < 8; j++)
						graphics.drawImage(grassImage2, i * 16, j * 16, Graphics.TOP | Graphics.LEFT);
				}
				// Only levels up to maxLevel are listed; the selected one is drawn in bold yellow.
				for (int i = 1; i <= maxLevel; i++)
				{
					graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					if (menuSelection != i)
					{
						graphics.setColor(255, 255, 255);
						graphics.drawString(levelLabels[i - 1], screenWidth / 2, (i - 1) * 12 + 2 + textScrollY, Graphics.TOP | Graphics.HCENTER);
					}
					if (menuSelection == i)
					{
						graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
						graphics.setColor(255, 255, 0);
					}
					graphics.drawString(levelLabels[i - 1], screenWidth / 2, (i - 1) * 12 + 2 + textScrollY, Graphics.TOP | Graphics.HCENTER);
				}
				return;

			case 13:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				for (int i = 0; i < 8; i++)
				{
					for (int j = 0; j < 8; j++)
						graphics.drawImage(grassImage2, i * 16, j * 16, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setColor(255, 255, 255);
				// The map is read on the fourth paint, after earlier paints have shown the loading
				// text. resetGame must run before loadLevel because it zeroes diamonds, which
				// loadLevel then counts up.
				if (stateCounter == 3)
				{
					pickups.clear();
					enemies.clear();
					groundObjects.clear();
					resetGame();
					loadLevel("/a" + level + ".txt");
				}
				stateReady = 0;
				stateCounter++;
				// From the tenth paint the level images are swapped in and stateReady is set, but
				// tick still waits for stateCounter 20 before starting play.
				if (stateCounter >= 10)
				{
					try
					{
						// Boss images are dropped and only the current level's one is created
						// again; levels other than 2, 4, 6 and 8 have no boss image.
						bossImage1 = null;
						bossImage2 = null;
						bossImage3 = null;
						bossImage4 = null;
						birdImage1 = null;
						birdImage2 = null;
						birdImage3 = null;
						try
						{
							birdImage1 = Image.createImage("/bird1.png");
							birdImage2 = Image.createImage("/bird2.png");
							birdImage3 = Image.createImage("/bird3.png");
						}
						catch (Exception exception)
						{
							exception.printStackTrace();
						}
						if (level == 2)
							bossImage1 = Image.createImage("/vi1.png");
						else
						if (level == 4)
							bossImage2 = Image.createImage("/vi2.png");
						else
						if (level == 6)
							bossImage3 = Image.createImage("/vi3.png");
						else
						if (level == 8)
							bossImage4 = Image.createImage("/vi4.png");
					}
					catch (Exception exception)
					{
						exception.printStackTrace();
					}
					stateReady = 1;
				}
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				graphics.drawString("Level " + level, screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
				graphics.drawString("Loading..", screenWidth / 2, screenHeight / 2 + 10, Graphics.TOP | Graphics.HCENTER);
				return;

			case 14:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				for (int i = 0; i < 8; i++)
				{
					for (int j = 0; j < 8; j++)
						graphics.drawImage(grassImage2, i * 16, j * 16, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setColor(255, 255, 255);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				graphics.drawString("", screenWidth / 2, menuTop, Graphics.TOP | Graphics.HCENTER);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				menuAction = TextRenderer.drawWrapped(graphics, submitPromptLines, messages[13], screenWidth, screenHeight, menuTop, menuHeight, menuSpacing, menuMargin, listScrollY, firstLine, menuStep);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (menuAction != 1)
				{
					if (menuAction != 2)
						drawArrow(directGraphics, 85, menuTop + menuSpacing + 2, 6, "u");
					if (menuAction != 8)
						drawArrow(directGraphics, 85, menuBaseY + menuHeight + 3, 6, "d");
				}
				return;

			case 25:
			case 26:
				graphics.setColor(0, 0, 0);
				graphics.fillRect(0, 0, screenWidth, screenHeight);
				for (int i = 0; i < 8; i++)
				{
					for (int j = 0; j < 8; j++)
						graphics.drawImage(grassImage2, i * 16, j * 16, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setColor(255, 255, 255);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				graphics.drawString("More Games", screenWidth / 2, menuTop, Graphics.TOP | Graphics.HCENTER);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				menuAction = TextRenderer.drawWrapped(graphics, moreGamesEntries, messages[14], screenWidth, screenHeight, menuTop, menuHeight, menuSpacing, menuMargin, listScrollY, firstLine, menuStep);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (menuAction != 1)
				{
					if (menuAction != 2)
						drawArrow(directGraphics, 85, menuTop + menuSpacing + 2, 6, "u");
					if (menuAction != 8)
						drawArrow(directGraphics, 85, menuBaseY + menuHeight + 3, 6, "d");
				}
				return;

			default:
				return;
			}
		}

		/**
		 * Runs every 100 ms while neither play nor a network form is active. When a key has set
		 * stateReady after the intro, the current state decides the next screen; then the Sound
		 * and first-entry labels are refreshed and the canvas is repainted.
		 */
		public final void tick()
		{
			menuTicks++;
			if (menuTicks > 1000)
				menuTicks = 0;
			if (stateReady == 1 && transitionStep == 5)
			{
				switch (gameState)
				{
				case 1:
					gameState = 2;
					stateReady = 0;
					break;

				case 2:
					moveLocked = false;
					firstLine = 0;
					menuAction = 0;
					// Every main-menu choice resets the text position, so a page opened next
					// starts at its first line.
					TextRenderer.reset();
					switch (menuSelection)
					{
					case 1:
						// Resumes the level in progress only if it was left through the in-game
						// menu and no game has ended since; otherwise it starts level 1 with a
						// zero score.
						if (playedOnce != 1 && hasSave == 1)
						{
							gameState = 10;
							stateReady = 0;
							menuSelection = 1;
						} else
						{
							gameState = 13;
							level = 1;
							stateReady = 0;
							menuSelection = 1;
							score = 0;
							resetGame();
						}
						listScrollY = menuBaseY;
						break;

					case 2:
						gameState = 12;
						stateReady = 0;
						listScrollY = menuBaseY;
						level = 1;
						menuSelection = 1;
						break;

					// The cheat form replaces this canvas and sets gameState itself when it
					// closes.
					case 3:
						stateReady = 0;
						cheatForm = new CheatCodeForm();
						display.setCurrent(cheatForm);
						break;

					case 4:
						gameState = 3;
						stateReady = 0;
						listScrollY = menuBaseY;
						break;

					case 5:
						gameState = 4;
						stateReady = 0;
						listScrollY = menuBaseY;
						break;

					// Only the flag changes here; the label is updated further down in this tick.
					case 6:
						if (soundOff == 0)
						{
							soundOff = 1;
							stateReady = 0;
						} else
						if (soundOff == 1)
						{
							soundOff = 0;
							stateReady = 0;
						}
						break;

					case 7:
						gameState = 5;
						stateReady = 0;
						listScrollY = menuBaseY;
						break;

					case 8:
						gameState = 6;
						stateReady = 0;
						listScrollY = menuBaseY;
						break;

					case 9:
						gameState = 25;
						stateReady = 0;
						listScrollY = menuBaseY;
						break;

					case 10:
						gameState = 7;
						stateReady = 0;
						listScrollY = menuBaseY;
						break;

					case 11:
						gameState = 8;
						notifyDestroyed();
						break;

					default:
						break;
					}
					break;

				// FIRE on the Hall of Fame page opens the online table; fetchState 1 starts its
				// countdown in HallOfFameForm.tick.
				case 6:
					hallOfFameForm = new HallOfFameForm();
					hallOfFameForm.fetchState = 1;
					display.setCurrent(hallOfFameForm);
					gameState = 16;
					stateReady = 0;
					break;

				// In-game menu: Continue resumes the level, New Game restarts at level 1 with
				// cheats cleared, and Main Menu leaves the level resumable through hasSave.
				case 9:
					switch (menuSelection)
					{
					case 1:
						gameState = 10;
						stateReady = 0;
						menuSelection = 1;
						hasSave = 1;
						playedOnce = 0;
						break;

					case 2:
						gameState = 13;
						level = 1;
						stateReady = 0;
						hasSave = 0;
						playedOnce = 1;
						cheatMode = 0;
						score = 0;
						resetGame();
						break;

					case 3:
						gameState = 2;
						stateReady = 0;
						menuSelection = 1;
						hasSave = 1;
						playedOnce = 0;
						break;

					default:
						break;
					}
					break;

				// After the final score, FIRE moves on to the submit prompt.
				case 11:
					gameState = 14;
					stateReady = 0;
					break;

				// Level select: the highlighted item becomes the level to load.
				case 12:
					gameState = 13;
					stateReady = 0;
					level = menuSelection;
					break;

				// Play begins only once the loading screen has been painted 20 times.
				case 13:
					if (stateCounter >= 20)
					{
						gameState = 10;
						stateReady = 0;
						menuSelection = 1;
						stateCounter = 0;
					}
					break;

				// FIRE at the submit prompt asks for a name and marks the upload as wanted.
				case 14:
					nameForm = new NameEntryForm();
					display.setCurrent(nameForm);
					submitPending = true;
					stateReady = 0;
					break;

				// Any other page returns to the main menu with the text origin reset.
				default:
					if (gameState != 11)
					{
						gameState = 2;
						stateReady = 0;
						listScrollY = menuBaseY;
					}
					break;
				}
			}
			// Refreshed on every tick so that the labels follow soundOff, playedOnce and hasSave.
			if (soundOff == 0)
				mainMenuLabels[5] = "Sound (on)";
			else
				mainMenuLabels[5] = "Sound (off)";
			if (playedOnce == 1)
			{
				mainMenuLabels[0] = "Play again";
				// While playedOnce is 1, cheatMode is cleared on every tick.
				cheatMode = 0;
			} else
			if (hasSave == 1)
				mainMenuLabels[0] = "Continue2play";
			else
				mainMenuLabels[0] = "Start2play";
			repaint();
		}

		/**
		 * Text pages (states 3 to 7, 14 and above) scroll by menuStep lines within the limits
		 * menuAction reports. The level list and the two menus move menuSelection instead and keep
		 * the highlighted row on screen.
		 */
		public final void keyPressed(int key)
		{
			switch (getGameAction(key))
			{
			case UP:
				if (gameState > 2 && gameState < 8 && menuAction != 1)
				{
					if (menuAction != 2)
						scrollText(2, -menuStep);
				} else
				if (gameState >= 14 && menuAction != 1)
				{
					if (menuAction != 2)
						scrollText(2, -menuStep);
				} else
				if (gameState == 12)
				{
					menuSelection--;
					if (menuSelection <= 1)
						menuSelection = 1;
					// Moving up between levels 5 and 7 shifts the level list back down by 15 px.
					if (menuSelection > 4 && menuSelection < 8)
						textScrollY += 15;
				} else
				if (gameState == 2)
				{
					menuSelection--;
					if (menuSelection <= 0)
					{
						// Wrapping to the last item gives 15 - (11 - 4 + 1) × 12 = -81, and the
						// next test adds 12 for -69. That is the same offset reached by stepping
						// down from item 1 to item 11 (15 - 7 × 12).
						menuScrollY = 15 - (mainMenuLabels.length - visibleItems + 1) * 12;
						menuSelection = (byte)mainMenuLabels.length;
					}
					if (menuSelection >= visibleItems)
						menuScrollY = menuScrollY + 12;
				} else
				{
					menuSelection--;
					if (menuSelection <= 0)
						menuSelection = (byte)continueLabels.length;
				}
				break;

			case LEFT:
				return;

			case RIGHT:
				return;

			case DOWN:
				if (gameState > 2 && gameState < 8 && menuAction != 1)
				{
					if (menuAction != 8)
						scrollText(2, menuStep);
				} else
				if (gameState >= 14 && menuAction != 1)
				{
					if (menuAction != 8)
						scrollText(2, menuStep);
				} else
				if (gameState == 12)
				{
					menuSelection++;
					// Moving down past level 5 shifts the list up 15 px so the highlighted label
					// stays visible.
					if (menuSelection > 5 && menuSelection <= maxLevel)
						textScrollY -= 15;
					if (menuSelection >= maxLevel)
						menuSelection = (byte)maxLevel;
				} else
				if (gameState == 2)
				{
					// Each step past the fourth visible item scrolls the list up one 12-px row;
					// item 5, for example, gives menuScrollY 3.
					menuSelection++;
					if (menuSelection > mainMenuLabels.length)
					{
						menuScrollY = 15;
						menuSelection = 1;
					}
					if (menuSelection > visibleItems)
						menuScrollY = menuScrollY - 12;
				} else
				if (gameState == 9)
				{
					menuSelection++;
					if (menuSelection > continueLabels.length)
						menuSelection = 1;
				}
				break;

			// FIRE only sets the flag; MenuCanvas.tick performs the transition on its next run.
			case FIRE:
				if (stateReady == 0)
					stateReady = 1;
				break;

			default:
				// -6 and -7 are the left and right soft keys (FullCanvas.KEY_SOFTKEY1 and
				// KEY_SOFTKEY2). On the hall-of-fame text the left key starts an
				// online fetch. At the submit prompt, left or '1' asks for a name and then
				// uploads; right skips the upload.
				if (key == -6)
				{
					if (gameState == 6)
					{
						hallOfFameForm = new HallOfFameForm();
						hallOfFameForm.fetchState = 1;
						display.setCurrent(hallOfFameForm);
						gameState = 16;
					}
					if (gameState == 14)
					{
						nameForm = new NameEntryForm();
						display.setCurrent(nameForm);
						submitPending = true;
						return;
					}
					if (stateReady == 0)
						stateReady = 1;
				} else
				if (key == -7)
				{
					if (gameState == 6)
					{
						gameState = 2;
						stateReady = 0;
						return;
					}
					if (gameState == 14)
					{
						// The right soft key skips the upload. With submitPending false,
						// NameEntryForm saves locally and returns to the menu.
						submitPending = false;
						playerScores[5] = score;
						// ask for a name only when the score beats one of the top five
						if (score > playerScores[0] || score > playerScores[1] || score > playerScores[2] || score > playerScores[3] || score > playerScores[4])
						{
							nameForm = new NameEntryForm();
							display.setCurrent(nameForm);
							return;
						}
						gameState = 2;
						display.setCurrent(menuCanvas);
						return;
					}
				} else
				if (key == KEY_NUM1)
				{
					if (gameState == 6)
					{
						hallOfFameForm = new HallOfFameForm();
						hallOfFameForm.fetchState = 1;
						display.setCurrent(hallOfFameForm);
						gameState = 16;
					}
					if (gameState == 14)
					{
						nameForm = new NameEntryForm();
						display.setCurrent(nameForm);
						submitPending = true;
						return;
					}
					if (stateReady == 0)
						stateReady = 1;
				}
				break;
			}
		}

		public final void keyReleased(int key)
		{
			getGameAction(key);
		}
	}

	/** Canvas on which a level is played. */
	final class PlayCanvas extends FullCanvas
	{
		/**
		 * Runs once, from the MIDlet constructor: reads the save string into the score table and
		 * records the screen size that every screen uses.
		 */
		PlayCanvas()
		{
			scoreData = SaveData.loadText();
			parseScoreData(scoreData);
			screenWidth = getWidth();
			screenHeight = getHeight();
			scoreSound.setGain(40);
		}

		/**
		 * Each repaint is also one game step: movement, camera and collisions are updated before
		 * anything is drawn. handleGroundObjects settles standing or falling before enemies and
		 * pickups are tested. The weapon is drawn before the player, so a whip box widened in
		 * drawPlayer is still in place for the next frame's enemy check.
		 */
		public final void paint(Graphics graphics)
		{
			// The menu background is released while playing; the menu canvas creates it again when
			// needed.
			menuImage = null;
			DirectUtils.getDirectGraphics(graphics);
			if (!paused)
			{
				// The player freezes while a boss speech is open.
				if (bossState != 1)
					updatePlayer();
				if (gameOver == 0)
				{
					updateCamera();
					graphics.setColor(3053970);
					graphics.setColor(150, 200, 150);
					// Sky and ground bands sit in fixed screen rows, so they do not scroll with
					// the camera.
					graphics.fillRect(0, 0, screenWidth, screenHeight);
					graphics.setColor(0, 0, 0);
					graphics.fillRect(0, 94, screenWidth, 36);
					graphics.setColor(0, 69, 40);
					graphics.fillRect(0, 68, screenWidth, 26);
					graphics.setColor(0, 89, 50);
					graphics.fillRect(0, 48, screenWidth, 20);
					graphics.setColor(17, 125, 80);
					graphics.fillRect(0, 27, screenWidth, 21);
					graphics.setColor(42, 147, 120);
					graphics.fillRect(0, 18, screenWidth, 12);
					// Sixteen ground tiles 72 px apart span world x 0 to 1152. Only tiles whose
					// left edge lies between -72 and 130 px from the camera are drawn.
					for (int i = 0; i < 16; i++)
					{
						if (i * 72 - cameraX > -72 && i * 72 - cameraX < 130)
						{
							graphics.drawImage(groundTileImage, i * 72 - cameraX, 216 - cameraY, Graphics.TOP | Graphics.LEFT);
							graphics.drawImage(groundTileImage, i * 72 - cameraX + 18, 216 - cameraY + 18, Graphics.TOP | Graphics.LEFT);
						}
					}
					handleGroundObjects(graphics);
					// Enemy and pickup logic pauses while a dialogue is open, but every object is
					// still drawn.
					if (bossState != 1 && storyState != 1)
					{
						handleEnemies(graphics);
						handlePickups(graphics);
					}
					drawGroundObjects(graphics);
					drawEnemies(graphics);
					drawPickups(graphics);
					drawWeapon(graphics);
					drawPlayer(graphics);
				}
				// Level exit: the player must reach screen x 110 with every diamond collected.
				// Finishing level 8 makes level 9 and ends the game; otherwise 100 points are
				// added and the menu canvas shows the next level's loading screen.
				if (playerX - cameraX >= 110 && diamonds <= 0)
				{
					score = score + 100;
					level = level + 1;
					if (level >= 9)
					{
						showGameOver();
						return;
					}
					stateReady = 0;
					resetGame();
					bossState = 0;
					storyState = 0;
					gameState = 13;
					display.setCurrent(menuCanvas);
				} else
				if (playerX - cameraX >= 110 && diamonds > 0)
				{
					graphics.setColor(0, 0, 0);
					graphics.fillRect(0, 0, screenWidth, 52);
					graphics.setColor(38, 45, 111);
					graphics.fillRect(3, 3, screenWidth - 6, 47);
					graphics.setColor(255, 255, 255);
					graphics.drawString(diamonds + " Diamond(s)", screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
					graphics.drawString("Remaining", screenWidth / 2, 32, Graphics.TOP | Graphics.HCENTER);
				}
				// The status bar shows whenever cameraY is above 0. That holds from the first
				// frame, since the start position gives 187 - 36 = 151.
				if (cameraY > 0)
				{
					graphics.setColor(0, 0, 0);
					graphics.fillRect(0, 0, screenWidth, 15);
					graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					graphics.setColor(255, 255, 0);
					graphics.drawImage(stickImage, 2, 2, Graphics.TOP | Graphics.LEFT);
					graphics.drawString("" + sticks, 16, 2, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(28, 2, 12, 12);
					graphics.drawImage(objectSheet, 4, 2, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.drawString("" + diamonds, 42, 2, Graphics.TOP | Graphics.LEFT);
					graphics.setColor(255, 0, 0);
					graphics.fillRect(63, 4, 20, 5);
					graphics.setColor(0, 255, 0);
					// Health from 0 to 80 maps onto a 0 to 20 px green bar over the red 20-px
					// track, since 80 / 4 = 20.
					graphics.fillRect(63, 4, playerHealth / 4, 5);
				}
				if (gameOver == 1)
				{
					graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
					graphics.setColor(255, 255, 255);
					graphics.drawString("Game Over", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
					graphics.setColor(255, 0, 0);
					graphics.drawString("Game Over", screenWidth / 2 + 1, screenHeight / 2 + 1, Graphics.TOP | Graphics.HCENTER);
					graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				}
				if (storyState == 1)
				{
					playerState = "StandF";
					graphics.setColor(0, 0, 0);
					graphics.fillRect(0, 0, screenWidth, 30);
					graphics.setColor(38, 45, 111);
					graphics.fillRect(2, 2, screenWidth - 4, 26);
					graphics.setColor(255, 255, 255);
					// Story boxes appear on levels 1, 2, 4, 6 and 8; FIRE pages through them two
					// lines at a time.
					if (level == 1)
						menuAction = TextRenderer.drawWrapped(graphics, story1Lines, messages[12], screenWidth, screenHeight, 5, 41, menuSpacing, 10, 6, firstLine, 2);
					else
					if (level == 2)
						menuAction = TextRenderer.drawWrapped(graphics, story2Lines, messages[8], screenWidth, screenHeight, 5, 41, menuSpacing, 10, 6, firstLine, 2);
					else
					if (level == 4)
						menuAction = TextRenderer.drawWrapped(graphics, story3Lines, messages[9], screenWidth, screenHeight, 5, 41, menuSpacing, 10, 6, firstLine, 2);
					else
					if (level == 6)
						menuAction = TextRenderer.drawWrapped(graphics, story4Lines, messages[10], screenWidth, screenHeight, 5, 41, menuSpacing, 10, 6, firstLine, 2);
					else
					if (level == 8)
					{
						menuAction = TextRenderer.drawWrapped(graphics, story5Lines, messages[11], screenWidth, screenHeight, 5, 41, menuSpacing, 10, 6, firstLine, 2);
						// On level 8, once the last page is showing, the Agree and Disagree
						// circles appear. UP or 2 sets choice 1 and DOWN or 8 sets choice 2.
						if (menuAction == 8)
						{
							graphics.drawString("Agree", 22, 40, Graphics.TOP | Graphics.LEFT);
							graphics.drawString("Disagree", 22, 52, Graphics.TOP | Graphics.LEFT);
							graphics.drawArc(10, 40, 10, 10, 0, 360);
							graphics.drawArc(10, 52, 10, 10, 0, 360);
							if (choice == 1)
								graphics.fillArc(12, 42, 6, 6, 0, 360);
							if (choice == 2)
								graphics.fillArc(12, 54, 6, 6, 0, 360);
						}
					}
					graphics.drawString("Press 5", screenWidth / 2, screenHeight - 12, Graphics.TOP | Graphics.HCENTER);
				}
				// odd levels have no boss speech
				if (bossState == 1 && (level == 1 || level == 3 || level == 5 || level == 7))
					bossState = 2;
				if (bossState == 1)
				{
					playerState = "StandF";
					playerFrame = 1;
					graphics.setColor(0, 0, 0);
					graphics.fillRect(0, 0, screenWidth, 30);
					graphics.setColor(38, 45, 111);
					graphics.fillRect(2, 2, screenWidth - 4, 26);
					graphics.setColor(255, 255, 255);
					if (level == 2)
						menuAction = TextRenderer.drawWrapped(graphics, bossSpeech2Lines, messages[4], screenWidth, screenHeight, 5, 41, menuSpacing, 10, 6, firstLine, 2);
					else
					if (level == 4)
						menuAction = TextRenderer.drawWrapped(graphics, bossSpeech4Lines, messages[5], screenWidth, screenHeight, 5, 41, menuSpacing, 10, 6, firstLine, 2);
					else
					if (level == 6)
						menuAction = TextRenderer.drawWrapped(graphics, bossSpeech6Lines, messages[6], screenWidth, screenHeight, 5, 41, menuSpacing, 10, 6, firstLine, 2);
					else
					if (level == 8)
						menuAction = TextRenderer.drawTyping(graphics, bossSpeech8Lines, messages[7], screenWidth, screenHeight, 5, 41, menuSpacing, 10, 6, firstLine, 2);
					graphics.drawString("Press 5", screenWidth / 2, screenHeight - 12, Graphics.TOP | Graphics.HCENTER);
				}
			} else
			{
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				graphics.setColor(255, 255, 255);
				graphics.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
				graphics.setColor(0, 0, 0);
				graphics.drawString("PAUSED", screenWidth / 2, screenHeight / 2 - 5, Graphics.TOP | Graphics.HCENTER);
			}
		}

		public final void keyPressed(int key)
		{
			// Negative codes are device keys and are turned into game actions. -6 and -7 are the
			// FullCanvas left and right soft keys and stay raw. Positive keypad codes stay as they
			// are, so each case below pairs a game action with the digit for the same move.
			if (key < 0 && key != -6 && key != -7)
				key = getGameAction(key);
			switch (key)
			{
			case UP:
			case KEY_NUM2:
				// The level 8 answer is set even while paused. The jump keeps the current facing,
				// and the forward list is tested first.
				if (storyState == 1 && menuAction == 8 && level == 8)
					choice = 1;
				if (!paused && bossState != 1 && storyState != 1)
					if (playerState == "ClimbD1" || playerState == "ClimbU1" || playerState == "RunF" || playerState == "StandF" || playerState == "ClimbD")
					{
						playerState = "JumpVF";
						playerFrame = 0;
					} else
					if (playerState == "ClimbD1" || playerState == "ClimbU1" || playerState == "RunB" || playerState == "StandB" || playerState == "ClimbD")
					{
						playerState = "JumpVB";
						playerFrame = 0;
					}
				break;

			case LEFT:
			case KEY_NUM4:
				// During a fall, the key for the current facing nudges the player 2 px and the
				// opposite key turns the fall around; in any other state running starts.
				if (!paused && bossState != 1 && storyState != 1)
					if (playerState == "FallB")
					{
						playerX = playerX - 2;
					} else
					if (playerState == "FallF")
					{
						playerState = "FallB";
					} else
					{
						playerState = "RunB";
						playerFrame = 0;
					}
				break;

			case RIGHT:
			case KEY_NUM6:
				if (!paused && bossState != 1 && storyState != 1)
					if (playerState == "FallF")
					{
						playerX = playerX + 2;
					} else
					if (playerState == "FallB")
					{
						playerState = "FallF";
					} else
					{
						playerState = "RunF";
						playerFrame = 0;
					}
				break;

			case DOWN:
			case KEY_NUM8:
				if (storyState == 1 && menuAction == 8 && level == 8)
					choice = 2;
				// DOWN starts a climb down from standing, running or climbing; only touching a T
				// tile keeps the player centred on it.
				if (!paused && bossState != 1 && storyState != 1 && (playerState == "ClimbD1" || playerState == "ClimbU1" || playerState == "RunF" || playerState == "StandF" || playerState == "RunB" || playerState == "StandB" || playerState == "ClimbU"))
				{
					playerState = "ClimbD";
					playerFrame = 0;
				}
				break;

			case FIRE:
			case KEY_NUM5:
				if (paused)
					break;
				// menuAction from TextRenderer: 1 hides both scroll arrows, 2 the up arrow, 8 the
				// down arrow. During dialogue, 5 advances the text by its two-line page until 8 is
				// returned. The next press closes the dialogue (state 1 becomes 2) and resets the
				// text position.
				if (bossState != 1 && storyState != 1 || menuAction == 1)
				{
					// After the death animation, the next FIRE leaves for the final score screen.
					if (gameOver == 1)
					{
						showGameOver();
						return;
					}
					// A new throw starts only when none is in flight. When the last stick is used,
					// throwStep stops at 9, because updatePlayer resets it only while sticks
					// remain, so later presses reach the whip branch.
					if (throwStep == 0)
					{
						// three vials with the stick cheat give unlimited sticks
						if (vials < 3 || cheatMode != 1)
						{
							sticks--;
							if (sticks < 0)
								sticks = 0;
						}
						throwStep = 1;
						// Only a standing or running player switches to the throw pose; from any
						// other state the stick still flies.
						if (playerState == "RunF" || playerState == "StandF")
						{
							playerState = "ThrowF";
							playerFrame = 0;
							throwDirection = 1;
						} else
						if (playerState == "RunB" || playerState == "StandB")
						{
							playerState = "ThrowB";
							playerFrame = 0;
							throwDirection = 2;
						}
					} else
					if (sticks <= 0)
						if (playerState == "RunF" || playerState == "StandF")
						{
							playerState = "WhipF";
							playerFrame = -1;
						} else
						if (playerState == "RunB" || playerState == "StandB")
						{
							playerState = "WhipB";
							playerFrame = -1;
						}
				} else
				{
					if (menuAction != 8)
						scrollText(2, 2);
					if (menuAction == 8)
					{
						if (bossState == 1)
							bossState = 2;
						if (storyState == 1)
							storyState = 2;
						moveLocked = false;
						firstLine = 0;
						menuAction = 0;
						TextRenderer.reset();
					}
				}
				break;

			default:
				// The left soft key opens the in-game menu. The level is left as it is, so
				// Continue can resume it.
				if (key == -6 && !paused)
				{
					gameState = 9;
					display.setCurrent(menuCanvas);
				}
				if (key == -7)
					if (!paused)
						paused = true;
					else
						paused = false;
				// Keys 3 and 1 jump diagonally, but only from standing or running in the matching
				// direction.
				if (key == KEY_NUM3 && !paused && bossState != 1 && (playerState == "RunF" || playerState == "StandF"))
				{
					playerState = "JumpF";
					playerFrame = 0;
				}
				if (key == KEY_NUM1 && !paused && bossState != 1 && (playerState == "RunB" || playerState == "StandB"))
				{
					playerState = "JumpB";
					playerFrame = 0;
				}
				break;
			}
		}

		/**
		 * Releasing a move key stops running in that key's facing. Releasing a climb key switches
		 * to ClimbU1 or ClimbD1, which updatePlayer does not move.
		 */
		public final void keyReleased(int key)
		{
			if (key < 0 && key != -6 && key != -7)
				key = getGameAction(key);
			switch (key)
			{
			case UP:
			case KEY_NUM2:
				if (!paused && playerState == "ClimbU")
					playerState = "ClimbU1";
				break;

			case LEFT:
			case KEY_NUM4:
				if (!paused)
					playerState = "StandB";
				break;

			case RIGHT:
			case KEY_NUM6:
				if (!paused)
					playerState = "StandF";
				break;

			case DOWN:
			case KEY_NUM8:
				if (!paused && playerState == "ClimbD")
					playerState = "ClimbD1";
				break;

			default:
				break;
			}
		}

		/**
		 * Called by the timer while gameState is 10; repaint runs paint, which advances the game
		 * by one step.
		 */
		public final void tick()
		{
			if (!isShown() && screenPhase == 2)
			{
				paused = true;
				return;
			}
			repaint();
		}
	}

	/**
	 * Marks the game finished and shows the final score screen; tick then relabels the first menu
	 * entry Play again.
	 */
	public final void showGameOver()
	{
		playedOnce = 1;
		gameState = 11;
		display.setCurrent(menuCanvas);
	}

	public final void startApp()
	{
		// A resume after pauseApp finds the timer already ticking and keeps the game as it was.
		if (timertask != null)
			return;
		new Random();
		// First start: state and options are reset, the save string is read again, and maxLevel is
		// forced into 1 to 8.
		gameState = 0;
		stateCounter = 0;
		stateReady = 0;
		soundOff = 0;
		menuSelection = 1;
		cheatMode = 0;
		scoreData = SaveData.loadText();
		parseScoreData(scoreData);
		if (maxLevel <= 0 || maxLevel >= 9)
			maxLevel = 1;
		// Hands each tick to the screen that gameState selects. The network forms are ticked here
		// too, so their blocking HTTP calls run on the timer thread.
		timertask = new TimerTask() {

			public final void run()
			{
				if (gameState == 10)
				{
					playCanvas.tick();
					return;
				}
				if (gameState == 15)
				{
					submitForm.tick();
					return;
				}
				if (gameState == 16)
				{
					hallOfFameForm.tick();
					return;
				}
				menuCanvas.tick();
			}
		};
		timer.schedule(timertask, 0L, 100L);
		display.setCurrent(menuCanvas);
	}

	/**
	 * Loads the player, scenery and object-sheet images in three groups. A failure skips only the
	 * rest of its own group, leaving those fields null.
	 */
	public final void loadImages()
	{
		try
		{
			jumpImage1 = Image.createImage("/rayajump1.png");
			jumpImage2 = Image.createImage("/rayajump2.png");
			climbImage1 = Image.createImage("/climb1.png");
			climbImage2 = Image.createImage("/climb2.png");
			standImage1 = Image.createImage("/raya1.png");
			standImage2 = Image.createImage("/raya2.png");
			whipImage1 = Image.createImage("/rayawhip1.png");
			whipImage2 = Image.createImage("/rayawhip2.png");
			whipImage3 = Image.createImage("/rayawhip3.png");
			runImage1 = Image.createImage("/rayarun1.png");
			runImage2 = Image.createImage("/rayarun2.png");
			runImage3 = Image.createImage("/rayarun1.png");
			throwStartImage = Image.createImage("/rayarun1.png");
			throwImage = Image.createImage("/rayathrow2.png");
			dieImage = Image.createImage("/rayarun1.png");
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		try
		{
			rockWallImage = Image.createImage("/rockwall.png");
			groundTileImage = Image.createImage("/tree3a.png");
			tree5Image = Image.createImage("/tree5.png");
			tree5aImage = Image.createImage("/tree5a.png");
			treeImage = Image.createImage("/tree.png");
			tree1Image = Image.createImage("/tree1.png");
			grassImage1 = Image.createImage("/grass1.png");
			grassImage2 = Image.createImage("/grass2.png");
			grassImage3 = Image.createImage("/grass3.png");
			waterImage1 = Image.createImage("/wat1.png");
			waterImage2 = Image.createImage("/wat1.png");
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		try
		{
			objectSheet = Image.createImage("/allobj.png");
			stickImage = Image.createImage("/stick.png");
			stickImage2 = Image.createImage("/stick.png");
			objectSheet2 = Image.createImage("/allobj2.png");
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/** Tests whether a corner or the centre of the second box lies inside the first box. */
	public final boolean boxesOverlap(Graphics graphics, int x, int y, int width, int height, int otherX, int otherY,
			int otherWidth, int otherHeight)
	{
		// Five points of the second box are tested with strict inequalities: its four corners,
		// then its centre. For first box (0, 0, 10, 10) and second box (5, 5, 20, 20), the
		// top-left corner (5, 5) lies inside, so the result is true. A point lying exactly on an
		// edge does not count.
		boolean flag;
		if (otherX > x && otherX < x + width && otherY > y && otherY < y + height)
			flag = true;
		else
		if (otherX + otherWidth > x && otherX + otherWidth < x + width && otherY > y && otherY < y + height)
			flag = true;
		else
		if (otherX + otherWidth > x && otherX + otherWidth < x + width && otherY + otherHeight > y && otherY + otherHeight < y + height)
			flag = true;
		else
		if (otherX > x && otherX < x + width && otherY + otherHeight > y && otherY + otherHeight < y + height)
			flag = true;
		else
		if (otherX + otherWidth / 2 > x && otherX + otherWidth / 2 < x + width && otherY + otherHeight / 2 > y && otherY + otherHeight / 2 < y + height)
			flag = true;
		else
			flag = false;
		return flag;
	}

	public final void pauseApp()
	{
	}

	public final void destroyApp(boolean unconditional)
	{
	}

	/**
	 * Splits the text into lines of at most the given width, breaking at '#'
	 * or else at a space, and stores the end offset of each line.
	 */
	public final void wrapText(String s, Vector vector, int width)
	{
		// Each stored entry is the offset in the original text where the next line starts. With
		// width 15 on the How2play text, the first 16-character window ends in a space at index
		// 15, so 16 is stored. The next window finds '#' at 5 and stores 16 + 5 + 2 = 23, the
		// start of the second sentence.
		int lineCount = 0;
		boolean done = false;
		boolean lookForHash = true;
		int lastEnd = 0;
		while (!done)
		{
			if (s.length() > width)
			{
				int cut = width;
				String head = s.substring(0, cut + 1);
				if (lineCount != 0)
					lastEnd = ((Integer)vector.elementAt(lineCount - 1)).intValue();
				// A '#' anywhere in the window wins, and the break skips the '#' and the character
				// after it (cut + 2). Only when there is none does the search fall back to the
				// last space.
				while (head.charAt(cut) != '#' && lookForHash)
				{
					if (--cut <= 0)
					{
						cut = width;
						lookForHash = false;
					}
				}
				// If the window has no space either, the line is cut hard at width.
				while (head.charAt(cut) != ' ' && !lookForHash)
				{
					if (--cut <= 0)
					{
						cut = width;
						break;
					}
				}
				// s keeps only the text after the break; each pass then trims it and adds one
				// trailing space.
				s = s.substring(cut + 1, s.length());
				if (lineCount == 0)
				{
					if (lookForHash)
						vector.addElement(new Integer(cut + 2));
					else
						vector.addElement(new Integer(cut + 1));
				} else
				if (lookForHash)
					vector.addElement(new Integer(lastEnd + cut + 2));
				else
					vector.addElement(new Integer(lastEnd + cut + 1));
			} else
			{
				// Last piece. This reads the previous entry, so the text must be longer than width
				// and produce at least one earlier line.
				lastEnd = ((Integer)vector.elementAt(lineCount - 1)).intValue();
				vector.addElement(new Integer(lastEnd + s.length() - 1));
				done = true;
				vector.trimToSize();
			}
			s = s.trim().concat(" ");
			lineCount++;
			lookForHash = true;
		}
	}

	/**
	 * Expected layout: name@score/name*score~name^score(name)score!name#score%name&score=L
	 * followed by anything, where L is one digit. Each field is cut at the first occurrence of its
	 * delimiter, so names must not contain any of them. A missing delimiter or bad number throws
	 * and stops parsing, keeping the fields already set; an empty save string changes nothing.
	 */
	final void parseScoreData(String s)
	{
		try
		{
			playerNames[0] = s.substring(0, s.indexOf('@'));
			playerScores[0] = Integer.parseInt(s.substring(s.indexOf('@') + 1, s.indexOf('/')));
			playerNames[1] = s.substring(s.indexOf('/') + 1, s.indexOf('*'));
			playerScores[1] = Integer.parseInt(s.substring(s.indexOf('*') + 1, s.indexOf('~')));
			playerNames[2] = s.substring(s.indexOf('~') + 1, s.indexOf('^'));
			playerScores[2] = Integer.parseInt(s.substring(s.indexOf('^') + 1, s.indexOf('(')));
			playerNames[3] = s.substring(s.indexOf('(') + 1, s.indexOf(')'));
			playerScores[3] = Integer.parseInt(s.substring(s.indexOf(')') + 1, s.indexOf('!')));
			playerNames[4] = s.substring(s.indexOf('!') + 1, s.indexOf('#'));
			playerScores[4] = Integer.parseInt(s.substring(s.indexOf('#') + 1, s.indexOf('%')));
			playerNames[5] = s.substring(s.indexOf('%') + 1, s.indexOf('&'));
			playerScores[5] = Integer.parseInt(s.substring(s.indexOf('&') + 1, s.indexOf('=')));
			// Only the single character after '=' is read, so maxLevel is always one digit;
			// startApp then clamps it to 1 to 8.
			maxLevel = Integer.parseInt(s.substring(s.indexOf('=') + 1, s.indexOf('=') + 2));
		}
		catch (Exception exception)
		{
			return;
		}
	}

	/**
	 * Bubble sort into descending score order over all six slots, moving each name with its score,
	 * and stopping after a pass with no swaps. With 50, 40, 30, 20, 10 and a new 35 in slot 5, the
	 * 35 climbs one slot per pass to slot 2, and the fourth pass returns. Equal scores keep their
	 * order.
	 */
	public final void sortScores()
	{
		for (int i = 0; i < playerScores.length; i++)
		{
			swapCount = 0;
			for (int j = 0; j < playerScores.length - i - 1; j++)
				if (playerScores[j] < playerScores[j + 1])
				{
					tempScore = playerScores[j];
					tempName = playerNames[j];
					playerScores[j] = playerScores[j + 1];
					playerNames[j] = playerNames[j + 1];
					playerScores[j + 1] = tempScore;
					playerNames[j + 1] = tempName;
					swapCount++;
				}

			if (swapCount == 0)
				return;
		}
	}

	/**
	 * Keys are the decimal form of a byte counter, which wraps from 127 to -128. A key repeats
	 * only after 256 additions, and put would then replace the older object.
	 */
	public final void addGroundObject(String s, int i, int j)
	{
		groundObjects.put("" + groundObjectCount, new Actor(s, i, j));
		groundObjectCount++;
	}

	public final void addPickup(String s, int i, int j)
	{
		pickups.put("" + pickupCount, new AnimatedSprite(s, i, j));
		pickupCount++;
	}

	public final void addEnemy(String s, int i, int j)
	{
		enemies.put("" + enemyCount, new Fighter(s, i, j));
		enemyCount++;
	}

	/** Reads a level map; '~' ends a row, each other character places one object. */
	public final void loadLevel(String s)
	{
		// Reads the map one byte at a time. '~' starts the next row at column 0, and every other
		// byte, including a space or line break, fills one column. Upper-case letters and digits
		// become ground tiles, the listed lower-case letters become pickups or enemies, and
		// anything else only takes up its column. Each d also raises diamonds, which resetGame
		// must already have zeroed.
		try
		{
			InputStream inputstream = getClass().getResourceAsStream(s);
			byte buffer[] = new byte[1];
			byte row = 0;
			byte column = 0;
			while (inputstream.read(buffer) != -1)
			{
				if ((new String(buffer)).equals("~"))
				{
					column = 0;
					row++;
					System.out.println();
					continue;
				}
				String s1 = new String(buffer);
				byte index = charIndex(s1);
				System.out.print(s1);
				if (index >= 1 && index <= 26 || index >= 53 && index <= 63)
				{
					addGroundObject(s1, row, column);
				} else
				if (s1.equals("d"))
				{
					addPickup("d", row, column);
					diamonds++;
				} else
				if (s1.equals("m"))
					addPickup("m", row, column);
				else
				if (s1.equals("s"))
					addPickup("s", row, column);
				else
				if (s1.equals("i"))
					addPickup("i", row, column);
				else
				if (s1.equals("g"))
					addPickup("g", row, column);
				else
				if (s1.equals("q"))
					addEnemy("q", row, column);
				else
				if (s1.equals("c"))
					addEnemy("c", row, column);
				else
				if (s1.equals("v"))
					addEnemy("v", row, column);
				else
				if (s1.equals("f"))
					addEnemy("f", row, column);
				else
				if (s1.equals("k"))
					addEnemy("k", row, column);
				else
				if (s1.equals("a"))
					addEnemy("a", row, column);
				else
				if (s1.equals("l"))
					addEnemy("l", row, column);
				else
				if (s1.equals("r"))
					addEnemy("r", row, column);
				column++;
			}
			inputstream.close();
			System.gc();
		}
		catch (Exception exception)
		{
			// A read error leaves the level with whatever had been placed before it.
			System.out.println(" file reading problem " + exception);
		}
	}

	/**
	 * Position of the first character in the lookup string: '*' is 0, A to Z are 1 to 26, a to z
	 * 27 to 52, and digits 53 to 62. A character that is not listed, or an empty string, also
	 * gives 0, the same as '*'.
	 */
	public final byte charIndex(String s)
	{
		try
		{
			String s1 = "*ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
			char c = s.charAt(0);
			for (byte index = 0; index < s1.length(); index++)
				if (c == s1.charAt(index))
					return index;

			return 0;
		}
		catch (Exception exception)
		{
			return 0;
		}
	}

	/**
	 * Keeps the player cameraLead px from the left edge, with cameraX clamped to 44..1008, and
	 * then moves the player's hitbox to match.
	 */
	public final void updateCamera()
	{
		// Facing right shrinks the lead toward 22, leaving more view ahead; facing left grows it
		// toward 82. After resetGame the lead is 12, so the first forward frame gives 1, clamped
		// to 22.
		if (playerState == "StandF" || playerState == "RunF")
		{
			cameraLead = cameraLead - 11;
			if (cameraLead <= 22)
				cameraLead = 22;
		}
		if (playerState == "StandB" || playerState == "RunB")
		{
			cameraLead = cameraLead + 11;
			if (cameraLead >= 82)
				cameraLead = 82;
		}
		cameraX = playerX - cameraLead;
		if (cameraX < 44)
			cameraX = 44;
		else
		if (cameraX > 1008)
			cameraX = 1008;
		// cameraY is left unchanged during any jump, so the view does not follow the jump arc.
		if (playerState != "JumpF" && playerState != "JumpB" && playerState != "JumpVF" && playerState != "JumpVB")
		{
			cameraY = playerY - cameraOffsetY;
			if (cameraY < 0)
				cameraY = 0;
			// Falling too far kills the player: playerY 240 gives cameraY 204, which is clamped to
			// 196 with health set to 0.
			if (cameraY > 196)
			{
				cameraY = 196;
				playerHealth = 0;
			}
		}
		// playerX - 5 puts the box's left edge 5 px left of the sprite's centre line. Sprites are
		// drawn with anchor TOP | HCENTER, so playerX is that centre line.
		playerBox.x = playerX - 11 + 6;
		playerBox.y = playerY;
	}

	/**
	 * One movement step: the death check, the boss spawn, then the current state's motion and
	 * frame. After that come throw progress and clamping the player into the view.
	 */
	public final void updatePlayer()
	{
		if (playerHealth <= 0 && playerState != "Die")
		{
			playerState = "Die";
			playerFrame = 0;
		}
		// the boss appears once all diamonds are collected
		if (diamonds <= 0)
		{
			// Each boss is placed at a fixed row and column 64 of its level, and bossSpawned
			// limits this to one per level.
			if (level == 2 && bossSpawned == 0)
			{
				addEnemy("f", 11, 64);
				bossSpawned = 1;
			}
			if (level == 4 && bossSpawned == 0)
			{
				addEnemy("a", 12, 64);
				bossSpawned = 1;
			}
			if (level == 6 && bossSpawned == 0)
			{
				addEnemy("k", 11, 64);
				bossSpawned = 1;
			}
			if (level == 8 && bossSpawned == 0)
			{
				addEnemy("l", 11, 64);
				bossSpawned = 1;
			}
		}
		hurtTimer--;
		if (hurtTimer < 0)
			hurtTimer = 0;
		animTicks++;
		if (animTicks > 100)
			animTicks = 0;
		if (playerState == "Die")
		{
			// Death plays frames 0 to 6, then gameOver is set and the frame parks at 7, which
			// drawPlayer leaves blank.
			playerFrame++;
			if (playerFrame > 6)
			{
				gameOver = 1;
				playerFrame = 7;
			}
		} else
		if (playerState == "StandF" || playerState == "StandB")
		{
			playerFrame++;
			if (playerFrame > 1)
				playerFrame = 0;
			playerBox.height = 25;
		} else
		if (playerState == "ClimbU")
		{
			playerY = playerY - 5;
			playerFrame++;
			if (playerFrame > 1)
				playerFrame = 0;
			playerBox.height = 20;
		} else
		if (playerState == "ClimbD")
		{
			playerY = playerY + 5;
			playerFrame++;
			if (playerFrame > 1)
				playerFrame = 0;
			playerBox.height = 20;
		} else
		if (playerState == "RunF")
		{
			if (level < 3)
				playerX = playerX + 5;
			else
				playerX = playerX + 5;
			playerFrame++;
			if (playerFrame > 3)
				playerFrame = 0;
			playerBox.height = 25;
		} else
		if (playerState == "RunB")
		{
			if (level < 3)
				playerX = playerX - 5;
			else
				playerX = playerX - 5;
			playerFrame++;
			if (playerFrame > 3)
				playerFrame = 0;
			playerBox.height = 25;
		} else
		if (playerState == "JumpVF")
		{
			// Trace from frame 0: frames 1 and 2 each rise 8 px, frames 3 and 4 drop 8, and frame
			// 5 holds. On the sixth step the frame resets to 0 and the fall begins; that 0 also
			// passes frame < 3, so this step rises another 8 px.
			playerFrame++;
			if (playerFrame > 5)
			{
				playerFrame = 0;
				playerState = "FallF";
			}
			if (playerFrame < 3)
				playerY = playerY - 8;
			else
			if (playerFrame < 5)
				playerY = playerY + 8;
			playerBox.height = 25;
		} else
		if (playerState == "JumpVB")
		{
			playerFrame++;
			if (playerFrame > 5)
			{
				playerFrame = 0;
				playerState = "FallB";
			}
			if (playerFrame < 3)
				playerY = playerY - 8;
			else
			if (playerFrame < 5)
				playerY = playerY + 8;
			playerBox.height = 25;
		} else
		if (playerState == "JumpF")
		{
			// Four steps of +10 x and -10 y, then three of +8 x and +10 y: the player ends 64 px
			// forward and 10 px higher when the jump turns into FallF.
			if (playerFrame < 4)
			{
				playerX = playerX + 10;
				playerY = playerY - 10;
			} else
			if (playerFrame < 7)
			{
				playerX = playerX + 8;
				playerY = playerY + 10;
			}
			playerFrame++;
			if (playerFrame > 6)
			{
				playerFrame = 0;
				playerState = "FallF";
			}
			playerBox.height = 25;
		} else
		if (playerState == "JumpB")
		{
			if (playerFrame < 4)
			{
				playerX = playerX - 10;
				playerY = playerY - 10;
			} else
			if (playerFrame < 7)
			{
				playerX = playerX - 8;
				playerY = playerY + 10;
			}
			playerFrame++;
			if (playerFrame > 6)
			{
				playerFrame = 0;
				playerState = "FallB";
			}
			playerBox.height = 25;
		} else
		if (playerState == "ThrowF" || playerState == "ThrowB" || playerState == "WhipF" || playerState == "WhipB")
		{
			playerFrame++;
			if (playerFrame > 3)
			{
				if (playerState == "ThrowF" || playerState == "WhipF")
				{
					playerState = "StandF";
					playerFrame = 0;
				}
				if (playerState == "ThrowB" || playerState == "WhipB")
				{
					playerState = "StandB";
					playerFrame = 0;
				}
			}
		} else
		if (playerState == "FallF" || playerState == "FallB")
		{
			// Falling drops 8 px per frame until handleGroundObjects finds ground.
			playerFrame++;
			if (playerFrame > 1)
				playerFrame = 0;
			playerY = playerY + 8;
			playerBox.height = 25;
		}
		playerBox.x = playerX - 11 + 6;
		playerBox.y = playerY;
		// throwStep rises by one per frame from 1 to 9 with the weapon active. At 9 it returns to
		// 0, disarming the weapon, only if a stick is left.
		if (throwStep >= 1 && throwStep < 9)
		{
			throwStep++;
			weaponActive = 1;
		}
		if (throwStep == 9 && sticks >= 1)
		{
			throwStep = 0;
			weaponActive = 0;
		}
		// Keeps the player inside the view: 10 to 220 px below its top edge and 10 to 160 px from
		// its left edge.
		if (playerY - cameraY < 10)
			playerY = 10 + cameraY;
		else
		if (playerY - cameraY > 220)
			playerY = 220 + cameraY;
		if (playerX - cameraX < 10)
		{
			playerX = 10 + cameraX;
			return;
		}
		if (playerX - cameraX > 160)
			playerX = 160 + cameraX;
	}

	/**
	 * Per-frame logic for enemies between -138 and 130 px from the camera: body contact with the
	 * player, and hits from an active weapon.
	 */
	public final void handleEnemies(Graphics graphics)
	{
		DirectUtils.getDirectGraphics(graphics);
		Enumeration enumeration = enemies.keys();
		while (enumeration.hasMoreElements())
		{
			String s = (String)enumeration.nextElement();
			Fighter fighter;
			if ((fighter = (Fighter)enemies.get(s)) != null && fighter.x - cameraX > -138 && fighter.x - cameraX < 130)
			{
				// Each enemy in range is updated once per frame before its collisions are tested.
				fighter.update();
				// Once every diamond is gone, the r barrier is moved to x 1350, out of the way.
				if (fighter.kind.equals("r") && diamonds <= 0)
				{
					fighter.x = 1350;
					fighter.hitbox.x = 1350;
				}
				if (!fighter.kind.equals("c") && fighter.hitbox.intersects(playerBox) && !fighter.state.equals("DieF"))
				{
					if (cheatMode != 2)
					{
						if (!fighter.kind.equals("r"))
							playerHealth = playerHealth - 10;
						if (playerHealth <= 0 && playerState != "Die")
						{
							playerState = "Die";
							playerFrame = 0;
						}
					}
					// Projectiles vanish on touching the player. The r barrier always pushes the
					// player back 25 px without damage, and other enemies push the player 25 px
					// opposite to the facing.
					if (fighter.kind.equals("gl") || fighter.kind.equals("gr"))
					{
						fighter = null;
						enemies.remove(s);
					} else
					if (fighter.kind.equals("r"))
					{
						playerX = playerX - 25;
						playerBox.x = playerBox.x - 25;
					} else
					if (playerState == "StandF" || playerState == "RunF" || playerState == "JumpF" || playerState == "FallF")
					{
						playerX = playerX - 25;
						playerBox.x = playerBox.x - 25;
					} else
					if (playerState == "StandB" || playerState == "RunB" || playerState == "JumpB" || playerState == "FallB")
					{
						playerX = playerX + 25;
						playerBox.x = playerBox.x + 25;
					}
				}
				// A hit counts only while the weapon is active and the enemy is not dying,
				// attacking or already flinching. Each counted hit costs one hit point.
				if (fighter != null && (fighter.hitbox.intersects(weaponHitbox) || weaponHitbox.intersects(fighter.hitbox)) && weaponActive == 1 && fighter.state != "DieF" && fighter.state != "Att" && fighter.state != "Att2" && fighter.state != "Att3" && fighter.state != "HitF")
				{
					fighter.state = "HitF";
					fighter.hits--;
					if (fighter.hits <= 0)
					{
						fighter.state = "DieF";
						if (fighter.kind.equals("c"))
						{
							// A defeated c leaves a vial (m) one row below its own cell.
							addPickup("m", fighter.row + 1, fighter.column);
							enemies.remove(s);
						} else
						if (fighter.kind.equals("gl") || fighter.kind.equals("gr"))
							enemies.remove(s);
					}
					// A hit ends the throw; throwStep returns to 0 at once if sticks remain, so
					// the next press can throw again.
					throwStep = 9;
					if (throwStep == 9 && sticks >= 1)
						throwStep = 0;
				}
			}
		}
	}

	/**
	 * Collision pass over tiles between -168 and 130 px from the camera. Every overlapped tile
	 * resets fallTicks and counts as ground, except that touching K resets the count so far to 0.
	 * The tile's kind then decides the response, and if nothing was touched the player falls with
	 * the facing kept.
	 */
	public final void handleGroundObjects(Graphics graphics)
	{
		Enumeration enumeration = groundObjects.keys();
		groundContacts = 0;
		while (enumeration.hasMoreElements())
		{
			String s = (String)enumeration.nextElement();
			Actor actor;
			if ((actor = (Actor)groundObjects.get(s)) != null && actor.x - cameraX > -168 && actor.x - cameraX < 130 && playerState != "Die")
			{
				actor.animate();
				graphics.setColor(255, 0, 0);
				// Water uses a box inset 5 px on the left and top and a player box 5 px narrower,
				// so grazing its edge is not fatal.
				if (actor.kind.equals("W"))
				{
					if (boxesOverlap(graphics, actor.x + 5, actor.y + 5, actor.width - 5, actor.height, playerBox.x, playerBox.y,
							playerBox.width - 5, playerBox.height) && playerState != "Die")
					{
						playerState = "Die";
						playerFrame = 0;
					}
					continue;
				}
				if (boxesOverlap(graphics, actor.x, actor.y, actor.width, actor.height, playerBox.x, playerBox.y, playerBox.width,
						playerBox.height))
				{
					fallTicks = 0;
					groundContacts++;
					if (actor.kind.equals("K"))
					{
						// K opens the story box: on level 1 at once, on other levels only after
						// the boss speech has closed. Setting its height to 1 leaves a 1-px box
						// for later overlap tests.
						if (level == 1)
						{
							if (storyState == 0)
							{
								storyState = 1;
								actor.height = 1;
							}
						} else
						if (bossState > 1 && storyState == 0)
						{
							storyState = 1;
							actor.height = 1;
						}
						groundContacts = 0;
					} else
					if (actor.kind.equals("B") || actor.kind.equals("R") || actor.kind.equals("A"))
					{
						// Landing on B, R or A: when the tile top lies above the box top + 25, the
						// player is placed 22 px above it (except mid-jump), and a fall becomes a
						// stand.
						if (actor.y < playerBox.y + 25)
						{
							if (playerState != "JumpVB" && playerState != "JumpVF" && playerState != "JumpB" && playerState != "JumpF")
								playerY = actor.y - 22;
							if (playerState.equals("FallF") || playerState.equals("StandF"))
								playerState = "StandF";
							else
							if (playerState.equals("FallB") || playerState.equals("StandB"))
								playerState = "StandB";
						}
					} else
					if (actor.kind.equals("r"))
					{
						// r blocks by holding the player 5 px left of its x.
						playerX = actor.x - 5;
					} else
					if (actor.kind.equals("W"))
					{
						if (playerState != "Die")
						{
							playerState = "Die";
							playerFrame = 0;
						}
					} else
					if (actor.kind.equals("O"))
					{
						// O drains 20 health on every frame of contact. H and F, tested next,
						// count as ground contact and do nothing else.
						if (cheatMode != 2)
							playerHealth = playerHealth - 20;
					} else
					if (!actor.kind.equals("H") && !actor.kind.equals("F"))
					{
						if (actor.kind.equals("S"))
						{
							if (playerState != "JumpVB" && playerState != "JumpVF" && playerState != "JumpB" && playerState != "JumpF")
							{
								// Slope 'S': playerY moves 1 px for every 2 px that playerX lies
								// beyond actor.x; 20 px in gives actor.y - 18. 'D' runs the other
								// way: actor.y - 12 at 20 px in.
								playerY = (actor.y - (playerX - actor.x) / 2) - 8;
								if (playerState == "FallF")
									playerState = "StandF";
								else
								if (playerState == "FallB")
									playerState = "StandB";
							}
						} else
						if (actor.kind.equals("D"))
						{
							if (playerState != "JumpVB" && playerState != "JumpVF" && playerState != "JumpB" && playerState != "JumpF")
							{
								playerY = (actor.y + (playerX - actor.x) / 2) - 22;
								if (playerState == "FallF")
									playerState = "StandF";
								else
								if (playerState == "FallB")
									playerState = "StandB";
							}
						} else
						if (actor.kind.equals("T"))
						{
							// T is climbable: a vertical jump into it becomes ClimbU, and climbing
							// keeps the player centred on it.
							if (playerState == "JumpVB" || playerState == "JumpVF")
							{
								playerState = "ClimbU";
								playerX = actor.x + actor.width / 2;
							}
							if (playerState == "ClimbD")
							{
								playerState = "ClimbD";
								playerX = actor.x + actor.width / 2;
							} else
							if (playerState == "ClimbU")
							{
								playerState = "ClimbU";
								playerX = actor.x + actor.width / 2;
							}
						} else
						if (actor.kind.equals("M"))
						{
							// M carries the player, who is held 10 px right of it and 16 px above
							// it while touching.
							playerX = actor.x + 10;
							playerY = actor.y - 16;
							if (playerState == "FallF")
								playerState = "StandF";
							else
							if (playerState == "FallB")
								playerState = "StandB";
						} else
						{
							// Any other kind, including the digit platforms, is flat ground: the
							// player's y is set 22 px above its top, except mid-jump.
							if (playerState != "JumpVB" && playerState != "JumpVF" && playerState != "JumpB" && playerState != "JumpF")
								playerY = actor.y - 22;
							if (playerState.equals("FallF") || playerState.equals("StandF"))
								playerState = "StandF";
							else
							if (playerState.equals("FallB") || playerState.equals("StandB"))
								playerState = "StandB";
						}
					}
				}
			}
		}
		// With no contact this frame and no jump or death under way, a fall starts or continues.
		// RunF, StandF and FallF fall forward; every other state falls back.
		if (groundContacts == 0 && playerState != "JumpF" && playerState != "JumpB" && playerState != "JumpVF" && playerState != "JumpVB" && playerState != "Die")
		{
			if (playerState != "StandF" && playerState != "RunF" && playerState != "FallF")
			{
				if (playerState != "StandB" && playerState != "RunB" && playerState != "FallB")
					playerState = "FallB";
				else
					playerState = "FallB";
			} else
			{
				playerState = "FallF";
			}
			if (storyState != 1 && bossState != 1)
				fallTicks = fallTicks + 1;
			// Falling for 11 frames outside a dialogue costs 10 health, so 80 becomes 70;
			// cheatMode 2 skips this.
			if (fallTicks > 10)
			{
				fallTicks = 0;
				if (cheatMode != 2)
					playerHealth = playerHealth - 10;
			}
		}
	}

	/**
	 * Collects pickups between -18 and 130 px from the camera that overlap the player; every kind
	 * handled here is removed from the table once taken.
	 */
	public final void handlePickups(Graphics graphics)
	{
		Enumeration enumeration = pickups.keys();
		while (enumeration.hasMoreElements())
		{
			String s = (String)enumeration.nextElement();
			AnimatedSprite animatedsprite;
			if ((animatedsprite = (AnimatedSprite)pickups.get(s)) != null && animatedsprite.x - cameraX > -18 && animatedsprite.x - cameraX < 130)
			{
				animatedsprite.advanceFrame();
				if (boxesOverlap(graphics, animatedsprite.x, animatedsprite.y, animatedsprite.height, animatedsprite.width, playerBox.x, playerBox.y,
						playerBox.width, playerBox.height))
					if (animatedsprite.kind.equals("g"))
					{
						potions++;
						pickups.remove(s);
					} else
					if (animatedsprite.kind.equals("d"))
					{
						// A diamond adds 10 points and lowers the count the level exit waits on,
						// never below 0.
						score = score + 10;
						diamonds--;
						if (diamonds < 0)
							diamonds = 0;
						pickups.remove(s);
						if (soundOff == 0)
							try
							{
								scoreSound.play(1);
							}
							catch (Exception exception) { }
					} else
					if (animatedsprite.kind.equals("i"))
					{
						pickups.remove(s);
					} else
					if (animatedsprite.kind.equals("s"))
					{
						// Five sticks are added, so a throwStep stalled at 9 returns to 0 on the
						// next frame.
						sticks += 5;
						pickups.remove(s);
						if (soundOff == 0)
							try
							{
								scoreSound.play(1);
							}
							catch (Exception exception) { }
					} else
					if (animatedsprite.kind.equals("m"))
					{
						// A vial heals 20 up to the 80 cap and adds 10 points. The third vial
						// resets sticks to 5, and with cheatMode 1 throws then stop using them up.
						playerHealth = playerHealth + 20;
						if (playerHealth >= 80)
							playerHealth = 80;
						score = score + 10;
						pickups.remove(s);
						if (soundOff == 0)
							try
							{
								scoreSound.play(1);
							}
							catch (Exception exception) { }
						vials++;
						if (vials >= 3)
							sticks = 5;
					}
			}
		}
	}

	/**
	 * Pickups are cut from sprite sheets: a 12 × 12 clip at the pickup's screen position, with the
	 * sheet shifted so the wanted cell falls inside it, for example -24 for the third 12-px
	 * column. Diamonds bob 1 px on frames 1 and 3.
	 */
	public final void drawPickups(Graphics graphics)
	{
		DirectUtils.getDirectGraphics(graphics);
		Enumeration enumeration = pickups.keys();
		while (enumeration.hasMoreElements())
		{
			String s = (String)enumeration.nextElement();
			AnimatedSprite animatedsprite;
			if ((animatedsprite = (AnimatedSprite)pickups.get(s)) != null && animatedsprite.x - cameraX > -18 && animatedsprite.x - cameraX < 130)
			{
				if (animatedsprite.kind.equals("d"))
				{
					switch (animatedsprite.frame)
					{
					case 0:
						graphics.setClip(animatedsprite.x - cameraX, animatedsprite.y - cameraY, 12, 12);
						graphics.drawImage(objectSheet, animatedsprite.x - cameraX - 24, animatedsprite.y - cameraY, Graphics.TOP | Graphics.LEFT);
						break;

					case 1:
						graphics.setClip(animatedsprite.x - cameraX, animatedsprite.y - cameraY - 1, 12, 12);
						graphics.drawImage(objectSheet, animatedsprite.x - cameraX - 24, animatedsprite.y - cameraY - 1, Graphics.TOP | Graphics.LEFT);
						break;

					case 2:
						graphics.setClip(animatedsprite.x - cameraX, animatedsprite.y - cameraY, 12, 12);
						graphics.drawImage(objectSheet, animatedsprite.x - cameraX - 24, animatedsprite.y - cameraY, Graphics.TOP | Graphics.LEFT);
						break;

					case 3:
						graphics.setClip(animatedsprite.x - cameraX, animatedsprite.y - cameraY - 1, 12, 12);
						graphics.drawImage(objectSheet, animatedsprite.x - cameraX - 24, animatedsprite.y - cameraY - 1, Graphics.TOP | Graphics.LEFT);
						break;

					default:
						break;
					}
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				if (animatedsprite.kind.equals("g"))
				{
					graphics.setClip(animatedsprite.x - cameraX, animatedsprite.y - cameraY, 12, 12);
					graphics.drawImage(objectSheet2, animatedsprite.x - cameraX - 24, animatedsprite.y - cameraY - 12, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				if (animatedsprite.kind.equals("m"))
				{
					graphics.setClip(animatedsprite.x - cameraX, animatedsprite.y - cameraY, 12, 12);
					graphics.drawImage(objectSheet, animatedsprite.x - cameraX - 24, animatedsprite.y - cameraY - 12, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				if (animatedsprite.kind.equals("s"))
				{
					graphics.setClip(animatedsprite.x - cameraX, animatedsprite.y - cameraY, 12, 12);
					graphics.drawImage(objectSheet, animatedsprite.x - cameraX, animatedsprite.y - cameraY - 24, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
			}
		}
	}

	/**
	 * Draws each enemy between -18 and 130 px from the camera by its kind and state. It also
	 * starts boss encounters: a boss less than 160 px from the camera on its own level (l on any
	 * level) sets bossState 1. Death animations remove the enemy at frame 5, and a boss on its
	 * level drops a g potion in the next column.
	 */
	public final void drawEnemies(Graphics graphics)
	{
		DirectGraphics directgraphics = DirectUtils.getDirectGraphics(graphics);
		Enumeration enumeration = enemies.keys();
		while (enumeration.hasMoreElements())
		{
			String s = (String)enumeration.nextElement();
			Fighter fighter;
			if ((fighter = (Fighter)enemies.get(s)) == null || fighter.x - cameraX <= -18 || fighter.x - cameraX >= 130)
				continue;
			if (fighter.kind.equals("a"))
			{
				if (fighter.x - cameraX < 160 && bossState == 0 && level == 4)
					bossState = 1;
				graphics.setClip(fighter.x - cameraX, fighter.y - cameraY + 11, 18, 21);
				if (fighter.state == "DieF")
				{
					// Death arc offsets are 0, -11 and -22 for frames 0 to 2, then 33, 44 and 55:
					// a short rise, then a drop.
					int offset = fighter.frame * 11;
					if (fighter.frame < 3)
						offset = -offset;
					graphics.setClip(fighter.x - cameraX, fighter.y - cameraY + offset, 18, 21);
					graphics.drawImage(bossImage2, fighter.x - cameraX, fighter.y - cameraY + offset, Graphics.TOP | Graphics.LEFT);
					if (fighter.frame == 5)
					{
						if (level == 4)
							addPickup("g", fighter.row, fighter.column + 1);
						enemies.remove(s);
					}
				} else
				if (fighter.state == "HitF")
				{
					if (fighter.frame % 2 == 0)
						graphics.drawImage(bossImage2, fighter.x - cameraX, fighter.y - cameraY + 11, Graphics.TOP | Graphics.LEFT);
				} else
				if (fighter.state == "StandF")
					graphics.drawImage(bossImage2, fighter.x - cameraX, fighter.y - cameraY + 11, Graphics.TOP | Graphics.LEFT);
				else
				if (fighter.state == "Att")
				{
					if (fighter.frame == 0)
						graphics.drawImage(bossImage2, fighter.x - cameraX, fighter.y - cameraY + 11, Graphics.TOP | Graphics.LEFT);
					else
						graphics.drawImage(bossImage2, fighter.x - cameraX - 18, fighter.y - cameraY + 11, Graphics.TOP | Graphics.LEFT);
					graphics.setColor(255, 0, 0);
					// Attack frames draw a projectile cell that moves 10 px further left each
					// frame, from 10 to 50 px, and then starts again at 10.
					switch (fighter.frame)
					{
					case 1:
						graphics.setClip(fighter.x - cameraX - 10, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, fighter.x - cameraX - 10 - 12, fighter.y - cameraY + 11 - 12, Graphics.TOP | Graphics.LEFT);
						break;

					case 2:
						graphics.setClip(fighter.x - cameraX - 20, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, fighter.x - cameraX - 20, fighter.y - cameraY + 11 - 12, Graphics.TOP | Graphics.LEFT);
						break;

					case 3:
						graphics.setClip(fighter.x - cameraX - 30, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, (fighter.x - cameraX - 30) - 12, fighter.y - cameraY + 11, Graphics.TOP | Graphics.LEFT);
						break;

					case 4:
						graphics.setClip(fighter.x - cameraX - 40, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, fighter.x - cameraX - 40, fighter.y - cameraY + 11 - 12, Graphics.TOP | Graphics.LEFT);
						break;

					case 5:
						graphics.setClip(fighter.x - cameraX - 50, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, (fighter.x - cameraX - 50) - 12, fighter.y - cameraY + 11, Graphics.TOP | Graphics.LEFT);
						graphics.setClip(fighter.x - cameraX - 10, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, fighter.x - cameraX - 10 - 12, fighter.y - cameraY + 11 - 12, Graphics.TOP | Graphics.LEFT);
						break;

					case 6:
						graphics.setClip(fighter.x - cameraX - 20, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, fighter.x - cameraX - 20, fighter.y - cameraY + 11 - 12, Graphics.TOP | Graphics.LEFT);
						break;

					case 7:
						graphics.setClip(fighter.x - cameraX - 30, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, (fighter.x - cameraX - 30) - 12, fighter.y - cameraY + 11 - 18, Graphics.TOP | Graphics.LEFT);
						break;

					case 8:
						graphics.setClip(fighter.x - cameraX - 40, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, fighter.x - cameraX - 40, fighter.y - cameraY + 11 - 12, Graphics.TOP | Graphics.LEFT);
						break;

					case 9:
						graphics.setClip(fighter.x - cameraX - 50, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, (fighter.x - cameraX - 50) - 12, fighter.y - cameraY + 11 - 12, Graphics.TOP | Graphics.LEFT);
						break;

					default:
						break;
					}
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
				continue;
			}
			if (fighter.kind.equals("k"))
			{
				if (fighter.x - cameraX < 160 && bossState == 0 && level == 6)
					bossState = 1;
				graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 17, 23);
				if (fighter.state == "DieF")
				{
					int offset = fighter.frame * 11;
					if (fighter.frame < 3)
						offset = -offset;
					graphics.setClip(fighter.x - cameraX, fighter.y - cameraY + offset, 17, 23);
					// k's dying sprite is placed from its map row and column, 16 px each, rather
					// than from x and y.
					graphics.drawImage(bossImage3, fighter.column * 16 - cameraX, fighter.row * 16 - cameraY + offset, Graphics.TOP | Graphics.LEFT);
					if (fighter.frame == 5)
					{
						if (level == 6)
							addPickup("g", fighter.row, fighter.column + 1);
						enemies.remove(s);
					}
					continue;
				}
				if (fighter.state == "HitF")
				{
					if (fighter.frame % 2 == 0)
						graphics.drawImage(bossImage3, (fighter.x - cameraX) - 17, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (fighter.state == "StandF")
				{
					graphics.drawImage(bossImage3, fighter.x - cameraX, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (fighter.state == "Att")
				{
					if (fighter.frame == 0)
						graphics.drawImage(bossImage3, (fighter.x - cameraX) - 17, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
					else
					if (fighter.frame < 4)
						graphics.drawImage(bossImage3, (fighter.x - cameraX) - 17, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
					else
						graphics.drawImage(bossImage3, fighter.x - cameraX, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(255, 0, 0);
					switch (fighter.frame)
					{
					case 1:
						graphics.fillArc(fighter.x - cameraX, fighter.y - cameraY, 5, 5, 0, 360);
						break;

					case 2:
						graphics.fillArc(fighter.x - cameraX - 10, fighter.y - cameraY - 10, 5, 5, 0, 360);
						break;

					case 3:
						graphics.fillArc(fighter.x - cameraX - 20, fighter.y - cameraY - 20, 5, 5, 0, 360);
						break;

					case 4:
						graphics.fillArc(fighter.x - cameraX - 30, fighter.y - cameraY, 5, 5, 0, 360);
						graphics.fillArc(fighter.x - cameraX - 35, fighter.y - cameraY - 5, 5, 5, 0, 360);
						break;

					case 5:
						graphics.fillArc(fighter.x - cameraX - 20, (fighter.y - cameraY) + 15, 3, 3, 0, 360);
						graphics.fillArc(fighter.x - cameraX - 35, (fighter.y - cameraY) + 15, 3, 3, 0, 360);
						break;

					case 6:
						graphics.fillArc(fighter.x - cameraX - 20, (fighter.y - cameraY) + 20, 5, 5, 0, 360);
						graphics.fillArc(fighter.x - cameraX - 35, (fighter.y - cameraY) + 20, 5, 5, 0, 360);
						break;

					case 7:
						graphics.fillArc(fighter.x - cameraX - 30, (fighter.y - cameraY) + 25, 5, 5, 0, 360);
						graphics.fillArc(fighter.x - cameraX - 40, (fighter.y - cameraY) + 25, 5, 5, 0, 360);
						break;

					default:
						break;
					}
				}
				continue;
			}
			if (fighter.kind.equals("f"))
			{
				graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 16, 24);
				if (fighter.x - cameraX < 160 && bossState == 0 && level == 2)
					bossState = 1;
				if (fighter.state == "DieF")
				{
					int offset = fighter.frame * 11;
					if (fighter.frame < 3)
						offset = -offset;
					graphics.setClip(fighter.x - cameraX, fighter.y - cameraY + offset, 16, 24);
					graphics.drawImage(bossImage1, (fighter.x - cameraX) - 49, fighter.y - cameraY + offset, Graphics.TOP | Graphics.LEFT);
					if (fighter.frame == 5)
					{
						if (level == 2)
							addPickup("g", fighter.row, fighter.column + 1);
						enemies.remove(s);
					}
				} else
				if (fighter.state == "HitF")
				{
					if (fighter.frame % 2 == 0)
						graphics.drawImage(bossImage1, fighter.x - cameraX, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
				} else
				if (fighter.state == "StandF")
					graphics.drawImage(bossImage1, fighter.x - cameraX, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
				else
				if (fighter.state == "Att")
					switch (fighter.frame)
					{
					case 0:
					case 9:
						graphics.drawImage(bossImage1, fighter.x - cameraX, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
						break;

					case 1:
					case 8:
						graphics.drawImage(bossImage1, (fighter.x - cameraX) - 16, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
						break;

					case 2:
					case 7:
						graphics.drawImage(bossImage1, (fighter.x - cameraX) - 33, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
						break;

					case 3:
					case 6:
						directgraphics.drawImage(bossImage1, fighter.x - cameraX + 4, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						break;

					case 4:
					case 5:
						graphics.drawImage(bossImage1, (fighter.x - cameraX) - 33, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
						break;

					default:
						break;
					}
				graphics.setClip(0, 0, screenWidth, screenHeight);
				continue;
			}
			if (fighter.kind.equals("l"))
			{
				if (fighter.x - cameraX < 160 && bossState == 0)
					bossState = 1;
				if (fighter.state == "DieF")
				{
					int offset = fighter.frame * 11;
					if (fighter.frame < 3)
						offset = -offset;
					graphics.setClip(fighter.x - cameraX, fighter.y - cameraY + offset, 22, 29);
					graphics.drawImage(bossImage4, fighter.x - cameraX, fighter.y - cameraY + offset, Graphics.TOP | Graphics.LEFT);
					if (fighter.frame == 5)
					{
						if (level == 8)
							addPickup("g", fighter.row, fighter.column + 1);
						enemies.remove(s);
					}
					continue;
				}
				if (fighter.state == "HitF")
				{
					graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 22, 29);
					graphics.drawImage(bossImage4, fighter.x - cameraX, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (fighter.state == "StandF")
				{
					graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 22, 29);
					graphics.drawImage(bossImage4, fighter.x - cameraX, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
					continue;
				}
				if (fighter.state == "Att")
				{
					switch (fighter.frame)
					{
					case 0:
					case 9:
						graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 22, 29);
						graphics.drawImage(bossImage4, (fighter.x - cameraX) - 22, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
						break;

					case 1:
					case 8:
						graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 18, 29);
						graphics.drawImage(bossImage4, (fighter.x - cameraX) - 44, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
						break;

					case 2:
					case 7:
						graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 18, 29);
						directgraphics.drawImage(bossImage4, (fighter.x - cameraX) - 29, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						break;

					case 3:
					case 6:
						graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 18, 29);
						graphics.drawImage(bossImage4, (fighter.x - cameraX) - 44, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
						break;

					case 4:
					case 5:
						graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 18, 29);
						directgraphics.drawImage(bossImage4, (fighter.x - cameraX) - 29, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						break;

					default:
						break;
					}
					continue;
				}
				if (fighter.state == "Att2")
				{
					if (fighter.frame < 4)
					{
						graphics.setClip(fighter.column * 16 - cameraX, fighter.row * 16 - cameraY, 29, 29);
						graphics.drawImage(bossImage4, (fighter.column * 16 - cameraX) - 62, fighter.row * 16 - cameraY, Graphics.TOP | Graphics.LEFT);
					} else
					{
						graphics.setClip(fighter.column * 16 - cameraX, fighter.row * 16 - cameraY, 22, 29);
						graphics.drawImage(bossImage4, fighter.column * 16 - cameraX, fighter.row * 16 - cameraY, Graphics.TOP | Graphics.LEFT);
					}
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setColor(255, 0, 0);
					switch (fighter.frame)
					{
					case 1:
						graphics.fillArc(fighter.x - cameraX, fighter.y - cameraY, 5, 5, 0, 360);
						break;

					case 2:
						graphics.fillArc(fighter.x - cameraX - 10, fighter.y - cameraY - 10, 5, 5, 0, 360);
						break;

					case 3:
						graphics.fillArc(fighter.x - cameraX - 20, fighter.y - cameraY - 20, 5, 5, 0, 360);
						break;

					case 4:
						graphics.fillArc(fighter.x - cameraX - 30, fighter.y - cameraY, 5, 5, 0, 360);
						graphics.fillArc(fighter.x - cameraX - 35, fighter.y - cameraY - 5, 5, 5, 0, 360);
						break;

					case 5:
						graphics.fillArc(fighter.x - cameraX - 20, (fighter.y - cameraY) + 15, 3, 3, 0, 360);
						graphics.fillArc(fighter.x - cameraX - 35, (fighter.y - cameraY) + 15, 3, 3, 0, 360);
						break;

					case 6:
						graphics.fillArc(fighter.x - cameraX - 20, (fighter.y - cameraY) + 20, 5, 5, 0, 360);
						graphics.fillArc(fighter.x - cameraX - 35, (fighter.y - cameraY) + 20, 5, 5, 0, 360);
						break;

					case 7:
						graphics.fillArc(fighter.x - cameraX - 30, (fighter.y - cameraY) + 25, 5, 5, 0, 360);
						graphics.fillArc(fighter.x - cameraX - 40, (fighter.y - cameraY) + 25, 5, 5, 0, 360);
						break;

					default:
						break;
					}
					continue;
				}
				if (fighter.state == "Att3")
				{
					graphics.setClip(fighter.column * 16 - cameraX, fighter.row * 16 - cameraY, 22, 29);
					graphics.drawImage(bossImage4, (fighter.column * 16 - cameraX) - 22, fighter.row * 16 - cameraY, Graphics.TOP | Graphics.LEFT);
					graphics.setColor(255, 0, 0);
					switch (fighter.frame)
					{
					case 1:
						graphics.setClip(fighter.x - cameraX - 10, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, fighter.x - cameraX - 10 - 12, fighter.y - cameraY + 11 - 12, Graphics.TOP | Graphics.LEFT);
						break;

					case 2:
						graphics.setClip(fighter.x - cameraX - 20, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, fighter.x - cameraX - 20, fighter.y - cameraY + 11 - 12, Graphics.TOP | Graphics.LEFT);
						break;

					case 3:
						graphics.setClip(fighter.x - cameraX - 30, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, (fighter.x - cameraX - 30) - 12, fighter.y - cameraY + 11, Graphics.TOP | Graphics.LEFT);
						break;

					case 4:
						graphics.setClip(fighter.x - cameraX - 40, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, fighter.x - cameraX - 40, fighter.y - cameraY + 11 - 12, Graphics.TOP | Graphics.LEFT);
						break;

					case 5:
						graphics.setClip(fighter.x - cameraX - 50, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, (fighter.x - cameraX - 50) - 12, fighter.y - cameraY + 11, Graphics.TOP | Graphics.LEFT);
						graphics.setClip(fighter.x - cameraX - 10, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, fighter.x - cameraX - 10 - 12, fighter.y - cameraY + 11 - 12, Graphics.TOP | Graphics.LEFT);
						break;

					case 6:
						graphics.setClip(fighter.x - cameraX - 20, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, fighter.x - cameraX - 20, fighter.y - cameraY + 11 - 12, Graphics.TOP | Graphics.LEFT);
						break;

					case 7:
						graphics.setClip(fighter.x - cameraX - 30, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, (fighter.x - cameraX - 30) - 12, fighter.y - cameraY + 11 - 18, Graphics.TOP | Graphics.LEFT);
						break;

					case 8:
						graphics.setClip(fighter.x - cameraX - 40, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, fighter.x - cameraX - 40, fighter.y - cameraY + 11 - 12, Graphics.TOP | Graphics.LEFT);
						break;

					case 9:
						graphics.setClip(fighter.x - cameraX - 50, fighter.y - cameraY + 11, 12, 12);
						graphics.drawImage(objectSheet, (fighter.x - cameraX - 50) - 12, fighter.y - cameraY + 11 - 12, Graphics.TOP | Graphics.LEFT);
						break;

					default:
						break;
					}
				}
				continue;
			}
			if (fighter.kind.equals("gl"))
			{
				if (animTicks % 2 == 0)
				{
					graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 12, 12);
					graphics.drawImage(objectSheet, (fighter.x - cameraX) - 12, fighter.y - cameraY - 12, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				} else
				{
					graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 12, 12);
					graphics.drawImage(objectSheet, fighter.x - cameraX, fighter.y - cameraY - 12, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				// gl projectiles are removed once they come within 13 px of the view's left edge.
				if (fighter.x - cameraX < 13)
					enemies.remove(s);
				continue;
			}
			if (fighter.kind.equals("gr"))
			{
				if (animTicks % 2 == 0)
				{
					graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 12, 12);
					directgraphics.drawImage(objectSheet, (fighter.x - cameraX) - 12, fighter.y - cameraY - 12, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				} else
				{
					graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 12, 12);
					directgraphics.drawImage(objectSheet, (fighter.x - cameraX) - 24, fighter.y - cameraY - 12, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					graphics.setClip(0, 0, screenWidth, screenHeight);
				}
				// gr projectiles are removed once they pass 100 px from the view's left edge.
				if (fighter.x - cameraX > 100)
					enemies.remove(s);
				continue;
			}
			if (fighter.kind.equals("c"))
			{
				graphics.setClip(fighter.column * 16 - cameraX, fighter.row * 16 - cameraY, 18, 36);
				graphics.drawImage(objectSheet2, (fighter.column * 16 - cameraX) - 18, (fighter.row * 16 - cameraY) - 20, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				continue;
			}
			if (fighter.kind.equals("r"))
			{
				graphics.drawImage(rockWallImage, fighter.x - cameraX, fighter.row * 16 - cameraY + 3, Graphics.TOP | Graphics.LEFT);
				continue;
			}
			if (fighter.kind.equals("v"))
			{
				if (fighter.state == "DieF")
				{
					enemies.remove(s);
					continue;
				}
				// v faces the player. On its frame 14, while on screen, it fires gr when the
				// player is to its right and gl otherwise, 13 px below its own y.
				if (fighter.x < playerX)
				{
					graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 18, 36);
					directgraphics.drawImage(objectSheet2, (fighter.x - cameraX) - 36, (fighter.y - cameraY) - 18, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setClip(fighter.column * 16 - cameraX, fighter.row * 16 - cameraY + 6, 24, 12);
					graphics.drawImage(objectSheet, (fighter.column * 16 - cameraX) - 12, (fighter.row * 16 - cameraY - 24) + 6, Graphics.TOP | Graphics.LEFT);
					if (fighter.frame == 14 && fighter.x - cameraX < 96 && fighter.x - cameraX > -10)
						addEnemy("gr", fighter.x, fighter.y + 13);
				} else
				{
					graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 18, 36);
					graphics.drawImage(objectSheet2, fighter.x - cameraX, fighter.y - cameraY - 18, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(0, 0, screenWidth, screenHeight);
					graphics.setClip(fighter.column * 16 - cameraX, fighter.row * 16 - cameraY + 6, 24, 12);
					graphics.drawImage(objectSheet, (fighter.column * 16 - cameraX) - 12, (fighter.row * 16 - cameraY - 24) + 6, Graphics.TOP | Graphics.LEFT);
					if (fighter.frame == 14 && fighter.x - cameraX < 96 && fighter.x - cameraX > -10)
						addEnemy("gl", fighter.x, fighter.y + 13);
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
				continue;
			}
			// q walks in states l and r with two frames each; the r frames are mirrored.
			if (fighter.kind.equals("q"))
			{
				graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 18, 18);
				if (fighter.state == "DieF")
				{
					int offset = fighter.frame * 11;
					if (fighter.frame < 3)
						offset = -offset;
					graphics.setClip(fighter.x - cameraX, fighter.y - cameraY + offset, 18, 18);
					graphics.drawImage(objectSheet2, fighter.x - cameraX, fighter.y - cameraY + offset, Graphics.TOP | Graphics.LEFT);
					if (fighter.frame == 5)
						enemies.remove(s);
				} else
				if (fighter.state == "l")
				{
					switch (fighter.frame)
					{
					case 0:
						graphics.drawImage(objectSheet2, fighter.x - cameraX, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
						break;

					case 1:
						graphics.drawImage(objectSheet2, (fighter.x - cameraX) - 18, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
						break;

					default:
						break;
					}
				} else
				if (fighter.state == "r")
				{
					switch (fighter.frame)
					{
					case 0:
						directgraphics.drawImage(objectSheet2, (fighter.x - cameraX) - 36, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						break;

					case 1:
						directgraphics.drawImage(objectSheet2, (fighter.x - cameraX) - 18, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						break;

					default:
						break;
					}
				} else
				if (fighter.state == "HitF" || fighter.state == "StandF")
				{
					graphics.setClip(fighter.x - cameraX, fighter.y - cameraY, 18, 18);
					graphics.drawImage(objectSheet2, (fighter.x - cameraX) - 36, fighter.y - cameraY, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setClip(0, 0, screenWidth, screenHeight);
			}
		}
	}

	/**
	 * Picks the sprite for playerState and playerFrame, anchored TOP | HCENTER at the player's
	 * screen position; B states draw the same images mirrored. Whip frames 2 and 3 also widen the
	 * weapon box to 66 px and arm it.
	 */
	public final void drawPlayer(Graphics graphics)
	{
		DirectGraphics directgraphics = DirectUtils.getDirectGraphics(graphics);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		// Death arc offsets over frames 0 to 6: -15, -30, -45, -25, +10, +35 and +70 px.
		if (playerState == "Die")
			switch (playerFrame)
			{
			case 0:
				graphics.drawImage(dieImage, playerX - cameraX, playerY - cameraY - 15, Graphics.TOP | Graphics.HCENTER);
				break;

			case 1:
				graphics.drawImage(dieImage, playerX - cameraX, playerY - cameraY - 30, Graphics.TOP | Graphics.HCENTER);
				break;

			case 2:
				graphics.drawImage(dieImage, playerX - cameraX, playerY - cameraY - 45, Graphics.TOP | Graphics.HCENTER);
				break;

			case 3:
				graphics.drawImage(dieImage, playerX - cameraX, playerY - cameraY - 25, Graphics.TOP | Graphics.HCENTER);
				break;

			case 4:
				graphics.drawImage(dieImage, playerX - cameraX, playerY - cameraY + 10, Graphics.TOP | Graphics.HCENTER);
				break;

			case 5:
				graphics.drawImage(dieImage, playerX - cameraX, playerY - cameraY + 35, Graphics.TOP | Graphics.HCENTER);
				break;

			case 6:
				graphics.drawImage(dieImage, playerX - cameraX, playerY - cameraY + 70, Graphics.TOP | Graphics.HCENTER);
				break;

			default:
				break;
			}
		if (playerState == "JumpVF")
		{
			graphics.drawImage(jumpImage1, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
			return;
		}
		if (playerState == "JumpVB")
		{
			directgraphics.drawImage(jumpImage1, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
			return;
		}
		if (playerState == "JumpF")
		{
			switch (playerFrame)
			{
			case 0:
			case 1:
			case 2:
			case 3:
				graphics.drawImage(jumpImage1, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			case 4:
			case 5:
			case 6:
				graphics.drawImage(jumpImage2, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			default:
				break;
			}
			return;
		}
		if (playerState == "JumpB")
		{
			switch (playerFrame)
			{
			case 0:
			case 1:
			case 2:
			case 3:
				directgraphics.drawImage(jumpImage1, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				break;

			case 4:
			case 5:
			case 6:
				directgraphics.drawImage(jumpImage2, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				break;

			default:
				break;
			}
			return;
		}
		if (playerState == "RunF")
		{
			switch (playerFrame)
			{
			case 0:
				graphics.drawImage(runImage1, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			case 1:
				graphics.drawImage(runImage2, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			case 2:
				graphics.drawImage(runImage3, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			case 3:
				graphics.drawImage(runImage2, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			default:
				break;
			}
			return;
		}
		if (playerState == "RunB")
		{
			switch (playerFrame)
			{
			case 0:
				directgraphics.drawImage(runImage1, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				break;

			case 1:
				directgraphics.drawImage(runImage2, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				break;

			case 2:
				directgraphics.drawImage(runImage3, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				break;

			case 3:
				directgraphics.drawImage(runImage2, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				break;

			default:
				break;
			}
			return;
		}
		if (playerState == "StandF")
		{
			switch (playerFrame)
			{
			case 0:
				graphics.drawImage(standImage1, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			case 1:
				graphics.drawImage(standImage2, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			default:
				break;
			}
			return;
		}
		if (playerState == "StandB")
		{
			switch (playerFrame)
			{
			case 0:
				directgraphics.drawImage(standImage1, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				break;

			case 1:
				directgraphics.drawImage(standImage2, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				break;

			default:
				break;
			}
			return;
		}
		if (playerState == "ClimbU")
		{
			switch (playerFrame)
			{
			case 0:
				graphics.drawImage(climbImage1, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			case 1:
				graphics.drawImage(climbImage2, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			default:
				break;
			}
			return;
		}
		if (playerState == "ClimbD")
		{
			switch (playerFrame)
			{
			case 0:
				graphics.drawImage(climbImage1, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			case 1:
				graphics.drawImage(climbImage2, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			default:
				break;
			}
			return;
		}
		if (playerState == "ClimbU1")
		{
			switch (playerFrame)
			{
			case 0:
				graphics.drawImage(climbImage1, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			case 1:
				graphics.drawImage(climbImage2, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			default:
				break;
			}
			return;
		}
		if (playerState == "ClimbD1")
		{
			switch (playerFrame)
			{
			case 0:
				graphics.drawImage(climbImage1, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			case 1:
				graphics.drawImage(climbImage2, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			default:
				break;
			}
			return;
		}
		if (playerState == "ThrowF")
		{
			switch (playerFrame)
			{
			case 0:
				graphics.drawImage(throwStartImage, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			case 1:
			case 2:
			case 3:
				graphics.drawImage(throwImage, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			default:
				break;
			}
			return;
		}
		if (playerState == "ThrowB")
		{
			switch (playerFrame)
			{
			case 0:
				directgraphics.drawImage(throwStartImage, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				break;

			case 1:
			case 2:
			case 3:
				directgraphics.drawImage(throwImage, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				break;

			default:
				break;
			}
			return;
		}
		if (playerState == "WhipF")
		{
			switch (playerFrame)
			{
			case 0:
				graphics.drawImage(whipImage1, playerX - cameraX + 10, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			case 1:
				graphics.drawImage(whipImage2, playerX - cameraX + 10, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				break;

			case 2:
				graphics.drawImage(whipImage3, playerX - cameraX + 10, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				weaponHitbox.width = 66;
				weaponActive = 1;
				break;

			case 3:
				graphics.drawImage(whipImage1, playerX - cameraX + 10, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
				weaponHitbox.width = 66;
				weaponActive = 1;
				break;

			default:
				break;
			}
			return;
		}
		if (playerState == "WhipB")
		{
			switch (playerFrame)
			{
			case 0:
				directgraphics.drawImage(whipImage1, playerX - cameraX - 10, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				break;

			case 1:
				directgraphics.drawImage(whipImage2, playerX - cameraX - 10, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				break;

			case 2:
				weaponHitbox.width = 66;
				// The backward whip shifts the box 66 px left, so it covers the side the player
				// faces.
				weaponHitbox.x = weaponHitbox.x - 66;
				weaponActive = 1;
				directgraphics.drawImage(whipImage3, playerX - cameraX - 10, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				break;

			case 3:
				weaponHitbox.width = 66;
				weaponActive = 1;
				directgraphics.drawImage(whipImage1, playerX - cameraX - 10, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				break;

			default:
				break;
			}
			return;
		}
		if (playerState == "FallF")
		{
			graphics.drawImage(jumpImage2, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER);
			return;
		}
		if (playerState == "FallB")
			directgraphics.drawImage(jumpImage2, playerX - cameraX, playerY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
	}

	/**
	 * With sticks, draws either the held stick (throwStep 0) or the flying one and centres a 22 ×
	 * 22 weapon box on it. The flight starts at step 2, 22 px ahead and 8 px up, climbs 8 px on
	 * steps 3 and 4 and drops 8 px on steps 5 to 8, moving 5 px per step. It ends 52 px ahead and
	 * 8 px below playerY. Without sticks, only the held stick is drawn.
	 */
	public final void drawWeapon(Graphics graphics)
	{
		DirectGraphics directgraphics = DirectUtils.getDirectGraphics(graphics);
		if (sticks > 0)
		{
			switch (throwStep)
			{
			case 0:
				weaponActive = 0;
				if (playerState != "RunF" && playerState != "RunB")
				{
					// The held stick bobs 1 px with the animation frame, and sits 1 px lower while
					// running.
					if (playerFrame % 2 == 0)
						hitboxY = playerY + 6;
					else
						hitboxY = playerY + 5;
				} else
				if (playerFrame % 2 == 0)
					hitboxY = playerY + 7;
				else
					hitboxY = playerY + 6;
				if (playerState == "FallF" || playerState == "StandF" || playerState == "RunF" || playerState == "JumpF" || playerState == "JumpVF")
				{
					hitboxX = playerX - 8;
					graphics.drawImage(stickImage, hitboxX - cameraX, hitboxY - cameraY, Graphics.TOP | Graphics.HCENTER);
				}
				if (playerState == "FallB" || playerState == "StandB" || playerState == "RunB" || playerState == "JumpB" || playerState == "JumpVB")
				{
					hitboxX = playerX + 8;
					directgraphics.drawImage(stickImage, hitboxX - cameraX, hitboxY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
				}
				break;

			case 2:
				hitboxY = playerY - 8;
				if (throwDirection == 1)
					hitboxX = playerX + 22;
				else
					hitboxX = playerX - 22;
				// Manipulation values 90, 180, 270 and 0 rotate the stick, giving a quarter turn
				// per step.
				directgraphics.drawImage(stickImage, hitboxX - cameraX, hitboxY - cameraY, Graphics.TOP | Graphics.HCENTER, 90);
				break;

			case 3:
				hitboxY = hitboxY - 8;
				if (throwDirection == 1)
					hitboxX = hitboxX + 5;
				else
					hitboxX = hitboxX - 5;
				directgraphics.drawImage(stickImage, hitboxX - cameraX, hitboxY - cameraY, Graphics.TOP | Graphics.HCENTER, 180);
				break;

			case 4:
				hitboxY = hitboxY - 8;
				if (throwDirection == 1)
					hitboxX = hitboxX + 5;
				else
					hitboxX = hitboxX - 5;
				directgraphics.drawImage(stickImage, hitboxX - cameraX, hitboxY - cameraY, Graphics.TOP | Graphics.HCENTER, 270);
				break;

			case 5:
				hitboxY = hitboxY + 8;
				if (throwDirection == 1)
					hitboxX = hitboxX + 5;
				else
					hitboxX = hitboxX - 5;
				directgraphics.drawImage(stickImage, hitboxX - cameraX, hitboxY - cameraY, Graphics.TOP | Graphics.HCENTER, 0);
				break;

			case 6:
				hitboxY = hitboxY + 8;
				if (throwDirection == 1)
					hitboxX = hitboxX + 5;
				else
					hitboxX = hitboxX - 5;
				directgraphics.drawImage(stickImage, hitboxX - cameraX, hitboxY - cameraY, Graphics.TOP | Graphics.HCENTER, 90);
				break;

			case 7:
				hitboxY = hitboxY + 8;
				if (throwDirection == 1)
					hitboxX = hitboxX + 5;
				else
					hitboxX = hitboxX - 5;
				directgraphics.drawImage(stickImage, hitboxX - cameraX, hitboxY - cameraY, Graphics.TOP | Graphics.HCENTER, 180);
				break;

			case 8:
				hitboxY = hitboxY + 8;
				if (throwDirection == 1)
					hitboxX = hitboxX + 5;
				else
					hitboxX = hitboxX - 5;
				directgraphics.drawImage(stickImage, hitboxX - cameraX, hitboxY - cameraY, Graphics.TOP | Graphics.HCENTER, 270);
				break;

			default:
				break;
			}
			// The box is rebuilt every frame here, which also undoes a whip's 66-px width.
			weaponHitbox.x = hitboxX - 11;
			weaponHitbox.y = hitboxY - 11;
			weaponHitbox.width = 22;
			weaponHitbox.height = 22;
			return;
		}
		if (sticks <= 0)
		{
			if (playerState != "RunF" && playerState != "RunB")
			{
				if (playerFrame % 2 == 0)
					hitboxY = playerY + 6;
				else
					hitboxY = playerY + 5;
			} else
			if (playerFrame % 2 == 0)
				hitboxY = playerY + 7;
			else
				hitboxY = playerY + 6;
			if (playerState == "FallF" || playerState == "StandF" || playerState == "RunF" || playerState == "JumpF")
			{
				hitboxX = playerX - 8;
				graphics.drawImage(stickImage2, hitboxX - cameraX, hitboxY - cameraY, Graphics.TOP | Graphics.HCENTER);
			}
			if (playerState == "FallB" || playerState == "StandB" || playerState == "RunB" || playerState == "JumpB")
			{
				hitboxX = playerX + 8;
				directgraphics.drawImage(stickImage2, hitboxX - cameraX, hitboxY - cameraY, Graphics.TOP | Graphics.HCENTER, DirectGraphics.FLIP_HORIZONTAL);
			}
			// Without sticks, the box resets to 22 × 22 and disarms only on frames 0 and 1, so the
			// whip's wide box set by drawPlayer stays in place for frames 2 and 3.
			if (playerFrame < 2)
			{
				weaponHitbox.x = hitboxX - 11;
				weaponHitbox.y = hitboxY - 11;
				weaponHitbox.width = 22;
				weaponHitbox.height = 22;
				weaponActive = 0;
			}
		}
	}

	/**
	 * Draws tiles between -64 and 100 px from the camera by kind; F is never drawn. Platforms and
	 * slopes are filled with grassImage2 down to row levelTileCount - 1, so a tile on row 12 fills
	 * rows 13 to 17.
	 */
	public final void drawGroundObjects(Graphics graphics)
	{
		DirectGraphics directgraphics = DirectUtils.getDirectGraphics(graphics);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		Enumeration enumeration = groundObjects.keys();
		while (enumeration.hasMoreElements())
		{
			String s = (String)enumeration.nextElement();
			Actor actor;
			if ((actor = (Actor)groundObjects.get(s)) != null && actor.x - cameraX > -64 && actor.x - cameraX < 100)
				try
				{
					if (actor.kind.equals("T"))
					{
						// T and C trunks are four 32-px images stacked, 128 px tall.
						for (int i = 0; i < 4; i++)
							graphics.drawImage(treeImage, actor.x - cameraX, actor.y - cameraY + i * 32, Graphics.TOP | Graphics.LEFT);
						continue;
					}
					if (actor.kind.equals("F"))
						continue;
					if (actor.kind.equals("C"))
					{
						for (int i = 0; i < 4; i++)
							graphics.drawImage(treeImage, actor.x - cameraX, actor.y - cameraY + i * 32, Graphics.TOP | Graphics.LEFT);
						continue;
					}
					if (actor.kind.equals("B"))
					{
						graphics.drawImage(tree1Image, actor.x - cameraX, actor.y - cameraY, Graphics.TOP | Graphics.LEFT);
						continue;
					}
					if (actor.kind.equals("O"))
					{
						graphics.drawImage(tree1Image, actor.x - cameraX, actor.y - cameraY + 10, Graphics.TOP | Graphics.LEFT);
						for (int i = 0; i < 4; i++)
						{
							graphics.setClip(actor.x - cameraX + i * 12, actor.y - cameraY - 2, 12, 12);
							switch (actor.frame)
							{
							case 0:
								graphics.drawImage(objectSheet, actor.x - cameraX + i * 12, actor.y - cameraY - 2, Graphics.TOP | Graphics.LEFT);
								break;

							case 1:
								graphics.drawImage(objectSheet, (actor.x - cameraX + i * 12) - 12, actor.y - cameraY - 2, Graphics.TOP | Graphics.LEFT);
								break;

							case 2:
								graphics.drawImage(objectSheet, actor.x - cameraX + i * 12, actor.y - cameraY - 2, Graphics.TOP | Graphics.LEFT);
								break;

							case 3:
								graphics.drawImage(objectSheet, (actor.x - cameraX + i * 12) - 12, actor.y - cameraY - 2, Graphics.TOP | Graphics.LEFT);
								break;

							default:
								break;
							}
							graphics.setClip(0, 0, screenWidth, screenHeight);
						}
						continue;
					}
					if (actor.kind.equals("H"))
					{
						graphics.setClip(actor.x - cameraX, actor.y - cameraY + 4, 24, 12);
						graphics.drawImage(objectSheet, (actor.x - cameraX) - 12, (actor.y - cameraY) - 24 + 4, Graphics.TOP | Graphics.LEFT);
						graphics.setClip(0, 0, screenWidth, screenHeight);
						continue;
					}
					if (actor.kind.equals("K"))
					{
						graphics.drawImage(tree5Image, actor.x - cameraX, actor.y - cameraY, Graphics.TOP | Graphics.LEFT);
						if (animTicks % 15 >= 1 && animTicks % 15 <= 5)
							graphics.drawImage(tree5aImage, actor.x - cameraX, (actor.y - cameraY) + 30, Graphics.TOP | Graphics.LEFT);
						// K's overlay shows whenever its story box is closed, and blinks on ticks
						// 1 to 5 of every 15 while the box is open.
						if (storyState != 1)
							graphics.drawImage(tree5aImage, actor.x - cameraX, (actor.y - cameraY) + 30, Graphics.TOP | Graphics.LEFT);
						continue;
					}
					if (actor.kind.equals("M"))
					{
						if (actor.direction.equals("l"))
						{
							switch (actor.frame)
							{
							case 0:
								graphics.drawImage(birdImage1, actor.x - cameraX, actor.y - cameraY, Graphics.TOP | Graphics.LEFT);
								break;

							case 1:
								graphics.drawImage(birdImage2, actor.x - cameraX, actor.y - cameraY, Graphics.TOP | Graphics.LEFT);
								break;

							case 2:
								graphics.drawImage(birdImage3, actor.x - cameraX, actor.y - cameraY, Graphics.TOP | Graphics.LEFT);
								break;

							default:
								break;
							}
							continue;
						}
						if (actor.direction.equals("r"))
							switch (actor.frame)
							{
							case 0:
								directgraphics.drawImage(birdImage1, actor.x - cameraX, actor.y - cameraY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
								break;

							case 1:
								directgraphics.drawImage(birdImage2, actor.x - cameraX, actor.y - cameraY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
								break;

							case 2:
								directgraphics.drawImage(birdImage3, actor.x - cameraX, actor.y - cameraY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
								break;

							default:
								break;
							}
						continue;
					}
					if (actor.kind.equals("R"))
					{
						graphics.drawImage(tree1Image, actor.x - cameraX, actor.y - cameraY, Graphics.TOP | Graphics.LEFT);
						continue;
					}
					if (actor.kind.equals("W"))
					{
						// Water alternates frames every 4 ticks and is two 12-px rows deep, the
						// second frame drawn 1 px higher.
						if (animTicks % 4 == 0)
							graphics.drawImage(waterImage1, actor.x - cameraX, actor.y - cameraY + 6, Graphics.TOP | Graphics.LEFT);
						else
							graphics.drawImage(waterImage2, actor.x - cameraX, actor.y - cameraY + 5, Graphics.TOP | Graphics.LEFT);
						if (animTicks % 4 == 0)
							graphics.drawImage(waterImage1, actor.x - cameraX, actor.y - cameraY + 6 + 12, Graphics.TOP | Graphics.LEFT);
						else
							graphics.drawImage(waterImage2, actor.x - cameraX, actor.y - cameraY + 5 + 12, Graphics.TOP | Graphics.LEFT);
						continue;
					}
					if (actor.kind.equals("D"))
					{
						directgraphics.drawImage(grassImage3, actor.x - cameraX, actor.y - cameraY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						for (int i = 0; i < 2; i++)
						{
							for (int j = 1; j < levelTileCount - actor.row; j++)
								graphics.drawImage(grassImage2, (actor.column + i) * 16 - cameraX, (j + actor.row) * 16 - cameraY, Graphics.TOP | Graphics.LEFT);
						}
						continue;
					}
					if (actor.kind.equals("S"))
					{
						graphics.drawImage(grassImage3, actor.x - cameraX, actor.y - cameraY, Graphics.TOP | Graphics.LEFT);
						for (int i = 0; i < 2; i++)
						{
							for (int j = 1; j < levelTileCount - actor.row; j++)
								graphics.drawImage(grassImage2, (actor.column + i) * 16 - cameraX, (j + actor.row) * 16 - cameraY, Graphics.TOP | Graphics.LEFT);
						}
						continue;
					}
					// a digit gives the width of a grass platform in tiles
					int tiles = Integer.parseInt(actor.kind);
					// A kind that is neither handled above nor a digit, such as A, makes parseInt
					// throw, and the empty catch skips drawing it.
					for (int i = 0; i < tiles; i++)
					{
						graphics.drawImage(grassImage1, (actor.column + i) * 16 - cameraX, actor.row * 16 - cameraY, Graphics.TOP | Graphics.LEFT);
						for (int j = 1; j < levelTileCount - actor.row; j++)
							graphics.drawImage(grassImage2, (actor.column + i) * 16 - cameraX, (j + actor.row) * 16 - cameraY, Graphics.TOP | Graphics.LEFT);
					}
				}
				catch (Exception exception) { }
		}
	}

	/**
	 * Puts the player at (44, 187) facing forward with 80 health and 5 sticks, and clears the
	 * camera, per-level counters and dialogue states. Level, score and the object tables are left
	 * to the callers.
	 */
	public final void resetGame()
	{
		choice = 3;
		gameOver = 0;
		levelTileCount = 18;
		cameraX = 0;
		cameraY = 0;
		cameraLead = 12;
		cameraOffsetY = 36;
		playerX = 44;
		playerY = 187;
		playerState = "StandF";
		playerFrame = 0;
		playerBox = new Hitbox(playerX, playerY, 10, 30);
		playerHealth = 80;
		groundContacts = 0;
		sticks = 5;
		throwStep = 0;
		// The weapon box starts at the last weapon point; drawWeapon gives it its real place on
		// the first frame.
		weaponHitbox = new Hitbox(hitboxX, hitboxY, 15, 15);
		vials = 0;
		diamonds = 0;
		potions = 0;
		bossSpawned = 0;
		bossState = 0;
		storyState = 0;
		fallTicks = 0;
		textScrollY = 0;
	}

	/**
	 * Sets the shared text layout, then wraps every message to 15 characters. Wrapping must come
	 * before the '#' marks are replaced, because wrapText breaks at them; the replacement keeps
	 * each string's length, so the stored offsets still match.
	 */
	public final void layoutMessages()
	{
		menuScrollY = 15;
		menuTop = 5;
		menuSpacing = 10;
		menuBaseY = menuTop + 20;
		firstLine = 0;
		menuAction = 0;
		menuMargin = 5;
		listScrollY = menuBaseY;
		lineLength = 15;
		menuStep = 3;
		// menuSpacing 10 × menuStep 3 = 30 px. menuStep is also how far one key press moves the
		// text (scrollText mode 2).
		menuHeight = menuSpacing * menuStep;
		score = 0;
		// The wrap width is lineLength, i.e. 15 characters per line.
		wrapText(messages[0], gameEntries, lineLength);
		wrapText(messages[1], howToEntries, lineLength);
		wrapText(messages[2], hallEntries, lineLength);
		wrapText(messages[3], aboutEntries, lineLength);
		wrapText(messages[4], bossSpeech2Lines, lineLength);
		wrapText(messages[5], bossSpeech4Lines, lineLength);
		wrapText(messages[6], bossSpeech6Lines, lineLength);
		wrapText(messages[7], bossSpeech8Lines, lineLength);
		wrapText(messages[8], story2Lines, lineLength);
		wrapText(messages[9], story3Lines, lineLength);
		wrapText(messages[10], story4Lines, lineLength);
		wrapText(messages[11], story5Lines, lineLength);
		wrapText(messages[12], story1Lines, lineLength);
		wrapText(messages[13], submitPromptLines, lineLength);
		wrapText(messages[14], moreGamesEntries, lineLength);
		for (int i = 0; i < messages.length; i++)
			messages[i] = messages[i].replace('#', ' ');
	}

	/**
	 * Reads a tone resource with a single read into buffer, so at most buffer.length bytes (200
	 * here) are used. It copies exactly what was read and builds a Sound of type 1 from it; any
	 * failure is logged and null is returned.
	 */
	public static final Sound loadSound(MIDlet midlet, String s, byte buffer[])
	{
		try
		{
			DataInputStream datainputstream = new DataInputStream(midlet.getClass().getResourceAsStream(s));
			int length = datainputstream.read(buffer);
			byte data[] = new byte[length];
			System.arraycopy(buffer, 0, data, 0, data.length);
			Sound sound = new Sound(data, 1);
			datainputstream.close();
			return sound;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			return null;
		}
	}

	/**
	 * Mode 2 moves the first visible line by amount and sets TextRenderer's line index, line count
	 * and typing flag to match. Mode 1 shifts listScrollY unless moveLocked, snapping it to
	 * screenHeight - 30 when the computed end position is reached. Other modes do nothing.
	 */
	public final void scrollText(int mode, int amount)
	{
		switch (mode)
		{
		case 1:
			if (!moveLocked)
			{
				listScrollY += amount;
				if (gameState != 6)
				{
					if (listScrollY + (textLengths[gameState - 3] / lineLength) * menuSpacing + 10 == menuTop + menuSpacing + 5)
						listScrollY = screenHeight - 30;
				} else
				if (listScrollY + (textLengths[2] / lineLength) * menuSpacing + 10 == menuTop + menuSpacing + 5)
					listScrollY = screenHeight - 30;
			}
			break;

		case 2:
			firstLine += amount;
			TextRenderer.lineIndex = firstLine;
			TextRenderer.lineCount = firstLine;
			TextRenderer.typing = true;
			break;

		default:
			break;
		}
	}

	/**
	 * Draws a filled, opaque red 6-px triangle with its base at (x, y): r and l point right and
	 * left from a vertical base, u and d up and down from a horizontal one.
	 */
	public final void drawArrow(DirectGraphics directgraphics, int x, int y, int size, String s)
	{
		if (s.equals("r"))
			directgraphics.fillTriangle(x, y, x, y + 6, x + 6, y + 3, 0xffff0000);
		if (s.equals("l"))
			directgraphics.fillTriangle(x, y, x, y + 6, x - 6, y + 3, 0xffff0000);
		if (s.equals("u"))
			directgraphics.fillTriangle(x, y, x + 6, y, x + 3, y - 6, 0xffff0000);
		if (s.equals("d"))
			directgraphics.fillTriangle(x, y, x + 6, y, x + 3, y + 6, 0xffff0000);
	}

	/**
	 * Online top-ten screen. The timer ticks fetchState up from 1: the first tick shows a wait
	 * message and the tenth, about 0.9 s later, makes the blocking fetch. Success lists the scores
	 * and adds Back; failure shows an alert over the main menu.
	 */
	final class HallOfFameForm extends Form
			implements CommandListener
	{
		private String scoreTable[][];	///< name and value table of fetched score records
		private String rawScoreText;	///< server response text
		private Command backCommand;	///< returns to the main menu
		private Alert errorAlert;		///< shown when the server can't be reached
		/**
		 * 0 is idle; from 1 it counts ticks. parseScores sets it back to 0 once the list is shown.
		 */
		int fetchState;

		HallOfFameForm()
		{
			super("Hall of fame");
			backCommand = new Command("Back", Command.BACK, 1);
			errorAlert = new Alert("Connection Error");
			errorAlert.setString("Couldn't retrieve data from the server.");
			errorAlert.setType(AlertType.ERROR);
			errorAlert.setTimeout(3000);
			setCommandListener(this);
		}

		public final void tick()
		{
			if (fetchState == 10)
				fetchScores();
			if (fetchState == 1)
				append("Please wait while retrieving online scores...");
			if (fetchState > 0)
				fetchState++;
		}

		public final void fetchScores()
		{
			try
			{
				scoreTable = null;
				scoreTable = new String[11][2];
				rawScoreText = "";
				// Asks for the top 10 scores; the server base comes from the Score-Server
				// application property.
				HttpConnection httpconnection = (HttpConnection)Connector.open(getAppProperty("Score-Server") + "/wapsite/ShowScore.asp?game=Bookasha&series=60&top=10");
				InputStream inputstream = httpconnection.openInputStream();
				httpconnection.getType();
				// With a known length the body is read in full, otherwise byte by byte to the end
				// of the stream. Each byte becomes one char from 0 to 255.
				int length = (int)httpconnection.getLength();
				httpconnection.getResponseCode();
				if (length > 0)
				{
					byte data[] = new byte[length];
					new DataInputStream(inputstream).readFully(data);
					for (int i = 0; i < data.length; i++)
						rawScoreText = rawScoreText + (char)(data[i] & 0xff);
				} else
				{
					int ch;
					while ((ch = inputstream.read()) != -1)
						rawScoreText = rawScoreText + (char)ch;
				}
				inputstream.close();
				httpconnection.close();
				parseScores();
			}
			catch (Exception exception)
			{
				// Any network or read failure returns to the main menu behind a 3-second error
				// alert, and the form is emptied. The timer then stops ticking this form because
				// gameState has left 16.
				gameState = 2;
				stateReady = 0;
				display.setCurrent(errorAlert, menuCanvas);
				while (size() > 0)
					delete(size() - 1);
				exception.printStackTrace();
			}
		}

		/** Splits the "~~"-separated name/score pairs and lists them. */
		private final void parseScores()
		{
			try
			{
				// Removes the wait message.
				delete(0);
				int row = 0;
				int column = 0;
				scoreTable[0][0] = "";
				for (int i = 0; i < rawScoreText.length(); i++)
				{
					// '~~' separates fields that alternate name and score, so Ann~~120~~Bob~~90
					// fills rows [Ann, 120] and [Bob, 90]. The table has 11 rows; more pairs
					// throw, and the outer catch returns without listing.
					if (rawScoreText.charAt(i) == '~' && rawScoreText.charAt(i + 1) == '~')
					{
						if (column == 1)
						{
							row++;
							column = 0;
						} else
						{
							column++;
						}
						scoreTable[row][column] = "";
						i++;
					} else
					{
						scoreTable[row][column] = scoreTable[row][column] + rawScoreText.charAt(i);
					}
				}
				try
				{
					while (size() > 0)
						delete(size() - 1);
					append("Top 10 scores\n");
					// Lists up to 10 rows, skipping any without a name. A score that is not a
					// number throws and ends the list early, but Back is still added.
					for (int i = 0; i < 10; i++)
						if (scoreTable[i][0] != null && (scoreTable[i][0].length() != 0 || scoreTable[i][1] != "null"))
							append((i + 1) + ". " + scoreTable[i][0] + " - " + Integer.parseInt(scoreTable[i][1]) + "\n");
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
				addCommand(backCommand);
				fetchState = 0;
			}
			catch (Exception exception)
			{
				return;
			}
		}

		/**
		 * Back empties the form and returns to the main menu; the next visit builds a new form.
		 */
		public final void commandAction(Command command, Displayable displayable)
		{
			if (command == backCommand)
			{
				gameState = 2;
				stateReady = 0;
				display.setCurrent(menuCanvas);
				while (size() > 0)
					delete(size() - 1);
				removeCommand(backCommand);
			}
		}
	}

	/**
	 * Cheat entry. A recognised code starts level loading (state 13) with stateReady already set;
	 * an unknown code returns to the menu, and an empty field makes OK do nothing.
	 */
	final class CheatCodeForm extends Form
		implements CommandListener
	{
		private Command cancelCommand;	///< command for canceling the form
		private Command okCommand;		///< command for confirming the form

		CheatCodeForm()
		{
			super("Enter Cheat Code");
			okCommand = new Command("OK", Command.SCREEN, 1);
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);
			inputField = new TextField("Cheat Code:", "", 10, TextField.ANY);
			addCommand(okCommand);
			addCommand(cancelCommand);
			append(inputField);
			setCommandListener(this);
		}

		public final void commandAction(Command command, Displayable displayable)
		{
			if (command == okCommand)
			{
				if (inputField.getString().length() != 0)
				{
					inputText = inputField.getString();
					// The codes that set cheatMode 1 or 2 start at level 1. The rest start at the
					// level their branch names and leave cheatMode unchanged.
					if (inputText.equals("M2WBTSTX"))
					{
						score = 0;
						cheatMode = 1;
						gameState = 13;
						stateReady = 1;
						menuSelection = 1;
						level = 1;
						display.setCurrent(menuCanvas);
						return;
					}
					if (inputText.equals("M2WBTLFE"))
					{
						score = 0;
						cheatMode = 2;
						gameState = 13;
						stateReady = 1;
						menuSelection = 1;
						level = 1;
						display.setCurrent(menuCanvas);
						return;
					}
					if (inputText.equals("M2WBTAC1"))
					{
						score = 0;
						gameState = 13;
						stateReady = 1;
						menuSelection = 1;
						level = 1;
						display.setCurrent(menuCanvas);
						return;
					}
					if (inputText.equals("M2WBTUC2"))
					{
						score = 0;
						gameState = 13;
						stateReady = 1;
						menuSelection = 2;
						level = 2;
						display.setCurrent(menuCanvas);
						return;
					}
					if (inputText.equals("M2WBTRM3"))
					{
						score = 0;
						gameState = 13;
						stateReady = 1;
						menuSelection = 3;
						level = 3;
						display.setCurrent(menuCanvas);
						return;
					}
					if (inputText.equals("M2WBTVG4"))
					{
						score = 0;
						gameState = 13;
						stateReady = 1;
						menuSelection = 4;
						level = 4;
						display.setCurrent(menuCanvas);
						return;
					}
					if (inputText.equals("M2WBTUD5"))
					{
						score = 0;
						gameState = 13;
						stateReady = 1;
						menuSelection = 5;
						level = 5;
						display.setCurrent(menuCanvas);
						return;
					}
					if (inputText.equals("M2WBTPM6"))
					{
						score = 0;
						gameState = 13;
						stateReady = 1;
						menuSelection = 6;
						level = 6;
						display.setCurrent(menuCanvas);
						return;
					}
					if (inputText.equals("M2WBTRH7"))
					{
						score = 0;
						gameState = 13;
						stateReady = 1;
						menuSelection = 7;
						level = 7;
						display.setCurrent(menuCanvas);
						return;
					}
					if (inputText.equals("M2WBTGK8"))
					{
						score = 0;
						gameState = 13;
						stateReady = 1;
						menuSelection = 8;
						level = 8;
						display.setCurrent(menuCanvas);
						return;
					}
					gameState = 2;
					display.setCurrent(menuCanvas);
				}
			} else
			if (command == cancelCommand)
			{
				gameState = 2;
				display.setCurrent(menuCanvas);
			}
		}
	}

	/**
	 * Name prompt after a game. OK with a name records the score, sorts the table, raises maxLevel
	 * to the level reached and saves, then opens the upload form if one was asked for. Cancel
	 * returns to the menu without saving, and an empty name leaves the form open.
	 */
	final class NameEntryForm extends Form
		implements CommandListener
	{
		private Command cancelCommand;	///< command for canceling the form
		private Command okCommand;		///< command for confirming the form

		NameEntryForm()
		{
			super("Enter Your Name");
			okCommand = new Command("OK", Command.SCREEN, 1);
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);
			inputField = new TextField("Your name:", "", 7, TextField.ANY);
			addCommand(okCommand);
			addCommand(cancelCommand);
			append(inputField);
			setCommandListener(this);
		}

		public final void commandAction(Command command, Displayable displayable)
		{
			if (command == okCommand)
			{
				if (inputField.getString().length() != 0)
				{
					inputText = inputField.getString();
					// The entry goes into candidate slot 5; sortScores moves it up past any lower
					// scores or leaves it last.
					playerScores[5] = score;
					playerNames[5] = inputText;
					sortScores();
					// level is 9 after finishing level 8, which is why the value is capped at 8.
					if (maxLevel < level)
						maxLevel = level > 8 ? 8 : level;
					// Written in the layout parseScoreData reads back. maxLevel has just been
					// raised to the level reached, at most 8, which unlocks that level on the
					// level-select screen.
					scoreData = playerNames[0] + "@" + playerScores[0] + "/" + playerNames[1] + "*" + playerScores[1] + "~" + playerNames[2] + "^" + playerScores[2] + "(" + playerNames[3] + ")" + playerScores[3] + "!" + playerNames[4] + "#" + playerScores[4] + "%" + playerNames[5] + "&" + playerScores[5] + "=" + maxLevel + "_" + choice;
					SaveData.saveText(scoreData);
					screenPhase = 0;
					stateReady = 0;
					// playedOnce makes the next Start2play begin a fresh game.
					playedOnce = 1;
					if (submitPending)
					{
						gameState = 15;
						submitForm = new SubmitScoreForm();
						submitForm.setScoreInfo(score, inputText);
						display.setCurrent(submitForm);
						return;
					}
					gameState = 2;
					display.setCurrent(menuCanvas);
				}
			} else
			if (command == cancelCommand)
			{
				gameState = 2;
				display.setCurrent(menuCanvas);
			}
		}
	}

	/**
	 * Upload screen. setScoreInfo fills it and adds OK, and OK starts a countdown that sends the
	 * score on the tenth timer tick. Failure swaps OK for Try Again, which restarts the countdown;
	 * Cancel returns to the menu.
	 */
	final class SubmitScoreForm extends Form
		implements CommandListener
	{
		private Command cancelCommand;		///< command for canceling the form
		private Command okCommand;			///< command for confirming the form
		private Command tryAgainCommand;	///< retries a failed submission
		private String playerName;
		private int score;
		/**
		 * Presses since the last failure; only the first one starts a submission, so repeated
		 * presses do not send twice.
		 */
		private int attempts;
		/**
		 * 0 is idle; otherwise it counts ticks, and the upload runs when it reaches 10. It keeps
		 * counting afterwards, so each start sends only once.
		 */
		public int submitProgress;

		SubmitScoreForm()
		{
			super("Submit Points");
			okCommand = new Command("OK", Command.SCREEN, 1);
			tryAgainCommand = new Command("Try Again", Command.SCREEN, 1);
			cancelCommand = new Command("Cancel", Command.CANCEL, 1);
			addCommand(cancelCommand);
			setCommandListener(this);
		}

		/**
		 * Runs on the timer thread while gameState is 15, so the network call inside submitScore
		 * blocks that thread.
		 */
		public final void tick()
		{
			if (submitProgress > 0)
				submitProgress++;
			if (submitProgress == 10)
				submitScore();
		}

		public final void submitScore()
		{
			try
			{
				// Spaces become underscores before encoding; everything else is percent-encoded.
				HttpConnection httpconnection = (HttpConnection)Connector.open(getAppProperty("Score-Server") + "/wapsite/SubmitScore.asp?game=Bookasha&name=" + encodeParam(playerName.replace(' ', '_')) + "&score=" + score + "&series=60");
				// Reading the response code sends the request and throws when the server can't be
				// reached. The reply isn't examined, so any answer counts as submitted.
				httpconnection.getResponseCode();
				httpconnection.close();
				while (size() > 0)
					delete(size() - 1);
				removeCommand(okCommand);
				removeCommand(tryAgainCommand);
				gameState = 2;
				display.setCurrent(menuCanvas);
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
				removeCommand(okCommand);
				addCommand(tryAgainCommand);
				while (size() >= 1)
					delete(size() - 1);
				// attempts returns to 0 so that the first Try Again press starts a new attempt.
				attempts = 0;
				append("Connection Failed\n");
			}
		}

		/** Percent-encodes a query parameter value. */
		private String encodeParam(String value) throws UnsupportedEncodingException
		{
			// Works on the UTF-8 bytes: letters, digits and underscore pass unchanged, and every
			// other byte becomes %XX in upper-case hex. So Jo-e gives Jo%2De, and é, bytes C3 A9,
			// gives %C3%A9.
			byte bytes[] = value.getBytes("UTF-8");
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < bytes.length; i++)
			{
				int ch = bytes[i] & 0xff;
				if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '_')
				{
					buffer.append((char)ch);
				} else
				{
					buffer.append('%');
					buffer.append("0123456789ABCDEF".charAt(ch >> 4));
					buffer.append("0123456789ABCDEF".charAt(ch & 15));
				}
			}
			return buffer.toString();
		}

		public final void commandAction(Command command, Displayable displayable)
		{
			if (command == cancelCommand)
			{
				while (size() > 0)
					delete(size() - 1);
				removeCommand(okCommand);
				removeCommand(tryAgainCommand);
				removeCommand(cancelCommand);
				gameState = 2;
				display.setCurrent(menuCanvas);
				attempts = 0;
				return;
			}
			if (command == okCommand)
			{
				attempts++;
				if (attempts == 1)
				{
					submitProgress = 1;
					append("Submiting your score please wait...");
				}
			} else
			if (command == tryAgainCommand)
			{
				attempts++;
				if (attempts == 1)
				{
					submitProgress = 1;
					// Keeps the first item, the failure notice, and adds the wait message after
					// it.
					while (size() > 1)
						delete(size() - 1);
					append("Submiting your score please wait...");
				}
			}
		}

		/**
		 * Must be called before the form is shown, because only this adds OK. It stores the score
		 * and a copy of the name, resets both counters, and lists the name and score.
		 */
		public final void setScoreInfo(int score, String name)
		{
			this.score = score;
			submitProgress = 0;
			attempts = 0;
			playerName = new String(name);
			append("Name " + name + "\nScore " + score + "\n");
			addCommand(okCommand);
		}
	}
}
