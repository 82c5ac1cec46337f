package cn.prirotia.shen.commercial.affairs.util.httpUtil;

/** 缓存的一条 HTTP 应答，按地址或类型取回（见 HttpCacheDao） */
public class HttpResponse {
	public String url;
	public int type;
	public String content;
	/** 过期时间（毫秒），来自应答头 expires / cache-control */
	public long expires;
}
