/*
 * Joins an API name onto GlobalConst.SERVER_API to form a full request URL.
 */
package org.selrivo;

import com.elvorio.mikesc.GlobalConst;

public class MyHttpConnection {
	/** Type 1: the client API. */
	public static String getAbsoluteUrl(int type, String name) {
		return GlobalConst.SERVER_API + name;
	}
}
