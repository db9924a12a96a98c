package play.games;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the games service (sign-in, leaderboards, achievements), which no registry here
 * serves. It signs in and out locally and keeps the best score of each leaderboard and the
 * unlocked and advanced achievements while it lives; showing them is an Intent for the activity to
 * start, carrying what was kept.
 */
public class GamesClient {

	public static final String ACTION_SHOW_LEADERBOARDS = "play.games.SHOW_LEADERBOARDS";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "play.games.SHOW_ACHIEVEMENTS";
	public static final String EXTRA_SCORES = "scores";
	public static final String EXTRA_UNLOCKED = "unlocked";
	public static final String EXTRA_STEPS = "steps";

	private boolean signedIn;
	private final HashMap<String, Long> bestScores = new HashMap<String, Long>();
	private final ArrayList<String> unlocked = new ArrayList<String>();
	private final HashMap<String, Integer> steps = new HashMap<String, Integer>();

	public boolean isSignedIn() {
		return signedIn;
	}

	public void signIn() {
		signedIn = true;
	}

	public void signOut() {
		signedIn = false;
	}

	public void submitScore(String leaderboardId, long score) {
		Long best = bestScores.get(leaderboardId);
		if (best == null || score > best) {
			bestScores.put(leaderboardId, score);
		}
	}

	public void unlockAchievement(String achievementId) {
		if (!unlocked.contains(achievementId)) {
			unlocked.add(achievementId);
		}
	}

	public void incrementAchievement(String achievementId, int count) {
		Integer done = steps.get(achievementId);
		steps.put(achievementId, (done == null ? 0 : done) + count);
	}

	public Intent getLeaderboardsIntent() {
		return new Intent(ACTION_SHOW_LEADERBOARDS).putExtra(EXTRA_SCORES, new HashMap<String, Long>(bestScores));
	}

	public Intent getAchievementsIntent() {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS)
				.putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<String>(unlocked))
				.putExtra(EXTRA_STEPS, new HashMap<String, Integer>(steps));
	}
}
