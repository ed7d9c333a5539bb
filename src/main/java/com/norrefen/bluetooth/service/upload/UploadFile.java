package com.norrefen.bluetooth.service.upload;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.FileNotFoundException;
import java.util.LinkedHashMap;

/**
 * <p>Model class used to define each file that will be uploaded with a request.</p>
 * <p>The {@link #setProperty(String, String)} method can be used to set some properties associated to the file.
 * Path and properties are kept when the object is written to a parcel.</p>
 */
public class UploadFile implements Parcelable {
  
@SuppressWarnings("all")
  public static final Creator<UploadFile> CREATOR = new Creator<UploadFile>() {
    @Override
    public UploadFile createFromParcel(final Parcel source) { return new UploadFile(source); }

    @Override
    public UploadFile[] newArray(final int size) { return new UploadFile[size]; }
  };
  
  /**
   * Path of the file, most of the times including the file name.
   */
  protected final String filePath;
 
  /**
   * Insertion order is kept; setting an existing key replaces its value without moving it.
   */
  private LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();

  /**
   * Rejects null or empty paths with IllegalArgumentException. The file itself is not checked, and
   * FileNotFoundException is never thrown here.
   */
  public UploadFile(final String pFilePath) throws FileNotFoundException {
    if (pFilePath == null || "".equals(pFilePath))
      throw new IllegalArgumentException("Please specify a file path!");

    filePath = pFilePath;
  }
  
  /**
   * Must read in the same order writeToParcel writes: path first, then the properties map.
   */
  private UploadFile(final Parcel source) {
    filePath = source.readString();

    // Replaces the initial empty map with the deserialized LinkedHashMap, so property order
    // survives the parcel round trip.
    properties = (LinkedHashMap<String, String>) source.readSerializable();
  }

  /**
   * <p>Get the path of the file.</p>
   *
   * @return The file path.
   */
  public final String getPath() { return filePath; }

  /**
   * <p>Get the name of the file to use for the upload as file name or as reference.</p>
   *
   * @param applicationContext The app context.
   * @return Always an empty string.
   */

  public final String getName(final Context applicationContext) {
    return "";
  }

  /**
   * <p>Set a property associated to the file.</p>
   * Properties order is preserved: the map used to store them is a {@code LinkedHashMap}.
   *
   * @param key   Property name.
   * @param value Property value.
   */
  public void setProperty(final String key, final String value) { properties.put(key, value); }

  /**
   * <p>Get the values of a property associated to the file, if defined.</p>
   *
   * @param key Property name.
   * @return The property value as string, {@code null} if the property is not defined.
   */
  public String getProperty(final String key) { return properties.get(key); }

  /**
   * <p>Get the values of a property associated to the file, if defined,
   * otherwise returns the default value specified.</p>
   *
   * @param key          Property name.
   * @param defaultValue Default value.
   * @return The property value as string, {@code defaultValue} if the property is not defined.
   */
  public String getProperty(final String key, final String defaultValue) {
    final String value = properties.get(key);
    // A missing key and a key stored with a null value both yield defaultValue.
    return value == null ? defaultValue : value;
  }

  public long length(final Context applicationContext) {
    return 0;
  }

  @Override
  public int describeContents() { return 0; }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // Write order must match the parcel constructor; swapping these two writes would corrupt
    // restored objects.
    dest.writeString(filePath);

    dest.writeSerializable(properties);
  }
}
