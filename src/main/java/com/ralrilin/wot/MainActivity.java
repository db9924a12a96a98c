/*
 * Hosts the game inside an AndEngine activity. The engine calls onCreateEngineOptions,
 * onCreateResources and onCreateScene in turn. The last returns a SceneManager showing the
 * preloader while game assets load asynchronously, and startGame later copies the crop bounds into
 * Param and opens the menu. The first launch grants starting bullets, depending on a marker file
 * on external storage. Pause, resume and the back key consult the current scene to pause or
 * restart audio, close dialogs or change scenes. Lifecycle events and activity results are also
 * forwarded to ContextHelper.
 */
package com.ralrilin.wot;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ralrilin.core.Assets;
import com.ralrilin.core.AssetsLoader;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.Param;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.SceneManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.CropResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class MainActivity extends SimpleBaseGameActivity {

	/**
	 * Null until onCreateScene runs, which is why onResume and onBackPressed check it before
	 * reading the current scene.
	 */
	public SceneManager mScene;
	/**
	 * Assigned in onCreateEngineOptions and read by updateScreenSize, so startGame must not run
	 * before the engine options exist.
	 */
	private CropResolutionPolicy crop;

	@Override
	/** 
	 * On first run grant starting bullets, fewer if a previous installation marker file exists 
	 */
	protected void onCreate(final Bundle pSavedInstanceState) {
		// Preferences are set up before super.onCreate, so they can already be read by anything
		// the engine setup triggers.
		PreferenceHelper.getInstance().setup(getApplicationContext());
		super.onCreate(pSavedInstanceState);

		ContextHelper.getInstance().setup(this);

		// Must follow super.onCreate, which creates the render surface view. Keeping the GL
		// context across pause lets loaded textures survive backgrounding where the device allows
		// it.
		mRenderSurfaceView.setPreserveEGLContextOnPause(true);

		// The flag defaults to true when absent, and it is cleared before the bullet grant. The
		// block therefore runs once even if the marker handling below fails.
		if (PreferenceHelper.getOpt().getBoolean("FIRST_RUN", true)) {
			PreferenceHelper.getOpt().edit().putBoolean("FIRST_RUN", false).commit();

			try {
				final File installation = new File(Environment.getExternalStorageDirectory(), "fd27f448.dat");

				// An existing marker gets the smaller grant of 5 bullets; a missing one is created
				// and earns 50.
				if (installation.exists()) {
					PreferenceHelper.getOpt().edit().putInt("BULLETS", 5).commit();
				}
				else {
					writeInstallationFile(installation);
					PreferenceHelper.getOpt().edit().putInt("BULLETS", 50).commit();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				PreferenceHelper.getOpt().edit().putInt("BULLETS", 50).commit();
			}
		}
	}

	/** 
	 * Write file on sdcard for checking 
	 */
	private void writeInstallationFile(File installation) throws IOException {
		final FileOutputStream out = new FileOutputStream(installation);
		// Only the file's existence is checked in onCreate, so the random UUID content is never
		// read back here.
		final String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}

	@Override
	/** 
	 * Pause engine sound and music 
	 */
	protected void onPause() {
		// Audio is paused before super.onPause. onResume restarts only the tracks that match the
		// scene.
		Assets.pauseTankEngine(); 
		Assets.pauseMenuTheme(); 
		Assets.pauseGameTheme();

		super.onPause();
	}

	@Override
	/** 
	 * Resume music for the current scene
	 */
	protected synchronized void onResume() {
		
		hideSystemUI();
		
		if (mScene != null) {
			// Scenes without a case here resume with no music.
			switch (mScene.getCurrentScene()) {				
				case SceneManager.MENU_SCENE:
					Assets.playMenuTheme();
					break;
					
				case SceneManager.RUN_SCENE:
					Assets.playGameTheme();
					// While the end dialog is up the run is over, so the engine loop stays silent.
					if (!mScene.runScene.endDialog.isVisible()) Assets.playTankEngine();
					break;
					
				case SceneManager.STORE_SCENE:
					Assets.playMenuTheme();
					break;
			}			
		}
		super.onResume();
	}

	private void hideSystemUI() {
		// Set the IMMERSIVE flag and hide the navigation bar.
		if (Build.VERSION.SDK_INT < 19) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		else {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}
	
	@Override
	/** 
	 * Engine Options 
	 */
	public EngineOptions onCreateEngineOptions() {
		Camera camera = new Camera(0, 0, Param.CAMERA_WIDTH, Param.CAMERA_HEIGHT);
		crop = new CropResolutionPolicy(Param.CAMERA_WIDTH, Param.CAMERA_HEIGHT, true);

		// The first argument requests fullscreen. The crop policy keeps the camera's aspect ratio
		// by trimming the screen, and its edges are read later in updateScreenSize.
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, crop, camera);
		engineOptions.getAudioOptions().setNeedsMusic(true).setNeedsSound(true);
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		engineOptions.getRenderOptions().setDithering(true);
		engineOptions.getAudioOptions().getSoundOptions().setMaxSimultaneousStreams(Param.SOUND_STREAMS_COUNT);
		engineOptions.getTouchOptions().setNeedsMultiTouch(Param.MULTITOUCH_ENABLED);
		
		return engineOptions;
	}
	
	@Override
	/** 
	 * Load preloader 
	 */
	protected void onCreateResources() {
		// The loader needs this activity before it can load anything, so setup must come first.
		AssetsLoader.getInstance().setup(this);
		AssetsLoader.getInstance().loadPreloader();		
	}
	
	@Override
	/** 
	 * Load scene and game assets 
	 */
	protected Scene onCreateScene() {
		// The scene is returned at once with only the preloader showing, while loadGameAsync keeps
		// loading game assets.
		mScene = new SceneManager();
		mScene.showPreloader();
		AssetsLoader.getInstance().loadGameAsync(this);
		
		return mScene;
	}

	/** 
	 * App callback when all resources are loaded 
	 */
	public void startGame() {
		// The Param bounds are updated before the menu is built, so menu layout can use the
		// cropped edges.
		updateScreenSize();		
		mScene.showMenu();
	}
	
	@Override
	/** 
	 * Handle BACK key callback 
	 */
	public void onBackPressed() {
		// Ignored entirely while back is disabled or before any scene exists. Each case closes an
		// open dialog first and only otherwise leaves the scene.
		if (mScene != null && !mScene.backDisabled) {
			switch (mScene.getCurrentScene()) {
				case SceneManager.MENU_SCENE:
					if (mScene.menuScene.optionsDialog.isVisible()) { 
						mScene.menuScene.optionsDialog.hide(); 
					}
					else {
						quit(); 
					}
					break;
					
				case SceneManager.RUN_SCENE:						
					// Once the end dialog shows, the run is finished and needs no confirmation.
					if (mScene.runScene.endDialog.isVisible()) {
						returnToMenu();						
					}
					else {
						showExitConfirm();	
					}
					break;
					
				case SceneManager.STORE_SCENE:
					if (mScene.storeScene.inappDialog.isVisible()) {
						mScene.storeScene.inappDialog.hide();
					}
					else {
						mScene.changeScene(SceneManager.STORE_SCENE, SceneManager.MENU_SCENE);
					}
					break;
			}
		}
	}

	/**
	 * Return to menu screen on prompt dialog
	 */
	private void returnToMenu() {
		Assets.stopTankEngine(); 
		Assets.stopGameTheme(); 
		Assets.playMenuTheme();
		// Closing is set before the scene change so that showExitConfirm's dismiss listener, which
		// runs after the Yes button, does not restart the tank engine sound.
		mScene.runScene.closing = true;
		mScene.changeScene(SceneManager.RUN_SCENE, SceneManager.MENU_SCENE);
	}
	
	/**
	 * Show rating prompt if needed
	 */
	public void quit() {
		// VOTE_OFF defaults to false and is set only by the rating dialog's positive button. Until
		// then, every quit shows the prompt.
		if (PreferenceHelper.getOpt().getBoolean(PreferenceHelper.VOTE_OFF, false)) {
			closeApp();
		}		
		else {
			showVote();
		}
	}

	/**
	 * Show exit game dialog
	 */
	private void showExitConfirm() {
		final Resources res = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = res.getString(R.string.exit_confirm);
		String yes = res.getString(R.string.yes);
		String no = res.getString(R.string.no);

		builder.setMessage(message).setCancelable(true)
		.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				returnToMenu();
			}
		})
		.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		// This listener runs after Yes, No and a back-key cancel alike. It restores immersive
		// mode, unpauses the scene and resumes engine sound unless returnToMenu has marked the run
		// as closing.
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface arg0) {
				hideSystemUI();
				mScene.setPaused(false);
				if (!mScene.runScene.closing) Assets.playTankEngine();
			}
		});

		// The game is paused before the dialog appears, so the run does not continue behind the
		// prompt.
		Assets.pauseTankEngine();
		mScene.setPaused(true);
		alert.show();
	}

	/**
	 * Show Rate Me dialog
	 */
	private void showVote() {
		final Resources res = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(res.getString(R.string.vote)).setCancelable(true)
				.setPositiveButton(res.getString(R.string.positive_button), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// The flag is stored before leaving, so later quits skip the
								// prompt and exit directly.
								PreferenceHelper.getOpt().edit().putBoolean(PreferenceHelper.VOTE_OFF, true).commit();
								openPlayStore();
								closeApp();
							}
						})
				.setNegativeButton(res.getString(R.string.negative_button), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) { 
								dialog.cancel();
								// Declining leaves VOTE_OFF unset, so the prompt appears again on
								// the next quit. Cancelling with back only dismisses the dialog
								// and keeps the app running.
								closeApp();
							}
						});
		final AlertDialog alert = builder.create();
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface arg0) {
				hideSystemUI();
			}
		});
		alert.show();
	}
	
	/**
	 * Full close app
	 */
	private void closeApp() {
		Assets.stopMenuTheme();
		// System.exit ends the whole process, so the music is stopped before it.
		System.exit(0);
	}
	
	/**
	 * Open Google Play Market
	 */
	private void openPlayStore() {
		try {
			// The market scheme opens the listing for this package. Devices with no app that
			// handles the scheme raise ActivityNotFoundException, which is answered with a toast.
			Uri market = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, market);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast toastError = Toast.makeText(getApplicationContext(),
					"Play Store required", Toast.LENGTH_SHORT);
			toastError.show();
		}
	}

	/**
	 * Update calculated camera sizes
	 */
	private void updateScreenSize() {
		// The left and right edges are copied from the crop policy, which works them out from the
		// real screen against the fixed camera width.
		Param.CAMERA_LEFT = crop.getLeft();
		Param.CAMERA_RIGHT = crop.getRight();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // ContextHelper sees every result first. The superclass handles a result only when
	    // handleActivityResult reports it as unclaimed.
	    ContextHelper.getInstance().onActivityResult(requestCode, resultCode, data);

	    if (!ContextHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
	    }
	    
	}

	@Override
	protected void onStart() {
		
		// In onStart, onStop and onDestroy, ContextHelper is notified before the superclass
		// handles the event.
		ContextHelper.getInstance().onStart();
		super.onStart();

	}
	
	@Override
	protected void onStop() {
		
		ContextHelper.getInstance().onStop();
		super.onStop();
	}
	
    @Override
    protected void onDestroy() {
        ContextHelper.getInstance().onDestroy();
        super.onDestroy();
    }
	
}
