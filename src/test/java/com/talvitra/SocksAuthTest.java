package com.talvitra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** A logon through a SOCKS5 proxy that asks for user and password, read from NwAuthentication.txt. */
public class SocksAuthTest {

    @Test
    public void logonThroughAuthenticatingProxy() throws Exception {
        Path file = Paths.get("NwAuthentication.txt");
        Files.write(file, "<USERNAME>proxyuser</USERNAME>\n<PASSWORD>proxypass</PASSWORD>\n".getBytes());
        try {
            SocksTest.logonThroughProxy(11081, "-u", "proxyuser", "-P", "proxypass");
        } finally {
            Files.delete(file);
        }
    }
}
