package serv.app.activity.Telescope_Hd_Plus;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
