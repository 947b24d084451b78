/*
 * Derives a fixed-length hex identifier from device properties. getDeviceUniqueId joins four
 * values read through AnalyticsBaseInfo, and convertID hashes them with MD5 via baseEncrypt2md5,
 * keeps the tail of the digest and cuts its hex text to the requested length.
 */
package sdk.hujiang.analytics.utils;

import android.content.Context;

import com.quavivik.bisdk.utils.AnalyticsBaseInfo;
import com.quavivik.bisdk.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DeviceIdUtils
{
	public static String getDeviceUniqueId(Context context, int ... length)
	{
		String devId = AnalyticsBaseInfo.getOriginalDeviceId(context);
		String telId = AnalyticsBaseInfo.getIMEI(context);
		String mac = AnalyticsBaseInfo.getWifiMac(context);
		String serialnum = AnalyticsBaseInfo.getSerialnum();
		
		String mixedUID = (devId + telId + mac + serialnum);
		// The default length is 23; a negative first argument becomes 0, which yields an empty
		// string, and extra arguments are ignored.
		int tlen = 23;
		if(length != null && length.length > 0)
		{
			tlen = length[0];
			if(tlen < 0)
				tlen = 0;
		}
		String rt = convertID(mixedUID, tlen);
		return rt;
	}
	
	
	private static String convertID(String str, int tlen)
	{
		String rt = "";
		if(tlen <= 0)
			return rt;
		// Bytes needed for tlen hex digits at two per byte, rounded up: 23 gives 12, so the last
		// 12 of the 16 MD5 bytes are used. Above 32, for example 40, 20 bytes are needed and the 4
		// past the digest stay zero.
		int needBitlen = (tlen + 1) >> 1;
		byte[] newBytes = new byte[needBitlen];
		byte[] digest = baseEncrypt2md5(str);
		if(needBitlen <= digest.length)
		{
			int offset = digest.length - needBitlen;
			System.arraycopy(digest, offset, newBytes, 0, needBitlen);
		}
		else
		{
			System.arraycopy(digest, 0, newBytes, 0 , digest.length);
			for(int i = 0; i < needBitlen - digest.length; i++){
    			newBytes[digest.length+i]=(byte)0;
    		}
		}
		
		rt = StringUtils.toHex(newBytes);
		
		return rt.substring(0, tlen);
	}
	
	
	private static byte[] baseEncrypt2md5(String source)
	{
		byte[] rt = null;
		try
		{
			MessageDigest messageDigest= MessageDigest.getInstance("MD5");
			messageDigest.update(source.getBytes());
			rt = messageDigest.digest();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return rt;
	}

}
