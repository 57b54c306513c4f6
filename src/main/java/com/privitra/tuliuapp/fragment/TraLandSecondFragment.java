/*
 * Shows the second page of a trade's detail: the seller's and buyer's names and phones and up to
 * five agreement photos, all from the JSON string given to newInstance. The first five entries of
 * the pics array fill the PIC_IDS image views in order, and unused views are hidden. A placeholder
 * text shows when there are no photos. Each photo loads asynchronously over a default image.
 * Tapping a photo opens TraLandPicPreviewActivity with that photo's index and the list of shown
 * photos.
 */
package com.privitra.tuliuapp.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.AsyncImageLoader;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.view.TraLandPicPreviewActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易详情第二页：买卖双方和协议合同照片（最多 5 张），点击照片放大浏览
 */
public class TraLandSecondFragment extends Fragment {
	private static final int[] PIC_IDS = { R.id.iv_xyht1, R.id.iv_xyht2, R.id.iv_xyht3, R.id.iv_xyht4, R.id.iv_xyht5 };

	/** @param detail 交易详情（traded/soil/detail 的 data） */
	public static Fragment newInstance(String detail) {
		Fragment fragment = new TraLandSecondFragment();
		Bundle args = new Bundle();
		args.putString("detail", detail);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_traland_second, container, false);
		try {
			JSONObject detail = new JSONObject(getArguments().getString("detail"));
			((TextView) view.findViewById(R.id.tv_seller_name)).setText(detail.optString("sellerName"));
			((TextView) view.findViewById(R.id.tv_seller_phone)).setText(detail.optString("sellerPhone"));
			((TextView) view.findViewById(R.id.tv_buyer_name)).setText(detail.optString("buyerName"));
			((TextView) view.findViewById(R.id.tv_buyer_phone)).setText(detail.optString("buyerPhone"));
			JSONArray pics = detail.optJSONArray("pics");
			final ArrayList<String> picList = new ArrayList<String>();
			// Stops at whichever is shorter, the pics array or PIC_IDS; a missing pics array
			// leaves the list empty. For example, eight photos yield five entries.
			for (int i = 0; pics != null && i < pics.length() && i < PIC_IDS.length; i++) {
				picList.add(pics.getString(i));
			}
			view.findViewById(R.id.tv_xyht_null).setVisibility(picList.isEmpty() ? View.VISIBLE : View.GONE);
			for (int i = 0; i < PIC_IDS.length; i++) {
				ImageView iv = (ImageView) view.findViewById(PIC_IDS[i]);
				// Slots past the last photo are hidden; with 2 photos, the third to fifth views
				// are hidden.
				if (i >= picList.size()) {
					iv.setVisibility(View.GONE);
					continue;
				}
				showPic(iv, picList.get(i));
				// Copied into a final local so each listener keeps its own slot index.
				final int index = i;
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), TraLandPicPreviewActivity.class);
						intent.putExtra("index", index);
						// The preview receives the tapped photo's index together with the list of
						// all shown photos.
						intent.putStringArrayListExtra("array", picList);
						startActivity(intent);
					}
				});
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		return view;
	}

	private void showPic(final ImageView iv, final String url) {
		// The default image shows until a download result arrives, and it stays if no bitmap comes
		// back.
		iv.setImageResource(R.drawable.default_img_land);
		try {
			AsyncImageLoader loader = new AsyncImageLoader(getActivity());
			// Downloaded images are also cached as files under the app's cache directory.
			loader.setCache2File(true);
			loader.setCachedDir(getActivity().getCacheDir().getAbsolutePath());
			loader.downloadImage(url, true, new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					// The bitmap is applied only when one was decoded and it belongs to the URL
					// this view asked for.
					if (bitmap != null && url.equals(imageUrl)) {
						iv.setImageBitmap(bitmap);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
}
