package sdk.quavivik.analytics.constants;

/**
 * Six-digit event ids. toString returns the code, and fromString matches against it, so both must
 * change together.
 */
public enum EVENT_ID {
	// 基础信息及系统信息 100 开头
	ID_INSTALL_SUCCESS("100001"), 						// 安装成功

	// 页面基础信息
	ID_CLICK_LINK("111001"), 							// 页面 链接点击
	ID_CLICK_LABEL("111002"), 							// 页面 控件点击

	// 登录/注册 2001 开头
	ID_REGISTER_SUCCESS("200101"), 						// 注册成功

	// 广告/推广/分享 3000开头
	ID_SHARE("300001"), 										// 分享成功
	ID_SHARE_FAIL("300002"), 										// 分享失败
	ID_LIKE("300003"),	 										// 喜欢按钮
	ID_COMMENT("300004"),	 										// 评论内容

	;
	
	String value = null;

	private EVENT_ID(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return this.value;
	};
	
	/**
	 * Case-insensitive linear search over all constants; returns null for a null or unknown id.
	 */
	public static EVENT_ID fromString(String eventId) {
		if(eventId != null) {
			for(EVENT_ID et : EVENT_ID.values()) {
				if(eventId.equalsIgnoreCase(et.toString())) {
					return et;
				}
			}
		}
		return null;
	}
	
}
