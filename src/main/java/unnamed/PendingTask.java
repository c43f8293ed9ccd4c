/*
 * Declares release, the one call that lets a held task go on.
 */
package unnamed;

/** Work held by the api client until the connection releases it. */
public interface PendingTask {
    void release();
}
