/*
 * Checks the exact text XftaScriptCreator writes for a model with order and probability limits and
 * no cut-set cap. The check runs under a German default locale, where locale-dependent formatting
 * would use a decimal comma. The expected lines use a dot and e-notation instead, for example
 * 1.000e-07 and 2.400e+01. The previous default locale is saved first and restored in finally, so
 * other tests in the same JVM are unaffected.
 */
package net.prirorix.ibee.q.xfta2;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XftaScriptCreatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesOpenPsaScriptInAnyLocale() throws Exception {
		Locale saved = Locale.getDefault();
		// With GERMANY as the default, locale-dependent formatting would write 1,000e-07; the
		// expected text requires 1.000e-07.
		Locale.setDefault(Locale.GERMANY);
		try {
			XftaScriptCreator creator = new XftaScriptCreator();
			creator.setMftInputFile("model.xml");
			creator.setTopEventName("top");
			// A cap of 0 adds no cut-set limit line. The mission time of 2.400e+01 in the expected
			// text is never set here, so it comes from the creator's default of 24.
			creator.setMaxNrOfCutsets(0);
			creator.setMaxOrder(4);
			creator.setMinProbability(1.0E-7);
			creator.setMCSResultFile("mcs.txt");
			creator.setTopEventResultFile("mcs_pr.txt");
			creator.setImportanceFactorsResultFile("mcs_if.txt");
			File script = tmp.newFile("script.xfta");
			creator.createScript(script);
			assertEquals(String.join("\n",
					"load model \"model.xml\" format=open-psa;",
					"build target-model;",
					"build BDT top",
					"   maximum-order=4",
					"   minimum-probability=1.000e-07",
					"   mission-time=2.400e+01;",
					"compute probability top",
					"   quantification-method=rare-event-approximation",
					"   mission-time=2.400e+01",
					"   output=\"mcs_pr.txt\"",
					"   mode=write;",
					"print minimal-cutsets top",
					"   mission-time=2.400e+01",
					"   output=\"mcs.txt\";",
					"compute importance-measures top",
					"   mission-time=2.400e+01",
					"   print-probability=true",
					"   output=\"mcs_if.txt\";", ""),
					new String(Files.readAllBytes(script.toPath()), "UTF-8"));
		} finally {
			// Restores the saved locale even when the assertion fails.
			Locale.setDefault(saved);
		}
	}
}
