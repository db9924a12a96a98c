/*
 * Makes a shareable picture for the tank saved in preferences: it decodes that tank's share image
 * from assets, writes it as a temporary JPEG in the public Pictures folder and returns a file Uri.
 * The single instance keeps the last written path so removeTempImage can delete that file later.
 */
package com.ralrilin.core;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	
	private static final BitmapUtils INSTANCE = new BitmapUtils();
	private String localFilePath;
    
    public static BitmapUtils getInstance(){
        return INSTANCE;
    }

	public Uri getPromoImage(){
		Uri uri = null;
		// Index 0 is used when none is stored; index 2, for example, reads gfx/share/tank_2.jpg.
		int tankIndex = PreferenceHelper.getOpt().getInt(PreferenceHelper.TANK, 0);
		Bitmap bitmap = getBitmapFromAsset("gfx/share/tank_" + tankIndex + ".jpg");
		
		if(bitmap != null){
			localFilePath = saveImageLocally(bitmap);
			if(localFilePath != null && !localFilePath.equals("")){
				uri = Uri.fromFile(new File(localFilePath));
			}
		}
		// Null when the asset is missing or cannot be decoded, or the file could not be written.
		return uri;
	}
	
	private Bitmap getBitmapFromAsset(String filePath) {
        AssetManager assetManager = ContextHelper.getApplicationContext().getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        	Log.d("SHARE", "Can't get bitmap from assets: " + filePath);
        }
        // Null on IOException, and also when BitmapFactory cannot decode the stream.
        return bitmap;
    }
	
	private String saveImageLocally(Bitmap finalBitmap) {

		String result = null;
	    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	    
	    File photoFile = null;
        try {
            // createTempFile puts a unique part between tmp_ and .jpg, so repeated shares never
            // overwrite one another.
            photoFile = File.createTempFile(
                "tmp_", 
                ".jpg",       
                dir
            );
        } catch (IOException ex) {
        	Log.d("SHARE", "Temp file not created");
        	return result;
        }
        try {
    	    FileOutputStream out = new FileOutputStream(photoFile);
    	    // JPEG quality 95 out of 100.
    	    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
    	    out.close();
        } catch (Exception e) {
        	Log.d("SHARE", "Temp file not recorded");
        	return result;
        }
        result = photoFile.getAbsolutePath();

		return result;
	}
	
	/**
	 * Deletes the file from the latest getPromoImage; the path is left set afterwards.
	 */
	public void removeTempImage(){
		if(localFilePath != null && !localFilePath.equals("")){
			File file = new File(localFilePath);
			file.delete();
		}
	}
}
