package tv.sync.remoteacr.buffer;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BufferRemoteAcrTest {

    @Test
    public void writesAndReadsRunningPastTheRingsEndGoOnAtItsStart() {
        BufferRemoteAcr buffer = new BufferRemoteAcr();
        buffer.setSize(10);
        buffer.add(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        buffer.get(new byte[8]);
        buffer.remove(8);

        buffer.add(new byte[] {9, 10, 11, 12, 13});
        byte[] ring = new byte[10];
        buffer.get(ring);
        // read from where the first read stopped
        assertArrayEquals(new byte[] {9, 10, 11, 12, 13, 4, 5, 6, 7, 8}, ring);
        buffer.add(new byte[] {14, 15});
        buffer.get(ring);
        assertArrayEquals(new byte[] {9, 10, 11, 12, 13, 14, 15, 6, 7, 8}, ring);
    }
}
