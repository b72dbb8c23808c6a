/*
 * Sends session requests through the ArgoSessionManager singleton and checks the result each one
 * maps to. setupNewInstance points the singleton at the local server's port with a UUID and token,
 * and must be called before getInstance. send calls sendRequest with the manager's keepAliveCallId
 * and waits up to 10 seconds for a SessionResult. The server's accept flag chooses its reply and
 * sealedRequests counts arrivals, so the tests check both the mapped result and how many requests
 * each call made, including the one endSession sends.
 */
package com.torrara.argoconnect.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argoconnect.session.definition.SessionRequest;
import com.torrara.argoconnect.session.definition.SessionResult;
import com.torrara.argoconnect.standin.SessionServerStandIn;
import com.torrara.argopref.provider.ArgoPreferencesProvider;
import com.torrara.argopref.provider.ArgoProviderContract;
import com.torrara.networksuite.standin.LocalTls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Keep-alive and disconnect against the local session server stand-in: an odd body length is
 * SUCCESS, an even one ERROR.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ArgoSessionManagerTest {

    /**
     * Local session server whose accept flag chooses the reply and whose sealedRequests counts
     * arrivals.
     */
    private SessionServerStandIn sessionServer;

    @Before
    public void setUp() throws Exception {
        LocalTls.install();
        ContextProvider.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ArgoPreferencesProvider.class, ArgoProviderContract.getAuthority());
        sessionServer = new SessionServerStandIn();
        sessionServer.start();
    }

    @After
    public void tearDown() throws Exception {
        sessionServer.stop();
    }

    private static SessionResult send(ArgoSessionManager manager, SessionRequest request) throws InterruptedException {
        LinkedBlockingQueue<SessionResult> results = new LinkedBlockingQueue<>();
        // The manager's own keepAliveCallId is passed as the call id.
        manager.sendRequest(manager.keepAliveCallId, request, results::add);
        SessionResult result = results.poll(10, TimeUnit.SECONDS);
        assertTrue("no result", result != null);
        return result;
    }

    @Test
    public void keepAliveResultFollowsBodyParity() throws Exception {
        ArgoSessionManager.setupNewInstance("127.0.0.1", sessionServer.port(), "8a8b3c1e-0000-4000-8000-000000000001", "token");
        ArgoSessionManager manager = ArgoSessionManager.getInstance();

        // Flipping accept between sends changes the result on the same manager, so no result is
        // cached between calls.
        sessionServer.accept.set(true);
        assertEquals(SessionResult.SUCCESS, send(manager, SessionRequest.REQUEST_KEEP_ALIVE));
        sessionServer.accept.set(false);
        assertEquals(SessionResult.ERROR, send(manager, SessionRequest.REQUEST_KEEP_ALIVE));
        // Each send made exactly one request, so two have arrived so far.
        assertEquals(2, sessionServer.sealedRequests.get());

        CountDownLatch ended = new CountDownLatch(1);
        // endSession counts the latch down when it is done, and the third sealed request is the
        // one it sent.
        manager.endSession(ended);
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        assertEquals(3, sessionServer.sealedRequests.get());
    }

    @Test
    public void unreachableServerIsFailed() throws Exception {
        int port = sessionServer.port();
        // The port is read before stopping the server, so the manager targets a port with nothing
        // listening. That connection failure must map to FAILED, not to ERROR, which is a refusal
        // from the server.
        sessionServer.stop();
        ArgoSessionManager.setupNewInstance("127.0.0.1", port, "u", "t");
        assertEquals(SessionResult.FAILED, send(ArgoSessionManager.getInstance(), SessionRequest.REQUEST_KEEP_ALIVE));
    }
}
