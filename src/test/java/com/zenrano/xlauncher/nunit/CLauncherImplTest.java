/*
 * Builds a launcher from example/launcher.properties, with absolute root and console paths, and
 * can drop one parameter to check how initialize reports it. It then checks the status and step
 * messages of each call the host makes. The run test shares one initialized launcher across four
 * sample tests in turn, and collects the trace file each run attaches.
 */
package com.zenrano.xlauncher.nunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

/**
 * Drives the launcher as the agent's stand-in does: the sample's configuration, the real NUnit console
 * through stubs/nunit, and the sample assembly that the README's build command makes in example/.
 */
public class CLauncherImplTest {
	private static final File EXAMPLE = new File("example").getAbsoluteFile();

	//-----------------------
	// Helpers
	//-----------------------
	private static CLauncherImpl launcher(String missingKey) throws IOException {
		Properties configuration = new Properties();
		try (FileInputStream in = new FileInputStream(new File(EXAMPLE, "launcher.properties"))) {
			configuration.load(in);
		}
		// Both paths are overwritten with absolute ones, so results do not depend on the values in
		// the sample file; traces are expected under example/Calc.Ops.
		configuration.setProperty("General.Test root path", EXAMPLE.getPath());
		configuration.setProperty("NUnit.NUnit console path", new File("stubs/nunit").getAbsolutePath());
		// Callers pass "" for the full configuration, or a key name to take that one parameter
		// away.
		configuration.remove(missingKey);
		CLauncherImpl launcher = new CLauncherImpl();
		launcher.setConfiguration(configuration);
		return launcher;
	}

	/**
	 * Matches by prefix, because some messages, such as the exception one, carry text after their
	 * fixed start; true as soon as any step matches.
	 */
	private static boolean hasStep(CReturnStatus result, String message) {
		for (CExecutionStep step : result.getSteps())
			if (step.getMessage().startsWith(message))
				return true;
		return false;
	}

	private static CReturnStatus run(CLauncherImpl launcher, String testName) {
		// The test path and catalog index are fixed; only the test name chooses which sample test
		// runs.
		return launcher.run(1, "Calc.Ops", testName, 1, 0, "", new Vector<CTestcaseParam>(), "");
	}

	//-----------------------
	// Tests
	//-----------------------
	@Test
	public void initializeNeedsEveryParameter() throws IOException {
		// With every parameter present initialize gives 1; without the assembly parameter it gives
		// 2 and a step carrying the exception text.
		assertEquals(1, launcher("").initialize(0, "", "").getStatus());

		CReturnStatus result = launcher("General.Assembly dll").initialize(0, "", "");
		assertEquals(2, result.getStatus());
		assertTrue(hasStep(result, "Exception during initialize: "));
	}

	@Test
	public void runGivesTheStatusOfTheSummaryLines() throws IOException {
		CLauncherImpl launcher = launcher("");
		// initialize is called once before the runs, in the order the agent calls them.
		launcher.initialize(0, "", "");

		assertEquals(1, run(launcher, "Add").getStatus());
		File trace = new File(EXAMPLE, "Calc.Ops/nunit_traces.txt");
		// Taking the attachments clears them, so the list holds only this run's trace file.
		assertEquals(List.of(trace), launcher.takeTestcaseMessageAttachments());
		assertTrue(Files.readString(trace.toPath()).contains("Tests run: 1, Errors: 0, Failures: 0"));

		// The Sub run is expected to fail with one failure, reported in the step messages.
		CReturnStatus failed = run(launcher, "Sub");
		assertEquals(2, failed.getStatus());
		assertTrue(hasStep(failed, "execution process failed"));
		assertTrue(hasStep(failed, "failureCount: 1"));

		// Mul is expected to give 6 and Div 2, so the status is not always 1 or 2.
		assertEquals(6, run(launcher, "Mul").getStatus());
		assertEquals(2, run(launcher, "Div").getStatus());
	}

	@Test
	public void stepsAroundRunsSucceed() throws IOException {
		CLauncherImpl launcher = launcher("");
		// preRun, postRun and terminate are called here without initialize, and each is still
		// expected to give 1.
		assertEquals(1, launcher.preRun(1, "Calc.Ops", "Add", new Vector<CTestAttribute>(), "").getStatus());

		CReturnStatus postRun = launcher.postRun(1, "Calc.Ops", "Add");
		assertEquals(1, postRun.getStatus());
		assertTrue(hasStep(postRun, "postRun: succeeded"));

		CReturnStatus terminate = launcher.terminate();
		assertEquals(1, terminate.getStatus());
		assertTrue(hasStep(terminate, "Terminate"));
	}

	@Test
	public void launcherCannotScan() throws IOException {
		CLauncherImpl launcher = launcher("");
		assertFalse(launcher.canScanPhysicalTests());
		// The result is checked with isEmpty, so the launcher must return an empty list, not null.
		assertTrue(launcher.scanPhysicalTests().isEmpty());
	}
}
