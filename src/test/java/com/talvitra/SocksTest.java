package com.talvitra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A logon through a SOCKS5 proxy that asks for no authentication. */
public class SocksTest {

    /** Logs alice on through microsocks on the given port, started with the given options. */
    static void logonThroughProxy(int port, String... options) throws Exception {
        StubHost host = StubHost.newsHost();
        // The five fixed proxy arguments come first, then the options.
        String[] command = new String[5 + options.length];
        System.arraycopy(new String[] { "microsocks", "-i", "127.0.0.1", "-p", String.valueOf(port) }, 0, command, 0, 5);
        System.arraycopy(options, 0, command, 5, options.length);
        StubHost proxy = new StubHost(port, command);
        try {
            nwGateway gateway = new nwGateway();
            // The login listener feeds the news host's queue, which is where the test waits.
            gateway.addLoginListener(host.events::add);
            gateway.logon("alice", "secret1", "127.0.0.1", "1", 0, false, true, "127.0.0.1", port);
            assertEquals(0, host.next(nwGateway.LoginEvent.class).getRetCode());
        } finally {
            // Stopped in the finally block, so a failed logon leaves no proxy holding its port.
            proxy.stop();
            host.stop();
        }
    }

    @Test
    public void logonThroughProxy() throws Exception {
        logonThroughProxy(11080);
    }
}
