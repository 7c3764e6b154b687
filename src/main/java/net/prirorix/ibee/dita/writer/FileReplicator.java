/*
 * Static helpers that copy a file into a folder, creating the target directory first and
 * rethrowing any IOException as a DitaException. The source is either a classpath resource or a
 * file on disk, and the target is either a folder, where the file keeps its name, or an exact
 * path.
 */
package net.prirorix.ibee.dita.writer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.dita.exception.DitaException;
import net.prirorix.ibee.util.file.FileUtil;

public class FileReplicator {

    /**
     * The resource is looked up through clazz, so sourcePath resolves as it would for
     * Class.getResourceAsStream; a missing resource is logged and thrown as a DitaException before
     * any directory is created.
     */
    public static void replicatePackagedFile(String sourcePath, Class clazz, String targetFolder) throws DitaException {
        String fileName=FileUtil.getFileName(sourcePath);
        String targetPath = targetFolder+File.separator+fileName;
        InputStream stream = clazz.getResourceAsStream(sourcePath);
        if (stream == null) {
            LogUtil.error("copy "+sourcePath+" to "+targetFolder+" failed: resource not found");
            throw new DitaException("Resource '" + sourcePath + "' not found");
        }
        try {
            FileUtil.createDir(targetFolder);
            FileUtil.copyFile(stream,new File(targetPath));
        }
        catch (IOException e) {
            throw new DitaException(e);
        }
        finally {
            try {
                stream.close();
            }
            catch (IOException e) {
                LogUtil.error("closing resource "+sourcePath+" failed");
            }
        }
    }

    public static void replicateFileIntoDirectory(String sourcePath, String targetFolder) throws DitaException {
        try {
            String fileName=FileUtil.getFileName(sourcePath);
            String targetPath = targetFolder+File.separator+fileName;
            FileUtil.createDir(targetFolder);
            FileUtil.copyFile(new File(sourcePath), new File(targetPath));
        }
        catch (IOException e) {
            throw new DitaException(e);
        }
    }
    
    /**
     * Unlike replicateFileIntoDirectory, targetPath names the destination file itself, and only
     * its directory part is created.
     */
    public static void replicateFile(String sourcePath, String targetPath) throws DitaException {
        try {
            String dir = FileUtil.getDir(targetPath);
            FileUtil.createDir(dir);
            FileUtil.copyFile(new File(sourcePath), new File(targetPath));
        }
        catch (IOException e) {
            throw new DitaException(e);
        }
    }

}
