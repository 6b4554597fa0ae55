/*
 * Logs on to a news host, prints the headlines that match an expression, then prints the first
 * headline's story with the expression's words bracketed. The answers the program waits for go
 * into one blocking queue: the login, the headlines-done event, a refused query and the story.
 * Headlines go into a list instead. Each request is followed by a poll of that queue with a
 * 30-second limit. The steps depend on each other: the query is sent only after a login code of 0,
 * and the story is requested only after the query's done event. Any missing or refused answer ends
 * the process with status 1.
 */
import com.talvitra.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Logs on to a Talvitra news host, prints the headlines of an expression and the first one's story,
 * with the expression's words marked.
 * Run: java -cp target/classes examples/Headlines.java USER PASSWORD ADDRESS EXPRESSION
 */
public class Headlines {

    public static void main(String[] args) throws InterruptedException {
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(100);
        List<HdlObject> headlines = new ArrayList<>();
        nwGateway gateway = new nwGateway();
        gateway.addLoginListener(e -> answers.add(e));
        gateway.addHeadlineListener(e -> headlines.add(e.getHdl()));
        gateway.addHeadlinesDoneListener(e -> answers.add(e));
        gateway.addHdlResponseListener(e -> answers.add(e));
        gateway.addStoryResponseListener(e -> answers.add(e));

        gateway.logon(args[0], args[1], args[2], "1");
        Object answer = answers.poll(30, TimeUnit.SECONDS);
        // Goes on only for a LoginEvent whose return code is 0; a null answer after the timeout
        // fails the instanceof test and is printed as no answer.
        if (!(answer instanceof nwGateway.LoginEvent) || ((nwGateway.LoginEvent) answer).getRetCode() != 0) {
            System.out.println("Login failed: " + (answer == null ? "no answer" : ((nwGateway.LoginEvent) answer).getRetCode()));
            System.exit(1);
        }
        System.out.println("Logged on; " + gateway.daysToExpiration() + " days to expiration");

        gateway.headlinesRequest(1, nwGlobals.NWRT_QUERY, args[3], 10, 0, 0, "", nwGlobals.ReturnAllKeysWithHeadline);
        answer = answers.poll(30, TimeUnit.SECONDS);
        if (answer == null) {
            System.out.println("Query failed: no answer");
            System.exit(1);
        }
        if (answer instanceof HdlResponseEvent) {
            System.out.println("Query refused: " + ((HdlResponseEvent) answer).getRetCode());
            System.exit(1);
        }
        // numMatches counts every match, so it can be larger than the at most 10 headlines
        // printed; in GatewayTest four match while three are sent.
        System.out.println(((nwGateway.HeadlinesDoneEvent) answer).getHdlDone().numMatches + " headlines match");
        for (HdlObject hdl : headlines) {
            System.out.println(hdl.storyID + "  " + hdl.vendorID + "  " + hdl.primaryTicker + "  " + hdl.text);
        }
        if (!headlines.isEmpty()) {
            gateway.storyRequest(2, headlines.get(0).storyID, args[3]);
            answer = answers.poll(30, TimeUnit.SECONDS);
            if (!(answer instanceof StoryResponseEvent)) {
                System.out.println("Story request failed: " + (answer == null ? "no answer" : answer));
                System.exit(1);
            }
            StoryResponseObject story = ((StoryResponseEvent) answer).getStoryResponse();
            System.out.println();
            // print rather than println, because the hilited headline already ends in a line
            // break, as GatewayTest's story check shows.
            System.out.print(gateway.hiliteHtmlText(story.headline, "[", "]"));
            System.out.println(gateway.hiliteHtmlText(story.story, "[", "]"));
        }
        System.exit(0);
    }
}
