/*
 * Hosts a cocos2d game in one full-screen activity: the player drags a knob to steer a boat, picks
 * up falling people and floats, bumps off debris, and loses people to a hovering helicopter.
 * onStart runs once, storing screen-to-480x320 scale factors and MediaPlayers in static fields,
 * then shows a splash layer that fades to the game layer after 40 draws. That layer waits for a
 * first touch, builds the playfield in startGame and runs play through callbacks the director
 * invokes by method name. Touch drags set boat_angle and boatSpeed for driveBoat, while itemProc
 * moves items, settles contacts and changes lives and rescues, ending in gameOver and replay.
 */
package com.LanraVan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.actions.interval.RotateTo;
import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.FadeTransition;
import org.cocos2d.transitions.TransitionScene;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;

public class LanraVan extends Activity {
	/**
	 * Raw screen size in pixels, filled once by getScaledCoordinate before any layer is built; the
	 * nested layers read these statics in their constructors.
	 */
	static private float camera_width = 0.0f;
	static private float camera_height = 0.0f;
	/**
	 * Ratio of the screen to a 480x320 design size; every design-space constant below is
	 * multiplied by these. For an 800x480 screen, scaled_width = 800/480 ≈ 1.667 and scaled_height
	 * = 480/320 = 1.5.
	 */
	static private float scaled_width = 0.0f;
	static private float scaled_height = 0.0f;

	private CCGLSurfaceView mGLSurfaceView;
	/**
	 * Keeps onStart's one-time setup from running again when the activity returns to the
	 * foreground.
	 */
	private boolean bStarted = false;
	/**
	 * Set only when onPause actually paused playing music, so onResume restarts music that was
	 * playing and leaves stopped music alone.
	 */
	private boolean bMusicPaused = false;
	/**
	 * Static so the nested layer classes can start sounds directly; created in createSound and
	 * released in onDestroy.
	 */
	public static MediaPlayer m_pMusicPlayer = null;
	public static MediaPlayer m_helicopter = null;
	public static MediaPlayer m_Rescue = null;
	public static MediaPlayer m_Life = null;
	public static MediaPlayer m_Pip = null;
	public static MediaPlayer m_Kill = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The view is only created here; it is attached to the director in onStart.
		mGLSurfaceView = new CCGLSurfaceView(this);

		setContentView(mGLSurfaceView);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Players and scene are made once; a return from the background keeps them and the game.
		if (bStarted) {
			return;
		}
		bStarted = true;

		// Order matters: the scale fields must be set before LogLayer's constructor reads them,
		// and the players must exist before MainMenu's constructor starts the music.
		getScaledCoordinate();
		createSound();		
		// attach the OpenGL view to a window
		Director.sharedDirector().attachInView(mGLSurfaceView);

		// create an scene and attach the logo layer to it
		Scene scene = Scene.node();
		scene.addChild(new LogLayer(), -1);

		// run the scene
		Director.sharedDirector().runWithScene(scene);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The music player is stopped while it is playing; it is released and cleared either way,
		// and the effect players are released with it.
		if (m_pMusicPlayer.isPlaying()) {
			m_pMusicPlayer.stop();
		}
		m_pMusicPlayer.release();
		m_pMusicPlayer = null;
		m_helicopter.release();
		m_Rescue.release();
		m_Life.release();
		m_Pip.release();
		m_Kill.release();

		// Empties the shared action manager and texture cache as well, since they are reached
		// through static accessors rather than through this activity.
		ActionManager.sharedManager().removeAllActions();

		TextureManager.sharedTextureManager().removeAllTextures();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The director resumes before the music, undoing onPause in reverse order.
		Director.sharedDirector().resume();
		if (bMusicPaused) {
			m_pMusicPlayer.start();
			bMusicPaused = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Music is paused only if it is playing; the flag records that so onResume knows to
		// restart it.
		if (m_pMusicPlayer.isPlaying()) {
			m_pMusicPlayer.pause();
			bMusicPaused = true;
		}
		Director.sharedDirector().pause();
	}
	
	/**
	 * Each sound gets its own player so effects can overlap with the looping music; a player is
	 * replayed by calling start() on it again.
	 */
	private void createSound() {
		m_pMusicPlayer = MediaPlayer.create(this, R.raw.music);
		m_helicopter = MediaPlayer.create(this, R.raw.helicopter);
		m_Rescue = MediaPlayer.create(this, R.raw.rescue);
		m_Life = MediaPlayer.create(this, R.raw.life);
		m_Pip = MediaPlayer.create(this, R.raw.pip);
		m_Kill = MediaPlayer.create(this, R.raw.kill_man);
	}
	
	/**
	 * Game coordinates are written for a 480x320 layout, so the scale factors turn design units
	 * into pixels on any screen.
	 */
	private void getScaledCoordinate() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 
		camera_width = metrics.widthPixels;     // 화면의 가로 해상도 구하기
		camera_height = metrics.heightPixels;    // 화면의 세로 해상도 구하기
		scaled_width = camera_width / 480;
		scaled_height = camera_height / 320;
	}
	
	/**
	 * Builds a FadeTransition through reflection: getConstructor needs a public constructor whose
	 * parameter types exactly match float and the runtime class of s.
	 */
	static TransitionScene newScene(float t, Scene s) {
		TransitionScene ret = null;
		try {
			Class<?> c = FadeTransition.class;
			Class<?>[] partypes = {float.class, s.getClass()};
			Constructor<?> ctor = c.getConstructor(partypes);
			ret = (TransitionScene) ctor.newInstance(t, s);
		} catch (Exception e) {
		}
		// If the constructor lookup or the call throws, the exception is caught above and this
		// returns null.
		return ret;
	}

	/**
	 * Length of the fade between scenes, in seconds.
	 */
	static final private float TRANSITION_DURATION = 0.5f;
	
	/**
	 * Splash layer: shows a single image scaled to fill the screen, then counts draw calls to
	 * decide when to move to the game layer.
	 */
	static class LogLayer extends Layer {
		private int 		m_nTick;
		
		public LogLayer() {
			m_nTick = 0;

			Sprite sprite = Sprite.sprite("gfx/Default.png");
			// Scaling by the screen-to-480x320 ratio stretches an image drawn at that design size
			// to the full screen.
			sprite.setScaleX(scaled_width);
			sprite.setScaleY(scaled_height);
			sprite.setPosition(camera_width / 2, camera_height / 2);
			
			addChild(sprite, 0);
		}

		@Override
		public void draw(GL10 gl) {
			// The delay is counted in frames, not seconds: at 60 frames per second, 40 draws take
			// about 0.67 seconds.
			m_nTick++;
			// The test is equality, so the scene change fires once even though the counter keeps
			// growing on later draws.
			if (m_nTick == 40) {
				goToMainMenu();
			}
		}
		
		private void goToMainMenu() {
			// replace with the next scene
			Scene scene = Scene.node();
			scene.addChild(new MainMenu(), -1);

			// Replaces the running scene, so this splash layer stops receiving draw calls once the
			// transition finishes.
			Director.sharedDirector().replaceScene(newScene(TRANSITION_DURATION, scene));
		}
	}

	/**
	 * Game layer holding all play state; its constructor shows the help screen, and the first
	 * touch calls startGame to build the rest.
	 */
	static class MainMenu extends Layer {
		/**
		 * Five river frames stacked at z 0; flowRiver shows one at a time to animate the water.
		 */
		private Sprite[] bgSprite;
		private Sprite boat;
		private Sprite help;
		private Sprite particle;
		
		private Sprite moveBoard;
		private Sprite gameOver;
		private Sprite full;
		private Sprite[] rescueBar;
		private Sprite[] helicopter;
		private Label lblLife;
		private Menu restartMenu;
		
		/**
		 * People aboard the boat, from 0 to RESCUE_MAX_NUM; rescueBar shows one bar per person.
		 */
		private int nRescueCount;
		/**
		 * Counts frames in which the hovering helicopter is over the boat; every 20th such frame
		 * takes one person off.
		 */
		private int nTakeShipCount;
		/**
		 * Per-frame counter in helicopterProc; the helicopter shows once it reaches 1000 and is
		 * reset to 1 when it leaves the screen.
		 */
		private int appearHelicopterInterval;
		/**
		 * Movement case 0 to 7 chosen by setHelicopterPos from the 45-degree sector holding the
		 * rotation angle.
		 */
		private int heli_state;
		private int nLifeCount;
		/**
		 * Contact-frame counters for the man, plank and box; the bump sound plays when a counter
		 * is a multiple of 5, that is on one frame in five.
		 */
		private int nHitMan;
		private int nHitPlank;
		private int nHitBox;
		
		/**
		 * bBoardMove turns on with the first steer and is cleared only by initInfo; bBoardRotate
		 * lasts from a touch on the knob until that move is applied.
		 */
		private boolean bBoardMove;
		private boolean bBoardRotate;
		/**
		 * True until the first touch, which hides the help screen and starts the game.
		 */
		private boolean bGameStart;
		private boolean bHeliStop;
		private float boatSpeed;
		private float boat_angle;
		
		/**
		 * Knob limits in design units around its rest point (360, 80), so the knob can move up to
		 * 40 units along each axis.
		 */
		private final float BOARD_MIN_X = 320;
		private final float BOARD_MAX_X = 400;
		private final float BOARD_MIN_Y = 40;
		private final float BOARD_MAX_Y = 120;
		private final float BOARD_INIT_POS_X = 360;
		private final float BOARD_INIT_POS_Y = 80;
		/**
		 * Area the boat is held inside by setBoatLimitPos, in design units.
		 */
		private final float BOAT_MIN_X = 100;
		private final float BOAT_MAX_X = 450;
		private final float BOAT_MIN_Y = 30;
		private final float BOAT_MAX_Y = 300;
		private final int RESCUE_MAX_NUM = 5;
		private final int BUBBLE_COUNT = 100;
		
		/**
		 * Both frame indexes start at 0 by Java field defaults and wrap after 4.
		 */
		private int nFrameForRiver;
		private int nFrameForHeli;
		
		private Sprite[] bubbles;
		/**
		 * Scratch point for the helicopter's next position in helicopterProc.
		 */
		private CCPoint heliPos;
		/**
		 * Order fixed by loadItems: 0 man, 1 float, 2 plank, 3 box; itemProc chooses each item's
		 * behavior by its index in this list.
		 */
		private ArrayList<Sprite> itemArray;
		
		/**
		 * Backgrounds sit at z 0, boat and help at z 1 and the frame around_bg at z 2, so the
		 * frame draws over the boat.
		 */
		public MainMenu() {
			bgSprite = new Sprite[5];
			
			for (int i = 0; i < 5; i++) {
				bgSprite[i] = Sprite.sprite(String.format("gfx/bg_%d.png", i + 1));
				bgSprite[i].setScaleX(scaled_width);
				bgSprite[i].setScaleY(scaled_height);
				bgSprite[i].setPosition(camera_width / 2, camera_height / 2);
				
				addChild(bgSprite[i], 0);
			}

			Sprite around_bg = Sprite.sprite("gfx/around_bg.png");
			around_bg.setScaleX(scaled_width);
			around_bg.setScaleY(scaled_height);
			around_bg.setPosition(camera_width / 2, camera_height / 2);
			
			addChild(around_bg, 2);
			
			boat = Sprite.sprite("gfx/boat.png");
			boat.setScaleX(scaled_width * 0.5f);
			boat.setScaleY(scaled_height * 0.5f);
			boat.setPosition(camera_width / 2, camera_height / 2);
			
			addChild(boat, 1);
			
			help = Sprite.sprite("gfx/help.png");
			help.setScaleX(scaled_width);
			help.setScaleY(scaled_height);
			help.setPosition(camera_width / 2, camera_height / 2);
			
			addChild(help, 1);
			
			// Arms ccTouchesBegan so the first touch starts the game.
			bGameStart = true;
			
			playMusic();
			
			this.isTouchEnabled_ = true;
			
			// Scheduled by name, so flowRiver must keep its name and public (float) signature; it
			// runs every 0.2 seconds from now on.
			this.schedule("flowRiver", 0.2f);
		}
		
		/**
		 * Assumes createSound has run; looping keeps the track going until onPause or onDestroy.
		 */
		private void playMusic() {
			m_pMusicPlayer.start();
			m_pMusicPlayer.setLooping(true);
		}

		/**
		 * Hides all five frames and shows the next, giving the sequence 0, 1, 2, 3, 4, 0.
		 */
		public void flowRiver(float dt)
		{
			for (int i = 0; i < 5; i++) {
				bgSprite[i].setVisible(false);
			}	
			
			// Wraps after the last frame, so the index stays inside bgSprite.
			if (nFrameForRiver > 4) {
				nFrameForRiver = 0;
			}
			bgSprite[nFrameForRiver].setVisible(true);
			nFrameForRiver++;
			
			// Pushes the boat upward by 0.3 design units every 0.2 seconds, 1.5 units a second,
			// whether or not the player steers; setBoatLimitPos holds it in bounds only once
			// driveBoat runs with bBoardMove set.
			boat.setPosition(boat.getPositionX(), boat.getPositionY() + 0.3f * scaled_height);
		}

		/**
		 * Runs once, from the first touch; builds the board, rescue bars, particles, life counter,
		 * helicopter and items, then schedules the play callbacks.
		 */
		private void startGame() {
			help.setVisible(false);
			removeChild(help, true);
			
			// The fixed board and the movable knob start at the same rest point; ccTouchesEnded
			// snaps the knob back there.
			Sprite fixBoard = Sprite.sprite("gfx/fix_board.png");
			fixBoard.setScaleX(scaled_width);
			fixBoard.setScaleY(scaled_height);
			fixBoard.setPosition(BOARD_INIT_POS_X * scaled_width, BOARD_INIT_POS_Y * scaled_height);
			
			addChild(fixBoard, 2);
			
			moveBoard = Sprite.sprite("gfx/move_board.png");
			moveBoard.setScaleX(scaled_width);
			moveBoard.setScaleY(scaled_height);
			moveBoard.setPosition(BOARD_INIT_POS_X * scaled_width, BOARD_INIT_POS_Y * scaled_height);
			
			addChild(moveBoard, 2);
			
			rescueBar = new Sprite[RESCUE_MAX_NUM];
			
			for (int i = 0; i < RESCUE_MAX_NUM; i++) {
				rescueBar[i] = Sprite.sprite("gfx/progress.png");
				rescueBar[i].setScaleX(scaled_width * 0.5f);
				rescueBar[i].setScaleY(scaled_height * 0.5f);
				
				addChild(rescueBar[i], 4);
				rescueBar[i].setVisible(false);
			}
			
			// Bars run rightward from x = 100 design units, each placed from the previous bar plus
			// half a bar's width (the bars are drawn at half scale) minus 10 design units of
			// overlap. If getWidth() returned 40 at scale 1, the bars would sit at 100, 110, 120,
			// 130 and 140.
			rescueBar[0].setPosition(100 * scaled_width, 10 * scaled_height);
			rescueBar[1].setPosition(rescueBar[0].getPositionX() + rescueBar[0].getWidth() * 0.5f * scaled_width - 10 * scaled_width, 10 * scaled_height);
			rescueBar[2].setPosition(rescueBar[1].getPositionX() + rescueBar[0].getWidth() * 0.5f * scaled_width - 10 * scaled_width, 10 * scaled_height);
			rescueBar[3].setPosition(rescueBar[2].getPositionX() + rescueBar[0].getWidth() * 0.5f * scaled_width - 10 * scaled_width, 10 * scaled_height);
			rescueBar[4].setPosition(rescueBar[3].getPositionX() + rescueBar[0].getWidth() * 0.5f * scaled_width - 10 * scaled_width, 10 * scaled_height);
			
			// Must come after rescueBar is filled, because initInfo hides every bar.
			initInfo();
			
			// An empty 30x100 bitmap serves as the bubble container; as a child of the boat it
			// moves and turns with it.
			Bitmap image = Bitmap.createBitmap(30, 100, Bitmap.Config.ARGB_8888);
			particle = Sprite.sprite(image);
			boat.addChild(particle, 2);
			// In the boat's own coordinates, so the offset does not scale with the screen.
			particle.setPosition(45, 20);
			particle.setVisible(false);
			
			// Opacity 30 out of 255 keeps the 100 bubbles faint.
			bubbles = new Sprite[BUBBLE_COUNT];
			for (int i = 0; i < BUBBLE_COUNT; i++) {
				bubbles[i] = Sprite.sprite("gfx/bubble.png");
				bubbles[i].setOpacity(30);
				particle.addChild(bubbles[i]);
			}
			
			// Interval 0 runs the callback every frame; particleProc redraws the bubbles even
			// while the container is hidden.
			this.schedule("particleProc", 0.0f);
			
			Sprite floatSprite = Sprite.sprite("gfx/float.png");
			floatSprite.setScaleX(scaled_width * 0.5f);
			floatSprite.setScaleY(scaled_height * 0.5f);
			
			addChild(floatSprite, 4);
			floatSprite.setPosition(camera_width / 6, camera_height * 4 / 5);
	
			// The game ends on the next miss after this count reaches 0, so 3 lives allow 4 missed
			// people.
			nLifeCount = 3;
			
			lblLife = Label.label(String.format("%d", nLifeCount), "Arial", 20);
			lblLife.setScaleX(scaled_width);
			lblLife.setScaleY(scaled_height);
			
			lblLife.setPosition(camera_width / 4, camera_height * 4 / 5);
			addChild(lblLife, 4);
			
			full = Sprite.sprite("gfx/Full.png");
			full.setScaleX(scaled_width);
			full.setScaleY(scaled_height);
			full.setPosition(120 * scaled_width, 50 * scaled_height);
			
			addChild(full, 4);
			full.setVisible(false);
			
			helicopter = new Sprite[5];
			
			// Math.random()*10000 lies in [0, 10000), so the remainder gives a start angle in [0,
			// 360).
			float angle = ((float)(Math.random() * 10000)) % 360;
			
			for (int i = 0; i < 5; i++) {
				helicopter[i] = Sprite.sprite(String.format("gfx/helicoptor%d.png", i + 1));
				helicopter[i].setScaleX(scaled_width);
				helicopter[i].setScaleY(scaled_height);
				
				addChild(helicopter[i], 3);
				helicopter[i].setVisible(false);
			}
			
			// All five frame sprites get the same angle and start point, so they move as one
			// helicopter.
			setHelicopterPos(1, angle);
			
			itemArray = new ArrayList<Sprite>();
			
			// The helicopter first shows after about 999 frames of helicopterProc.
			appearHelicopterInterval = 1;
			
			// Must follow creation of itemArray, which loadItems appends to.
			loadItems();
			
			// Each of these runs every frame; gameOver stops driveBoat and itemProc, while
			// helicopterProc keeps running.
			this.schedule("driveBoat", 0.0f);
			
			this.schedule("helicopterProc", 0.0f);
			
			this.schedule("itemProc", 0.0f);
		}
		
		/**
		 * Resets rescue and steering state and hides the bars; lives and item positions are left
		 * alone, so replay sets lives itself.
		 */
		private void initInfo()
		{
			nRescueCount = 0;
			nTakeShipCount = 0;
			bBoardMove = false;
			bBoardRotate = false;
			boatSpeed = 0;
		
			for (int i = 0; i < RESCUE_MAX_NUM; i++) {
				rescueBar[i].setVisible(false);
			}
		}
		
		/**
		 * Adds the four items in the order itemProc depends on. Each x is width/8 plus a random
		 * remainder below the int of 7/8 of the width, so on an 800-pixel screen x falls in [100,
		 * 800).
		 */
		private void loadItems() 
		{
			Sprite sprite = Sprite.sprite("gfx/man.png");
			sprite.setScaleX(scaled_width * 0.4f);
			sprite.setScaleY(scaled_height * 0.4f);
			// Start heights of 6, 12, 2 and 4 screen heights above the bottom, with different fall
			// speeds, spread out the first arrivals.
			sprite.setPosition(camera_width / 8 + ((float)(Math.random() * 10000)) % (int)(camera_width - camera_width / 8), camera_height * 6);
		
			addChild(sprite, 1);
			itemArray.add(sprite);
			
			sprite = Sprite.sprite("gfx/float.png");
			sprite.setScaleX(scaled_width * 0.5f);
			sprite.setScaleY(scaled_height * 0.5f);
			sprite.setPosition(camera_width / 8 + ((float)(Math.random() * 10000)) % (int)(camera_width - camera_width / 8), camera_height * 12);
			
			addChild(sprite, 1);
			itemArray.add(sprite);
			
			sprite = Sprite.sprite("gfx/plank.png");
			sprite.setScaleX(scaled_width * 0.5f);
			sprite.setScaleY(scaled_height * 0.5f);
			sprite.setPosition(camera_width / 8 + ((float)(Math.random() * 10000)) % (int)(camera_width - camera_width / 8), camera_height * 2);
			
			addChild(sprite, 1);
			// Plank and box get a random tilt in [0, 90) degrees; the man and float stay upright
			// until a contact rotates the man.
			sprite.setRotation(((float)(Math.random() * 10000)) % 90);
			itemArray.add(sprite);
			
			sprite = Sprite.sprite("gfx/box.png");
			sprite.setScaleX(scaled_width * 0.5f);
			sprite.setScaleY(scaled_height * 0.5f);
			sprite.setPosition(camera_width / 8 + ((float)(Math.random() * 10000)) % (int)(camera_width - camera_width / 8), camera_height * 4);
			
			addChild(sprite, 1);
			sprite.setRotation(((float)(Math.random() * 10000)) % 90);
			itemArray.add(sprite);
		}
		
		/**
		 * Maps the angle to one of eight 45-degree sectors, places every frame sprite at that
		 * sector's off-screen start, and sets heli_state for helicopterProc. For angle 100, the
		 * [90, 135) branch puts the helicopter at (-width/2, 7/8 height) with state 2.
		 */
		private void setHelicopterPos(int index, float angle) {
			for (int i = 0; i < 5; i++) {
				helicopter[i].setRotation(angle);
				
				// The tests read the angle back through getRotation, so the branches see the
				// rotation as the sprite stores it.
				if (helicopter[i].getRotation() < 45) {
					helicopter[i].setPosition(camera_width / 16, -camera_height / 2);
					heli_state = 0;
				}
				else if (helicopter[i].getRotation() >= 45 && helicopter[i].getRotation() < 90) {
					helicopter[i].setPosition(-camera_width / 2, camera_height / 8);
					heli_state = 1;
				}
				else if (helicopter[i].getRotation() >= 90 && helicopter[i].getRotation() < 135) {
					helicopter[i].setPosition(-camera_width / 2, camera_height * 7 / 8);
					heli_state = 2;
				}
				else if (helicopter[i].getRotation() >= 135 && helicopter[i].getRotation() < 180) {
					helicopter[i].setPosition(camera_width / 16, camera_height * 3 / 2);
					heli_state = 3;
				}
				else if (helicopter[i].getRotation() >= 180 && helicopter[i].getRotation() < 225) {
					helicopter[i].setPosition(camera_width * 15 / 16, camera_height * 3 / 2);
					heli_state = 4;
				}
				else if (helicopter[i].getRotation() >= 225 && helicopter[i].getRotation() < 270) {
					helicopter[i].setPosition(camera_width * 3 / 2, camera_height * 7 / 8);
					heli_state = 5;
				}
				else if (helicopter[i].getRotation() >= 270 && helicopter[i].getRotation() < 315) {
					helicopter[i].setPosition(camera_width * 3 / 2, camera_height / 8);
					heli_state = 6;
				}
				else if (helicopter[i].getRotation() >= 315 && helicopter[i].getRotation() < 360) {
					helicopter[i].setPosition(camera_width * 7 / 8, -camera_height / 2);
					heli_state = 7;
				}
			}
		}
		
		/**
		 * Scatters every bubble to a new random spot each frame: height is a random value below
		 * the container height, and width is a random value below the container width, then mixed
		 * with a term whose sign pow(-1, i) alternates between even and odd bubbles.
		 */
		public void particleProc(float dt)
		{ 
			for (int i = 0; i < BUBBLE_COUNT; i++) {
				float height =  ((float)(Math.random() * 10000)) % particle.getHeight(); 
				float width = ((float)(Math.random() * 10000)) % particle.getWidth(); 
				width = (float)(((float)(Math.random() * 10000)) % width + Math.pow(-1, i) * width % height * 1.5);
				// The y is measured from the bubble's own height, so bubbles sit at or below that
				// height inside the container.
				bubbles[i].setPosition(width, bubbles[i].getHeight() - height);
			}
		}
		
		/**
		 * Moves the boat along its heading while the board is being steered.
		 */
		public void driveBoat(float dt)
		{
			// boat_angle is clockwise from straight up, so its sign gives the x direction and its
			// tangent the slope; the boat is clamped before it moves.
			if (bBoardMove) {
				setBoatLimitPos();
				
				CCPoint pos = CCPoint.ccp(boat.getPositionX(), boat.getPositionY());
				// Capping the tangent at 1 keeps the sideways step at most boatSpeed. At 30
				// degrees tan ≈ 0.577, so x moves 0.577·speed and y_diff = 0.577·speed / 0.577 =
				// speed; at 45 degrees both steps equal speed.
				float tangent = (float) Math.abs(Math.tan(boat_angle * Math.PI / 180));
				
				if (tangent > 1)
				{
					tangent = 1;
				}
				
				// Exactly 0 or ±90 degrees skips the move: 0 would divide by tan 0 below. At 135
				// degrees tan = -1, so x grows by speed and y_diff = -speed, moving the boat down
				// and to the right.
				if (boat_angle != 0 && boat_angle != -90 && boat_angle != 90)
				{
					pos.x += scaled_width * boatSpeed * tangent * boat_angle / Math.abs(boat_angle); 
					
					float y_diff = (float) ((pos.x - boat.getPositionX()) / Math.tan(boat_angle * Math.PI / 180));
					
					boat.setPosition(pos.x, pos.y + y_diff);
				}
			}
		}
		
		/**
		 * Hides all five frames every call, then once the counter reaches 1000 shows frame
		 * nFrameForHeli, moves that sprite and advances the index, so the five sprites take turns
		 * as animation frames. Each of the five moves once every five calls, from its own last
		 * position.
		 */
		public void helicopterProc(float dt)
		{
		
			for (int i = 0;i < 5; i++)
			{
				helicopter[i].setVisible(false);
			}
		
			appearHelicopterInterval++;
		
			if (appearHelicopterInterval >= 1000)
			{
				// The rotor sound restarts on one frame in 20.
				if (appearHelicopterInterval % 20 == 0) {
					m_helicopter.start();
				}
				if (nFrameForHeli > 4)
				{
					nFrameForHeli = 0;
				}
		
				helicopter[nFrameForHeli].setVisible(true);
		
				// Each case moves along one main axis at Global.HELICOPTER_SPEED design units per
				// frame, crawling at 0.2 with bHeliStop set inside a 20-unit hover window; the
				// other axis follows the heading through the tangent of the rotation. Past the
				// case's off-screen bound it picks a new angle, resets the counter and returns
				// early.
				switch(heli_state)
				{
				// Rotation in [0, 45): climbs in y and drifts right by tan(rotation)·dy. At 30
				// degrees a climb of 2 units moves x by about 1.15; it hovers for y between 140
				// and 160.
				case 0: 
					{
						if (helicopter[nFrameForHeli].getPositionX() > camera_width * 3 / 2 ||
							helicopter[nFrameForHeli].getPositionY() > camera_height * 3 / 2)
						{
							float angle = ((float)(Math.random() * 10000)) % 360;
							setHelicopterPos(nFrameForHeli, angle);
							appearHelicopterInterval = 1;
							return;
						}
		
						heliPos = CCPoint.ccp(helicopter[nFrameForHeli].getPositionX(), helicopter[nFrameForHeli].getPositionY());
		
						if ((heliPos.y > 140 * scaled_height && heliPos.y < 160 * scaled_height))
						{
							bHeliStop = true;
							heliPos.y += 0.2f * scaled_height;
						}
						else
						{
							bHeliStop = false;
							heliPos.y += Global.HELICOPTER_SPEED * scaled_height;
						}
						float offset = (float) (Math.tan(helicopter[nFrameForHeli].getRotation() * Math.PI / 180) * Math.abs(heliPos.y - helicopter[nFrameForHeli].getPositionY()));
		
						helicopter[nFrameForHeli].setPosition(heliPos.x + offset, heliPos.y);
					}
					break;
				// Rotation in [45, 90): moves right in x and gains dx / tan(rotation) in y; it
				// hovers for x between 280 and 300.
				case 1: 
					{
						if (helicopter[nFrameForHeli].getPositionX() > camera_width * 3 / 2 || 
								helicopter[nFrameForHeli].getPositionY() > camera_height * 3 / 2)
						{
							float angle = ((float)(Math.random() * 10000)) % 360;
							setHelicopterPos(nFrameForHeli, angle);
							appearHelicopterInterval = 1;
							return;
						}
		
						heliPos = CCPoint.ccp(helicopter[nFrameForHeli].getPositionX(), helicopter[nFrameForHeli].getPositionY());
		
						if ((heliPos.x > 280 * scaled_width && heliPos.x < 300 * scaled_width))
						{
							heliPos.x += 0.2f * scaled_width;
							bHeliStop = true;
						}
						else
						{
							
							bHeliStop = false;
							heliPos.x += Global.HELICOPTER_SPEED * scaled_width;
						}
						float offset = (float) (Math.abs(heliPos.x - helicopter[nFrameForHeli].getPositionX()) / Math.tan(helicopter[nFrameForHeli].getRotation() * Math.PI / 180));
		
						helicopter[nFrameForHeli].setPosition(heliPos.x, heliPos.y + offset);
					}
					break;
				// Rotation in [90, 135): moves right and drops by dx / tan(180 - rotation); it
				// hovers for x between 120 and 140.
				case 2: 
					{
						if (helicopter[nFrameForHeli].getPositionX() > camera_width * 3 / 2 ||
								helicopter[nFrameForHeli].getPositionY() < -camera_height / 2)
						{
							float angle = ((float)(Math.random() * 10000)) % 360;
							setHelicopterPos(nFrameForHeli, angle);
							appearHelicopterInterval = 1;
							return;
						}
		
						heliPos = CCPoint.ccp(helicopter[nFrameForHeli].getPositionX(), helicopter[nFrameForHeli].getPositionY());
		
						if ((heliPos.x > 120 * scaled_width && heliPos.x < 140 * scaled_width))
						{
							heliPos.x += 0.2f * scaled_width;
							bHeliStop = true;
						}
						else
						{
							heliPos.x += Global.HELICOPTER_SPEED * scaled_width;
							bHeliStop = false;
						}
						float offset = (float) (Math.abs(heliPos.x - helicopter[nFrameForHeli].getPositionX()) / Math.tan((180 - helicopter[nFrameForHeli].getRotation()) * Math.PI / 180));
		
						helicopter[nFrameForHeli].setPosition(heliPos.x, heliPos.y - offset);
					}
					break;
				// Rotation in [135, 180): descends in y and drifts right by tan(180 -
				// rotation)·dy; it hovers for y between 240 and 260.
				case 3:
					{
						if (helicopter[nFrameForHeli].getPositionX() > camera_width * 3 / 2 ||
								helicopter[nFrameForHeli].getPositionY() < -camera_height / 2)
						{
							float angle = ((float)(Math.random() * 10000)) % 360;
							setHelicopterPos(nFrameForHeli, angle);
							appearHelicopterInterval = 1;
							return;
						}
		
						heliPos = CCPoint.ccp(helicopter[nFrameForHeli].getPositionX(), helicopter[nFrameForHeli].getPositionY());
		
						if ((heliPos.y < 260 * scaled_height && heliPos.y > 240 * scaled_height))
						{
							bHeliStop = true;
							heliPos.y -= 0.2f * scaled_height;
						}
						else
						{
							heliPos.y -= Global.HELICOPTER_SPEED * scaled_height;
							bHeliStop = false;
						}
						float offset = (float) (Math.tan((180 - helicopter[nFrameForHeli].getRotation()) * Math.PI / 180) * Math.abs(heliPos.y - helicopter[nFrameForHeli].getPositionY()));
		
						helicopter[nFrameForHeli].setPosition(heliPos.x + offset, heliPos.y);
					}
					break;
				// Rotation in [180, 225): descends and drifts left by tan(rotation - 180)·dy; it
				// hovers for y between 100 and 120.
				case 4:
					{
						if (helicopter[nFrameForHeli].getPositionX() < -camera_width / 2 ||
								helicopter[nFrameForHeli].getPositionY() < -camera_height / 2)
						{
							float angle = ((float)(Math.random() * 10000)) % 360;
							setHelicopterPos(nFrameForHeli, angle);
							appearHelicopterInterval = 1;
							return;
						}
		
						heliPos = CCPoint.ccp(helicopter[nFrameForHeli].getPositionX(), helicopter[nFrameForHeli].getPositionY());
		
						if ((heliPos.y < 120 * scaled_height && heliPos.y > 100 * scaled_height))
						{
							heliPos.y -= 0.2f * scaled_height;
							bHeliStop = true;
						}
						else
						{
							heliPos.y -= Global.HELICOPTER_SPEED * scaled_height;
							bHeliStop = false;
						}
						float offset = (float) (Math.tan((helicopter[nFrameForHeli].getRotation() - 180) * Math.PI / 180) * Math.abs(heliPos.y - helicopter[nFrameForHeli].getPositionY()));
		
						helicopter[nFrameForHeli].setPosition(heliPos.x - offset, heliPos.y);
					}
					break;
				// Rotation in [225, 270): moves left and drops by dx / tan(rotation - 180); it
				// hovers for x between 360 and 380.
				case 5:
					{
						if (helicopter[nFrameForHeli].getPositionX() < -camera_width / 2 || 
								helicopter[nFrameForHeli].getPositionY() < -camera_height / 2)
						{
							float angle = ((float)(Math.random() * 10000)) % 360;
							setHelicopterPos(nFrameForHeli, angle);
							appearHelicopterInterval = 1;
							return;
						}
		
						heliPos = CCPoint.ccp(helicopter[nFrameForHeli].getPositionX(), helicopter[nFrameForHeli].getPositionY());
		
						if ((heliPos.x < 380 * scaled_width && heliPos.x > 360 * scaled_width))
						{
							heliPos.x -= 0.2f * scaled_width;
							bHeliStop = true;
						}
						else
						{
							heliPos.x -= Global.HELICOPTER_SPEED * scaled_width;
							bHeliStop = false;
						}
						float offset = (float) (Math.abs(heliPos.x - helicopter[nFrameForHeli].getPositionX()) / Math.tan((helicopter[nFrameForHeli].getRotation() - 180) * Math.PI / 180));
		
						helicopter[nFrameForHeli].setPosition(heliPos.x, heliPos.y - offset);
					}
					break;
				// Rotation in [270, 315): moves left and climbs by dx / tan(360 - rotation); it
				// hovers for x between 160 and 180.
				case 6: 
					{
						if (helicopter[nFrameForHeli].getPositionX() < -camera_width / 2 || 
								helicopter[nFrameForHeli].getPositionY() > camera_height * 3 / 2)
						{
							float angle = ((float)(Math.random() * 10000)) % 360;
							setHelicopterPos(nFrameForHeli, angle);
							appearHelicopterInterval = 1;
							return;
						}
		
						heliPos = CCPoint.ccp(helicopter[nFrameForHeli].getPositionX(), helicopter[nFrameForHeli].getPositionY());
		
						if ((heliPos.x < 180 * scaled_width && heliPos.x > 160 * scaled_width))
						{
							heliPos.x -= 0.2f * scaled_width;
							bHeliStop = true;
						}
						else
						{
							heliPos.x -= Global.HELICOPTER_SPEED * scaled_width;
							bHeliStop = false;
						}
						float offset = (float) (Math.abs(heliPos.x - helicopter[nFrameForHeli].getPositionX()) / Math.tan((360 - helicopter[nFrameForHeli].getRotation()) * Math.PI / 180));
		
						helicopter[nFrameForHeli].setPosition(heliPos.x, heliPos.y + offset);
					}
					break;
				// Rotation in [315, 360): climbs and drifts left by tan(360 - rotation)·dy; it
				// hovers for y between 120 and 140.
				case 7: 
					{
						if (helicopter[nFrameForHeli].getPositionX() < -camera_width / 2 || 
								helicopter[nFrameForHeli].getPositionY() > camera_height * 3 / 2)
						{
							float angle = ((float)(Math.random() * 10000)) % 360;
							setHelicopterPos(nFrameForHeli, angle);
							appearHelicopterInterval = 1;
							return;
						}
		
						heliPos = CCPoint.ccp(helicopter[nFrameForHeli].getPositionX(), helicopter[nFrameForHeli].getPositionY());
		
						if (heliPos.y > 120 * scaled_height && 
								heliPos.y < 140 * scaled_height)
						{
							heliPos.y += 0.2f * scaled_height;
							bHeliStop = true;
						}
						else
						{
							heliPos.y += Global.HELICOPTER_SPEED * scaled_height;
							bHeliStop = false;
						}
						float offset = (float) (Math.tan((360 - helicopter[nFrameForHeli].getRotation()) * Math.PI / 180) * Math.abs(heliPos.y - helicopter[nFrameForHeli].getPositionY()));
		
						helicopter[nFrameForHeli].setPosition(heliPos.x - offset, heliPos.y);
					}
					break;
				}
				
				if (bHeliStop)
				{
					// The boat is drawn at half scale, so its box is half its scaled size, with
					// the origin moved from the center to the lower-left corner.
					CCRect rectBoat = CCRect.make(boat.getPositionX() - boat.getWidth() / 2 * 0.5f * scaled_width,
							boat.getPositionY() - boat.getHeight() / 2 * 0.5f * scaled_height,
							boat.getWidth() * 0.5f * scaled_width, boat.getHeight() * 0.5f * scaled_height);
					
					CCPoint heliPos = CCPoint.ccp(helicopter[nFrameForHeli].getPositionX(), helicopter[nFrameForHeli].getPositionY());
					
					if (CCRect.containsPoint(rectBoat, heliPos))
					{
						nTakeShipCount++;
		         
						// nTakeShipCount is not reset between hovers, so with 3 people aboard, 60
						// frames over the boat leave 0. All bars are hidden before the decrement
						// so rescueMan can redraw the smaller count.
						if (nRescueCount > 0 && nTakeShipCount % 20 == 0)
						{
							for (int i = 0; i < nRescueCount; i++)
							{
								rescueBar[i].setVisible(false);
							}
							nRescueCount--;
							rescueMan();
						}
					}
					
				}
				
				// Not reached on an early exit, so the new start frame shown after a reset is the
				// one that triggered the exit.
				nFrameForHeli++;
			}
		}

		/**
		 * Clamps each axis on its own, so a boat past a corner is pulled back on both x and y.
		 */
		private void setBoatLimitPos()
		{
			if (boat.getPositionX() < scaled_width * BOAT_MIN_X)
			{
				boat.setPosition(scaled_width * BOAT_MIN_X, boat.getPositionY());
			}
			else if (boat.getPositionX() > scaled_width * BOAT_MAX_X)
			{
				boat.setPosition(scaled_width * BOAT_MAX_X, boat.getPositionY());
			}
			
			if (boat.getPositionY() < scaled_height * BOAT_MIN_Y)
			{
				boat.setPosition(boat.getPositionX(), scaled_height * BOAT_MIN_Y);
			}
			else if (boat.getPositionY() > scaled_height * BOAT_MAX_Y)
			{
				boat.setPosition(boat.getPositionX(), scaled_height * BOAT_MAX_Y);
			}
		}
		
		/**
		 * Moves each item by its index role, settles contacts between the boat and each item, then
		 * pushes apart any overlapping items.
		 */
		public void itemProc(float dt) {
			Sprite obj;
			CCRect rectBoat = CCRect.make(boat.getPositionX() - boat.getWidth() / 2 * 0.5f * scaled_width,
					boat.getPositionY() - boat.getHeight() / 2 * 0.5f * scaled_height,
					boat.getWidth() * 0.5f * scaled_width, boat.getHeight() * 0.5f * scaled_height);
			
			int nItems = itemArray.size();
			
			for (int i = 0; i < nItems; i++) {
				obj = itemArray.get(i);
				// Built before this frame's move, so contacts are tested against the item's
				// previous position.
				CCRect rect = CCRect.make(obj.getPositionX() - obj.getWidth() / 2 * 0.5f * scaled_width,
						obj.getPositionY() - obj.getHeight() / 2 * 0.5f * scaled_height,
						obj.getWidth() * 0.5f * scaled_width, obj.getHeight() * 0.5f * scaled_height);
				
				switch (i) {
				case 0:
					// The man falls 2.2 design units per frame, fastest of the four items.
					obj.setPosition(obj.getPositionX(), obj.getPositionY() - 2.2f * scaled_height);
					// Past the bottom the man wraps to 5/2 screen height; he costs a life only if
					// still visible, because a rescued man is hidden until he wraps.
					if (obj.getPositionY() < -camera_height / 2)
					{
						if (obj.isVisible()) {
							m_Kill.start();
							
							// Lives are checked before the decrement: at 1 a miss gives 0, and the
							// next miss ends the game.
							if (nLifeCount <= 0)
							{
								gameOver();
								// Returns at once, skipping the other items and the overlap pass
								// for this frame.
								return;
							}

							nLifeCount--;
							
							lblLife.setString(String.format("%d", nLifeCount));
						}
						
						obj.setRotation(((float)(Math.random() * 10000)) % 90);
						obj.setPosition(camera_width / 8 + ((float)(Math.random() * 10000)) % (int)(camera_width - camera_width / 8), camera_height * 5 / 2);
						obj.setVisible(true);
					}
					// The visibility check stops a rescued, hidden man from counting again on
					// later frames.
					if (CCRect.intersectsRect(rectBoat, rect) && obj.isVisible())
					{
						// With the boat full, the man bumps like debris: he and the boat move 3
						// units apart vertically and then horizontally, each with a 0.5-second
						// tilt of ±30 degrees.
						if (nRescueCount >= RESCUE_MAX_NUM) {
							if (nHitMan % 5 == 0) {
								m_Pip.start();
							}
							
							if (obj.getPositionY() > boat.getPositionY())
							{
								obj.setPosition(obj.getPositionX(), obj.getPositionY() + 3 * scaled_height);
								boat.setPosition(boat.getPositionX(), boat.getPositionY() - 3 * scaled_height);
								if (obj.getPositionX() > boat.getPositionX())
								{
									obj.runAction(RotateTo.action(0.5f, -30.0f));
								}
								else
								{
									obj.runAction(RotateTo.action(0.5f, 30.0f));
								}
							}
							else
							{
								obj.setPosition(obj.getPositionX(), obj.getPositionY() - 3 * scaled_height);
								boat.setPosition(boat.getPositionX(), boat.getPositionY() + 3 * scaled_height);
								if (obj.getPositionX() > boat.getPositionX())
								{
									obj.runAction(RotateTo.action(0.5f, 30.0f));
								}
								else
								{
									obj.runAction(RotateTo.action(0.5f, -30.0f));
								}
							}
							if (obj.getPositionX() > boat.getPositionX())
							{
								obj.setPosition(obj.getPositionX() + 3 * scaled_width, obj.getPositionY());
								boat.setPosition(boat.getPositionX() - 3 * scaled_width, boat.getPositionY());
								if (obj.getPositionY() > boat.getPositionY())
								{
									obj.runAction(RotateTo.action(0.5f, 30.0f));
								}
								else
								{
									obj.runAction(RotateTo.action(0.5f, -30.0f));
								}
							}
							else
							{
								obj.setPosition(obj.getPositionX() - 3 * scaled_width, obj.getPositionY());
								boat.setPosition(boat.getPositionX() + 3 * scaled_width, boat.getPositionY());
								if (obj.getPositionY() > boat.getPositionY())
								{
									obj.runAction(RotateTo.action(0.5f, -30.0f));
								}
								else
								{
									obj.runAction(RotateTo.action(0.5f, 30.0f));
								}
							}
							nHitMan++;
						}
							
						else {
							// Hides the man and adds one person; rescueMan shows the new bar and,
							// at 5, the full sign.
							m_Rescue.start();
							
							obj.setVisible(false);
							nRescueCount++;
							
							rescueMan();
						}
					}
					
					break;
					
				// The float falls 1 unit per frame and wraps to 13/2 screen heights; catching it
				// hides it and adds a life, with no upper limit.
				case 1:
					obj.setPosition(obj.getPositionX(), obj.getPositionY() - 1.0f * scaled_height);
					
					if (obj.getPositionY() < -camera_height / 2)
					{
						obj.setPosition(camera_width / 8 + ((float)(Math.random() * 10000)) % (int)(camera_width - camera_width / 8), camera_height * 13 / 2);
						obj.setVisible(true);
					}
					if (CCRect.intersectsRect(rectBoat, rect) && obj.isVisible())
					{
						m_Life.start();
						
						obj.setVisible(false);
						nLifeCount++;
						
						lblLife.setString(String.format("%d", nLifeCount));
					}
					
					break;
				// The plank falls 1.4 units per frame and is never hidden, so it bumps on every
				// contact frame: 2 units apart vertically and 1.5 sideways.
				case 2:
					obj.setPosition(obj.getPositionX(), obj.getPositionY() - 1.4f * scaled_height);
					
					if (obj.getPositionY() < -camera_height / 2)
					{
						obj.setRotation(((float)(Math.random() * 10000)) % 90);
						obj.setPosition(camera_width / 8 + ((float)(Math.random() * 10000)) % (int)(camera_width - camera_width / 8), camera_height * 2);
					}
					if (CCRect.intersectsRect(rectBoat, rect))
					{
						if (nHitPlank % 5 == 0) {
							m_Pip.start();
						}
						
						if (obj.getPositionY() > boat.getPositionY())
						{
							obj.setPosition(obj.getPositionX(), obj.getPositionY() + 2 * scaled_height);
							boat.setPosition(boat.getPositionX(), boat.getPositionY() - 2 * scaled_height);
							if (obj.getPositionX() > boat.getPositionX())
							{
								obj.runAction(RotateTo.action(0.5f, -30.0f));
							}
							else
							{
								obj.runAction(RotateTo.action(0.5f, 30.0f));
							}
						}
						else
						{
							obj.setPosition(obj.getPositionX(), obj.getPositionY() - 2 * scaled_height);
							boat.setPosition(boat.getPositionX(), boat.getPositionY() + 2 * scaled_height);
							if (obj.getPositionX() > boat.getPositionX())
							{
								obj.runAction(RotateTo.action(0.5f, 30.0f));
							}
							else
							{
								obj.runAction(RotateTo.action(0.5f, -30.0f));
							}
						}
						if (obj.getPositionX() > boat.getPositionX())
						{
							obj.setPosition(obj.getPositionX() + 1.5f * scaled_width, obj.getPositionY());
							boat.setPosition(boat.getPositionX() - 1.5f * scaled_width, boat.getPositionY());
							if (obj.getPositionY() > boat.getPositionY())
							{
								obj.runAction(RotateTo.action(0.5f, 30.0f));
							}
							else
							{
								obj.runAction(RotateTo.action(0.5f, -30.0f));
							}
						}
						else
						{
							obj.setPosition(obj.getPositionX() - 1.5f * scaled_width, obj.getPositionY());
							boat.setPosition(boat.getPositionX() + 1.5f * scaled_width, boat.getPositionY());
							if (obj.getPositionY() > boat.getPositionY())
							{
								obj.runAction(RotateTo.action(0.5f, -30.0f));
							}
							else
							{
								obj.runAction(RotateTo.action(0.5f, 30.0f));
							}
						}
						nHitPlank++;
					}
					break;
				// The box falls 1.8 units per frame and bumps 3 units apart along each axis, with
				// its own sound counter.
				case 3:
					obj.setPosition(obj.getPositionX(), obj.getPositionY() - 1.8f * scaled_height);
					
					if (obj.getPositionY() < -camera_height / 2)
					{
						obj.setRotation(((float)(Math.random() * 10000)) % 90);
						obj.setPosition(camera_width / 8 + ((float)(Math.random() * 10000)) % (int)(camera_width - camera_width / 8), camera_height * 2);
					}
					if (CCRect.intersectsRect(rectBoat, rect))
					{
						if (nHitBox % 5 == 0) {
							m_Pip.start();
						}
						
						if (obj.getPositionY() > boat.getPositionY())
						{
							obj.setPosition(obj.getPositionX(), obj.getPositionY() + 3 * scaled_height);
							boat.setPosition(boat.getPositionX(), boat.getPositionY() - 3 * scaled_height);
							if (obj.getPositionX() > boat.getPositionX())
							{
								obj.runAction(RotateTo.action(0.5f, -30.0f));
							}
							else
							{
								obj.runAction(RotateTo.action(0.5f, 30.0f));
							}
						}
						else
						{
							obj.setPosition(obj.getPositionX(), obj.getPositionY() - 3 * scaled_height);
							boat.setPosition(boat.getPositionX(), boat.getPositionY() + 3 * scaled_height);
							if (obj.getPositionX() > boat.getPositionX())
							{
								obj.runAction(RotateTo.action(0.5f, 30.0f));
							}
							else
							{
								obj.runAction(RotateTo.action(0.5f, -30.0f));
							}
						}
						if (obj.getPositionX() > boat.getPositionX())
						{
							obj.setPosition(obj.getPositionX() + 3 * scaled_width, obj.getPositionY());
							boat.setPosition(boat.getPositionX() - 3 * scaled_width, boat.getPositionY());
							if (obj.getPositionY() > boat.getPositionY())
							{
								obj.runAction(RotateTo.action(0.5f, 30.0f));
							}
							else
							{
								obj.runAction(RotateTo.action(0.5f, -30.0f));
							}
						}
						else
						{
							obj.setPosition(obj.getPositionX() - 3 * scaled_width, obj.getPositionY());
							boat.setPosition(boat.getPositionX() + 3 * scaled_width, boat.getPositionY());
							if (obj.getPositionY() > boat.getPositionY())
							{
								obj.runAction(RotateTo.action(0.5f, -30.0f));
							}
							else
							{
								obj.runAction(RotateTo.action(0.5f, 30.0f));
							}
						}
						nHitBox++;
					}
					break;
				}
			}

			// j starts after i, so each unordered pair is tested once: 6 pairs for 4 items. Hidden
			// items take part too, since visibility is not checked here.
			for (int i = 0; i < nItems - 1; i++) {
				Sprite obj1 = itemArray.get(i);
				CCRect rect1 = CCRect.make(obj1.getPositionX() - obj1.getWidth() / 2 * 0.5f * scaled_width,
						obj1.getPositionY() - obj1.getHeight() / 2 * 0.5f * scaled_height,
						obj1.getWidth() * 0.5f * scaled_width, obj1.getHeight() * 0.5f * scaled_height);
				
				for (int j = i + 1; j < nItems; j++) {
					Sprite obj2 = itemArray.get(j);
					CCRect rect2 = CCRect.make(obj2.getPositionX() - obj2.getWidth() / 2 * 0.5f * scaled_width,
							obj2.getPositionY() - obj2.getHeight() / 2 * 0.5f * scaled_height,
							obj2.getWidth() * 0.5f * scaled_width, obj2.getHeight() * 0.5f * scaled_height);
					
					if (CCRect.intersectsRect(rect1, rect2))
					{
						// The higher item moves up and the lower down by 3 units, then they
						// separate by 2 units on x, the right one moving right.
						if (obj1.getPositionY() > obj2.getPositionY())
						{
							obj1.setPosition(obj1.getPositionX(), obj1.getPositionY() + 3 * scaled_height);
							obj2.setPosition(obj2.getPositionX(), obj2.getPositionY() - 3 * scaled_height);
						}
						else
						{
							obj1.setPosition(obj1.getPositionX(), obj1.getPositionY() - 3 * scaled_height);
							obj2.setPosition(obj2.getPositionX(), obj2.getPositionY() + 3 * scaled_height);
						}
						
						if (obj1.getPositionX() > obj2.getPositionX())
						{
							obj1.setPosition(obj1.getPositionX() + 2 * scaled_width, obj1.getPositionY());
							obj2.setPosition(obj2.getPositionX() - 2 * scaled_width, obj2.getPositionY());
						}
						else
						{
							obj1.setPosition(obj1.getPositionX() - 2 * scaled_width, obj1.getPositionY());
							obj2.setPosition(obj2.getPositionX() + 2 * scaled_width, obj2.getPositionY());
						}
					}
				}			
			}
		}
		
		/**
		 * Only shows bars 0 to nRescueCount - 1 and never hides any, so callers that lower the
		 * count hide the bars first.
		 */
		private void rescueMan()
		{
			if (nRescueCount == RESCUE_MAX_NUM)
			{
				full.setVisible(true);
			}
			else
			{
				full.setVisible(false);
			}

			for (int i = 0;i < nRescueCount; i++)
			{
				rescueBar[i].setVisible(true);
			}
		}
		
		/**
		 * Stops steering and item updates; helicopterProc, particleProc and flowRiver keep running
		 * behind the overlay.
		 */
		private void gameOver()
		{
			this.unschedule("driveBoat");
			this.unschedule("itemProc");
			
			gameOver = Sprite.sprite("gfx/gameover.png");
			gameOver.setScaleX(scaled_width);
			gameOver.setScaleY(scaled_height);
			
			gameOver.setPosition(camera_width / 2, camera_height / 2);
			
			addChild(gameOver, 5);
			
			// The menu item calls replay on this layer by name, so replay must keep its public
			// no-argument signature.
			MenuItemImage restart = MenuItemImage.item("gfx/restart.png", "gfx/restart.png", this, "replay");
			restart.setScaleX(scaled_width);
			restart.setScaleY(scaled_height);
			
			restartMenu = Menu.menu(restart);
			addChild(restartMenu, 5);
			// With the menu at the origin, the button's position is effectively in layer
			// coordinates.
			restartMenu.setPosition(0, 0);
			restart.setPosition(camera_width / 2, camera_height / 4);
		}
		
		/**
		 * Removes the overlay and restarts the two callbacks gameOver stopped; item positions,
		 * boat position and angle, and the helicopter carry over.
		 */
		public void replay()
		{
			gameOver.setVisible(false);
			removeChild(gameOver, true);

			full.setVisible(false);

			restartMenu.setVisible(false);
			removeChild(restartMenu, true);
			
			// Set to 4 here; the label is updated only when lives next change.
			nLifeCount = 4;
			
			initInfo();
			
			this.schedule("driveBoat", 0.0f);
						
			this.schedule("itemProc", 0.0f);
		}

		/**
		 * The first touch anywhere starts the game; later touches only return true to claim the
		 * event.
		 */
		@Override
		public boolean ccTouchesBegan(MotionEvent event) {
			if (bGameStart) {
				bGameStart = false;

				startGame();
			}

			return true;
		}
		
		@Override
		public boolean ccTouchesMoved(MotionEvent event) {
			// convertToGL flips the y axis so the touch matches the bottom-left origin used for
			// sprite positions.
			CCPoint touchPoint = Director.sharedDirector().convertToGL(event.getX(), event.getY());

			// The knob is drawn at full scale, so its hit box uses the full scaled size, unlike
			// the half-size boxes used for the boat.
			CCRect rect = CCRect.make(moveBoard.getPositionX() - moveBoard.getWidth() / 2 * scaled_width,
					moveBoard.getPositionY() - moveBoard.getHeight() / 2 * scaled_height,
					moveBoard.getWidth() * scaled_width, moveBoard.getHeight() * scaled_height);

			// A drag only steers once it passes over the knob; bBoardRotate then stays set until a
			// move is applied.
			if (CCRect.containsPoint(rect, touchPoint))
			{
				bBoardRotate = true;
			}
		
			if (bBoardRotate)
			{
				// Stops any coast-down from an earlier release while the player is steering again.
				this.unschedule("stopBoat");
				
				// Clamps the touch to the board area so the knob stays within 40 design units of
				// its rest point on each axis.
				if (touchPoint.x < BOARD_MIN_X * scaled_width)
				{
					touchPoint.x = BOARD_MIN_X * scaled_width;
				}
				else if (touchPoint.x > BOARD_MAX_X * scaled_width)
				{
					touchPoint.x = BOARD_MAX_X * scaled_width;
				}
		
				if (touchPoint.y < BOARD_MIN_Y * scaled_height)
				{
					touchPoint.y = BOARD_MIN_Y * scaled_height;
				}
				else if (touchPoint.y > BOARD_MAX_Y * scaled_height)
				{
					touchPoint.y = BOARD_MAX_Y * scaled_height;
				}

				moveBoard.setPosition(touchPoint.x, touchPoint.y);
				
				// A touch level with the rest point gives no angle; the knob still moves, but
				// heading and speed stay unchanged.
				if (touchPoint.y != (BOARD_INIT_POS_Y * scaled_height))
				{
					// alpha is the angle of the drag from vertical, 0 to 90 degrees, and the
					// quadrant tests below turn it into a clockwise angle in (-180, 180]. At scale
					// 1 from (360, 80): touch (400, 120) gives 45, (400, 40) gives 135, (320, 40)
					// gives -135 and (320, 120) gives -45.
					float alpha = (float)Math.atan(Math.abs((touchPoint.x - (BOARD_INIT_POS_X * scaled_width)) / (touchPoint.y - (BOARD_INIT_POS_Y * scaled_height))));
					boat_angle = (float) (alpha * 180 / Math.PI);
		
					if (touchPoint.x >= (BOARD_INIT_POS_X * scaled_width) && 
							touchPoint.y < (BOARD_INIT_POS_Y * scaled_height))
					{
						boat_angle = 180 - boat_angle;
					}
					if (touchPoint.x < (BOARD_INIT_POS_X * scaled_width) && 
							touchPoint.y < (BOARD_INIT_POS_Y * scaled_height))
					{
						boat_angle = -(180 - boat_angle);
					}
					if (touchPoint.x < (BOARD_INIT_POS_X * scaled_width) && 
							touchPoint.y >= (BOARD_INIT_POS_Y * scaled_height))
					{
						boat_angle = -boat_angle;
					}
		
					boat.setRotation(boat_angle);
		
					// Speed grows by Global.BOAT_INTERVAL_SPEED per applied move event, capped at
					// Global.BOAT_MAX_SPEED, so longer drags build speed.
					boatSpeed += Global.BOAT_INTERVAL_SPEED;
					if (boatSpeed > Global.BOAT_MAX_SPEED)
					{
						boatSpeed = Global.BOAT_MAX_SPEED;
					}
					bBoardMove = true;
					// Cleared after each applied move, so the next move event must be inside the
					// knob again; the knob has just moved under the clamped touch point.
					bBoardRotate = false;
					
					particle.setVisible(true);
				}
			}
			
			return true;
		}
		
		/**
		 * Returns the knob to rest and starts the coast-down, while bBoardMove stays set so
		 * driveBoat keeps using the decaying speed.
		 */
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			bBoardRotate = false;
			moveBoard.setPosition(BOARD_INIT_POS_X * scaled_width, BOARD_INIT_POS_Y * scaled_height);		
			
			this.schedule("stopBoat", 1.0f);
			return true;
		}
		
		public void stopBoat(float dt)
		{
			// Speed drops by 1 each second until it goes negative, then is held at 0 and the timer
			// stops; from 3.5 it goes 2.5, 1.5, 0.5 and stops on the fourth tick.
			boatSpeed -= 1.0f;
			if (boatSpeed < 0)
			{
				boatSpeed = 0;
				this.unschedule("stopBoat");
			}
			// Bubbles are hidden on the first tick after release, even while the boat is still
			// coasting.
			particle.setVisible(false);
		}
	}
}
