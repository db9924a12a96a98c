/*
 * Builds and drives the main menu: a background, a tank preview, a top plate holding the
 * achievements, leaderboard and settings buttons plus the high score, a bottom plate holding play,
 * store and quit, a promo badge and an options dialog. populate() builds everything once and parks
 * the plates off screen with hideUI(). enableControl() slides them in with showUI() and registers
 * the six buttons with the SceneManager; hiding the scene or opening options snaps them back off
 * screen. start() refreshes the preference-backed high score and tank frame each time the menu
 * becomes current.
 */
package com.ralrilin.scenes;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.GameScene;
import com.ralrilin.core.Param;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.SceneManager;
import com.ralrilin.objects.OptionsDialog;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends GameScene {

	private Sprite topPlate;
	private Sprite bottomPlate;
	private ButtonSprite quitButton;
	private ButtonSprite settingsButton;
	private ButtonSprite storeButton;
	private ButtonSprite playButton;
	private ButtonSprite achievementsButton;
	private ButtonSprite leaderboardButton;
	private TiledSprite tank;
	private Text highscoreText;
	/**
	 * Horizontal centre of topPlate in its own coordinates; updateHighscore() centres the score
	 * text on it, so it must be set before the first call.
	 */
	private float topCenter;
	public OptionsDialog optionsDialog;
	private Sprite promoBadge;
	/**
	 * Gates every promo path: the badge touch handler, showPromo() and hidePromo() act only while
	 * this is true.
	 */
	private boolean promoOn = false;

	@Override
	public void populate() {
		Sprite bg = new Sprite(0, 0, Assets.menuBackgroundRegion,
				ContextHelper.getVBOM());
		// Static entities skip per-frame updates; anything that is animated turns updates back on
		// while its modifier runs and off again when it finishes.
		bg.setIgnoreUpdate(true);
		attachChild(bg);

		topPlate = new Sprite(0, 0, Assets.topPlateRegion,
				ContextHelper.getVBOM());
		// Centres the plate about x = 480 and puts it just above the screen, e.g. a width of 600
		// gives x = 180 and y = -height.
		topPlate.setPosition(480 - (topPlate.getWidth()) / 2,
				-topPlate.getHeight());
		topPlate.setIgnoreUpdate(true);

		promoBadge = new Sprite(0, 0, Assets.promoBadgeRegion,
				ContextHelper.getVBOM()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Reacts only to the down action while the promo is active; other touches fall
				// through to the default handling.
				if (promoOn) {
					if (pSceneTouchEvent.isActionDown()) {
						Assets.playSound(Assets.clickSound);
						redeemPromo();
						return true;
					}
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};
		// Hidden position leaves the badge's bottom edge at BADGE_Y, so showPromo() can slide it
		// down by exactly its own height.
		promoBadge.setPosition(Param.CAMERA_RIGHT - Param.BADGE_RIGHT_OFFSET - promoBadge.getWidth(),
				Param.BADGE_Y - promoBadge.getHeight());
		promoBadge.setVisible(false);
		promoBadge.setIgnoreUpdate(true);

		setPromo();

		playButton = new ButtonSprite(0, 0,
				Assets.startButtonRegion.getTextureRegion(0),
				Assets.startButtonRegion.getTextureRegion(1),
				ContextHelper.getVBOM());

		bottomPlate = new Sprite(0, 0, Assets.bottomPlateRegion,
				ContextHelper.getVBOM());
		// The play button sits a quarter of its height above the plate's top edge, so the plate
		// starts that far below the screen to keep the overhanging part hidden too.
		bottomPlate.setPosition(
				480 - (bottomPlate.getWidth()) / 2, Param.CAMERA_HEIGHT
						+ playButton.getHeight() / 4);
		bottomPlate.setIgnoreUpdate(true);

		leaderboardButton = new ButtonSprite(0, 0,
				Assets.leaderboardButtonRegion.getTextureRegion(0),
				Assets.leaderboardButtonRegion.getTextureRegion(1),
				ContextHelper.getVBOM());
		leaderboardButton.setIgnoreUpdate(true);
		// Leaderboard is centred on the top plate; achievements and settings sit either side of it
		// with the same MENU_TOP_BUTTON_INT gap.
		leaderboardButton.setPosition(topPlate.getWidth() / 2
				- leaderboardButton.getWidth() / 2, 0);
		leaderboardButton.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				ContextHelper.getInstance().openLeaderboards();
			}

		});

		achievementsButton = new ButtonSprite(0, 0,
				Assets.achievementsButtonRegion.getTextureRegion(0),
				Assets.achievementsButtonRegion.getTextureRegion(1),
				ContextHelper.getVBOM());
		achievementsButton.setIgnoreUpdate(true);
		achievementsButton.setPosition(leaderboardButton.getX() - Param.MENU_TOP_BUTTON_INT
				- achievementsButton.getWidth(), 0);
		achievementsButton.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				ContextHelper.getInstance().openAchievements();
			}

		});

		settingsButton = new ButtonSprite(0, 0,
				Assets.settingsButtonRegion.getTextureRegion(0),
				Assets.settingsButtonRegion.getTextureRegion(1),
				ContextHelper.getVBOM());
		settingsButton.setIgnoreUpdate(true);
		settingsButton.setPosition(leaderboardButton.getX()
				+ leaderboardButton.getWidth() + Param.MENU_TOP_BUTTON_INT, 0);
		settingsButton.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				openOptions();
			}

		});

		playButton.setIgnoreUpdate(true);
		// A negative y lets the play button overhang the plate's top edge by a quarter of its
		// height, e.g. 200 high overhangs by 50.
		playButton
				.setPosition(bottomPlate.getWidth() / 2 - playButton.getWidth()
						/ 2, -playButton.getHeight() / 4);
		playButton.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				Assets.stopMenuTheme();
				Assets.playGameTheme();
				// Swaps the menu music for the game music before handing over to the run scene.
				ContextHelper.getSceneManager().changeScene(SceneManager.MENU_SCENE, SceneManager.RUN_SCENE);
			}

		});

		storeButton = new ButtonSprite(0, 0,
				Assets.storeButtonRegion.getTextureRegion(0),
				Assets.storeButtonRegion.getTextureRegion(1),
				ContextHelper.getVBOM());
		storeButton.setIgnoreUpdate(true);
		// Store and quit are bottom-aligned and mirrored about the plate centre with a 5 px gap
		// each side, e.g. plate 400 and button 150 wide give x = 45 and x = 205.
		storeButton.setPosition(
				bottomPlate.getWidth() / 2 - storeButton.getWidth() - 5,
				bottomPlate.getHeight() - storeButton.getHeight());
		storeButton.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				ContextHelper.getSceneManager().changeScene(SceneManager.MENU_SCENE, SceneManager.STORE_SCENE);
			}

		});

		quitButton = new ButtonSprite(0, 0,
				Assets.quitButtonRegion.getTextureRegion(0),
				Assets.quitButtonRegion.getTextureRegion(1),
				ContextHelper.getVBOM());
		quitButton.setIgnoreUpdate(true);
		quitButton.setPosition(bottomPlate.getWidth() / 2 + 5,
				bottomPlate.getHeight() - quitButton.getHeight());
		quitButton.setOnClickListener(new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				ContextHelper.getInstance().quitApp();
			}

		});

		tank = new TiledSprite(0, Param.MENU_TANK_Y, Assets.menuTanksRegion,
				ContextHelper.getVBOM());
		tank.setX(480 - tank.getWidth() / 2);
		tank.setIgnoreUpdate(true);

		topCenter = topPlate.getWidth() / 2;
		// The ten-digit initial string sizes the Text's buffer, so later scores must fit in ten
		// characters.
		highscoreText = new Text(0, Param.MENU_HIGHSCORE_Y, Assets.coinsFont, "0123456789",
				ContextHelper.getVBOM());
		highscoreText.setIgnoreUpdate(true);
		updateHighscore();

		optionsDialog = new OptionsDialog(0, 0, Assets.optBackRegion,
				ContextHelper.getVBOM());
		// The dialog starts above the screen.
		optionsDialog.setPosition(
				480 - optionsDialog.getWidth() / 2,
				-optionsDialog.getHeight());

		bottomPlate.attachChild(storeButton);
		bottomPlate.attachChild(quitButton);
		bottomPlate.attachChild(playButton);
		topPlate.attachChild(achievementsButton);
		topPlate.attachChild(leaderboardButton);
		topPlate.attachChild(settingsButton);
		topPlate.attachChild(highscoreText);

		// Children draw in attach order, so the badge sits under the plates and the options dialog
		// draws over everything.
		attachChild(tank);
		attachChild(promoBadge);
		attachChild(topPlate);
		attachChild(bottomPlate);
		attachChild(optionsDialog);

		// Leaves the plates off screen until enableControl() animates them in.
		hideUI();

		super.populate();
	}

	private void openOptions() {
		// Buttons are unregistered first so nothing on the menu reacts while the dialog is open.
		disableControl();
		hideUI();
		optionsDialog.show();
	}

	private void updateHighscore() {
		// Reads the stored high score, 0 when none is saved, then re-centres because the width
		// changes with the digit count.
		highscoreText.setText(String.valueOf(PreferenceHelper.getOpt().getInt(
				PreferenceHelper.HIGHSCORE, 0)));
		highscoreText
				.setX(topCenter - (highscoreText.getWidth()) / 2);
	}

	@Override
	public void start() {
		ContextHelper.getSceneManager().setCurrentScene(SceneManager.MENU_SCENE);
		updateHighscore();
		// The stored tank choice, 0 by default, selects which frame of the tiled tank sprite is
		// shown.
		tank.setCurrentTileIndex(PreferenceHelper.getOpt().getInt(PreferenceHelper.TANK, 0));
		super.start();
	}

	private void redeemPromo() {
		// The touch area is removed and promoOn cleared before the slide-out starts, so a second
		// tap cannot redeem twice.
		ContextHelper.getSceneManager().unregisterTouchArea(promoBadge);
		promoBadge.registerEntityModifier(new MoveYModifier(0.15f, promoBadge
				.getY(), promoBadge.getY() - promoBadge.getHeight()) {

			@Override
			protected void onModifierFinished(IEntity pItem) {
				// After sliding up by its own height the badge is hidden and updates stop again
				// before the alert is shown.
				promoBadge.setIgnoreUpdate(true);
				promoBadge.setVisible(false);
				ContextHelper.getInstance().showPromoAlert();
				super.onModifierFinished(pItem);
			}

		});
		promoBadge.setIgnoreUpdate(false);
		promoOn = false;

		// The redeemed flag is committed to preferences and the "booster_pack" purchase is
		// consumed through ContextHelper.
		PreferenceHelper.getOpt()
				.edit()
				.putBoolean("PROMO_REDEEMED", true)
				.commit();
		ContextHelper.getInstance().consumePurchase("booster_pack");
	}

	private void showPromo() {
		if (promoOn) {
			// Slides the badge from its current y to BADGE_Y over 0.15 s and makes it touchable;
			// updates stop again once the slide ends.
			promoBadge.registerEntityModifier(new MoveYModifier(0.15f,
					promoBadge.getY(), Param.BADGE_Y) {

				@Override
				protected void onModifierFinished(IEntity pItem) {
					promoBadge.setIgnoreUpdate(true);
					super.onModifierFinished(pItem);
				}

			});
			promoBadge.setVisible(true);
			promoBadge.setIgnoreUpdate(false);
			ContextHelper.getSceneManager().registerTouchArea(promoBadge);
		}
	}

	private void hidePromo() {
		if (promoOn) {
			ContextHelper.getSceneManager().unregisterTouchArea(promoBadge);
			promoBadge.setVisible(false);
			promoBadge.setIgnoreUpdate(true);
			// Restores the above-position so the next showPromo() slides in from the same place.
			promoBadge.setY(Param.BADGE_Y - promoBadge.getHeight());
		}
	}

	private void showUI() {
		// The top plate drops from -height to 0, and on finishing it reveals the promo, so the
		// badge appears only after the plate has arrived.
		topPlate.registerEntityModifier(new MoveYModifier(Param.MENU_UI_DURATION, -topPlate
				.getHeight(), 0) {

			@Override
			protected void onModifierFinished(IEntity pItem) {
				topPlate.setIgnoreUpdate(true);
				showPromo();
				super.onModifierFinished(pItem);
			}

		});

		// Slides from below the screen, including the play button overhang, until the plate's
		// bottom edge meets CAMERA_HEIGHT.
		bottomPlate.registerEntityModifier(new MoveYModifier(Param.MENU_UI_DURATION,
				playButton.getHeight() / 4 + Param.CAMERA_HEIGHT,
				Param.CAMERA_HEIGHT - bottomPlate.getHeight()) {

			@Override
			protected void onModifierFinished(IEntity pItem) {
				bottomPlate.setIgnoreUpdate(true);
				super.onModifierFinished(pItem);
			}

		});

		// Updates must be on for the modifiers registered above to advance; each finish handler
		// turns them off again.
		topPlate.setIgnoreUpdate(false);
		bottomPlate.setIgnoreUpdate(false);
	}

	private void hideUI() {
		hidePromo();
		// Snaps rather than animates, putting both plates back at the same start points that
		// showUI() animates from.
		topPlate.setPosition(480 - (topPlate.getWidth()) / 2,
				-topPlate.getHeight());
		bottomPlate.setPosition(480
				- (bottomPlate.getWidth()) / 2, Param.CAMERA_HEIGHT
				+ playButton.getHeight() / 4);
		topPlate.setIgnoreUpdate(true);
		bottomPlate.setIgnoreUpdate(true);
	}

	@Override
	public void enableControl() {
		showUI();
		// Shows the UI, then hands all six menu buttons to the SceneManager for touch handling.
		ContextHelper.getSceneManager().registerButtons(
				new ButtonSprite[] { playButton, achievementsButton,
						leaderboardButton, settingsButton, storeButton,
						quitButton });
		super.enableControl();
	}

	private void disableControl() {
		// Removes the same six buttons that enableControl() registers.
		ContextHelper.getSceneManager().unregisterButtons(
				new ButtonSprite[] { playButton, achievementsButton,
						leaderboardButton, settingsButton, storeButton,
						quitButton });
	}

	@Override
	public void hide() {
		// Plates go back off screen so the next enableControl() animates them in again.
		hideUI();
		super.hide();
	}

	private void setPromo() {
		// Promo is disabled: promoOn stays false.
	}

}
