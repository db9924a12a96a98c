/*
 * Represents one obstacle cell as a tiled sprite whose tile index equals the LandGenerator cell
 * type. setType configures a Trap for a cell: its tile, a hidden hitbox sized for that type,
 * whether it can be jumped and the frame it shows once destroyed, and then marks it active.
 * Collision goes through the hitbox instead of the sprite's own bounds. destroyTrap leaves the
 * sprite in place on its inactive frame.
 */
package com.ralrilin.objects;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.LandGenerator;
import com.ralrilin.core.Param;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Trap extends TiledSprite {
	
	/**
	 * True from setType until destroyTrap.
	 */
	public boolean active;
	/**
	 * True only for pits and mines; set by setType.
	 */
	public boolean canJump;
	public int type;
	public int line;

	private int inactiveFrame;
	/**
	 * Starts at 0 by 0; each init method gives it the position and size for its type.
	 */
	private Rectangle hitBox = new Rectangle(0, 0, 0, 0, ContextHelper.getVBOM());
	/**
	 * Half the sprite width in local units, set once in the constructor; not a world position.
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
	
	/**
	 * Can be called again on the same Trap; a type without a case keeps the previous hitbox,
	 * canJump and inactiveFrame.
	 */
	public void setType(int type, int line) {
		
		this.type = type;
		
		setCurrentTileIndex(type);
		setVisible(true);
		
		switch (type) {
		
			case LandGenerator.CELL_BUNKER:
				initBunker();
				break;
			case LandGenerator.CELL_HEDGEHOG:
				initHedgehog();
				break;
			case LandGenerator.CELL_MINES:
				initMines();
				break;
			case LandGenerator.CELL_PIT:
				initPit();
				break;
			case LandGenerator.CELL_WALL:
				initWall();
				break;
			case LandGenerator.CELL_ARMOR:
				initArmor();
				break;
		}
		
		this.line = line;
		active = true;
	}

	/**
	 * Only the per-type hitbox area counts, not the full tile.
	 */
	@Override
	public boolean collidesWith(IShape pOtherShape) {
		
		return hitBox.collidesWith(pOtherShape);
	}
	
	/**
	 * The sprite is neither hidden nor removed; it switches to the inactive frame, for example 3
	 * for a hedgehog.
	 */
	public void destroyTrap() {
		
		active = false;
		setCurrentTileIndex(inactiveFrame);
	}

	private void initHedgehog() {
		
		hitBox.setPosition(Param.HEDGEHOG_HITBOX_X, Param.HEDGEHOG_HITBOX_Y);
		hitBox.setSize(Param.HEDGEHOG_HITBOX_WIDTH, Param.HEDGEHOG_HITBOX_HEIGHT);
		
		canJump = false;
		inactiveFrame = 3;
	}
	
	/**
	 * Pits and mines set no inactiveFrame, unlike the other types.
	 */
	private void initPit() {

		hitBox.setPosition(Param.PIT_HITBOX_X, Param.PIT_HITBOX_Y);
		hitBox.setSize(Param.PIT_HITBOX_WIDTH, Param.PIT_HITBOX_HEIGHT);
		
		canJump = true;
	}
	
	private void initWall() {
		
		hitBox.setPosition(Param.WALL_HITBOX_X, Param.WALL_HITBOX_Y);
		hitBox.setSize(Param.WALL_HITBOX_WIDTH, Param.WALL_HITBOX_HEIGHT);
		
		canJump = false;
		inactiveFrame = 7;
	}
	
	private void initArmor() {
		
		hitBox.setPosition(Param.ARMOR_HITBOX_X, Param.ARMOR_HITBOX_Y);
		hitBox.setSize(Param.ARMOR_HITBOX_WIDTH, Param.ARMOR_HITBOX_HEIGHT);
		
		canJump = false;
		inactiveFrame = 9;
	}
	
	private void initBunker() {
		
		hitBox.setPosition(Param.BUNKER_HITBOX_X, Param.BUNKER_HITBOX_Y);
		hitBox.setSize(Param.BUNKER_HITBOX_WIDTH, Param.BUNKER_HITBOX_HEIGHT);
		
		canJump = false;
		inactiveFrame = 1;
	}

	private void initMines() {
		
		hitBox.setPosition(Param.MINES_HITBOX_X, Param.MINES_HITBOX_Y);
		hitBox.setSize(Param.MINES_HITBOX_WIDTH, Param.MINES_HITBOX_HEIGHT);
		
		canJump = true;
	}
}
