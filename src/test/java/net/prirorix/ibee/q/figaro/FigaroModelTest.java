/*
 * Builds a Figaro model in code and checks its exact text output. System objects are written first
 * even though they were added last. Each object follows with its interface, constant, attribute,
 * interaction and occurrence sections. Section keywords are indented ten spaces, and their entries
 * three more.
 */
package net.prirorix.ibee.q.figaro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FigaroModelTest {

	@Test
	public void writesObjectsWithTheirSections() {
		FigaroModel model = new FigaroModel();
		FigaroObject pump = new FigaroObject("pump_a", "pump");
		pump.addInterface(new FigaroInterface("upstream", "tank", true));
		pump.addConstant(new FigaroConstant("lambda", "1.0E-4"));
		pump.addAttribute(new FigaroAttribute("working", "VRAI"));
		pump.addInteraction(new FigaroInteraction("r1", "SI working ALORS flow <-- VRAI"));
		pump.addOccurrence(new FigaroOccurrence("failure", "FAIT_DEFAILLANCE lambda", true));
		model.addObject(pump);
		// An object with no members is written as its header line alone.
		model.addObject(new FigaroObject("tank", "tank"));
		// added after the objects, written before them
		model.addSystemObject(new FigaroSystemObject("cooling", "system"));

		// Constants and interactions are written as name = value, interfaces and occurrences as
		// the name followed by their text. Every entry and header ends with a semicolon.
		String ten = "          ";
		assertEquals("OBJET_SYSTEME cooling EST_UN system;\n"
				+ "OBJET pump_a EST_UN pump;\n"
				+ ten + "INTERFACE\n" + ten + "   upstream tank;\n"
				+ ten + "CONSTANTE\n" + ten + "   lambda = 1.0E-4;\n"
				+ ten + "ATTRIBUT\n" + ten + "   working = VRAI;\n"
				+ ten + "INTERACTION\n" + ten + "   r1 = SI working ALORS flow <-- VRAI;\n"
				+ ten + "OCCURRENCE\n" + ten + "   failure FAIT_DEFAILLANCE lambda;\n"
				+ "OBJET tank EST_UN tank;\n",
				model.convertToString().toString());
	}
}
