package com.dradanex.pdf;

/**
 * Stand-in for the maker's ad configuration, which is not part of this project. The id names no
 * real ad account.
 */
public class AdsConfig {
	public static final String APP_ID = "stand-in-app-id";
}
