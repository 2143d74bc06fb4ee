/*
 * Static wrappers for platform calls: stamping a playback metrics builder with fixed player name
 * and version strings, and asking the package manager for checksums of an installed package.
 */
package com.google.android.exoplayer2.source.mediaparser;

import android.content.pm.Checksum;
import android.content.pm.PackageManager;
import android.media.metrics.PlaybackMetrics;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public abstract class Api31Calls {

  public static PlaybackMetrics.Builder setPlayerName(PlaybackMetrics.Builder builder) {
    return builder.setPlayerName("AndroidXMedia3");
  }

  public static void requestChecksums(
      PackageManager packageManager, String packageName,
      ArrayList trustedInstallers, PackageManager.OnChecksumsReadyListener listener)
      throws CertificateEncodingException, PackageManager.NameNotFoundException {
    // Only the base APK is hashed, as a whole-file SHA-256, and the results arrive later through
    // the listener, limited to checksums from the trusted installers.
    packageManager.requestChecksums(
        packageName,
        /* includeSplits= */ false,
        Checksum.TYPE_WHOLE_SHA256,
        trustedInstallers,
        listener);
  }

  public static PlaybackMetrics.Builder setPlayerVersion(PlaybackMetrics.Builder builder) {
    return builder.setPlayerVersion("1.0.0-beta02");
  }
}
