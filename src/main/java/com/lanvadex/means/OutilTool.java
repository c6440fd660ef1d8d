/*
 * Looks up a resource id by name, type and a given package; 0 when no such resource exists.
 */
package com.lanvadex.means;

import android.content.Context;

/** Resource helpers. */
public class OutilTool {
    public static int getIdByName(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }
}
