/*
 * Stand-in for the native Go core's V2RayPoint (gomobile binding in the core's AAR), which can't be
 * had here: a plain Java stand-in with only the members the app calls. runLoop checks the config
 * like Velvavex.testConfig, marks the point running and calls back setup(), as the real core does
 * once it has started; stopLoop marks it stopped. It moves no traffic, so it opens no socket to
 * protect() and queryStats has counted nothing (0 bytes since the last query).
 */
package velvavex;

public class V2RayPoint {

    private final V2RayVPNServiceSupportsSet supportSet;
    private final boolean asyncResolve;
    private volatile boolean isRunning;
    private String configureFileContent;
    private boolean forwardIpv6;
    private boolean debuggable;
    private String domainName;

    public V2RayPoint(V2RayVPNServiceSupportsSet supportSet, boolean asyncResolve) {
        this.supportSet = supportSet;
        this.asyncResolve = asyncResolve;
    }

    public boolean getIsRunning() {
        return isRunning;
    }

    public String getConfigureFileContent() {
        return configureFileContent;
    }

    public void setConfigureFileContent(String configureFileContent) {
        this.configureFileContent = configureFileContent;
    }

    public void setForwardIpv6(boolean forwardIpv6) {
        this.forwardIpv6 = forwardIpv6;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * Starts the point once: the config must pass Velvavex.testConfig, then the point is running
     * and setup() is called back. A running point is left as it is.
     */
    public synchronized void runLoop(boolean preferIpv6) throws Exception {
        if (isRunning) {
            return;
        }
        Velvavex.testConfig(configureFileContent);
        isRunning = true;
        supportSet.setup();
    }

    /**
     * Stops a running point. It does not call back shutdown(): the app's shutdown() handler is
     * what calls stopLoop.
     */
    public synchronized void stopLoop() throws Exception {
        isRunning = false;
    }

    /**
     * Bytes counted for the tag and direction ("uplink"/"downlink") since the last query; the
     * stand-in carries no traffic, so always 0.
     */
    public long queryStats(String tag, String direct) {
        return 0L;
    }
}
