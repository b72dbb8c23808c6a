package com.torrara.argovpn.vpnmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.torrara.argovpn.service.ArgoVpnService;
import com.torrara.argovpn.vpnmanager.keepalive.KeepAliveManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keep-alive is scheduled as the unique periodic work "ArgoKeepAlive" and cancelled again on stop.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveManagerTest {

    @Test
    public void scheduleThenStop() throws Exception {
        // The service is only the manager's context here (attached, not created): created, it
        // would bind the state service and run its connect checks, whose errors end the process.
        ArgoVpnService service = Robolectric.buildService(ArgoVpnService.class).get();
        KeepAliveManager keepAlive = new KeepAliveManager(service);

        keepAlive.scheduleKeepAlive();
        assertTrue(keepAlive.getKeepAliveScheduled().get());
        List<WorkInfo> scheduled = WorkManager.getInstance(service).getWorkInfosForUniqueWork("ArgoKeepAlive").get(10, TimeUnit.SECONDS);
        assertEquals(1, scheduled.size());
        assertEquals(WorkInfo.State.ENQUEUED, scheduled.get(0).getState());
        assertTrue(scheduled.get(0).getTags().contains("ArgoKeepAliveWorkerTag"));

        keepAlive.stopKeepAlive();
        assertFalse(keepAlive.getKeepAliveScheduled().get());
        assertNull(keepAlive.getKeepAliveUuid());
        // cancelUniqueWork runs on WorkManager's own thread.
        WorkInfo.State state = null;
        long deadline = System.currentTimeMillis() + 10_000;
        while (state != WorkInfo.State.CANCELLED && System.currentTimeMillis() < deadline) {
            state = WorkManager.getInstance(service).getWorkInfosForUniqueWork("ArgoKeepAlive").get(10, TimeUnit.SECONDS).get(0).getState();
            Thread.sleep(50);
        }
        assertEquals(WorkInfo.State.CANCELLED, state);
    }
}
