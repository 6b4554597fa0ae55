/*
 * Checks that a second logon on one gateway leaves a single connection: each host message arrives
 * once and in order, so a duplicate of the first would fail the second check. It then checks that
 * after the host dies, the gateway reports the closed socket and logs on again by itself to a new
 * host.
 */
package com.talvitra;

import static org.junit.Assert.*;

import org.junit.Test;

/** A second logon replaces the first connection, and a connection the host closes is made again. */
public class ReconnectTest {

    @Test(timeout = 60000)
    public void logonAgainAndReconnect() throws Exception {
        StubHost host = StubHost.newsHost();
        StubHost restarted = null;
        try {
            nwGateway gateway = host.logon("secret1");
            assertEquals(0, host.next(nwGateway.LoginEvent.class).getRetCode());
            gateway.logon("alice", "secret1", "127.0.0.1", "1");
            assertEquals(0, host.next(nwGateway.LoginEvent.class).getRetCode());
            gateway.addHostMsgListener(host.events::add);
            host.console("host 1 first");
            host.console("host 1 second");
            assertEquals("first", host.next(nwGateway.HostMsgEvent.class).getHostMsg());
            assertEquals("second", host.next(nwGateway.HostMsgEvent.class).getHostMsg());

            gateway.addSockExceptionListener(host.events::add);
            host.stop();
            // Waits for the old process to end, so that newsHost's port check sees the new host
            // and not the old one.
            host.process.waitFor();
            restarted = StubHost.newsHost();
            assertTrue(host.next(nwGateway.SockExceptionEvent.class).getErrorMsg().contains("Connection closed"));
            assertEquals(0, host.next(nwGateway.LoginEvent.class).getRetCode());
        } finally {
            host.stop();
            if (restarted != null) {
                restarted.stop();
            }
        }
    }
}
