package net.prirorix.ibee.dita.writer.word;

import jakarta.xml.bind.JAXBException;

import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.NumberingDefinitionsPart;
import org.docx4j.wml.Numbering;

/**
 * Adds the numbering definitions part, with docx4j's default decimal list (num 1), to a package;
 * AbstractNumHelper's lists then get the ids 2, 3 and 4.
 */
public class NumberingUtil {

	public static void initNumbering(WordprocessingMLPackage wordMLPackage) throws InvalidFormatException {
		NumberingDefinitionsPart ndp = new NumberingDefinitionsPart();
		wordMLPackage.getMainDocumentPart().addTargetPart(ndp);
		try {
			Numbering numbering = ndp.unmarshalDefaultNumbering();
			numbering.getNum().removeIf(n -> n.getNumId().intValue() != 1);
			numbering.getAbstractNum().removeIf(a -> a.getAbstractNumId().intValue() != 1);
			ndp.setJaxbElement(numbering);
		} catch (JAXBException e) {
			throw new InvalidFormatException("default numbering: " + e.getMessage());
		}
	}
}
