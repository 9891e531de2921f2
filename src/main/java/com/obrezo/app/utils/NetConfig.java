/*
 * Holds the server base address, a common path segment and the method paths that HttpInterface
 * posts to.
 */
package com.obrezo.app.utils;

public class NetConfig {
	public static final String DOMAIN = "https://www.service-host.example:8081/api/";
	public static final String PATH_COMMON = "/common/";

	public static final String UPDATE_METHOD = "rnUpdate.go";
	public static final String SHOW_METHOD = "changeShow.go";
}
