package com.talvitra;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.EventObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts a program the tests talk to (the stub news host, a SOCKS5 proxy) and collects the
 * events that the gateway hands to the test's listeners.
 */
class StubHost {

    Process process;
    /**
     * The queue is unbounded, so listeners adding from the gateway's threads never block or fail.
     */
    final BlockingQueue<EventObject> events = new LinkedBlockingQueue<>();

    /** Only the events, with nothing started. */
    StubHost() {
    }

    StubHost(int port, String... command) throws Exception {
        // Output and errors of the started program are appended to target/stub.log, so runs do not
        // overwrite each other and the program's output never fills a pipe.
        process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stub.log"))).start();
        // Waits until the port accepts connections: up to 101 tries 200 ms apart, about 20
        // seconds, then rethrows the last failure.
        for (int tries = 0; ; tries++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                if (tries == 100) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** The stub news host, started from stubs/NewsServer.java. */
    static StubHost newsHost() throws Exception {
        // Runs the stub as a single-file source program with the tests' own Java, on port 10503.
        return new StubHost(10503, System.getProperty("java.home") + "/bin/java", "stubs/NewsServer.java");
    }

    /** A line on the stub news host's console. */
    void console(String line) throws IOException {
        // The line goes to the program's standard input, where the stub reads console commands.
        process.getOutputStream().write((line + "\n").getBytes());
        process.getOutputStream().flush();
    }

    /** The next event of the given type, skipping the others. */
    <T> T next(Class<T> type) throws InterruptedException {
        // One 30-second deadline covers the whole call. Events of other types taken meanwhile are
        // lost.
        long end = System.currentTimeMillis() + 30000;
        for (EventObject e; (e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (type.isInstance(e)) {
                return type.cast(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Logs a new gateway on to the stub news host, its login events going to this queue. */
    nwGateway logon(String password) {
        nwGateway gateway = new nwGateway();
        gateway.addLoginListener(events::add);
        gateway.logon("alice", password, "127.0.0.1", "1");
        return gateway;
    }

    void stop() {
        // destroy does not wait for the exit. Callers that need the port free call
        // process.waitFor.
        process.destroy();
    }
}
