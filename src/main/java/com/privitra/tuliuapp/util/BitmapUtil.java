/*
 * Loads images into memory and onto views. A local file is decoded at a reduced scale chosen from
 * its byte size. A drawable resource is decoded at 16 bits per pixel and set as a view background.
 * Remote images are fetched through AsyncImageLoader, a fresh loader per call, with a file cache
 * in the context's cache directory. In both remote loaders the callback shows the bitmap only when
 * it is non-null and its URL matches the requested one, and otherwise shows a default drawable.
 * Bank icons are looked up by id in the application's shared bank JSON array before loading.
 */
package com.privitra.tuliuapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.AsyncImageLoader;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.PriviTraApplication;

import java.io.File;

import org.json.JSONObject;

/**
 * 图片工具类
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    /**
     * Returns null for a null or empty path, a missing or zero-length file, or any decode failure
     * including running out of memory, so callers must handle null.
     */
    public static Bitmap getBitmapByPath(String srcUrl) {
        Bitmap resizeBmp = null;
        if (srcUrl == null || srcUrl.equals("")) {
            return null;
        }
        try {
            File file = new File(srcUrl);
            if (!file.exists() || file.length() <= 0) {
                return null;
            }
            BitmapFactory.Options opt = new BitmapFactory.Options();

            // Larger files get a larger sample size, so fewer pixels are decoded. For example, a
            // 150,000-byte file fails the first two checks and takes inSampleSize 6. Even the
            // smallest files are still sampled by 2.
            if (file.length() < 50000) {
                opt.inSampleSize = 2;
            } else if (file.length() < 100000) {
                opt.inSampleSize = 4;
            } else if (file.length() < 200000) {
                opt.inSampleSize = 6;
            } else if (file.length() < 442500) {
                opt.inSampleSize = 8;
            } else if (file.length() < 885000) {
                opt.inSampleSize = 10;
            } else if (file.length() < 1770000) {
                opt.inSampleSize = 12;
            } else if (file.length() < 3540000) {
                opt.inSampleSize = 14;
            } else {
                opt.inSampleSize = 20;
            }
            resizeBmp = NBSBitmapFactoryInstrumentation.decodeFile(file.getPath(), opt);
            return resizeBmp;
        } catch (OutOfMemoryError e) {
            LogUtil.log(TAG, e.getMessage());
            System.gc();
            return null;
        } catch (Exception e) {
            LogUtil.log(TAG, e.getMessage());
            System.gc();
            return null;
        }
    }

    /**
     * Decodes resId and sets it as v's background. If decoding runs out of memory, it returns
     * without changing the view.
     */
    public static void setBackgroundDrawable(Activity activity, int resId,
            View v) {
        boolean isUseHD = false;

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel, which halves
            // the bitmap's memory.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(activity.getResources(), resId, opt);
        } catch (OutOfMemoryError ex) {
            LogUtil.system("", "setBackgroundDrawable OutOfMemoryError");
            System.gc();
            System.runFinalization();
            return;
        } finally {
            if (isUseHD == true && null != bitmap && !bitmap.isRecycled()) {
                BitmapDrawable bd = new BitmapDrawable(activity.getResources(),
                        bitmap);
                try {
                    v.setBackgroundDrawable(bd);
                } catch (Exception e) {
                    LogUtil.logError(e);
                }
            }
        }
        // A failure inside setBackgroundDrawable is logged, not thrown to the caller.
        if (null != bitmap && !bitmap.isRecycled()) {
            BitmapDrawable bd = new BitmapDrawable(activity.getResources(),
                    bitmap);
            try {
                v.setBackgroundDrawable(bd);
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }
    }

    /**
     * 为银行ImageView赋图片
     * @param ctx Context
     * @param position 银行id
     * @param iv_bank ImageView
     */
    public static void setBankIcon(Context ctx,int position, final ImageView iv_bank){
        // When the shared bank array has entries, the first one whose id equals position supplies
        // iconUrl, and if none matches the view is left as it is. Only when the array is empty is
        // position used as an index into the local icon table.
        int bankArrayLength = PriviTraApplication.bankArray.length();
        if (bankArrayLength > 0) {
            for (int i = 0; i < bankArrayLength; i++) {
                try {
                    JSONObject obj = PriviTraApplication.bankArray.getJSONObject(i);
                    int id = obj.getInt("id");
                    if(id == position){
                        final String icon = obj.getString("iconUrl");
                        AsyncImageLoader loader = new AsyncImageLoader(ctx);
                        loader.setCache2File(true);

                        loader.setCachedDir(ctx.getCacheDir().getAbsolutePath());

                        loader.downloadImage(icon, true, new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                                // Falls back to bank_default when loading yields no bitmap or the
                                // callback reports a different URL.
                                if (bitmap != null && imageUrl.equals(icon)) {
                                    iv_bank.setImageBitmap(bitmap);
                                } else {
                                    iv_bank.setImageResource(R.drawable.bank_default);
                                }
                            }
                        });
                        break;
                    }
                } catch (Exception e) {
                    LogUtil.logError(e);
                    // One malformed entry ends the whole scan, not just that entry.
                    break;
                }
            }
        } else {
            iv_bank.setImageResource(Consts.BANK_ICON[position]);
        }
    }
    /**
     * 为ImageView赋图片
     * @param ctx
     * @param iv
     * @param url 图片的url地址
     * @param defaultId 默认图片id
     */
    public static void setImage(Context ctx, final ImageView iv, final String url, final int defaultId){
        // An empty URL shows the default at once, without creating a loader.
        if(url == null || url.equals("")){
            iv.setImageResource(defaultId);
        }else{
            try{
                AsyncImageLoader loader = new AsyncImageLoader(ctx);
                loader.setCache2File(true);
                loader.setCachedDir(ctx.getCacheDir().getAbsolutePath());
                loader.downloadImage(url, true, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null && imageUrl.equals(url)) {
                            iv.setImageBitmap(bitmap);
                        } else {
                            iv.setImageResource(defaultId);
                        }
                    }
                });
            }catch(Exception e){
                // If creating or starting the loader throws, the default image is shown right
                // away.
                LogUtil.logError(e);
                iv.setImageResource(defaultId);
            }
        }
    }
}
