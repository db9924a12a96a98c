/*
 * A store slot for one powerup type that shows an icon, a title, a row of level points and a buy
 * button with the next price. The level is kept in shared preferences under "POWERUP_<type>_LEVEL"
 * and the coin balance under PreferenceHelper.COINS. When coins cover the price, clicking buy
 * deducts them, raises the level, lights the next point and refreshes the store counters;
 * otherwise it plays a fail sound and opens in-app purchases. The price is looked up by current
 * level, and the button is hidden once the level equals UPGRADE_MAX_LEVEL.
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

public class PowerupSlot extends Sprite{
	
	/**
	 * Indexed by the current level: level 0 costs 1000, level 3 costs 20000.
	 */
	private static final int[] UPGRADE_PRICES = {1000, 5000, 10000, 20000};
	
	public static final int TYPE_JUMP = 0;
	public static final int TYPE_COINS = 1;
	public static final int TYPE_MOB = 2;
	public static final int TYPE_AMMO = 3;
	
	private static final String TITLE_JUMP = "Breaks barriers during a jump";
	private static final String TITLE_COINS = "Doubles value of coins";
	private static final String TITLE_MOB = "Increases mobility";
	private static final String TITLE_AMMO = "Powerful shots";
	
	private TiledSprite[] levelPoints;
	public ButtonSprite buyButton;
	private Text priceText;
	
	/**
	 * Selects the badge tile, the title and the preferences key for this slot.
	 */
	private int type;

	public PowerupSlot(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int type) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		this.type = type;
		
		setIcon();
		setText();
		setPowerupLevel(true);

		buyButton = new ButtonSprite(Param.SLOT_BUY_X, Param.SLOT_BUY_Y,
				Assets.buyButtonRegion.getTextureRegion(0),
				Assets.buyButtonRegion.getTextureRegion(1),
				ContextHelper.getVBOM());
		buyButton.setIgnoreUpdate(true);
		buyButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// The price is read before the level is raised, so it is the cost of the level
				// being bought.
				int price = getPrice();
				long coins = PreferenceHelper.getOpt().getLong(PreferenceHelper.COINS, 0);
				if(coins >= price){
					Assets.playSound(Assets.buySuccess);
					int cLevel = PreferenceHelper.getOpt().getInt("POWERUP_"+PowerupSlot.this.type+"_LEVEL", 0);
					cLevel++;
					PreferenceHelper.getOpt().edit().putLong(PreferenceHelper.COINS, coins-price).commit();
					// The coin balance and the new level are written in two separate commits.
					PreferenceHelper.getOpt().edit().putInt("POWERUP_"+PowerupSlot.this.type+"_LEVEL", cLevel).commit();
					setPowerupLevel(false);
					ContextHelper.getSceneManager().storeScene.updateCounters();
					// At the maximum level the button is hidden; otherwise the label shows the
					// price of the next level, read after the new level is stored.
					if(cLevel == Param.UPGRADE_MAX_LEVEL){
						pButtonSprite.setVisible(false);
					}else{
						priceText.setText(String.valueOf(getPrice()));
					}
				}else{
					Assets.playSound(Assets.buyFail);
					ContextHelper.getInstance().showBuyFail();
					ContextHelper.getSceneManager().storeScene.openInapps();
				}
			}
		});
		
		// Starts with ten digits so the text has room for any price set later.
		priceText = new Text(Param.SLOT_PRICE_X, 0, Assets.priceFont,
				"0123456789", ContextHelper.getVBOM());
		priceText.setIgnoreUpdate(true);
		// Centres the price vertically inside the button.
		priceText.setY(buyButton.getHeight()/2-priceText.getHeight()/2);
		buyButton.attachChild(priceText);
		attachChild(buyButton);
		if(PreferenceHelper.getOpt().getInt("POWERUP_"+type+"_LEVEL", 0) == Param.UPGRADE_MAX_LEVEL){
			buyButton.setVisible(false);
		}else{
			priceText.setText(String.valueOf(getPrice()));
		}
		
		setIgnoreUpdate(true);
	}
	
	/**
	 * With init the five point sprites are created and laid out; without it the existing ones are
	 * only retinted. Points with index up to the stored level get tile 1, so level 0 lights one
	 * point and level 2 lights three.
	 */
	private void setPowerupLevel(boolean init){
		if(init) levelPoints = new TiledSprite[5];
		int pLevel = PreferenceHelper.getOpt().getInt("POWERUP_"+type+"_LEVEL", 0);
		float pX = Param.UPGRADE_LEVEL_X;
		for (int i=0; i<levelPoints.length; i++){
			if(init){
				levelPoints[i] = new TiledSprite(pX, Param.UPGRADE_LEVEL_Y,
						Assets.levelPointRegion,
						ContextHelper.getVBOM());
				levelPoints[i].setIgnoreUpdate(true);
				attachChild(levelPoints[i]);
				// Each point is placed after the previous one's width plus the UPGRADE_LEVEL_INT
				// gap.
				pX = levelPoints[i].getX()+levelPoints[i].getWidth()+Param.UPGRADE_LEVEL_INT;
			}
			if(i<=pLevel){
				levelPoints[i].setCurrentTileIndex(1);
			}
		}
	}

	private int getPrice(){
		int pLevel = PreferenceHelper.getOpt().getInt("POWERUP_"+type+"_LEVEL", 0);
		return UPGRADE_PRICES[pLevel];
	}
	
	private void setIcon(){
		Sprite iconBack = new Sprite(Param.SLOT_ICON_X, Param.SLOT_ICON_Y, Assets.bonusIconBgRegion, ContextHelper.getVBOM());
		iconBack.setIgnoreUpdate(true);
		TiledSprite badge = new TiledSprite(0, 0, Assets.bonusBadgeRegion, ContextHelper.getVBOM());
		badge.setIgnoreUpdate(true);
		badge.setCurrentTileIndex(type);
		badge.setPosition(iconBack.getWidth()/2-badge.getWidth()/2, iconBack.getHeight()/2-badge.getHeight()/2);
		iconBack.attachChild(badge);
		attachChild(iconBack);
	}
	
	private void setText(){
		Text title = new Text(Param.SLOT_TITLE_X, Param.SLOT_TITLE_Y, Assets.slotTitleFont, getSlotTitle(), ContextHelper.getVBOM());
		title.setIgnoreUpdate(true);
		attachChild(title);
	}
	
	/**
	 * A type outside the four constants yields an empty title.
	 */
	private String getSlotTitle(){
		String title = "";
		switch(type){
		case TYPE_JUMP: title = TITLE_JUMP;break;
		case TYPE_COINS: title = TITLE_COINS;break;
		case TYPE_MOB: title = TITLE_MOB;break;
		case TYPE_AMMO: title = TITLE_AMMO;break;
		}
		return title;
	}
}
