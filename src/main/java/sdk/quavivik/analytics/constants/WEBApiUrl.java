/*
 * Holds constants for the analytics client: a password built once at class load from a single
 * literal, one host value, and path values whose names each match an upload or fetch operation.
 * The host and path values are stored as uppercase hex text, so none of them can be used as a URL
 * as written.
 */
package sdk.quavivik.analytics.constants;

public class WEBApiUrl
{
	/** 统计应用密码 **/
	public final static String PWD = new StringBuilder()
			.append("YOUR_ANALYTICS_PWD")
			.toString();

	/**
	 * Like every MIXED constant below, this holds hex text rather than a readable host or path;
	 * keep new entries in the same form as their neighbours.
	 */
	public static final String HOST_MIXED = "973837C0F2FF4421F1F874A8C2662F64F79BEEBEF86EDB4640E1D324C0CB361A";

	public static final String URL_MIXED_GETLOGCONFIG = "DEF74C81FF876398EFD462B53F810D3E";

	public static final String URL_MIXED_POSTACTIVITYLOG = "A15ED0942328EA3DBB5DA3580A12C318";

	public static final String URL_MIXED_POSTTAG = "B5AAF866EE4CD59FBB2A0134720D9C35";

	public static final String URL_MIXED_POSTERROR = "7554EE76A9B5A047E8C87EC88937BC57";

	public static final String URL_MIXED_POSTEVENT = "F22F51348579C1EA7965DFDAF9F65D2F";

	public static final String URL_MIXED_POSTCLIENT = "4CB369D256D279DF019E6E86E113443F";

	public static final String URL_MIXED_POSTBATCHLOG = "E2B0A46287D348DAECBAEF6E2266FD63";

	public static final String URL_MIXED_GETONLINECONFIG = "2D5A5B7C0F77959C004C947EC671B590260D5E4B6AD4800383852DE747DC5BC3";

	public static final String URL_MIXED_POSTCRASH = "131B4E23A2E273903F85CF6F8B509577";

	public static final String URL_MIXED_POSTAPPUPDATE = "9C3CCD200F2C15CE52AEDAD419B6E81333D15DF5455359487E5D2EB66A978AE9";


}
