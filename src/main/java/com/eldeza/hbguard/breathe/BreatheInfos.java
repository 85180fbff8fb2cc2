/*
 * Gson target for the history response: a ret field and a list of session records.
 */
package com.eldeza.hbguard.breathe;

import java.util.List;

public class BreatheInfos {
	public String ret;
	public List<BreatheInfo> info;
}
