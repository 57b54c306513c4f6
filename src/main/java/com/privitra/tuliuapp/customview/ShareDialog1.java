/*
 * Bottom share sheet built from the dialog_share1 layout, using clickable LinearLayout rows for
 * four share targets and a TextView for cancel, each wired by its own set...Click method.
 * getInstance holds one dialog in static fields and reuses it while callers pass an equal Context.
 * When the Context changes, it creates a new one themed with the sharedialog style. Each show
 * triggers the slide animation on the layout container through the listener that init installs and
 * the private start method.
 */
package com.privitra.tuliuapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.dam.effects.BaseEffects;
import com.privitra.tuliuapp.dam.effects.Effectstype;

public class ShareDialog1 extends Dialog implements android.content.DialogInterface
{

    private Effectstype type = null;
    private LinearLayout mRelativeLayout;
    private LinearLayout pyButton;
    private LinearLayout qzoneButton;
    private LinearLayout qqButton;
    private LinearLayout wxButton;
    private TextView cancleButton;
    private View mDialogView;
    private int mDuration = 700;


    private static Context tmpContext = null;
    private static ShareDialog1 instance = null;
    
    // 用单例来保证，一个alertDialog
    public static ShareDialog1 getInstance(Context context)
    {
        // A null instance ends the test before tmpContext is read, and the repeat inside the lock
        // keeps concurrent first calls from building two dialogs.
        if (null == instance || !tmpContext.equals(context))
        {
            synchronized (ShareDialog1.class)
            {
                if (null == instance || !tmpContext.equals(context))
                {
                	instance = new ShareDialog1(context, R.style.sharedialog);
                }
            }
        }
        // Stored after the check so the next call compares against this Context.
        tmpContext = context;
        return instance;
    }

    public ShareDialog1(Context context)
    {
        super(context);
        init(context);
    }

    public ShareDialog1(Context context, int theme)
    {
        super(context, theme);
        init(context);
    }

    private void init(Context context)
    {
        // The inflated root must hold a LinearLayout with id layout, or the cast below throws
        // ClassCastException.
        mDialogView = View.inflate(context, R.layout.dialog_share1, null);
        mRelativeLayout = (LinearLayout) mDialogView.findViewById(R.id.layout);
        setContentView(mDialogView);

        setOnShowListener(new OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                // The first show sets the default to SlideBottom, and because nothing else assigns
                // type, every later show reuses it.
                if (type == null)
                {
                    type = Effectstype.SlideBottom;
                }
                start(type);
            }
        });

        // These lookups go through the dialog window after setContentView, so they find the rows
        // in the inflated dialog_share1 tree.
        pyButton = (LinearLayout) findViewById(R.id.share_py);

        qzoneButton = (LinearLayout) findViewById(R.id.share_qzone);
        qqButton = (LinearLayout) findViewById(R.id.share_qq);
        wxButton = (LinearLayout) findViewById(R.id.share_wx);
        cancleButton = (TextView) findViewById(R.id.share_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    private void start(Effectstype type)
    {
        BaseEffects animator = type.getAnimator();
        // -1 keeps the animator's own length; otherwise the absolute value is used, so 700 gives a
        // 700 ms slide.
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

    public void setPyClick(View.OnClickListener pyListener)
    {
        pyButton.setOnClickListener(pyListener);
    }
    public void setQzoneClick(View.OnClickListener qzoneListener)
    {
        qzoneButton.setOnClickListener(qzoneListener);
    }
    public void setWxClick(View.OnClickListener wxListener)
    {
        wxButton.setOnClickListener(wxListener);
    }
    public void setCancleClick(View.OnClickListener cancleListener)
    {
        cancleButton.setOnClickListener(cancleListener);
    }
    
    /**
     * Setting a listener replaces the earlier one, which matters because the singleton keeps its
     * listeners across every reuse with the same Context.
     */
    public void setQQClick(View.OnClickListener qqListener)
    {
    	qqButton.setOnClickListener(qqListener);
    }

    

}
