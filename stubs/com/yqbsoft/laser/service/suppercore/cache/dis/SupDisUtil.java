package com.yqbsoft.laser.service.suppercore.cache.dis;

import java.util.Map;

import bridevio.RedisUtil;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Stand-in for the platform's distributed cache client (not available here), on the project's Redis
 * (the cacheUrl setting): a value is a Redis string, a map a Redis hash, under the key as it is given.
 */
public class SupDisUtil {

	private static final Map<String, String> URL = RedisUtil.getRes();

	private static final JedisPool POOL = new JedisPool(new JedisPoolConfig(), URL.get(RedisUtil.IP),
			Integer.parseInt(URL.get(RedisUtil.PORT)), 5000, URL.get(RedisUtil.PSWORD), "1".equals(URL.get(RedisUtil.SSL)));

	public static void set(String key, String value) {
		try (Jedis jedis = POOL.getResource()) {
			jedis.set(key, value);
		}
	}

	public static Map<String, String> getMapAll(String key) {
		try (Jedis jedis = POOL.getResource()) {
			return jedis.hgetAll(key);
		}
	}
}
