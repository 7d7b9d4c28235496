/*
 * One static blank check; trim removes every char up to space, so "\t\n" counts as empty.
 */
package com.zalrilin.qile.util;

public class IsEmtry {

	/** null或只有空白时为空, 文本"null"不算空 */
	public static boolean isEmtry(String str) {
		return str == null || str.trim().length() == 0;
	}
}
