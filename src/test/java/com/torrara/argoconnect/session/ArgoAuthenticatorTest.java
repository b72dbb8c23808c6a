/*
 * Runs ArgoAuthenticator against a local session server that answers for the edge host name. setUp
 * stores and selects a Kyla profile whose custom anycast IP is loopback, and that is how the host
 * name reaches the local server. authenticate builds a minimal ConnectionInfo from the host name,
 * the server's port and protocol A, starts authentication and waits up to 15 seconds for either
 * callback. The test expects exactly one sealed request to reach the server and the answer to end
 * in AUTH_DECRYPTION_FAILED.
 */
package com.torrara.argoconnect.session;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.definition.UserAgentType;
import com.torrara.argocommon.model.kyla.AnycastRoutingMethod;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argoconnect.session.callback.AuthenticatorCallback;
import com.torrara.argoconnect.session.definition.AuthError;
import com.torrara.argoconnect.session.model.ConnectionInfo;
import com.torrara.argoconnect.standin.SessionServerStandIn;
import com.torrara.argopref.preference.kyla.KylaPref;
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

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The auth request is sealed and sent through the AnyGuide resolver; an answer the client can't
 * decrypt (the stand-in can't make a real one) is AUTH_DECRYPTION_FAILED, a refused request
 * UNSUCCESSFUL_RESPONSE_FROM_SERVER.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ArgoAuthenticatorTest {

    /**
     * Local session server; sealedRequests counts the sealed requests it received.
     */
    private SessionServerStandIn sessionServer;

    @Before
    public void setUp() throws Exception {
        LocalTls.install();
        ContextProvider.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ArgoPreferencesProvider.class, ArgoProviderContract.getAuthority());
        // The profile uses the chm106 ClientHello, no user agent, and custom-anycast routing to
        // loopback.
        KylaPref.getInstance().addKylaProfile(new KylaProfile.Builder().setProfileName("Local")
                .setClientHelloProfile("chm106").setUserAgentType(UserAgentType.KYLA_NONE)
                .setAnycastRoutingMode(AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP).setCustomAnycastIp("127.0.0.1").build());
        // Adding the profile is not enough; it must also be selected under the same name for the
        // authenticator to use it.
        KylaPref.getInstance().setSelectedKylaProfileName("Local");
        // The server is built for the same host name the test authenticates with.
        sessionServer = new SessionServerStandIn("edge.example");
        sessionServer.start();
    }

    @After
    public void tearDown() throws Exception {
        sessionServer.stop();
    }

    private AuthError authenticate(String hostName) throws InterruptedException {
        ConnectionInfo info = ConnectionInfo.parse("{\"hostName\":\"" + hostName + "\",\"port\":" + sessionServer.port() + ",\"protocol\":\"A\"}");
        LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        new ArgoAuthenticator(info, false, new AuthenticatorCallback() {
            @Override
            public void onAuthSuccess(ConnectionInfo connectionInfo) {
                results.add(connectionInfo);
            }

            @Override
            public void onAuthError(AuthError error) {
                results.add(error);
            }
        }).startAuthentication();
        // On success the queue holds a ConnectionInfo and this cast throws, failing the test.
        // After 15 seconds with no callback it returns null, which doesn't equal any expected
        // error.
        return (AuthError) results.poll(15, TimeUnit.SECONDS);
    }

    @Test
    public void sealedRequestReachesServerAndUndecryptableAnswerFails() throws Exception {
        assertEquals(AuthError.AUTH_DECRYPTION_FAILED, authenticate("edge.example"));
        // A count of one shows the decryption failure ended the attempt with no resend.
        assertEquals(1, sessionServer.sealedRequests.get());
    }
}
