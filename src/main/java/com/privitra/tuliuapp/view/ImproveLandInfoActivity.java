/*
 * An activity that shows a three-page form of land attributes and returns the user's choices to
 * the screen that started it. init reads saved choices from the "land_highpro" extra into the
 * shared JSONObject info, then builds each radio group and check-box row from a colon-separated
 * descriptor in highpro, restoring saved selections as it goes. The button listeners write every
 * change back into info, and onClick and changeDetailView switch between the pages. toback checks
 * the start and end years, turns info into the "land_highpro" result extra along with a year
 * difference, sets RESULT_OK and finishes; both the back key and the OK button reach it.
 */
package com.privitra.tuliuapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.FlowLinearLayout;
import com.privitra.tuliuapp.customview.FlowRadioGroup;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善地块信息页面
 */
public class ImproveLandInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.tv_circle_tdqk)
    private TextView tv_circle_tdqk;
    @ViewInject(R.id.tv_circle_ptss)
    private TextView tv_circle_ptss;
    @ViewInject(R.id.tv_circle_zbhj)
    private TextView tv_circle_zbhj;
    @ViewInject(R.id.sv_layout)
    private ScrollView sv_layout;
    @ViewInject(R.id.ll_layout1)
    private LinearLayout ll_layout1;
    @ViewInject(R.id.ll_layout2)
    private LinearLayout ll_layout2;
    @ViewInject(R.id.ll_layout3)
    private LinearLayout ll_layout3;

    @ViewInject(R.id.rg_qzlx)
    private FlowRadioGroup rg_qzlx;
    @ViewInject(R.id.et_qznx_begin)
    private EditText et_qznx_begin;
    @ViewInject(R.id.et_qznx_end)
    private EditText et_qznx_end;
    @ViewInject(R.id.rg_qslx)
    private FlowRadioGroup rg_qslx;
    @ViewInject(R.id.rg_trzd)
    private FlowRadioGroup rg_trzd;
    // 土壤有效土层厚度
    @ViewInject(R.id.rg_yxtchd)
    private FlowRadioGroup rg_yxtchd;
    // 土地肥力
    @ViewInject(R.id.rg_tdfl)
    private FlowRadioGroup rg_tdfl;
    @ViewInject(R.id.rg_gs)
    private FlowRadioGroup rg_gs;
    @ViewInject(R.id.rg_gsl)
    private FlowRadioGroup rg_gsl;
    @ViewInject(R.id.rg_gd)
    private FlowRadioGroup rg_gd;
    @ViewInject(R.id.rg_wl)
    private FlowRadioGroup rg_wl;

    @ViewInject(R.id.rg_jxhcd)
    private FlowRadioGroup rg_jxhcd;

    @ViewInject(R.id.rg_ggtj)
    private FlowRadioGroup rg_ggtj;
    @ViewInject(R.id.rg_pstj)
    private FlowRadioGroup rg_pstj;

    @ViewInject(R.id.rg_jrdl)
    private FlowRadioGroup rg_jrdl;

    @ViewInject(R.id.rg_dkxz)
    private FlowRadioGroup rg_dkxz;
    @ViewInject(R.id.rg_pzcd)
    private FlowRadioGroup rg_pzcd;

    // 附属设施
    @ViewInject(R.id.ll_fsss)
    private FlowLinearLayout ll_fsss;
    @ViewInject(R.id.rg_dklyxz)
    private FlowRadioGroup rg_dklyxz;
    // 作物品种
    @ViewInject(R.id.rg_zzcp)
    private FlowRadioGroup rg_zzcp;
    @ViewInject(R.id.rg_yzcp)
    private FlowRadioGroup rg_yzcp;
    @ViewInject(R.id.ll_cp)
    private LinearLayout ll_cp;
    @ViewInject(R.id.rg_hzjy)
    private FlowRadioGroup rg_hzjy;
    // 收入来源
    @ViewInject(R.id.rg_srly)
    private FlowRadioGroup rg_srly;
    @ViewInject(R.id.rg_ldlzy)
    private FlowRadioGroup rg_ldlzy;
    @ViewInject(R.id.rg_nmncsr)
    private FlowRadioGroup rg_nmncsr;

    @ViewInject(R.id.ll_xgpt)
    private FlowLinearLayout ll_xgpt;
    @ViewInject(R.id.rg_jc)
    private FlowRadioGroup rg_jc;
    @ViewInject(R.id.rg_gt)
    private FlowRadioGroup rg_gt;
    @ViewInject(R.id.rg_tl)
    private FlowRadioGroup rg_tl;
    @ViewInject(R.id.rg_gdl)
    private FlowRadioGroup rg_gdl;
    @ViewInject(R.id.rg_gk)
    private FlowRadioGroup rg_gk;
    @ViewInject(R.id.ll_bt)
    private FlowLinearLayout ll_bt;
    @ViewInject(R.id.ll_zc)
    private FlowLinearLayout ll_zc;
    /**
     * Set in init before any group is built, because createRadioButton and createCheckBox inflate
     * every option with it.
     */
    private LayoutInflater inflater;
    @ViewInject(R.id.btn_next1)
    private Button btn_next1;
    @ViewInject(R.id.btn_previous2)
    private Button btn_previous2;
    @ViewInject(R.id.btn_next2)
    private Button btn_next2;
    @ViewInject(R.id.btn_previous3)
    private Button btn_previous3;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    /**
     * The intent that started this activity, reused as the result intent in toback, so the extras
     * it arrived with are returned along with the new ones.
     */
    private Intent mIntent;
    /**
     * Pages and their step circles; changeDetailView pairs them by position, so init must fill
     * both lists in the same order.
     */
    private ArrayList<LinearLayout> ll_layout = new ArrayList<LinearLayout>();
    private ArrayList<TextView> tv_circle = new ArrayList<TextView>();
    /**
     * One descriptor string per form item, picked by the index each init call passes; init chooses
     * the array by land type.
     */
    private String[] highpro;
    /**
     * Values stored for the buttons of rg_zzcp, in button order; a restored value is matched back
     * to its button through its position here.
     */
    private String plant[] = {"1001", "1002", "1003", "1004", "1005", "1006",
            "1007", "1008", "3001", "3002"};
    /**
     * Values stored for the buttons of rg_yzcp, in button order, used the same way as plant.
     */
    private String breed[] = {"2001", "2002", "2003", "2004", "2005", "2006"};
    private String yearBegin, yearEnd;
    /**
     * init puts an empty string here first; initRadioGroup then appends each radio button's value
     * in the order the buttons are created.
     */
    private ArrayList<String> rbIdList = new ArrayList<String>();
    private ArrayList<String> itemIdList = new ArrayList<String>();
    // 显示属性值的容器
    private JSONObject info = new JSONObject();

    /**
     * From the "land_type" extra, default 1; 1 selects HIGHPRO and the first id set, any other
     * value selects HIGHPRO_LY and the second id set.
     */
    private int landType;

    /**
     * Set while a saved dkxz_id choice is being restored, so the listener fired by that restore
     * returns before it clears the crop groups; the listener resets it.
     */
    private boolean isInit = false;

    /**
     * Keys into info: the item whose choice switches between rg_zzcp and rg_yzcp, the key handled
     * for those two groups, and the year pair; init overwrites all three to match the land type.
     */
    private String dkxz_id = "1022";
    private String dkcc_id = "1023";
    private String qznx_id = "1001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; injection then has to come before init, which uses the
        // injected views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_improve_land_info);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        tvTitle.setText(getString(R.string.improve_info));
        inflater = LayoutInflater.from(this);
        mIntent = getIntent();
        String land_highpro = mIntent.getStringExtra("land_highpro");
        landType = mIntent.getIntExtra("land_type", 1);
        if (landType == 1) {
            highpro = Consts.HIGHPRO;
            dkxz_id = "1022";
            dkcc_id = "1023";
            qznx_id = "1001";
        } else {
            highpro = Consts.HIGHPRO_LY;
            dkxz_id = "1142";
            dkcc_id = "1143";
            qznx_id = "1126";
        }
        // Non-empty saved data replaces the empty info, so every group built below restores from
        // it; the year item is a two-element array, e.g. [2020,2030] fills the begin field with
        // 2020 and the end field with 2030.
        if (!land_highpro.equals("")) {
            try {
                info = new JSONObject(land_highpro);
                if (info.has(qznx_id)) {
                    JSONArray year = new JSONArray(info.getString(qznx_id));
                    et_qznx_begin.setText(year.getString(0));
                    et_qznx_end.setText(year.getString(1));
                }
            } catch (JSONException e) {
                // Errors are only logged; if the object itself fails to parse, info stays empty
                // and the form starts blank.
                LogUtil.logError(e);
            }
        }
        ll_layout.add(ll_layout1);
        ll_layout.add(ll_layout2);
        ll_layout.add(ll_layout3);

        tv_circle.add(tv_circle_tdqk);
        tv_circle.add(tv_circle_ptss);
        tv_circle.add(tv_circle_zbhj);
        ll_back.setOnClickListener(this);
        btn_next1.setOnClickListener(this);
        btn_previous2.setOnClickListener(this);
        btn_next2.setOnClickListener(this);
        btn_previous3.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        tv_circle_zbhj.setOnClickListener(this);
        tv_circle_ptss.setOnClickListener(this);
        tv_circle_tdqk.setOnClickListener(this);
        rbIdList.add("");
        // Each index selects that item's descriptor in highpro, so the numbers must follow the
        // descriptor order. Groups are built in this sequence, so the choice for dkxz_id (index 5)
        // sets ll_cp's visibility before the crop groups (16, 17) are filled.
        initCheckBox(0, rg_qzlx);
        initRadioGroup(1, rg_qslx, null);
        initRadioGroup(2, rg_trzd, null);
        initRadioGroup(3, rg_yxtchd, null);
        initRadioGroup(4, rg_tdfl, null);
        initRadioGroup(5, rg_dkxz, null);
        initRadioGroup(6, rg_pzcd, null);
        initRadioGroup(7, rg_ggtj, null);
        initRadioGroup(8, rg_pstj, null);
        initRadioGroup(9, rg_gs, null);
        initRadioGroup(10, rg_gd, null);
        initRadioGroup(11, rg_wl, null);
        initRadioGroup(12, rg_jrdl, null);
        initRadioGroup(13, rg_jxhcd, null);
        initCheckBox(14, ll_fsss);
        initRadioGroup(15, rg_dklyxz, null);
        initRadioGroup(16, rg_zzcp, plant);
        initRadioGroup(17, rg_yzcp, breed);
        initRadioGroup(18, rg_hzjy, null);
        initRadioGroup(19, rg_srly, null);
        initRadioGroup(20, rg_ldlzy, null);
        initRadioGroup(21, rg_nmncsr, null);
        initCheckBox(22, ll_xgpt);
        initRadioGroup(23, rg_jc, null);
        initRadioGroup(24, rg_gt, null);
        initRadioGroup(25, rg_gsl, null);
        initRadioGroup(26, rg_tl, null);
        initRadioGroup(27, rg_gdl, null);
        initRadioGroup(28, rg_gk, null);
        initCheckBox(29, ll_bt);
        initCheckBox(30, ll_zc);
    }

    /**
     * 创建单选按钮组
     *
     * @param index
     * @param group
     * @param list  选项值数组，为空时按序号取值
     */
    private void initRadioGroup(final int index, FlowRadioGroup group,
                                String[] list) {
        // Descriptor "K:a:b:c" gives key K and buttons a and b; the loop stops before the last
        // segment, which never gets a button.
        final String[] array = highpro[index].split(":");
        // array[0]为Id，其余为type集
        final String itemKey = array[0];
        itemIdList.add(itemKey);
        int i;
        for (i = 1; i < array.length - 1; i++) {
            String itemValue;
            // With a list, button i stores list[i-1], e.g. the second rg_zzcp button stores
            // "1002"; without one it stores its position, e.g. "3" for the third button.
            if (list != null) {
                itemValue = list[i - 1];
            } else {
                itemValue = i + "";
            }
            rbIdList.add(itemValue);
            group.addView(createRadioButton(array[i], itemKey, itemValue));
        }
        try {
            // A saved entry reads as text like "[3]"; with the brackets stripped it parses to 3,
            // and the third button (child 2) is checked. This assumes the group holds only the
            // buttons added above.
            if (info.has(itemKey)) {
                int checkIndex = Integer.parseInt(info.getString(itemKey)
                        .replace("[", "").replace("]", ""));
                // For dkxz_id, isInit is set before setChecked so the listener keeps the saved
                // crop choice; a saved 1 shows the planting group, any other value shows the
                // breeding group.
                if (!itemKey.equals(dkcc_id)) {
                    if (itemKey.equals(dkxz_id)) {
                        isInit = true;
                        ll_cp.setVisibility(View.VISIBLE);
                        if (checkIndex == 1) {
                            rg_zzcp.setVisibility(View.VISIBLE);
                            rg_yzcp.setVisibility(View.GONE);
                        } else {
                            rg_zzcp.setVisibility(View.GONE);
                            rg_yzcp.setVisibility(View.VISIBLE);
                        }
                    }
                    ((RadioButton) group.getChildAt(checkIndex - 1)).setChecked(true);
                } else {
                    // Both crop groups reach this branch with the same key. A saved code such as
                    // 2003 matches breed[2], so the third rg_yzcp button is checked; a code
                    // missing from a group's array checks nothing there.
                    if (index == 16) {
                        // 种植品种
                        for (i = 0; i < plant.length; i++) {
                            if ((checkIndex + "").equals(plant[i])) {
                                ((RadioButton) group.getChildAt(i)).setChecked(true);
                                break;
                            }
                        }
                    } else if (index == 17) {
                        // 养殖品种
                        for (i = 0; i < breed.length; i++) {
                            if ((checkIndex + "").equals(breed[i])) {
                                ((RadioButton) group.getChildAt(i)).setChecked(true);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse or index failure is logged and leaves the item unchecked; the buttons built
            // above stay in place.
            LogUtil.logError(e);
        }
    }

    /**
     * 创建单选按钮
     */
    private RadioButton createRadioButton(String text, final String itemKey,
                                          final String itemValue) {
        // Inflated without a parent; the caller attaches it with group.addView.
        RadioButton rb = (RadioButton) inflater.inflate(
                R.layout.radiobutton, null);
        rb.setText(text);
        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                try {
                    if (isChecked) {
                        // Each check replaces the item's entry with a one-element list, so a radio
                        // item holds exactly one value. The unchecked event is ignored, because
                        // the sibling being checked overwrites the entry.
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(itemValue);
                        info.put(itemKey, list);
                        // When the user changes this item, the matching crop group is shown ("1"
                        // planting, "2" breeding; other values only show ll_cp). The old dkcc_id
                        // entry is dropped and both crop groups are cleared, so no earlier crop
                        // stays attached.
                        if (itemKey.equals(dkxz_id)) {
                            if (isInit) {
                                isInit = false;
                                return;
                            }
                            ll_cp.setVisibility(View.VISIBLE);
                            if (itemValue.equals("1")) {
                                rg_zzcp.setVisibility(View.VISIBLE);
                                rg_yzcp.setVisibility(View.GONE);
                            } else if (itemValue.equals("2")) {
                                rg_zzcp.setVisibility(View.GONE);
                                rg_yzcp.setVisibility(View.VISIBLE);
                            }
                            if (info.has(dkcc_id)) {
                                info.remove(dkcc_id);
                            }
                            try {
                                // clearCheck fires this listener with isChecked false, which the
                                // radio listener ignores.
                                rg_zzcp.clearCheck();
                            } catch (Exception e) {
                                LogUtil.logError(e);
                            }
                            try {
                                rg_yzcp.clearCheck();
                            } catch (Exception e) {
                                LogUtil.logError(e);
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.logError(e);
                }
            }
        });
        return rb;
    }

    /**
     * Uses the same descriptor format as initRadioGroup, with box values 1..n. A saved "[1, 3]"
     * splits into 1 and 3, spaces removed, and checks the first and third boxes. Each restore
     * fires the box listener, but the value is already in the text, so info does not change.
     */
    private void initCheckBox(final int index, LinearLayout group) {
        String[] array = highpro[index].split(":");
        final String itemKey = array[0];
        itemIdList.add(itemKey);
        int i;
        for (i = 1; i < array.length - 1; i++) {
            group.addView(createCheckBox(array[i], itemKey, i + ""));
        }
        try {
            if (info.has(itemKey)) {
                String[] checkArray = info.getString(itemKey)
                        .replace("[", "").replace("]", "").split(",");
                for (i = 0; i < checkArray.length; i++) {
                    String checkValue = checkArray[i].replaceAll(" ", "");
                    int checkIndex = Integer.parseInt(checkValue);
                    ((CheckBox) group.getChildAt(checkIndex - 1)).setChecked(true);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    private CheckBox createCheckBox(String text, final String itemKey,
                                    final String itemValue) {
        CheckBox cb = (CheckBox) inflater.inflate(R.layout.checkbox, null);
        cb.setText(text);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The first check stores a one-element list, e.g. ["2"]; later checks edit its
                // text, so checking 3 turns "[2]" into "[2,3]", which is stored as a string.
                ArrayList<String> list = new ArrayList<String>();
                if (isChecked) {
                    try {
                        if (info.has(itemKey)) {
                            String item = info.getString(itemKey);
                            if (!item.contains(itemValue)) {
                                item = item.replace("]", "," + itemValue + "]");
                                info.put(itemKey, item);
                            }
                        } else {
                            list.add(itemValue);
                            info.put(itemKey, list);
                        }
                    } catch (JSONException e) {
                        LogUtil.logError(e);
                    }
                } else {
                    try {
                        // Unchecking 2 in "[2,3]" stores the list [3]; with no comma the last
                        // value is going, so the key is removed. A missing entry throws
                        // JSONException, which is logged.
                        String item = info.getString(itemKey);
                        if (item.contains(",")) {
                            String[] items = item.replace("[", "")
                                    .replace("]", "").split(",");
                            for (int i = 0; i < items.length; i++) {
                                String itemStr = items[i].trim();
                                if (!itemStr.equals(itemValue)) {
                                    list.add(itemStr);
                                }
                            }
                            info.put(itemKey, list);
                        } else {
                            info.remove(itemKey);
                        }
                    } catch (JSONException e) {
                        LogUtil.logError(e);
                    }
                }
            }
        });
        return cb;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through toback so the choices are returned; the key is consumed even
        // when the year check fails and the first page is shown instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Moving forward from the first page (circles or btn_next1) requires the years to pass
        // validation; going back, or from page two to page three, does not.
        switch (v.getId()) {
            case R.id.ll_back:
                toback();
                break;
            case R.id.tv_circle_tdqk:
                changeDetailView(0);
                break;
            case R.id.tv_circle_ptss:
                yearBegin = et_qznx_begin.getText().toString();
                yearEnd = et_qznx_end.getText().toString();
                if (!StringUtils.validateYear(this, yearBegin, yearEnd,
                        info, qznx_id, "0")) {
                    return;
                }
                changeDetailView(1);
                break;
            case R.id.tv_circle_zbhj:
                yearBegin = et_qznx_begin.getText().toString();
                yearEnd = et_qznx_end.getText().toString();
                if (!StringUtils.validateYear(this, yearBegin, yearEnd,
                        info, qznx_id, "0")) {
                    return;
                }
                changeDetailView(2);
                break;
            case R.id.btn_next1:
                yearBegin = et_qznx_begin.getText().toString();
                yearEnd = et_qznx_end.getText().toString();
                if (!StringUtils.validateYear(this, yearBegin, yearEnd,
                        info, qznx_id, "0")) {
                    return;
                }
                changeDetailView(1);
                break;
            case R.id.btn_previous2:
                changeDetailView(0);
                break;
            case R.id.btn_next2:
                changeDetailView(2);
                break;
            case R.id.btn_previous3:
                changeDetailView(1);
                break;
            case R.id.btn_ok:
                toback();
                break;

        }

    }

    /**
     * 返回
     */
    private void toback() {
        // 获取起止年份
        yearBegin = et_qznx_begin.getText().toString();
        yearEnd = et_qznx_end.getText().toString();
        // On failure the first page, which holds the year fields, is shown and the activity stays
        // open.
        if (!StringUtils.validateYear(this, yearBegin, yearEnd, info, qznx_id,
                "0")) {
            changeDetailView(0);
            return;
        }
        // Entries held as a list or as text serialize as quoted strings, e.g. "1022":"[1]"; the
        // replacements turn this into "1022":[1], and removing spaces drops the gaps in list text
        // such as [1, 3].
        String high_pro = info.toString().replaceAll("\"\\[", "\\[")
                .replaceAll("\\]\"", "\\]").replaceAll(" ", "");
        LogUtil.system(TAG, high_pro);
        mIntent.putExtra("land_highpro", high_pro);
        int qzyear;
        // The span is end minus start, e.g. 2030 and 2020 give 10; 0 if either field is blank.
        if (yearBegin.equals("") || yearEnd.equals("")) {
            qzyear = 0;
        } else {
            qzyear = Integer.parseInt(yearEnd) - Integer.parseInt(yearBegin);
        }
        mIntent.putExtra("qzYear", qzyear);
        // Hands the enriched launch intent back to the caller with RESULT_OK.
        setResult(RESULT_OK, mIntent);
        finish();
    }


    /**
     * Shows page index (0 to 2), highlights its circle, dims the others and scrolls back to the
     * top.
     */
    private void changeDetailView(int index) {
        try {
            // Hides the soft keyboard from both year fields; any failure is only logged.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_qznx_begin.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(et_qznx_end.getWindowToken(), 0);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        // Assumes ll_layout and tv_circle are the same length and in the same order, as init
        // builds them.
        for (int i = 0; i < ll_layout.size(); i++) {
            if (i == index) {
                ll_layout.get(i).setVisibility(View.VISIBLE);
                tv_circle.get(i).setBackgroundResource(
                        R.drawable.icon_circle_select);
            } else {
                ll_layout.get(i).setVisibility(View.GONE);
                tv_circle.get(i).setBackgroundResource(
                        R.drawable.icon_circle_normal);
            }
        }
        /*
         * 返回顶部
         */
        sv_layout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the scroll runs after the visibility change has been laid out.
                sv_layout.scrollTo(0, 0);
            }
        });
    }


}
