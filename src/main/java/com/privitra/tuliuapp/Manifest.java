/*
 * Declares the app's push-message permission name as a string constant.
 */
package com.privitra.tuliuapp;

/** Application manifest */
public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE="com.privitra.tuliuapp.permission.JPUSH_MESSAGE";
  }
}
