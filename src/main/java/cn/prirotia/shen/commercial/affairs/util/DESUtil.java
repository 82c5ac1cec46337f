package cn.prirotia.shen.commercial.affairs.util;

/**
 * 请求签名，接在地址后面：&timestamp=T&sign=S
 * T 为当前毫秒数，S = MD5(SIGN_KEY + T)（32 位小写十六进制）。
 * 服务端用同一个 key 重算 S 比对即可。
 */
public class DESUtil {
	public static final String SIGN_KEY = "whjp-sign";

	public static String getDsgin() {
		String timestamp = String.valueOf(System.currentTimeMillis());
		return "&timestamp=" + timestamp + "&sign=" + MD5Util.getMD5String(SIGN_KEY + timestamp);
	}
}
