/*
 * Checks that console host messages reach a listener with their text and level, and that after a
 * level-2 message a topicListRequest yields an ErrorMsgEvent whose text starts with the request's
 * name. The counting test needs no host.
 */
package com.talvitra;

import static org.junit.Assert.*;

import org.junit.Test;

/** Host messages, and what a message that another session uses the ID does to this one. */
public class HostMessageTest {

    @Test
    public void hostMessages() throws Exception {
        StubHost host = StubHost.newsHost();
        try {
            nwGateway gateway = host.logon("secret1");
            assertEquals(0, host.next(nwGateway.LoginEvent.class).getRetCode());
            gateway.addHostMsgListener(host.events::add);
            host.console("host 1 Maintenance at noon");
            nwGateway.HostMsgEvent message = host.next(nwGateway.HostMsgEvent.class);
            assertEquals("Maintenance at noon", message.getHostMsg());
            assertEquals(1, message.getLevelID());

            host.console("host 2 Another session uses this ID");
            assertEquals(2, host.next(nwGateway.HostMsgEvent.class).getLevelID());
            gateway.addErrorMsgListener(host.events::add);
            gateway.topicListRequest(false);
            assertTrue(host.next(nwGateway.ErrorMsgEvent.class).getErrorMsg()
                    .startsWith("topicListRequest: There are multiple connections for this ID."));
        } finally {
            host.stop();
        }
    }

    @Test
    public void countsReconnectsWithinTenMinutes() {
        nwGateway gateway = new nwGateway();
        for (int i = 0; i < 5; i++) {
            // A new gateway's first five calls return 0 to 4 and the sixth returns 5, one more for
            // each call made before.
            assertEquals(i, gateway.ManageDegradedReconnects());
        }
        assertEquals(5, gateway.ManageDegradedReconnects());
    }
}
