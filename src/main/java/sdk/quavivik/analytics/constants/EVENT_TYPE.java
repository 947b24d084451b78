package sdk.quavivik.analytics.constants;

/**
 * Four-digit event type codes. toString returns the code rather than the constant name, which is
 * what fromString compares against.
 */
public enum EVENT_TYPE {

	// 100 开头
	T_INSTALL("1000"), 									// 客户端安装成功/首次启动，手机基础信息等
	T_UNINSTALL("1001"), 								// 卸载

	// 页面基础信息 11 开头
	T_COMMON_CLICK("1100"), 						// 点击事件
	T_COMMON_INPUT("1101"), 						// 输入事件
	T_SPECIAL_CLICK("1110"), 						// 特殊点击

	T_FUNCTIONAL("1200"), 							// 功能模块
	
	// 登录 注册 充值 支付 20 开头
	T_LOGON("2000"), 										// 登录
	T_REGISTER("2001"), 									// 注册
	T_SETUP("2010"), 									// 充值

	// 异常事件 21 开头
	T_EXCEPTION("2100"),

	// 广告 /推广 /分享等事件 30 开头
	T_SOCIAL("3000"), 									// 社交事件

	T_CLASSPLAYER("4000"), 							// 课播放器(影音等)

	T_CT("5000"), 										// 特殊情况的定制类别接口
	;
	
	String value = null;

	private EVENT_TYPE(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return this.value;
	};
	
	/**
	 * Case-insensitive match on the code, for example "1100" gives T_COMMON_CLICK; a null or
	 * unmatched string returns null.
	 */
	public static EVENT_TYPE fromString(String eventType) {
		if(eventType != null) {
			for(EVENT_TYPE et : EVENT_TYPE.values()) {
				if(eventType.equalsIgnoreCase(et.toString())) {
					return et;
				}
			}
		}
		return null;
	}
	
}
