/*
 * Builds a store slot for one of three ammo packs, where the pack type picks the icon tile, the
 * title, the capacity label and the price. Tapping the buy button compares the coin balance kept
 * in preferences with the price. On success it deducts the price, adds the pack's capacity to the
 * bullet count and refreshes the store counters. Otherwise it plays a fail sound, shows the
 * buy-fail message and opens the store's in-app section.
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

public class AmmoSlot extends Sprite {

	/**
	 * These values also serve as tile indexes into the ammo icon, through
	 * setCurrentTileIndex(type).
	 */
	public static final int AMMO_PACK_LARGE = 0;
	public static final int AMMO_PACK_MEDIUM = 1;
	public static final int AMMO_PACK_SMALL = 2;
	
	private static final int PRICE_PACK_LARGE = 10000;
	private static final int PRICE_PACK_MEDIUM = 5000;
	private static final int PRICE_PACK_SMALL = 1000;
	
	private static final String TITLE_PACK_LARGE = "Large Ammo Pack";	
	private static final String TITLE_PACK_MEDIUM = "Medium Ammo Pack";
	private static final String TITLE_PACK_SMALL = "Small Ammo Pack";
	
	private static final int CAPACITY_LARGE = 50;
	private static final int CAPACITY_MEDIUM = 20;
	private static final int CAPACITY_SMALL = 3;

	/**
	 * A type other than 0 to 2 gives price 0, an empty title and capacity 0.
	 */
	private int type;
	
	public ButtonSprite buyButton;
	
	public AmmoSlot(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int type) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		this.type = type;
		// Icon and texts are attached before the buy button, so the button is drawn over them.
		setIcon();
		setText();
		
		buyButton = new ButtonSprite(Param.SLOT_BUY_X, Param.SLOT_BUY_Y, Assets.buyButtonRegion.getTextureRegion(0), Assets.buyButtonRegion.getTextureRegion(1), ContextHelper.getVBOM());
		buyButton.setIgnoreUpdate(true);
		buyButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Example: 6000 coins buying the medium pack (5000) leaves 1000 coins and adds 20
				// bullets; 900 coins for the small pack (1000) fails.
				int price = getPrice();
				long coins = PreferenceHelper.getOpt().getLong(PreferenceHelper.COINS, 0);
				if (coins>=price) {
					Assets.playSound(Assets.buySuccess);
					int capacity = getSlotCapacity();
					int ammo = PreferenceHelper.getOpt().getInt(PreferenceHelper.BULLETS, 0);
					// Coins and bullets are committed in two separate writes, coins first.
					PreferenceHelper.getOpt().edit().putLong(PreferenceHelper.COINS, coins-price).commit();
					PreferenceHelper.getOpt().edit().putInt(PreferenceHelper.BULLETS, ammo+capacity).commit();
					ContextHelper.getSceneManager().storeScene.updateCounters();
				}
				else {
					Assets.playSound(Assets.buyFail);
					ContextHelper.getInstance().showBuyFail();
					ContextHelper.getSceneManager().storeScene.openInapps();
				}
			}
		});
		
		// The price label is a child of the button, so it moves and draws with it.
		Text priceText = new Text(Param.SLOT_PRICE_X, 0, Assets.priceFont, String.valueOf(getPrice()), ContextHelper.getVBOM());
		priceText.setIgnoreUpdate(true);
		// Centres the label vertically on the button; e.g. a 60-high button and 20-high text give
		// y=20.
		priceText.setY(buyButton.getHeight()/2-priceText.getHeight()/2);
		buyButton.attachChild(priceText);
		attachChild(buyButton);
		// The slot itself skips updates.
		setIgnoreUpdate(true);
		
	}
	
	private void setIcon() {
		TiledSprite icon = new TiledSprite(Param.SLOT_ICON_X, Param.SLOT_ICON_Y, Assets.ammoIcon, ContextHelper.getVBOM());
		icon.setIgnoreUpdate(true);
		icon.setCurrentTileIndex(type);
		attachChild(icon);
	}
	
	private void setText() {
		Text text = new Text(Param.SLOT_TITLE_X, Param.SLOT_TITLE_Y, Assets.slotTitleFont, getSlotTitle(), ContextHelper.getVBOM());
		text.setIgnoreUpdate(true);
		Text capacity = new Text(Param.SLOT_TEXT_X, Param.SLOT_TEXT_Y, Assets.runFont, "x"+getSlotCapacity(), ContextHelper.getVBOM());
		capacity.setIgnoreUpdate(true);
		attachChild(text);
		attachChild(capacity);
	}
	
	private int getPrice() {
		int price = 0;
		switch (type) {
		case AMMO_PACK_LARGE:
			price = PRICE_PACK_LARGE;
			break;
		case AMMO_PACK_MEDIUM:
			price = PRICE_PACK_MEDIUM;
			break;
		case AMMO_PACK_SMALL:
			price = PRICE_PACK_SMALL;
			break;
		}
		return price;
	}
	
	private String getSlotTitle() {
		String title = "";
		switch (type) {
		case AMMO_PACK_LARGE:
			title = TITLE_PACK_LARGE;
			break;
		case AMMO_PACK_MEDIUM:
			title = TITLE_PACK_MEDIUM;
			break;
		case AMMO_PACK_SMALL:
			title = TITLE_PACK_SMALL;
			break;
		}
		return title;	
	}
	
	private int getSlotCapacity() {
		int capacity = 0;
		switch (type) {
		case AMMO_PACK_LARGE:
			capacity = CAPACITY_LARGE;
			break;
		case AMMO_PACK_MEDIUM:
			capacity = CAPACITY_MEDIUM;
			break;
		case AMMO_PACK_SMALL:
			capacity = CAPACITY_SMALL;
			break;
		}
		return capacity;		
	}
	
}
