/*
 * Holds the game's shared fonts, sounds and texture regions as static fields, plus the methods
 * that play, pause and stop audio. Sound playback checks the SOUND_OFF preference on every call,
 * and music checks MUSIC_OFF. Counters rotate among variants of the tank shot, explosion and gold
 * pickup sounds so that repeated events sound different. The menu theme, game theme and tank
 * engine tracks are looping Music objects. Each is created from an asset on its first play and
 * released on stop, so the next play builds it again; pause keeps the instance.
 */
package com.ralrilin.core;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.opengl.font.StrokeFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Holds only static state. Nothing in this class assigns the public fonts, regions or sounds, so
 * they stay null until set elsewhere, and the play methods skip a null sound.
 */
public class Assets {
	
	//FONTS
	public static StrokeFont runFont; 
	public static StrokeFont coinsFont;
	public static StrokeFont priceFont;
	public static StrokeFont slotTitleFont;
	
	//SOUNDS
	public static Sound buySuccess;
	public static Sound buyFail;
	
	public static Sound noAmmoSound;
	public static Sound tankShot00;
	public static Sound tankShot01;
	public static Sound mineSet;
	public static Sound bombSound;
	public static Sound jumpSound;
	public static Sound landingSound;
	public static Sound popupSound;
	public static Sound carSound;
	public static Sound clickSound;
	public static Sound expSound00;
	public static Sound expSound01;

	public static Sound planeMoveSound;
	public static Sound gatesSound;
	public static Sound pickupGold00;
	public static Sound pickupGold01;
	public static Sound pickupGold02;
	public static Sound pickupGold03;
	public static Sound pickupGold04;
	public static Sound pickupBulletsSound;
	public static Sound pickupPowerupSound;
	
	//TEXTURES
	public static ITextureRegion loadingTextureRegion;
	
	//HUD
	public static TiledTextureRegion tankIconRegion;
	public static ITextureRegion shellIconRegion;
	public static ITextureRegion reloadIconRegion;
	public static ITextureRegion distIconRegion;
	public static ITextureRegion coinIconRegion;
	public static ITextureRegion promoBadgeRegion;
	public static ITextureRegion bonusIconBgRegion;
	public static ITextureRegion bonusLightRegion;
	public static ITextureRegion coinLightRegion;
	public static TiledTextureRegion collectCoinRegion;
	public static TiledTextureRegion collectBonusRegion;
	
	//FX
	public static TiledTextureRegion explosionRegion;
	public static TiledTextureRegion tankFireRegion;
	public static ITextureRegion smokeRegion;
	public static TiledTextureRegion levelPointRegion;
	public static ITextureRegion newHighScoreMarker;
	
	//GAME ELEMENTS
	public static TiledTextureRegion trapRegion;
	public static TiledTextureRegion bonusBoxRegion;
	public static TiledTextureRegion mineRegion;
	public static TiledTextureRegion bonusBadgeRegion;
	public static TiledTextureRegion bombRegion;
	public static ITextureRegion bombShadowRegion;
	
	public static TiledTextureRegion truckTopRegion;
	public static TiledTextureRegion truckBottomRegion;
	public static ITextureRegion tankTrackRegion;
	public static ITextureRegion tankShadowRegion;
	
	public static TiledTextureRegion planeRegion;
	public static ITextureRegion planeShadowRegion;
	public static TiledTextureRegion carRegion;
	public static ITextureRegion carShadowRegion;
	
	public static TiledTextureRegion tutorialTextureRegion;
	
	public static ITextureRegion loader1Region;
	public static ITextureRegion loader2Region;
	public static ITextureRegion loader3Region;
	
	public static ITextureRegion topPlateRegion;
	public static ITextureRegion bottomPlateRegion;
	
	//MENU SCREENS
	public static ITextureRegion menuBackgroundRegion;
	public static TiledTextureRegion menuTanksRegion;
	
	//END
	public static ITextureRegion endDialogBack;
	
	//BUTTONS
	public static TiledTextureRegion startButtonRegion;
	public static TiledTextureRegion settingsButtonRegion;
	public static TiledTextureRegion storeButtonRegion;
	public static TiledTextureRegion achievementsButtonRegion;
	public static TiledTextureRegion leaderboardButtonRegion;
	public static TiledTextureRegion backButtonRegion;
	public static TiledTextureRegion retryButtonRegion;
	public static TiledTextureRegion quitButtonRegion;
	public static TiledTextureRegion pauseButtonRegion;
	public static TiledTextureRegion menuButtonRegion;
	public static TiledTextureRegion boosterButtonRegion;
	public static TiledTextureRegion ultimateButtonRegion;
	public static TiledTextureRegion megaButtonRegion;
	public static TiledTextureRegion buyButtonRegion;
	public static TiledTextureRegion selectButtonRegion;
	public static TiledTextureRegion resumeButtonRegion;
	public static TiledTextureRegion getCoinsButtonRegion;
	public static TiledTextureRegion shareButtonRegion;
	
	
	//ARRAYS
	public static ArrayList<ITextureRegion> backRegions = new ArrayList<ITextureRegion>();
	public static TiledTextureRegion tankRegion;
	
	//Storage menu
	public static ITextureRegion storeBackRegion;
	public static ITextureRegion inappBackRegion;
	public static ITextureRegion optBackRegion;
	public static ITextureRegion storeHeaderRegion;
	public static ITextureRegion storeSlotRegion;
	public static ITextureRegion storeSlotsTitleRegion;
	
	//ICONS
	public static TiledTextureRegion ammoIcon;
	
	//OPTIONS MENU
	public static TiledTextureRegion optCloseButton;
	public static TiledTextureRegion optSoundOffRegion;
	public static TiledTextureRegion optSoundOnRegion;
	public static TiledTextureRegion optMusicOffRegion;
	public static TiledTextureRegion optMusicOnRegion;
	public static TiledTextureRegion sensLowOnRegion;
	public static TiledTextureRegion sensLowOffRegion;
	public static TiledTextureRegion sensMedOnRegion;
	public static TiledTextureRegion sensMedOffRegion;
	public static TiledTextureRegion sensHighOnRegion;
	public static TiledTextureRegion sensHighOffRegion;
	
	public static TiledTextureRegion optSignInRegion;
	public static TiledTextureRegion optSignOutRegion;
	public static TiledTextureRegion optLampRegion;


	
	/**
	 * Rotation indices for the variant sounds. Each play method wraps its index right after
	 * advancing it, so the value stays inside the cases of its switch.
	 */
	private static int expSoundNum;
	private static int tankShotNum;
	private static int pickupGoldNum;
	
	/**
	 * Lazily created looping tracks. Null means the track was never loaded or has been released by
	 * its stop method.
	 */
	private static Music menuMusic;
	private static Music gameMusic;
	
	private static Music moveSound;
	
	
	/**
	 * Returns without sound when sound is switched off or when the sound was never loaded. The
	 * preference is read on every call, so a settings change takes effect on the next sound.
	 */
	public static void playSound(Sound snd) {
		if(PreferenceHelper.getOpt().getBoolean(PreferenceHelper.SOUND_OFF, false)) return;
		if(snd == null) return;
		
		snd.play();
	}
	
	/**
	 * Resets only the gold pickup sequence, so the next playPickupGold plays pickupGold00. The
	 * shot and explosion rotations carry on where they were.
	 */
	public static void resetSound() {
		pickupGoldNum = 0;
	}
	
	/**
	 * Alternates between two shot sounds: 00, 01, 00, and so on. With sound off the early return
	 * also skips the increment, so the rotation does not advance while muted.
	 */
	public static void playTankShot() {
		if(PreferenceHelper.getOpt().getBoolean(PreferenceHelper.SOUND_OFF, false)) return;
		
		switch (tankShotNum) {
		case 0:
			if(tankShot00 != null) {
				tankShot00.play();
			}
			break;
		case 1:
			if(tankShot01 != null) {
				tankShot01.play();
			}
			break;

		default:
			break;
		}
		
		// Wraps 1 back to 0, so the default branch is never reached.
		tankShotNum++;
		if(tankShotNum > 1) tankShotNum = 0;
	}
	
	/**
	 * Uses the same two-way alternation as playTankShot. A missing variant is silently skipped but
	 * still uses up its turn.
	 */
	public static void playExpSound() {
		if(PreferenceHelper.getOpt().getBoolean(PreferenceHelper.SOUND_OFF, false)) return;
		
		switch (expSoundNum) {
		case 0:
			if(expSound00 != null) {
				expSound00.play();
			}
			break;
		case 1:
			if(expSound01 != null) {
				expSound01.play();
			}
			break;

		default:
			break;
		}
		
		expSoundNum++;
		if(expSoundNum > 1) expSoundNum = 0;
	}
	
	/**
	 * Cycles through five pickup sounds, from 00 to 04 and back to 00. For example, the sixth call
	 * after resetSound plays pickupGold00 again.
	 */
	public static void playPickupGold() {
		if(PreferenceHelper.getOpt().getBoolean(PreferenceHelper.SOUND_OFF, false)) return;
		
		switch (pickupGoldNum) {
		case 0:
			if(pickupGold00 != null) {
				pickupGold00.play();
			}
			break;
		case 1:
			if(pickupGold01 != null) {
				pickupGold01.play();
			}
			break;
		case 2:
			if(pickupGold02 != null) {
				pickupGold02.play();
			}
			break;
		case 3:
			if(pickupGold03 != null) {
				pickupGold03.play();
			}
			break;
		case 4:
			if(pickupGold04 != null) {
				pickupGold04.play();
			}
			break;

		default:
			break;
		}
		
		pickupGoldNum++;
		if(pickupGoldNum > 4) pickupGoldNum = 0;
	}
	
	/**
	 * Loads the looping engine track on first use and then plays it. After stopTankEngine releases
	 * it, the next call reads the asset again.
	 */
	public static void playTankEngine() {
		if(PreferenceHelper.getOpt().getBoolean(PreferenceHelper.SOUND_OFF, false)) return;
		if(moveSound == null) 
			moveSound = loadMusic("sfx/tank_move.ogg");
		
		moveSound.play();
	}
	
	/**
	 * The menu theme is loaded once and kept until stopMenuTheme. With music off, nothing is
	 * loaded.
	 */
	public static void playMenuTheme() {
		if(PreferenceHelper.getOpt().getBoolean(PreferenceHelper.MUSIC_OFF, false)) return;
		if(menuMusic == null)
			menuMusic = loadMusic("mfx/menu_theme.ogg");
			
			menuMusic.play();
	}
	
	public static void playGameTheme() {
		if(PreferenceHelper.getOpt().getBoolean(PreferenceHelper.MUSIC_OFF, false)) return;
		if(gameMusic == null)
			gameMusic = loadMusic("mfx/game_theme.ogg");
		
		// loadMusic returns null after an IOException, so this guard returns when the game theme
		// could not be read.
		if(gameMusic == null) return;
			gameMusic.play();
	}
	
	/**
	 * Builds a Music from an asset path using the engine's music manager and the application
	 * context from ContextHelper, and sets it to loop. If the asset cannot be read, it prints the
	 * stack trace and returns null.
	 */
	private static Music loadMusic(String path) {
		Music tmp = null;
		try {
			tmp = MusicFactory.createMusicFromAsset(ContextHelper.getEngine().getMusicManager(), ContextHelper.getApplicationContext(), path);
			tmp.setLooping(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tmp;
	}
	
	/**
	 * Stopping and then releasing frees the player. Clearing the field makes the next play reload
	 * the track, and makes repeated stop calls do nothing.
	 */
	public static void stopTankEngine() {
		if(moveSound != null) {
			moveSound.stop();
			moveSound.release();
			moveSound = null;
		}
	}
	
	public static void stopMenuTheme() {
		if(menuMusic != null) {
			menuMusic.stop();
			menuMusic.release();
			menuMusic = null;
		}
	}
	
	public static void stopGameTheme() {
		if(gameMusic != null) {
			gameMusic.stop();
			gameMusic.release();
			gameMusic = null;
		}
	}
	
	/**
	 * Pausing keeps the instance, so a later play reuses it instead of loading it again. The
	 * isPlaying check makes pausing an idle or missing track a no-op.
	 */
	public static void pauseTankEngine() {
		if(moveSound != null && moveSound.isPlaying()) 
			moveSound.pause();
	}
	
	public static void pauseMenuTheme() {
		if(menuMusic != null && menuMusic.isPlaying()) 
			menuMusic.pause();
	}
	
	public static void pauseGameTheme() {
		if(gameMusic != null && gameMusic.isPlaying()) 
			gameMusic.pause();
	}
}
