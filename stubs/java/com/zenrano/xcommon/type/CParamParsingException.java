// Stand-in for the agent's framework, which is not to be had: a configuration parameter that cannot be read.
package com.zenrano.xcommon.type;

public class CParamParsingException extends Exception {
	public CParamParsingException(String message) {
		super(message);
	}
}
