/*
 * Runs one mine. spawn places it, loops MINE_ANIM and shows it, and destroy stops, hides and
 * detaches it. Collisions are tested against a separate invisible hit box rather than the sprite's
 * own bounds.
 */
package com.ralrilin.objects;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.Param;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Mine extends AnimatedSprite {
	
	private Rectangle hitBox;

	public Mine(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		hitBox = new Rectangle(Param.MINE_HITBOX_X, Param.MINE_HITBOX_Y, Param.MINE_HITBOX_WIDTH, Param.MINE_HITBOX_HEIGHT, ContextHelper.getVBOM());
		hitBox.setIgnoreUpdate(true);
		hitBox.setVisible(false);
		attachChild(hitBox);
		setVisible(false);
		setIgnoreUpdate(true);
	}	
	
	/**
	 * Overrides the sprite's own test, so only the hitBox area counts for collisions.
	 */
	@Override
	public boolean collidesWith(IShape otherShape) {
		return hitBox.collidesWith(otherShape);
	}
	
	public void spawn(float pX, float pY) {
		setPosition(pX, pY);		
		animate(Param.MINE_ANIM, true);
		setVisible(true);
		setIgnoreUpdate(false);
	}
	
	public void destroy(){
		stopAnimation();
		setVisible(false);
		setIgnoreUpdate(true);
		// Detaches the mine from its parent, so it must be attached again before a later spawn can
		// draw it.
		this.detachSelf();
	}

}
