/*
 * Shows a bonus icon with a badge child centred on it. collectBonus picks the badge tile for a
 * bonus code, fades the badge in and turns updates on. blink then flashes the badge in a loop,
 * fades it out and sets expired. reset returns everything to a hidden, idle state. All three alpha
 * modifiers run on the badge, and each one clears its own field when it finishes, so reset only
 * unregisters those still pending.
 */
package com.ralrilin.objects;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.LandGenerator;
import com.ralrilin.core.Param;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BonusIcon extends Sprite{
	
	private LoopEntityModifier blinkModifier;
	private AlphaModifier showModifier, hideModifier;
	private TiledSprite badge = new TiledSprite(0, 0, Assets.bonusBadgeRegion, ContextHelper.getVBOM());
	public boolean isBlink;
	public boolean expired;

	public BonusIcon(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		badge.setPosition(getWidth() / 2 - badge.getWidth() / 2, getHeight() / 2 - badge.getHeight() / 2);
		attachChild(badge);
		// Scaling pivots on local point (width, 0), so that corner of the icon stays in place
		// while the rest grows or shrinks toward it.
		setScaleCenter(getWidth(), 0);
		setScale(Param.BONUS_ICON_SCALE);
	}
	
	public void reset(){
		badge.setVisible(false);
		badge.setAlpha(1);
		isBlink = false;
		expired = false;
		// The icon stays out of updates until collectBonus runs, so the badge's modifiers do not
		// advance while it is idle.
		setIgnoreUpdate(true);
		if (showModifier != null)
			badge.unregisterEntityModifier(showModifier);
		if (hideModifier != null) 
			badge.unregisterEntityModifier(hideModifier);
		if (blinkModifier != null) 
			badge.unregisterEntityModifier(blinkModifier);
	}
	
	public void blink(){		
		hideModifier = new AlphaModifier(0.1f, 1, 0){
			@Override
			protected void onModifierFinished(IEntity pItem) {
				hideModifier = null;
				expired = true;
				super.onModifierFinished(pItem);
			}		
		};
		
		// Each loop is a 0.1s fade out, 0.3s off, 0.3s fade in and 0.3s on, which is 1.0s, so
		// blinking lasts BB_BLINK seconds. When it ends, hideModifier fades the badge out in 0.1s
		// and sets expired.
		blinkModifier = new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.1f, 1, 0), new DelayModifier(0.3f), new AlphaModifier(0.3f, 0, 1), new DelayModifier(0.3f)), Param.BB_BLINK){
			@Override
			protected void onModifierFinished(IEntity pItem) {
				blinkModifier = null;
				badge.registerEntityModifier(hideModifier);
				super.onModifierFinished(pItem);
			}			
		};
		isBlink = true;
		badge.registerEntityModifier(blinkModifier);
	}
	
	public void collectBonus(int type) {
		// bonus types are negative codes, each mapped to its badge tile
		switch (type) {
			// A code that matches none of these cases leaves the tile from the previous bonus.
			case LandGenerator.CELL_SHELL_UP:
				badge.setCurrentTileIndex(3);
			break;		
			case LandGenerator.CELL_COIN_MULT:
				badge.setCurrentTileIndex(1);
			break;		
			case LandGenerator.CELL_MOB_UP:
				badge.setCurrentTileIndex(2);
			break;		
			case LandGenerator.CELL_JUMP:
				badge.setCurrentTileIndex(0);
			break;		
		}
		showModifier = new AlphaModifier(Param.SHOW_BADGE_TIME, 0, 1){
			@Override
			protected void onModifierFinished(IEntity pItem) {
				showModifier = null;
				super.onModifierFinished(pItem);
			}			
		};
		badge.setVisible(true);
		badge.registerEntityModifier(showModifier);
		// Updates must be on for the badge's fade-in to run, because the icon's update is what
		// drives its child's modifiers.
		setIgnoreUpdate(false);
	}

}
