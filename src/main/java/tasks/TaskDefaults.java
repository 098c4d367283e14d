package tasks;

/**
 * The scheduler's shared task contexts; neither has anything to do when a task finishes.
 */
public final class TaskDefaults {
    public static final TaskContext defaultContext = new TaskContext() {
        @Override
        public void finish() {
        }

        @Override
        public String toString() {
            return "DefaultContext";
        }
    };

    public static final TaskContext dispatchContext = new TaskContext() {
        @Override
        public void finish() {
        }

        @Override
        public String toString() {
            return "DispatchContext";
        }
    };

    private TaskDefaults() {
    }
}
