/*
 * Opens a single Redis connection pool from a settings map and uses it to add, remove and
 * radius-query members of geo sets. The constructor stores the map and builds the pool into a
 * static field, so every instance shares one pool and each new construction replaces it. Each
 * write first increments a companion "<key>-ver" counter and then runs its geo command. Every
 * operation borrows a connection from the pool and closes it in a finally block, which hands it
 * back to the pool.
 */
package bridevio;

import com.yqbsoft.laser.service.suppercore.log.SupperLogUtil;
import com.yqbsoft.laser.service.suppercore.point.RegeditUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import redis.clients.jedis.GeoRadiusResponse;
import redis.clients.jedis.GeoUnit;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.params.GeoRadiusParam;

public class JedisSentinelPoolUtils {
	public static final String SYS_CODE = "ecache.CACHE.ShardedJedisUtil";

	public static JedisPool jedisPool;
	protected SupperLogUtil logger = new SupperLogUtil(JedisSentinelPoolUtils.class);
	private Map<String, String> map;

	public JedisSentinelPoolUtils(Map<String, String> map) {
		logger.debug("ShardedJedisUtil.initialShardedPool.init", map);
		setMap(map);
		iniJedisSentinelPool(map);
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	private void iniJedisSentinelPool(Map<String, String> map) {
		if (null == map) {
			map = new HashMap<String, String>();
		}
		String ports = map.get("port");
		String ip = map.get("ip");
		String psword = map.get("psword");
		if (StringUtils.isBlank(ports)) {
			ports = "6379";
		}
		if (StringUtils.isBlank(ip)) {
			ip = "127.0.0.1";
		}
		ip = RegeditUtil.replaceCacheUrl(ip);
		JedisPoolConfig config = getConfig();
		logger.debug("ShardedJedisUtil.initialShardedPool", ip + "==" + ports);

		String ssl = map.get("ssl");
		boolean sslb=false;
		if(StringUtils.isNotBlank(ssl) && "1".equals(ssl)){
			sslb=true;
		}
		
		if (StringUtils.isBlank(psword)) {
			// 5000 is the connection timeout in milliseconds.
			jedisPool = new JedisPool(config, ip, Integer.valueOf(ports), 5000, sslb);
		} else {
			jedisPool = new JedisPool(config, ip, Integer.valueOf(ports), 5000, psword, sslb);
		}
	}

	/**
	 * The pool holds at most 500 connections and keeps up to 200 idle, and a borrower waits up to
	 * 10 seconds for one. Connections are validated when created and when borrowed, but not when
	 * returned.
	 */
	private JedisPoolConfig getConfig() {
		JedisPoolConfig config = new JedisPoolConfig();
		config.setMaxIdle(200);
		config.setMaxTotal(500);
		config.setMaxWaitMillis(10000);
		config.setTestOnBorrow(true);
		config.setTestOnReturn(false);
		config.setTestOnCreate(true);
		return config;
	}

	public void setGeo(String key, double longitude, double latitude, String value) {
		// The version counter is bumped before the geo change is written.
		addVersion(key + "-ver");
		Jedis jedis = getJedis();
		try {
			jedis.geoadd(key, longitude, latitude, value);
		} finally {
			returnRes(jedis);
		}

	}

	public void remGeo(String key, String value) {
		addVersion(key + "-ver");
		Jedis jedis = getJedis();
		try {
			// Redis stores geo members in a sorted set, so a plain sorted-set removal deletes the
			// member.
			jedis.zrem(key, value);
		} finally {
			returnRes(jedis);
		}
	}

	/**
	 * Increases the version key by one; a key not set yet becomes "1".
	 */
	public synchronized void addVersion(String key) {
		Jedis resource = getJedis();
		try {
			// The get and the set are separate commands, and synchronized only serializes calls
			// made through this same instance.
			String value = resource.get(key);
			if (StringUtils.isBlank(value)) {
				value = "0";
			}
			// For example, a stored "4" becomes "5". A stored value that is not an integer throws
			// NumberFormatException.
			value = String.valueOf(Integer.valueOf(value) + 1);
			resource.set(key, value);
		} finally {
			returnRes(resource);
		}
		return;
	}

	public List<GeoRadiusResponse> getMemberCodeByGeo(String key, double longitude, double latitude, String mi) {
		Jedis jedis = null;
		try {
			// A blank mi means 5000, and the radius is in kilometres, so "2.5" searches 2.5 km. A
			// non-numeric mi returns null instead of a list.
			double radius = Double.valueOf(StringUtils.isBlank(mi) ? "5000" : mi);
			jedis = getJedis();
			// Each result carries its distance, and results are ordered nearest first.
			GeoRadiusParam param = GeoRadiusParam.geoRadiusParam();
			param.withDist();
			param.sortAscending();
			logger.error("getMemberCodeByGeo",JsonUtil.buildNormalBinder().toJson(param));
			List<GeoRadiusResponse> georadius = jedis.georadius(key, longitude, latitude, radius, GeoUnit.KM, param);
			return georadius;
		} catch (NumberFormatException e) {
			return null;
		} finally {
			// The connection is still null here when parsing mi failed before any borrow.
			if (null != jedis) {
				returnRes(jedis);
			}
		}
	}

	/**
	 * If the borrow fails, the error is logged and null is returned to the caller.
	 */
	private Jedis getJedis() {
		try {
			return jedisPool.getResource();
		} catch (Exception e) {
			logger.error("ecache.CACHE.ShardedJedisUtil.getJedis", e);
		}
		return null;
	}

	/**
	 * For a connection borrowed from a JedisPool, close hands it back to the pool and does not end
	 * it.
	 */
	private void returnRes(Jedis jedis) {
		jedis.close();
	}

}
