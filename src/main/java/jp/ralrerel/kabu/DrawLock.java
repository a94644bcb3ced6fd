package jp.ralrerel.kabu;

/**
 * The object that status-strip drawing synchronizes on.
 */
final class DrawLock {
	static final Object LOCK = new Object();
}
