/*
 * Loads the game's textures, fonts and sounds into the static fields of Assets, and land data
 * through LandGenerator. One eager instance holds a single LoadingUtils, which setup builds from
 * the activity's context and engine, and the loaders go through it, so setup must run first.
 * loadPreloader fills the splash and loader frames on the calling thread. loadGameAsync then runs
 * the other loaders in a fixed order on a new thread, allocates pools and finally calls startGame.
 * Each texture-pack loader parses an XML pack under a gfx folder, uploads its texture, then takes
 * regions from it by id.
 */
package com.ralrilin.core;

import com.ralrilin.pools.PoolManager;
import com.ralrilin.textures.Backgrounds;
import com.ralrilin.textures.Effects;
import com.ralrilin.textures.EndDialog;
import com.ralrilin.textures.Inapp;
import com.ralrilin.textures.Loader;
import com.ralrilin.textures.MenuGUI;
import com.ralrilin.textures.Options;
import com.ralrilin.textures.Run;
import com.ralrilin.textures.Shadows;
import com.ralrilin.textures.StoreUI;
import com.ralrilin.wot.MainActivity;

import org.andengine.audio.sound.SoundFactory;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePack;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.util.debug.Debug;

public class AssetsLoader {
	
    private static final AssetsLoader INSTANCE = new AssetsLoader();
    /**
     * Null until setup runs; every load method reads it, so calling any of them earlier throws a
     * NullPointerException.
     */
    private LoadingUtils utils;
    
    public static AssetsLoader getInstance(){
        return INSTANCE;
    }

    /**
     * Must run before loadPreloader or loadGameAsync; each call replaces utils, and only the
     * application context and engine are handed on, not the activity.
     */
    public void setup(MainActivity activity) {
        utils = new LoadingUtils(activity.getApplicationContext(), activity.getEngine());      
    }
 
    /**
     * Runs on the calling thread, so the splash and the three loader frames exist before
     * loadGameAsync starts. The factory's base path is static and stays as last set, which is why
     * loadMenu and loadRun set their own before loading by file name.
     */
    public void loadPreloader(){
    	BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/sys/");
    	// 960 by 1280 is passed as the size here, the same as for the menu background.
    	Assets.loadingTextureRegion = utils.loadTexture("splash.jpg", 960, 1280);  	
    	loadLoader();
    }
    
    /**
     * Clears the field after freeing the texture so no later code picks up a released region; the
     * loader.xml frames stay loaded.
     */
    public void unloadPreloader(){
    	utils.unloadTexture(Assets.loadingTextureRegion);
    	Assets.loadingTextureRegion = null;
    }
    
    /**
     * The loaders and startGame all run on the new thread, not the caller's; this method returns
     * as soon as the thread has started.
     */
    public void loadGameAsync(final MainActivity activity) {
    	
    	Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				// Order matters: LandGenerator builds first, and loadRun loads backgrounds,
				// shadows and effects itself before run.xml. A pack loader that hits a
				// TexturePackParseException logs it and returns, so loading goes on with that
				// pack's Assets fields unset.
				loadJSON();
		    	loadMenu();
		    	loadOptionsDialog();
		    	loadStore();
		    	loadInapp();
		    	loadRun();	
		    	loadEndDialog();		    	
		    	loadSounds();
		    	
		    	//batch allocate object pools
		    	PoolManager.batchAllocate();
		    	
		        // Reached only after every loader above has returned, including any that logged a
		        // failure.
		        activity.startGame(); // --- start game ---
		    }  		
    	});
    	
        thread.start();
	}
	
	private void loadJSON() {
		LandGenerator.getInstance().build();
	}
 
	private void loadStore() {
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/store/");
			// If this throws, none of the fields below get assigned, because the exception comes
			// before the first lib.get.
			TexturePack texturePack = tpl.loadFromAsset(utils.assetManager, "store_UI.xml");
			texturePack.loadTexture();
			TexturePackTextureRegionLibrary lib = texturePack.getTexturePackTextureRegionLibrary();
			// The ids given to get are region ids from store_UI.xml, named in StoreUI. Repacking the
			// sheet can renumber them, so check each one against the XML; the same holds for every pack
			// below.
			Assets.storeBackRegion = lib.get(StoreUI.STORE_BACKGROUND_ID);
			// The two trailing numbers go to LoadingUtils with the region id and differ per
			// sprite, such as 3 and 1 for the ammo icon but 1 and 4 for the tank icon.
			Assets.ammoIcon = utils.loadTiledTexture(lib, StoreUI.AMMO_ICON_ID, 3, 1);
			Assets.tankIconRegion = utils.loadTiledTexture(lib, StoreUI.TANK_ICON_ID, 1, 4);
			Assets.storeHeaderRegion = lib.get(StoreUI.STORE_HEADER_ID);
			Assets.storeSlotsTitleRegion = lib.get(StoreUI.STORE_ITEMS_TITLE_ID);
			Assets.storeSlotRegion = lib.get(StoreUI.STORE_ITEM_PANEL_ID);
			Assets.levelPointRegion = utils.loadTiledTexture(lib, StoreUI.LEVEL_POINT_ID, 2, 1);
			// Buttons go through loadButtonTexture instead of lib.get; the other packs split their
			// regions the same way.
			Assets.backButtonRegion = utils.loadButtonTexture(lib, StoreUI.BACK_BUTTON_ID);
			Assets.getCoinsButtonRegion = utils.loadButtonTexture(lib, StoreUI.GET_COINS_BUTTON_ID);
			Assets.buyButtonRegion = utils.loadButtonTexture(lib, StoreUI.BUY_BUTTON_ID);
			Assets.selectButtonRegion = utils.loadButtonTexture(lib, StoreUI.SELECT_BUTTON_ID);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}
	}
	
	private void loadInapp() {
		try {
			// Same gfx/store/ folder as loadStore, but a separate pack with its own texture.
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/store/");
			TexturePack texturePack = tpl.loadFromAsset(utils.assetManager, "inapp.xml");
			texturePack.loadTexture();
			TexturePackTextureRegionLibrary lib = texturePack.getTexturePackTextureRegionLibrary();
			Assets.inappBackRegion = lib.get(Inapp.WINDOW_GET_COINS_ID);
			Assets.boosterButtonRegion = utils.loadButtonTexture(lib, Inapp.BOOSTER_PACK_BUTTON_ID);
			Assets.megaButtonRegion = utils.loadButtonTexture(lib, Inapp.MEGA_PACK_BUTTON_ID);
			Assets.ultimateButtonRegion = utils.loadButtonTexture(lib, Inapp.ULTIMATE_PACK_BUTTON_ID);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}
	}
	
	/**
	 * Called from loadPreloader rather than loadGameAsync, so these frames are ready while the
	 * rest loads.
	 */
	private void loadLoader() {
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/sys/");
			TexturePack texturePack = tpl.loadFromAsset(utils.assetManager, "loader.xml");
			texturePack.loadTexture();
			TexturePackTextureRegionLibrary lib = texturePack.getTexturePackTextureRegionLibrary();
			Assets.loader1Region = lib.get(Loader.LOADER_1_ID);
			Assets.loader2Region = lib.get(Loader.LOADER_2_ID);
			Assets.loader3Region = lib.get(Loader.LOADER_3_ID);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}
	}
	
	private void loadOptionsDialog(){	
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/menu/");
			TexturePack texturePack = tpl.loadFromAsset(utils.assetManager, "options.xml");
			texturePack.loadTexture();
			TexturePackTextureRegionLibrary lib = texturePack.getTexturePackTextureRegionLibrary();
			Assets.optBackRegion = lib.get(Options.SETTINGS_BACKGROUND_ID);
			Assets.optLampRegion = utils.loadTiledTexture(lib, Options.LAMP_ID, 2, 1);
			Assets.optCloseButton = utils.loadButtonTexture(lib, Options.CLOSE_BUTTON_ID);
			
			// Each toggle has separate on and off regions, loaded as pairs here and for music,
			// sign-in and sensitivity below.
			Assets.optSoundOnRegion = utils.loadButtonTexture(lib, Options.SOUND_ON_BUTTON_ID);
			Assets.optSoundOffRegion = utils.loadButtonTexture(lib, Options.SOUND_OFF_BUTTON_ID);
			
			Assets.optMusicOnRegion = utils.loadButtonTexture(lib, Options.MUSIC_ON_BUTTON_ID);
			Assets.optMusicOffRegion = utils.loadButtonTexture(lib, Options.MUSIC_OFF_BUTTON_ID);
			
			Assets.optSignInRegion = utils.loadButtonTexture(lib, Options.SIGN_IN_BUTTON_ID);
			Assets.optSignOutRegion = utils.loadButtonTexture(lib, Options.SIGN_OUT_BUTTON_ID);
			
			Assets.sensLowOnRegion = utils.loadButtonTexture(lib, Options.SENS_LOW_ON_ID);
			Assets.sensLowOffRegion = utils.loadButtonTexture(lib, Options.SENS_LOW_OFF_ID);
			Assets.sensMedOnRegion = utils.loadButtonTexture(lib, Options.SENS_MED_ON_ID);
			Assets.sensMedOffRegion = utils.loadButtonTexture(lib, Options.SENS_MED_OFF_ID);
			Assets.sensHighOnRegion = utils.loadButtonTexture(lib, Options.SENS_HIGH_ON_ID);
			Assets.sensHighOffRegion = utils.loadButtonTexture(lib, Options.SENS_HIGH_OFF_ID);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}
	}
	
	private void loadEndDialog() {
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/run/");
			TexturePack texturePack = tpl.loadFromAsset(utils.assetManager, "end_dialog.xml");
			texturePack.loadTexture();
			TexturePackTextureRegionLibrary lib = texturePack.getTexturePackTextureRegionLibrary();
			
			Assets.endDialogBack = lib.get(EndDialog.BACKGROUND_ID);
			Assets.newHighScoreMarker = lib.get(EndDialog.NEW_HIGHSCORE_ID);
			
			Assets.menuButtonRegion = utils.loadButtonTexture(lib, EndDialog.MENU_BUTTON_ID);
			Assets.retryButtonRegion = utils.loadButtonTexture(lib, EndDialog.RETRY_BUTTON_ID);
			Assets.shareButtonRegion = utils.loadButtonTexture(lib, EndDialog.SHARE_BUTTON_ID);
			Assets.resumeButtonRegion = utils.loadButtonTexture(lib, EndDialog.RESUME_BUTTON_ID);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}
	}
	
	private void loadMenu() {
		// Sets the static base path the two file-name loads below depend on; the pack after them
		// is given its folder directly.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/");
    	Assets.menuBackgroundRegion = utils.loadTexture("menu_background.jpg", 960, 1280);
    	
    	// The atlas size comes from Param, and 2 and 2 are the counts handed to LoadingUtils with
    	// it.
    	Assets.menuTanksRegion = utils.loadTiledTexture("menu_tanks.png", Param.MENU_TANKS_ATLAS_WIDTH, Param.MENU_TANKS_ATLAS_HEIGHT, 2, 2);
    	
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/menu/");
			TexturePack texturePack = tpl.loadFromAsset(utils.assetManager, "menu_gui.xml");
			texturePack.loadTexture();
			TexturePackTextureRegionLibrary lib = texturePack.getTexturePackTextureRegionLibrary();
			Assets.topPlateRegion = lib.get(MenuGUI.TOP_ID);
			Assets.bottomPlateRegion = lib.get(MenuGUI.BOTTOM_ID);
			Assets.achievementsButtonRegion = utils.loadButtonTexture(lib, MenuGUI.ACHIEVEMENTS_BUTTON_ID);
			Assets.leaderboardButtonRegion = utils.loadButtonTexture(lib, MenuGUI.LEADERBOARDS_BUTTON_ID);
			Assets.settingsButtonRegion = utils.loadButtonTexture(lib, MenuGUI.SETTINGS_BUTTON_ID);
			Assets.startButtonRegion = utils.loadButtonTexture(lib, MenuGUI.START_BUTTON_ID);
			Assets.storeButtonRegion = utils.loadButtonTexture(lib, MenuGUI.STORE_BUTTON_ID);
			Assets.quitButtonRegion = utils.loadButtonTexture(lib, MenuGUI.QUIT_BUTTON_ID);
			Assets.promoBadgeRegion = lib.get(MenuGUI.PROMO_ID);		
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}	
	}
	
    /**
     * Called only from loadRun.
     */
    private void loadEffects(){
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/run/");
			TexturePack texturePack = tpl.loadFromAsset(utils.assetManager, "effects.xml");
			texturePack.loadTexture();
			TexturePackTextureRegionLibrary lib = texturePack.getTexturePackTextureRegionLibrary();
			Assets.collectCoinRegion = utils.loadTiledTexture(lib, Effects.COLLECT_COIN_ID, 5, 2);
			Assets.collectBonusRegion = utils.loadTiledTexture(lib, Effects.COLLECT_BONUS_ID, 5, 2);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}	
	}
	
	private void loadRun() {
    	// Switches the static base path from gfx/menu/, left by loadMenu, to gfx/run/ for
    	// tanks.png.
    	BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/run/");	
    	// The only load here that names a format and filtering: RGBA_4444 uses 16 bits per pixel
    	// instead of 32, and NEAREST turns off smoothing when scaled.
    	Assets.tankRegion = utils.loadTiledTexture("tanks.png", Param.TANK_ATLAS_WIDTH, Param.TANK_ATLAS_HEIGHT, 4, 4, 
    			BitmapTextureFormat.RGBA_4444, TextureOptions.NEAREST);
    	
    	// These three run before run.xml; each catches its own parse failure, so one failing does
    	// not stop the others.
    	loadBacks();
    	loadShadows();
    	loadEffects();
    	
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/run/");
			TexturePack texturePack = tpl.loadFromAsset(utils.assetManager, "run.xml");
			texturePack.loadTexture();
			TexturePackTextureRegionLibrary lib = texturePack.getTexturePackTextureRegionLibrary();
			Assets.coinLightRegion = lib.get(Run.COINS_LIGHT_ID);
			Assets.coinIconRegion = lib.get(Run.ICON_COINS_ID);
			Assets.shellIconRegion = lib.get(Run.ICON_SHELLS_ID);
			Assets.bonusLightRegion = lib.get(Run.BONUS_LIGHT_ID);
			Assets.tankTrackRegion = lib.get(Run.TANK_TRAIL_ID);
			Assets.bonusIconBgRegion = lib.get(Run.BONUS_ICON_BG_ID);
			Assets.distIconRegion = lib.get(Run.DISTANCE_ICON_ID);
			Assets.reloadIconRegion = lib.get(Run.RELOAD_ID);
			Assets.tankFireRegion = utils.loadTiledTexture(lib, Run.TANK_FIRE_ID, 5, 1);
			Assets.explosionRegion = utils.loadTiledTexture(lib, Run.EXPLOSION_ID, 6, 1);
			Assets.tutorialTextureRegion = utils.loadTiledTexture(lib, Run.TUTORIAL_ID, 4, 1);
			Assets.pauseButtonRegion = utils.loadButtonTexture(lib, Run.PAUSE_BUTTON_ID);
			Assets.bonusBoxRegion = utils.loadTiledTexture(lib, Run.BONUS_ID, 6, 1);
			Assets.bonusBadgeRegion = utils.loadTiledTexture(lib, Run.BONUS_BADGE_ID, 4, 1);
			Assets.trapRegion = utils.loadTiledTexture(lib, Run.TRAP_ID, 10, 1);
			Assets.planeRegion = utils.loadTiledTexture(lib, Run.PLANE_ID, 3, 1);
			Assets.bombRegion = utils.loadTiledTexture(lib, Run.BOMB_ID, 3, 1);
			Assets.carRegion = utils.loadTiledTexture(lib, Run.CAR_ID, 3, 1);
			Assets.truckTopRegion = utils.loadTiledTexture(lib, Run.TRUCK_TOP_ID, 1, 2);
			Assets.truckBottomRegion = utils.loadTiledTexture(lib, Run.TRUCK_BOTTOM_ID, 1, 2);
			Assets.mineRegion = utils.loadTiledTexture(lib, Run.MINE_ID, 3, 1);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}
		
    	// The fonts sit outside the try block, so they load even if run.xml failed. All four use
    	// LilitaOne.ttf and differ only in size, fill and outline colours and stroke width, all
    	// taken from Param.
    	FontFactory.setAssetBasePath("fonts/");
    	Assets.runFont = utils.loadStrokeFont("LilitaOne.ttf", Param.RUN_FONT_SIZE, Param.COLOR_WHITE, Param.COLOR_BLACK, Param.NORMAL_FONT_STROKE);
    	Assets.coinsFont = utils.loadStrokeFont("LilitaOne.ttf", Param.COINS_FONT_SIZE, Param.COLOR_WHITE, Param.COLOR_BLACK, Param.NORMAL_FONT_STROKE);
    	Assets.slotTitleFont = utils.loadStrokeFont("LilitaOne.ttf", Param.SLOT_FONT_SIZE, Param.COLOR_GRAY, Param.COLOR_BLACK, Param.SMALL_FONT_STROKE);
    	Assets.priceFont = utils.loadStrokeFont("LilitaOne.ttf", Param.PRICE_FONT_SIZE, Param.COLOR_YELLOW, Param.COLOR_ORANGE, Param.SMALL_FONT_STROKE);
    }
	
	private void loadShadows(){
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/run/");
			TexturePack texturePack = tpl.loadFromAsset(utils.assetManager, "shadows.xml");
			texturePack.loadTexture();
			TexturePackTextureRegionLibrary lib = texturePack.getTexturePackTextureRegionLibrary();
			Assets.planeShadowRegion = lib.get(Shadows.PLANE_SHADOW_ID);
			Assets.bombShadowRegion = lib.get(Shadows.BOMB_SHADOW_ID);
			Assets.tankShadowRegion = lib.get(Shadows.TANK_SHADOW_ID);
			Assets.carShadowRegion = lib.get(Shadows.CAR_SHADOW_ID);
			Assets.smokeRegion = lib.get(Shadows.PARTICLE_SMOKE_ID);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}	
	}
	
	private void loadBacks(){
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/run/");
			TexturePack texturePack = tpl.loadFromAsset(utils.assetManager, "backgrounds.xml");
			texturePack.loadTexture();
			TexturePackTextureRegionLibrary lib = texturePack.getTexturePackTextureRegionLibrary();
			// Appends rather than replaces, so every call adds four entries in order 1 to 4;
			// indices 0 to 3 match them only if the list was empty beforehand.
			Assets.backRegions.add(lib.get(Backgrounds.BACKGROUND_1_ID));
			Assets.backRegions.add(lib.get(Backgrounds.BACKGROUND_2_ID));
			Assets.backRegions.add(lib.get(Backgrounds.BACKGROUND_3_ID));
			Assets.backRegions.add(lib.get(Backgrounds.BACKGROUND_4_ID));
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}	
	}
	
	private void loadSounds(){    	
    	// The file names below are relative to sfx/; the factory setting is static and stays after
    	// this method.
    	SoundFactory.setAssetBasePath("sfx/");
    	Assets.clickSound = utils.loadSound("click.ogg");
    	Assets.expSound00 = utils.loadSound("exp_00.ogg");
    	Assets.expSound01 = utils.loadSound("exp_01.ogg");
    	Assets.gatesSound = utils.loadSound("gates_open.ogg");
    	Assets.jumpSound = utils.loadSound("tank_jump.ogg");
    	Assets.landingSound = utils.loadSound("tank_landing.ogg");
    	Assets.pickupBulletsSound = utils.loadSound("pickup_bullets.ogg");
    	Assets.pickupGold00 = utils.loadSound("pickup_gold_00.ogg");
    	Assets.pickupGold01 = utils.loadSound("pickup_gold_01.ogg");
    	Assets.pickupGold02 = utils.loadSound("pickup_gold_02.ogg");
    	Assets.pickupGold03 = utils.loadSound("pickup_gold_03.ogg");
    	Assets.pickupGold04 = utils.loadSound("pickup_gold_04.ogg");
    	Assets.pickupPowerupSound = utils.loadSound("pickup_powerup.ogg");
    	Assets.popupSound = utils.loadSound("popup.ogg");
    	Assets.tankShot00 = utils.loadSound("tank_shot_00.ogg");
    	Assets.tankShot01 = utils.loadSound("tank_shot_01.ogg");
    	Assets.noAmmoSound = utils.loadSound("tank_no_ammo.ogg");
    	Assets.planeMoveSound = utils.loadSound("plane_move.ogg");
    	Assets.bombSound = utils.loadSound("plane_bomb.ogg");
    	Assets.carSound = utils.loadSound("car.ogg");
    	Assets.buySuccess = utils.loadSound("buy_success.ogg");
    	Assets.buyFail = utils.loadSound("buy_fail.ogg");
    	Assets.mineSet = utils.loadSound("mine_set.ogg");
    }
}
