// Stand-in for the agent's framework, which is not to be had: only used as a type.
package com.zenrano.xcommon.type;

public class CTestAttribute {
}
