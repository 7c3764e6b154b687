/*
 * Turns a DITA cross-reference into an internal Word hyperlink. Its anchor is the href without a
 * leading hash, and it wraps a run with the reference text styled with the extra class reference.
 * The link goes into the parent paragraph or into a new paragraph appended to the parent, and that
 * paragraph is returned. main builds, in a newly created package, a bookmarked paragraph plus a
 * hyperlink to it; createNode calls main when the text contains bib01].
 */
package net.prirorix.ibee.dita.builder.word;

import java.math.BigInteger;

import net.prirorix.ibee.dita.items.DitaXRef;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.wml.CTBookmark;
import org.docx4j.wml.CTMarkupRange;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.Text;

public class DitaRefWordBuilder extends ADitaElementWordBuilder<DitaXRef> {
@Override
public ContentAccessor createNode(DitaXRef dita, ContentAccessor parent) {
    // Creating a PHyperlink
    P.Hyperlink hyperlink = factory.createPHyperlink();
    
    if(dita.getText() != null && dita.getText().contains("bib01]")) {
        System.out.append("df");
        try {
            main(null);
        } catch (Docx4JException e) {
           
            e.printStackTrace();
        }
    }

    // the href contains "#" in the beginning
    String anchorId = dita.getHref().replaceAll("^#", "");
    
    String linkText = dita.getText();

    // create a  run for the hyperlink text
    R run = factory.createR();
    Text text = factory.createText();
    text.setValue(linkText);
    run.getContent().add(text);

    
    
    // Word follows the link only if the anchor equals the name of a bookmark in the same document.
    hyperlink.setAnchor(anchorId);
    

    hyperlink.getContent().add(run);

    // Once parent points at the new paragraph, both the hyperlink and the returned node refer to
    // that paragraph, not to the original container.
    if (!(parent instanceof P)) {
        // create a new paragraph for the hyperlink if the parent is not a paragraph
        P p = factory.createP();
        parent.getContent().add(p);
        parent = p;
    }
    parent.getContent().add(hyperlink);

    // Apply style
    applyStyle(run, dita, new String[]{"reference"});

    return parent;

}

public void main(String[] args) throws Docx4JException {
    try {
        // Create a new Word document
        WordprocessingMLPackage wordMLPackage = WordprocessingMLPackage.createPackage();
        MainDocumentPart documentPart = wordMLPackage.getMainDocumentPart();

        // Create the bookmarked paragraph
        P bookmarkParagraph = factory.createP();
        CTBookmark bookmarkStart = factory.createCTBookmark();
        bookmarkStart.setId(java.math.BigInteger.valueOf(1)); // Unique ID
        bookmarkStart.setName("bib_01"); // Bookmark name

        R bookmarkRun = factory.createR();
        Text bookmarkText = factory.createText();
        bookmarkText.setValue("This is bookmarked text.");
        bookmarkRun.getContent().add(bookmarkText);

        // The end marker reuses id 1 so that it pairs with the start marker; the bookmark covers
        // the run placed between them.
        CTMarkupRange bookmarkEnd = factory.createCTMarkupRange();
        bookmarkEnd.setId(java.math.BigInteger.valueOf(1)); // Same ID as bookmarkStart

        // Add bookmark elements to the paragraph
        bookmarkParagraph.getContent().add(bookmarkStart);
        bookmarkParagraph.getContent().add(bookmarkRun);
        bookmarkParagraph.getContent().add(bookmarkEnd);
        documentPart.addObject(bookmarkParagraph);

        // Create a cross-reference hyperlink
        P linkParagraph = factory.createP();
        P.Hyperlink hyperlink = factory.createPHyperlink();
        // Same value as the bookmark name above, which makes this an internal link to it.
        hyperlink.setAnchor("bib_01"); // Target the bookmark

        R hyperlinkRun = factory.createR();
        Text hyperlinkText = factory.createText();
        hyperlinkText.setValue("Go to Bookmark");
        hyperlinkRun.getContent().add(hyperlinkText);
        hyperlink.getContent().add(hyperlinkRun);

        linkParagraph.getContent().add(hyperlink);
        documentPart.addObject(linkParagraph);


      
        

        System.out.println("Bookmark and cross-reference link added successfully!");

    } catch (Exception e) {
        e.printStackTrace();
    }
}


}
