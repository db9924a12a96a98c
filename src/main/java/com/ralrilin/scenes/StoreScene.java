/*
 * Builds the store screen as one vertically scrolling list of ammo packs, powerups and tank slots,
 * with a fixed header plate for the coin and ammo counters and a footer plate with two buttons.
 * populate creates and stacks every entity, and start resets the scroll state and refreshes the
 * tank slots. enableControl slides the plates in, registers the slot buttons and gestures, and
 * starts a repeating timer that runs updateScroll. The scroll callbacks keep a smoothed velocity
 * in speed, which updateScroll turns into the list's Y offset. openInapps and hide undo this: the
 * plates are parked off screen, and openInapps also unregisters the same buttons and clears the
 * update handlers.
 */
package com.ralrilin.scenes;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.GameScene;
import com.ralrilin.core.Param;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.SceneManager;
import com.ralrilin.objects.AmmoSlot;
import com.ralrilin.objects.InappDialog;
import com.ralrilin.objects.PowerupSlot;
import com.ralrilin.objects.TankSlot;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.color.Color;

public class StoreScene extends GameScene {
	
	// Спрайты экрана.
	
	private Entity list;
	
	/**
	 * Header plate holding the coin and ammo counters; it is parked above the screen by hideUI and
	 * slid in by showUI.
	 */
	private Sprite topPlate;
	private Text coinsText;	
	private Sprite coinsIcon;
	private Sprite bottomPlate;
	private Text ammoText;
	private Sprite ammoIcon;
	
	// Кнопки.
	
	private ButtonSprite backButton;
	private ButtonSprite getCoinsButton;
	
	// Патроны.
	
	private AmmoSlot smallAmmoSlot;
	private AmmoSlot mediumAmmoSlot;
	private AmmoSlot largeAmmoSlot;
	
	// Грейды.
	
	private PowerupSlot coinsSlot;
	private PowerupSlot jumpSlot;
	private PowerupSlot mobSlot;
	private PowerupSlot ammoSlot;
	
	// Танки.
	
	private TankSlot tank0Slot;
	private TankSlot tank1Slot;
	private TankSlot tank2Slot;
	private TankSlot tank3Slot;
	
	// Для прокрутки.
	
	private long lastScrollTime;
	/**
	 * Vertical scroll velocity in units per second; zero means the list is at rest and
	 * updateScroll does nothing.
	 */
	private double speed;
	/**
	 * Y offset applied to list, kept between SCROLL_TOP_BORDER and SCROLL_BOTTOM_BORDER by
	 * updateScroll.
	 */
	private float currentY;
	
	// Диалог внутренних покупок.

	public InappDialog inappDialog;
	/**
	 * Dimming layer over the whole screen; it starts hidden and is made visible by openInapps
	 * behind the dialog.
	 */
	public Rectangle blackRect;
	
	@Override
	public void populate() {
		
		// Список грейдов и танков.
		
		list = new Entity();
		// The list is only moved by direct setY calls from updateScroll, so it never needs its own
		// per-frame update.
		list.setIgnoreUpdate(true);
		
		// Фоновые спрайты.
		
		Sprite topSprite = new Sprite(0, 0, 
				Assets.storeBackRegion, 
				ContextHelper.getVBOM());
		topSprite.setIgnoreUpdate(true);
		// A second copy of the same background is stacked below the first, so the tall list still
		// has a backdrop when scrolled down.
		Sprite bottomSprite = new Sprite(0, 1279.0f, 
				Assets.storeBackRegion, 
				ContextHelper.getVBOM());
		bottomSprite.setIgnoreUpdate(true);
		
		list.attachChild(topSprite);
		list.attachChild(bottomSprite);
		
		// Спрайты вверху и внизу экрана.
		
		topPlate = new Sprite(0, 0, Assets.storeHeaderRegion, ContextHelper.getVBOM());
		topPlate.setIgnoreUpdate(true);

		// Надписи.
		
		coinsText = new Text(0, Param.STORE_COINS_Y, Assets.slotTitleFont, "0123456789", ContextHelper.getVBOM());
		// The ten-character placeholder sets how many glyphs the Text can hold, so updateCounters
		// can show values of up to ten digits.
		coinsText.setIgnoreUpdate(true);

		coinsIcon = new Sprite(0, 0, Assets.coinIconRegion, ContextHelper.getVBOM());
		coinsIcon.setIgnoreUpdate(true);
		coinsIcon.setScaleCenter(0, 0);
		coinsIcon.setScale(Param.STORE_COINS_ICON_SCALE);
		// The icon is scaled from its top-left corner, so its scaled height is used to center it
		// vertically on the text line.
		coinsIcon.setY(coinsText.getY() + coinsText.getHeight() / 2 - coinsIcon.getHeightScaled() / 2);

		ammoText = new Text(0, 12, Assets.slotTitleFont, "0123456789", ContextHelper.getVBOM());
		ammoText.setIgnoreUpdate(true);

		ammoIcon = new Sprite(0, 0, Assets.shellIconRegion, ContextHelper.getVBOM());
		ammoIcon.setIgnoreUpdate(true);
		ammoIcon.setScaleCenter(0, 0);
		ammoIcon.setScale(0.45f);
		ammoIcon.setY(ammoText.getY() + ammoText.getHeight() / 2 - ammoIcon.getHeightScaled() / 2);

		topPlate.attachChild(coinsText);
		topPlate.attachChild(coinsIcon);
		topPlate.attachChild(ammoText);
		topPlate.attachChild(ammoIcon);
		
		// Нижняя плашка с кнопками.
		
		bottomPlate = new Sprite(0, 0, Assets.bottomPlateRegion, ContextHelper.getVBOM());
		bottomPlate.setIgnoreUpdate(true);
		// This resting Y is also the end value of the footer's slide in showUI; the two must
		// change together.
		bottomPlate.setY(Param.CAMERA_HEIGHT - bottomPlate.getHeight() * Param.STORE_BOTTOM_PLATE_OFFSET);

		// Кнопки "назад" и get coins.
		
		ITextureRegion backTR = Assets.backButtonRegion.getTextureRegion(0);
		ITextureRegion backDTR = Assets.backButtonRegion.getTextureRegion(1);
		backButton = new ButtonSprite(0, Param.STORE_CONTROLS_OFFSET, backTR, backDTR, ContextHelper.getVBOM());
		backButton.setIgnoreUpdate(true);
		// The back button sits 5 units left of the plate's center and get-coins sits 5 units right
		// of it.
		backButton.setX(bottomPlate.getWidth() / 2 - backButton.getWidth() - 5);
		backButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				// Returns from the store to the menu through the scene manager.
				ContextHelper.getSceneManager().changeScene(SceneManager.STORE_SCENE, SceneManager.MENU_SCENE);
			}
		});

		ITextureRegion getcoinsTR = Assets.getCoinsButtonRegion.getTextureRegion(0);
		ITextureRegion getcoinsDTR = Assets.getCoinsButtonRegion.getTextureRegion(1);
		getCoinsButton = new ButtonSprite(0, Param.STORE_CONTROLS_OFFSET, getcoinsTR, getcoinsDTR, ContextHelper.getVBOM());
		getCoinsButton.setIgnoreUpdate(true);
		getCoinsButton.setX(bottomPlate.getWidth() / 2 + 5);
		getCoinsButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				openInapps();
			}
		});

		bottomPlate.attachChild(backButton);
		bottomPlate.attachChild(getCoinsButton);
		
		// top is a running Y cursor: each title or slot is placed at top, then top becomes that
		// item's Y plus its height, so items stack with no gaps.
		float top = topPlate.getHeight();
		
		// Заголовок "Buy Ammo".

		Sprite tempBuyAmmo = new Sprite(0, top, Assets.storeSlotsTitleRegion, ContextHelper.getVBOM());
		tempBuyAmmo.setIgnoreUpdate(true);
		tempBuyAmmo.setX(480.0f - tempBuyAmmo.getWidth() / 2);

		// Every later title and slot reuses this X, so the whole list shares one centered column.
		float centerX = 480.0f - tempBuyAmmo.getWidth() / 2;
		Text tempBuyAmmoText = new Text(0, 0, Assets.coinsFont, Param.AMMO_TITLE, ContextHelper.getVBOM());
		tempBuyAmmoText.setPosition(tempBuyAmmo.getWidth() / 2 - tempBuyAmmoText.getWidth() / 2, 
				tempBuyAmmo.getHeight() / 2 - tempBuyAmmoText.getHeight() / 2);
		tempBuyAmmo.attachChild(tempBuyAmmoText);
		list.attachChild(tempBuyAmmo);

		top = tempBuyAmmo.getY();
		top+= tempBuyAmmo.getHeight();
		
		// Создаем три слота для патрон.

		smallAmmoSlot = new AmmoSlot(centerX, top, Assets.storeSlotRegion, 
				ContextHelper.getVBOM(), AmmoSlot.AMMO_PACK_SMALL);
		list.attachChild(smallAmmoSlot);
		
		top = smallAmmoSlot.getY();
		top+= smallAmmoSlot.getHeight();
		
		mediumAmmoSlot = new AmmoSlot(centerX, top, Assets.storeSlotRegion, 
				ContextHelper.getVBOM(), AmmoSlot.AMMO_PACK_MEDIUM);
		list.attachChild(mediumAmmoSlot);
		
		top = mediumAmmoSlot.getY();
		top+= mediumAmmoSlot.getHeight();
		
		largeAmmoSlot = new AmmoSlot(centerX, top, Assets.storeSlotRegion, 
				ContextHelper.getVBOM(), AmmoSlot.AMMO_PACK_LARGE);
		list.attachChild(largeAmmoSlot);
		
		top = largeAmmoSlot.getY();
		top+= largeAmmoSlot.getHeight();

		// Заголовок усилений.
		
		Sprite tempPowerups= new Sprite(centerX, top, Assets.storeSlotsTitleRegion, ContextHelper.getVBOM());
		tempPowerups.setIgnoreUpdate(true);
		
		Text tempPowerupsText = new Text(0, 0, Assets.coinsFont, Param.POWERUPS_TITLE, ContextHelper.getVBOM());
		tempPowerupsText.setPosition(tempPowerups.getWidth() / 2 - tempPowerupsText.getWidth() / 2, 
				tempPowerups.getHeight() / 2 - tempPowerupsText.getHeight() / 2);
		tempPowerups.attachChild(tempPowerupsText);
		
		list.attachChild(tempPowerups);

		top = tempPowerups.getY();
		top+= tempPowerups.getHeight();
		
		// Слоты усилений.

		coinsSlot = new PowerupSlot(centerX, top, Assets.storeSlotRegion, ContextHelper.getVBOM(), PowerupSlot.TYPE_COINS);
		list.attachChild(coinsSlot);

		top = coinsSlot.getY();
		top+= coinsSlot.getHeight();

		jumpSlot = new PowerupSlot(centerX, top, Assets.storeSlotRegion, ContextHelper.getVBOM(), PowerupSlot.TYPE_JUMP);
		list.attachChild(jumpSlot);

		top = jumpSlot.getY();
		top+= jumpSlot.getHeight();

		mobSlot = new PowerupSlot(centerX, top, Assets.storeSlotRegion, ContextHelper.getVBOM(), PowerupSlot.TYPE_MOB);
		list.attachChild(mobSlot);

		top = mobSlot.getY();
		top+= mobSlot.getHeight();

		ammoSlot = new PowerupSlot(centerX, top, Assets.storeSlotRegion, ContextHelper.getVBOM(), PowerupSlot.TYPE_AMMO);
		list.attachChild(ammoSlot);

		top = ammoSlot.getY();
		top+= ammoSlot.getHeight();	
		
		// Аналогичные действия проделываем и для танка.

		Sprite tempTanks = new Sprite(centerX, top, Assets.storeSlotsTitleRegion, ContextHelper.getVBOM());
		tempTanks.setIgnoreUpdate(true);
		
		Text tempTanksText = new Text(0, 0, Assets.coinsFont, Param.TANKS_TITLE, ContextHelper.getVBOM());
		tempTanksText.setPosition(tempTanks.getWidth() / 2 - tempTanksText.getWidth() / 2, 
				tempTanks.getHeight() / 2 - tempTanksText.getHeight() / 2);
		tempTanks.attachChild(tempTanksText);
		
		list.attachChild(tempTanks);

		top = tempTanks.getY();
		top+= tempTanks.getHeight();
		
		// Собственно - сами танки.
	
		tank0Slot = new TankSlot(centerX, top, 
				Assets.storeSlotRegion, ContextHelper.getVBOM(), TankSlot.TANK_TYPE_0);
		list.attachChild(tank0Slot);

		top = tank0Slot.getY();
		top+= tank0Slot.getHeight();
		
		tank1Slot = new TankSlot(centerX, top, 
				Assets.storeSlotRegion, ContextHelper.getVBOM(), TankSlot.TANK_TYPE_1);
		list.attachChild(tank1Slot);
		
		top = tank1Slot.getY();
		top+= tank1Slot.getHeight();
		
		tank2Slot = new TankSlot(centerX, top, 
				Assets.storeSlotRegion, ContextHelper.getVBOM(), TankSlot.TANK_TYPE_2);
		list.attachChild(tank2Slot);

		top = tank2Slot.getY();
		top+= tank2Slot.getHeight();
		
		tank3Slot = new TankSlot(centerX, top, 
				Assets.storeSlotRegion, ContextHelper.getVBOM(), TankSlot.TANK_TYPE_3);
		// The last slot, so the cursor is not advanced after it.
		list.attachChild(tank3Slot);

		// Диалог покупок через инапп.

		inappDialog = new InappDialog(0, 0, 
				Assets.inappBackRegion, ContextHelper.getVBOM());
		// The dialog starts horizontally centered and just above the top edge, fully off screen.
		inappDialog.setPosition(480.0f - inappDialog.getWidth() / 2, 
				-inappDialog.getHeight());

		blackRect = new Rectangle(0, 0, 960.0f, 1280.0f, ContextHelper.getVBOM());
		blackRect.setIgnoreUpdate(true);
		blackRect.setColor(Color.BLACK);
		blackRect.setAlpha(0.6f);
		blackRect.setVisible(false);

		// Добавляем спрайты на сцену.
		
		attachChild(list);
		attachChild(topPlate);
		attachChild(bottomPlate);
		attachChild(blackRect);
		attachChild(inappDialog);
		
		// The plates start off screen so that showUI, called from enableControl, can slide them in
		// from there.
		hideUI();
		
		super.populate();
	}
	
	// Достаем диалог, затемняем и делаем недоступным весь экран. 

	public void openInapps() {
		// Unregistering the buttons, turning off gestures and clearing the scroll timer leaves
		// nothing behind the dialog able to react.
		disableControl();
		hideUI();
		blackRect.setVisible(true);
		inappDialog.show();
	}
	
	// START обработчики. Отслеживаем движение по вертикали.

	public void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		// Gives the first onScroll call a start time to measure its interval against.
		lastScrollTime = System.currentTimeMillis();
	}

	public void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		// The interval since the previous event converts a distance into a velocity. If two events
		// fall in the same millisecond, the division is skipped because it would give an infinite
		// value.
		long dt = System.currentTimeMillis() - lastScrollTime;
		if (dt != 0) {
			// Distance per millisecond times 1000 gives units per second; for example, 12 units in
			// 8 ms gives 1500.
			float value = pDistanceY / dt * 1000.0f;
			if (speed != 0) {
				// Each new sample is averaged with the previous speed to smooth jitter. With speed
				// at 500 and a sample of 1500, speed becomes 1000. The first sample after rest is
				// taken as is rather than halved by averaging with zero.
				speed = (value + speed) / 2;
			} else {
				speed = value;
			}
			lastScrollTime = System.currentTimeMillis();
		}
	}

	/**
	 * Nothing is needed here: the fling continues from whatever speed onScroll left, decaying in
	 * updateScroll.
	 */
	public void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
	}
	// END обработчики.
	
	public void updateCounters() {
		// The coin total is read as a long from preferences and defaults to 0.
		coinsText.setText(String.valueOf(PreferenceHelper.getOpt().getLong(PreferenceHelper.COINS, 0)));
		// The icon, the gap and the text are treated as one group and centered on a point
		// SCREEN_QUARTER left of the plate's middle; the text then follows the icon after the gap.
		coinsIcon.setX(topPlate.getWidth() / 2 - Param.SCREEN_QUARTER - (coinsIcon.getWidthScaled() + coinsText.getWidth() + Param.STORE_COINS_ICON_OFFSET) / 2);		
		coinsText.setX(coinsIcon.getX() + coinsIcon.getWidthScaled() + Param.STORE_COINS_ICON_OFFSET);
		
		ammoText.setText(String.valueOf(PreferenceHelper.getOpt().getInt(PreferenceHelper.BULLETS, 0)));
		// The ammo group is mirrored the same way, centered SCREEN_QUARTER right of the middle
		// with a fixed 4-unit gap.
		ammoIcon.setX(topPlate.getWidth() / 2 + Param.SCREEN_QUARTER - (ammoIcon.getWidthScaled() + ammoText.getWidth() + 4) / 2);		
		ammoText.setX(ammoIcon.getX() + ammoIcon.getWidthScaled() + 4);
	}
	
	private void hideUI() {
		// The header goes just above the top edge and the footer sits below the camera by the
		// absolute button offset, so both are fully hidden.
		topPlate.setY(-topPlate.getHeight());
		bottomPlate.setY(Param.CAMERA_HEIGHT + Math.abs(Param.STORE_CONTROLS_OFFSET));
		
		// With updates ignored, any slide still running in showUI stops advancing, and the plates
		// stay where they were placed here.
		topPlate.setIgnoreUpdate(true);
		bottomPlate.setIgnoreUpdate(true);
	}

	private void showUI() {
		updateCounters();

		// A 0.15-second slide into place. When it ends, the plate stops taking updates, since it
		// is static from then on.
		topPlate.registerEntityModifier(new MoveYModifier(0.15f, -topPlate.getHeight(), 0) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				topPlate.setIgnoreUpdate(true);
				super.onModifierFinished(pItem);
			}
		});
		bottomPlate.registerEntityModifier(new MoveYModifier(0.15f, Param.CAMERA_HEIGHT + Math.abs(Param.STORE_CONTROLS_OFFSET), 
				Param.CAMERA_HEIGHT - bottomPlate.getHeight() * Param.STORE_BOTTOM_PLATE_OFFSET) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				bottomPlate.setIgnoreUpdate(true);
				super.onModifierFinished(pItem);
			}
		});

		// Updates must be enabled here or the modifiers registered above would never advance.
		topPlate.setIgnoreUpdate(false);
		bottomPlate.setIgnoreUpdate(false);
	}
	
	@Override
	public void start() {
		ContextHelper.getSceneManager().setCurrentScene(SceneManager.STORE_SCENE);
		// The scroll state and tank slots are refreshed before the base start runs.
		resetScene();
		super.start();
	}

	private void resetScene() {
		// Clearing speed and currentY drops any leftover fling and returns the list to its top
		// position.
		speed = 0;
		lastScrollTime = 0;
		currentY = 0;
		
		list.setY(currentY);

		updateTankSlots();
	}
	
	// Обновляет состояние всех слотов танков.
	
	public void updateTankSlots() {
		// Each tank slot refreshes its own state.
		tank0Slot.updateState();
		tank1Slot.updateState();
		tank2Slot.updateState();
		tank3Slot.updateState();
	}
	
	@Override
	public void enableControl() {
		showUI();
		// tank0Slot only contributes its select button, while the other tanks contribute both buy
		// and select. disableControl must pass exactly the same set.
		ContextHelper.getSceneManager().registerButtons(new ButtonSprite[] {
			backButton,
			getCoinsButton,
			smallAmmoSlot.buyButton,
			mediumAmmoSlot.buyButton,
			largeAmmoSlot.buyButton,
			coinsSlot.buyButton,
			jumpSlot.buyButton,	
			mobSlot.buyButton,		
			ammoSlot.buyButton,
			tank0Slot.selectButton,
			tank1Slot.buyButton,
			tank1Slot.selectButton,			
			tank2Slot.buyButton,
			tank2Slot.selectButton,	
			tank3Slot.buyButton,	
			tank3Slot.selectButton
		});
		ContextHelper.getSceneManager().onGestureDetector();
		// A repeating timer runs updateScroll for as long as control is enabled; disableControl
		// removes it through clearUpdateHandlers.
		TimerHandler updateHandler = new TimerHandler(1 / Param.SCROLL_FREQ, true, new ITimerCallback() {
			public void onTimePassed(final TimerHandler pTimerHandler) {
				updateScroll();
			}
		});

		registerUpdateHandler(updateHandler);
		super.enableControl();
	}

	private void disableControl() {
		ContextHelper.getSceneManager().unregisterButtons(new ButtonSprite[] {
			backButton,
			getCoinsButton,
			smallAmmoSlot.buyButton,
			mediumAmmoSlot.buyButton,
			largeAmmoSlot.buyButton,
			coinsSlot.buyButton,
			jumpSlot.buyButton,		
			mobSlot.buyButton,	
			ammoSlot.buyButton,
			tank0Slot.selectButton,
			tank1Slot.buyButton,
			tank1Slot.selectButton,
			tank2Slot.buyButton,
			tank2Slot.selectButton,
			tank3Slot.buyButton,
			tank3Slot.selectButton
		});
		ContextHelper.getSceneManager().offGestureDetector();
		// This removes every update handler on the scene, including the scroll timer added in
		// enableControl.
		clearUpdateHandlers();
	}
	
	private synchronized void updateScroll() {
		
		// Если мы еще скролим.
		
		if (speed != 0) {
			// Clamping happens before setY, so a position that overshot on the previous tick is
			// pulled back to the border, and hitting a border stops the fling.
			if (currentY > Param.SCROLL_BOTTOM_BORDER) {
				currentY = Param.SCROLL_BOTTOM_BORDER;
				speed = 0;
			}
			
			if (currentY < Param.SCROLL_TOP_BORDER) {
				currentY = Param.SCROLL_TOP_BORDER;
				speed = 0;
			}
			
			// The position applied here is the one computed on the previous tick; this tick's step
			// only shows on the next one.
			list.setY(currentY);

			// Both directions are capped at SCROLL_MAX_SPEED while the sign is kept.
			if ((speed < 0) && 
				(Math.abs(speed) > Param.SCROLL_MAX_SPEED)) {
					speed = -Param.SCROLL_MAX_SPEED;		
			}
			
			if ((speed > 0) && 
					(Math.abs(speed) > Param.SCROLL_MAX_SPEED)) {
						speed = Param.SCROLL_MAX_SPEED;		
			}

			// Displacement for one tick: speed divided by the tick rate, so 1200 at a rate of 60
			// moves 20 units.
			float y = (float)(speed / Param.SCROLL_FREQ);
			
			// A step of one unit or less is treated as finished, which ends the fling instead of
			// letting friction shrink it forever.
			if ((y >= -1) && 
				(y <= 1)) {
				speed = 0;
			} else {
				// Non-finite steps are not applied, but friction still runs on them below.
				if ((!Double.isNaN(y)) && (!Double.isInfinite(y))) {
					currentY += y;
				}
				
				// Friction scales the speed on every tick, so the fling slows down geometrically.
				speed *= Param.SCROLL_FRICTION;
			}
		}
	}
	
	@Override
	public void hide() {
		// Parks the plates and turns gestures off before the base hide runs.
		hideUI();
		ContextHelper.getSceneManager().offGestureDetector();
		super.hide();
	}
}
