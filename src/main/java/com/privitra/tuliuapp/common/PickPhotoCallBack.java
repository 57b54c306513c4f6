/*
 * A callback that receives a picked photo's Bitmap together with the ImageView it belongs to.
 */
package com.privitra.tuliuapp.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface PickPhotoCallBack {

	void resultImgCall(ImageView currentpointer, Bitmap bitmap);
    
}
