/*
 * Logs on through a SOCKS5 proxy that demands a user name and password, which the gateway takes
 * from NwAuthentication.txt in the working directory. Without that file the logon ends in an
 * ErrorMsgEvent. With a wrong password the proxy drops the connection, which shows as a
 * SockExceptionEvent. Each test removes the file when it is done.
 */
package com.talvitra;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** A logon through a SOCKS5 proxy that asks for user and password, read from NwAuthentication.txt, and the refusals when that file is missing or wrong. */
public class SocksAuthTest {

    @Test
    public void missingOrWrongCredentialsAreReported() throws Exception {
        Path file = Paths.get("NwAuthentication.txt");
        // No news host is started, because neither logon gets past the proxy.
        StubHost proxy = new StubHost(11082, "microsocks", "-i", "127.0.0.1", "-p", "11082", "-u", "proxyuser", "-P", "proxypass");
        try {
            nwGateway gateway = new nwGateway();
            gateway.addErrorMsgListener(proxy.events::add);
            gateway.addSockExceptionListener(proxy.events::add);
            gateway.logon("alice", "secret1", "127.0.0.1", "1", 0, false, true, "127.0.0.1", 11082);
            assertEquals("File \"NwAuthentication.txt\" not found", proxy.next(nwGateway.ErrorMsgEvent.class).getErrorMsg());

            Files.write(file, "<USERNAME>proxyuser</USERNAME>\n<PASSWORD>wrong</PASSWORD>\n".getBytes());
            gateway.logon("alice", "secret1", "127.0.0.1", "1", 0, false, true, "127.0.0.1", 11082);
            assertTrue(proxy.next(nwGateway.SockExceptionEvent.class).getErrorMsg().contains("Connection closed"));
            gateway.logoff();
        } finally {
            proxy.stop();
            Files.deleteIfExists(file);
        }
    }

    @Test
    public void logonThroughAuthenticatingProxy() throws Exception {
        Path file = Paths.get("NwAuthentication.txt");
        Files.write(file, "<USERNAME>proxyuser</USERNAME>\n<PASSWORD>proxypass</PASSWORD>\n".getBytes());
        try {
            // Port 11081 differs from the other SOCKS tests' ports, so their proxies never share
            // one.
            SocksTest.logonThroughProxy(11081, "-u", "proxyuser", "-P", "proxypass");
        } finally {
            Files.delete(file);
        }
    }
}
