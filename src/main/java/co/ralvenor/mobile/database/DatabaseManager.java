/*
 * Declares the session storage operations: save or update, load, remove one by email, and remove
 * all.
 */
package co.ralvenor.mobile.database;

import co.ralvenor.mobile.database.models.Session;

public interface DatabaseManager {
    public void saveOrUpdate(Session user);
    public Session loadSession(String email);
    public void removeSession(String email);
    public void removeAllSessions();
}
