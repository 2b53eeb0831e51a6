/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.jalvolor.voicecontrol;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE =
        "com.jalvolor.voicecontrol.permission.JPUSH_MESSAGE";
  }
}
