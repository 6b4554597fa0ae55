package com.talvitra;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.EventListener;
import java.util.EventObject;

public class nwGateway {

    private static Thread nw_com;
    private boolean id_co;
    private String beanVersion = "5.0.3";
    private String requestVersion;
    private int NWProductID = 4444;
    public SourceList sl[] = new SourceList[4];
    private int daysleft;
    private int industryCnt;
    private int degradedSessionLevel;
    private long degradedReconnects[] = new long[5];
    private String industryName[] = new String[100];
    private String industryDesc[] = new String[100];
    private static Socket NwSocket;
    private static InputStream fromHost;
    private static OutputStream toHost;
    private static boolean exit_loop;
    private static int len;
    private static boolean keepRunning;
    private static boolean reconnectingSOCKS;
    private static boolean socksFl;
    private static byte socksRequest;
    private String USER_ID;
    private String PASSWORD;
    public String ADDRESS;
    private boolean multipleUsers;
    UserStateGetResponseListener userStateGetResponseListener;
    UserStateStartResponseListener userStateStartResponseListener;
    UserStateSaveResponseListener userStateSaveResponseListener;
    UserStateEndResponseListener userStateEndResponseListener;
    TopicItemResponseListener topicItemResponseListener;
    TopicListResponseListener topicListResponseListener;
    TopicAddResponseListener topicAddResponseListener;
    TopicDeleteResponseListener topicDeleteResponseListener;
    ErrorMsgListener errorMsgListener;
    LoginListener loginListener;
    PasswordResponseListener passwordResponseListener;
    HostMsgListener hostMsgListener;
    HeadlinesDoneListener headlinesDoneListener;
    HeadlineListener Hdllistener;
    HdlCanceledListener hdlCanceledListener;
    HdlResponseListener hdlResponseListener;
    StoryResponseListener storyResponseListener;
    StoryFlagsListener storyFlagsListener;

    public interface SockExceptionListener extends EventListener {
        public void sockException(SockExceptionEvent sockEvent);
    }
    SockExceptionListener sockExceptionListener;

    public int DMGetGeneral(String[] phrases, String storytext) {
        int i = 0;
        int j = 0;
        int len = 0;
        int totalFound = 0;

        StringBuffer tempBuffer = new StringBuffer(storytext);
        removeExcessBlanks(tempBuffer);
        String tempStory = tempBuffer.toString();

        len = tempStory.length();

        while (i < (len - 1)) {

            if (Character.isLetter(tempStory.charAt(i))) { //letter found; possible word
                for (j = 0; (j < phrases.length); j++) {
                    if ((i + phrases[j].length()) < len) {
                        if (!Character.isLetter(tempStory.charAt(i + phrases[j].length()))) {
                            if (phrases[j].equalsIgnoreCase(tempStory.substring(i, i + phrases[j].length()))) {
                                totalFound++;
                            }
                        }
                    }
                }
                while (Character.isLetter(tempStory.charAt(i))) { //skip any remaining letters
                    i++;
                    if (i >= len) {
                        return totalFound;
                    }
                }
            }
            i++;
        }
        return totalFound;
    }

    public void DMGetSentiment(String[] posPhrases, String[] negPhrases, String storytext,
            MutableInteger poscnt, MutableInteger negcnt) {
        int i = 0;
        int j = 0;
        int len = 0;

        StringBuffer tempBuffer = new StringBuffer(storytext);
        removeExcessBlanks(tempBuffer);
        String tempStory = tempBuffer.toString();

        len = tempStory.length();

        while (i < (len - 1)) {
            if (Character.isLetter(tempStory.charAt(i))) { //letter found; possible word
                for (j = 0; (j < posPhrases.length); j++) {
                    if ((i + posPhrases[j].length()) < len) {
                        if (!Character.isLetter(tempStory.charAt(i + posPhrases[j].length()))) {
                            if (posPhrases[j].equalsIgnoreCase(tempStory.substring(i, i + posPhrases[j].length()))) {
                                poscnt.num++;
                            }
                        }
                    }
                }

                for (j = 0; (j < negPhrases.length); j++) {
                    if ((i + negPhrases[j].length()) < len) {
                        if (!Character.isLetter(tempStory.charAt(i + negPhrases[j].length()))) {
                            if (negPhrases[j].equalsIgnoreCase(tempStory.substring(i, i + negPhrases[j].length()))) {
                                negcnt.num++;
                            }
                        }
                    }
                }

                while (Character.isLetter(tempStory.charAt(i))) { //skip any remaining letters
                    i++;
                    if (i >= len) {
                        return;
                    }
                }
            }
            i++;
        }
    }

    private void HeadlinesDoneHandler(int reqId, byte query, int numMatches) {
        HeadlinesDoneObject hdlDone = new HeadlinesDoneObject();
        hdlDone.reqId = reqId;
        hdlDone.query = query;
        hdlDone.numMatches = numMatches;

        fireHeadlinesDoneEvent(new HeadlinesDoneEvent(this, this, hdlDone));
    }

    public int ManageDegradedReconnects() {
        // records host reconnects and returns how many were recorded
        // within the last 10 minutes before this one

        int cnt = 0;
        java.util.Date now = new java.util.Date();
        long currentTime = now.getTime() / 1000;

        int i = 4;
        while (i >= 0) {
            if ((currentTime - degradedReconnects[i] <= 600) || (degradedReconnects[i] <= 0)) {
                if (degradedReconnects[i] > 0) {
                    cnt++;
                }
                i--;
            } else { // entry is older than 600 secs
                break;
            }
        }

        // remove old reconnect entries; reconnect times that are 
        // older than 10 minutes.
        if (i > -1) { // old reconnection entries exist
            for (int j = 0; i < 4; i++, j++) {
                degradedReconnects[j] = degradedReconnects[i + 1];
                degradedReconnects[i + 1] = 0;
            }
        }

        // add latest reconnection
        if (cnt < 5) {
            degradedReconnects[cnt] = currentTime;
        }

        return (cnt);
    }

    public void addErrorMsgListener(ErrorMsgListener errorMsgListener) {
        this.errorMsgListener = errorMsgListener;
    }

    public void addHdlCanceledListener(HdlCanceledListener cancelListener) {
        hdlCanceledListener = cancelListener;
    }

    public void addHdlResponseListener(HdlResponseListener responseListener) {
        hdlResponseListener = responseListener;
    }

    public void addHeadlineListener(HeadlineListener hdlListener) {
        Hdllistener = hdlListener;
    }

    public void addHeadlinesDoneListener(HeadlinesDoneListener headlinesDoneListener) {
        this.headlinesDoneListener = headlinesDoneListener;
    }

    public void addHostMsgListener(HostMsgListener hostMsgListener) {
        this.hostMsgListener = hostMsgListener;
    }

    public void addLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void addPasswordResponseListener(PasswordResponseListener passwordResponseListener) {
        this.passwordResponseListener = passwordResponseListener;
    }

    public void addSockExceptionListener(SockExceptionListener sockExceptionListener) {
        this.sockExceptionListener = sockExceptionListener;
    }

    public void addStoryFlagsListener(StoryFlagsListener flagsListener) {
        storyFlagsListener = flagsListener;
    }

    public void addStoryResponseListener(StoryResponseListener responseListener) {
        storyResponseListener = responseListener;
    }

    public void addTopicAddResponseListener(TopicAddResponseListener topicAddResponseListener) {
        this.topicAddResponseListener = topicAddResponseListener;
    }

    public void addTopicDeleteResponseListener(TopicDeleteResponseListener topicDeleteResponseListener) {
        this.topicDeleteResponseListener = topicDeleteResponseListener;
    }

    public void addTopicItemResponseListener(TopicItemResponseListener topicItemResponseListener) {
        this.topicItemResponseListener = topicItemResponseListener;
    }

    public void addTopicListResponseListener(TopicListResponseListener topicListResponseListener) {
        this.topicListResponseListener = topicListResponseListener;
    }

    public void addUserStateEndResponseListener(UserStateEndResponseListener userStateEndResponseListener) {
        this.userStateEndResponseListener = userStateEndResponseListener;
    }

    public void addUserStateGetResponseListener(UserStateGetResponseListener userStateGetResponseListener) {
        this.userStateGetResponseListener = userStateGetResponseListener;
    }

    public void addUserStateSaveResponseListener(UserStateSaveResponseListener userStateSaveResponseListener) {
        this.userStateSaveResponseListener = userStateSaveResponseListener;
    }

    public void addUserStateStartResponseListener(UserStateStartResponseListener userStateStartResponseListener) {
        this.userStateStartResponseListener = userStateStartResponseListener;
    }

    private void alertAddParser(String msg, int fidCnt) {
        String fidData;
        boolean getFidData = true;
        short fidType;
        int reqId;
        int retCode;

        if (fidCnt < 2) {
            fireErrorMsgEvent("alertAddParser: nwGateway error alertAddParser: \n   wrong number of \"fids\"");
            return;
        }

        fidType = parseFidType(msg);

        if (fidType != 54) {
            fireErrorMsgEvent("alertAddParser: fidtype is " + fidType
                    + "; FID_TURNAROUND was not parsed from message");
            return;
        }

        fidData = parseMsg(msg, getFidData);
        reqId = strToInt(fidData, 4);

        msg = parseMsg(msg, !getFidData);

        fidType = parseFidType(msg);

        if (fidType != 29) {
            fireErrorMsgEvent("alertAddParser: fidtype is " + fidType
                    + "; FID_RETVALUE was not parsed from message");
            return;
        }

        fidData = parseMsg(msg, getFidData);
        retCode = strToInt(fidData, 4);

        fireHdlResponseEvent(new HdlResponseEvent(this, reqId, (byte) 0, retCode));
    }

    private void alertDelParser(String msg, int fidCnt) {
        String fidData;
        boolean getFidData = true;
        short fidType;
        int reqId;

        if (fidCnt < 2) {
            fireErrorMsgEvent("alertDelParser: nwGateway error alertDelParser: \n   wrong number of \"fids\"");
            return;
        }

        fidType = parseFidType(msg);

        if (fidType != 54) {
            fireErrorMsgEvent("alertDelParser: fidtype is " + fidType
                    + "; FID_TURNAROUND was not parsed from message");
            return;
        }

        fidData = parseMsg(msg, getFidData);
        reqId = strToInt(fidData, 4);

        msg = parseMsg(msg, !getFidData);

        fidType = parseFidType(msg);

        if (fidType != 29) {
            fireErrorMsgEvent("alertDelParser: fidtype is " + fidType
                    + "; FID_RETVALUE was not parsed from message");
            return;
        }

        fidData = parseMsg(msg, getFidData);

        fireHdlCanceledEvent(new HdlCanceledEvent(this, reqId, (byte) 0));
    }

    public static class HeadlinesDoneEvent extends EventObject {
        private final nwGateway gateway;
        HeadlinesDoneObject hdlDone;

        private HeadlinesDoneEvent(nwGateway gateway, Object source, HeadlinesDoneObject hdlDone) {
            super(source);
            this.gateway = gateway;
            this.hdlDone = hdlDone;
        }

        public HeadlinesDoneObject getHdlDone() {
            return hdlDone;
        }
    }

    public class HeadlinesDoneObject {
        public int reqId;
        public byte query;
        public int numMatches;
    }

    public interface HeadlinesDoneListener extends EventListener {
        public void headlinesDone(HeadlinesDoneEvent hdlDoneEvent);
    }

    public interface UserStateGetResponseListener extends EventListener {
        public void userStateGetResponse(UserStateGetResponseEvent gsrEvent);
    }

    public interface UserStateStartResponseListener extends EventListener {
        public void userStateStartResponse(UserStateStartResponseEvent ssrEvent);
    }

    public interface UserStateSaveResponseListener extends EventListener {
        public void userStateSaveResponse(UserStateSaveResponseEvent svrEvent);
    }

    public interface UserStateEndResponseListener extends EventListener {
        public void userStateEndResponse(UserStateEndResponseEvent eisrEvent);
    }

    public interface TopicItemResponseListener extends EventListener {
        public void topicItemResponse(TopicItemResponseEvent tirEvent);
    }

    public interface TopicListResponseListener extends EventListener {
        public void topicListResponse(TopicListResponseEvent tlrEvent);
    }

    public interface TopicAddResponseListener extends EventListener {
        public void topicAddResponse(TopicAddResponseEvent tarEvent);
    }

    public interface TopicDeleteResponseListener extends EventListener {
        public void topicDeleteResponse(TopicDeleteResponseEvent tdrEvent);
    }

    public interface ErrorMsgListener extends EventListener {
        public void errorMsg(ErrorMsgEvent emEvent);
    }

    public interface LoginListener extends EventListener {
        public void login(LoginEvent ldrEvent);
    }

    public interface PasswordResponseListener extends EventListener {
        public void passwordResponse(PasswordResponseEvent prEvent);
    }

    public interface HostMsgListener extends EventListener {
        public void hostMessage(HostMsgEvent hmEvent);
    }

    public interface StoryFlagsListener extends EventListener {
        public void storyFlags(StoryFlagsEvent sfrEvent);
    }

}
