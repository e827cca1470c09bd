package tv.sync.syncmicrophone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import tv.sync.syncpermissions.SyncPermissionsActivity;

@RunWith(RobolectricTestRunner.class)
public class MicrophoneWithRecordPermissionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MicrophoneWithRecordPermission microphone = new MicrophoneWithRecordPermission(app);
    private final List<Boolean> statuses = new CopyOnWriteArrayList<>();
    private final List<byte[]> reads = new CopyOnWriteArrayList<>();
    private final AtomicInteger recordedRate = new AtomicInteger();
    private final int sampleRate = SyncMicrophoneHelper.Companion.getSampleRate(app, 1);

    /** Recording is asked for without the permission: the SDK's activity asks the user, who answers. */
    private void answer(int grantResult) {
        // The microphone hears bytes counting up, at a real pace.
        ShadowAudioRecord.setSourceProvider(record -> {
            recordedRate.set(record.getSampleRate());
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                    for (int i = 0; i < size; i++) {
                        audio[offset + i] = (byte) i;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return size;
                }
            };
        });
        microphone.setDelegate(new MicrophoneDelegate() {
            @Override
            public void onMicrophoneRead(byte[] data) {
                reads.add(data.clone());
            }

            @Override
            public void onMicrophonePermissionStatus(boolean granted) {
                statuses.add(granted);
            }
        });
        microphone.startRecording(sampleRate, 320, 1);

        SyncPermissionsActivity activity = Robolectric.buildActivity(SyncPermissionsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {grantResult});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGrantedPermissionStartsRecordingAtTheHelpersRateAndEachReadReachesTheDelegate() throws Exception {
        answer(PackageManager.PERMISSION_GRANTED);

        assertEquals(List.of(true), statuses);
        for (int i = 0; i < 100 && reads.size() < 2; i++) {
            Thread.sleep(20);
        }
        microphone.stopRecording();
        assertEquals(sampleRate, recordedRate.get());
        byte[] counting = new byte[320];
        for (int i = 0; i < counting.length; i++) {
            counting[i] = (byte) i;
        }
        assertArrayEquals(counting, reads.get(0));
        assertArrayEquals(counting, reads.get(1));
    }

    @Test
    public void aRefusedPermissionIsReportedAndNothingIsRecorded() throws Exception {
        answer(PackageManager.PERMISSION_DENIED);

        assertEquals(List.of(false), statuses);
        Thread.sleep(100);
        assertEquals(0, recordedRate.get());
        assertTrue(reads.isEmpty());
    }
}
