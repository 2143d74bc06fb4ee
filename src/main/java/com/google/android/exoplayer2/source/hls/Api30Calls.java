/*
 * Static wrappers, each forwarding one platform call: setting transport-stream options on a
 * MediaParser and advancing it one step, and building a resources loader, a resources provider
 * from a table descriptor, and an anonymous in-memory file. The methods share no state and need no
 * call order.
 */
package com.google.android.exoplayer2.source.hls;

import android.media.MediaParser;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;

import java.io.FileDescriptor;
import java.io.IOException;

public abstract class Api30Calls {

  /**
   * When ignore is true, the transport-stream parser skips AAC audio streams.
   */
  public static void setIgnoreAacStream(MediaParser mediaParser, Boolean ignore) {
    mediaParser.setParameter(MediaParser.PARAMETER_TS_IGNORE_AAC_STREAM, ignore);
  }

  public static android.content.res.loader.ResourcesLoader newResourcesLoader() {
    return new android.content.res.loader.ResourcesLoader();
  }

  public static android.content.res.loader.ResourcesProvider loadProviderFromTable(
      ParcelFileDescriptor pfd) throws IOException {
    // A null assets provider means only the resource table is loaded, with no asset files behind
    // it.
    return android.content.res.loader.ResourcesProvider.loadFromTable(
        pfd, /* assetsProvider= */ null);
  }

  public static FileDescriptor createTableMemoryFile() throws ErrnoException {
    // Flags of 0 ask for no special behavior, and the name only labels the file.
    return android.system.Os.memfd_create("temp.arsc", 0);
  }

  public static void doNothing() {}

  public static void setHlsMode(MediaParser mediaParser) {
    mediaParser.setParameter(MediaParser.PARAMETER_TS_MODE, "hls");
  }

  public static void advance(MediaParser mediaParser, MediaParser.SeekableInputReader reader)
      throws IOException {
    mediaParser.advance(reader);
  }

  public static void setIgnoreSpliceInfoStream(MediaParser mediaParser, Boolean ignore) {
    mediaParser.setParameter(MediaParser.PARAMETER_TS_IGNORE_SPLICE_INFO_STREAM, ignore);
  }
}
