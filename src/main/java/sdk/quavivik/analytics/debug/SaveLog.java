/*
 * Appends debug text to a per-app log file on external storage. saveDebugLog writes only when the
 * storage helper reports debug mode. save checks write permission, card writability and free
 * space, and returns without writing if any check fails. Each entry is a timestamp line, the
 * content line and a separator line, written in append mode so earlier entries stay.
 */
package sdk.quavivik.analytics.debug;

import android.content.Context;

import com.quavivik.bisdk.utils.AnalyticsBaseInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import sdk.hujiang.analytics.storage.AnalyticsStorageHelper;
import sdk.quavivik.analytics.utils.StorageUtils;

public final class SaveLog
{
    public static void saveDebugLog(Context context, String logContent) {
        if(AnalyticsStorageHelper.getDebugMode()) {
            save(context, logContent);
        }
    }

    public static void save(Context context, String logContent)
    {

        // The permission check always runs; each later check runs only if every earlier one
        // passed, so a missing permission skips the storage probes.
        boolean canSaveLog = true;
        if (!AnalyticsBaseInfo.checkPermissions(context,
                "android.permission.WRITE_EXTERNAL_STORAGE"))
        {
            canSaveLog = false;
        }

        if (canSaveLog && !StorageUtils.isSdCardWrittenable())
        {
            canSaveLog = false;
        }

        if (canSaveLog && !StorageUtils.checkAvailableStorage())
        {
            canSaveLog = false;
        }

        if (!canSaveLog)
        {
            return;
        }


        // The name joins the storage root, BISDK and the package name with dots turned to
        // underscores, so package a.b.c gives BISDKa_b_c.log directly under SDCARD_ROOT.
        String logFilePath = StorageUtils.SDCARD_ROOT + "BISDK"
                + context.getPackageName().replace(".", "_") + ".log";

        debugInfo.loge("path:" + logFilePath);


        File file = new File(logFilePath);

        FileOutputStream fos = null;

        try
        {
            // 以追加方式写入
            fos = new FileOutputStream(file, true);

            // Three separate writes make one entry, so an IOException between them leaves a
            // partial entry in the file.
            writeStringLine(fos, AnalyticsBaseInfo.getTime() + ":");
            writeStringLine(fos, logContent);
            writeStringLine(fos, "---   ---   ---   ---   ---   ---   ---");

            fos.close();
            // Setting fos to null after a successful close stops the finally block from closing it
            // a second time.
            fos = null;
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void writeStringLine(FileOutputStream fos, String str) throws IOException
    {
        String logStr = str + "\n";
        // getBytes uses the platform default charset, so non-ASCII content is encoded however the
        // device defaults.
        byte[] buffer = logStr.getBytes();
        fos.write(buffer);
    }
}
