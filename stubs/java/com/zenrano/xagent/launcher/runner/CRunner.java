// Stand-in for the agent's framework, which is not to be had: runs a command line and keeps its output.
package com.zenrano.xagent.launcher.runner;

import java.io.File;
import java.io.IOException;

public class CRunner {
	private final String name;
	private final String commandLine;
	private final File workingDir;

	public CRunner(String name, String commandLine, File workingDir) {
		this.name = name;
		this.commandLine = commandLine;
		this.workingDir = workingDir;
	}

	/**
	 * Runs the command line through the system shell in the working folder, appends its standard
	 * output and error to the output file and waits for it: 2 when it cannot start or exits
	 * non-zero, 1 otherwise. The stand-in reads neither short argument.
	 */
	public short requestAction(short action, short timeout, File output) {
		boolean windows = System.getProperty("os.name").startsWith("Windows");
		ProcessBuilder builder = windows ? new ProcessBuilder("cmd", "/c", commandLine)
										 : new ProcessBuilder("sh", "-c", commandLine);
		builder.directory(workingDir).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(output));
		System.out.println("{runner        }  " + name + ": " + commandLine);
		try {
			return builder.start().waitFor() == 0 ? (short) 1 : (short) 2;
		} catch (IOException | InterruptedException e) {
			System.out.println("{runner        }  " + name + " could not run: " + e);
			return (short) 2;
		}
	}
}
