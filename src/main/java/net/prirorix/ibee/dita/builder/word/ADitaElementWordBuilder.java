package net.prirorix.ibee.dita.builder.word;

import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicInteger;

import net.prirorix.ibee.dita.items.DitaElement;

import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.CTBookmark;
import org.docx4j.wml.CTMarkupRange;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.R;

/**
 * Base of the builders that turn one kind of DITA element into WordprocessingML content.
 * createNode appends the element's content to the parent and returns the container into which
 * the element's children go (null: the children go into the parent).
 */
public abstract class ADitaElementWordBuilder<T extends DitaElement> extends ADitaElementWordStylist {

    private static final AtomicInteger bookmarkIds = new AtomicInteger();

    protected ObjectFactory factory = Context.getWmlObjectFactory();
    protected WordprocessingMLPackage wordMLPackage;
    protected boolean useTemplate;

    public void setFactory(ObjectFactory factory) {
        if (factory != null) {
            this.factory = factory;
        }
    }

    public void setWordProcessingPackage(WordprocessingMLPackage wordMLPackage) {
        this.wordMLPackage = wordMLPackage;
    }

    public void setUseTemplate(boolean useTemplate) {
        this.useTemplate = useTemplate;
    }

    public abstract ContentAccessor createNode(T dita, ContentAccessor parent);

    /**
     * Returns the text with line breaks and tabs turned into blanks and the characters XML 1.0
     * does not allow removed; null stays null.
     */
    protected String getCorrectText(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("[\\r\\n\\t]+", " ").replaceAll("[^\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]", "");
    }

    /**
     * Surrounds RUN in P with a bookmark named NAME. Bookmark ids must be unique in a document, so
     * ID is only a hint and a running number is used.
     */
    protected void createBookmark(P p, R run, String name, int id) {
        BigInteger bookmarkId = BigInteger.valueOf(bookmarkIds.incrementAndGet());
        CTBookmark bookmarkStart = factory.createCTBookmark();
        bookmarkStart.setId(bookmarkId);
        bookmarkStart.setName(name);
        CTMarkupRange bookmarkEnd = factory.createCTMarkupRange();
        bookmarkEnd.setId(bookmarkId);
        int index = p.getContent().indexOf(run);
        if (index < 0) {
            p.getContent().add(factory.createPBookmarkStart(bookmarkStart));
            p.getContent().add(factory.createPBookmarkEnd(bookmarkEnd));
            return;
        }
        p.getContent().add(index + 1, factory.createPBookmarkEnd(bookmarkEnd));
        p.getContent().add(index, factory.createPBookmarkStart(bookmarkStart));
    }
}
