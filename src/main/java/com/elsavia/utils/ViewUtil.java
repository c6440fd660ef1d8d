/*
 * Resolves layouts, ids, drawables and styles by name in the app's own package, so code can refer
 * to resources without the generated R class. Also finds views and converts dp to pixels.
 */
package com.elsavia.utils;

import android.content.Context;
import android.view.View;

/**
 * Resources looked up by name in the app's package.
 */
public class ViewUtil {
    public static int getLayoutRs(Context context, String name) {
        return getRs(context, name, "layout");
    }

    public static int getIdRs(Context context, String name) {
        return getRs(context, name, "id");
    }

    public static int getDrawableRs(Context context, String name) {
        return getRs(context, name, "drawable");
    }

    public static int getStyleRs(Context context, String name) {
        return getRs(context, name, "style");
    }

    private static int getRs(Context context, String name, String type) {
        // getIdentifier gives 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View getView(View root, int id) {
        return root.findViewById(id);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5,
        // which becomes 15, and at density 2 gives 20.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
