/*
 * Holds string codes that tag which coordinate system a position uses.
 */
package com.privitra.tuliuapp.dam.global;

public class CoordinateType {
    public static String GPS = "0";
    public static String Baidu = "1";
    
    private CoordinateType() {
        //utility
    }
}
