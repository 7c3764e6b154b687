/*
 * Picks and configures the DOM builder for a DITA item. getDitaElementBuilder first assigns a
 * general builder for sections and text elements, then lets the chain of specific type checks
 * replace it. In that chain the first matching branch wins, so order matters when one listed type
 * extends another. Each returned builder gets the factory's document, single-document flag and
 * current path, and topic builders also get the CSS and JS file lists. An item that matches no
 * check yields null.
 */
package net.prirorix.ibee.dita.builder.dom;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.dita.items.DitaAlt;
import net.prirorix.ibee.dita.items.DitaColSpec;
import net.prirorix.ibee.dita.items.DitaConBody;
import net.prirorix.ibee.dita.items.DitaConcept;
import net.prirorix.ibee.dita.items.DitaDesc;
import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaEntry;
import net.prirorix.ibee.dita.items.DitaImage;
import net.prirorix.ibee.dita.items.DitaLi;
import net.prirorix.ibee.dita.items.DitaLink;
import net.prirorix.ibee.dita.items.DitaLinkText;
import net.prirorix.ibee.dita.items.DitaNl;
import net.prirorix.ibee.dita.items.DitaP;
import net.prirorix.ibee.dita.items.DitaPre;
import net.prirorix.ibee.dita.items.DitaRelatedLinks;
import net.prirorix.ibee.dita.items.DitaRow;
import net.prirorix.ibee.dita.items.DitaScript;
import net.prirorix.ibee.dita.items.DitaSection;
import net.prirorix.ibee.dita.items.DitaShortDesc;
import net.prirorix.ibee.dita.items.DitaString;
import net.prirorix.ibee.dita.items.DitaTBody;
import net.prirorix.ibee.dita.items.DitaTGroup;
import net.prirorix.ibee.dita.items.DitaTHead;
import net.prirorix.ibee.dita.items.DitaTable;
import net.prirorix.ibee.dita.items.DitaTextElement;
import net.prirorix.ibee.dita.items.DitaTitle;
import net.prirorix.ibee.dita.items.DitaToc;
import net.prirorix.ibee.dita.items.DitaTopic;
import net.prirorix.ibee.dita.items.DitaTopicRef;
import net.prirorix.ibee.dita.items.DitaUl;
import net.prirorix.ibee.dita.items.DitaXRef;

import org.w3c.dom.Document;

public class DitaElementDomBuilderFactory {

  /**
   * Target document handed to every builder; set it before requesting builders, because each
   * builder keeps the reference it was given.
   */
  protected Document document;

  /**
   * Returns a new factory on every call; nothing is shared between instances.
   */
  public static DitaElementDomBuilderFactory createInstance() {
    return new DitaElementDomBuilderFactory();
  }

  /**
   * Passed to topic builders as the same list objects; the setters replace the lists rather than
   * copying them.
   */
  private List<String> cssFiles = new ArrayList<String>();
  private List<String> jsFiles = new ArrayList<String>();
  /**
   * Copied into each builder when it is created, so a later change affects only builders obtained
   * afterwards.
   */
  private boolean writeSingleDocument = false;
  /**
   * Current output path, stored under this name and passed on to each builder's setCurrentPath.
   */
  protected String currentUrl = "";

  public void setDocument(Document document) {
    this.document = document;
  }

  public void setCssFiles(List<String> cssFiles) {
    this.cssFiles = cssFiles;
  }

  public void setJsFiles(List<String> jsFiles) {
    this.jsFiles = jsFiles;
  }

  public void writeSingleDocument(boolean writeSingleDocument) {
    this.writeSingleDocument = writeSingleDocument;
  }

  public boolean isStandalone() {
    return this.writeSingleDocument;
  }

  public void setCurrentPath(String currentUrl) {
    this.currentUrl = currentUrl;
  }

  public <T extends DitaElement> ADitaElementDomBuilder<T> getDitaElementBuilder(T element) {
    // Raw type, because the concrete builder class is chosen at run time; the unchecked cast on
    // return ties it back to T.
    @SuppressWarnings("rawtypes")
    ADitaElementDomBuilder builder = null;
    // first check for main types
    if (element instanceof DitaSection) {
      builder = new DitaSectionDomBuilder();
    }
    // Checked after the section test, so an item that is both a section and a text element gets
    // the text builder unless a specific branch below matches.
    if (element instanceof DitaTextElement) {
      builder = new DitaTextElementDomBuilder();
    }
    // here we check for all specific elements
    if (element instanceof DitaAlt) {
      builder = new DitaAltDomBuilder();
    } else if (element instanceof DitaNl) {
      builder = new DitaBrDomBuilder();
    } else if (element instanceof DitaColSpec) {
      builder = new DitaColSpecDomBuilder();
    } else if (element instanceof DitaConBody) {
      builder = new DitaConBodyDomBuilder();
    } else if (element instanceof DitaConcept) {
      builder = new DitaConceptDomBuilder();
    } else if (element instanceof DitaDesc) {
      builder = new DitaDescDomBuilder();
    } else if (element instanceof DitaEntry) {
      builder = new DitaEntryDomBuilder();
    } else if (element instanceof DitaImage) {
      builder = new DitaImageDomBuilder();
    } else if (element instanceof DitaLi) {
      builder = new DitaLiDomBuilder();
    } else if (element instanceof DitaLink) {
      builder = new DitaLinkDomBuilder();
    } else if (element instanceof DitaLinkText) {
      builder = new DitaLinkTextDomBuilder();
    } else if (element instanceof DitaP) {
      builder = new DitaPDomBuilder();
    } else if (element instanceof DitaPre) {
      builder = new DitaPreDomBuilder();
    } else if (element instanceof DitaXRef) {
      builder = new DitaRefDomBuilder();
    } else if (element instanceof DitaRelatedLinks) {
      builder = new DitaRelatedLinksDomBuilder();
    } else if (element instanceof DitaRow) {
      builder = new DitaRowDomBuilder();
    } else if (element instanceof DitaScript) {
      builder = new DitaScriptDomBuilder();
    } else if (element instanceof DitaShortDesc) {
      builder = new DitaShortDescBuilder();
    } else if (element instanceof DitaString) {
      builder = new DitaStringDomBuilder();
    } else if (element instanceof DitaTable) {
      builder = new DitaTableDomBuilder();
    } else if (element instanceof DitaToc) {
      builder = new DitaTableOfContentDomBuilder();
    } else if (element instanceof DitaTBody) {
      builder = new DitaTBodyDomBuilder();
    } else if (element instanceof DitaTGroup) {
      builder = new DitaTGroupDomBuilder();
    } else if (element instanceof DitaTHead) {
      builder = new DitaTHeadDomBuilder();
    } else if (element instanceof DitaTitle) {
      builder = new DitaTitleDomBuilder();
    } else if (element instanceof DitaTopic) {
      // Only topic builders receive the stylesheet and script lists.
      builder = new DitaTopicDomBuilder();
      ((DitaTopicDomBuilder) builder).setCssFiles(cssFiles);
      ((DitaTopicDomBuilder) builder).setJsFiles(jsFiles);
    } else if (element instanceof DitaTopicRef) {
      builder = new DitaTopicRefDomBuilder();
    } else if (element instanceof DitaUl) {
      builder = new DitaUlDomBuilder();
    }
    // Configuration happens here rather than in each branch, so every chosen builder gets the same
    // document, flag and path.
    if (builder != null) {
      builder.setDocument(document);
      builder.writeSingleDocument(this.writeSingleDocument);
      builder.setCurrentPath(currentUrl);
    }
    // Null when no check matched, so callers must handle a missing builder.
    return (ADitaElementDomBuilder<T>) builder;
  }
}
