package com.yqbsoft.laser.service.tool.util;

import java.security.SecureRandom;

/**
 * Stand-in for the platform's random utility (not available here).
 */
public class RandomUtils {

	private static final String DIGITS = "0123456789";

	private static final SecureRandom RANDOM = new SecureRandom();

	/** A random text of the given length; the kind picks digits (0) or digits and capital letters (2). */
	public static String generateRandom(int length, int kind) {
		String characters = 0 == kind ? DIGITS : DIGITS + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		StringBuilder random = new StringBuilder();
		for (int i = 0; i < length; i++) {
			random.append(characters.charAt(RANDOM.nextInt(characters.length())));
		}
		return random.toString();
	}
}
