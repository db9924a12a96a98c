package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

/**
 * Stand-in for the engine's render view: a plain view that draws nothing. Its size goes to the
 * resolution policy and its touches to the engine.
 */
public class RenderSurfaceView extends View {

	private final Engine mEngine;
	private boolean mPreserveEGLContextOnPause;

	public RenderSurfaceView(Context pContext, Engine pEngine) {
		super(pContext);
		mEngine = pEngine;
	}

	public void setPreserveEGLContextOnPause(boolean pPreserveOnPause) {
		mPreserveEGLContextOnPause = pPreserveOnPause;
	}

	@Override
	protected void onSizeChanged(int pWidth, int pHeight, int pOldWidth, int pOldHeight) {
		super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
		mEngine.getEngineOptions().getResolutionPolicy().onMeasure(pWidth, pHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent pMotionEvent) {
		return mEngine.onTouch(pMotionEvent);
	}
}
