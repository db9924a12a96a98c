package org.andengine.entity.sprite.batch;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Stand-in for the engine's sprite batch: holds sprites of one texture. Drawing them into the
 * batch and submitting it draw nothing here.
 */
public class SpriteGroup extends Entity {

	public SpriteGroup(ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager) {
	}

	protected void drawWithoutChecks(Sprite pSprite) {
	}

	protected void submit() {
	}
}
