/*
 * Wraps xUtils DbUtils calls that save, update, delete and query Measure rows; the list queries
 * filter by the uId column and sort by timeStart. Each method builds its own DbUtils from the
 * given Context, enables transactions and debug output, and runs one operation. Any DbException is
 * logged through LogUtil and not rethrown, so callers only ever see an empty or default result,
 * never an error.
 */
package com.privitra.tuliuapp.service;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.privitra.tuliuapp.model.Measure;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量计划数据表操作类
 */
public class MeasureService {
    /* 测量计划数据更新 */
    public static void Update(Context context, Measure mea) {
        DbUtils db = DbUtils.create(context);
        db.configAllowTransaction(true);
        db.configDebug(true);
        try {
            // A failure here is only logged, so the caller cannot tell whether the row changed.
            db.update(mea);
        } catch (DbException e) {
            LogUtil.logError(e);
        }
    }
    /* 查询所有测量计划 */
    public static List<Measure> QueryList(Context context, String sIdW) {
        // Starting from an empty list means a DbException returns that empty list instead of
        // propagating.
        List<Measure> measList = new ArrayList<>();
        DbUtils db = DbUtils.create(context);
        db.configAllowTransaction(true);
        db.configDebug(true);
        try {
            measList = db.findAll(Selector.from(Measure.class).where("uId", "=", sIdW).orderBy("timeStart"));
        } catch (DbException e) {
            LogUtil.logError(e);
        }
        return measList;
    }

    /* 查询未上传测量计划 */
    public static List<Measure> QueryNotuploadList(Context context, String uIdW) {
        List<Measure> measList = new ArrayList<>();
        DbUtils db = DbUtils.create(context);
        db.configAllowTransaction(true);
        db.configDebug(true);
        try {
            // isUpload is compared with the string "0", so only rows whose flag is stored as 0
            // come back. They are still limited to the given uId and ordered by timeStart.
            measList = db.findAll(Selector.from(Measure.class).where("uId", "=", uIdW).and("isUpload", "=", "0").orderBy("timeStart"));
        } catch (DbException e) {
            LogUtil.logError(e);
        }
        return measList;
    }
    /* 插入或更新测量计划信息 */
    public static void Save(Context context, Measure measure) {
        DbUtils db = DbUtils.create(context);
        db.configAllowTransaction(true);
        db.configDebug(true);
        try {
            // saveOrUpdate inserts a new row or updates the existing one with the same id, so Save
            // serves both new and edited plans.
            db.saveOrUpdate(measure);
        } catch (DbException e) {
            LogUtil.logError(e);
        }
    }
    /* 查找一个Measure记录 */
    public static Measure getMeasure(Context context, String mId) {
        // The caller receives this fresh Measure if findById throws; otherwise findById's result
        // replaces it.
        Measure mea = new Measure();
        DbUtils db = DbUtils.create(context);
        db.configAllowTransaction(true);
        db.configDebug(true);
        try {
            mea = db.findById(Measure.class, mId);
        } catch (DbException e) {
            LogUtil.logError(e);
        }
        return mea;
    }
    /* 删除一个Measure记录 */
    public static void Delete(Context context, Measure mea) {
        DbUtils db = DbUtils.create(context);
        db.configAllowTransaction(true);
        db.configDebug(true);
        try {
            db.delete(mea);
        } catch (DbException e) {
            LogUtil.logError(e);
        }

    }

}
