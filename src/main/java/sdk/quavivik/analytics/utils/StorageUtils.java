package sdk.quavivik.analytics.utils;

import android.os.Environment;

import java.io.File;

public final class StorageUtils
{
    // External storage root, ending in a separator.
    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    public static boolean isSdCardWrittenable()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Whether the external storage has any room left.
     */
    public static boolean checkAvailableStorage()
    {
        return new File(SDCARD_ROOT).getUsableSpace() > 0;
    }
}
