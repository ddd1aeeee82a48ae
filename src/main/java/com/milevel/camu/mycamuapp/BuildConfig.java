package com.milevel.camu.mycamuapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.INZAxisTech.student.optraPro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "optraPro";
  public static final int VERSION_CODE = 1030;
  public static final String VERSION_NAME = "1.03";
  // Fields from product flavor: optraPro
  public static final String Flavour = "optraPro";
}
