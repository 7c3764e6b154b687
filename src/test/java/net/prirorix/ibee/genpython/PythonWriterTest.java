/*
 * Builds two Python files in memory and writes them with PythonWriter. It then runs main.py under
 * python3 in the temporary folder and checks both its output and the generated text. The second
 * test registers a Java source folder with addImportFromDir and checks which names updateIncludes
 * turns into imports.
 */
package net.prirorix.ibee.genpython;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PythonWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String run(File dir, String script) throws Exception {
		// Needs python3 on the PATH; stderr is merged, and the output is used as the message if
		// the exit code is not 0.
		Process p = new ProcessBuilder("python3", script).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	@Test
	public void generatedProgramRunsUnderPython() throws Exception {
		PythonProgram program = new PythonProgram();
		PythonFile shapes = program.getFile("shapes.py", true);
		// Square comes first and names its base Shape defined below it
		PythonClass square = shapes.addClass(new PythonClass("Square", "a square"));
		PythonClass shape = shapes.addClass(new PythonClass("Shape", "a shape"));
		square.addInheritation(shape);
		shape.addConstructor("name").writeln("self.name = name");
		shape.addFunction("area", "int", "the area").writeln("return 0");
		square.addVariable("sides", "4", true, "number of sides");
		square.addConstructor("name", "side").writeln("Shape.__init__(self, name)").writeln("self.side = side");
		square.addFunction("area", "int", "").writeln("return self.side * self.side");
		// The boolean true here shows up as @staticmethod in the written file.
		PythonFunction unit = new PythonFunction("unit", "Square", true, "unit square");
		unit.writeln("return Square('unit', 1)");
		square.addFunction(unit);

		PythonFile main = program.getFile("main", true);
		main.addImport("Square", "shapes", "Square");
		main.addVariable("SIDE", "3", false, "");
		main.addVariable(new PythonVariable("UNSET"));
		PythonFunction describe = new PythonFunction("describe", "str", "describes a shape");
		describe.addParameter(new PythonParameter("shape", "the shape"));
		describe.writeln("return '%s %d' % (shape.name, shape.area())");
		main.addFunction(describe);
		// Expected output: describe(Square('sq', 3)) gives area 9, so "sq 9"; the unit square has
		// area 1 and sides is 4, so "1 4".
		main.addBlock("print(describe(Square('sq', SIDE)))\nprint(Square.unit().area(), Square.sides)");

		File dir = tmp.getRoot();
		PythonWriter writer = new PythonWriter();
		writer.writeFile(shapes, dir);
		writer.writeFile(main, dir);

		assertEquals("sq 9\n1 4\n", run(dir, "main.py"));
		String text = new String(Files.readAllBytes(new File(dir, "shapes.py").toPath()), StandardCharsets.UTF_8)
				.replaceAll(" +\n", "\n");
		// A "pass" line is written for each class at the top, so Square can name Shape as a base
		// although Shape is defined below it.
		assertTrue(text, text.startsWith("class Square: pass\nclass Shape: pass\n"));
		assertTrue(text, text.contains("class Square(Shape):\n    \"\"\"\n    Square.\n    A square.\n"));
		assertTrue(text, text.contains("    @staticmethod\n    def unit():\n"));
		assertTrue(text, text.contains(":param name:\n"));
		// The text returned by readFile does not contain those "pass" lines.
		assertFalse(writer.readFile(shapes, dir).getText().contains(": pass"));
	}

	@Test
	public void includesFromJavaSourcesBecomeImports() throws Exception {
		File src = tmp.newFolder("proj", "src", "org", "demo");
		// An empty IMotor.java under src/org/demo is enough for addImportFromDir to register it.
		Files.write(new File(src, "IMotor.java").toPath(), new byte[0]);
		PythonProgram.addImportFromDir(tmp.getRoot().getPath() + "/proj");
		PythonFile file = new PythonFile("user");
		file.updateIncludes("m = _Motor()  # _Motor again, _Unknown");
		assertEquals(1, file.getImports().size());
		PythonImport imp = file.getImports().get(0);
		// _Motor maps to Motor in org.demo; the repeated _Motor and the unknown _Unknown add
		// nothing, which leaves one import.
		assertEquals("org.demo Motor _Motor", imp.getPackageName() + " " + imp.getClazzName() + " " + imp.getAlias());
	}
}
