/*
 * Builds one store entry for a tank type: an icon tile and a title chosen by type, a price button
 * for types above 0, a select button and a SELECTED label. Buying spends coins kept in preferences
 * and sets a per-type unlocked flag; selecting saves the type under the TANK key. updateState
 * reads both preferences to choose which controls are visible, and the constructor doesn't call
 * it.
 */
package com.ralrilin.objects;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.Param;
import com.ralrilin.core.PreferenceHelper;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TankSlot extends Sprite {
	
	/**
	 * Type ids, also used as the icon tile index and inside the TANK_<type>_UNLOCKED keys.
	 */
	public static final int TANK_TYPE_0 = 0;
	public static final int TANK_TYPE_1 = 1;
	public static final int TANK_TYPE_2 = 2;
	public static final int TANK_TYPE_3 = 3;
	
	/**
	 * Prices in coins; type 0 has no price and no buy button.
	 */
	public static final int PRICE_TYPE_1 = 25000;
	public static final int PRICE_TYPE_2 = 50000;
	public static final int PRICE_TYPE_3 = 150000;
	
	private static final String TITLE_TYPE_0 = "Light tank";
	private static final String TITLE_TYPE_1 = "Racing tank";
	private static final String TITLE_TYPE_2 = "Rock'n'roll tank";
	private static final String TITLE_TYPE_3 = "Boss tank";
	
	public ButtonSprite buyButton;
	public ButtonSprite selectButton;

	private Text selectedText;
	/**
	 * Fixed at construction; chooses the icon, title, price and preference keys.
	 */
	private int type;

	/**
	 * Buy and select buttons are created at the same SLOT_BUY_X/Y spot, so updateState's
	 * visibility settings decide which one appears.
	 */
	public TankSlot(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int type) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		
		this.type = type;
		
		setIcon();
		setTitle();
		
		// Type 0 never gets a buy button, so buyButton stays null for it.
		if(type > 0) {
			
			buyButton = new ButtonSprite(Param.SLOT_BUY_X, Param.SLOT_BUY_Y, Assets.buyButtonRegion.getTextureRegion(0), Assets.buyButtonRegion.getTextureRegion(1), ContextHelper.getVBOM());
			buyButton.setIgnoreUpdate(true);
			
			buyButton.setOnClickListener(new ButtonSprite.OnClickListener() {
				
				@Override
				public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					
					// Coins are stored as a long and the int price is widened for the comparison.
					// Example: 30000 coins buying type 1 leaves 5000 and unlocks it.
					int price = getPrice();
					long coins = PreferenceHelper.getOpt().getLong(
							PreferenceHelper.COINS, 0L);
					
					if(coins >= price) {
						
						Assets.playSound(Assets.buySuccess);
						
						// Coins and the unlock flag are saved in two separate commits, coins
						// first.
						PreferenceHelper.getOpt().edit()
								.putLong(PreferenceHelper.COINS, coins - price)
								.commit();
						
						PreferenceHelper.getOpt().edit().putBoolean("TANK_" + TankSlot.this.type + "_UNLOCKED", true).commit();
						
						ContextHelper.getInstance().unlockAchievement("YOUR_ACHIEVEMENT_ID");
						
						ContextHelper.getSceneManager().storeScene.updateCounters();
						// Refreshes this slot so the buy button hides and the select button can
						// appear.
						updateState();
					}
					else {
						
						// When coins fall short nothing is saved, and the store's in-app view
						// opens.
						Assets.playSound(Assets.buyFail);
						ContextHelper.getInstance().showBuyFail();
						ContextHelper.getSceneManager().storeScene.openInapps();
					}
				}
			});
			
			attachChild(buyButton);
			
			// The label sits at SLOT_TANK_PRICE_X inside the buy button, centred vertically;
			// getPriceText gives, for example, 150k for type 3.
			Text priceText = new Text(Param.SLOT_TANK_PRICE_X, 0, Assets.priceFont, getPriceText(), ContextHelper.getVBOM());
			priceText.setIgnoreUpdate(true);
			priceText.setY(buyButton.getHeight() / 2f - priceText.getHeight() / 2f);
			
			buyButton.attachChild(priceText);
		}
		
		selectButton = new ButtonSprite(Param.SLOT_BUY_X, Param.SLOT_BUY_Y, Assets.selectButtonRegion.getTextureRegion(0), Assets.selectButtonRegion.getTextureRegion(1), ContextHelper.getVBOM());
		selectButton.setIgnoreUpdate(true);
		
		selectButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				
				Assets.playSound(Assets.pickupPowerupSound);
				// Tank.resetState reads the TANK value written here as its type on the next reset.
				PreferenceHelper.getOpt().edit().putInt(PreferenceHelper.TANK, TankSlot.this.type).commit();
				ContextHelper.getSceneManager().storeScene.updateTankSlots();
				
				if(TankSlot.this.type > 0)
					ContextHelper.getInstance().unlockAchievement("YOUR_ACHIEVEMENT_ID");
			}
		});
		
		attachChild(selectButton);
		
		Text buttonText = new Text(0, 0, Assets.priceFont, "SELECT", ContextHelper.getVBOM());
		buttonText.setIgnoreUpdate(true);
		buttonText.setPosition(selectButton.getWidth() / 2f - buttonText.getWidth() / 2f, selectButton.getHeight() / 2f - buttonText.getHeight() / 2f);
		
		selectButton.attachChild(buttonText);
		
		// Both are children of the slot, so the label adds half the select button's size to the
		// button's position to sit centred over it.
		selectedText = new Text(0, 0, Assets.priceFont, "SELECTED", ContextHelper.getVBOM());
		selectedText.setIgnoreUpdate(true);
		selectedText.setPosition(selectButton.getX() + selectButton.getWidth() / 2f - selectedText.getWidth() / 2f,
				selectButton.getY() + selectButton.getHeight() / 2f - selectedText.getHeight() / 2f);
		
		attachChild(selectedText);
		
		setIgnoreUpdate(true);
	}
	
	/**
	 * Type 0 counts as unlocked without a flag and skips the buy button, which it lacks. The
	 * selected slot shows SELECTED instead of its button; others show the select button only when
	 * unlocked. Example: type 2 not bought while type 0 is selected leaves buy visible, with
	 * select and the label hidden.
	 */
	public void updateState() {
		
		boolean unlocked = PreferenceHelper.getOpt().getBoolean("TANK_" + type + "_UNLOCKED", false);
		
		if(type > 0) {
			
			buyButton.setVisible(!unlocked);
		}
		else {
			
			unlocked = true;
		}
		
		int selectedType = PreferenceHelper.getOpt().getInt(PreferenceHelper.TANK, TANK_TYPE_0);
		
		if(selectedType == type) {
			
			selectButton.setVisible(false);
			selectedText.setVisible(true);
		}
		else {
			
			selectButton.setVisible(unlocked);
			selectedText.setVisible(false);
		}
	}
	
	/**
	 * Integer division drops any remainder: 25000 gives 25k, and a price of 1500 would give 1k.
	 */
	private String getPriceText() {
		
		// Format: _k
		StringBuilder builder = new StringBuilder();
		builder.append(String.valueOf(getPrice() / 1000)).append("k");
		
		return builder.toString();
	}

	/**
	 * 0 for type 0 or any unknown type.
	 */
	private int getPrice() {
		
		int price = 0;
		
		switch(type) {
			
			case TANK_TYPE_1: price = PRICE_TYPE_1; break;
			case TANK_TYPE_2: price = PRICE_TYPE_2; break;
			case TANK_TYPE_3: price = PRICE_TYPE_3; break;
		}
		
		return price;
	}
	
	private void setIcon() {
		
		TiledSprite icon = new TiledSprite(Param.SLOT_ICON_X, Param.SLOT_ICON_Y, Assets.tankIconRegion, ContextHelper.getVBOM());
		icon.setIgnoreUpdate(true);
		// The tile index equals the type.
		icon.setCurrentTileIndex(type);
		
		attachChild(icon);
	}

	private void setTitle() {
		
		Text title = new Text(Param.SLOT_TITLE_X, Param.SLOT_TITLE_Y, Assets.slotTitleFont, getSlotTitle(), ContextHelper.getVBOM());
		title.setIgnoreUpdate(true);
		
		attachChild(title);
	}

	/**
	 * An empty title for a type outside 0..3.
	 */
	private String getSlotTitle() {
		
		String title = "";
		
		switch(type) {
			
			case TANK_TYPE_0: title = TITLE_TYPE_0; break;
			case TANK_TYPE_1: title = TITLE_TYPE_1; break;
			case TANK_TYPE_2: title = TITLE_TYPE_2; break;
			case TANK_TYPE_3: title = TITLE_TYPE_3; break;
		}
		
		return title;
	}
}
