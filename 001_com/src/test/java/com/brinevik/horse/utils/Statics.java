package com.brinevik.horse.utils;

import java.lang.reflect.Field;

/** A new process for a test: clears the static fields that an earlier test's app left set. */
public final class Statics {
	private Statics() {
	}

	public static void clear(Class<?> owner, String... names) throws Exception {
		for (String name : names) {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}
