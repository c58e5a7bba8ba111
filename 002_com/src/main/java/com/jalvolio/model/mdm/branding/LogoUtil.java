/*
 * Reads whole content into byte arrays from a classpath resource, from a file, or from a file
 * named under a branding record's attachments folder. The branding lookup builds the file path and
 * hands it to the file reader. A null name, a missing resource or file, or a failed file stream
 * returns EMPTY_BYTE_ARRAY instead of throwing.
 */
package com.jalvolio.model.mdm.branding;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class LogoUtil {

  public static final byte[] EMPTY_BYTE_ARRAY = null;

  public static byte[] getResourceBytes(String resourceName) {
    if (resourceName == null) {
      return EMPTY_BYTE_ARRAY;
    }

    // Uses the thread's context class loader, so the name is resolved against whatever loader is
    // set for the calling thread.
    InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
    if (is == null) {
      return EMPTY_BYTE_ARRAY;
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte buff[] = new byte[1024];
    int len = 0;
    while (true) {
      try {
        len = is.read(buff, 0, 1024);
      } catch (IOException e) {
        // A read failure is treated as end of stream, so bytes read before it are returned rather
        // than discarded.
        len = -1;
      }
      if (len == -1) {
        break;
      }
      baos.write(buff, 0, len);
    }

    try {
      is.close();
    } catch (IOException ignore) {
    }

    try {
      baos.flush();
    } catch (IOException ignore) {
    }

    try {
      return baos.toByteArray();
    } finally {
      try {
        baos.close();
      } catch (IOException ignore) {
      }
    }

  }

  public static byte[] getFileBytes(File file) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      FileUtil.streamFile(file, baos);
      baos.flush();
      return baos.toByteArray();
    } catch (IOException ignore) {
      return EMPTY_BYTE_ARRAY;
    } finally {
      try {
        baos.close();
      } catch (IOException ignore) {
      }
    }
  }

  public static byte[] getResourceBytes(Long brandingId, String imageFileName) {
    if (imageFileName == null) {
      return EMPTY_BYTE_ARRAY;
    }

    // Only an existing file is read; otherwise the caller gets EMPTY_BYTE_ARRAY, the same as for a
    // null file name.
    String imageFolderPath = BrandingUtility.getBrandingAttachmentsDirName(brandingId);
    File imageFile = new File(imageFolderPath, imageFileName);
    if (imageFile.exists()) {
      return getFileBytes(imageFile);
    } else {
      return EMPTY_BYTE_ARRAY;
    }
  }

}
