/*
 * Inserts the image named by a DITA element's href. Every %20 in the path becomes a space, and a
 * relative path is resolved against the target folder. A missing href, or a file that is not found
 * (which is logged as an error), returns null and adds nothing. Otherwise the image goes into the
 * parent paragraph or a new one appended to the parent, using the engine width when given, and
 * that paragraph is returned.
 */
package net.prirorix.ibee.dita.builder.word;

import java.io.File;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.dita.items.DitaImage;
import net.prirorix.ibee.dita.style.StyleElement;
import net.prirorix.ibee.dita.util.DitaUtil;
import net.prirorix.ibee.dita.writer.word.AddingAnInlineImage;
import net.prirorix.ibee.util.file.FileUtil;

import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;

public class DitaImageWordBuilder extends ADitaElementWordBuilder<DitaImage> {
    /**
     * Base for relative hrefs. If it was never set, new File(null, path) resolves the path against
     * the working directory.
     */
    private File targetFolder;
    
    public void setTargetFolder(File folder) {
        targetFolder = folder;
    }

    @Override
    public ContentAccessor createNode(DitaImage dita, ContentAccessor parent) {
        String path = dita.getHref();
        if (path == null || path.length() == 0) {
            return null;
        }
        // Only %20 is decoded; other percent escapes stay as written.
        path = path.replaceAll("%20"," ");
        if (!DitaUtil.isAbsolute(path)) {
            path = new File(targetFolder, path).getAbsolutePath();
        }

        if (!FileUtil.fileExists(path)) {
            LogUtil.log("error: file " + path + " not found", LogLevel.ERROR);
            return null;
        }

        P paragraph = null;

        try {
            if (parent instanceof P) {
                paragraph = (P)parent;
            } else {
                paragraph = factory.createP();
                parent.getContent().add(paragraph);
            }

            StyleElement styleElement = createStyleElement(dita, null);

            Integer imageWidth = styleEngine.getWidth(styleElement);


            if (imageWidth != null) {
                AddingAnInlineImage.createImage(path, wordMLPackage, paragraph, imageWidth);
            } else {
                AddingAnInlineImage.createImage(path, wordMLPackage, paragraph);
            }

            applyStyle(paragraph, dita);

            return paragraph;
        } catch (Exception e) {
            throw new IbeeException(e);
        }
    }
}
