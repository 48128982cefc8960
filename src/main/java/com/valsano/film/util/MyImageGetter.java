/*
 * Supplies images for Html-rendered text in a TextView. Each image source gets a placeholder
 * drawable at once, while a background task downloads the real image. The task sizes the image to
 * fit the screen and puts it inside the placeholder. It then resets the TextView text so the view
 * lays out again with the new bounds. The TextView and the placeholder are held weakly, so a
 * pending download does not keep them alive.
 */
package com.valsano.film.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.valsano.film.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Html图片获取,针对转入不同的TextView，传入ImageGetter
 *
 */
public class MyImageGetter implements Html.ImageGetter {
    Context mContext;
    WeakReference<TextView> mTextViewReference;
    private int screenWidth;
    private int screenHeight;
    public MyImageGetter(Context context, TextView text,int width) {
        mContext = context.getApplicationContext();
        mTextViewReference = new WeakReference<TextView>(text);
        // The context must be an Activity, because it is cast to read the screen size that later
        // caps the image size.
        screenWidth=((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight=((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
    }
    @Override
    public Drawable getDrawable(String source) {
        // Html calls this once per image source. The returned placeholder stays on screen if the
        // download fails.
        URLDrawable urlDrawable = new URLDrawable(mContext);
        ImageGetterAsyncTask getterTask = new ImageGetterAsyncTask( source,urlDrawable);
        getterTask.execute();
        return urlDrawable;
    }

    /**
     * Wrapper whose bounds start at 270 by 200 and which shows a loading image at first. Its draw
     * method delegates to whichever inner drawable is current, so swapping that drawable changes
     * what appears.
     */
    public class URLDrawable extends BitmapDrawable {
        protected Drawable drawable;
        public URLDrawable(Context context) {
            Rect bounds = new Rect(0, 0, 270, 200);
            setBounds(bounds);
            drawable = context.getResources().getDrawable(R.mipmap.bga_refresh_loading01);
            drawable.setBounds(bounds);
        }
        @Override
        public void draw(Canvas canvas) {
            if (null != drawable) {
                drawable.draw(canvas);
            }
        }
    }
    
    
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        WeakReference<URLDrawable> mURLDrawableReference;
        String mUrl;

        public ImageGetterAsyncTask(String url, URLDrawable drawable) {
            super();
            this.mURLDrawableReference = new WeakReference<URLDrawable>(drawable);
            mUrl=url;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            Drawable drawable;
            URL url;
            try {
                url = new URL(mUrl);
                Log.i("RG", "url---?>>>" + url);
                try (InputStream in = url.openStream()) {
                    drawable = Drawable.createFromStream(in, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            Log.i("RG", "url---?>>>" + url);
            // The stream is opened a second time to read the bitmap's pixel size. An image that
            // fits within the screen keeps its natural size. One larger in either dimension is set
            // to the screen width with its aspect ratio kept, so 1440 by 900 on a 1080-wide screen
            // becomes 1080 by 675. Any exception here, including a cleared placeholder reference,
            // makes the result null.
            try {
            	BitmapDrawable bitmapDrawable;
            	try (InputStream in = url.openStream()) {
            		bitmapDrawable =(BitmapDrawable)BitmapDrawable.createFromStream(in, "");
            	}
            	if(bitmapDrawable.getBitmap().getWidth()<=screenWidth&&bitmapDrawable.getBitmap().getHeight()<=screenHeight){
            		drawable.setBounds(0, 0, bitmapDrawable.getBitmap().getWidth(), bitmapDrawable.getBitmap().getHeight());
                    mURLDrawableReference.get().setBounds(0, 0, bitmapDrawable.getBitmap().getWidth(), bitmapDrawable.getBitmap().getHeight());
            	}else{
            		mURLDrawableReference.get().setBounds(0, 0, screenWidth, (screenWidth*bitmapDrawable.getBitmap().getHeight())/bitmapDrawable.getBitmap().getWidth());
            		drawable.setBounds(0, 0, screenWidth, (screenWidth*bitmapDrawable.getBitmap().getHeight())/bitmapDrawable.getBitmap().getWidth());
            	}
            } catch (Exception e) {
                drawable = null;
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // A null result leaves the placeholder and the text untouched.
            if (null != result) {
                if (null != mURLDrawableReference.get()) {
                    mURLDrawableReference.get().drawable = result;
                }
                if (mTextViewReference.get() != null) {
                    mTextViewReference.get().setText(mTextViewReference.get().getText());// 这个一定要有
                }
            }

        }
    }
    
}
