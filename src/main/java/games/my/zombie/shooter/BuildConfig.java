package games.my.zombie.shooter;

public final class BuildConfig {

	/**
	 * Identifies the package of this application. If your code relies on this, see
	 * {@link android.content.Context#getPackageName Context.getPackageName()}
	 * (preferred) or {@link #APPLICATION_ID} (not recommended).
	 */
	public static final String APPLICATION_ID = "games.my.zombie.shooter";

	public static final String BUILD_TYPE = "release";

	public static final String VERSION_NAME = "2.1.0";

	public static final boolean DEBUG = false;

	public static final int VERSION_CODE = 22780;
}
