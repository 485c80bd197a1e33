package com.yqbsoft.laser.service.tool.util;

import java.security.SecureRandom;

/**
 * Stand-in for the platform's random utility (not available here).
 */
public class RandomUtils {

	private static final String[] CHARACTERS = { "0123456789", "abcdefghijklmnopqrstuvwxyz",
			"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ" };

	private static final SecureRandom RANDOM = new SecureRandom();

	/** A random text of the given length; the kind picks digits (0), letters (1) or both (2). */
	public static String generateRandom(int length, int kind) {
		String characters = CHARACTERS[kind];
		StringBuilder random = new StringBuilder();
		for (int i = 0; i < length; i++) {
			random.append(characters.charAt(RANDOM.nextInt(characters.length())));
		}
		return random.toString();
	}
}
