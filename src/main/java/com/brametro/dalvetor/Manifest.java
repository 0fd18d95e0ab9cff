/*
 * Holds the custom permission name that the push broadcasts require.
 */
package com.brametro.dalvetor;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.brametro.dalvetor.permission.C2D_MESSAGE";
	}
}
