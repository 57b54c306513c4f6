/*
 * Builds a dialog of land-management actions from R.layout.dialog_land_manage, slides its root
 * panel in from the bottom each time it is shown, and lets callers attach a click listener to each
 * action text. Callers normally get it through getInstance, which hands back one shared dialog per
 * context. They then call showLayout with a status code to choose which groups of actions are
 * visible, and set the listeners they need before showing it. The action views are looked up once
 * in init, so listeners set later attach straight to them.
 */
package com.privitra.tuliuapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.dam.effects.BaseEffects;
import com.privitra.tuliuapp.dam.effects.Effectstype;

public class LandManageDialog extends Dialog implements DialogInterface {
    /**
     * Shared dialog returned by getInstance; replaced whenever a call arrives with a context that
     * is not equal to tmpContext.
     */
    private static LandManageDialog instance;
    /**
     * Context of the most recent getInstance call, held statically beside instance so the cached
     * dialog is reused only for that same context.
     */
    private static Context tmpContext;

    private RelativeLayout rl_land_manage_layout;
    private TextView tv_land_edit, tv_land_update_date, tv_land_pause, tv_land_close_deal, tv_cancle, tv_land_del, tv_land_pause_cancle;
    private LinearLayout ll_land_edit_layout, ll_land_saling_layout, ll_land_pause_cancle_layout, ll_land_close_del_layout;


    private View mDialogView;

    /**
     * Entrance animation; it is only assigned in the show listener, where null becomes
     * SlideBottom, so every show slides in from the bottom.
     */
    private Effectstype type = null;
    /**
     * Animation length in milliseconds handed to the animator in start; a value of -1 would leave
     * the animator's own duration in place.
     */
    private int mDuration = 700;

    public LandManageDialog(Context context) {
        super(context);
        init(context);
    }

    public LandManageDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Returns the cached dialog when the same context asks again, otherwise builds a new one with
     * the sharedialog theme. Example: two calls from activity A get one dialog; a call from
     * activity B builds a new one, and a later call from A builds yet another, since only the last
     * context is remembered. The test is repeated inside the lock so two threads that both pass
     * the first test do not both replace instance.
     */
    public static LandManageDialog getInstance(Context context) {
        if (instance == null || !tmpContext.equals(context)) {
            synchronized (LandManageDialog.class) {
                if (instance == null || !tmpContext.equals(context)) {
                    instance = new LandManageDialog(context, R.style.sharedialog);
                }
            }
        }

        // Recorded after the check so the next call compares against this context.
        tmpContext = context;

        return instance;
    }

    private void init(Context context) {
        mDialogView = View.inflate(context, R.layout.dialog_land_manage, null);
        rl_land_manage_layout = (RelativeLayout) mDialogView.findViewById(R.id.rl_land_manage_layout);
        // The content view must be set before the findViewById calls below, because the dialog's
        // findViewById searches its window content.
        setContentView(mDialogView);
        // Runs the entrance animation on every show, not just the first, so a reused dialog slides
        // in again.
        setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (type == null) {
                    type = Effectstype.SlideBottom;
                }
                start(type);
            }
        });
        ll_land_edit_layout = (LinearLayout) findViewById(R.id.ll_land_edit_layout);
        ll_land_saling_layout = (LinearLayout) findViewById(R.id.ll_land_saling_layout);
        ll_land_pause_cancle_layout = (LinearLayout) findViewById(R.id.ll_land_pause_cancle_layout);
        ll_land_close_del_layout = (LinearLayout) findViewById(R.id.ll_land_close_del_layout);

        tv_land_edit = (TextView) findViewById(R.id.tv_land_edit);
        tv_land_update_date = (TextView) findViewById(R.id.tv_land_update_date);
        tv_land_pause = (TextView) findViewById(R.id.tv_land_pause);
        tv_land_close_deal = (TextView) findViewById(R.id.tv_land_close_deal);
        tv_land_pause_cancle = (TextView) findViewById(R.id.tv_land_pause_cancle);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_land_del = (TextView) findViewById(R.id.tv_land_del);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Animates the root panel with the chosen effect; mDuration is 700 and is not changed in this
     * class, so the duration is always set to 700 ms.
     */
    private void start(Effectstype type) {

        BaseEffects animator = type.getAnimator();
        if (mDuration != -1) {
            animator.setDuration(Math.abs(mDuration));
        }
        animator.start(rl_land_manage_layout);
    }

    public void dismiss() {
        super.dismiss();
    }

    /**
     * Shows or hides the four action groups for a status code: 1 shows the edit, on-sale and
     * close/delete groups; 2 shows the close/delete and pause-cancel groups; 3 shows only the edit
     * group; 4 hides all four. Any other value leaves visibility as it was, so call this before
     * each show when reusing the shared dialog.
     */
    public void showLayout(int status) {
        switch (status) {
            case 1:
                ll_land_edit_layout.setVisibility(View.VISIBLE);
                ll_land_saling_layout.setVisibility(View.VISIBLE);
                ll_land_close_del_layout.setVisibility(View.VISIBLE);
                ll_land_pause_cancle_layout.setVisibility(View.GONE);
                break;
            case 2:
                ll_land_edit_layout.setVisibility(View.GONE);
                ll_land_saling_layout.setVisibility(View.GONE);
                ll_land_close_del_layout.setVisibility(View.VISIBLE);
                ll_land_pause_cancle_layout.setVisibility(View.VISIBLE);
                break;
            case 3:
                ll_land_edit_layout.setVisibility(View.VISIBLE);
                ll_land_saling_layout.setVisibility(View.GONE);
                ll_land_pause_cancle_layout.setVisibility(View.GONE);
                ll_land_close_del_layout.setVisibility(View.GONE);
                break;
            case 4:
                ll_land_edit_layout.setVisibility(View.GONE);
                ll_land_saling_layout.setVisibility(View.GONE);
                ll_land_pause_cancle_layout.setVisibility(View.GONE);
                ll_land_close_del_layout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 编辑按钮
     */
    public void setEditClick(View.OnClickListener clicklistener)
    {
        tv_land_edit.setOnClickListener(clicklistener);
    }

    /**
     * 更新动态按钮
     */
    public void setUpdateClick(View.OnClickListener clicklistener)
    {
        tv_land_update_date.setOnClickListener(clicklistener);
    }

    /**
     * 暂停按钮
     */
    public void setPauseClick(View.OnClickListener clicklistener)
    {
        tv_land_pause.setOnClickListener(clicklistener);
    }

    /**
     * 关闭交易
     */
    public void setClosedealClick(View.OnClickListener clicklistener)
    {
        tv_land_close_deal.setOnClickListener(clicklistener);
    }

    /**
     * 取消暂停
     */
    public void setPausecancleClick(View.OnClickListener clicklistener)
    {
        tv_land_pause_cancle.setOnClickListener(clicklistener);
    }

    /**
     * 取消按钮
     */
    public void setCancleClick(View.OnClickListener clicklistener)
    {
        tv_cancle.setOnClickListener(clicklistener);
    }

    /**
     * 删除按钮
     */
    public void setLandDelClick(View.OnClickListener clicklistener)
    {
        tv_land_del.setOnClickListener(clicklistener);
    }



}
