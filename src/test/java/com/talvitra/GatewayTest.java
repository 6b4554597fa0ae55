/*
 * Checks each gateway job against the stub news host over one session that is logged on once for
 * the whole class. After the login, every listener the tests use feeds host.events. Each test
 * sends a request and takes its answer with host.next, which drops events of other types and fails
 * after 30 seconds. The tests share the session and the host's memory, and this class does not set
 * their order. The topics test therefore deletes what it adds, and the password and user-state
 * changes touch nothing another test here reads.
 */
package com.talvitra;

import static org.junit.Assert.*;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of one session logged on to the stub news host as alice. */
public class GatewayTest {

    static StubHost host;
    static nwGateway gateway;

    @BeforeClass
    public static void logon() throws Exception {
        host = StubHost.newsHost();
        gateway = host.logon("secret1");
        // StubHost.logon registers only the login listener, so the LoginEvent is read before any
        // other listener exists.
        assertEquals(0, host.next(nwGateway.LoginEvent.class).getRetCode());
        // From here on every other answer goes to the same queue; an event a test leaves unread is
        // dropped by the next host.next call that asks for another type.
        gateway.addHeadlineListener(host.events::add);
        gateway.addHeadlinesDoneListener(host.events::add);
        gateway.addHdlResponseListener(host.events::add);
        gateway.addHdlCanceledListener(host.events::add);
        gateway.addStoryResponseListener(host.events::add);
        gateway.addStoryFlagsListener(host.events::add);
        gateway.addTopicListResponseListener(host.events::add);
        gateway.addTopicItemResponseListener(host.events::add);
        gateway.addTopicAddResponseListener(host.events::add);
        gateway.addTopicDeleteResponseListener(host.events::add);
        gateway.addPasswordResponseListener(host.events::add);
        gateway.addUserStateStartResponseListener(host.events::add);
        gateway.addUserStateSaveResponseListener(host.events::add);
        gateway.addUserStateGetResponseListener(host.events::add);
        gateway.addUserStateEndResponseListener(host.events::add);
    }

    @AfterClass
    public static void stop() {
        host.stop();
    }

    @Test
    public void logonFillsExpirationSourcesAndIndustries() {
        // Uses the same day arithmetic as the stub host's login reply, from today to the expiry in
        // its users file, so both agree unless the day changes between them.
        assertEquals(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2027, 12, 31)), gateway.daysToExpiration());
        SourceList news = gateway.sourcesGet(nwGlobals.newsSrc);
        assertEquals(3, news.cnt);
        assertEquals("DJ   ", news.sourceItem[1].id);
        assertEquals("Reuters", news.sourceItem[2].desc);
        assertTrue(news.sourceItem[2].entitled);
        assertEquals("Associated Press", news.sourceItem[3].desc);
        assertFalse(news.sourceItem[3].entitled);
        SourceList exchanges = gateway.sourcesGet(nwGlobals.exchangeSrc);
        assertEquals(3, exchanges.cnt);
        assertEquals("Nasdaq", exchanges.sourceItem[2].desc);
        assertFalse(exchanges.sourceItem[3].entitled);
        SourceList databases = gateway.sourcesGet(nwGlobals.DBSrc);
        assertEquals("FIN", databases.sourceItem[1].id);
        assertEquals("Historical Prices", databases.sourceItem[2].desc);
        assertFalse(databases.sourceItem[2].entitled);

        // The count is 3, yet names[2] and desc[3] are filled, so entries run from index 1 and the
        // arrays need at least four slots.
        String[] names = new String[10];
        String[] desc = new String[10];
        assertEquals(3, gateway.industriesGet(names, desc));
        assertEquals("I\\Technology", names[2]);
        assertEquals("Oil, gas and power", desc[3]);
        assertEquals("127.0.0.1", gateway.hostAddress());
    }

    @Test
    public void headlinesQuery() throws Exception {
        // At most three headlines are asked for, so three HeadlineEvents are read before the done
        // event.
        gateway.headlinesRequest(1, nwGlobals.NWRT_QUERY, "profit", 3, 0, 0, "", nwGlobals.ReturnAllKeysWithHeadline);
        HdlObject first = host.next(HeadlineEvent.class).getHdl();
        assertEquals(1, first.reqId);
        assertEquals(nwGlobals.NWRT_QUERY, first.reqType);
        assertEquals("Microsoft profit warning hits technology shares", first.text);
        assertEquals(LocalDateTime.of(2026, 12, 3, 8, 10).toEpochSecond(ZoneOffset.UTC), first.time);
        assertEquals("DJ", first.vendorID);
        assertEquals("I\\Technology", first.indices);
        assertEquals("MSFT", first.primaryTicker);
        assertEquals("NASD", first.exchange);
        assertEquals(nwGlobals.veryImportant, first.rank);
        assertEquals(nwGlobals.negative, first.rating);
        assertEquals(100, first.confidence);
        // The stub host builds an ID from eight hex digits of the time and a five-digit story
        // number: 8 + 5 = 13 characters.
        assertEquals(13, first.storyID.length());
        assertEquals("BP raises dividend on gas profit", host.next(HeadlineEvent.class).getHdl().text);
        String third = host.next(HeadlineEvent.class).getHdl().storyID;
        nwGateway.HeadlinesDoneObject done = host.next(nwGateway.HeadlinesDoneEvent.class).getHdlDone();
        assertEquals(1, done.reqId);
        // numMatches counts every match, not only those sent: four stories match, but the maximum
        // was 3.
        assertEquals(4, done.numMatches);

        // on from the third headline's story, only the most important stories, tickers only
        gateway.headlinesRequest(2, nwGlobals.NWRT_QUERY, "profit", 10, 0, 0, third,
                nwGlobals.ReturnOnlyTickersWithHeadline, nwGlobals.veryImportant);
        // The stub host keeps only stories older than the one whose ID was passed and of the rank
        // asked for, which leaves one. Asking for tickers only sends the ticker and exchange
        // without indices, which therefore read as empty.
        HdlObject last = host.next(HeadlineEvent.class).getHdl();
        assertEquals("IBM quarterly profit beats forecasts", last.text);
        assertEquals("IBM", last.primaryTicker);
        assertEquals("", last.indices);
        assertEquals(1, host.next(nwGateway.HeadlinesDoneEvent.class).getHdlDone().numMatches);

        // An empty expression is refused as a syntax error; the refusal comes as an
        // HdlResponseEvent that carries the request's ID and type.
        gateway.headlinesRequest(3, nwGlobals.NWRT_QUERY, "", 10, 0, 0, "", 0);
        HdlResponseEvent refused = host.next(HdlResponseEvent.class);
        assertEquals(3, refused.getReqId());
        assertEquals(nwGlobals.NWRT_QUERY, refused.getReqType());
        assertEquals(nwGlobals.NW_RC_SYNTAX_ERROR, refused.getRetCode());
    }

    @Test
    public void queryCancel() throws Exception {
        // No query 5 was ever sent, yet the stub host confirms a query cancel with whatever ID it
        // is given.
        gateway.headlinesCancel(nwGlobals.NWRT_QUERY, 5);
        HdlCanceledEvent canceled = host.next(HdlCanceledEvent.class);
        assertEquals(5, canceled.getReqId());
        assertEquals(nwGlobals.NWRT_QUERY, canceled.getReqType());
    }

    @Test
    public void alertAddHeadlineDelete() throws Exception {
        // An alert with a maximum of 0 gets no headlines at once, only an HdlResponseEvent with
        // code 0 once the host has stored it.
        gateway.headlinesRequest(7, nwGlobals.NWRT_ALERT, "merger", 0, 0, 0, "", nwGlobals.ReturnOnlyTickersWithHeadline);
        HdlResponseEvent added = host.next(HdlResponseEvent.class);
        assertEquals(7, added.getReqId());
        assertEquals(nwGlobals.NWRT_ALERT, added.getReqType());
        assertEquals(0, added.getRetCode());

        // The tab-separated fields follow the stub's stories format: time, vendor ID, vendor name,
        // ticker, exchange, indices, rank, rating, headline, text. Rank 2 and rating 1 come back
        // as nwGlobals.important and nwGlobals.positive.
        host.console("story 2026-12-05T09:00\tDJ\tDow Jones News\tIBM\tNYSE\tI\\Technology\t2\t1"
                + "\tIBM agrees merger with software firm\tIBM agreed a merger.\\nTerms were not disclosed.");
        HdlObject alert = host.next(HeadlineEvent.class).getHdl();
        assertEquals(7, alert.reqId);
        assertEquals(nwGlobals.NWRT_ALERT, alert.reqType);
        assertEquals("IBM agrees merger with software firm", alert.text);
        assertEquals("IBM", alert.primaryTicker);
        assertEquals("NYSE", alert.exchange);
        assertEquals(nwGlobals.important, alert.rank);
        assertEquals(nwGlobals.positive, alert.rating);
        assertEquals(100, alert.confidence);

        // Cancelling removes the alert on the host, so later console stories no longer reach
        // request 7.
        gateway.headlinesCancel(nwGlobals.NWRT_ALERT, 7);
        HdlCanceledEvent deleted = host.next(HdlCanceledEvent.class);
        assertEquals(7, deleted.getReqId());
        assertEquals(nwGlobals.NWRT_ALERT, deleted.getReqType());
    }

    @Test
    public void quoteAndThirdParty() throws Exception {
        // The ticker is given as the expression, and the answer is one headline built from the
        // stub's companies file: ticker, last price and change.
        gateway.headlinesRequest(8, nwGlobals.NWRT_QUOTE, "IBM", 0, 0, 0, "", 0);
        HdlObject quote = host.next(HeadlineEvent.class).getHdl();
        assertEquals(8, quote.reqId);
        assertEquals(nwGlobals.NWRT_QUOTE, quote.reqType);
        assertEquals("IBM 182.50 +1.25", quote.text);

        gateway.headlinesRequest(9, nwGlobals.NWRT_DBASE, "exxon", 0, 0, 0, "", 0);
        HdlObject company = host.next(HeadlineEvent.class).getHdl();
        assertEquals(9, company.reqId);
        assertEquals(nwGlobals.NWRT_DBASE, company.reqType);
        assertEquals("Exxon Mobil Corporation, NYSE: XOM", company.text);
    }

    /**
     * Returns the ID of the newest story matching expr. Request ID 30 is reused on every call, and
     * each call's done event stays queued until a later next call drops it.
     */
    String storyId(String expr) throws Exception {
        gateway.headlinesRequest(30, nwGlobals.NWRT_QUERY, expr, 1, 0, 0, "", 0);
        return host.next(HeadlineEvent.class).getHdl().storyID;
    }

    @Test
    public void stories() throws Exception {
        gateway.storyRequest(10, storyId("quarterly profit"), "profit");
        StoryResponseObject plain = host.next(StoryResponseEvent.class).getStoryResponse();
        assertEquals(10, plain.reqID);
        assertEquals(0, plain.retCode);
        assertEquals("Dow Jones News", plain.vendorName);
        assertEquals("IBM quarterly <b>profit</b> beats forecasts\n", gateway.hiliteHtmlText(plain.headline, "<b>", "</b>"));
        assertEquals("IBM reported a quarterly <b>profit</b> above forecasts on strong software sales.\n"
                + "Shares rose in early trading.", gateway.hiliteHtmlText(plain.story, "<b>", "</b>"));

        gateway.storyRequest(11, storyId("software unit"), "software");
        // The flags event has to be taken first: it arrives before the story response, and a next
        // call for StoryFlagsEvent would drop a response queued ahead of it.
        assertEquals(nwGlobals.FLAG_HTML, host.next(nwGateway.StoryFlagsEvent.class).getStoryFlags().c);
        StoryResponseObject html = host.next(StoryResponseEvent.class).getStoryResponse();
        assertEquals("ISO-8859-1", html.encoding);
        assertEquals("IBM software unit report", html.headline.text);
        assertTrue(gateway.hiliteHtmlText(html.story, "<b>", "</b>").contains("IBM said its <b>software</b> unit"));

        // No story has this ID, so the answer keeps reqID 12 with a nonzero code; the last line
        // checks that the session still answers afterwards.
        gateway.storyRequest(12, "F0000000ABCDE", "profit");
        StoryResponseObject unknown = host.next(StoryResponseEvent.class).getStoryResponse();
        assertEquals(12, unknown.reqID);
        assertNotEquals(0, unknown.retCode);
        assertNotNull(storyId("profit"));
    }

    @Test
    public void topics() throws Exception {
        gateway.topicListRequest(true);
        assertEquals("Markets", host.next(nwGateway.TopicListResponseEvent.class).getTopicInfo().name);
        assertEquals("X", host.next(nwGateway.TopicListResponseEvent.class).getTopicInfo().name);
        gateway.topicListRequest(false);
        nwGateway.TopicInfo own = host.next(nwGateway.TopicListResponseEvent.class).getTopicInfo();
        assertEquals("Alice Tech", own.name);
        assertEquals("alice", own.owner);
        assertEquals("Priv", own.publicTopic);
        assertTrue(own.lastTopic);

        gateway.topicItemRequest("Alice Tech", false);
        nwGateway.TopicInfo item = host.next(nwGateway.TopicItemResponseEvent.class).getTopicInfo();
        assertEquals(0, item.retCode);
        assertEquals("technology profit", item.expr);
        gateway.topicItemRequest("No Such Topic", false);
        assertEquals(nwGlobals.NW_RC_TOPIC_UNKNOWN, host.next(nwGateway.TopicItemResponseEvent.class).getTopicInfo().retCode);

        gateway.topicAddRequest("Alice Oil", "Oil news", "oil", "alice", false);
        nwGateway.TopicAddDeleteObject added = host.next(nwGateway.TopicAddResponseEvent.class).getTopicAddDeleteObject();
        assertEquals("Alice Oil", added.name);
        assertEquals(0, added.retCode);
        gateway.topicItemRequest("Alice Oil", false);
        assertEquals("oil", host.next(nwGateway.TopicItemResponseEvent.class).getTopicInfo().expr);
        // Deleting twice shows that the first delete succeeds and the second finds nothing; it
        // also leaves the own topic list as it was before the test.
        gateway.topicDeleteRequest("Alice Oil");
        assertEquals(0, host.next(nwGateway.TopicDeleteResponseEvent.class).getTopicAddDeleteObject().retCode);
        gateway.topicDeleteRequest("Alice Oil");
        assertEquals(nwGlobals.NW_RC_TOPIC_UNKNOWN,
                host.next(nwGateway.TopicDeleteResponseEvent.class).getTopicAddDeleteObject().retCode);
    }

    @Test
    public void password() throws Exception {
        // A three-character new password is below the host's minimum of 6, so it is refused with
        // NW_RC_PSWD_SIZE and that minimum; a successful change reports getMinLen as -1.
        gateway.passwordRequest("alice", "secret1", "abc");
        nwGateway.PasswordResponseEvent tooShort = host.next(nwGateway.PasswordResponseEvent.class);
        assertEquals(nwGlobals.NW_RC_PSWD_SIZE, tooShort.getRetCode());
        assertEquals(6, tooShort.getMinLen());
        // The stub host changes only its in-memory user table, so a host started later reads the
        // old password again; nothing in this class logs on after this.
        gateway.passwordRequest("alice", "secret1", "secret2");
        nwGateway.PasswordResponseEvent changed = host.next(nwGateway.PasswordResponseEvent.class);
        assertEquals(0, changed.getRetCode());
        assertEquals(-1, changed.getMinLen());
    }

    @Test
    public void userState() throws Exception {
        gateway.userStateStart(20);
        assertEquals(0, host.next(nwGateway.UserStateStartResponseEvent.class).getUserState().retCode);
        gateway.userStateSaveRequest(21, "layout", "columns=3");
        nwGateway.UserStateObject saved = host.next(nwGateway.UserStateSaveResponseEvent.class).getUserState();
        assertEquals(21, saved.reqID);
        assertEquals("layout", saved.state);
        assertEquals(0, saved.retCode);
        gateway.userStateGetRequest(22, "layout");
        assertEquals("columns=3", host.next(nwGateway.UserStateGetResponseEvent.class).getUserState().buffer);
        // The 1 matches the single save since userStateStart, which the stub host checks before it
        // answers with code 0.
        gateway.userStateEnd(23, 1);
        nwGateway.UserStateObject ended = host.next(nwGateway.UserStateEndResponseEvent.class).getUserState();
        assertEquals(23, ended.reqID);
        assertEquals(0, ended.retCode);
    }

    @Test
    public void heartbeat() throws Exception {
        // The stub host sends nothing back for a heartbeat, so the quote that follows shows the
        // session still works after it.
        gateway.sendHeartbeat();
        gateway.headlinesRequest(24, nwGlobals.NWRT_QUOTE, "MSFT", 0, 0, 0, "", 0);
        assertEquals("MSFT 415.10 -2.40", host.next(HeadlineEvent.class).getHdl().text);
    }
}
