// Stand-in for the agent's framework, which is not to be had: a launcher call's status and steps.
package com.zenrano.xagent.launcher;

import java.util.Vector;

public class CReturnStatus {
	private final short status;
	private final Vector<CExecutionStep> steps;

	public CReturnStatus(short status, Vector<CExecutionStep> steps) {
		this.status = status;
		this.steps = steps;
	}

	public short getStatus() { return status; }

	public Vector<CExecutionStep> getSteps() { return steps; }
}
