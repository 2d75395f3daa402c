// Stand-in for the test-management agent, which is not to be had: it loads the launcher, hands it
// the configuration and calls it as the agent does. The project's start.
package com.zenrano.xagent;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xlauncher.nunit.CLauncherImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

public class CAgent {

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: CAgent <configuration file> <test> [<test>...]");
			System.exit(2);
		}
		Properties configuration = new Properties();
		try (FileInputStream in = new FileInputStream(args[0])) {
			configuration.load(in);
		}
		CLauncherImpl launcher = new CLauncherImpl();
		launcher.setConfiguration(configuration);
		if (print("initialize", launcher.initialize(0, "", "")) != 1)
			System.exit(1);
		System.out.println("canScanPhysicalTests: " + launcher.canScanPhysicalTests());
		System.out.println("scanPhysicalTests: " + launcher.scanPhysicalTests().size() + " tests");

		for (int testId = 1; testId < args.length; testId++) {
			// The full NUnit name is split at its last dot into test path and test name.
			String test = args[testId];
			int dot = test.lastIndexOf('.');
			String testPath = dot < 0 ? "" : test.substring(0, dot);
			String testName = test.substring(dot + 1);
			print("preRun", launcher.preRun(testId, testPath, testName, new Vector<CTestAttribute>(), ""));
			print("run", launcher.run(testId, testPath, testName, testId, 0, "", new Vector<CTestcaseParam>(), ""));
			System.out.println("attached: " + launcher.takeTestcaseMessageAttachments());
			print("postRun", launcher.postRun(testId, testPath, testName));
		}
		print("terminate", launcher.terminate());
	}

	private static short print(String call, CReturnStatus result) {
		System.out.println(call + ": status " + result.getStatus());
		for (CExecutionStep step : result.getSteps())
			System.out.println("  " + step.getTime() + "  " + step.getStatus() + "  " + step.getMessage());
		return result.getStatus();
	}
}
