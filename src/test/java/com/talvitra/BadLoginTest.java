package com.talvitra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A logon with a wrong password is refused with the host's code. */
public class BadLoginTest {

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        StubHost host = StubHost.newsHost();
        try {
            host.logon("wrong");
            // The host answers a wrong password with code 2.
            assertEquals(2, host.next(nwGateway.LoginEvent.class).getRetCode());
        } finally {
            host.stop();
        }
    }
}
