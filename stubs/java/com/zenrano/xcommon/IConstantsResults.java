// Stand-in for the agent's framework, which is not to be had: none of its members are read.
package com.zenrano.xcommon;

public interface IConstantsResults {
}
