/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.wellaria.huolala.driver;

public final class Manifest {
	public static final class permission {
		public static final String driver="getui.permission.GetuiService.com.wellaria.huolala.driver";
	}
}
