/*
 * Shows the end-of-run panel, which also serves as the pause panel. applyCounters fills in
 * distance, coins and high score and picks the button set from the pause flag. registerButtons
 * makes those same buttons touchable, and reset unregisters them and parks the panel above the top
 * edge. Outside pause, applyCounters also stores a beaten high score, adds the run to the saved
 * totals, submits scores and achievements and bumps the game counter. Because registerButtons and
 * reset both read isPause, the flag set by applyCounters must stay unchanged between those calls.
 */
package com.ralrilin.objects;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.Param;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.SceneManager;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class EndDialog extends Sprite{
	
	/**
	 * Distance of the last applied run, passed on by the share button.
	 */
	private int dist;
	/**
	 * Set by applyCounters, read by registerButtons and reset, and cleared by reset.
	 */
	private boolean isPause;
	private Text hsTitle, hsCount, coinTitle, distTitle;
	private Sprite highScoreMarker = new Sprite(0, Param.HS_MARKER_Y_OFFSET, Assets.newHighScoreMarker, ContextHelper.getVBOM());	
	private ButtonSprite retryButton, menuButton, shareButton, resumeButton;

	public EndDialog(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);				
		highScoreMarker.setX(getWidth() /  2 - highScoreMarker.getWidth() / 2);
		highScoreMarker.setIgnoreUpdate(true);
		attachChild(highScoreMarker);		
		menuButton = new ButtonSprite(0, 0, Assets.menuButtonRegion.getTextureRegion(0), Assets.menuButtonRegion.getTextureRegion(1), ContextHelper.getVBOM());
		menuButton.setIgnoreUpdate(true);
		retryButton = new ButtonSprite(0, 0, Assets.retryButtonRegion.getTextureRegion(0), Assets.retryButtonRegion.getTextureRegion(1), ContextHelper.getVBOM());
		retryButton.setIgnoreUpdate(true);
		shareButton = new ButtonSprite(0, 0, Assets.shareButtonRegion.getTextureRegion(0), Assets.shareButtonRegion.getTextureRegion(1), ContextHelper.getVBOM());
		shareButton.setIgnoreUpdate(true);
		resumeButton = new ButtonSprite(0, 0, Assets.resumeButtonRegion.getTextureRegion(0), Assets.resumeButtonRegion.getTextureRegion(1), ContextHelper.getVBOM());
		resumeButton.setIgnoreUpdate(true);
		resumeButton.setVisible(false);
		// All buttons share one row. Retry is centred on the middle, with menu to its left and
		// share to its right, each END_DLG_BUTTON_INT away.
		float start = getWidth() / 2f;
		float y = getHeight() - menuButton.getHeight() / 2 - Param.END_DLG_BUTTON_OFFSET;
		retryButton.setPosition(start - retryButton.getWidth() / 2, y);
		retryButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Touch areas are cleared before restarting or leaving, so no button of this panel
				// stays registered.
				ContextHelper.getSceneManager().clearTouchAreas();
				Assets.playSound(Assets.clickSound);
				ContextHelper.getSceneManager().restartRun();
			}
		});
		menuButton.setPosition(retryButton.getX() - Param.END_DLG_BUTTON_INT - menuButton.getWidth(), y);
		menuButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				ContextHelper.getSceneManager().clearTouchAreas();
				Assets.playSound(Assets.clickSound);
				Assets.stopGameTheme();
				Assets.playMenuTheme();
				ContextHelper.getSceneManager().changeScene(SceneManager.RUN_SCENE, SceneManager.MENU_SCENE);
			}
		});
		shareButton.setPosition(retryButton.getX() + retryButton.getWidth() + Param.END_DLG_BUTTON_INT, y);
		shareButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				ContextHelper.getInstance().share(dist);
			}
		});
		// While paused, resume's left edge and menu's right edge sit 13 units either side of the
		// middle, 26 apart.
		resumeButton.setPosition(start + 13, y);
		resumeButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				// reset runs while isPause is still true, so it unregisters resume and menu, the
				// pair registered in pause.
				reset();
				ContextHelper.getSceneManager().runScene.blackRect.setVisible(false);
				ContextHelper.getSceneManager().onGestureDetector();
				ContextHelper.getSceneManager().runScene.enableControl();
				Assets.playTankEngine();
			}
		});
		// A Text's capacity is fixed by its initial string, so the ten digits reserve ten
		// characters before the text is set to "0".
		distTitle = new Text(0, Param.END_DLG_DIST_Y, Assets.coinsFont, "0123456789", ContextHelper.getVBOM());
		distTitle.setText("0");
		distTitle.setX(start - distTitle.getWidth() / 2);
		distTitle.setIgnoreUpdate(true);
		coinTitle = new Text(0, Param.END_DLG_COINS_Y, Assets.coinsFont, "0123456789", ContextHelper.getVBOM());
		coinTitle.setText("0");
		coinTitle.setX(start - coinTitle.getWidth() / 2);
		coinTitle.setIgnoreUpdate(true);
		// The 24-character initial string sets the capacity this Text has for whichever label
		// applyCounters puts in.
		hsTitle = new Text(0, Param.END_DLG_HS_TITLE_Y, Assets.coinsFont, "HIGHSCORE:NEW HIGHSCORE!", ContextHelper.getVBOM());
		hsTitle.setX(start - hsTitle.getWidth() / 2);
		hsTitle.setIgnoreUpdate(true);
		hsCount = new Text(0, Param.END_DLG_HS_COUNT_Y, Assets.coinsFont, "0123456789", ContextHelper.getVBOM());
		hsCount.setText("0");
		hsCount.setX(start - hsCount.getWidth() / 2);
		hsCount.setIgnoreUpdate(true);
		attachChild(distTitle);
		attachChild(coinTitle);
		attachChild(hsTitle);
		attachChild(hsCount);
		attachChild(menuButton);		
		attachChild(retryButton);
		attachChild(shareButton);
		attachChild(resumeButton);
		setIgnoreUpdate(true);
		setVisible(false);
	}		
	
	/**
	 * Each Text is re-centred after setText, because its width changes with the number of digits.
	 */
	public void applyCounters(int pDist, int coins, int planes, int cars, int dots, int inJump, boolean isPause) {
		this.isPause = isPause;
		dist = pDist;
		float start = getWidth() / 2f;
		distTitle.setText(String.valueOf(dist));
		distTitle.setX(start - distTitle.getWidth() / 2);
		coinTitle.setText(String.valueOf(coins));
		coinTitle.setX(start - coinTitle.getWidth() / 2);
		// Stored high score, or 0 when none has been saved.
		int hs = PreferenceHelper.getOpt().getInt(PreferenceHelper.HIGHSCORE, 0);
		if (isPause) {
			highScoreMarker.setVisible(false);
			hsTitle.setText(Param.HIGHSCORE);
			hsCount.setText(String.valueOf(hs));						
			resumeButton.setVisible(true);
			menuButton.setX(start - 13 - menuButton.getWidth());
			retryButton.setVisible(false);
			shareButton.setVisible(false);
		} else {
			// The comparison is strict, so an equal distance keeps the old label. With 1200 stored
			// and a run of 1500, the marker shows and 1500 is saved and displayed.
			if (dist > hs) {			
				highScoreMarker.setVisible(true);
				hsTitle.setText(Param.NEW_HIGHSCORE);
				hsCount.setText(String.valueOf(dist));
				PreferenceHelper.getOpt().edit().putInt(PreferenceHelper.HIGHSCORE, dist).commit();
			} else {
				highScoreMarker.setVisible(false);
				hsTitle.setText(Param.HIGHSCORE);
				hsCount.setText(String.valueOf(hs));
			}			
			resumeButton.setVisible(false);
			// Restores menu's place next to retry, undoing the pause layout.
			menuButton.setX(retryButton.getX() - Param.END_DLG_BUTTON_INT - menuButton.getWidth());
			retryButton.setVisible(true);
			shareButton.setVisible(true);
			fixScoreAndGold(dist, coins, planes, cars, dots, inJump);
			ContextHelper.getInstance().incGameCounter();
			ContextHelper.getInstance().showAdOnGameOver();
		}
		hsTitle.setX(start - hsTitle.getWidth() / 2);
		hsCount.setX(start - hsCount.getWidth() / 2);
	}
	
	private void fixScoreAndGold(int distance, int coins, int planes, int cars, int dots, int inJump) {
		// Running total: 98,500 saved plus a 1,500 run gives 100,000, which reaches the
		// total-distance achievement below.
		long totalDist = PreferenceHelper.getOpt().getLong(PreferenceHelper.TOTAL_DISTANCE, 0) + distance;		
		ContextHelper.getInstance().submitScore(distance, "LEADERBOARD_ID_1");
		ContextHelper.getInstance().submitScore(distance, "LEADERBOARD_ID_2");
		ContextHelper.getInstance().submitScore(totalDist, "LEADERBOARD_ID_3");
		PreferenceHelper.getOpt().edit().putLong(PreferenceHelper.TOTAL_DISTANCE, totalDist).commit();
		// Coins from this run are added to the saved coin balance. Each put commits through its
		// own editor.
		PreferenceHelper.getOpt().edit().putLong(PreferenceHelper.COINS, PreferenceHelper.getOpt().getLong(PreferenceHelper.COINS, 0) + coins).commit();
				
		// Thresholds are checked independently, so a distance of 3200 unlocks both the 1000 and
		// 3000 achievements in one call.
		if (distance >= 1000) ContextHelper.getInstance().unlockAchievement("ACHIEVEMENT_ID_1");
		if (distance >= 3000) ContextHelper.getInstance().unlockAchievement("ACHIEVEMENT_ID_2");
		if (distance >= 5000) ContextHelper.getInstance().unlockAchievement("ACHIEVEMENT_ID_3");
		if (coins >= 1000) ContextHelper.getInstance().unlockAchievement("ACHIEVEMENT_ID_4");
		if (coins >= 2000) ContextHelper.getInstance().unlockAchievement("ACHIEVEMENT_ID_5");
		if (totalDist >= 100000) ContextHelper.getInstance().unlockAchievement("ACHIEVEMENT_ID_6");
		
		// Counters are sent only when positive, and the plane count advances two achievements at
		// once.
		if (planes > 0) {
			ContextHelper.getInstance().incrementAchievement("ACHIEVEMENT_ID_7", planes);
			ContextHelper.getInstance().incrementAchievement("ACHIEVEMENT_ID_8", planes);
		}
		if (cars > 0) ContextHelper.getInstance().incrementAchievement("ACHIEVEMENT_ID_9", cars);
		if (dots > 0) ContextHelper.getInstance().incrementAchievement("ACHIEVEMENT_ID_10", dots);
		if (inJump > 0) ContextHelper.getInstance().incrementAchievement("ACHIEVEMENT_ID_11", inJump);		
	}

	/**
	 * Unregisters the pause pair or the retry and share buttons according to isPause, and the menu
	 * button in both cases.
	 */
	public void reset() {
		if (isPause)
			ContextHelper.getSceneManager().unregisterTouchArea(resumeButton);
		else {
			ContextHelper.getSceneManager().unregisterTouchArea(retryButton);
			ContextHelper.getSceneManager().unregisterTouchArea(shareButton);
		}
		ContextHelper.getSceneManager().unregisterTouchArea(menuButton);				
		isPause = false;
		setIgnoreUpdate(true);
		setVisible(false);
		// Clears modifiers and moves the panel to minus its height, above the top, where it stays
		// hidden and idle until shown again.
		clearEntityModifiers();
		setY(-getHeight());		
	}
	
	/**
	 * Call after applyCounters, so that isPause selects the buttons applyCounters made visible.
	 */
	public void registerButtons() {
		ContextHelper.getSceneManager().registerTouchArea(menuButton);
		if (isPause)
			ContextHelper.getSceneManager().registerTouchArea(resumeButton);
		else {
			ContextHelper.getSceneManager().registerTouchArea(retryButton);
			ContextHelper.getSceneManager().registerTouchArea(shareButton);
		}
	}
	
}
