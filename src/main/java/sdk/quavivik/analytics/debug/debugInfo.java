/*
 * Debug logging helpers that prefix each message with the calling file, line number and method
 * name. Each log method builds a new Exception inside itself and reads stack frame 1 of it, which
 * is the method that called the log method. All output is dropped unless Config.DEBUG is true.
 */
package sdk.quavivik.analytics.debug;

import android.util.Log;

public class debugInfo
{
    /**
     * Every message is logged under this empty tag.
     */
    static final String TAG = "";

    //取得当前运行行
    public static int lineNumber(Exception eCurLine ){
        // Index 1 skips the frame where the exception was built, so for an exception created
        // inside a log method this is that method's caller; a trace with only one frame throws
        // ArrayIndexOutOfBoundsException.
        return eCurLine.getStackTrace( )[1].getLineNumber( );
    };

    //取得当前执行方法名
    public static String funcName(Exception eCurLine ){
        return eCurLine.getStackTrace( )[1].getMethodName( );
    };

    //取得当前执行的类名
    public static String className(Exception eCurLine ){
        return eCurLine.getStackTrace( )[1].getClassName( );
    };

    //取得当前类所在的文件名
    public static String fileName(Exception eCurLine ){
        return eCurLine.getStackTrace( )[1].getFileName( );
    };

    public static void logv(String msg)
    {
        if (Config.DEBUG)
        {
            // The exception must be created here, in the method the caller called; creating it in
            // a shared helper would add a frame and make frame 1 point at this method.
            Exception eCurLine = new Exception();
            Log.v(TAG, debugInfo.fileName(eCurLine) + ":" + debugInfo.lineNumber(eCurLine)
                    + " : " + debugInfo.funcName(eCurLine) + " : " + msg);
        }
    }

    public static void logd(String msg)
    {
        if (Config.DEBUG)
        {
            Exception eCurLine = new Exception();
            Log.d(TAG, debugInfo.fileName(eCurLine) + ":" + debugInfo.lineNumber(eCurLine)
                    + " : " + debugInfo.funcName(eCurLine) + " : " + msg);
        }
    }

    public static void logi(String msg)
    {
        if (Config.DEBUG)
        {
            Exception eCurLine = new Exception();
            Log.i(TAG, debugInfo.fileName(eCurLine)+":"+debugInfo.lineNumber(eCurLine)
                    +" : " +debugInfo.funcName(eCurLine)+" : " + msg);
        }
    }

    public static void logw(String msg)
    {
        if (Config.DEBUG)
        {
            Exception eCurLine = new Exception();
            Log.w(TAG, debugInfo.fileName(eCurLine)+":"+debugInfo.lineNumber(eCurLine)
                    +" : " +debugInfo.funcName(eCurLine)+" : " + msg);
        }
    }

    public static void loge(String msg)
    {
        if (Config.DEBUG)
        {
            Exception eCurLine = new Exception();
            Log.e(TAG, debugInfo.fileName(eCurLine)+":"+debugInfo.lineNumber(eCurLine)
                    +" : " +debugInfo.funcName(eCurLine)+" : " + msg);
        }
    }
}
