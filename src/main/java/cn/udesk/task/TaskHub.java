/*
 * Lazily created, synchronized singleton holding the one TaskQueue that callers reach through
 * getQueue.
 */
package cn.udesk.task;

public class TaskHub {

    private static TaskHub instance = null;
    private TaskQueue queue;

    private TaskHub() {
        queue = new TaskQueue();
    }

    public TaskQueue getQueue() {
        return queue;
    }

    public synchronized static TaskHub getInstance() {
        if (instance == null) {
            instance = new TaskHub();
        }
        return instance;
    }

}
