package sdk.quavivik.analytics.debug;

public class Config
{
    // Turns on the SDK's debug logging and stack traces.
    public static boolean DEBUG = false;
}
