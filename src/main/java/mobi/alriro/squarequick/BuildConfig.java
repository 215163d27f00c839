package mobi.alriro.squarequick;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
