/*
 * An options popup that builds all its titles, paired buttons and indicator lamps once in the
 * constructor, then stays hidden and skips updates until shown. show() re-reads the stored
 * preferences and the sign-in state to decide which button of each pair is visible and which lamp
 * tile is lit, then slides the dialog into place and registers its buttons for touch only when the
 * slide ends. Each click writes a preference and refreshes the matching group, and may also start
 * or stop the menu theme or recompute the swipe distance. hide() moves the dialog above the top
 * edge, unregisters the same thirteen buttons and returns control to the menu scene.
 */
package com.ralrilin.objects;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.Param;
import com.ralrilin.core.PreferenceHelper;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * The dialog is its own background sprite, and every child is placed in coordinates local to it,
 * so moving the dialog moves the whole panel.
 */
public class OptionsDialog extends Sprite {
	/**
	 * Built during field initialisation, before the constructor body runs, so its x can only be
	 * set once the superclass has given the dialog a width.
	 */
	private ButtonSprite closeButton = new ButtonSprite(0, 0, Assets.optCloseButton.getTextureRegion(0), Assets.optCloseButton.getTextureRegion(1), ContextHelper.getVBOM());
	/**
	 * Each setting has a pair of buttons stacked at the same spot, and the update methods keep one
	 * of each pair visible; the visible audio button is the action to take, so the "on" button
	 * shows while the setting is off.
	 */
	private ButtonSprite soundOnButton;
	private ButtonSprite soundOffButton;
	private ButtonSprite musicOnButton;
	private ButtonSprite musicOffButton;
	private ButtonSprite sensLowOnButton;
	private ButtonSprite sensLowOffButton;
	private ButtonSprite sensMedOnButton;
	private ButtonSprite sensMedOffButton;
	private ButtonSprite sensHighOnButton;
	private ButtonSprite sensHighOffButton;
	private ButtonSprite signInButton;
	private ButtonSprite signOutButton;
	/**
	 * Lamps use tile 1 when their setting is active or selected and tile 0 otherwise.
	 */
	private TiledSprite musicLamp;
	private TiledSprite soundLamp;
	private TiledSprite sensLowLamp;
	private TiledSprite sensMedLamp;
	private TiledSprite sensHighLamp;
	private TiledSprite signLamp;
	private Text signTitle;
	
	
	public OptionsDialog(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		// Right-aligns the close button along the top edge of the panel.
		closeButton.setX(getWidth() - closeButton.getWidth());
		// The children are static, so per-frame updates are skipped for each of them.
		closeButton.setIgnoreUpdate(true);
		closeButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				hide();
			}
		});
		// Centring example: a panel 400 wide gives hCenter 200, and a title 120 wide is then
		// placed at x 140.
		float hCenter = getWidth()/2;
		Text audioTitle = new Text(0, Param.OPT_AUDIO_TITLE_Y, Assets.coinsFont, "AUDIO", ContextHelper.getVBOM());
		audioTitle.setX(hCenter - audioTitle.getWidth() / 2);
		audioTitle.setIgnoreUpdate(true);
		Text sensTitle = new Text(0, Param.OPT_SENS_TITLE_Y, Assets.coinsFont, "SENSITIVITY", ContextHelper.getVBOM());
		sensTitle.setX(hCenter - sensTitle.getWidth() / 2);
		sensTitle.setIgnoreUpdate(true);
		// Starts with the longer of its two labels, so the text buffer has room when updateSign
		// switches between "SIGN OUT" and "SIGN IN".
		signTitle = new Text(0, Param.OPT_SIGN_TITLE_Y, Assets.coinsFont, "SIGN OUT", ContextHelper.getVBOM());
		signTitle.setX(hCenter - signTitle.getWidth() / 2);
		signTitle.setIgnoreUpdate(true);
		musicOffButton = new ButtonSprite(0, Param.OPT_AUDIO_BUTTONS_Y, Assets.optMusicOffRegion.getTextureRegion(0), Assets.optMusicOffRegion.getTextureRegion(1), ContextHelper.getVBOM());
		// The music button's right edge sits 5 left of centre and the sound button's left edge 5
		// right of it, leaving a 10-unit gap between the pair.
		musicOffButton.setX(hCenter - 5 - musicOffButton.getWidth());
		musicOffButton.setIgnoreUpdate(true);
		musicOffButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				// commit() writes synchronously, so updateAudioButtons reads the new value back
				// straight away.
				PreferenceHelper.getOpt().edit().putBoolean(PreferenceHelper.MUSIC_OFF, true).commit();
				updateAudioButtons();
				Assets.stopMenuTheme();
			}
		});
		// Shares the off button's position; only the visibility set in updateAudioButtons decides
		// which one is seen and can be tapped.
		musicOnButton = new ButtonSprite(musicOffButton.getX(), musicOffButton.getY(), Assets.optMusicOnRegion.getTextureRegion(0), Assets.optMusicOnRegion.getTextureRegion(1), ContextHelper.getVBOM());
		musicOnButton.setIgnoreUpdate(true);
		musicOnButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				PreferenceHelper.getOpt().edit().putBoolean(PreferenceHelper.MUSIC_OFF, false).commit();
				updateAudioButtons();
				Assets.playMenuTheme();
			}
		});
		soundOffButton = new ButtonSprite(0, Param.OPT_AUDIO_BUTTONS_Y, Assets.optSoundOffRegion.getTextureRegion(0), Assets.optSoundOffRegion.getTextureRegion(1), ContextHelper.getVBOM());
		soundOffButton.setX(hCenter + 5);
		soundOffButton.setIgnoreUpdate(true);
		soundOffButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				PreferenceHelper.getOpt().edit().putBoolean(PreferenceHelper.SOUND_OFF, true).commit();
				updateAudioButtons();
			}
		});
		soundOnButton = new ButtonSprite(soundOffButton.getX(), soundOffButton.getY(), Assets.optSoundOnRegion.getTextureRegion(0), Assets.optSoundOnRegion.getTextureRegion(1), ContextHelper.getVBOM());
		soundOnButton.setIgnoreUpdate(true);
		soundOnButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				PreferenceHelper.getOpt().edit().putBoolean(PreferenceHelper.SOUND_OFF, false).commit();
				updateAudioButtons();
			}
		});
		// Medium is centred, and the low and high buttons are laid out from its position,
		// OPT_BUTTONS_INT apart on each side.
		sensMedOnButton = new ButtonSprite(0, Param.OPT_SENS_BUTTONS_Y, Assets.sensMedOnRegion.getTextureRegion(0), Assets.sensMedOnRegion.getTextureRegion(1), ContextHelper.getVBOM());
		sensMedOnButton.setX(hCenter - sensMedOnButton.getWidth() / 2);
		sensMedOnButton.setIgnoreUpdate(true);
		sensMedOnButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				PreferenceHelper.getOpt().edit().putInt(PreferenceHelper.SENSITIVITY, PreferenceHelper.SENS_MEDIUM).commit();
				updateSensButtons();
				// Called after the commit, so anything it reads from the preferences sees the
				// newly chosen level.
				ContextHelper.getSceneManager().updateSwipeDist();
			}
		});
		// The "off" variant marks the level already selected; tapping it only plays the click and
		// changes nothing.
		sensMedOffButton = new ButtonSprite(sensMedOnButton.getX(), sensMedOnButton.getY(), Assets.sensMedOffRegion.getTextureRegion(0), Assets.sensMedOffRegion.getTextureRegion(1), ContextHelper.getVBOM());
		sensMedOffButton.setIgnoreUpdate(true);
		sensMedOffButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
			}
		});
		sensLowOnButton = new ButtonSprite(0, Param.OPT_SENS_BUTTONS_Y, Assets.sensLowOnRegion.getTextureRegion(0), Assets.sensLowOnRegion.getTextureRegion(1), ContextHelper.getVBOM());
		// Placed left of medium: with medium at x 150, a gap of 20 and a low button 80 wide, low
		// lands at x 50.
		sensLowOnButton.setX(sensMedOnButton.getX() - Param.OPT_BUTTONS_INT - sensLowOnButton.getWidth());
		sensLowOnButton.setIgnoreUpdate(true);
		sensLowOnButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				PreferenceHelper.getOpt().edit().putInt(PreferenceHelper.SENSITIVITY, PreferenceHelper.SENS_LOW).commit();
				updateSensButtons();
				ContextHelper.getSceneManager().updateSwipeDist();
			}
		});
		sensLowOffButton = new ButtonSprite(sensLowOnButton.getX(), sensLowOnButton.getY(), Assets.sensLowOffRegion.getTextureRegion(0), Assets.sensLowOffRegion.getTextureRegion(1), ContextHelper.getVBOM());
		sensLowOffButton.setIgnoreUpdate(true);
		sensLowOffButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
			}
		});
		// Placed right of medium: x is medium's x plus medium's width plus the gap.
		sensHighOnButton = new ButtonSprite(sensMedOnButton.getX() + sensMedOnButton.getWidth() + Param.OPT_BUTTONS_INT, Param.OPT_SENS_BUTTONS_Y, Assets.sensHighOnRegion.getTextureRegion(0), Assets.sensHighOnRegion.getTextureRegion(1), ContextHelper.getVBOM());
		sensHighOnButton.setIgnoreUpdate(true);
		sensHighOnButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				PreferenceHelper.getOpt().edit().putInt(PreferenceHelper.SENSITIVITY, PreferenceHelper.SENS_HIGH).commit();
				updateSensButtons();
				ContextHelper.getSceneManager().updateSwipeDist();
			}
		});
		sensHighOffButton = new ButtonSprite(sensHighOnButton.getX(), sensHighOnButton.getY(), Assets.sensHighOffRegion.getTextureRegion(0), Assets.sensHighOffRegion.getTextureRegion(1), ContextHelper.getVBOM());
		sensHighOffButton.setIgnoreUpdate(true);
		sensHighOffButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
			}
		});
		signInButton = new ButtonSprite(0, Param.OPT_SIGN_BUTTONS_Y, Assets.optSignInRegion.getTextureRegion(0), Assets.optSignInRegion.getTextureRegion(1), ContextHelper.getVBOM());
		signInButton.setX(hCenter - signInButton.getWidth() / 2);
		signInButton.setIgnoreUpdate(true);
		signInButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				// The dialog closes right after the request, so the lamp and title reflect the new
				// sign-in state only when updateSign runs on the next show().
				ContextHelper.getInstance().signIn();
				hide();
			}
		});
		signOutButton = new ButtonSprite(signInButton.getX(), signInButton.getY(), Assets.optSignOutRegion.getTextureRegion(0), Assets.optSignOutRegion.getTextureRegion(1), ContextHelper.getVBOM());
		signOutButton.setIgnoreUpdate(true);
		signOutButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				ContextHelper.getInstance().signOut();
				hide();
			}
		});
		// Each lamp sits OPT_LAMP_OFFSET below its button and is centred horizontally on it; the
		// music and sound lamps use the off button, which shares its place with the on button.
		musicLamp = new TiledSprite(0, musicOffButton.getY() + musicOffButton.getHeight() + Param.OPT_LAMP_OFFSET, Assets.optLampRegion, ContextHelper.getVBOM());
		musicLamp.setX(musicOffButton.getX() + musicOffButton.getWidth() / 2 - musicLamp.getWidth() / 2);
		musicLamp.setIgnoreUpdate(true);
		soundLamp = new TiledSprite(0, soundOffButton.getY() + soundOffButton.getHeight() + Param.OPT_LAMP_OFFSET, Assets.optLampRegion, ContextHelper.getVBOM());
		soundLamp.setX(soundOffButton.getX() + soundOffButton.getWidth() / 2 - soundLamp.getWidth() / 2);
		soundLamp.setIgnoreUpdate(true);
		sensLowLamp = new TiledSprite(0, sensLowOnButton.getY() + sensLowOnButton.getHeight() + Param.OPT_LAMP_OFFSET, Assets.optLampRegion, ContextHelper.getVBOM());
		sensLowLamp.setX(sensLowOnButton.getX() + sensLowOnButton.getWidth() / 2 - sensLowLamp.getWidth() / 2);
		sensLowLamp.setIgnoreUpdate(true);
		sensMedLamp = new TiledSprite(0, sensMedOnButton.getY() + sensMedOnButton.getHeight() + Param.OPT_LAMP_OFFSET, Assets.optLampRegion, ContextHelper.getVBOM());
		sensMedLamp.setX(sensMedOnButton.getX() + sensMedOnButton.getWidth() / 2 - sensMedLamp.getWidth() / 2);
		sensMedLamp.setIgnoreUpdate(true);
		sensHighLamp = new TiledSprite(0, sensHighOnButton.getY() + sensHighOnButton.getHeight() + Param.OPT_LAMP_OFFSET, Assets.optLampRegion, ContextHelper.getVBOM());
		sensHighLamp.setX(sensHighOnButton.getX() + sensHighOnButton.getWidth() / 2 - sensHighLamp.getWidth() / 2);
		sensHighLamp.setIgnoreUpdate(true);
		signLamp = new TiledSprite(0, signInButton.getY() + signInButton.getHeight() + Param.OPT_LAMP_OFFSET, Assets.optLampRegion, ContextHelper.getVBOM());
		signLamp.setX(signInButton.getX() + signInButton.getWidth() / 2 - signLamp.getWidth() / 2);
		signLamp.setIgnoreUpdate(true);
		// Attach order is draw order, so the close button, attached last, is drawn over everything
		// else.
		attachChild(audioTitle);
		attachChild(sensTitle);
		attachChild(signTitle);
		attachChild(musicOffButton);
		attachChild(musicOnButton);
		attachChild(soundOffButton);
		attachChild(soundOnButton);
		attachChild(musicLamp);
		attachChild(soundLamp);
		attachChild(sensMedOnButton);
		attachChild(sensMedOffButton);
		attachChild(sensLowOnButton);
		attachChild(sensLowOffButton);
		attachChild(sensHighOnButton);
		attachChild(sensHighOffButton);
		attachChild(sensLowLamp);
		attachChild(sensMedLamp);
		attachChild(sensHighLamp);
		attachChild(signOutButton);
		attachChild(signInButton);
		attachChild(signLamp);
		attachChild(closeButton);
		// The dialog starts hidden and not updated; show() turns both on.
		setVisible(false);
		setIgnoreUpdate(true);
	}
	
	/**
	 * Swaps the sign button and label to match the current sign-in state, then recentres the title
	 * because its width changes with the text.
	 */
	private void updateSign() {
		if(ContextHelper.getInstance().isSignedIn()) {
			signInButton.setVisible(false);
			signOutButton.setVisible(true);
			signLamp.setCurrentTileIndex(1);
			signTitle.setText("SIGN OUT");
		}
		else {
			signInButton.setVisible(true);
			signOutButton.setVisible(false);
			signLamp.setCurrentTileIndex(0);
			signTitle.setText("SIGN IN");
		}
		// Recentred after setText, since "SIGN IN" and "SIGN OUT" differ in width.
		signTitle.setX(getWidth()/2 - signTitle.getWidth()/2);
	}
	/**
	 * Sound and music are handled independently; if a preference key is missing it reads as false,
	 * so that channel counts as on, showing the off button with a lit lamp.
	 */
	private void updateAudioButtons() {
		if(PreferenceHelper.getOpt().getBoolean(PreferenceHelper.SOUND_OFF, false)) {
			soundOnButton.setVisible(true);
			soundOffButton.setVisible(false);
			soundLamp.setCurrentTileIndex(0);
		}
		else {
			soundOnButton.setVisible(false);
			soundOffButton.setVisible(true);
			soundLamp.setCurrentTileIndex(1);
		}
		if(PreferenceHelper.getOpt().getBoolean(PreferenceHelper.MUSIC_OFF, false)) {
			musicOnButton.setVisible(true);
			musicOffButton.setVisible(false);
			musicLamp.setCurrentTileIndex(0);
		}
		else {
			musicOnButton.setVisible(false);
			musicOffButton.setVisible(true);
			musicLamp.setCurrentTileIndex(1);
		}
	}
	/**
	 * Every level is first reset to unselected, then only the stored level is marked, so exactly
	 * one can show as selected. A missing key defaults to medium, and a stored value that matches
	 * no case leaves all three unselected with unlit lamps.
	 */
	private void updateSensButtons() {
		sensLowOffButton.setVisible(false);
		sensMedOffButton.setVisible(false);
		sensHighOffButton.setVisible(false);
		sensLowOnButton.setVisible(true);
		sensMedOnButton.setVisible(true);
		sensHighOnButton.setVisible(true);
		sensLowLamp.setCurrentTileIndex(0);
		sensMedLamp.setCurrentTileIndex(0);
		sensHighLamp.setCurrentTileIndex(0);
		switch(PreferenceHelper.getOpt().getInt(PreferenceHelper.SENSITIVITY, PreferenceHelper.SENS_MEDIUM)) {
		case PreferenceHelper.SENS_LOW:
			sensLowOnButton.setVisible(false);
			sensLowOffButton.setVisible(true);
			sensLowLamp.setCurrentTileIndex(1);
			break;
		case PreferenceHelper.SENS_MEDIUM:
			sensMedOnButton.setVisible(false);
			sensMedOffButton.setVisible(true);
			sensMedLamp.setCurrentTileIndex(1);
			break;
		case PreferenceHelper.SENS_HIGH:
			sensHighOnButton.setVisible(false);
			sensHighOffButton.setVisible(true);
			sensHighLamp.setCurrentTileIndex(1);
			break;
		}
	}
	
	/**
	 * The three refreshes run before the dialog becomes visible, so it never appears showing stale
	 * states.
	 */
	public void show() {
		updateAudioButtons();
		updateSensButtons();
		updateSign();
		// Slides from the current y to 640 minus half the height over 0.1 seconds; for example, a
		// height of 400 gives a target of 440.
		registerEntityModifier(new MoveYModifier(0.1f, this.getY(), 640 - getHeight()/2) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				// Once the slide ends, updates are switched off again, and the buttons are
				// registered only now, so taps made during the slide do nothing.
				setIgnoreUpdate(true);
				ContextHelper.getSceneManager().registerButtons(new ButtonSprite[] {closeButton, musicOnButton, musicOffButton, soundOnButton, soundOffButton, sensLowOnButton, sensLowOffButton, 
						sensMedOnButton, sensMedOffButton, sensHighOnButton, sensHighOffButton, signInButton, signOutButton});
				super.onModifierFinished(pItem);
			}
		});
		// Updates must be on for the move modifier to be stepped; otherwise the slide would never
		// progress.
		setIgnoreUpdate(false);
		setVisible(true);
		Assets.playSound(Assets.popupSound);
	}
	
	/**
	 * Reached from the close, sign-in and sign-out buttons.
	 */
	public void hide() {
		setVisible(false);
		// Parks the dialog above the top edge, so the next show() slides down from there.
		setY(-getHeight());
		// Unregisters the same list that show() registers, hidden buttons included, so none stays
		// touchable after closing.
		ContextHelper.getSceneManager().unregisterButtons(new ButtonSprite[] {closeButton, musicOnButton, musicOffButton, soundOnButton, soundOffButton, sensLowOnButton, sensLowOffButton, 
				sensMedOnButton, sensMedOffButton, sensHighOnButton, sensHighOffButton, signInButton, signOutButton});
		// Hands input back to the menu scene once the popup is gone.
		ContextHelper.getSceneManager().menuScene.enableControl();
	}
}
