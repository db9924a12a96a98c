/*
 * Shows the in-app purchase panel over the store scene. show slides it into place and, once it
 * arrives, registers the close button and the three pack buttons. Each pack button starts a
 * purchase by product id and then hides the panel. hide parks the panel above the top edge,
 * unregisters the same four buttons, hides the store's dimming rectangle and gives control back to
 * the store scene. The panel starts hidden with updates off, so no button responds before show has
 * run.
 */
package com.ralrilin.objects;

import com.ralrilin.core.Assets;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.Param;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class InappDialog extends Sprite{
	
	private ButtonSprite closeButton = new ButtonSprite(0, 0, Assets.optCloseButton.getTextureRegion(0), Assets.optCloseButton.getTextureRegion(1), ContextHelper.getVBOM());
	private ButtonSprite boosterButton, megaButton, ultimateButton;

	public InappDialog(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		// The right edge lines up with the dialog's right edge, shifted by CLOSE_OFFSET_X, and the
		// top sits at CLOSE_OFFSET_Y.
		closeButton.setPosition(getWidth() - closeButton.getWidth() + Param.CLOSE_OFFSET_X, Param.CLOSE_OFFSET_Y);		
		closeButton.setIgnoreUpdate(true);
		closeButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				hide();
			}
		});
		// The pack buttons share BUY_BUTTON_X and stack on three Y rows.
		boosterButton = new ButtonSprite(Param.BUY_BUTTON_X, Param.BUY_BUTTON_Y_0, Assets.boosterButtonRegion.getTextureRegion(0), Assets.boosterButtonRegion.getTextureRegion(1), ContextHelper.getVBOM());
		boosterButton.setIgnoreUpdate(true);
		boosterButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				// hide runs as soon as the purchase call returns.
				ContextHelper.getInstance().purchase("booster_pack");
				hide();
			}
		});
		megaButton = new ButtonSprite(Param.BUY_BUTTON_X, Param.BUY_BUTTON_Y_1, Assets.megaButtonRegion.getTextureRegion(0), Assets.megaButtonRegion.getTextureRegion(1), ContextHelper.getVBOM());
		megaButton.setIgnoreUpdate(true);
		megaButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				ContextHelper.getInstance().purchase("mega_pack");
				hide();
			}
		});
		ultimateButton = new ButtonSprite(Param.BUY_BUTTON_X, Param.BUY_BUTTON_Y_2, Assets.ultimateButtonRegion.getTextureRegion(0), Assets.ultimateButtonRegion.getTextureRegion(1), ContextHelper.getVBOM());
		ultimateButton.setIgnoreUpdate(true);
		ultimateButton.setOnClickListener(new ButtonSprite.OnClickListener() {			
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				Assets.playSound(Assets.clickSound);
				ContextHelper.getInstance().purchase("ultimate_pack");
				hide();
			}
		});
		attachChild(closeButton);	
		attachChild(boosterButton);
		attachChild(megaButton);
		attachChild(ultimateButton);
		setIgnoreUpdate(true);
		setVisible(false);
	}
	
	public void show() {
		// Slides in 0.1s from the current Y to 640 minus half the height; for example, a height of
		// 400 gives 440.
		registerEntityModifier(new MoveYModifier(0.1f, getY(), 640f - getHeight() / 2){
			@Override
			protected void onModifierFinished(IEntity pItem) {
				// Updates go off again once the panel is in place. The buttons are registered only
				// at this point, so they cannot be pressed during the slide.
				setIgnoreUpdate(true);
				ContextHelper.getSceneManager().registerButtons(new ButtonSprite[]{closeButton, boosterButton, megaButton, ultimateButton});
				super.onModifierFinished(pItem);
			}			
		});		
		// Updates must be on for the move modifier to advance.
		setIgnoreUpdate(false);
		setVisible(true);
		Assets.playSound(Assets.popupSound);
	}	
	
	public void hide() {
		setVisible(false);
		// Moves to minus its height, the start point for the next show's slide.
		setY(-getHeight());
		ContextHelper.getSceneManager().unregisterButtons(new ButtonSprite[]{closeButton, boosterButton, megaButton, ultimateButton});
		ContextHelper.getSceneManager().storeScene.blackRect.setVisible(false);		
		ContextHelper.getSceneManager().storeScene.enableControl();
	}
	
}
