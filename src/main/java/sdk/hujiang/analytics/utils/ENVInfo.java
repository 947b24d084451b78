package sdk.hujiang.analytics.utils;

public final class ENVInfo
{
	/**
	 * The platform's HTTP user agent.
	 */
	public static String getUserAgent()
	{
		return System.getProperty("http.agent");
	}
}
