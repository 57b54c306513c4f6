/*
 * Bottom share sheet built from the dialog_share layout: four buttons whose click handlers callers
 * attach through the set...Click methods, and a container that slides in each time the dialog is
 * shown. getInstance keeps one dialog in static fields and reuses it while callers pass an equal
 * Context, replacing it when the Context changes. init sets the content view before looking up the
 * buttons. The show listener it installs drives start, which runs the chosen Effectstype animator
 * on the container.
 */
package com.privitra.tuliuapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.dam.effects.BaseEffects;
import com.privitra.tuliuapp.dam.effects.Effectstype;

public class ShareDialog extends Dialog implements android.content.DialogInterface
{

    private Effectstype type = null;
    private RelativeLayout mRelativeLayout;
    private Button pyButton;
    private Button qzoneButton;
    private Button wxButton;
    private Button cancleButton;
    private View mDialogView;
    private int mDuration = 700;


    private static Context tmpContext = null;
    private static ShareDialog instance = null;
    
    // 用单例来保证，一个alertDialog
    public static ShareDialog getInstance(Context context)
    {
        // A null instance short-circuits the test, so tmpContext is only compared once it has been
        // set. The second test inside the lock stops two threads from both creating a dialog.
        if (null == instance || !tmpContext.equals(context))
        {
            synchronized (ShareDialog.class)
            {
                if (null == instance || !tmpContext.equals(context))
                {
                	instance = new ShareDialog(context, R.style.sharedialog);
                }
            }
        }
        tmpContext = context;
        return instance;
    }

    public ShareDialog(Context context)
    {
        super(context);
        init(context);
    }

    public ShareDialog(Context context, int theme)
    {
        super(context, theme);
        init(context);
    }

    private void init(Context context)
    {
        mDialogView = View.inflate(context, R.layout.dialog_share, null);
        mRelativeLayout = (RelativeLayout) mDialogView.findViewById(R.id.layout);
        setContentView(mDialogView);

        // Runs on every show, so reusing the singleton replays the entrance animation each time.
        setOnShowListener(new OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                // type starts null and nothing else in this class assigns it, so the first show
                // fixes it to SlideBottom and later shows reuse that value.
                if (type == null)
                {
                    type = Effectstype.SlideBottom;
                }
                start(type);
            }
        });

        // Dialog.findViewById searches the content view, which is why these lookups have to follow
        // setContentView above.
        pyButton = (Button) findViewById(R.id.share_py);

        qzoneButton = (Button) findViewById(R.id.share_qzone);
        wxButton = (Button) findViewById(R.id.share_wx);
        cancleButton = (Button) findViewById(R.id.share_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    private void start(Effectstype type)
    {
        BaseEffects animator = type.getAnimator();
        // A value of -1 would leave the animator's default length; with the 700 set above,
        // Math.abs keeps it at 700 ms.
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

    /**
     * Each setter relies on init having found the button. A later call replaces the earlier
     * listener, and that listener persists while the singleton is reused.
     */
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

    

}
