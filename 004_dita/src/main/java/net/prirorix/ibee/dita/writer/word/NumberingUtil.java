package net.prirorix.ibee.dita.writer.word;

import jakarta.xml.bind.JAXBException;

import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.NumberingDefinitionsPart;

/**
 * Adds the numbering definitions part, with docx4j's default numbering, to a package.
 */
public class NumberingUtil {

	public static void initNumbering(WordprocessingMLPackage wordMLPackage) throws InvalidFormatException {
		NumberingDefinitionsPart ndp = new NumberingDefinitionsPart();
		wordMLPackage.getMainDocumentPart().addTargetPart(ndp);
		try {
			ndp.setJaxbElement(ndp.unmarshalDefaultNumbering());
		} catch (JAXBException e) {
			throw new InvalidFormatException("default numbering: " + e.getMessage());
		}
	}
}
