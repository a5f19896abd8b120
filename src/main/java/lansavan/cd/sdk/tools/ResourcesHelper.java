package lansavan.cd.sdk.tools;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package; 0 when there is none.
 */
public class ResourcesHelper {
    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getMipMapId(Context context, String name) {
        return getId(context, name, "mipmap");
    }

    private static int getId(Context context, String name, String type) {
        if (context == null || name == null) return 0;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
