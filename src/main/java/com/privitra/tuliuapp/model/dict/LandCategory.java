/*
 * Maps land category codes to their Chinese display names, with any unknown code shown as 未选择.
 */
package com.privitra.tuliuapp.model.dict;

/**
 * 土地分类
 */
public class LandCategory {

    /**
     * 供应
     */
    public static final int Default = 1;
    /**
     * Supply has the same value 1 as Default, so a category left at Default displays as 土地供应.
     */
    public static final int Supply = 1;
    /**
     * 需求
     */
    public static final int Require = 2;
    public static String getCategoryName(int category)
    {
        String result ;
        switch (category)
        {
            case Supply:
                result = "土地供应";
                break;
            case Require:
                result = "土地需求";
                break;
            default:
                result = "未选择";
                break;
        }
        return result;
    }
}
