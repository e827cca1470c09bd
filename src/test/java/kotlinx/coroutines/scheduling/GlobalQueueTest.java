package kotlinx.coroutines.scheduling;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GlobalQueueTest {

    private static Task task(k mode) {
        return new Task(() -> { }, mode);
    }

    @Test
    public void tasksComeOutInOrderUntilTheQueueIsClosed() {
        GlobalQueue queue = new GlobalQueue();
        Task first = task(k.NON_BLOCKING);
        Task second = task(k.NON_BLOCKING);
        assertTrue(queue.add(first));
        assertTrue(queue.add(second));

        assertSame(first, queue.removeFirstIfNotClosed());
        assertTrue(queue.add(l.INSTANCE.a()));
        assertFalse(queue.add(task(k.NON_BLOCKING)));
        assertSame(second, queue.removeFirstIfNotClosed());
        assertNull(queue.removeFirstIfNotClosed());
    }

    @Test
    public void theBlockingModeTakesOnlyABlockingHead() {
        GlobalQueue queue = new GlobalQueue();
        Task cpu = task(k.NON_BLOCKING);
        Task io = task(k.PROBABLY_BLOCKING);
        queue.add(cpu);
        queue.add(io);

        assertNull(queue.removeFirstBlockingModeOrNull());
        assertSame(cpu, queue.removeFirstIfNotClosed());
        assertSame(io, queue.removeFirstBlockingModeOrNull());
    }
}
