/*
 * Forwards a GET to httptool.doGet and returns its body string.
 */
package cn.prirotia.shen.commercial.affairs.util.httpUtil;

import cn.prirotia.shen.commercial.affairs.util.httptool;

public class HttpUtils {

	/** 同步 GET，返回应答正文，失败返回空串；须在子线程调用 */
	public static String httpGetString(String url) {
		return httptool.doGet(url);
	}
}
