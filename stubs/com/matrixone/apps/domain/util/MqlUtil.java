/*
 * Stand-in for the host's API: runs MQL commands on the stand-in's Database.
 */
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.util.MatrixException;

public class MqlUtil {

	public static String mqlCommand(Context ctx, String command, String... args) throws MatrixException {
		return ctx.getDatabase().mql(command, args);
	}
}
