/*
 * Writes two Python files and scans the folder with PythonProgramScanner, then checks the imports
 * it reads, the class texts and how base classes are resolved. The shapes file mixes valid imports
 * with broken ones, a comment and a variable starting with "class". This checks that only real
 * statements are taken.
 */
package net.prirorix.ibee.genpython;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PythonProgramScannerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void write(String name, String text) throws Exception {
		Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void importsClassesBasesAndLinesAreRead() throws Exception {
		write("base.py", "class Base:\n    def hello(self):\n        return 1\n");
		write("shapes.py", "from base import *\nimport collections as col\nfrom nowhere import *\nimport\n"
				+ "from x import\nclasses = 2\n# class Comment\n"
				+ "class Shape(Base):\n    x = 1\n\n    def f(self):\n        return self.x\n"
				+ "class Ordered(col.OrderedDict, Missing):\n    pass\n");
		PythonProgram program = new PythonProgramScanner().scanDir(tmp.getRoot().getPath());

		PythonFile shapes = program.getFile("shapes");
		// Only two imports are kept: the bare "import", the "from x import" without a name and the
		// import from the unknown module nowhere are dropped.
		assertEquals(2, shapes.getImports().size());
		// The star import from base is resolved to the class Base, which is also its alias;
		// "import collections as col" has no class and the alias col.
		assertEquals("base Base Base", describe(shapes.getImports().get(0)));
		assertEquals("collections null col", describe(shapes.getImports().get(1)));

		PythonClass base = program.getFile("base").getClass("Base");
		PythonClass shape = shapes.getClass("Shape");
		assertSame(base, shape.getInheritations().get(0));
		// The stored class text has its indentation and the blank line removed.
		assertEquals("class Shape(Base):\nx = 1\ndef f(self):\nreturn self.x\n", shape.buf.getText());
		// Neither the commented "class Comment" nor "classes = 2" creates a class.
		assertNull(shapes.getClass("Comment"));

		PythonClass ordered = shapes.getClass("Ordered");
		assertEquals(2, ordered.getInheritations().size());
		// col.OrderedDict is resolved through the alias to a collections file that the scanner
		// creates itself; the unknown base Missing becomes a placeholder class in shapes.
		assertSame(program.getFile("collections").getClass("OrderedDict"), ordered.getInheritations().get(0));
		assertNotNull("placeholder for an unknown base", shapes.getClass("Missing"));
		assertSame(shapes.getClass("Missing"), ordered.getInheritations().get(1));
	}

	private static String describe(PythonImport imp) {
		return imp.getPackageName() + " " + imp.getClazzName() + " " + imp.getAlias();
	}
}
