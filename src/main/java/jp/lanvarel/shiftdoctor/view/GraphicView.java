/*
 * Base view that lets subclasses draw in a virtual coordinate space 320 units wide, scaled to the
 * real canvas width. A subclass must call setCanvas at the start of onDraw before any draw method,
 * because the target canvas and the scale factor come from it. Every draw method paints to that
 * canvas and, once createScreenShotCanvas has been called, repeats the same call on an offscreen
 * bitmap exposed by getScreenShotBmp and getScreenShotImageView. One shared Paint carries the
 * colour, text size and stroke width between calls.
 */
package jp.lanvarel.shiftdoctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import jp.lanvarel.shiftdoctor.util.ImageCreator;

public class GraphicView extends View {
	/**
	 * Width of the virtual space; scale is the canvas pixel width divided by this.
	 */
	public double virtualscreenwidth	=320;
	/**
	 * Shared by all draw calls: a colour set by the caller persists, while the methods that take a
	 * font size or thickness overwrite the text size or stroke width.
	 */
	Paint paint;
	ImageCreator imgcreator;
	Canvas currentCanvas;
	/**
	 * Pixels per virtual unit, set by setCanvas; subclass touch handlers divide by it to turn
	 * touch pixels back into virtual units.
	 */
	double scale;
	double canvasHeight;
	double canvasWidth;
	Context currentContext;
	/**
	 * While this is null, drawing goes only to the current canvas.
	 */
	Canvas screenShotCanvas =null;
	Bitmap screenShotBitmap =null;
	
	public GraphicView(Context context) {
		super(context);
		init(context);
	}

	public GraphicView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }	
	
	
	public void init(Context context){
		currentContext=context;
		setBackgroundColor(0xffffffff);
		imgcreator = new ImageCreator(context);
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	public void createScreenShotCanvas(int width, int height){
		// ARGB_4444 stores each pixel in 2 bytes.
		screenShotBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		screenShotCanvas = new Canvas(screenShotBitmap);
	}
	
	public void setContext(Context context){
		imgcreator.setContext(context);
	}
	public ImageView getScreenShotImageView(Context context){
		ImageView imageview = new ImageView(context);
        imageview.setImageBitmap(screenShotBitmap);
        return imageview;
	}
	
	public Bitmap getScreenShotBmp(){
		return screenShotBitmap ;
	}
	
	public void setCanvas(Canvas canvas){
		currentCanvas = canvas;
		
		canvasWidth = currentCanvas.getWidth();
		canvasHeight = currentCanvas.getHeight();
		// Only the width sets the scale, and both axes use it, so proportions hold; e.g. a 1080 px
		// canvas gives 3.375, and virtual x 240 lands at 810 px.
		scale =  canvasWidth / virtualscreenwidth;
	}

	
	void drawBitmap(String name, double x, double y, double width, double height){
		Bitmap bmp =imgcreator.getBitmap(name);
		if (bmp == null){
			Log.e("ShiftNa", name + " is NULL" );
		}
		// The whole bitmap is the source, and it is stretched into the scaled destination
		// rectangle given by x, y, width and height.
		Rect rectA = new Rect(0,0,bmp.getWidth() + 0, bmp.getHeight() + 0);
		Rect rectB = new Rect((int)(x *scale), (int)(y * scale), (int)((x + width) * scale), (int)((y + height)* scale));
		currentCanvas.drawBitmap(bmp, rectA, rectB, null);
		if (screenShotCanvas != null){
			screenShotCanvas.drawBitmap(bmp, rectA, rectB, null);
		}
	}

	void drawBitmap(String name, double x, double y){
		Bitmap bmp =imgcreator.getBitmap(name);
		// The bitmap's pixel size is used as its size in virtual units and then scaled.
		double width = bmp.getWidth();
		double height = bmp.getHeight();
		Rect rectA = new Rect(0,0,(int)width,(int)height);
		Rect rectB = new Rect((int)(x *scale), (int)(y * scale), (int)((x + width) * scale), (int)((y + height)* scale));
		currentCanvas.drawBitmap(bmp, rectA, rectB, null);
		if (screenShotCanvas != null){
			screenShotCanvas.drawBitmap(bmp, rectA, rectB, null);
		}
	}
	void drawBitmapHalf(String name, double x, double y){
		Bitmap bmp =imgcreator.getBitmap(name);
		double width = bmp.getWidth();
		double height = bmp.getHeight();
		Rect rectA = new Rect(0,0,(int)width,(int)height);
		// The destination is half the bitmap's pixel size in virtual units; e.g. a 640 px wide
		// image spans 320 units, the full virtual width.
		Rect rectB = new Rect((int)(x *scale), (int)(y * scale), (int)((x + width * 0.5) * scale), (int)((y + height* 0.5)* scale));
		currentCanvas.drawBitmap(bmp, rectA, rectB, null);
		if (screenShotCanvas != null){
			screenShotCanvas.drawBitmap(bmp, rectA, rectB, null);
		}
	}
	
	public void drawText(String text, double x, double y){
		currentCanvas.drawText(text, (int)(x * scale), (int)(y * scale) , paint);
		if (screenShotCanvas != null){
			screenShotCanvas.drawText(text, (int)(x * scale), (int)(y * scale) , paint);
		}		
	}

	public void drawText(String text, double x, double y, double fontsize){
		// The font size is in virtual units and truncated to whole pixels after scaling; e.g. 12
		// at scale 3.375 gives 40 px.
		paint.setTextSize((int)(fontsize * scale));
		drawText(text, x, y );
	}

	public void drawTextCenter(String text, double x, double y, double width){
		float size = paint.measureText(text, 0, text.length());
		currentCanvas.drawText(text, (int)(x * scale) + ((float)width - size) / 2.0F, (int)(y * scale) , paint);
		if (screenShotCanvas != null){
			screenShotCanvas.drawText(text, (int)(x * scale) + ((float)width - size) / 2.0F, (int)(y * scale) , paint);
		}				
	}
	public void drawTextCenter(String text, double x, double y, double width, double fontsize){
		paint.setTextSize((int)(fontsize * scale));
		drawTextCenter(text, x, y ,width);
	}
	
	
	
	/**
	 * Wraps text into lines no wider than width, starting with the baseline at y, and returns the
	 * height used in virtual units. Each line advances fontsize + 2 units, so three lines at
	 * fontsize 12 return about 42, and empty text draws nothing. The loop ends once a pass finds
	 * zero characters left to draw.
	 */
	public int drawTextWithinWidth(String text, double x, double y, double width, double fontsize){
		paint.setTextSize((int)(fontsize * scale));
		int scalewidth = (int)(width * scale);
		int text_pos_y = (int)(y * scale);
		int offset = Integer.MAX_VALUE;
		int pos =0;
		while(offset != 0){
			String newtext = text.substring(pos);			
			// breakText counts how many leading characters fit within the scaled width.
			int fitCount = paint.breakText(newtext, true , scalewidth, null);
			offset = newtext.indexOf('\n');
			// skip line breaks at the start of the remaining text
			while (offset == 0){
				pos++;
				newtext = text.substring(pos);
				fitCount = paint.breakText(newtext, true , scalewidth, null);
				offset = newtext.indexOf('\n');
			}
			// When no newline lies within the fitting span, the line is cut at the fit count;
			// otherwise it is cut at the newline, which the inner loop skips on the next pass.
			if (offset == -1 || offset > fitCount){
				offset = fitCount;
			}
			
			
			if(offset != 0){
				
				String drawText = text.substring(pos, pos + offset);
				currentCanvas.drawText(drawText, (int)(x * scale), text_pos_y, paint);
				if (screenShotCanvas != null){
					screenShotCanvas.drawText(drawText, (int)(x * scale), text_pos_y, paint);
				}
				text_pos_y = (int)(text_pos_y + ((fontsize + 2) * scale));
				pos = pos + offset;
			}
			
		}
		
		// Turns the final pixel baseline back into virtual units, measured from the starting y.
		return (int)((text_pos_y/scale) - y);
	}
	public void drawLine(double startx, double starty, double endx, double endy, double thickness){
		paint.setStrokeWidth( (int)(thickness * scale) );
		currentCanvas.drawLine((int)(startx * scale), (int)(starty * scale), (int)(endx * scale), (int)(endy * scale), paint);
		if (screenShotCanvas != null){
			screenShotCanvas.drawLine((int)(startx * scale), (int)(starty * scale), (int)(endx * scale), (int)(endy * scale), paint);
		}
	}
	public void drawRect(double x, double y, double width, double height, double thickness){
		// Paint's default style is FILL, so rectangles are filled and this stroke width only
		// applies if the style is changed.
		paint.setStrokeWidth( (int)(thickness * scale) );
		currentCanvas.drawRect((int)(x * scale), (int)(y * scale), (int)((x + width) * scale), (int)((y + height) * scale), paint);
		if (screenShotCanvas != null){
			screenShotCanvas.drawRect((int)(x * scale), (int)(y * scale), (int)((x + width) * scale), (int)((y + height) * scale), paint);
		}
	}
	
	public void drawRoundRect(double x, double y, double width, double height, double thickness, float roundsize){
		paint.setStrokeWidth( (int)(thickness * scale) );
		RectF rect= new RectF((int)(x * scale), (int)(y * scale), (int)((x + width) * scale), (int)((y + height) * scale));
		// The corner radius is scaled like the coordinates.
		currentCanvas.drawRoundRect(rect, (float)(roundsize * scale), (float)(roundsize * scale), paint);
		if (screenShotCanvas != null){
			rect.right =(int)((x + width) * scale);
			rect.bottom = (int)((y + height) * scale);
			screenShotCanvas.drawRoundRect(rect, (float)(roundsize * scale), (float)(roundsize * scale), paint);
		}
	}		
	
}
