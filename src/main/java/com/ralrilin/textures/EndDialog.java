/*
 * Names the six end-dialog images with ids 0 to 5, so a six-slot array indexed by them has no
 * gaps.
 */
package com.ralrilin.textures;

public interface EndDialog {
		
		public static final int BACKGROUND_ID = 0;
		public static final int MENU_BUTTON_ID = 1;
		public static final int NEW_HIGHSCORE_ID = 2;
		public static final int RESUME_BUTTON_ID = 3;
		public static final int RETRY_BUTTON_ID = 4;
		public static final int SHARE_BUTTON_ID = 5;
		
}
