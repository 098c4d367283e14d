package tasks;

/**
 * The scheduler: dispatched blocks go onto one global TaskQueue as tasks, and a worker thread takes
 * them off in order and runs them.
 */
public final class Scheduler {
    /** The process-wide scheduler state. */
    public static final Scheduler state = new Scheduler();

    /** Blocks are enqueued through the scheduler itself. */
    public final Scheduler queue = this;
    public final TaskQueue globalQueue = new TaskQueue();
    private Thread worker;

    /**
     * Puts block on the global queue, wrapped in an ExecutableTask with context unless it is a
     * Task already, and wakes the worker.
     */
    public void enqueue(Runnable block, TaskContext context, boolean tailDispatch) {
        Task task = block instanceof Task ? (Task) block
                : new ExecutableTask(block, System.nanoTime(), context);
        globalQueue.addLast(task);
        synchronized (this) {
            if (worker == null) {
                worker = new Thread(this::runWorker, "Scheduler-worker");
                worker.setDaemon(true);
                worker.start();
            }
            notifyAll();
        }
    }

    private void runWorker() {
        while (true) {
            Task task = globalQueue.removeFirstOrNull();
            if (task == null) {
                synchronized (this) {
                    if (globalQueue.getSize() == 0) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                continue;
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                if (handler != null) {
                    handler.uncaughtException(Thread.currentThread(), e);
                }
            }
        }
    }
}
