/*
 * One-method callback that receives the rollback info as a string.
 */
package unnamed;

/**
 * Told the rollback info once patches were applied or rolled back (the AJX side registers it
 * through the upgrade service's setRollBackCallback).
 */
public interface MessageSender {
    void send(String info);
}
