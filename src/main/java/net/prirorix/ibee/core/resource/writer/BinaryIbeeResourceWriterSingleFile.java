/*
 * Writes every object of a resource into one "data.bin" file in baseDir: a long root id (-1 if
 * none), a long element count, and then the elements back to back. Each element has the same
 * header and tagged records as the per-file binary format, plus a long record count before its
 * records. getFeatureCnt computes that count using the same skip rules as writeElement, so the two
 * must stay in step or the count will not match the records that follow.
 */
package net.prirorix.ibee.core.resource.writer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceException;
import net.prirorix.ibee.util.file.FileUtil;

public class BinaryIbeeResourceWriterSingleFile {

    /**
     * Big-endian long: 258 is written as 00 00 00 00 00 00 01 02.
     */
    private void writeLong(OutputStream out, long data) throws IOException {
        for (int i = 7; i >= 0; --i) {
            byte b = (byte) (data >> (i * 8));
            out.write(b);
        }
    }

    /**
     * Big-endian int: 258 is written as 00 00 01 02.
     */
    private void writeInt(OutputStream out, int data) throws IOException {
        for (int i = 3; i >= 0; --i) {
            byte b = (byte) (data >> (i * 8));
            out.write(b);
        }
    }

    private void writeString(OutputStream out, String str) throws IOException {
        // Encodes with the platform default charset; the prefix is the byte length, not the
        // character count.
        byte[] bytes = str.getBytes();
        this.writeInt(out, bytes.length);
        out.write(bytes);
    }

    /**
     * Creates baseDir, then streams the header and all elements into data.bin; an IOException from
     * any step becomes a ResourceException.
     */
    public int write(IbeeResource resource, String baseDir, long lastSyncId) throws ResourceException {
        try {
            FileUtil.createDir(baseDir);

            // Schreibe das File!
            try (OutputStream out = FileUtil.openOutputStream(new File(baseDir + File.separator + "data.bin"))) {

                // Passes -1 as the sync id whatever lastSyncId holds; this collection's size is
                // written as the element count, so it must equal the number of writeElement calls.
                Collection<IElement> objectsToWrite = resource.getAllObjects(-1);

                LogUtil.info("Write resource " + baseDir + ": writing " + objectsToWrite.size() + " objects ");

                // Schreibe die Root-Id
                long root = resource.getRoot() != null ? resource.getRoot().giGetElementId() : -1;
                // The first 8 bytes of the file hold the root id.
                this.writeLong(out, root);

                // The element count takes the next 8 bytes, so 3 elements give 00 00 00 00 00 00
                // 00 03.
                this.writeLong(out, objectsToWrite.size());

                // Alle Objekte nacheinander in das File schreiben
                for (IElement element : objectsToWrite) {
                    // Elements have no separator between them; each is bounded only by its own
                    // record count and length fields.
                    this.writeElement(resource, element, out);
                }

                // Returning inside try-with-resources closes and flushes the stream before the
                // count reaches the caller.
                return objectsToWrite.size();
            }

        } catch (IOException e) {
            throw new ResourceException(e);
        }

    }

    /**
     * Writes the domain name, type index, element id and parent id (-1 if none), then a long
     * record count from getFeatureCnt, then one tagged record for each reference, list or
     * attribute that is present.
     */
    private void writeElement(IbeeResource resource, IElement element, OutputStream out) throws IOException {
        // Typ, Domäne schreiben
        this.writeString(out, element.giGetElementType().getDomain().getName());
        // The type is identified by its position within its domain.
        this.writeInt(out, element.giGetElementType().getDomain().getTypeIndex(element.giGetElementType()));
        this.writeLong(out, element.giGetElementId());
        this.writeLong(out, element.giGetParent() != null ? element.giGetParent().giGetElementId() : -1);

        // Write feature count
        this.writeLong(out, getFeatureCnt(element));

        for (IElementFeature f : element.giGetElementType().getElementFeatures()) {
            IElement child = element.giGetElement(f).getElement();
            if (child != null) {
                this.writeInt(out, 1);
                this.writeInt(out, element.giGetElementType().getElementFeatureIndex(f));
                this.writeLong(out, child.giGetElementId());
            }
        }

        // Tag 2 is followed by the list index, the entry count and one long id per entry.
        for (IListFeature f : element.giGetElementType().getListFeatures()) {
            Collection<IElement> child = element.giGetList(f).getElements();
            if (child.size() > 0) {
                this.writeInt(out, 2);
                this.writeInt(out, element.giGetElementType().getListFeatureIndex(f));
                this.writeInt(out, child.size());
                for (IElement singleElement : child) {
                    this.writeLong(out, singleElement.giGetElementId());
                }
            }
        }

        // Tag 3 is followed by the attribute index and a length-prefixed value; null or empty
        // values produce no record.
        for (IAttributeFeature a : element.giGetElementType().getAttributeFeatures()) {
            String value = element.giGetAttribute(a, null);
            if (value != null && !value.isEmpty()) {
                this.writeInt(out, 3);
                this.writeInt(out, element.giGetElementType().getAttributeFeatureIndex(a));
                this.writeString(out, value);
            }
        }
    }

    /**
     * Counts one per set reference, one per non-empty list (not one per entry) and one per
     * non-empty attribute, so one reference, one list of five ids and two attributes give 4.
     */
    private long getFeatureCnt(IElement element) {
        long cnt = 0;
        for (IElementFeature f : element.giGetElementType().getElementFeatures()) {
            IElement child = element.giGetElement(f).getElement();
            if (child != null) {
                cnt++;
            }
        }

        for (IListFeature f : element.giGetElementType().getListFeatures()) {
            Collection<IElement> child = element.giGetList(f).getElements();
            if (child.size() > 0) {
                cnt++;
            }
        }

        for (IAttributeFeature a : element.giGetElementType().getAttributeFeatures()) {
            String value = element.giGetAttribute(a, null);
            if (value != null && !value.isEmpty()) {
                cnt++;
            }
        }
        return cnt;
    }
}
