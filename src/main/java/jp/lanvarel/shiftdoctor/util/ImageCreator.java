/*
 * Decodes bitmaps from the app's assets by file name and caches each result in a map kept per
 * instance. The context can be swapped with setContext, which affects only loads that are not
 * cached yet.
 */
package jp.lanvarel.shiftdoctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ImageCreator {
	Context context;
	HashMap<String,Bitmap> cache;
	public ImageCreator(Context context){
		this.context = context;
		cache =  new HashMap<String,Bitmap>();
	}
	public void setContext(Context context){
		this.context = context;
	}
	public Bitmap getBitmap(String filename){
		if(cache.containsKey(filename) && cache.get(filename) != null){
			return cache.get(filename);
		}
		Bitmap b = null;
		try {
			InputStream istr = context.getResources().getAssets().open(filename);
			b = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed load is stored as null, but the null check above makes the next call try again.
		cache.put(filename,b);
		return b;
	}
}
