package com.ralrilin.core;

import com.ralrilin.pools.PoolManager;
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

/**
 * Singleton that fills the static Assets fields. Every loader goes through utils, so setup must
 * run before any load method.
 */
public class AssetsLoader {
	
    private static final AssetsLoader INSTANCE = new AssetsLoader();
    private LoadingUtils utils;
    
    public static AssetsLoader getInstance(){
        return INSTANCE;
    }

    /**
     * Call this before loadPreloader or loadGameAsync; until then utils is null and every loader
     * throws.
     */
    public void setup(MainActivity activity) {
        utils = new LoadingUtils(activity.getApplicationContext(), activity.getEngine());      
    }
 
    /**
     * Runs on the caller's thread, so the splash and loader regions exist before the background
     * load starts.
     */
    public void loadPreloader(){
    	// The base path is global state on the factory. loadMenu and loadRun change it later, so
    	// "splash.jpg" resolves here only because this call comes first.
    	BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/sys/");
    	Assets.loadingTextureRegion = utils.loadTexture("splash.jpg", 960, 1280);  	
    	loadLoader();
    }
    
    /**
     * Nulling the field lets later code test for null instead of drawing a region whose texture is
     * gone.
     */
    public void unloadPreloader(){
    	utils.unloadTexture(Assets.loadingTextureRegion);
    	Assets.loadingTextureRegion = null;
    }
    
    /**
     * Returns as soon as the thread starts, with no join. A loader that catches a
     * TexturePackParseException logs it and the rest keep going, so startGame can still be reached
     * with some Assets fields unset. Any unchecked exception ends the thread before startGame
     * runs.
     */
    public void loadGameAsync(final MainActivity activity) {
    	
    	Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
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
		    	
		        // Called on the loader thread, not on the thread that called loadGameAsync.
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
			TexturePack TP = tpl.loadFromAsset(utils.assetManager, "store_UI.xml");
			TP.loadTexture();
			TexturePackTextureRegionLibrary tpl2 = TP.getTexturePackTextureRegionLibrary();
			// The numbers given to get are region ids from store_UI.xml. Repacking the sheet can
			// renumber them, so check each one against the XML; the same holds for every pack
			// below.
			Assets.storeBackRegion = tpl2.get(6);
			Assets.ammoIcon = utils.loadTiledTexture(tpl2, 0, 3, 1);
			Assets.tankIconRegion = utils.loadTiledTexture(tpl2, 10, 1, 4);
			Assets.storeHeaderRegion = tpl2.get(7);
			Assets.storeSlotsTitleRegion = tpl2.get(9);
			Assets.storeSlotRegion = tpl2.get(8);
			Assets.levelPointRegion = utils.loadTiledTexture(tpl2, 4, 2, 1);
			Assets.backButtonRegion = utils.loadButtonTexture(tpl2, 1);
			Assets.getCoinsButtonRegion = utils.loadButtonTexture(tpl2, 3);
			Assets.buyButtonRegion = utils.loadButtonTexture(tpl2, 2);
			Assets.selectButtonRegion = utils.loadButtonTexture(tpl2, 5);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}
	}
	
	private void loadInapp() {
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/store/");
			TexturePack TP = tpl.loadFromAsset(utils.assetManager, "inapp.xml");
			TP.loadTexture();
			TexturePackTextureRegionLibrary tpl2 = TP.getTexturePackTextureRegionLibrary();
			Assets.inappBackRegion = tpl2.get(3);
			Assets.boosterButtonRegion = utils.loadButtonTexture(tpl2, 0);
			Assets.megaButtonRegion = utils.loadButtonTexture(tpl2, 1);
			Assets.ultimateButtonRegion = utils.loadButtonTexture(tpl2, 2);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}
	}
	
	private void loadLoader() {
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/sys/");
			TexturePack TP = tpl.loadFromAsset(utils.assetManager, "loader.xml");
			TP.loadTexture();
			TexturePackTextureRegionLibrary tpl2 = TP.getTexturePackTextureRegionLibrary();
			Assets.loader1Region = tpl2.get(0);
			Assets.loader2Region = tpl2.get(1);
			Assets.loader3Region = tpl2.get(2);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}
	}
	
	private void loadOptionsDialog(){	
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/menu/");
			TexturePack TP = tpl.loadFromAsset(utils.assetManager, "options.xml");
			TP.loadTexture();
			TexturePackTextureRegionLibrary tpl2 = TP.getTexturePackTextureRegionLibrary();
			Assets.optBackRegion = tpl2.get(10);
			Assets.optLampRegion = utils.loadTiledTexture(tpl2, 1, 2, 1);
			Assets.optCloseButton = utils.loadButtonTexture(tpl2, 0);
			
			Assets.optSoundOnRegion = utils.loadButtonTexture(tpl2, 14);
			Assets.optSoundOffRegion = utils.loadButtonTexture(tpl2, 13);
			
			Assets.optMusicOnRegion = utils.loadButtonTexture(tpl2, 3);
			Assets.optMusicOffRegion = utils.loadButtonTexture(tpl2, 2);
			
			Assets.optSignInRegion = utils.loadButtonTexture(tpl2, 11);
			Assets.optSignOutRegion = utils.loadButtonTexture(tpl2, 12);
			
			Assets.sensLowOnRegion = utils.loadButtonTexture(tpl2, 7);
			Assets.sensLowOffRegion = utils.loadButtonTexture(tpl2, 6);
			Assets.sensMedOnRegion = utils.loadButtonTexture(tpl2, 9);
			Assets.sensMedOffRegion = utils.loadButtonTexture(tpl2, 8);
			Assets.sensHighOnRegion = utils.loadButtonTexture(tpl2, 5);
			Assets.sensHighOffRegion = utils.loadButtonTexture(tpl2, 4);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}
	}
	
	private void loadEndDialog() {
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/run/");
			TexturePack TP = tpl.loadFromAsset(utils.assetManager, "end_dialog.xml");
			TP.loadTexture();
			TexturePackTextureRegionLibrary tpl2 = TP.getTexturePackTextureRegionLibrary();
			
			Assets.endDialogBack = tpl2.get(0);
			Assets.newHighScoreMarker = tpl2.get(2);
			
			Assets.menuButtonRegion = utils.loadButtonTexture(tpl2, 1);
			Assets.retryButtonRegion = utils.loadButtonTexture(tpl2, 4);
			Assets.shareButtonRegion = utils.loadButtonTexture(tpl2, 5);
			Assets.resumeButtonRegion = utils.loadButtonTexture(tpl2, 3);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}
	}
	
	private void loadMenu() {
		// Moves the global base path to gfx/menu/ for the two file-name loads below. loadRun has
		// to set it again for its own files.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/");
    	Assets.menuBackgroundRegion = utils.loadTexture("menu_background.jpg", 960, 1280);
    	
    	Assets.menuTanksRegion = utils.loadTiledTexture("menu_tanks.png", 1360, 1100, 2, 2);
    	
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/menu/");
			TexturePack TP = tpl.loadFromAsset(utils.assetManager, "menu_gui.xml");
			TP.loadTexture();
			TexturePackTextureRegionLibrary tpl2 = TP.getTexturePackTextureRegionLibrary();
			Assets.topPlateRegion = tpl2.get(8);
			Assets.bottomPlateRegion = tpl2.get(1);
			Assets.achievementsButtonRegion = utils.loadButtonTexture(tpl2, 0);;
			Assets.leaderboardButtonRegion = utils.loadButtonTexture(tpl2, 2);;
			Assets.settingsButtonRegion = utils.loadButtonTexture(tpl2, 5);;
			Assets.startButtonRegion = utils.loadButtonTexture(tpl2, 6);;
			Assets.storeButtonRegion = utils.loadButtonTexture(tpl2, 7);;
			Assets.quitButtonRegion = utils.loadButtonTexture(tpl2, 4);;
			Assets.promoBadgeRegion = tpl2.get(3);		
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}	
	}
	
    private void loadEffects(){
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/run/");
			TexturePack TP = tpl.loadFromAsset(utils.assetManager, "effects.xml");
			TP.loadTexture();
			TexturePackTextureRegionLibrary tpl2 = TP.getTexturePackTextureRegionLibrary();
			Assets.collectCoinRegion = utils.loadTiledTexture(tpl2, 1, 5, 2);
			Assets.collectBonusRegion = utils.loadTiledTexture(tpl2, 0, 5, 2);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}	
	}
	
	private void loadRun() {
    	BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/run/");	
    	// RGBA_4444 stores 16 bits per pixel instead of 32, which halves the memory for this
    	// 656x719 sheet. NEAREST sampling skips blending between neighbouring texels, so adjacent
    	// frames do not bleed into each other.
    	Assets.tankRegion = utils.loadTiledTexture("tanks.png", 656, 719, 4, 4, 
    			BitmapTextureFormat.RGBA_4444, TextureOptions.NEAREST);
    	
    	// These three load their own packs through TexturePackLoader with an explicit gfx/run/
    	// path. They do not depend on the factory base path set above.
    	loadBacks();
    	loadShadows();
    	loadEffects();
    	
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/run/");
			TexturePack TP = tpl.loadFromAsset(utils.assetManager, "run.xml");
			TP.loadTexture();
			TexturePackTextureRegionLibrary tpl2 = TP.getTexturePackTextureRegionLibrary();
			Assets.coinLightRegion = tpl2.get(6);
			Assets.coinIconRegion = tpl2.get(9);
			Assets.shellIconRegion = tpl2.get(10);
			Assets.bonusLightRegion = tpl2.get(4);
			Assets.tankTrackRegion = tpl2.get(16);
			Assets.bonusIconBgRegion = tpl2.get(3);
			Assets.distIconRegion = tpl2.get(7);
			Assets.reloadIconRegion = tpl2.get(14);
			Assets.tankFireRegion = utils.loadTiledTexture(tpl2, 15, 5, 1);
			Assets.explosionRegion = utils.loadTiledTexture(tpl2, 8, 6, 1);
			Assets.tutorialTextureRegion = utils.loadTiledTexture(tpl2, 20, 4, 1);
			Assets.pauseButtonRegion = utils.loadButtonTexture(tpl2, 12);
			Assets.bonusBoxRegion = utils.loadTiledTexture(tpl2, 1, 6, 1);
			Assets.bonusBadgeRegion = utils.loadTiledTexture(tpl2, 2, 4, 1);
			Assets.trapRegion = utils.loadTiledTexture(tpl2, 17, 10, 1);
			Assets.planeRegion = utils.loadTiledTexture(tpl2, 13, 3, 1);
			Assets.bombRegion = utils.loadTiledTexture(tpl2, 0, 3, 1);
			Assets.carRegion = utils.loadTiledTexture(tpl2, 5, 3, 1);
			Assets.truckTopRegion = utils.loadTiledTexture(tpl2, 19, 1, 2);
			Assets.truckBottomRegion = utils.loadTiledTexture(tpl2, 18, 1, 2);
			Assets.mineRegion = utils.loadTiledTexture(tpl2, 11, 3, 1);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}
		
    	// FontFactory keeps this base path globally. Each call below builds a separate font from
    	// the same file.
    	FontFactory.setAssetBasePath("fonts/");
    	Assets.runFont = utils.loadStrokeFont("LilitaOne.ttf", 70, Param.COLOR_WHITE, Param.COLOR_BLACK, 4);
    	Assets.coinsFont = utils.loadStrokeFont("LilitaOne.ttf", 50, Param.COLOR_WHITE, Param.COLOR_BLACK, 4);
    	Assets.slotTitleFont = utils.loadStrokeFont("LilitaOne.ttf", 40, Param.COLOR_GRAY, Param.COLOR_BLACK, 2);
    	Assets.priceFont = utils.loadStrokeFont("LilitaOne.ttf", 40, Param.COLOR_YELLOW, Param.COLOR_ORANGE, 2);
    }
	
	private void loadShadows(){
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/run/");
			TexturePack TP = tpl.loadFromAsset(utils.assetManager, "shadows.xml");
			TP.loadTexture();
			TexturePackTextureRegionLibrary tpl2 = TP.getTexturePackTextureRegionLibrary();
			Assets.planeShadowRegion = tpl2.get(3);
			Assets.bombShadowRegion = tpl2.get(0);
			Assets.tankShadowRegion = tpl2.get(4);
			Assets.carShadowRegion = tpl2.get(1);
			Assets.smokeRegion = tpl2.get(2);
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}	
	}
	
	/**
	 * Each call appends four regions, and nothing here clears backRegions, so a second run would
	 * add four more.
	 */
	private void loadBacks(){
		try {
			TexturePackLoader tpl = new TexturePackLoader(utils.textureManager, "gfx/run/");
			TexturePack TP = tpl.loadFromAsset(utils.assetManager, "backgrounds.xml");
			TP.loadTexture();
			TexturePackTextureRegionLibrary tpl2 = TP.getTexturePackTextureRegionLibrary();
			Assets.backRegions.add(tpl2.get(0));
			Assets.backRegions.add(tpl2.get(1));
			Assets.backRegions.add(tpl2.get(2));
			Assets.backRegions.add(tpl2.get(3));
			} 
		catch (TexturePackParseException e) {
			Debug.e(e);
		}	
	}
	
	private void loadSounds(){    	
    	// SoundFactory keeps this base path globally, and every file name below is relative to
    	// sfx/.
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
