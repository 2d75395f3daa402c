// Stand-in for the agent's framework, which is not to be had: the time a step carries.
package com.zenrano.xcommon.utils;

import java.util.Date;

public class CCalendarUtils {
	public static Date getCurrentTime() {
		return new Date();
	}
}
