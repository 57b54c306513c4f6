/*
 * Builds a photo-source dialog from R.layout.dialog_pic_select with three text buttons, and slides
 * its panel in from the bottom on each show. Callers attach listeners to the two choice buttons
 * and the cancel button. Instances come from getInstance, which caches one dialog for the most
 * recent context, as the land-manage dialog does.
 */
package com.privitra.tuliuapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.dam.effects.BaseEffects;
import com.privitra.tuliuapp.dam.effects.Effectstype;

public class PicSelectDialog extends Dialog implements DialogInterface {
	private static PicSelectDialog instance;
	private static Context tmpContext;

	private View mDialogView;
	private LinearLayout mRelativeLayout;
	
	private TextView paizhao;
	private TextView xiangche;
	private TextView cancle;
	
	private Effectstype type = null;
	private int mDuration = 700;

	public PicSelectDialog(Context context) {
		super(context);
		init(context);
	}

	public PicSelectDialog(Context context, int themeResId) {
		super(context, themeResId);
		init(context);
	}

	public static PicSelectDialog getInstance(Context context) {

		// Reuses the dialog only when the same context asks again; a different context builds a
		// new themed dialog, and the test is repeated under the lock.
		if (instance == null || !tmpContext.equals(context)) {
			synchronized (PicSelectDialog.class) {
				if (instance == null || !tmpContext.equals(context)) {
					instance = new PicSelectDialog(context, R.style.sharedialog);
				}
			}
		}

		tmpContext = context;

		return instance;
	}

	private void init(Context context) {
		mDialogView = View.inflate(context, R.layout.dialog_pic_select, null);
		mRelativeLayout = (LinearLayout) mDialogView.findViewById(R.id.layout);
		setContentView(mDialogView);
		setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				if (type == null) {
					type = Effectstype.SlideBottom;
				}
				start(type);
			}
		});
		
		// Looked up after setContentView so the dialog's findViewById can find them in the
		// inflated layout.
		paizhao = (TextView)findViewById(R.id.pic_paizhao);
		xiangche = (TextView)findViewById(R.id.pic_xiangche);
		cancle = (TextView)findViewById(R.id.pic_cancel);
		// By default cancel just dismisses; setCancleClick replaces this listener, since a view
		// keeps a single click listener.
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Animates the panel with the slide effect chosen in the show listener, always for 700 ms,
	 * because mDuration is not changed in this class.
	 */
	private void start(Effectstype type) {

		BaseEffects animator = type.getAnimator();
		if (mDuration != -1) {
			animator.setDuration(Math.abs(mDuration));
		}
		animator.start(mRelativeLayout);
	}

	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * set拍照按钮点击监听
	 * @param pzListener
	 */
	public void setPaiZhaoClick(View.OnClickListener pzListener) {
		// Listeners set here run without dismissing the dialog, so they must dismiss it themselves
		// if needed.
		paizhao.setOnClickListener(pzListener);
	}
	/**
	 * set相册点击监听
	 * @param xcListener
	 */
	public void setXcClick(View.OnClickListener xcListener) {
		xiangche.setOnClickListener(xcListener);
	}
	/**
	 * set取消点击监听
	 * @param cancleListener
	 */
	public void setCancleClick(View.OnClickListener cancleListener) {
		cancle.setOnClickListener(cancleListener);
	}

}
