package com.talvitra;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A logon to an address where nothing listens ends in a SockExceptionEvent. */
public class SocketErrorTest {

    @Test
    public void nothingListens() throws Exception {
        // Nothing is started; only the queue and next() are used.
        StubHost events = new StubHost();
        nwGateway gateway = new nwGateway();
        gateway.addSockExceptionListener(events.events::add);
        gateway.logon("alice", "secret1", "127.0.0.2", "1");
        assertTrue(events.next(nwGateway.SockExceptionEvent.class).getErrorMsg().contains("Error creating socket"));
    }
}
