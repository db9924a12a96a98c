/*
 * Streams rows of map cells for a three-column field, built from section templates in raw JSON
 * resources. build() parses the tutorial, intro and main section sets into cell codes, and reset()
 * rewinds the cursor state. Each getLine() call then hands out one three-cell row. It plays the
 * tutorial section once, then random intro sections, then random main sections, and never draws
 * the same section index twice in a row. The cursor also counts sections to raise the public
 * plane, truck, car and empty-range flags that the caller reads and clears through
 * resetTimeToPlane().
 */
package com.ralrilin.core;

import com.ralrilin.wot.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandGenerator {
	private static final int LAND_TYPE_INTRO = 0;
	private static final int LAND_TYPE_MAIN = 1;
	private static final int LAND_TYPE_TUTORIAL = 2;



	public static final int CELL_EMPTY = -1;
	public static final int CELL_BUNKER = 0;
	public static final int CELL_HEDGEHOG = 2;
	public static final int CELL_MINES = 4;
	public static final int CELL_PIT = 5;
	public static final int CELL_WALL = 6;
	public static final int CELL_ARMOR = 8;
	
	public static final int CELL_COIN = -2;
	public static final int CELL_SHELL = -3;
	public static final int CELL_COIN_MULT = -4;
	public static final int CELL_SHELL_UP = -5;
	public static final int CELL_JUMP = -6;
	public static final int CELL_MOB_UP = -7;

    public static final int TUT_JUMP = 100;
    public static final int TUT_END = 101;
    public static final int TUT_SHOOT = 102;
    public static final int TUT_TURN = 103;


	/**
	 * Parsed sections indexed as [section][row][column]; the column index is always 0 to 2 and the
	 * values are the cell constants above.
	 */
	private int[][][] introParts;
	private int[][][] landParts;
	private int[][][] tutorialParts;

	/**
	 * Cursor state: sections drawn since reset, the current section and row in it, and sections
	 * since the last plane event.
	 */
	private int partFromStart, currentPart, currentLine, partCounter;
    private boolean needPart;
    public boolean timeToPlane, carEnabled, timeToTruck, isEmptyRange;
    public int emptyLine;
    public boolean isTutorial;
	private Random random = new Random();
	private static final LandGenerator INSTANCE = new LandGenerator();

	public static LandGenerator getInstance() {
		return INSTANCE;
	}

	/**
	 * Must run before getLine(); the tutorial set is parsed only while the tutorial preference is
	 * unset, so tutorialParts stays null otherwise.
	 */
	public void build() {
        if (!PreferenceHelper.getOpt().getBoolean(PreferenceHelper.TUTORIAL_DISABLED, false)) {
            buildParts(R.raw.tutorial_parts, LAND_TYPE_TUTORIAL);
        }
        buildParts(R.raw.int_parts, LAND_TYPE_INTRO);

        buildParts(R.raw.land_parts, LAND_TYPE_MAIN);
	}

	/**
	 * Expects {"root":{"sections":[[[c0,c1,c2],...],...]}} with cell names as strings. Read or
	 * parse errors are printed and leave the arrays partly filled.
	 */
	private void buildParts(int res, int partType) {
		InputStream is = ContextHelper.getResources().openRawResource(res);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		int i;
		try {
			i = is.read();
			while (i != -1) {
				bos.write(i);
				i = is.read();
			}
			is.close();
		} catch (IOException e) {e.printStackTrace();}

		try {
            JSONObject landObj = new JSONObject(bos.toString());
            JSONArray parts = landObj.getJSONObject("root").getJSONArray("sections");
            switch (partType) {
                case LAND_TYPE_INTRO:
                    // The row count is taken from the first section, so every section is expected
                    // to have that many rows.
                    introParts = new int[parts.length()][(parts.getJSONArray(0).length())][3];
                    break;
                case LAND_TYPE_MAIN:
                    landParts = new int[parts.length()][(parts.getJSONArray(0).length())][3];
                    break;
                case LAND_TYPE_TUTORIAL:
                    tutorialParts = new int[parts.length()][(parts.getJSONArray(0).length())][3];
            }

			for (i = 0; i < parts.length(); i++) {
                JSONArray part = parts.getJSONArray(i);
				for (int j = 0; j < part.length(); j++) {
                    JSONArray line = part.getJSONArray(j);
					for (int k = 0; k < 3; k++) {
                        switch (partType) {
                            case LAND_TYPE_INTRO:
                                introParts[i][j][k] = getCellValue(line.getString(k));
                                break;
                            case LAND_TYPE_MAIN:
                                landParts[i][j][k] = getCellValue(line.getString(k));
                                break;
                            case LAND_TYPE_TUTORIAL:
                                tutorialParts[i][j][k] = getCellValue(line.getString(k));
                                break;
                        }
					}
				}
			}
		} catch (JSONException e) {e.printStackTrace();}
	}

	/**
	 * Returns the shared row array itself, not a copy. A section is finished when the cursor wraps
	 * to row 0, which sets needPart so the next call draws a new section first.
	 */
	public int[] getLine () {
		int line[];

        if (isTutorial) {
            line = getTutorialLine();
        } else {
            if (needPart) nextPart();
            // partFromStart is 1 for the first drawn section, so intro sections fill the first
            // INTRO_SIZE - 1 draws; for example, with INTRO_SIZE 3, draws 1 and 2 are intro and
            // draw 3 is main.
            line = (partFromStart >= Param.INTRO_SIZE) ?
                    landParts[currentPart][currentLine] :
                    introParts[currentPart][currentLine];

            int l = (partFromStart >= Param.INTRO_SIZE) ?
                    landParts[currentPart].length :
                    introParts[currentPart].length;

            currentLine++;
            if (currentLine == l) {
                currentLine = 0;
                needPart = true;
            }
        }
		return line;
	}

	/**
	 * Plays the section at currentPart, which is 0 after reset(). On its last row it ends the
	 * tutorial and stores the preference, so later build() and reset() calls skip it. needPart is
	 * still true from reset(), so the next getLine() draws a normal section.
	 */
	private int[] getTutorialLine() {
        int[] line;
        line = tutorialParts[currentPart][currentLine];
        currentLine++;
        if (currentLine == tutorialParts[currentPart].length) {
            currentLine = 0;
            isTutorial = false;
            PreferenceHelper.getOpt().edit()
                    .putBoolean(PreferenceHelper.TUTORIAL_DISABLED, true).commit();
        }
        return line;
    }

    private void nextPart() {
		partFromStart++;
        int l = introParts.length;
        if (partFromStart >= Param.INTRO_SIZE) {
            l = landParts.length;
        }
		// For example, with l = 4 and currentPart 3, a draw of 3 wraps to 0; with currentPart 1, a
		// draw of 1 becomes 2. With l = 1 the same section repeats.
		int part = random.nextInt(l);
		// avoid repeating the same part twice in a row
		if (part == currentPart) {
			if (part == (l - 1)) {
				part = 0;
			} else {
				part++;
			}
		}
		currentPart = part;
		needPart = false;
		
		partCounter++;
        if (partCounter >= Param.PLANE_ATTACK_PAUSE) {
			partCounter = 0;
			timeToPlane = true;
        }

		Assets.resetSound();
	}

	public void resetTimeToPlane(boolean isCar) {
		timeToPlane = false;
		partCounter = 0;
        carEnabled = !carEnabled;
		if (!isCar) {
			timeToTruck = !timeToTruck;
			isEmptyRange = true;
			emptyLine = 0;
		}
	}

	public void reset() {
		partFromStart = 0;
		currentPart = 0;
		partCounter = 0;
		currentLine = 0;
		needPart = true;
		timeToPlane = false;
        carEnabled = true;
		timeToTruck = true;
        isEmptyRange = false;
		emptyLine = 0;
        isTutorial = !PreferenceHelper.getOpt().getBoolean(PreferenceHelper.TUTORIAL_DISABLED, false);
	}

	// cell names in the JSON are resolved to the public constants of this class
	private int getCellValue(String name) {
		int val = -1;
		try {
			val = LandGenerator.class.getField(name).getInt(null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}
}
