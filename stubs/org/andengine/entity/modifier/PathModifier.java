package org.andengine.entity.modifier;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Stand-in for the engine's path modifier: moves through the path's points at an even speed.
 */
public class PathModifier extends EntityModifier {

	private final Path mPath;

	public PathModifier(float pDuration, Path pPath, IEaseFunction pEaseFunction) {
		super(pDuration, pEaseFunction);
		mPath = pPath;
	}

	@Override
	protected void onSetPercentage(IEntity pItem, float pPercentage) {
		ArrayList<float[]> points = mPath.mPoints;
		float left = pPercentage * mPath.getLength();
		for (int i = 1; i < points.size(); i++) {
			float[] from = points.get(i - 1);
			float[] to = points.get(i);
			float length = Path.distance(from, to);
			if (left <= length || i == points.size() - 1) {
				float share = length == 0 ? 1 : left / length;
				pItem.setPosition(from[0] + (to[0] - from[0]) * share, from[1] + (to[1] - from[1]) * share);
				return;
			}
			left -= length;
		}
	}

	public static class Path {

		private final ArrayList<float[]> mPoints;

		public Path(int pCount) {
			// The count only presizes the list here, so more or fewer points are accepted. The
			// engine's Path holds exactly that many.
			mPoints = new ArrayList<float[]>(pCount);
		}

		public Path to(float pX, float pY) {
			mPoints.add(new float[] { pX, pY });
			return this;
		}

		private float getLength() {
			float length = 0;
			for (int i = 1; i < mPoints.size(); i++) {
				length += distance(mPoints.get(i - 1), mPoints.get(i));
			}
			return length;
		}

		private static float distance(float[] pFrom, float[] pTo) {
			return (float) Math.hypot(pTo[0] - pFrom[0], pTo[1] - pFrom[1]);
		}
	}
}
