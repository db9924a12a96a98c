/*
 * Shows a box on the run whose tile and glow depend on a LandGenerator cell type. setType picks
 * the tile and shows the blue light for bonus types or the plain light for coins and shells.
 * pulseOn bounces the box in place and pulseOff stops it and resets it. Collisions test an
 * invisible hitBox rectangle rather than the sprite bounds.
 */
package com.ralrilin.objects;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.LandGenerator;
import com.ralrilin.core.Param;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.JumpModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class BonusBox extends Entity {

	/**
	 * Holds the last value passed to setType; an unknown type also keeps the previous tile and
	 * lights.
	 */
	public int type;
	
	private TiledSprite box;
	/**
	 * Half the box width, computed once from the texture.
	 */
	public float center;
	private Sprite light;
	private Sprite blueLight;
	private Rectangle hitBox;
	
	public BonusBox() {
		box = new TiledSprite(0, 0, Assets.bonusBoxRegion, ContextHelper.getVBOM());
		center = box.getWidth()/2;
		
		light = new Sprite(Param.LIGHT_OFFSET_X, Param.LIGHT_OFFSET_Y, Assets.coinLightRegion, ContextHelper.getVBOM());
		light.setIgnoreUpdate(true);
		blueLight = new Sprite(Param.BONUS_LIGHT_OFFSET_X, Param.BONUS_LIGHT_OFFSET_Y, Assets.bonusLightRegion, ContextHelper.getVBOM());
		blueLight.setIgnoreUpdate(true);

		hitBox = new Rectangle(Param.BOX_HITBOX_X, Param.BOX_HITBOX_Y, Param.BOX_HITBOX_WIDTH, Param.BOX_HITBOX_HEIGHT, ContextHelper.getVBOM());
		hitBox.setIgnoreUpdate(true);
		hitBox.setVisible(false);
		
		// The lights are attached first so they are drawn behind the box.
		attachChild(blueLight);
		attachChild(light);
		attachChild(box);
		attachChild(hitBox);
	}
	
	public void setType(int type) {
		this.type = type;
		switch (type) {
		case LandGenerator.CELL_MOB_UP:
			box.setCurrentTileIndex(3);
			setBonus(true);
			break;
		case LandGenerator.CELL_JUMP:
			box.setCurrentTileIndex(2);
			setBonus(true);
			break;
		case LandGenerator.CELL_SHELL_UP:
			box.setCurrentTileIndex(5);
			setBonus(true);
			break;
		case LandGenerator.CELL_COIN_MULT:
			box.setCurrentTileIndex(1);
			setBonus(true);
			break;
		case LandGenerator.CELL_SHELL:
			box.setCurrentTileIndex(4);
			setBonus(false);
			break;
		case LandGenerator.CELL_COIN:
			box.setCurrentTileIndex(0);
			setBonus(false);
			break;
		}
	}
	
	private void setBonus(boolean bonus) {
		blueLight.setVisible(bonus);
		light.setVisible(!bonus);
	}
	
	public void pulseOn() {
		float x = box.getX();
		float y = box.getY();
		// Start and end points are equal, so the box jumps up and lands back in place with an
		// elastic ease.
		box.registerEntityModifier(new JumpModifier(Param.BOX_JUMP_DUR, x, x, y, y, Param.BOX_JUMP_HEIGHT, EaseElasticOut.getInstance()));
	}

	public void pulseOff() {
		box.clearEntityModifiers();
		// Clearing may stop the jump midway, so the position is reset to the origin.
		box.setPosition(0, 0);
	}
	
	public float getHeight() {
		return box.getHeight();
	}
	
	public float getWidth() {
		return box.getWidth();
	}
	
	/**
	 * hitBox is a child of this entity, so it moves with the box even though it is never drawn.
	 */
	public boolean collidesWith(IShape pOtherShape) {
		return hitBox.collidesWith(pOtherShape);
	}
	
}
