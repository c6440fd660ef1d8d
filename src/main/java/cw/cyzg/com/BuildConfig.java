package cw.cyzg.com;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
