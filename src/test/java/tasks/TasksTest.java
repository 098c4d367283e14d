/*
 * Checks that an ExecutableTask runs its finish callback even when its block throws. It also
 * checks that QueueDispatcher hands blocks to the scheduler's worker thread and drains the global
 * queue, while ImmediateDispatcher runs a block on the calling thread.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    @Test
    public void executableTaskFinishesItsContextEvenWhenTheBlockThrows() {
        AtomicInteger finished = new AtomicInteger();
        // The block always throws; 5L and the counter increment are passed as the task's other
        // arguments.
        ExecutableTask task = new ExecutableTask(() -> {
            throw new IllegalStateException("boom");
        }, 5L, finished::incrementAndGet);
        try {
            task.run();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("boom", expected.getMessage());
        }
        // A count of exactly 1 shows that the finish step ran once despite the exception.
        assertEquals(1, finished.get());
        // The description ends with the 5 passed in and the task's context.
        assertTrue(task.toString().endsWith(", 5, " + task.context + "]"));
    }

    @Test
    public void queueDispatcherRunsBlocksOffTheSchedulerQueueAndImmediateRunsInline() throws Exception {
        // One count per dispatch, so the await returns only after both blocks have run.
        CountDownLatch ran = new CountDownLatch(2);
        List<Thread> threads = new ArrayList<>();
        Runnable block = () -> {
            threads.add(Thread.currentThread());
            ran.countDown();
        };
        QueueDispatcher.instance.dispatch(null, block);
        QueueDispatcher.instance.dispatch(null, block);
        // Waits up to 60 seconds for the worker; the first recorded thread must be the one named
        // Scheduler-worker.
        assertTrue(ran.await(60, TimeUnit.SECONDS));
        assertEquals("Scheduler-worker", threads.get(0).getName());
        // Both blocks were taken off the global queue once they ran.
        assertEquals(0, Scheduler.state.globalQueue.getSize());

        ImmediateDispatcher.instance.execute(block);
        // Index 2 is the third run, the inline one, so it must be the test's own thread.
        assertSame(Thread.currentThread(), threads.get(2));
    }
}
