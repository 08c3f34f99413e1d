package social;

/**
 * The like count, read at start-up from the "liked" record.
 */
public final class LikeCounter {
	/**
	 * Static: one count for the whole application, 0 until set.
	 */
	public static int count;
}
