/*
 * Copies a native library bundled as a classpath resource into a temporary directory under a
 * unique file name and returns the absolute path of the copy. Concrete subclasses implement
 * load(File) and delegate to the protected load with their resource name. Every failure surfaces
 * as a CryptoException, and the copied file is always scheduled for deletion when the JVM exits.
 */
package ru.bravanor.cryptoservice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.logging.Logger;

import ru.bravanor.cryptoservice.utils.IOUtil;

public abstract class AbstractNativeAPILoader
{
  private static final Logger log = Logger.getLogger(AbstractNativeAPILoader.class.getName());
  
  public abstract String load(File tempDir) throws CryptoException;
  
  protected String load(File tempDir, String libraryName) throws CryptoException
  {
    log.info(String.format("Loading library %s into a folder %s ...", libraryName, tempDir.getAbsolutePath()));
    
    InputStream inputStream = null;
    OutputStream outputStream = null;
    String libPath = null;
    // The random UUID makes each call write a fresh file, so repeated loads into a shared
    // directory never overwrite one another.
    String libName = getLibraryName(libraryName, UUID.randomUUID().toString());
    File libFile = new File(tempDir, libName);
    try
    {
      // The lookup is relative to the package of the runtime subclass unless the name starts with
      // a slash, so the resource must sit beside the concrete loader.
      inputStream = getClass().getResourceAsStream(libraryName);
      outputStream = new FileOutputStream(libFile);
      IOUtil.copyStream(inputStream, outputStream);
      libPath = libFile.getAbsolutePath();
      log.info(String.format("The library %s has been loaded successfully into a file: %s", libraryName, libPath));
    }
    catch (IOException x)
    {
      throw new CryptoException("JNI library loading fail.", x);
    }
    catch (Throwable x)
    {
      throw new CryptoException("JNI library loading fail.", x);
    }
    finally
    {
      // Close failures are swallowed so they can neither mask the original exception nor turn a
      // completed copy into a failure.
      if (outputStream != null) {
        try
        {
          outputStream.close();
        }
        catch (Exception e) {}
      }
      if (inputStream != null) {
        try
        {
          inputStream.close();
        }
        catch (Exception e) {}
      }
      // This runs on success and failure alike, so even a partial copy disappears at JVM exit, and
      // the returned path stays valid only for this process.
      libFile.deleteOnExit();
    }
    return libPath;
  }
  
  /**
   * The name is built as base name, then UUID, then a dot and the extension; an absent or empty
   * extension adds no dot.
   */
  private String getLibraryName(String name, String uuid)
  {
    String libName = IOUtil.getFileNameWithoutExt(name);
    String libExt = IOUtil.getFileExt(name);
    return libName + uuid + (libExt != null && !libExt.isEmpty() ? "." + libExt : "");
  }
}
