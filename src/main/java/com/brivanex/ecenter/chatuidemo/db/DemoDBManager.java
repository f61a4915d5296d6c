package com.brivanex.ecenter.chatuidemo.db;

/**
 * Local chat database of the signed-in user.
 */
public class DemoDBManager {

    private static DemoDBManager dbMgr = new DemoDBManager();

    private DemoDBManager() {
    }

    public static synchronized DemoDBManager getInstance() {
        return dbMgr;
    }

    /**
     * Called before a chat login so no data of the previous user stays open. The app keeps no chat
     * tables of its own (the chat client keeps its conversations itself), so nothing is open.
     */
    public synchronized void closeDB() {
    }
}
