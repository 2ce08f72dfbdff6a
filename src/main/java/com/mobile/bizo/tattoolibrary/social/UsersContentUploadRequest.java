/*
 * Describes one upload to record: key, file path, size, MIME type, and the private and forced
 * flags, with forced false in the shorter constructor.
 */
package com.mobile.bizo.tattoolibrary.social;

public class UsersContentUploadRequest {
  private String key;
  private int size;
  private String mimeType;
  private String filePath;
  private boolean privateFlag;
  private boolean forced;

  public UsersContentUploadRequest(String key, String filePath, int size, String mimeType, boolean priv, boolean forced) {
    this.key = key;
    this.filePath = filePath;
    this.size = size;
    this.mimeType = mimeType;
    this.privateFlag = priv;
    this.forced = forced;
  }

  public UsersContentUploadRequest(String key, String filePath, int size, String mimeType, boolean priv) {
    this(key, filePath, size, mimeType, priv, false);
  }

  public String getKey() {
    return key;
  }
  public int getSize() {
    return size;
  }
  public String getMimeType() {
    return mimeType;
  }
  public String getFilePath() {
    return filePath;
  }

  /**
   * Key followed by the file path
   */
  public String getTargetKey() {
    // No separator is added, so key "a" with path "bc" and key "ab" with path "c" both give "abc".
    return getKey() + getFilePath();
  }

  public boolean isPrivate() {
    return privateFlag;
  }

  public boolean isForced() {
    return forced;
  }
}
