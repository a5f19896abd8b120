package lansavan.cd.sdk.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class WallPaperCenter {
    /**
     * Sets the image at path as the wallpaper; false when it is missing or can't be decoded.
     */
    public static boolean SetWallPapar(String path, Context context) throws Exception {
        if (path == null || !new File(path).isFile()) return false;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return false;
        WallpaperManager.getInstance(context).setBitmap(bitmap);
        return true;
    }
}
