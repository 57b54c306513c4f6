/*
 * Maps gender codes to a Chinese form of address for display.
 */
package com.privitra.tuliuapp.model.dict;

/**
 * 用户性别
 */
public class UserGender {
    public static final int Default = 0;
    public static final int Man = 1;
    public static final int Woman = 2;

    public static String getGenderName(int category)
    {
        String result ;
        switch (category)
        {
            case Man :
                result = "先生";
                break;
            case Woman :
                result = "女士";
                break;
            // Any code other than Woman, including Default (0), gets 先生, the same result as Man.
            default:
                result = "先生";
        }
        return result ;
    }
}
