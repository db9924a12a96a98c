/*
 * Collects the game's tuning values in one place: camera size, hitbox rectangles, animation and
 * movement timings, object-pool batch sizes, screen layout offsets, UI strings and colors. Almost
 * every field is a static final constant, but SCREEN_QUARTER, CAMERA_LEFT and CAMERA_RIGHT are not
 * final, so other code can reassign them while the game runs. getColX turns a column index into an
 * x coordinate. getBonusValidity reads a saved power-up level through PreferenceHelper, so
 * PreferenceHelper.setup must have run first; otherwise getOpt returns null and the getInt call
 * throws NullPointerException.
 */
package com.ralrilin.core;

import android.graphics.Color;

import com.ralrilin.objects.PowerupSlot;

public class Param {
    public static final boolean IS_DEV = false;

    public static final String INSTALL_NAME = "fd27f448.dat";
    /**
     * Compile-time switches: javac copies the values of static final primitive and String
     * constants into the classes that read them, so changing one means rebuilding those classes as
     * well.
     */
    public static final boolean ACTION_BAR_HIDE = true;
    public static final boolean USE_CROP_POLICY = true;
    public static final boolean STRETCH_SCREEN = false;
    public static final boolean FPS_LOGGER_ON = false;
    public static final boolean GESTURE_DETECTOR_ON = false;
    public static final boolean MULTITOUCH_ENABLED = false;
    public static final boolean RELOAD_ON_PAUSE = false;
    public static final boolean PROMO_ENABLED = false;
    public static final boolean ADD_LINK_TO_SHARE = true;

    /**
     * Not final, so it starts at 180 and other code may overwrite it; readers always see the
     * latest assignment.
     */
    public static float SCREEN_QUARTER = 180;
    /**
     * The camera is 960 wide by 1280 high, a portrait frame; PIXELS_PER_METER and CAMERA_RIGHT
     * below are derived from these values.
     */
    public static final float CAMERA_WIDTH = 960;
    public static final float CAMERA_HEIGHT = 1280;
    /**
     * CAMERA_LEFT and CAMERA_RIGHT are mutable and start at 0 and 960, covering the full camera
     * width. CAMERA_RIGHT copies CAMERA_WIDTH once, when the class initializes.
     */
    public static float CAMERA_LEFT = 0;
    public static float CAMERA_RIGHT = CAMERA_WIDTH;

    public static final int TANK_ATLAS_WIDTH = 656;
    public static final int TANK_ATLAS_HEIGHT = 719;
    public static final int TRAP_ATLAS_WIDTH = 1552;
    public static final int TRAP_ATLAS_HEIGHT = 184;
    public static final float MINE_Y = 212f;

    public static final int TANK_STEP_X = 200;

    public static final int MENU_TANKS_ATLAS_WIDTH = 1360;
    public static final int MENU_TANKS_ATLAS_HEIGHT = 1100;

    public static final float TANK_SPEED_STEP = 0.3f;
    public static final float TANK_SPEED_INC_TIMER = 4f;

    /**
     * These two durations are long integers, unlike the float durations later in the file such as
     * TRUCK_MOVE_DUR; keep each type as it is, because callers pass these values on with that
     * type.
     */
    public static final long TANK_MOVE_DUR = 100;
    public static final long CAR_MOVE_DUR = 90;

    public static final int SOUND_STREAMS_COUNT = 6;

    /**
     * Three per-frame durations for the mine animation; final fixes only the array reference, and
     * its elements can still be written.
     */
    public static final long[] MINE_ANIM = new long[]{200, 20, 100};
    public static final long TRUCK_MOVE_FRAME = 100;
    public static final long FIRE_ANIM_FRAME = 45;
    public static final long EXP_ANIM_FRAME = 45;
    public static final long EFF_ANIM_FRAME = 45;

    /**
     * The swipe thresholds get smaller as the suffix rises: 160 for LOW, 40 for MED and 10 for
     * HIGH.
     */
    public static final float SWIPE_DIST_LOW = 160f;
    public static final float SWIPE_DIST_MED = 40f;
    public static final float SWIPE_DIST_HIGH = 10f;

    public static final float CLOSE_OFFSET_X = 18f;
    public static final float CLOSE_OFFSET_Y = -18f;

    public static final float BOMB_END_SCALE = 0.75f;
    public static final float BOMB_DROP_DURATION = 0.8f;

    public static final float BONUS_LIGHT_OFFSET_X = 6f;
    public static final float BONUS_LIGHT_OFFSET_Y = 26f;

    public static final int MENU_TANK_Y = 285;

    public static final String HIGHSCORE = "HIGHSCORE:";
    public static final String NEW_HIGHSCORE = "NEW HIGHSCORE!";

    public static final int GAME_WITH_AD = 1;

    public static final float BACK_SCALE = 1.25f;
    public static final float CAR_SCALE = 1.2f;
    public static final float CAR_SPEED_UP = 1.8f;
    public static final float JUMP_SPEED_UP = 1.2f;
    public static final float TURN_ANGLE = 45f;

    /**
     * A hitbox is an offset inside the sprite plus a size; for the car it spans x 19 to 107 (19 +
     * 88) and y 17 to 136 (17 + 119).
     */
    public static final float CAR_HITBOX_X = 19f;
    public static final float CAR_HITBOX_Y = 17f;
    public static final float CAR_HITBOX_WIDTH = 88f;
    public static final float CAR_HITBOX_HEIGHT= 119f;

    public static final float TRUCK_HITBOX_X = 70f;
    public static final float TRUCK_HITBOX_Y = 70f;
    public static final float TRUCK_HITBOX_WIDTH = 104f;
    public static final float TRUCK_HITBOX_HEIGHT= 192f;

    /**
     * The tank hitbox defines only a y offset and a size; it has no x constant.
     */
    public static final float TANK_HITBOX_Y = 40;
    public static final float TANK_HITBOX_WIDTH = 90;
    public static final float TANK_HITBOX_HEIGHT= 70;

    public static final float GIVE_BONUS_OFFSET = -160f;

    public static final float EXP_HITBOX_WIDTH = 90;
    public static final float EXP_HITBOX_HEIGHT = 400;

    public static final String AMMO_TITLE = "BUY AMMO";
    public static final String POWERUPS_TITLE = "INCREASE POWERUPS TIME";
    public static final String TANKS_TITLE = "THE GARAGE";

    public static final float BLACK_ALPHA = 0.6f;

    public static final float LIGHT_OFFSET_X = 4f;
    /**
     * Written as a difference and evaluated at compile time to 52f.
     */
    public static final float LIGHT_OFFSET_Y = 120 - 68f;

    public static final float FIRE_X_OFFSET = 26f;
    public static final float FIRE_Y_OFFSET = 145f;

    public static final int CAR_TOTAL = 5;

    public static final int PLANE_TOTAL_BOMBS = 7;

    /**
     * The *_POOL_BATCH values are counts of objects per pool batch; they must stay positive for a
     * batch to contain anything.
     */
    public static final int MINE_POOL_BATCH = 3;
    public static final int BOMB_POOL_BATCH = 3;
    public static final int EXP_POOL_BATCH = 3;
    public static final int CAR_POOL_BATCH = 2;
    public static final int BONUS_POOL_BATCH = 5;
    public static final int COIN_INC = 15;
    public static final int BONUS_CAR = 2;
    public static final int COLLECT_COIN_POOL_BATCH = 6;
    public static final int COLLECT_BONUS_POOL_BATCH = 2;
    public static final float SHOW_BADGE_TIME = 0.4f;
    public static final float BADGE_RIGHT_OFFSET = 24f;
    public static final float BADGE_Y = 156f;

    public static final int TRUCK_TOTAL_MINES = 8;

    public static final int PLANE_ATTACK_PAUSE = 13;

    public static final float QUAKE_OFFSET = 6f;
    public static final float QUAKE_TIME = 0.3f;

    public static final float TRUCK_IN_SPEED = 0.75f;
    public static final float TRUCK_TURN_ANGLE = 30f;
    public static final float TRUCK_TURN_SPEED = 0.3f;
    public static final float TRUCK_MOVE_DUR = 0.6f;
    public static final float TRUCK_RELOAD_TIMER = 0.8f;
    public static final float TRUCK_Y = 140f;
    public static final float BOSS_TANK_SPEED_UP = 1.5f;
    public static final float BOSS_TANK_TURN_SPEED_UP = 0.05f;
    public static final float TANK_UP_TURN = 0.2f;
    public static final float CAR_PAUSE = 1f;
    public static final int TRUCK_LIFE = 3;

    public static final float BONUS_ICON_SCALE = 1.15f;
    public static final float BONUS_ICON_X_OFFSET = 152f;
    public static final float BONUS_ICON_Y_OFFSET = 6f;

    public static final int SHELL_BONUS_INC = 3;
    public static final int BULLETS_START_BONUS = 50;
    public static final int BULLETS_REINSTALL_BONUS = 5;

    public static final int COIN_COUNT_Y_OFFSET = 126;
    public static final int COIN_COUNT_X_OFFSET = 96;
    public static final int COINS_FONT_SIZE = 50;
    public static final float COIN_ICON_SCALE = 0.6f;
    public static final float COIN_ICON_X_OFFSET = 19f;
    public static final float COIN_ICON_Y_OFFSET = 123f;

    public static final int SHELL_COUNT_Y_OFFSET = 91;
    public static final int SHELL_COUNT_X_OFFSET = 120;
    public static final float SHELL_ICON_SCALE = 0.8f;
    public static final float SHELL_ICON_X_OFFSET = 20f;
    public static final float SHELL_ICON_Y_OFFSET = 104f;

    public static final float DIST_ICON_SCALE = 0.85f;
    public static final float DIST_ICON_X_OFFSET = 16f;
    public static final float DIST_ICON_Y_OFFSET = 9f;

    /**
     * The scroll range runs from -1088 at the top border to 0 at the bottom, a span of 1088 units;
     * speed is capped at 5000.
     */
    public static final float SCROLL_FRICTION = 0.99f;
    public static final float SCROLL_FREQ = 120f;
    public static final int SCROLL_MAX_SPEED = 5000;
    public static final float SCROLL_TOP_BORDER = -1088f;
    public static final float SCROLL_BOTTOM_BORDER = 0f;

    public static final float TRACK_OFFSET_X = 29;
    public static final float TRACK_OFFSET_Y = 130;
    public static final float TRACK_RANGE = 24f;
    public static final float TRACK_RANGE_IN_TURN = 18f;

    public static final float JUMP_HEIGHT = 50f;
    public static final float JUMP_TIME = 0.8f;
    public static final float JUMP_SCALE = 1.02f;
    public static final float JUMP_SHADOW_SCALE = 1.06f;

    public static final float RELOAD_ANIM_DUR = 0.8f;

    public static final float SMOKE_X_OFFSET = 100f;
    public static final float SMOKE_Y_OFFSET = 20f;

    public static final int SMOKE_R_OFFSET = 30;
    public static final float SMOKE_TRUCK_Y_OFFSET = 30f;

    public static final float GEN_SMOKE_TIMEOUT_MIN = 0.1f;
    public static final float GEN_SMOKE_TIMEOUT_MAX = 0.18f;

    /**
     * Three column x positions spaced 200 apart; getColX returns these for indexes 0, 1 and 2.
     */
    public static final float COL_1_X = 280f;
    public static final float COL_2_X = 480f;
    public static final float COL_3_X = 680f;

    public static final float SLOT_ICON_X = 16f;
    public static final float SLOT_ICON_Y = 17f;

    public static final float SLOT_TITLE_X = 160f;
    public static final float SLOT_TITLE_Y = 7f;

    public static final float SLOT_TANK_PRICE_X = 84f;
    public static final float SLOT_PRICE_X = 78f;

    public static final float SLOT_TEXT_X = 180f;
    public static final float SLOT_TEXT_Y = 66f;

    public static final float SLOT_BUY_X = 460f;
    public static final float SLOT_BUY_Y = 61f;

    public static final float BUY_BUTTON_X = 300f;
    /**
     * The three buy-button rows sit at 186, 443 and 699, which are 257 and then 256 apart.
     */
    public static final float BUY_BUTTON_Y_0 = 186f;
    public static final float BUY_BUTTON_Y_1 = 443f;
    public static final float BUY_BUTTON_Y_2 = 699f;

    public static final int NORMAL_FONT_STROKE = 4;
    public static final int SMALL_FONT_STROKE = 2;

    public static final int EMPTY_RANGE = 5;

    public static final float UPGRADE_LEVEL_X = 168f;
    public static final float UPGRADE_LEVEL_Y = 78f;
    public static final float UPGRADE_LEVEL_INT = 6f;
    /**
     * 4 is also the highest level that getBonusValidity maps to its own value.
     */
    public static final int UPGRADE_MAX_LEVEL = 4;

    public static final int LINE_PADDING = 190;

    public static final int RUN_FONT_SIZE = 70;
    public static final float RUN_UPDATE_TIMER = 0.001f;

    public static final int PRICE_FONT_SIZE = 40;
    public static final int SLOT_FONT_SIZE = 40;

    public static final float RACING_TANK_SPEED_UP = 0.9f;

    public static final int ROAD_COUNT_X_OFFSET = 141;
    public static final int ROAD_COUNT_Y_OFFSET = 22;
    public static final float ROAD_COUNT_TIMER = 0.1f;

    public static final int TANK_START_Y_OFFSET = 310;
    public static final float TANK_BASE_TURN = 0.3f;
    public static final float TANK_BASE_SPEED = 10f;
    public static final float TANK_MAX_SPEED = 17.5f;
    public static final float TANK_BASE_RELOAD = 1.2f;

    public static final int TANK_RESP_X = 399;
    public static final float PLANE_RESP_Y = 180f;

    public static final int TRACK_POOL_BATCH = 20;

    public static final float TUTORIAL_BASE_SPEED = 8.0f;

    public static final int INTRO_SIZE = 20;
    public static final int METERS_PER_SCREEN = 30;
    /**
     * CAMERA_HEIGHT is a float, so this is float division: 1280 / 30 is about 42.67 pixels per
     * meter, not the integer 42.
     */
    public static final float PIXELS_PER_METER = CAMERA_HEIGHT / METERS_PER_SCREEN;

    public static final float HS_MARKER_Y_OFFSET = 358f;

    public static final int TRAP_POOL_BATCH = 12;

    /**
     * The trap hitboxes below all use the same x, y, width and height layout; for example the mine
     * covers x 11 to 80 and y 10 to 73.
     */
    public static final float MINE_HITBOX_X = 11f;
    public static final float MINE_HITBOX_Y = 10f;
    public static final float MINE_HITBOX_WIDTH = 69f;
    public static final float MINE_HITBOX_HEIGHT= 63f;

    public static final float MINES_HITBOX_X = 28f;
    public static final float MINES_HITBOX_Y = 55f;
    public static final float MINES_HITBOX_WIDTH = 136f;
    public static final float MINES_HITBOX_HEIGHT= 72f;

    public static final float PIT_HITBOX_X = 30f;
    public static final float PIT_HITBOX_Y = 72f;
    public static final float PIT_HITBOX_WIDTH = 134f;
    public static final float PIT_HITBOX_HEIGHT= 55f;

    public static final float BUNKER_HITBOX_X = 26f;
    public static final float BUNKER_HITBOX_Y = 31f;
    public static final float BUNKER_HITBOX_WIDTH = 138f;
    public static final float BUNKER_HITBOX_HEIGHT= 116f;

    public static final float HEDGEHOG_HITBOX_X = 21f;
    public static final float HEDGEHOG_HITBOX_Y = 36f;
    public static final float HEDGEHOG_HITBOX_WIDTH = 150f;
    public static final float HEDGEHOG_HITBOX_HEIGHT= 103f;

    public static final float WALL_HITBOX_X = 16f;
    public static final float WALL_HITBOX_Y = 73f;
    public static final float WALL_HITBOX_WIDTH = 160f;
    public static final float WALL_HITBOX_HEIGHT= 50f;

    public static final float ARMOR_HITBOX_X = 13f;
    public static final float ARMOR_HITBOX_Y = 61f;
    public static final float ARMOR_HITBOX_WIDTH = 165f;
    public static final float ARMOR_HITBOX_HEIGHT= 56f;

    public static final float PLANE_HITBOX_X = 30f;
    public static final float PLANE_HITBOX_Y = 40f;
    public static final float PLANE_HITBOX_WIDTH = 205f;
    public static final float PLANE_HITBOX_HEIGHT= 105f;

    public static final float BOX_HITBOX_X = 33f;
    public static final float BOX_HITBOX_Y = 17f;
    public static final float BOX_HITBOX_WIDTH = 125f;
    public static final float BOX_HITBOX_HEIGHT= 135f;

    // characteristics
    public static final int PLANE_LIFE = 3;

    public static final float PLANE_BASE_TIMER = 12f;
    public static final float TRUCK_BASE_TIMER = 12f;
    public static final float PLANE_RELOAD_WAIT = 0.9f;
    public static final float PLANE_STEP_WAIT_BASE = 0.01f;
    public static final float PLANE_TURN_SPEED = 0.3f;

    public static final float EXP_ALPHA_TIME = 0.2f;

    public static final float BOX_JUMP_HEIGHT = 30f;
    public static final float BOX_JUMP_DUR = 4f;

    public static final float BOMB_EXP_Y_OFFSET = 250f;
    public static final float BOMB_START_SCALE = 1.1f;
    public static final float BOMB_SHADOW_Y_OFFSET = 70f;
    public static final float PLANE_SHADOW_Y_OFFSET = 60f;

    public static final float SMOKE_START_SCALE = 0.6f;
    public static final float SMOKE_SCALE_TIME = 0.9f;
    public static final float SMOKE_ROT_TIME = 0.8f;
    public static final float SMOKE_END_SCALE = 2.8f;
    public static final int SMOKE_MOVE_DIST = 600;
    public static final float SMOKE_MOVE_TIME = 0.9f;
    public static final float SMOKE_ALPHA_TIME = 0.9f;
    public static final float SMOKE_ALPHA_START = 0.8f;
    public static final float SMOKE_ALPHA_END = 0f;
    public static final int SMOKE_POOL_BATCH = 9;

    public static final float STORE_COINS_Y = 12f;
    public static final float STORE_COINS_ICON_SCALE = 0.45f;
    public static final float STORE_COINS_ICON_OFFSET = 4f;
    public static final float STORE_CONTROLS_OFFSET = -5f;
    public static final float STORE_BOTTOM_PLATE_OFFSET = 0.5f;

    public static final float MENU_HIGHSCORE_Y = 169f;
    public static final float MENU_TOP_BUTTON_INT = 10f;
    public static final float MENU_UI_DURATION = 0.15f;

    public static final float PAUSE_BUTTON_SCALE = 0.9f;
    public static final float PAUSE_BUTTON_OFFSET_RIGHT = 18f;
    public static final float PAUSE_BUTTON_OFFSET_BOTTOM = 6f;

    /**
     * In each options section the buttons sit 68 below the title (90 to 158, 347 to 415, 604 to
     * 672), and each section starts 257 below the previous one.
     */
    public static final float OPT_AUDIO_TITLE_Y = 90f;
    public static final float OPT_AUDIO_BUTTONS_Y = 158f;
    public static final float OPT_SENS_TITLE_Y = 347f;
    public static final float OPT_SENS_BUTTONS_Y = 415f;
    public static final float OPT_SIGN_TITLE_Y = 604f;
    public static final float OPT_SIGN_BUTTONS_Y = 672f;
    public static final float OPT_BUTTONS_INT = 10f;
    public static final float OPT_LAMP_OFFSET = -5f;

    public static final float END_DLG_DIST_Y = 108f;
    public static final float END_DLG_COINS_Y = 195f;
    public static final float END_DLG_HS_TITLE_Y = 284f;
    public static final float END_DLG_HS_COUNT_Y = 357f;

    public static final float END_DLG_DURATION = 0.1f;
    public static final float END_DLG_BUTTON_OFFSET = 10f;
    public static final float END_DLG_BUTTON_INT = 26f;

    public static final float BB_ONE_BLINK = 1f;
    public static final int BB_BLINK = 4;

    public static final float GATE_OPEN_DUR = 0.6f;
    public static final float GATE_CLOSE_DUR = 0.4f;
    public static final float GATE_WHEEL_DUR = 0.5f;

    /**
     * Color.parseColor turns each hex string into a packed ARGB int once, at class initialization;
     * a malformed string would throw IllegalArgumentException there.
     */
    public static final int COLOR_WHITE = Color.parseColor("#F4EFE8");
    public static final int COLOR_BLACK = Color.parseColor("#16130C");
    public static final int COLOR_GRAY = Color.parseColor("#ACA499");
    public static final int COLOR_YELLOW = Color.parseColor("#FFF390");
    public static final int COLOR_ORANGE = Color.parseColor("#8B2300");

    /**
     * Maps column indexes 0, 1 and 2 to COL_1_X, COL_2_X and COL_3_X (280, 480 and 680). Any other
     * index, including negative ones, falls through the switch and returns 0.
     */
    public static float getColX(int col) {
        float x = 0;
        switch (col) {
            case 0: {
                x = COL_1_X;
                break;
            }
            case 1: {
                x = COL_2_X;
                break;
            }
            case 2: {
                x = COL_3_X;
                break;
            }
        }
        return x;
    }

    /**
     * Looks up the saved upgrade level of the power-up that matches a bonus cell type, then
     * returns the value for that level: 10, 12, 14, 16 or 20. For example, level 3 gives 16.
     */
    public static float getBonusValidity(int bonus) {
        // map the bonus cell type to its power-up index
        int type = 0;
        // The case labels must be compile-time constants. A bonus that matches no case leaves type
        // at 0, so the lookup below then reads the key "POWERUP_0_LEVEL".
        switch (bonus) {
            case LandGenerator.CELL_MOB_UP: {
                type = PowerupSlot.TYPE_MOB;
                break;
            }
            case LandGenerator.CELL_JUMP: {
                type = PowerupSlot.TYPE_JUMP;
                break;
            }
            case LandGenerator.CELL_SHELL_UP: {
                type = PowerupSlot.TYPE_AMMO;
                break;
            }
            case LandGenerator.CELL_COIN_MULT: {
                type = PowerupSlot.TYPE_COINS;
                break;
            }
        }

        // The key is built from the type index, so type 2 reads "POWERUP_2_LEVEL". A missing key
        // gives level 0, which makes a player who never upgraded get 10.
        int level = PreferenceHelper.getOpt().getInt("POWERUP_" + type + "_LEVEL", 0);
        float out = 10f;
        // Levels 0 to 4 each have their own value; the jump from level 3 to level 4 is 4 rather
        // than 2. Any level outside 0 to 4 keeps the default of 10.
        switch (level) {
            case 0: {
                out = 10f;
                break;
            }
            case 1: {
                out = 12f;
                break;
            }
            case 2: {
                out = 14f;
                break;
            }
            case 3: {
                out = 16f;
                break;
            }
            case 4: {
                out = 20f;
                break;
            }
        }
        return out;
    }

}
