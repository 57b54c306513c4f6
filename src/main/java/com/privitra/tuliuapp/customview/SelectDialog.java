/*
 * Shows a small top-right popup built from the dialog_select layout with two tappable rows, whose
 * click handlers callers attach through setClearClick and setEditClick. getInstance keeps one
 * shared dialog in static fields and reuses it while callers pass an equal Context. When the
 * Context changes, it builds a new dialog. onCreate reads the Context that getInstance stored, so
 * the dialog is expected to come from getInstance before it is first shown.
 */
package com.privitra.tuliuapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.dam.effects.BaseEffects;
import com.privitra.tuliuapp.dam.effects.Effectstype;

public class SelectDialog extends Dialog implements android.content.DialogInterface
{

    private Effectstype type = null;
    private LinearLayout select_clear;
    private LinearLayout select_edit;
    private View mDialogView;
    /**
     * Animation length in milliseconds handed to the effect in start; -1 means the animator keeps
     * its own duration.
     */
    private int mDuration = 700;
    private LinearLayout mRelativeLayout;


    /**
     * Context of the latest getInstance call; it is compared against the next caller's Context and
     * read by onCreate for the window offset.
     */
    private static Context tmpContext = null;
    private static SelectDialog instance = null;
    
    // 用单例来保证，一个alertDialog
    public static SelectDialog getInstance(Context context)
    {
        // When instance is null the || stops before tmpContext is touched, so the first call never
        // dereferences the still-null tmpContext. The same test is repeated inside the lock so two
        // threads racing past the outer test build only one dialog.
        if (null == instance || !tmpContext.equals(context))
        {
            synchronized (SelectDialog.class)
            {
                if (null == instance || !tmpContext.equals(context))
                {
                	instance = new SelectDialog(context, R.style.seelctdialog);
                }
            }
        }
        // Updated on every call, including when the cached dialog is reused.
        tmpContext = context;
        return instance;
    }

    public SelectDialog(Context context)
    {
        super(context);
        init(context);
    }

    public SelectDialog(Context context, int theme)
    {
        super(context, theme);
        init(context);
    }

    private void init(Context context)
    {
    	
        // Views are looked up on the inflated tree rather than the window, so the fields are
        // filled before setContentView attaches it.
        mDialogView = View.inflate(context, R.layout.dialog_select, null);
        
        mRelativeLayout = (LinearLayout) mDialogView.findViewById(R.id.layout);
        select_clear = (LinearLayout) mDialogView.findViewById(R.id.select_clear);
        select_edit = (LinearLayout) mDialogView.findViewById(R.id.select_edit);

        setContentView(mDialogView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 设置窗口宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置窗口高度
        lp.x=10;
        // With RIGHT|TOP gravity, x and y count from the right and top edges, so the popup sits 10
        // pixels from the right and one title-bar height down, just under the header.
        lp.y= (int)tmpContext.getResources().getDimension(R.dimen.global_title_height);
        getWindow().setGravity(Gravity.RIGHT| Gravity.TOP); // 设置窗口位置
        getWindow().setAttributes(lp); // 设置生效
        
        
    }

    private void start(Effectstype type)
    {
        BaseEffects animator = type.getAnimator();
        if (mDuration != -1)
        {
            animator.setDuration(Math.abs(mDuration));
        }
        animator.start(mRelativeLayout);
    }


    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    public void setClearClick(View.OnClickListener pyListener)
    {
    	// The null checks mean a layout without the row id makes the setter do nothing instead of
    	// throwing.
    	if (select_clear != null)
    	{
    		select_clear.setOnClickListener(pyListener);
		}
    }
    
    public void setEditClick(View.OnClickListener pyListener)
    {
    	if (select_edit != null)
    	{
    		select_edit.setOnClickListener(pyListener);
		}
    }


    

}
