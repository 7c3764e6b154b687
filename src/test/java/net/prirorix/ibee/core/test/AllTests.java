/*
 * JUnit suite running the resource creation and file resource test classes together.
 */
package net.prirorix.ibee.core.test;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({
    ResourceCreationTests.class,
    FileResourceTests.class
})



public class AllTests {

}
