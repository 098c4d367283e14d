package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    @Test
    public void executableTaskFinishesItsContextEvenWhenTheBlockThrows() {
        AtomicInteger finished = new AtomicInteger();
        ExecutableTask task = new ExecutableTask(() -> {
            throw new IllegalStateException("boom");
        }, 5L, finished::incrementAndGet);
        try {
            task.run();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("boom", expected.getMessage());
        }
        assertEquals(1, finished.get());
        assertTrue(task.toString().endsWith(", 5, " + task.context + "]"));
    }

    @Test
    public void queueDispatcherRunsBlocksOffTheSchedulerQueueAndImmediateRunsInline() throws Exception {
        CountDownLatch ran = new CountDownLatch(2);
        List<Thread> threads = new ArrayList<>();
        Runnable block = () -> {
            threads.add(Thread.currentThread());
            ran.countDown();
        };
        QueueDispatcher.instance.dispatch(null, block);
        QueueDispatcher.instance.dispatch(null, block);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("Scheduler-worker", threads.get(0).getName());
        assertEquals(0, Scheduler.state.globalQueue.getSize());

        ImmediateDispatcher.instance.execute(block);
        assertSame(Thread.currentThread(), threads.get(2));
    }

    @Test
    public void sourceCompletesOnceAndTellsListenersAddedBeforeAndAfter() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        List<String> seen = new ArrayList<>();
        source.task.addOnCompleteListener(t -> seen.add("complete:" + t.getResult()));
        source.task.addSuccessListener(ExecutorHolder.EXECUTOR, r -> seen.add("success:" + r));
        assertTrue(source.setResult("a"));
        assertFalse(source.setException(new Exception("late")));
        source.task.addOnCompleteListener(t -> seen.add("after:" + t.getResult()));
        assertEquals(List.of("complete:a", "success:a", "after:a"), seen);
    }

    @Test
    public void continuationsPassOnResultsFailuresAndCancellation() {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        Observable<Integer> doubled = source.task.continueWith(ExecutorHolder.EXECUTOR,
                t -> t.getResult() * 2);
        Observable<String> chained = source.task.onSuccessTask(ExecutorHolder.EXECUTOR, r -> {
            TaskCompletionSource<String> next = new TaskCompletionSource<>();
            next.setResult("n" + r);
            return next.task;
        });
        source.setResult(21);
        assertEquals(Integer.valueOf(42), doubled.getResult());
        assertEquals("n21", chained.getResult());

        TaskCompletionSource<Integer> failing = new TaskCompletionSource<>();
        Exception cause = new Exception("bad");
        AtomicReference<Exception> failure = new AtomicReference<>();
        Observable<Integer> after = failing.task.continueWith(ExecutorHolder.EXECUTOR,
                t -> t.getResult() + 1);
        after.addFailureListener(ExecutorHolder.EXECUTOR, failure::set);
        failing.setException(cause);
        assertSame(cause, failure.get());

        TaskCompletionSource<Integer> cancelled = new TaskCompletionSource<>();
        AtomicInteger cancels = new AtomicInteger();
        Observable<Integer> skipped = cancelled.task.continueWith(ExecutorHolder.EXECUTOR, t -> 1);
        skipped.addCancelListener(ExecutorHolder.EXECUTOR, cancels::incrementAndGet);
        cancelled.setCancelled();
        assertTrue(skipped.isCanceled());
        assertEquals(1, cancels.get());
    }
}
