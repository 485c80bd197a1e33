/*
 * Lazily builds one shared instance and its pool helper from a colon-separated cache URL. It then
 * forwards geo calls to that helper after prefixing each key with the index taken from the URL.
 * getRedisUtil must run before any geo method, because it sets both the static helper and the
 * static index.
 */
package bridevio;

import com.yqbsoft.laser.service.suppercore.log.SupperLogUtil;
import com.yqbsoft.laser.service.suppercore.point.RegeditUtil;
import com.yqbsoft.laser.service.suppercore.point.ServletMain;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import redis.clients.jedis.GeoRadiusResponse;

/**
 * redis 工具类
 *
 */
public class RedisUtil {

	// sys code
	public static final String SYS_CODE = "RedisUtil.CACHE.";

	public static final String IP = "ip";

	public static final String PORT = "port";

	public static final String NAME = "name";

	public static final String PSWORD = "psword";

	public static final String INDEX = "index";
	
	public static final String SSL = "ssl";

	private static RedisUtil redisUtil;

	private static JedisSentinelPoolUtils jedisSentinelPoolUtils;

	private static String index;

	public static final String SCHEME = "scheme";

	protected SupperLogUtil logger = new SupperLogUtil(RedisUtil.class);

	/**
	 * Locking on the class means only the first caller parses the URL and opens the pool, and
	 * later calls get the same instance. If getRes returns null, the helper still opens a pool on
	 * its own host and port defaults.
	 */
	public static RedisUtil getRedisUtil() {
		synchronized (RedisUtil.class) {
			if (null == redisUtil) {
				Map<String, String> map = getRes();
				jedisSentinelPoolUtils = new JedisSentinelPoolUtils(map);
				redisUtil = new RedisUtil();
			}
		}
		return redisUtil;
	}

	public static void setIndex(String index) {
		RedisUtil.index = index;
	}

	// 格式：index:scheme:ip:port:name:password
	// 0:单点:127.0.0.1:6379:cache01:password
	public static Map<String, String> getRes() {

		String url;

		// A non-blank cache URL on the registered bean wins over the one from RegeditUtil.
		if (null != ServletMain.getRegeditBean() && StringUtils.isNotBlank(ServletMain.getRegeditBean().getCacheUrl())) {
			url = ServletMain.getRegeditBean().getCacheUrl();
		} else {
			url = RegeditUtil.getCacheUrl();
		}

		if (StringUtils.isBlank(url))
			return null;
		Map<String, String> map = new HashMap<String, String>();
		String str[] = url.split(":");

		if (str.length > 0) {
			map.put(INDEX, str[0]);
			setIndex(str[0]);
		}

		if (str.length > 1) {
			map.put(SCHEME, str[1]);
		}
		if (str.length > 2) {
			map.put(IP, str[2]);
		}
		if (str.length > 3) {
			map.put(PORT, str[3]);
		}
		if (str.length > 4) {
			map.put(NAME, str[4]);
		}

		if (str.length > 5) {
			map.put(PSWORD, str[5]);
		}
		if (str.length > 6) {
			map.put(SSL, str[6]);
		}
		return map;
	}

	public void setGeo(String key, double longitude, double latitude, String value) {

		key = setKeyIndex(key);
		jedisSentinelPoolUtils.setGeo(key, longitude, latitude, value);
	}

	public void remGeo(String key, String value) {
		key = setKeyIndex(key);
		jedisSentinelPoolUtils.remGeo(key, value);
	}

	public List<GeoRadiusResponse> getMemberCodeByGeo(String key, double longitude, double latitude, String value) {
		key = setKeyIndex(key);
		return jedisSentinelPoolUtils.getMemberCodeByGeo(key, longitude, latitude, value);
	}

	private String setKeyIndex(String key) {
		// A key is prefixed only when it does not already start with "<index>_". With index "2",
		// "geo" becomes "2_geo" and "2_geo" stays unchanged. A null key passes through unchanged.
		if (null != key && key.indexOf(index + "_") != 0) {
			key = index + "_" + key;
		}
		return key;
	}
}
