// Stand-in for the agent's framework, which is not to be had: the base class of launcher plug-ins.
package com.zenrano.xagent.launcher;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;

import java.io.File;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

public abstract class CLauncher {

	//-----------------------
	// Data
	//-----------------------
	private final String traceHeader;
	private Properties configuration = new Properties();
	private final Vector<File> attachments = new Vector<File>();

	public CLauncher(String traceHeader) {
		this.traceHeader = traceHeader;
	}

	//-----------------------
	// Calls the host makes
	//-----------------------
	public abstract CReturnStatus initialize(int sutId, String sutName, String sutPath);

	public abstract CReturnStatus preRun(int testId, String testPath, String testName,
										 Vector<CTestAttribute> testcaseAttrList, String privateTestPath);

	public abstract CReturnStatus run(int testId, String testPath, String testName, int indexInCatalog,
									  int testcaseIndex, String serialNumber,
									  Vector<CTestcaseParam> testcaseParamList, String privateTestPath);

	public abstract CReturnStatus postRun(int testId, String testPath, String testName);

	public abstract CReturnStatus terminate();

	public abstract boolean canScanPhysicalTests();

	public abstract Vector<CScannedTest> scanPhysicalTests();

	/**
	 * The configuration the host hands in: keys are "<category>.<parameter name>".
	 */
	public void setConfiguration(Properties configuration) {
		this.configuration = configuration;
	}

	/**
	 * The host takes the files attached since its last call.
	 */
	public Vector<File> takeTestcaseMessageAttachments() {
		Vector<File> taken = new Vector<File>(attachments);
		attachments.clear();
		return taken;
	}

	//-----------------------
	// Services for launchers
	//-----------------------
	protected void setSutDetails(int sutId, String sutName, String sutPath) {
		traceln((short) 3, "SUT " + sutId + " [" + sutName + "] at " + sutPath);
	}

	protected void traceln(short level, String text) {
		System.out.println(traceHeader + text);
	}

	protected void printConfiguration() {
		for (String key : new TreeSet<String>(configuration.stringPropertyNames()))
			traceln((short) 3, key + " = " + configuration.getProperty(key));
	}

	protected String getStringParamValue(String category, String name) throws CParamParsingException {
		String value = configuration.getProperty(category + "." + name);
		if (value == null)
			throw new CParamParsingException("missing parameter " + category + "/" + name);
		return value;
	}

	protected void addTestcaseMessageAttachment(File file) {
		attachments.add(file);
	}
}
