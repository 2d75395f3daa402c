/*
 * Drives the NUnit console runner for one test at a time and turns its text report into execution
 * steps and a return status. initialize must run first: it reads the configuration into the fields
 * that run later uses to build the command line. run recreates a per-test trace file, launches the
 * console with its output sent to that file, attaches the file to the test case, then hands it to
 * parseResultFile. parseResultFile reads the summary lines and maps their counts onto status 1, 2
 * or 6.
 */
package com.zenrano.xlauncher.nunit;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class CLauncherImpl 
extends CLauncher
implements IConstantsResults {

	//-----------------------
	// Constants
	//-----------------------
	static final String TRACE_HEADER = "{nunit         }  ";
	
	//-----------------------
	// Data 
	//-----------------------
	private String testRootPath;
	/**
	 * These three fields and testRootPath are only assigned in initialize, so run depends on
	 * initialize having completed without a parsing exception.
	 */
	private String dotNetVersion;
	private String assemblyName;
	private String nunitConsolePath;
	
	//-----------------------
	// Constants 
	//-----------------------
	private static final String NUNIT_CONSOLE_RUNNER = CUtils.getExecutableName("nunit-console");
		
	/**
	 * Full path of the console executable, derived in initialize from the console path, the .NET
	 * version and the platform executable name.
	 */
	private String nunitInterpreter;
	private File workingDir;
	/**
	 * Set by run before each launch and read by parseResultFile, so parseResultFile always parses
	 * the file of the most recent run.
	 */
	File nUnitTraceFile;
	
	public CLauncherImpl() { 
		super(TRACE_HEADER);
	}
	
	//-----------------------
	// Initialize  
	//-----------------------	
	public CReturnStatus initialize(int sutId, String sutName, String sutPath) {
		setSutDetails(sutId, sutName, sutPath);
		traceln((short) 3, "launcher executing in " + CUtils.getCurrentLocation() + "...");
		printConfiguration();
		
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		
		// Read the configuration parameters
		try {
			// Parameters are read in order, so if one throws, the ones after it are not assigned
			// and keep their previous values.
			testRootPath        = getStringParamValue("General", "Test root path");			
			assemblyName        = getStringParamValue("General", "Assembly dll");			
			
			dotNetVersion       = getStringParamValue("NUnit", ".NET version");
			nunitConsolePath    = getStringParamValue("NUnit", "NUnit console path");
			// For a console path "C:/nunit" and version "4.0" this gives "C:/nunit/bin/net-4.0/"
			// followed by the runner name from getExecutableName.
			nunitInterpreter    = nunitConsolePath + "/bin/net-" + dotNetVersion + "/" + NUNIT_CONSOLE_RUNNER;
			
		} catch (CParamParsingException e) {
			traceln((short) 1, "parsing error during initialization");
		
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), 
					     				 (short) 2, 
			     				 		 "Exception during initialize: " + e.getMessage()));

			CUtils.showErrorMessage(null, 
						"Error: Outdated configuration",
						"At least one launcher is requiring some missing configuration parameters.<br/>" +
						"This may happen when a launcher is updated and needs new or modified parameters.",
						"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",
						0);
			
			// The step added above carries the exception text, so the caller sees why
			// initialization returned status 2.
			return new CReturnStatus((short) 2, steps);
		}
			
		return new CReturnStatus((short) 1, steps);
	}
	
	//-----------------------
	// preRun
	//-----------------------	
	public CReturnStatus preRun(int testId, String testPath, String testName,
								Vector<CTestAttribute> testcaseAttrList,
								String privateTestPath) {
		traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		
		return new CReturnStatus((short) 1, steps);
	}
	
	//-----------------------
	// run
	//-----------------------	
	public CReturnStatus run(int testId, String testPath, String testName,
							 int indexInCatalog,
							 int testcaseIndex,
							 String serialNumber,
							 Vector<CTestcaseParam> testcaseParamList,
							 String privateTestPath) {
		traceln((short) 3, "run testId=" + testId + " testPath=" + testRootPath + "/" + testPath + "/" + testName +
									   " testcaseIndex=" + testcaseIndex + "...");
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		
		// The process runs with the test root as its working directory, which is also the base of
		// the assembly path below.
		workingDir = new File(testRootPath);
		// With an empty testPath the file is "<root>/nunit_traces.txt"; with testPath "a/b" it is
		// "<root>/a/b/nunit_traces.txt". Recreating it empty keeps a previous test's report from
		// being parsed for this one.
		nUnitTraceFile = new File(testRootPath + "/" + (testPath.length() > 0 ? testPath + "/" : "") + "nunit_traces.txt");
		CFileUtils.deleteAndTouchFile(nUnitTraceFile);
		
		// For testPath "Suite" and testName "Add" the selector is "/run:Suite.Add"; an empty
		// testPath gives "/run:Add". Both executable and assembly paths are quoted so spaces
		// survive.
		CRunner runner = new CRunner("[" + testId + "] " + testPath + "." + testName,
							   CFileUtils.quoteFilePath(nunitInterpreter) + 
						       " /run:" + (testPath.length() > 0 ? testPath + "." : "") + testName + " " +
						       CFileUtils.quoteFilePath(testRootPath + "/" + assemblyName),
						       workingDir);
		
		// Run the testcase
		// Execution report is written to <nUnitTraceFile>
		short executionStatus = runner.requestAction((short) 0, (short) -2, nUnitTraceFile);			

		// Add attachment on testcase
		addTestcaseMessageAttachment(nUnitTraceFile);
		
		// On a failed process the report is still parsed so its steps are recorded, but
		// parseResultFile's status is discarded and the result is always status 2.
		if (executionStatus == 2) {
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "execution process failed"));
			parseResultFile(steps);
			return new CReturnStatus((short) 2, steps);
		}
		
		steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "execution process succeeded"));
		
		// When the process succeeded, the status comes entirely from the counts in the report.
		return parseResultFile(steps);
	}
	
	//-----------------------
	// postRun
	//-----------------------	
	public CReturnStatus postRun(int testId, String testPath, String testName) {
		traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
        steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "postRun: succeeded"));
		return new CReturnStatus((short) 1, steps);
	}

	//-----------------------
	// Terminate  
	//-----------------------	
	public CReturnStatus terminate() {
		Vector<CExecutionStep> steps = new Vector<CExecutionStep>();
		
		steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Terminate"));
						
		return new CReturnStatus((short) 1, steps);
	}


	//-----------------------
	// Return whether this launcher can scan physical tests 
	//-----------------------	
	public boolean canScanPhysicalTests() {
		// Tests are not discovered by this launcher, so scanPhysicalTests is not expected to
		// return anything.
		return false;
	}
	
	//-----------------------
	// Scan physical tests 
	//-----------------------	
	public Vector<CScannedTest> scanPhysicalTests() {
		return new Vector<CScannedTest>();	
	}
		
	
	
	//-----------------------
	// Utility functions
	//-----------------------	
	
	private CReturnStatus parseResultFile(Vector<CExecutionStep> steps) {
		String buffer;
		boolean hasError = false, hasNotRun = false;
		int errorCount, failureCount, inconclusiveCount, notRunCount;
			
		// A missing report yields status 2 without opening any reader.
		if (!nUnitTraceFile.exists()) {
			traceln((short) 1, "Result file not found!");
			
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "run: result file not found!"));
			
			return new CReturnStatus((short) 2, steps);
		}
		
		steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "run: result file found")); 
		
		try (FileInputStream fstream = new FileInputStream(nUnitTraceFile);
			 BufferedReader traceReader = new BufferedReader(new InputStreamReader(fstream))) {

			while ((buffer = traceReader.readLine()) != null) {
				buffer = buffer.trim();
				// Every trimmed report line is echoed to standard output as well as scanned.
				System.out.println(">" + buffer);
				
				if (buffer.startsWith("Tests run:")) {
					// 		Tests run: 2, Errors: 0, Failures: 0, Inconclusive: 0, Time: 0.409 seconds
					String[] parts = buffer.split(",");
					errorCount        = getCountFromBuffer(parts[1]);
					failureCount      = getCountFromBuffer(parts[2]);
					inconclusiveCount = getCountFromBuffer(parts[3]);
					
					steps.add(new CExecutionStep(errorCount > 0   ? (short) 2 : (short) 1, "errorCount: " + errorCount));
					steps.add(new CExecutionStep(failureCount > 0 ? (short) 2 : (short) 1, "failureCount: " + failureCount));
					steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 6, "inconclusiveCount: " + inconclusiveCount)); 
					
					// Inconclusive results count like errors here: in the example above the sum is
					// 1, so the line is logged as status 2 and hasError is set.
					if ((errorCount + failureCount + inconclusiveCount) > 0) {
						steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, buffer));
						hasError = true;					
					} else {
						steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, buffer)); 
					}
					
				} else if (buffer.startsWith("Not run:")) {
					// 		Not run: 0, Invalid: 0, Ignored: 0, Skipped: 0
					String[] parts = buffer.split(",");
					// Only the leading "Not run" count is read; Invalid, Ignored and Skipped are
					// logged only as part of the raw line.
					notRunCount       = getCountFromBuffer(parts[0]);
					
					steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 6, "notRunCount: " + notRunCount)); 
					if (notRunCount > 0) {
						steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 6, buffer)); 
						// A non-zero count leads to status 6 unless an error was also seen.
						hasNotRun = true;					
					} else {
						steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, buffer)); 
					}
	
				}
			}
		} catch (Exception e) {
			// Any exception, including a summary line with too few commas or a non-numeric count,
			// sets hasError so the test gets status 2.
			traceln((short) 1, "exception whle parsing the result file: " + e);
			steps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, 
					         			 "Exception while parsing the result file: " + e));
			hasError = true;
		}
		
		// Errors take precedence over not-run tests; if the report has several summary lines the
		// flags accumulate across all of them.
		if (hasError) 
			return new CReturnStatus((short) 2, steps);		
		if (hasNotRun) 
			return new CReturnStatus((short) 6, steps);		
		
		return new CReturnStatus((short) 1, steps);	
	}
	
	/**
	 * For " Errors: 0" the split on ":" gives " Errors" and " 0", which trims and parses to 0. A
	 * part without a colon or with a non-integer value throws, and parseResultFile's catch handles
	 * that.
	 */
	private int getCountFromBuffer(String buffer) {
		String[] parts;
		
		parts = buffer.split(":");
		return Integer.parseInt(parts[1].trim());
	}

}
