/*
 * Looks up a resource id by name and type in the app's own package; getIdentifier returns 0 when
 * no such resource exists.
 */
package com.obnorex.merge.agent.gdt.activityg;

import android.content.Context;

public class ResourceUtil {

  public static int getResId(Context context, String name, String type) {
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }
}
