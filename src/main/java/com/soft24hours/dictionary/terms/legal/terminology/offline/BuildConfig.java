package com.soft24hours.dictionary.terms.legal.terminology.offline;

/**
 * Build constants of the app.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.soft24hours.dictionary.terms.legal.terminology.offline";
  public static final String BUILD_TYPE = "release";

  private BuildConfig() {
  }
}
