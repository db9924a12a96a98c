package com.ralrilin.objects;

import com.ralrilin.core.ContextHelper;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Obstacle on one lane. Collisions use an inner hitBox sized per type rather than the full sprite.
 */
public class Trap extends TiledSprite {
	
	public boolean active;
	public boolean canJump;
	public int type;
	public int line;

	private int inactiveFrame;
	private Rectangle hitBox = new Rectangle(0, 0, 0, 0, ContextHelper.getVBOM());
	/**
	 * Half the sprite width, as a local offset rather than a world position.
	 */
	public float center;
	
	public Trap(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		
		hitBox.setIgnoreUpdate(true);
		hitBox.setVisible(false);
		
		center = getWidth() / 2f;
		
		attachChild(hitBox);
		setIgnoreUpdate(true);
	}
	
	public void setType(int type, int line) {
		
		this.type = type;
		
		setCurrentTileIndex(type);
		setVisible(true);
		
		// Destructible types use the next tile (type + 1) as their broken look. Mines (4) and pit
		// (5) set canJump instead.
		switch (type) {
		
			case 0:
				initBunker();
				break;
			case 2:
				initHedgehog();
				break;
			case 4:
				initMines();
				break;
			case 5:
				initPit();
				break;
			case 6:
				initWall();
				break;
			case 8:
				initArmor();
				break;
		}
		
		this.line = line;
		active = true;
	}

	/**
	 * Only the hitBox counts, so setType() must run before any collision check.
	 */
	@Override
	public boolean collidesWith(IShape pOtherShape) {
		
		return hitBox.collidesWith(pOtherShape);
	}
	
	/**
	 * The trap stays visible and shows its broken tile.
	 */
	public void destroyTrap() {
		
		active = false;
		setCurrentTileIndex(inactiveFrame);
	}

	private void initHedgehog() {
		
		hitBox.setPosition(21, 36);
		hitBox.setSize(150, 103);
		
		canJump = false;
		inactiveFrame = 3;
	}
	
	private void initPit() {

		hitBox.setPosition(30, 72);
		hitBox.setSize(134, 55);
		
		canJump = true;
	}
	
	private void initWall() {
		
		hitBox.setPosition(16, 73);
		hitBox.setSize(160, 50);
		
		canJump = false;
		inactiveFrame = 7;
	}
	
	private void initArmor() {
		
		hitBox.setPosition(13, 61);
		hitBox.setSize(165, 56);
		
		canJump = false;
		inactiveFrame = 9;
	}
	
	private void initBunker() {
		
		hitBox.setPosition(26, 31);
		hitBox.setSize(138, 116);
		
		canJump = false;
		inactiveFrame = 1;
	}

	private void initMines() {
		
		hitBox.setPosition(28, 55);
		hitBox.setSize(136, 72);
		
		canJump = true;
	}
}
