package sdk.quavivik.analytics.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils
{
    /**
     * 1 when there is no connected network, or when onlyWifi is set and the connection is not
     * Wi-Fi; 0 when a send may go ahead.
     */
    public static int isNetworkAvailable(Context context, boolean onlyWifi)
    {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()
                || (onlyWifi && info.getType() != ConnectivityManager.TYPE_WIFI))
        {
            return 1;
        }
        return 0;
    }
}
