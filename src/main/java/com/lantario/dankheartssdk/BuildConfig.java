package com.lantario.dankheartssdk;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
