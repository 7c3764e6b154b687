/*
 * Checks EnvUtil's variable lookup and ${...} substitution, using a system property that is
 * cleared after each test.
 */
package net.prirorix.ibee.util.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class EnvUtilTest {

	@After
	public void clear() {
		System.clearProperty("envutil.test");
	}

	@Test
	public void propertiesThenEnvironment() {
		assertNull(EnvUtil.getEnv("envutil.test", true));
		System.setProperty("envutil.test", "x");
		// envutil.test is found as a system property and PATH in the environment, and both are
		// replaced in place.
		assertEquals("a-x-" + System.getenv("PATH"), EnvUtil.replaceEnvVars("a-${envutil.test}-${PATH}"));
		assertEquals("/tmp/a", CygwinUtil.cygpath("/tmp/a"));
	}

	@Test(expected = RuntimeException.class)
	public void unknownVariable() {
		// An unknown name is not left as it is but throws a RuntimeException.
		EnvUtil.replaceEnvVars("${envutil.unknown}");
	}
}
