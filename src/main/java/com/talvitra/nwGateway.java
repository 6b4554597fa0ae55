package com.talvitra;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.EventListener;
import java.util.EventObject;

/**
 * The class that provides a programmatic interface to the Talvitra Gateway.
 * <p>It builds the messages sent to the host, parses the host's replies and
 * passes the results to the registered listeners.
 */
public class nwGateway {

    private static Thread nw_com;
    private boolean id_co;
    private String beanVersion = "5.0.3";
    private String requestVersion;
    private int NWProductID = 4444;
    public SourceList sl[] = new SourceList[4];
    private int daysleft;
    private int degradedSessionLevel;
    private long degradedReconnects[] = new long[5];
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
                    if ((i + phrases[j].length()) <= len) {
                        if (i + phrases[j].length() == len || !Character.isLetter(tempStory.charAt(i + phrases[j].length()))) {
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
                    if ((i + posPhrases[j].length()) <= len) {
                        if (i + posPhrases[j].length() == len || !Character.isLetter(tempStory.charAt(i + posPhrases[j].length()))) {
                            if (posPhrases[j].equalsIgnoreCase(tempStory.substring(i, i + posPhrases[j].length()))) {
                                poscnt.num++;
                            }
                        }
                    }
                }

                for (j = 0; (j < negPhrases.length); j++) {
                    if ((i + negPhrases[j].length()) <= len) {
                        if (i + negPhrases[j].length() == len || !Character.isLetter(tempStory.charAt(i + negPhrases[j].length()))) {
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

    private void alertParser(String msg, int fidCnt) {

        boolean getFidData = true;
        short fidType;
        byte reqType = 0;
        int rating = 0;
        int rank = 0;
        int requestid = 0;
        int numBytes;
        String fidData = "";
        String storyId;
        String headline = "";
        String vendorId = "";
        String indices;
        String primaryTicker = "";
        String exchange = "";
        String usn = "";

        boolean storyPart = false;
        boolean hotStory = false;
        boolean tempStory = false;
        boolean extendedStory = false;

        fireErrorMsgEvent("alertParser: received new headline");
        if (fidCnt < 11) {
            fireErrorMsgEvent("alertParser: nwGateway error alertParser: \n   wrong number of \"fids\"");
        }
        if (msg.length() < 2) {
            fireErrorMsgEvent(new StringBuffer("alertParser: message length = ").append(msg.length()).append("; FID_HEADLINE_TXT was not parsed from message").toString());
            return;
        }
        fidType = parseFidType(msg);

        if (fidType != 12) {
            fireErrorMsgEvent(new StringBuffer("alertParser: fidtype is ").append(fidType).append("; FID_HEADLINE_TXT was not parsed from message").toString());
            return;
        } else {
            fidData = parseMsg(msg, getFidData);
            headline = fidData;
            msg = parseMsg(msg, !getFidData);
        }
        if (msg.length() < 2) {
            fireErrorMsgEvent(new StringBuffer("alertParser: message length = ").append(msg.length()).append("; FID_DISPLAY_TIME was not parsed from message").toString());
            return;
        }
        fidType = parseFidType(msg);

        int time;
        if (fidType != 24) {
            fireErrorMsgEvent(new StringBuffer("alertParser: fidtype is ").append(fidType).append("; FID_DISPLAY_TIME was not parsed from message").toString());
            return;
        } else {
            fidData = parseMsg(msg, getFidData);
            numBytes = fidData.length();
            time = strToInt(fidData, numBytes);
            msg = parseMsg(msg, !getFidData);
        }
        if (msg.length() < 2) {
            fireErrorMsgEvent(new StringBuffer("alertParser: message length = ").append(msg.length()).append("; FID_RETVALUE was not parsed from message").toString());
            return;
        }
        fidType = parseFidType(msg);

        if (fidType != 29) {
            fireErrorMsgEvent(new StringBuffer("alertParser: fidtype is ").append(fidType).append("; FID_RETVALUE was not parsed from message").toString());
            return;
        } else {
            fidData = parseMsg(msg, getFidData);
            msg = parseMsg(msg, !getFidData);
        }
        if (msg.length() < 2) {
            fireErrorMsgEvent(new StringBuffer("alertParser: message length = ").append(msg.length()).append("; FID_BLACKBOX was not parsed from message").toString());
            return;
        }
        fidType = parseFidType(msg);

        if (fidType != 57) {
            fireErrorMsgEvent(new StringBuffer("alertParser: fidtype is ").append(fidType).append("; FID_BLACKBOX was not parsed from message").toString());
            return;
        }
        else {
            fidData = parseMsg(msg, getFidData);
            try {
                // the story id is 13 characters long when a NUL follows it, else 14
                if (fidData.charAt(28) == 0) {
                    storyId = fidData.substring(15, 28);
                } else {
                    storyId = fidData.substring(15, 29);
                }
                fireErrorMsgEvent(new StringBuffer("alertParser: storyId = ").append(storyId).toString());
            } catch (StringIndexOutOfBoundsException e) {
                fireErrorMsgEvent("alertParser: StringIndexOutOfBoundsException");
                return;
            }
            msg = parseMsg(msg, !getFidData);
        }
        if (msg.length() < 2) {
            fireErrorMsgEvent(new StringBuffer("alertParser: message length = ").append(msg.length()).append("; FID_DS_DISPLAY was not parsed from message").toString());
            return;
        }
        fidType = parseFidType(msg);

        if (fidType != 5) {
            fireErrorMsgEvent(new StringBuffer("alertParser: fidtype is ").append(fidType).append("; FID_DS_DISPLAY was not parsed from message").toString());
            return;
        } else {
            fidData = parseMsg(msg, getFidData);
            vendorId = fidData;
            msg = parseMsg(msg, !getFidData);
        }
        if (msg.length() < 2) {
            fireErrorMsgEvent(new StringBuffer("alertParser: message length = ").append(msg.length()).append("; FID_UPDATE_MESSAGE was not parsed from message").toString());
            return;
        }
        fidType = parseFidType(msg);

        if (fidType != 63) {
            fireErrorMsgEvent(new StringBuffer("alertParser: fidtype is ").append(fidType).append("; FID_UPDATE_MESSAGE was not parsed from message").toString());
            return;
        } else {
            msg = parseMsg(msg, !getFidData);
        }
        //  indices
        fidType = parseFidType(msg);

        if (fidType != 89) {
            fireErrorMsgEvent(new StringBuffer("alertParser: fidtype is ").append(fidType).append("; FID_HEADLINE_INDX was not parsed from message").toString());
            return;
        }
        else {
            fidData = parseMsg(msg, getFidData);
            indices = fidData;
            msg = parseMsg(msg, !getFidData);
        }
        fidType = parseFidType(msg);

        //  primary ticker
        if (fidType == 16) {
            fidData = parseMsg(msg, getFidData);
            primaryTicker = fidData;
            msg = parseMsg(msg, !getFidData);
            fidType = parseFidType(msg);

            // exchange
            if (fidType == 9) {
                fidData = parseMsg(msg, getFidData);

                exchange = fidData;

                msg = parseMsg(msg, !getFidData);
                fidType = parseFidType(msg);

            }
        }
        //  usn
        if (fidType == 46) {
            fidData = parseMsg(msg, getFidData);
            usn = fidData;
            msg = parseMsg(msg, !getFidData);
            fidType = parseFidType(msg);

        }
        //  story part
        if (fidType == 20) {

            storyPart = true;
            msg = parseMsg(msg, !getFidData);
            fidType = parseFidType(msg);

        }
        //  hot story
        if (fidType == 44) {
            hotStory = true;
            msg = parseMsg(msg, !getFidData);
            fidType = parseFidType(msg);

        }
        if (fidType == 37) {
            tempStory = true;
            msg = parseMsg(msg, !getFidData);
            fidType = parseFidType(msg);

        }
        if (fidType == 36) {
            extendedStory = true;
            msg = parseMsg(msg, !getFidData);
            fidType = parseFidType(msg);

        }
        if (fidType == 151) {
            fidData = parseMsg(msg, getFidData);
            numBytes = fidData.length();
            int flags = strToInt(fidData, numBytes);
            rank = flags & 0x0007;
            rating = flags & 0x0030;
            msg = parseMsg(msg, !getFidData);
            fidType = parseFidType(msg);

        }
        if (fidType != 56) {
            fireErrorMsgEvent(new StringBuffer("alertParser: fidtype is ").append(fidType).append("; FID_END_OF_RECORD was not parsed from message").toString());
            return;
        } else {
            msg = parseMsg(msg, !getFidData);
        }
        if (msg.length() < 2) {
            fireErrorMsgEvent(new StringBuffer("alertParser: message length = ").append(msg.length()).append("; FID_TURNAROUND was not parsed from message").toString());
            return;
        }
        fidType = parseFidType(msg);

        if (fidType != 54) {
            fireErrorMsgEvent(new StringBuffer("alertParser: fidtype is ").append(fidType).append("; FID_TURNAROUND was not parsed from message").toString());
            return;
        }
        else {
            fidData = parseMsg(msg, getFidData);
            numBytes = fidData.length();
            requestid = strToInt(fidData, numBytes);
            msg = parseMsg(msg, !getFidData);
        }
        if (msg.length() < 2) {
            hdlHandler(requestid, reqType, time, vendorId, headline, 100, storyId, indices, primaryTicker, exchange, usn, storyPart, hotStory, tempStory, extendedStory, rank, rating);
            return;
        }
        int confidence;
        fidType = parseFidType(msg);

        if (fidType != 43) {
            fireErrorMsgEvent(new StringBuffer("alertParser: fidtype is ").append(fidType).append("; FID_CONFIDENCE was not parsed from message").toString());
            return;
        }
        else {
            fidData = parseMsg(msg, getFidData);
            confidence = strToInt(fidData, 2);
            msg = parseMsg(msg, !getFidData);
        }
        if (msg.length() < 2) {
            hdlHandler(requestid, reqType, time, vendorId, headline, confidence, storyId, indices, primaryTicker, exchange, usn, storyPart, hotStory, tempStory, extendedStory, rank, rating);
            return;
        }
        fidType = parseFidType(msg);

        if (fidType != 91 && msg.length() > 1) {
            try {
                msg = parseMsg(msg, !getFidData);
            } catch (StringIndexOutOfBoundsException e) {
                fireErrorMsgEvent(new StringBuffer("StringIndexOutOfBoundsException storyID = ").append(storyId).toString());
                return;
            }
        }
        if (msg.length() >= 2) {
            fidType = parseFidType(msg);

            if (fidType == 91) {
                msg = parseMsg(msg, !getFidData);
                if (msg.length() >= 2) {
                    fidType = parseFidType(msg);
                }
            }
        }
        fireErrorMsgEvent("alertParser: Sending headline to client");

        hdlHandler(requestid, reqType, time, vendorId, headline, confidence, storyId, indices, primaryTicker, exchange, usn, storyPart, hotStory, tempStory, extendedStory, rank, rating);
    }

    private void badLoginParser(String msg, int fidCnt) {

        boolean getFidData = true;
        int retCode;
        
        if (fidCnt < 2) {
            retCode = 10000;
            fireLoginEvent(retCode);
            return;
        }
        short fidType = parseFidType(msg);

        if (fidType != 80) {
            retCode = 10000;
            fireLoginEvent(retCode);
            return;
        }
        String fidData = parseMsg(msg, getFidData);
        char c = fidData.charAt(0);
        retCode = (int) c;
        fireLoginEvent(retCode);
    }

    private byte[] byteArrAsc(int integer, int numBytes) {
        byte[] b = new byte[numBytes];

        for (int i = 0; i < numBytes; i++) {
            char c = (char) (integer % 256);
            b[i] = (byte) c;
            integer /= 256;
        }
        return b;
    }

    private byte[] byteArrDesc(int integer, int numBytes) {
        byte[] b = new byte[numBytes];

        for (int i = numBytes - 1; i > -1; i--) {
            char c = (char) (integer % 256);
            b[i] = (byte) c;
            integer /= 256;
        }
        return b;
    }

    public int daysToExpiration() {
        return (daysleft);
    }

    private void entitlementsHandler(String subsource_buffer, int subsource_type) {

        int i;
        int cnt = 0;
        int tab_place = -1;
        int LF_place = -1;
        String id = "";
        String desc = "";
        boolean match;
        int src=0;
        tab_place = inStr(0, subsource_buffer, "\t");

        switch (subsource_type) {
            case 1:
                sl[1] = new SourceList();

                while (tab_place != -1) {

                    try {
                        id = subsource_buffer.substring(LF_place + 1, tab_place) + "  ";
                    } catch (StringIndexOutOfBoundsException e) {
                        fireErrorMsgEvent("entitlementsHandler: StringIndexOutOfBoundsException");

                        return;
                    }
                    if (id.length() == 4) {

                        id += " ";
                    }
                    LF_place = inStr(tab_place + 2, subsource_buffer, "\n");

                    try {
                        desc = subsource_buffer.substring(tab_place + 1, LF_place);
                    } catch (StringIndexOutOfBoundsException e) {
                        fireErrorMsgEvent("entitlementsHandler: StringIndexOutOfBoundsException");

                        return;
                    }
                    if (cnt + 1 >= sl[1].sourceItem.length) {
                        fireErrorMsgEvent("entitlementsHandler: subsource list is full");
                        break;
                    }
                    cnt += 1;
                    sl[1].sourceItem[cnt] = new SourceItem();
                    sl[1].sourceItem[cnt].id = id;
                    sl[1].sourceItem[cnt].desc = desc;
                    sl[1].sourceItem[cnt].entitled = true;

                    tab_place = inStr(tab_place + 1, subsource_buffer, "\t");
                }
                sl[1].cnt = cnt;
                break;
            case 2:
                sl[2] = new SourceList();
                while (tab_place != -1) {

                    LF_place = inStr(tab_place + 2, subsource_buffer, "\n");
                    try {
                        desc = subsource_buffer.substring(tab_place + 1, LF_place);
                    } catch (StringIndexOutOfBoundsException e) {
                        fireErrorMsgEvent("entitlementsHandler: StringIndexOutOfBoundsException");

                        return;
                    }
                    if (cnt + 1 >= sl[2].sourceItem.length) {
                        fireErrorMsgEvent("entitlementsHandler: subsource list is full");
                        break;
                    }
                    cnt += 1;
                    sl[2].sourceItem[cnt] = new SourceItem();
                    sl[2].sourceItem[cnt].desc = desc;
                    sl[2].sourceItem[cnt].entitled = true;

                    tab_place = inStr(tab_place + 1, subsource_buffer, "\t");
                }
                sl[2].cnt = cnt;
                break;
            case 3:
                sl[3] = new SourceList();
                while (tab_place != -1) {

                    try {
                        id = subsource_buffer.substring(LF_place + 1, tab_place);
                    } catch (StringIndexOutOfBoundsException e) {
                        fireErrorMsgEvent("entitlementsHandler: line 2467 StringIndexOutOfBoundsException");
                        return;
                    }

                    LF_place = inStr(tab_place + 2, subsource_buffer, "\n");

                    try {
                        desc = subsource_buffer.substring(tab_place + 1, LF_place);
                    } catch (StringIndexOutOfBoundsException e) {
                        fireErrorMsgEvent("entitlementsHandler: line 2477 StringIndexOutOfBoundsException");
                        return;
                    }
                    if (cnt + 1 >= sl[3].sourceItem.length) {
                        fireErrorMsgEvent("entitlementsHandler: subsource list is full");
                        break;
                    }
                    cnt += 1;
                    sl[3].sourceItem[cnt] = new SourceItem();
                    sl[3].sourceItem[cnt].id = id;
                    sl[3].sourceItem[cnt].desc = desc;
                    sl[3].sourceItem[cnt].entitled = true;

                    tab_place = inStr(tab_place + 1, subsource_buffer, "\t");
                }
                sl[3].cnt = cnt;
                break;
            // not entitled items are appended to the list of types 1, 2 or 3
            case 5:
            case 6:
            case 7:
                switch (subsource_type) {
                    case 5:
                        src = 1;
                        break;
                    case 6:
                        src = 2;
                        break;
                    case 7:
                        src = 3;
                        break;
                }
                if (sl[src] == null) {
                    sl[src] = new SourceList();
                    sl[src].cnt = 0;
                }
                cnt = sl[src].cnt;
                while (tab_place != -1) {
                    LF_place = inStr(tab_place + 2, subsource_buffer, "\n");
                    try {
                        desc = subsource_buffer.substring(tab_place + 1, LF_place);
                    } catch (StringIndexOutOfBoundsException e) {
                        fireErrorMsgEvent("entitlementsHandler: line 2515 StringIndexOutOfBoundsException");

                        return;
                    }
                    match = false;
                    for (i = 1; i <= sl[src].cnt; i++) {
                        if (desc.compareToIgnoreCase(sl[src].sourceItem[i].desc) == 0) {
                            match = true;
                            break;
                        }
                    }
                    if (match == false) {
                        if (cnt + 1 >= sl[src].sourceItem.length) {
                            fireErrorMsgEvent("entitlementsHandler: subsource list is full");
                            break;
                        }
                        cnt += 1;
                        sl[src].sourceItem[cnt] = new SourceItem();
                        sl[src].sourceItem[cnt].desc = desc;
                        sl[src].sourceItem[cnt].entitled = false;
                    }
                    tab_place = inStr(tab_place + 1, subsource_buffer, "\t");
                }
                sl[src].cnt = cnt;
                if (subsource_type == 7) {
                    nwGlobals.connectionState = nwGlobals.loggedIn;
                    fireLoginEvent(0);
                }
                break;
            default:
                break;
        }

    }

    private void entitlementsParser(String msg, int fidCnt) {

        boolean getFidData = true;
        String fidData;
        int subsource_type;
        String subsource_buffer;
        
        if (fidCnt < 3) {
            fireErrorMsgEvent("nwGateway error entitlementsParser: \n   wrong number of \"fids\"");
            return;
        }
        short fidType = parseFidType(msg);

        if (fidType != 90) {
            fireErrorMsgEvent(new StringBuffer("entitlementsParser: fidtype is ").append(fidType).append("; FID_USER_SUBSOURCES was not parsed from message").toString());
            return;
        }
        else {
            fidData = parseMsg(msg, getFidData);
            subsource_buffer = fidData;
            msg = parseMsg(msg, !getFidData);
        }
        fidType = parseFidType(msg);

        if (fidType != 92) {
            fireErrorMsgEvent(new StringBuffer("entitlementsParser: fidtype is ").append(fidType).append("; FID_SUBSOURCE_TYPE was not parsed from message").toString());
            return;
        } else {
            fidData = parseMsg(msg, getFidData);
            subsource_type = strToInt(fidData, 2);
        }
        entitlementsHandler(subsource_buffer, subsource_type);
    }

    private byte[] fidMaker(int ID, int val, int lenData) {
        byte[] b = new byte[10];
        System.arraycopy(byteArrAsc(ID, 2), 0, b, 0, 2);
        b[2] = 1;
        b[3] = 0;
        System.arraycopy(byteArrAsc(lenData, 2), 0, b, 4, 2);
        System.arraycopy(byteArrAsc(val, lenData), 0, b, 6, lenData);
        return b;
    }

    private byte[] fidMaker(int ID, String expr, int lenData) {
        byte[] b = new byte[6 + lenData];
        System.arraycopy(byteArrAsc(ID, 2), 0, b, 0, 2);
        b[2] = 1;
        b[3] = 0;
        System.arraycopy(byteArrAsc(lenData, 2), 0, b, 4, 2);
        for (short i = 0; i < lenData; i++) {
            char c;
            try {
                c = expr.charAt(i);
            } catch (StringIndexOutOfBoundsException e) {
                fireErrorMsgEvent("fidMaker: StringIndexOutOfBoundsException");

                return b;
            }
            b[i + 6] = (byte) c;
           
        }
        return b;
    }

    private byte[] fidMaker(int ID, byte[] expr, int lenData) {
        byte[] b = new byte[6 + lenData];
        System.arraycopy(byteArrAsc(ID, 2), 0, b, 0, 2);
        b[2] = 1;
        b[3] = 0;
        System.arraycopy(byteArrAsc(lenData, 2), 0, b, 4, 2);
        System.arraycopy(expr, 0, b, 6, lenData);
        return b;
    }

    private void fireErrorMsgEvent(String errMsg) {
        if (errorMsgListener != null) {
            ErrorMsgEvent e = new ErrorMsgEvent(this, this, errMsg);
            errorMsgListener.errorMsg(e);
        }
    }

    private void fireHdlCanceledEvent(HdlCanceledEvent e) {
        if (hdlCanceledListener != null) {
            hdlCanceledListener.hdlCancel(e);
        }
    }

    private void fireHdlResponseEvent(HdlResponseEvent e) {
        if (hdlResponseListener != null) {
            hdlResponseListener.hdlResponse(e);
        }
    }

    private void fireHeadlineEvent(HeadlineEvent e) {
        if (Hdllistener != null) {
            Hdllistener.headline(e);
        }
    }

    private void fireHeadlinesDoneEvent(HeadlinesDoneEvent e) {
        if (headlinesDoneListener != null) {
            headlinesDoneListener.headlinesDone(e);
        }
    }

    private void fireHostMsgEvent(String hostMsg, short levelID) {
        if (hostMsgListener != null) {
            HostMsgEvent e = new HostMsgEvent(this, this, hostMsg, levelID);
            hostMsgListener.hostMessage(e);
        }
    }

    private void fireLoginEvent(int retCode) {
        if (loginListener != null) {
            LoginEvent e = new LoginEvent(this, this, retCode);
            loginListener.login(e);
        }
    }
	
	private void firePasswordResponseEvent(int retCode, int minLen) {

		if (passwordResponseListener != null) {
			PasswordResponseEvent e = new PasswordResponseEvent(this, this,
					retCode, minLen);
			passwordResponseListener.passwordResponse(e);
		} 
	
	}
	
	private void fireSockExceptionEvent(SockExceptionEvent e) {

		if (sockExceptionListener != null)
			sockExceptionListener.sockException(e);
		
	}
	
	private void fireStoryEvent(StoryResponseEvent e) {

		if (storyResponseListener!= null) {
			storyResponseListener.story(e);
		}
		
	}
	
	private void fireStoryFlagsEvent(StoryFlagsEvent e) {

		if (storyFlagsListener!= null) {
			storyFlagsListener.storyFlags(e);
		}
		
	}
	
	private void fireTopicAddResponseEvent(TopicAddDeleteObject topicObject) {

		if (topicAddResponseListener != null) {
			TopicAddResponseEvent e = 
				new TopicAddResponseEvent(this, this, topicObject);
			topicAddResponseListener.topicAddResponse(e);
		} 
	}
	
	private void fireTopicDeleteResponseEvent(TopicAddDeleteObject topicObject) {

		if (topicDeleteResponseListener != null) {
			TopicDeleteResponseEvent e = 
				new TopicDeleteResponseEvent(this, this, topicObject);
			topicDeleteResponseListener.topicDeleteResponse(e);
		} 
	}
	
	private void fireTopicItemResponseEvent(TopicInfo tInfo) {

		if (topicItemResponseListener != null) {
			TopicItemResponseEvent e = 
				new TopicItemResponseEvent(this, this, tInfo);
			topicItemResponseListener.topicItemResponse(e);
		} 
	}
	
	private void fireTopicListResponseEvent(TopicInfo tInfo) {

		if (topicListResponseListener != null) {
			TopicListResponseEvent e = 
				new TopicListResponseEvent(this, this, tInfo);
			topicListResponseListener.topicListResponse(e);
		} 
	}

	private void fireUserStateEndResponseEvent(UserStateObject userState) {

		if (userStateEndResponseListener != null) {
			UserStateEndResponseEvent e = new UserStateEndResponseEvent(this, this, userState);
			userStateEndResponseListener.userStateEndResponse(e);
		}

	}

	private void fireUserStateGetResponseEvent(UserStateObject userState) {

		if (userStateGetResponseListener != null) {
			UserStateGetResponseEvent e = new UserStateGetResponseEvent(this, this, userState);
			userStateGetResponseListener.userStateGetResponse(e);
		}

	}

	private void fireUserStateSaveResponseEvent(UserStateObject userState) {

		if (userStateSaveResponseListener != null) {
			UserStateSaveResponseEvent e = new UserStateSaveResponseEvent(this, this, userState);
			userStateSaveResponseListener.userStateSaveResponse(e);
		}

	}

	private void fireUserStateStartResponseEvent(UserStateObject userState) {

		if (userStateStartResponseListener != null) {
			UserStateStartResponseEvent e = new UserStateStartResponseEvent(this, this, userState);
			userStateStartResponseListener.userStateStartResponse(e);
		}

	}

	private void getEnts(int requestType) {
	
		int uBound;
		int lenID;
	
		String userID = USER_ID;
		lenID = userID.length();
		uBound = 33 + lenID;
		byte[] msg = new byte[uBound];
	
		msg[0] = nwGlobals.SOH;
		System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
		msg[3] = (byte) '\03';
		msg[4] = (byte) '\0';
		msg[5] = (byte) '\0';
		msg[6] = (byte) '\0';
		msg[7] = nwGlobals.MSG_GETENTS;
		msg[8] = (byte) '\0';
		System.arraycopy(fidMaker(nwGlobals.FID_TURNAROUND, 0, 4), 0, msg, 9, 10);
		System.arraycopy(fidMaker(nwGlobals.FID_USER_SUBSOURCES, userID, lenID), 0, msg, 19, 6 + lenID);
		System.arraycopy(fidMaker(nwGlobals.FID_SUBSOURCE_TYPE, requestType, 2), 0, msg, 25 + lenID, 8);
	
		sendMsg(msg);
		
	}

	private void hdlHandler(int reqId, byte reqType, int time, String vendorId,
							String headline, int confidence, String storyId,
							String indices, String primaryTicker,
							String exchange, String usn, boolean storyPart,
							boolean hotStory, boolean tempStory,
							boolean extendedStory, int rank, int rating) {

		HdlObject Hdl = new HdlObject();
		Hdl.reqId = reqId;
		Hdl.reqType = reqType;
		Hdl.confidence = confidence;
		Hdl.time = time;
		Hdl.vendorID = vendorId;
		Hdl.text = headline;
		Hdl.storyID = storyId;
		Hdl.indices = indices;
		Hdl.primaryTicker = primaryTicker;
		Hdl.exchange = exchange;
		Hdl.usn = usn;
		Hdl.storyPart = storyPart;
		Hdl.hotStory = hotStory;
		Hdl.tempStory = tempStory;
		Hdl.extendedStory = extendedStory;
		Hdl.rank = rank;
		Hdl.rating = rating;

		fireHeadlineEvent(new HeadlineEvent(this, Hdl));

	}

	private void hdlcanceled(String msg, int fidCnt) {

		int reqId;
		int retCode;
		short fidType;
		String fidData;
		boolean getFidData = true;

		fidType = parseFidType(msg);
		if (fidType == nwGlobals.FID_FIRST_RESPONSE) {	// skip an optional leading field
			msg = parseMsg(msg, !getFidData);
			fidType = parseFidType(msg);
		}
		if (fidType != 54) {
			fireErrorMsgEvent(new StringBuffer("hdlcanceled: fidtype is ") 
							.append(fidType)
							.append("; FID_TURNAROUND was not parsed from message")
							.toString());
			return;
		}
		fidData = parseMsg(msg, getFidData);
		reqId = strToInt(fidData, 4);

		msg = parseMsg(msg, !getFidData);
		fidType = parseFidType(msg);
		if (fidType != 55 && fidType != 29) {
			fireErrorMsgEvent(new StringBuffer("hdlcanceled: fidtype is ") 
							.append(fidType)
							.append("; FID_CANCEL_ACK or FID_RETVALUE was not parsed from message")
							.toString());
			return;
		}
		switch (fidType) {
			case nwGlobals.FID_RETVALUE: {
				fidData = parseMsg(msg, getFidData);
				retCode = strToInt(fidData, 4);
				fireHdlResponseEvent(new HdlResponseEvent(this, reqId, (byte) 1, retCode));
				break;
			}
			case nwGlobals.FID_CANCEL_ACK: {
				fireHdlCanceledEvent(new HdlCanceledEvent(this, reqId, (byte) 1));
				break;
			}
		}

	}

	private String headlineParser(int reqId, String msg) {

		int numBytes;
		int confidence = 0;
		short fidType;
		int time = 0;
		String fidData;
		boolean getFidData = true;
		int rank;
		int rating;
		String headline = "";
		String indices = "";
		String vendorId = "";
		String storyId = "";
		byte reqType = 1;
		String primaryTicker = "";
		String exchange = "";
		String usn = "";
		boolean storyPart = false;
		boolean hotStory = false;
		boolean tempStory = false;
		boolean extendedStory = false;

		rank = 0;
		rating = 0;

		fidData = parseMsg(msg, getFidData);
		numBytes = fidData.length();
		time = strToInt(fidData, numBytes);

		msg = parseMsg(msg, !getFidData);
		fidType = parseFidType(msg);
		if (fidType != 12) {
			fireErrorMsgEvent(new StringBuffer("headlineParser: fidtype is ") 
							.append(fidType).append("; FID_HEADLINE_TXT was not parsed from message").toString());
			return("ERROR");
		}
		fidData = parseMsg(msg, getFidData);
		headline = fidData;

		msg = parseMsg(msg, !getFidData);
		fidType = parseFidType(msg);
		if (fidType != 57) {
			fireErrorMsgEvent(new StringBuffer("headlineParser: fidtype is ") 
							.append(fidType).append("; FID_BLACKBOX was not parsed from message").toString());
			return("ERROR");
		}
		fidData = parseMsg(msg, getFidData);
		try {
			if (fidData.charAt(28) == (char)0)
				storyId = fidData.substring(15,28);
			else
				storyId = fidData.substring(15,29);
		} catch (StringIndexOutOfBoundsException e) {
			fireErrorMsgEvent("headlineParser: StringIndexOutOfBoundsException");
			return("ERROR");
		}

		msg = parseMsg(msg, !getFidData);
		fidType = parseFidType(msg);
		if (fidType != 43) {
			fireErrorMsgEvent(new StringBuffer("headlineParser: fidtype is ") 
							.append(fidType).append("; FID_CONFIDENCE was not parsed from message").toString());
			return("ERROR");
		}
		fidData = parseMsg(msg, getFidData);
		confidence = strToInt(fidData, 2);

		msg = parseMsg(msg, !getFidData);
		fidType = parseFidType(msg);
		if (fidType != 5) {
			fireErrorMsgEvent(new StringBuffer("headlineParser: fidtype is ") 
							.append(fidType)
							.append("; FID_DS_DISPLAY was not parsed from message").toString());
			return("ERROR");
		}
		fidData = parseMsg(msg, getFidData);
		vendorId = fidData;

		msg = parseMsg(msg, !getFidData);
		fidType = parseFidType(msg);
		if (fidType == 91) {	// skipped
			msg = parseMsg(msg, !getFidData);
			fidType = parseFidType(msg);
		}
		if (fidType == 89) {	// 'Index'
			fidData = parseMsg(msg, getFidData);
			indices = fidData;
			msg = parseMsg(msg, !getFidData);
			fidType = parseFidType(msg);
		}
		if (fidType == 16) {	// 'Ticker'
			fidData = parseMsg(msg, getFidData);
			primaryTicker = fidData;
			msg = parseMsg(msg, !getFidData);
			fidType = parseFidType(msg);
			if (fidType == 9) {	// 'Exchange'
				fidData = parseMsg(msg, getFidData);
				exchange = fidData;
				msg = parseMsg(msg, !getFidData);
				fidType = parseFidType(msg);
			}
		}
		if (fidType == 46) {	// 'USN'
			fidData = parseMsg(msg, getFidData);
			usn = fidData;
			msg = parseMsg(msg, !getFidData);
			fidType = parseFidType(msg);
		}
		if (fidType == 20) {	// 'StoryPart'
			storyPart = true;
			msg = parseMsg(msg, !getFidData);
			fidType = parseFidType(msg);
		}
		if (fidType == 44) {	// 'Hot story'
			hotStory = true;
			msg = parseMsg(msg, !getFidData);
			fidType = parseFidType(msg);
		}
		if (fidType == 37) {	// 'Temp story'
			tempStory = true;
			msg = parseMsg(msg, !getFidData);
			fidType = parseFidType(msg);
		}
		if (fidType == 36) {	// 'Extended story'
			extendedStory = true;
			msg = parseMsg(msg, !getFidData);
			fidType = parseFidType(msg);
		}
		if (fidType == 151) {	// 'Story Flags', rank & rating
			fidData = parseMsg(msg, getFidData);
			numBytes = fidData.length();
			int flags = strToInt(fidData, numBytes);
			rank = flags & 0x07;
			rating = flags & 0x30;
			msg = parseMsg(msg, !getFidData);
			fidType = parseFidType(msg);
		}
		if (fidType != 56) {	// 'End of record'
			fireErrorMsgEvent(new StringBuffer("headlineParser: fidtype is ") 
							.append(fidType)
							.append("; FID_END_OF_RECORD was not parsed from message").toString());
			return("ERROR");
		}

		// handle message here
		hdlHandler(reqId, reqType, time, vendorId, headline, confidence, storyId,
					indices, primaryTicker, exchange, usn,
					storyPart, hotStory, tempStory, extendedStory, rank, rating);

		return(msg);

	}

	public void headlinesCancel(byte reqType, int reqID) {

		int uBound = 1;

		byte[] msg = new byte[uBound];

		if (multipleUsers) {
			fireErrorMsgEvent("headlinesCancel: There are multiple connections for this ID. Your request is not being processed\n");
			return;
		}
		switch (reqType) {
			case (0) : {	// hdlCtr
				uBound = 16 + 3;
				msg = new byte[uBound];
				msg[0] = nwGlobals.SOH;
				System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
				msg[3] = (byte) '\01';
				msg[4] = (byte) '\0';
				msg[5] = (byte) '\0';
				msg[6] = (byte) '\0';
				msg[7] = nwGlobals.MSG_DELETE_ALERT;
				msg[8] = (byte) '\0';
				System.arraycopy(fidMaker(nwGlobals.FID_TURNAROUND, reqID, 4), 0, msg, 9, 10);
				break;
			}
			case (1) : {	// adv cancel
				uBound = 22 + 3;
				msg = new byte[uBound];
				msg[0] = nwGlobals.SOH;
				System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
				msg[3] = (byte) '\02';
				msg[4] = (byte) '\0';
				msg[5] = (byte) '\0';
				msg[6] = (byte) '\0';
				msg[7] = nwGlobals.MSG_BOOLIR;	// adv cancel hdl request
				msg[8] = (byte) '\0';
				System.arraycopy(fidMaker(nwGlobals.FID_TURNAROUND, reqID, 4), 0, msg, 9, 10);
				System.arraycopy(fidMaker(nwGlobals.FID_QUERY_CANCEL, 0, 0), 0, msg, 19, 6);
				break;
			}
			default:
				break;
		}
		sendMsg(msg);

	}

	public void headlinesRequest (int reqID,
								  byte reqType,
								  String expr,
								  int maxlines,
								  int fromTime,
								  int toTime,
								  String storyID,
								  int specialRequest) {

		this.headlinesRequest (reqID, reqType, expr, maxlines, fromTime, toTime, storyID, specialRequest, 0);

	}

    public void headlinesRequest(int reqID, byte reqType, String expr, int maxlines, int fromTime, int toTime, String storyID, int specialRequest, int rank) {
        byte[] msg = new byte[1];
        byte[] storyIdByte = new byte[32];
        int lenExpr = expr.length();
        int offset = 0;
        int flag = 512;        
        if (multipleUsers) {
            fireErrorMsgEvent("headlinesRequest: There are multiple connections for this ID. Your request is not being processed\n");
            return;
        }
        switch (reqType) {
            case 0:  {
                byte fidCount = (byte)3;
                int uBound = 35 + lenExpr;
                if((specialRequest & 0x80) == 0x80){fidCount++; uBound += 6;}
                if((specialRequest & 0x100) == 0x100){fidCount++; uBound += 8;}
                if(rank > 0){uBound += 10; fidCount++;}
                msg = new byte[uBound];
                msg[0] = nwGlobals.SOH;
                System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
                msg[3] = fidCount;
                msg[4] = 0;
                msg[5] = 0;
                msg[6] = 0;
                msg[7] = nwGlobals.MSG_ADD_ALERT;
                msg[8] = 0;
                offset = 9;
                System.arraycopy(fidMaker(nwGlobals.FID_EXPRESSION, expr, lenExpr), 0, msg, offset, 6 + lenExpr);
                offset += 6 + lenExpr;
                System.arraycopy(fidMaker(nwGlobals.FID_TURNAROUND, reqID, 4), 0, msg, offset, 10);
                offset += 10;
                if((specialRequest & 0x80) == 0x80){
                    System.arraycopy(fidMaker(nwGlobals.FID_INDXS_COMPANYS, 0, 0), 0, msg, offset, 6);
                    offset += 6;
                    flag = 2048;
                }
                if((specialRequest & 0x100) == 0x100){
                    System.arraycopy(fidMaker(nwGlobals.FID_INDXS_COMPANYS, "2\u0000", 2), 0, msg, offset, 8);
                    offset += 8;
                    flag = 2048;
                }
                if((specialRequest & 1) == 1){flag = 0;}
                    System.arraycopy(fidMaker(nwGlobals.FID_MULTIPLE_HEADLINE_FILTER, flag, 4), 0, msg, offset, 10);
                    offset += 10;
                if(rank > 0){
                    System.arraycopy(fidMaker(nwGlobals.FID_STORY_CLASSIFICATION, rank, 4), 0, msg, offset, 10);
                    offset += 10;
                }
                break;
            }
            case 1:  {
                byte fidCount = (byte)6;
                int uBound = 61 + lenExpr;
                if(!"".equals(storyID)){uBound += 38; fidCount++;}
                if((specialRequest & 0x80) == 0x80){uBound += 6; fidCount++;}
                if((specialRequest & 0x100) == 0x100){uBound += 8; fidCount++;}
                if(rank > 0){uBound += 10; fidCount++;}
                msg = new byte[uBound];
                msg[0] = nwGlobals.SOH;
                System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
                msg[3] = fidCount;
                msg[4] = 0;
                msg[5] = 0;
                msg[6] = 0;
                msg[7] = nwGlobals.MSG_BOOLIR;
                msg[8] = 0;
                offset = 9;
                System.arraycopy(fidMaker(nwGlobals.FID_EXPRESSION, expr, lenExpr), 0, msg, offset, 6 + lenExpr);
                offset += 6 + lenExpr;
                System.arraycopy(fidMaker(nwGlobals.FID_TURNAROUND, reqID, 4), 0, msg, offset, 10);
                offset += 10;
                System.arraycopy(fidMaker(nwGlobals.FID_NUM_LIST, maxlines, 2), 0, msg, offset, 8);
                offset += 8;
                System.arraycopy(fidMaker(nwGlobals.FID_EARLIEST_TIME, fromTime, 4), 0, msg, offset, 10);
                offset += 10;
                System.arraycopy(fidMaker(nwGlobals.FID_DISPLAY_TIME, toTime, 4), 0, msg, offset, 10);
                offset += 10;
                System.arraycopy(fidMaker(nwGlobals.FID_MINIMUM, 5, 2), 0, msg, offset, 8);
                offset += 8;
                if(!"".equals(storyID)){
                    storyIdByte = restoreStoryId(storyID);
                    System.arraycopy(fidMaker(nwGlobals.FID_BLACKBOX, storyIdByte, 32), 0, msg, offset, 38);
                    offset += 38;
                }
                if((specialRequest & 0x80) == 0x80){
                    System.arraycopy(fidMaker(nwGlobals.FID_INDXS_COMPANYS, 0, 0), 0, msg, offset, 6);
                    offset += 6;
                }
                if((specialRequest & 0x100) == 0x100){
                    System.arraycopy(fidMaker(nwGlobals.FID_INDXS_COMPANYS, "2\u0000", 2), 0, msg, offset, 8);
                    offset += 8;
                }
                if(rank > 0){
                    System.arraycopy(fidMaker(nwGlobals.FID_STORY_CLASSIFICATION, rank, 4), 0, msg, offset, 10);
                    offset += 10;
                }   
                break;
            }                
            case 2: 
            case 3: {
                if(reqType == 2){expr = "s.q " + expr;}
                else {expr = "s.3d " + expr;}
                lenExpr = expr.length();
                byte fidCount = 2;
                int uBound = 25 + lenExpr;
                msg = new byte[uBound];
                msg[0] = nwGlobals.SOH;
                msg[1] = 0;
                msg[2] = (byte)(uBound - 3);
                msg[3] = fidCount;
                msg[4] = 0;
                msg[5] = 0;
                msg[6] = 0;
                if(reqType == 2){msg[7] = nwGlobals.MSG_GET_QUOTE;}
                else {msg[7] = nwGlobals.MSG_GET_3RD_PARTY;}

                msg[8] = 0;
                offset = 9;
                System.arraycopy(fidMaker(nwGlobals.FID_EXPRESSION, expr, lenExpr), 0, msg, offset, 6 + lenExpr);
                offset += 6 + lenExpr;
                System.arraycopy(fidMaker(nwGlobals.FID_TURNAROUND, reqID, 4), 0, msg, offset, 10);
                offset += 10; 
                break;
            }
        }
        sendMsg(msg);
    }

    private String hilite(String expr, String startTag, String endTag) {
        boolean xmlTag = false;
        boolean afterTag = false;
        int lenExpr = expr.length();
        String fmtExpr;
        if (expr.indexOf('<') != -1) {
            fmtExpr = startTag;
            l1: for (int i = 0; i < lenExpr; i++) {
                if(Character.isWhitespace(expr.charAt(i)) || expr.charAt(i) == '<'){
                    if (Character.isWhitespace(expr.charAt(i))) {
                        fmtExpr = fmtExpr + expr.substring(i, i + 1);
                        while (Character.isWhitespace(expr.charAt(i + 1))) {
                            fmtExpr = fmtExpr + expr.substring(i + 1, i + 2);
                            i++;
                        }
                        if(!xmlTag && !afterTag) {
                            fmtExpr = fmtExpr + endTag;
                            if(expr.charAt(i + 1) == '<' || Character.isWhitespace(expr.charAt(i + 1))){
                                continue l1;
                            }else{
                                fmtExpr = fmtExpr + startTag;
                                continue l1;
                            }
                        }else{
                            if(!xmlTag && afterTag && !Character.isWhitespace(expr.charAt(i + 1))){afterTag = false;}
                            continue l1;
                        }
                    }else {
                        if (expr.charAt(i) == '<') {
                            xmlTag = true;
                            if (!Character.isWhitespace(expr.charAt(i-1)) && !afterTag && expr.charAt(i - 1) != '>') {
                                fmtExpr = fmtExpr + endTag;
                            }
                            fmtExpr = fmtExpr + '<';
                        }
                    }
                }else { 
                    fmtExpr = fmtExpr + expr.substring(i, i + 1);
                    if (expr.charAt(i) == '>' && i + 1 < lenExpr && expr.charAt(i + 1) != '<') {
                        while (Character.isWhitespace(expr.charAt(i + 1))){
                            fmtExpr = fmtExpr + expr.substring(i + 1, i + 2);
                            i++;
                        }
                        xmlTag = false;
                        afterTag = true;
                        fmtExpr = fmtExpr + startTag;
                        continue;
                    } else {
                        afterTag = false;
                    }
                }
            }
            fmtExpr = fmtExpr + endTag;
            return fmtExpr;
        } else {
            fmtExpr = startTag + expr + endTag;
            return fmtExpr;
        }
    }

    public String hiliteHtmlText(HilitedText htmlText, String startTag, String endTag) {
        String fmtTxt = "";
        if(htmlText.hiliteCnt > 0) {
            for(int i = htmlText.hiliteCnt - 1; i >= 0; i--) {
                String fmtExpr = htmlText.text.substring(htmlText.hilite[i].pos, htmlText.hilite[i].pos + htmlText.hilite[i].cnt);
                fmtExpr = hilite(fmtExpr, startTag, endTag);
                if(i == htmlText.hiliteCnt - 1) {
                    fmtTxt = htmlText.text.substring(htmlText.hilite[i].pos + htmlText.hilite[i].cnt);
                }else {
                    fmtTxt = htmlText.text.substring(htmlText.hilite[i].pos + htmlText.hilite[i].cnt, htmlText.hilite[i + 1].pos) + fmtTxt;
                }
                fmtTxt = fmtExpr + fmtTxt;
            }
            fmtTxt = htmlText.text.substring(0, htmlText.hilite[0].pos) + fmtTxt;
            return fmtTxt;
        }else {
            fmtTxt = htmlText.text;
            return fmtTxt;
        }
    }

    public String hostAddress() {
        InetAddress host = NwSocket.getInetAddress();
        String IP = host.getHostAddress();
        return IP;   
    }

    private void hostMsgParser(String msg, int fidCnt) {
        boolean getFidData = true;
        String hostMsg;
        if (fidCnt < 4) {
            fireErrorMsgEvent("nwGateway error \n hostMsgParser: wrong number of \"fids\"");
            return;
        }
        short fidType = parseFidType(msg);
        if(fidType != 54) {
            fireErrorMsgEvent("nwGateway error \n hostMsgParser: fidtype is " + fidType + "; FID_TURNAROUND was not parsed from message");
            return;
        }
        msg = parseMsg(msg, false);  //throw away FID_TURNAROUND fid data
        fidType = parseFidType(msg);
        if(fidType != 127) {
            fireErrorMsgEvent("nwGateway error \n passwordParser: fidtype is " + fidType + "; FID_TEXT was not parsed from message");
            return;
        }
        String fidData = parseMsg(msg, getFidData);
        hostMsg = fidData;
        msg = parseMsg(msg, false);  //throw away FID_TEXT fid data
        fidType = parseFidType(msg);
        if(fidType != 128) {
            fireErrorMsgEvent("nwGateway error \n passwordParser: fidtype is " + fidType + "; FID_LEVEL_ID was not parsed from message");
            return;
        }
        fidData = parseMsg(msg, getFidData);
        int numBytes = fidData.length();
        short levelID = (short)strToInt(fidData, numBytes);
        if (levelID == 2) {
            multipleUsers = true;
            degradedSessionLevel = 1;
        }
        fireHostMsgEvent(hostMsg, levelID);
    }

    private static int inStr(int start, String str, String sub) {
        int lenStr = str.length();
        int lenSub = sub.length();
        int i = start;
            try {
                for(; (i <= (lenStr - lenSub)) && (str.substring(i, i + lenSub).compareTo(sub) != 0); i++ );
                if(i <= (lenStr - lenSub)) {
                    return i;
                } else {
                    return -1;
                }
            }catch(StringIndexOutOfBoundsException e) {
                e.printStackTrace();
                return -1;
            }
    }

    public int industriesGet(String[] names, String[] desc) {
        for(int i = 1; i <= industryCnt; i++) {
            names[i] = industryName[i];
            String temp = industryDesc[i];
            desc[i] = temp;
        }
        return industryCnt;
    }    
    
    private void loginParser(String msg, int fidCnt) {
        boolean getFidData = true;
        String fidData;
        if (fidCnt < 4) {
            fireErrorMsgEvent("nwGateway error loginParser: \n   wrong number of \"fids\"");
            return;
        }
        if (fidCnt == 5) {
            short fidType = parseFidType(msg);
            if (fidType != 113) {
                fireErrorMsgEvent("loginParser: fidtype is " + fidType + "; FID_VERSION was not parsed from message");
                return;
            }
            msg = parseMsg(msg, false);
            fidType = parseFidType(msg);
            if (fidType != 54) {
                fireErrorMsgEvent("loginParser: fidtype is " + fidType + "; FID_TURNAROUND was not parsed from message");
                return;
            }
            msg = parseMsg(msg, false);
            fidType = parseFidType(msg);
            if (fidType != 25) {
                fireErrorMsgEvent("loginParser: fidtype is " + fidType + "; FID_EXPIRE_TIME was not parsed from message");
                return;
            }
            fidData = parseMsg(msg, getFidData);
            daysleft = strToInt(fidData, 4);
        }
        if (nwGlobals.connectionState == nwGlobals.loggedIn) {
            fireLoginEvent(0);
        } else {
            topicListRequest(true);
            nwGlobals.connectionState = nwGlobals.topicsRequested;
        }
    }

    public void logoff() {
        keepRunning = false;
        try {
            if (NwSocket != null) NwSocket.close();
        } catch (IOException e) {}
    }

    public void logon( String userID, String password, String address, String version ) {
        final int appID = 0;
        final boolean idCo = false;
        logon(userID, password, address, version, appID, idCo);
    }

    public void logon( String userID, String password, String address, String version, int appID, boolean idCo ) {
        logon(userID, password, address, version, appID, idCo, false, "", 0);
    }

    public void logon( String userID, String password, String address, String version, int appID, boolean idCo, boolean socks, String proxyAddress,  int proxyPort ) {
        int cnt = 0 ;
        if( appID == NWProductID ) {
            requestVersion = version;
        } else {
           if ( degradedSessionLevel == 2 ) {
                fireErrorMsgEvent("logon: There are multiple users for this ID. This is the sixth reconnect in the last 10 minutes.");
                fireErrorMsgEvent("logon: You must first shut down before you can reconnect.");
                return;
           }else{
               if ( degradedSessionLevel == 1 ) {
                   cnt = ManageDegradedReconnects();
                   switch(cnt) {
                       case 1 :
                            try {
                                Thread.sleep(15000);
                            } catch(Exception e) {}
                            break;
                       case 2 :
                            try {
                                Thread.sleep(30000);
                            } catch(Exception e) {}
                            break;
                       case 3 :
                       case 4 :
                            try {
                                Thread.sleep(60000);
                            } catch(Exception e) {}
                            break;
                       case 5 :
                            degradedSessionLevel = 2;
                            fireErrorMsgEvent("logon: There are multiple users for this ID. This is the sixth reconnect in the last 10 minutes.");
                            fireErrorMsgEvent("logon: You must first shut down before you can reconnect.");
                            return;
                   }
               }
               requestVersion = "5:" + beanVersion;
           }
        }
        socksFl = socks;
        if(socksFl) {
            requestVersion += "_S";
            nwGlobals.proxyAddress = proxyAddress;
            nwGlobals.proxyPort = proxyPort;
        }
        id_co = idCo;

        USER_ID = userID;
        PASSWORD = password;
        ADDRESS = address;
        if (nw_com != null) {
            logoff();
            try {
                if (nw_com != Thread.currentThread()) nw_com.join();
            } catch(Exception e) {}
        }
        if(multipleUsers){multipleUsers = false;}
        nw_com = new Thread(new nwSocket());
        nw_com.setName("socketThread");
        nw_com.start();
    }

    private void messageDecode(String msg) {
        int lengthHeader;
        int fidCnt;
        if(msg.charAt(0) == '\u00aa') {lengthHeader = 3;}
        else {lengthHeader = 5;}
        try {
            char c = msg.charAt(lengthHeader);
            fidCnt = (c & 0xff);
            fidCnt *= 0x100;
            c = msg.charAt(lengthHeader + 1);
            fidCnt += (c & 0xff);
            int messageType;
            c = msg.charAt(lengthHeader + 4);
            messageType = (c & 0xff);
            msg = msg.substring(lengthHeader + 6);
            switch (messageType) {
                case nwGlobals.MSG_GETSTORY : 
            	    storyParser(msg, fidCnt);
            	    break;
            	case nwGlobals.MSG_TOPIC_ADD_RESPONSE :
            	    topicAddParser(msg, fidCnt);
            	    break;
            	case nwGlobals.MSG_TOPIC_DEL_RESPONSE :
            	    topicDelParser(msg, fidCnt);
            	    break;
                case nwGlobals.MSG_TOPIC_LIST_RESPONSE :
                    topicResponseParser(msg, fidCnt);
                    break;
                case nwGlobals.MSG_BAD_LOGIN :
                    badLoginParser(msg, fidCnt);
                    break;
                case nwGlobals.MSG_BOOLIR :
                    newsHdlParser(msg, fidCnt);
                    break;
                case nwGlobals.MSG_LOGIN_RESPONSE :
                    loginParser(msg, fidCnt);
                    break;
                case nwGlobals.MSG_GETENTS :
                    entitlementsParser(msg, fidCnt);
                    break;
                case nwGlobals.MSG_GET_QUOTE :
                    quoteParser(msg, fidCnt);
                    break;
            	case nwGlobals.MSG_GET_3RD_PARTY :
            	    thirdPartyDBParser(msg, fidCnt);
            	    break;
                case nwGlobals.MSG_STATE_GET_RESP :
                    stateGetParser(msg, fidCnt);
                    break;
                case nwGlobals.MSG_STATE_SAVE_RESP :
                    stateSaveParser(msg, fidCnt);
                    break;
                case nwGlobals.MSG_STATE_START_RESP :
                    stateStartParser(msg, fidCnt);
                    break;
                case nwGlobals.MSG_STATE_END_RESP :
                    stateEndParser(msg, fidCnt);
                    break;
                case nwGlobals.MSG_PASSWD :
                    passwordParser(msg, fidCnt);
                    break;
                case nwGlobals.MSG_ALERT_ADD_RESPONSE :
                    alertAddParser(msg, fidCnt);
                    break;
                case nwGlobals.MSG_ALERT_DELETE_RESPONSE :
                    alertDelParser(msg, fidCnt);
                    break;                    
                case nwGlobals.MSG_ALERT :
                    alertParser(msg, fidCnt);
                    break;
                case nwGlobals.MSG_FROM_HOST :
                    hostMsgParser(msg, fidCnt);
                    break;
            }
        }catch (StringIndexOutOfBoundsException e) {
            fireErrorMsgEvent("messageDecode: StringIndexOutOfBoundsException");
        }
    }

    private void newsHdlParser(String msg, int fidCnt) {
        boolean getFidData = true;
        boolean lastResponse = false;
        String fidData;
        int reqId;
        int numMatches;
        short fidType = 0;       
        if (fidCnt == 2 || fidCnt == 3) {
            hdlcanceled(msg, fidCnt);
            return;
        }
        fidType = parseFidType(msg);
        if (fidType == 59) {
            msg = parseMsg(msg, false);
            fidType = parseFidType(msg);
        }
        if (fidType != 54) {
            fireErrorMsgEvent("newsHdlParser: fidtype is " + fidType + "; FID_TURNAROUND was not parsed from message");
            return;
        }
        fidData = parseMsg(msg, getFidData);
        reqId = strToInt(fidData, 4);
        // each headline starts with FID_DISPLAY_TIME; fid 69 ends the headline list
        while(true) {
            msg = parseMsg(msg, false);
            fidType = parseFidType(msg);
            if(fidType == 69) { break; }
            if(fidType != 24) {
                fireErrorMsgEvent("newsHdlParser: fidtype is " + fidType + "; FID_DISPLAY_TIME was not parsed from message");
                return;
            }
            msg = headlineParser(reqId, msg);
            if (msg == "ERROR") { return; }
        }
        fidData = parseMsg(msg, getFidData);
        numMatches = strToInt(fidData, 4);
        msg = parseMsg(msg, false);
        fidType = parseFidType(msg);
        if(fidType != 60 && fidType != 61) {
            fireErrorMsgEvent("newsHdlParser: fidtype is " + fidType + "; FID_MID_RESPONSE or FID_LAST_RESPONSE was not parsed from message");
            return;
        }
        if(fidType == 61) {lastResponse = true;}
        msg = parseMsg(msg, false);  // throw away FID_MID/LAST_RESPONSE fid data
        fidType = parseFidType(msg);
        for(int i = 0; (i < 5 && fidType != 29); i++) {
            msg = parseMsg(msg, false);
            fidType = parseFidType(msg);
        }
        if(fidType != 29) {
            fireErrorMsgEvent("newsHdlParser: fidtype is " + fidType + "; FID_RETVALUE was not parsed from message");
            return;
        }                            
        if(lastResponse) {
            HeadlinesDoneHandler(reqId, (byte)1, numMatches);
        }
    }

    void nwGateway_errorMsg(ErrorMsgEvent event) {
    }
    
    /**
     * Interface for the SockExceptionEvent.
     */
    public interface SockExceptionListener extends EventListener {

        void sockException(SockExceptionEvent e);
    }

    /**
     * Interface for the UserStateGetResponseEvent.
     */
    public interface UserStateGetResponseListener extends EventListener {

        void userStateGetResponse(UserStateGetResponseEvent e);
    }

    /**
     * Interface for the UserStateStartResponseEvent.
     */
    public interface UserStateStartResponseListener extends EventListener {

        void userStateStartResponse(UserStateStartResponseEvent e);
    }

    /**
     * Interface for the UserStateSaveResponseEvent.
     */
    public interface UserStateSaveResponseListener extends EventListener {

        void userStateSaveResponse(UserStateSaveResponseEvent e);
    }

    /**
     * Interface for the UserStateEndResponseEvent.
     */
    public interface UserStateEndResponseListener extends EventListener {

        void userStateEndResponse(UserStateEndResponseEvent e);
    }
    
    /**
     * Interface for the TopicItemResponseEvent.
     */
    public interface TopicItemResponseListener extends EventListener {

        void topicItemResponse(TopicItemResponseEvent e);
    }

    /**
     * Interface for the TopicListResponseEvent.
     */
    public interface TopicListResponseListener extends EventListener {

        void topicListResponse(TopicListResponseEvent e);
    }

    /**
     * Interface for the TopicAddResponseEvent.
     */
    public interface TopicAddResponseListener extends EventListener {

        void topicAddResponse(TopicAddResponseEvent e);
    }

    /**
     * Interface for the TopicDeleteResponseEvent.
     */
    public interface TopicDeleteResponseListener extends EventListener {

        void topicDeleteResponse(TopicDeleteResponseEvent e);
    }

    /**
     * Interface for the ErrorMsgEvent.
     */
    public interface ErrorMsgListener extends EventListener {

        void errorMsg(ErrorMsgEvent e);
    }

    /**
     * Interface for the LoginEvent.
     */
    public interface LoginListener extends EventListener {

        void login(LoginEvent e);
    }
    
    /**
     * Interface for the PasswordResponseEvent.
     */
    public interface PasswordResponseListener extends EventListener {

        void passwordResponse(PasswordResponseEvent e);
    }

    /**
     * Interface for the HostMsgEvent.
     */
    public interface HostMsgListener extends EventListener {

        void hostMessage(HostMsgEvent e);
    }

    /**
     * A thread that waits ten seconds, restarts the communication thread and then
     * reports the socket error, unless the gateway was logged off meanwhile.
     */
    private static class SocketExceptionHandlerTimer extends Thread {

        SocketExceptionHandlerTimer(nwGateway s, String msg) {
            source_ = s;
            this.msg = msg;
        }

        public void run() {
            try {
                sleep(10000);
                if (!keepRunning) {
                    return; // logged off meanwhile
                }
                keepRunning = false;

                nw_com = new Thread(source_.new nwSocket(), "socketThread");
                nw_com.start();
            } catch (Exception e) {
            }
            source_.sockExceptionHandler(msg);
        }
        private final nwGateway source_;
        String msg;
    }

    /**
     * Interface for the HeadlinesDoneEvent.
     */
    public interface HeadlinesDoneListener extends EventListener {

        void headlinesDone(HeadlinesDoneEvent e);
    }

    /**
     * Interface for the StoryFlagsEvent.
     */
    public interface StoryFlagsListener extends EventListener {

        void storyFlags(StoryFlagsEvent e);
    }
    
    private short parseFidType(String msg) {
        short fidType = 0;

        try {
            char c = msg.charAt(0);
            fidType = (short) ((int) (c) * 256);
            c = msg.charAt(1);
            fidType += (int) (c);
        } catch (StringIndexOutOfBoundsException e) {
            fireErrorMsgEvent("parseFidType: StringIndexOutOfBoundsException");

        }
        return (fidType);
    }

    private String parseMsg(String msg, boolean getFidData) {
        String retMsg = "";
        int dataLen;

        try {
// get fid length
            char c = msg.charAt(4);
            dataLen = (int) (c) * 256;
            c = msg.charAt(5);
            dataLen += (int) (c);
            if (getFidData) {
// return this fid's data
                if (msg.length() >= 6 + dataLen) {
                    retMsg = msg.substring(6, 6 + dataLen);
                } else if (msg.length() > 6) {
                    retMsg = msg.substring(6);
                }
            } else {
// return the next fid after this one
// The following if adds case for the last fid
                if (msg.length() > 6 + dataLen) {
                    retMsg = msg.substring(6 + dataLen);
                } else {
                    retMsg = "";
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            fireErrorMsgEvent("parseMsg: StringIndexOutOfBoundsException");
            retMsg = msg;
        }

        return (retMsg);
    }

    private void passwordParser(String msg, int fidCnt) {
        String fidData;
        short fidType;
        int retCode;
        int minLen = -1;

        boolean getFidData = true;

        if (fidCnt < 2) {
            fireErrorMsgEvent("nwGateway error \n passwordParser: wrong number of \"fids\"");
            return;
        }
// get first fid - it must be FID_TURNAROUND
        fidType = parseFidType(msg);
        if (fidType != 54) {
            fireErrorMsgEvent("nwGateway error \n passwordParser: fidtype is " + fidType +
                    "; FID_TURNAROUND was not parsed from message");
            return;
        }
// get second fid - it must be FID_RETVALUE
        msg = parseMsg(msg, false);
        fidType = parseFidType(msg);
        if (fidType != 29) {
            fireErrorMsgEvent("nwGateway error \n passwordParser: fidtype is " + fidType +
                    "; FID_RETVALUE was not parsed from message");
            return;
        }
        fidData = parseMsg(msg, getFidData);
        retCode = strToInt(fidData, 4);

// get third fid if return code is 3
        if (retCode == 3) {
            if (fidCnt < 3) {
                fireErrorMsgEvent("nwGateway error \n passwordParser: Does not have required 3 \"fids\" ");
                return;
            }
// get third fid - it must be FID_MINIMUM
            msg = parseMsg(msg, false);
            fidType = parseFidType(msg);
            if (fidType != 52) {
                fireErrorMsgEvent("nwGateway error \n passwordParser: fidtype is " + fidType +
                        "; FID_MINIMUM was not parsed from message");
                return;
            }
            fidData = parseMsg(msg, getFidData);
            minLen = strToInt(fidData, 2);
        }
        firePasswordResponseEvent(retCode, minLen);
    }

    /**
     * Sends a request to change a user's password.
     * Nothing is sent when there are multiple connections for this ID.
     * @param userID The user's identification.
     * @param pswd The current password.
     * @param newPswd New password to change to.
     */
    public void passwordRequest(String userID, String pswd, String newPswd) {
        byte[] msg = new byte[1];
        int lenUserID = userID.length();
        int lenPswd = pswd.length();
        int lenNewPswd = newPswd.length();
        int uBound;

        if (multipleUsers) {
            fireErrorMsgEvent("passwordRequest: There are multiple connections for this ID. Your request is not being processed\n");
            return;
        }
        uBound = 3 + 6 + 6 + lenUserID + 10 + 6 + lenPswd + 6 + lenNewPswd;
        msg = new byte[uBound];

        msg[0] = nwGlobals.SOH;
        System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
        msg[3] = 4;
        msg[4] = 0;
        msg[5] = 0;
        msg[6] = 0;
        msg[7] = nwGlobals.MSG_PASSWD;
        msg[8] = 0;
// FID_USER_NAME
        System.arraycopy(fidMaker(nwGlobals.FID_USER_NAME, userID, lenUserID), 0, 
                msg, 9, 6 + lenUserID);
// FID_TURNAROUND
        System.arraycopy(fidMaker(nwGlobals.FID_TURNAROUND, 0, 4), 0, 
                msg, 15 + lenUserID, 10);
        System.arraycopy(fidMaker(nwGlobals.FID_PASSWD, pswd, lenPswd), 0, 
                msg, 25 + lenUserID, 6 + lenPswd);
        System.arraycopy(fidMaker(nwGlobals.FID_NEWPASSWD, newPswd, lenNewPswd), 0, 
                msg, 31 + lenUserID + lenPswd, 6 + lenNewPswd);
        sendMsg(msg);
    }

// This parser is brittle. If the order in which fids are transmitted
// changes, ya gotta change the parser!
    private void quoteParser(String msg, int fidCnt) {
        String fidData;
        String headline;
        String vendorId;
        String storyId;
        short fidType;
        byte reqType = 2;
        int reqId;
        int time;
        int numBytes;
        int confidence;

        boolean getFidData = true;

        if (fidCnt < 11) {
            fireErrorMsgEvent("quoteParser: nwGateway error quoteParser: \n   " +
                    "wrong number of \"fids\"");
            return;
        }
// get first fid - it must be FID_HEADLINE_TXT
        fidType = parseFidType(msg); //12
        if (fidType != 12) {
            fireErrorMsgEvent("quoteParser: fidtype is " + fidType +
                    "; FID_HEADLINE_TXT was not parsed from message");
            return;
        }
        fidData = parseMsg(msg, getFidData);
        headline = fidData;
// get second fid - it must be FID_DISPLAY_TIME
        msg = parseMsg(msg, false);
        fidType = parseFidType(msg); //24
        if (fidType != 24)
        {
            fireErrorMsgEvent("quoteParser: fidtype is " + fidType +
                    "; FID_DISPLAY_TIME was not parsed from message");
            return;
        }
        fidData = parseMsg(msg, getFidData);
        numBytes = fidData.length();
        time = strToInt(fidData, numBytes);

//get third fid - it must be FID_RETVALUE
        msg = parseMsg(msg, false);
        fidType = parseFidType(msg);
        if (fidType != 29) {
            fireErrorMsgEvent("quoteParser: fidtype is " + fidType +
                    "; FID_RETVALUE was not parsed from message");
            return;
        }

// get fourth fid - it must be FID_BLACKBOX
        msg = parseMsg(msg, false);
        fidType = parseFidType(msg); //57
        if (fidType != 57) {
            fireErrorMsgEvent("quoteParser: fidtype is " + fidType +
                    "; FID_BLACKBOX was not parsed from message");
            return;
        }
        fidData = parseMsg(msg, getFidData);
        
// extract storyId from blackBox fid
        try {
// storyId starts at offset 15 and is 13 bytes long, or 14 when byte 28 is not a null
            if (fidData.charAt(3 + 13 + 12) == 0) {
                storyId = fidData.substring(3 + 12, 3 + 12 + 13);
            } else {
                storyId = fidData.substring(3 + 12, 3 + 12 + 13 + 1);
            }
        } catch (StringIndexOutOfBoundsException e) {
            fireErrorMsgEvent("quoteParser: StringIndexOutOfBoundsException");
            return;
        }

// get fifth fid - it must be FID_DS_DISPLAY
        msg = parseMsg(msg, false);
        fidType = parseFidType(msg);
        if (fidType != 5) {
            fireErrorMsgEvent("quoteParser: fidtype is " + fidType +
                    "; FID_DS_DISPLAY was not parsed from message");
            return;
        }
        fidData = parseMsg(msg, getFidData);
// fidData is the vendorID
        vendorId = fidData;

// get sixth fid - it must be FID_UPDATE_MESSAGE
        msg = parseMsg(msg, false);
        fidType = parseFidType(msg);
        if (fidType != 63) {
            fireErrorMsgEvent("quoteParser: fidtype is " + fidType +
                    "; FID_UPDATE_MESSAGE was not parsed from message");
            return;
        }

// get seventh fid - it must be FID_END_OF_RECORD
        msg = parseMsg(msg, false);
        fidType = parseFidType(msg);
        if (fidType != 56) {
            fireErrorMsgEvent("quoteParser: fidtype is " + fidType +
                    "; FID_END_OF_RECORD was not parsed from message");
            return;
        }

// get eighth fid - it must be FID_TURNAROUND
// it carries the request ID
        msg = parseMsg(msg, false);
        fidType = parseFidType(msg);
        if (fidType != 54) {
            fireErrorMsgEvent("quoteParser: fidtype is " + fidType +
                    "; FID_TURNAROUND was not parsed from message");
            return;
        }
        fidData = parseMsg(msg, getFidData);
        numBytes = fidData.length();
        reqId = strToInt(fidData, numBytes);

// get ninth fid - it must be FID_CONFIDENCE
        msg = parseMsg(msg, false);
        fidType = parseFidType(msg);
        if (fidType != 43) {
            fireErrorMsgEvent("quoteParser: fidtype is " + fidType +
                    "; FID_CONFIDENCE was not parsed from message");
            return;
        }
        fidData = parseMsg(msg, getFidData);
// confidence level
        confidence = strToInt(fidData, 2);

// get tenth fid - it must be FID_FIRST_RECEPTION
        msg = parseMsg(msg, false);
        fidType = parseFidType(msg);
        if (fidType != 86) {
            fireErrorMsgEvent("quoteParser: fidtype is " + fidType +
                    "; FID_FIRST_RECEPTION was not parsed from message");
        }

// get eleventh fid - it must be FID_END_OF_ALERT
        msg = parseMsg(msg, false);
        fidType = parseFidType(msg);
        if (fidType != 75) {
            fireErrorMsgEvent("quoteParser: fidtype is " + fidType +
                    "; FID_END_OF_ALERT was not parsed from message");
        }

        hdlHandler(reqId,
                reqType,
                time,
                vendorId,
                headline,
                confidence,
                storyId,
                "",
                "",
                "",
                "",
                false,
                false,
                false,
                false,
                0,
                0);
    }

    /**
     * Remove the listener that receives notifications about error messages.
     * @param errorMsgListener The listener to be removed
     */
    public void removeErrorMsgListener(ErrorMsgListener errorMsgListener) {
        this.errorMsgListener = null;
    }

    private void removeExcessBlanks(StringBuffer buffer) {
        int i;

        for (i = 0; i < buffer.length() - 1; i++) {
            if (Character.isWhitespace(buffer.charAt(i))) {
// set all whitespaces to ' '
                buffer.setCharAt(i, ' ');
                for (i = i + 1; i < buffer.length(); ) {
// delete the contiguous whitespaces that follow
                    if (!Character.isWhitespace(buffer.charAt(i))) {
                        break;
                    } else {
                        buffer.deleteCharAt(i); // delete the extra whitespace
                    }
                }
            }
        }
    }

    /**
     * Remove the headline canceled listener.
     * @param cancelListener The listener
     */
    public void removeHdlCanceledListener(HdlCanceledListener cancelListener) {
        hdlCanceledListener = null;
    }

    /**
     * Remove the response listener.
     * @param responseListener The listener
     */
    public void removeHdlResponseListener(HdlResponseListener responseListener) {
        hdlResponseListener = null;
    }

    /**
     * Remove the headline listener
     * @param hdlListener The listener
     */
    public void removeHeadlineListener(HeadlineListener hdlListener) {
        Hdllistener = null;
    }


    /**
     * Remove the listener that receives notifications that there are no more headlines.
     * @param headlinesDoneListener The listener to be removed
     */
    public void removeHeadlinesDoneListener(HeadlinesDoneListener headlinesDoneListener) {
        this.headlinesDoneListener = null;
    }

    /**
     * Removes the host message listener.
     * @param hostMsgListener The target listener
     */
    public void removeHostMsgListener(HostMsgListener hostMsgListener) {
        this.hostMsgListener = null;
    }

    /**
     * Remove the login listener.
     * @param loginListener The target listener
     */
    public void removeLoginListener(LoginListener loginListener) {
        this.loginListener = null;
    }

    /**
     * Remove the<code> PasswordResponseListener</code>.
     * @param passwordResponseListener The target listener
     */
    public void removePasswordResponseListener(PasswordResponseListener passwordResponseListener) {
        this.passwordResponseListener = null;
    }
    
    /**
     * Remove the <code>SockExceptionListener</code>.
     * @param sockExceptionListener The listener to be removed.
     */
    public void removeSockExceptionListener(SockExceptionListener sockExceptionListener) {
        this.sockExceptionListener = null;
    }

    /**
     * @param flagsListener
     */
    public void removeStoryFlagsListener(StoryFlagsListener flagsListener) {
        storyFlagsListener = null;
    }

    /**
     * Remove the <code>StoryResponseListener</code>.
     * @param responseListener The listener
     */
    public void removeStoryResponseListener(StoryResponseListener responseListener) {
        storyResponseListener = null;
    }

    /**
     * @param topicAddResponseListener
     */
    public void removeTopicAddResponseListener(TopicAddResponseListener topicAddResponseListener) {
        this.topicAddResponseListener = null;
    }

    /**
     * @param topicDeleteResponseListener
     */
    public void removeTopicDeleteResponseListener(TopicDeleteResponseListener topicDeleteResponseListener) {
        this.topicDeleteResponseListener = null;
    }

    /**
     * @param topicItemResponseListener
     */
    public void removeTopicItemResponseListener(TopicItemResponseListener topicItemResponseListener) {
        this.topicItemResponseListener = null;
    }

    /**
     * @param topicListResponseListener
     */
    public void removeTopicListResponseListener(TopicListResponseListener topicListResponseListener) {
        this.topicListResponseListener = null;
    }

    
    /**
     * Remove the<code> UserStateEndResponseListener</code>.
     * @param userStateEndResponseListener The target listener
     */
    public void removeUserStateEndResponseListener(UserStateEndResponseListener userStateEndResponseListener) {
        this.userStateEndResponseListener = null;
    }

    /**
     * Remove the<code> UserStateGetResponseListener</code>.
     * @param userStateGetResponseListener The listener to remove
     */
    public void removeUserStateGetResponseListener(UserStateGetResponseListener userStateGetResponseListener) {
        this.userStateGetResponseListener = null;
    }

    
    /**
     * Remove the<code> UserStateSaveResponseListener</code>.
     * @param userStateSaveResponseListener
     */
    public void removeUserStateSaveResponseListener(UserStateSaveResponseListener userStateSaveResponseListener) {
        this.userStateSaveResponseListener = null;
    }

    /**
     * Remove the user state start response listener.
     * @param userStateStartResponseListener The listener
     */
    public void removeUserStateStartResponseListener(UserStateStartResponseListener userStateStartResponseListener) {
        this.userStateStartResponseListener = null;
    }

// Builds the 32-byte story id block: the first 8 hex digits as 4 bytes,
// 4 marker bytes, then parts of the story id text padded with nulls.
    private byte[] restoreStoryId(String storyId) {
        byte[] storyIdArray = new byte[32];
        byte[] shortStoryIdArray = new byte[storyId.length()];
        int intStoryId;
        Integer IntegerStoryId;
        
        try {
          IntegerStoryId = Integer.parseUnsignedInt(storyId.substring(0, 8), 16);
        } catch (StringIndexOutOfBoundsException e) {
          fireErrorMsgEvent("restoreStoryId: StringIndexOutOfBoundsException storyId = " +
            storyId);
          return storyIdArray;
        }
        intStoryId = IntegerStoryId.intValue();
        for (int i = 3; i >= 0; i--) {
            storyIdArray[i] = (byte) (intStoryId % 256);
            intStoryId >>>= 8;
        }
        storyIdArray[4] = 3;
        storyIdArray[5] = 0;
        storyIdArray[6] = 0;
        storyIdArray[7] = 0;

// add story ID
        shortStoryIdArray = storyId.getBytes();
        if (storyId.length() == 13) {
            System.arraycopy(shortStoryIdArray, 8, storyIdArray, 8, 5);

            storyIdArray[8 + 5] = 0;
            storyIdArray[8 + 6] = 0;

            System.arraycopy(shortStoryIdArray, 0, storyIdArray, 8 + 7, 13);

// get trailing nulls
            storyIdArray[8 + 8 + 12] = 0;
            storyIdArray[8 + 8 + 12 + 1] = 0;
            storyIdArray[8 + 8 + 12 + 2] = 0;
            storyIdArray[8 + 8 + 12 + 3] = 0;
        } else {
            System.arraycopy(shortStoryIdArray, 8, storyIdArray, 8, 6);

            storyIdArray[8 + 6] = 0;

            System.arraycopy(shortStoryIdArray, 0, storyIdArray, 8 + 7, 14);
// add nulls
            storyIdArray[8 + 8 + 13] = 0;
            storyIdArray[8 + 8 + 13 + 1] = 0;
            storyIdArray[8 + 8 + 13 + 2] = 0;
        }
        storyIdArray[8 + 6] = 0;
        return storyIdArray;
    }

    /**
     * Sends a heartbeat message to the gateway.
     */
    public void sendHeartbeat() {
        byte[] msg = new byte[1];

        msg = new byte[9];

        msg[0] = nwGlobals.SOH;
        msg[1] = 0;
        msg[2] = 6;
        msg[3] = 1;
        msg[4] = 0;
        msg[5] = 0;
        msg[6] = 0;
        msg[7] = nwGlobals.MSG_HEARTBEAT;
        msg[8] = 0;
        sendMsg(msg);
    }

    private void sendLoginMsg(String userID, String password, String version) {
        short uBound = (short) (9 + 6 + 6 + 6 + userID.length() +
                password.length() +
                version.length());
        byte[] msg = new byte[uBound];

// fill header
        msg[0] = nwGlobals.SOH;
        msg[1] = 0;
        msg[2] = (byte) (uBound - 3);
        msg[3] = 3;
        msg[4] = 0;
        msg[5] = 0;
        msg[6] = 0;
        msg[7] = nwGlobals.MSG_LOGIN;
        msg[8] = 0;

//fill fid 1 --  fid type
        msg[9] = nwGlobals.FID_USER_NAME;
        msg[10] = 0;
        msg[11] = 1;
        msg[12] = 0;
//fill fid 1 --  fid data
        msg[13] = (byte) userID.length();
        msg[14] = 0;
        int i;

        for (i = 0; i < msg[13]; i++) {
            char c = userID.charAt(i);
            msg[i + 15] = (byte) c;
        }
//fill fid 2 --  fid type
        int index = msg[13] + 15;
        msg[index] = nwGlobals.FID_PASSWD;
        msg[index + 1] = 0;
        msg[index + 2] = 1;
        msg[index + 3] = 0;

//fill fid 2 --  fid data
        msg[index + 4] = (byte) (password.length());
        msg[index + 5] = 0;

        for (i = 0; i < msg[index + 4]; i++) {
            char c = password.charAt(i);
            msg[index + i + 6] = (byte) c;
        }

//fill fid 3 --  fid type
        index += 6 + i;
        msg[index] = nwGlobals.FID_VERSION;
        msg[index + 1] = 0;
        msg[index + 2] = 1;
        msg[index + 3] = 0;

//fill fid 3 --  fid data
        msg[index + 4] = (byte) (version.length());
        msg[index + 5] = 0;
        for (i = 0; i < msg[index + 4]; i++) {
            char c = version.charAt(i);
            msg[index + i + 6] = (byte) c;
        }

        sendMsg(msg);
    }

    private void sendMsg(byte[] msg) {
        try {
            toHost.write(msg);
        } catch (SocketException e) {
            SocketExceptionHandlerTimer timer = new SocketExceptionHandlerTimer(this,
                    " Error sending message line 302: SocketException " +
                    e.getMessage());
            timer.setName("SocketExceptionHandlerTimerThread");
            timer.start();

        } catch (IOException e) {
            fireErrorMsgEvent("Error sending message: IOException " + e.getMessage());
        }
    }

    private void sockExceptionHandler(String errorMsg) {
        fireSockExceptionEvent(new SockExceptionEvent(this, this, errorMsg));
    }

    /**
     * Returns the source list stored for the given source type.
     * @return com.talvitra.nwGateway.SourceList
     * @param sourceType Index of the source list
     */
    public SourceList sourcesGet(int sourceType) {
        SourceList sourceList = sl[sourceType];
        return sourceList;

    }

    private void stateEndParser(String msg, int fidCnt) {
        String fidData;
        short fidType;
        int reqID;
        int retCode;
        boolean getFidData = true;

        if (fidCnt < 3) {
            fireErrorMsgEvent("nwGateway error \n stateEndParser: wrong number of \"fids\"");
            return;
        }
// get first fid - it must be FID_TURNAROUND
        fidType = parseFidType(msg);
        if (fidType != 54) {
            fireErrorMsgEvent("stateEndParser: fidtype is " + fidType +
                    "; FID_TURNAROUND was not parsed from message");
            return;
        }
        fidData = parseMsg(msg, getFidData);
        reqID = strToInt(fidData, 4);

// get second fid - it must be FID_USER_NAME
        msg = parseMsg(msg, false);
        fidType = parseFidType(msg);
        if (fidType != 66) {
            fireErrorMsgEvent("stateEndParser: fidtype is " + fidType +
                    "; FID_USER_NAME was not parsed from message");
            return;
        }

// get third fid - it must be FID_RETVALUE
        msg = parseMsg(msg, false);
        fidType = parseFidType(msg);
        if (fidType != 29) {
            fireErrorMsgEvent("stateEndParser: fidtype is " + fidType +
                    "; FID_RETVALUE was not parsed from message");
            return;
        }
        fidData = parseMsg(msg, getFidData);
        retCode = strToInt(fidData, 4);

        UserStateObject userState = new UserStateObject();

        userState.reqID = reqID;
        userState.state = "";
        userState.buffer = "";
        userState.retCode = retCode;
        fireUserStateEndResponseEvent(userState);
    }

	public class StoryFlagsObject {
		public char c ;
	}

	//---------------------------------------------------------------------------------------------
	// "Handler" functions: these generate events
	//---------------------------------------------------------------------------------------------

	private void stateGetParser(String msg, int fidCnt) {
		boolean getFidData = true ;
		short fidType ;
		String fidData ;
		int reqID ;
		String state ;
		String buffer ;
		int retCode ;
		if (fidCnt < 5) {
			fireErrorMsgEvent("nwGateway error \n stateGetParser: wrong number of \"fids\"") ;
			return ;
		}
		fidType = parseFidType(msg) ;
		if (fidType != 54) {
			fireErrorMsgEvent("stateGetParser: fidtype is " + fidType + "; FID_TURNAROUND was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		reqID = strToInt(fidData, 4) ;
		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType != 66) {
			fireErrorMsgEvent("stateGetParser: fidtype is " + fidType + "; FID_USER_NAME was not parsed from message") ;
			return ;
		}
		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType != 122) {
			fireErrorMsgEvent("stateGetParser: fidtype is " + fidType + "; FID_NAME was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		state = fidData ;
		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType != 123) {
			fireErrorMsgEvent("stateGetParser: fidtype is " + fidType + "; FID_BUFFER was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		buffer = fidData ;
		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType != 29) {
			fireErrorMsgEvent("stateGetParser: fidtype is " + fidType + "; FID_RETVALUE was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		retCode = strToInt(fidData, 4) ;

		UserStateObject userState = new UserStateObject() ;
		userState.reqID = reqID ;
		userState.state = state ;
		userState.buffer = buffer ;
		userState.retCode = retCode ;
		fireUserStateGetResponseEvent(userState) ;
	}

	private void stateSaveParser(String msg, int fidCnt) {
		boolean getFidData = true ;
		short fidType ;
		String fidData ;
		int reqID ;
		String state ;
		int retCode ;
		if (fidCnt < 4) {
			fireErrorMsgEvent("nwGateway error \n stateSaveParser: wrong number of \"fids\"") ;
			return ;
		}
		fidType = parseFidType(msg) ;
		if (fidType != 54) {
			fireErrorMsgEvent("stateSaveParser: fidtype is " + fidType + "; FID_TURNAROUND was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		reqID = strToInt(fidData, 4) ;
		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType != 66) {
			fireErrorMsgEvent("stateSaveParser: fidtype is " + fidType + "; FID_USER_NAME was not parsed from message") ;
			return ;
		}
		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType != 122) {
			fireErrorMsgEvent("stateSaveParser: fidtype is " + fidType + "; FID_NAME was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		state = fidData ;
		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType != 29) {
			fireErrorMsgEvent("stateSaveParser: fidtype is " + fidType + "; FID_RETVALUE was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		retCode = strToInt(fidData, 4) ;

		UserStateObject userState = new UserStateObject() ;
		userState.reqID = reqID ;
		userState.state = state ;
		userState.buffer = "" ;
		userState.retCode = retCode ;
		fireUserStateSaveResponseEvent(userState) ;
	}

	private void stateStartParser(String msg, int fidCnt) {
		boolean getFidData = true ;
		short fidType ;
		String fidData ;
		int reqID ;
		int retCode ;
		if (fidCnt < 3) {
			fireErrorMsgEvent( "stateStartParser: nwGateway error \n stateStartParser: wrong number of \"fids\"") ;
			return ;
		}
		fidType = parseFidType(msg) ;
		if (fidType != 54) {
			fireErrorMsgEvent( "stateStartParser: fidtype is " + fidType + "; FID_TURNAROUND was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		reqID = strToInt(fidData, 4) ;
		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType != 66) {
			fireErrorMsgEvent( "stateStartParser: fidtype is " + fidType + "; FID_USER_NAME was not parsed from message") ;
			return ;
		}
		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType != 29) {
			fireErrorMsgEvent( "stateStartParser: fidtype is " + fidType + "; FID_RETVALUE was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		retCode = strToInt(fidData, 4) ;

		UserStateObject userState = new UserStateObject() ;
		userState.reqID = reqID ;
		userState.state = "" ;
		userState.buffer = "" ;
		userState.retCode = retCode ;
		fireUserStateStartResponseEvent(userState) ;
	}

	private void storyFlagsHandler(char c) {
		StoryFlagsObject storyFlags = new StoryFlagsObject() ;
		storyFlags.c = c ;
		fireStoryFlagsEvent(new StoryFlagsEvent(this, storyFlags, storyFlags)) ;
	}

	private void storyHandler(int reqID, String storyID, int retCode, int time,
				 String vendorName, HilitedText headline, HilitedText story, HilitedText indx) {
		int pos ;
		int endTagPos ;
		StoryResponseObject storyResponse = new StoryResponseObject() ;
		storyResponse.reqID = reqID ;
		storyResponse.storyID = storyID ;
		storyResponse.retCode = retCode ;
		storyResponse.time = time ;
		storyResponse.vendorName = vendorName ;
		storyResponse.headline = headline ;
		storyResponse.story = story ;
		storyResponse.indx = indx ;

		// Take the encoding from a charset inside the first META tag, if any
		pos = story.text.indexOf("<META") ;
		endTagPos = story.text.indexOf('>', pos) ;
		pos = story.text.indexOf("charset=", pos) ;
		if (pos != -1 && pos < endTagPos) {
			storyResponse.encoding = story.text.substring(pos+8, story.text.indexOf("\"", pos)) ;
		}
		fireStoryEvent(new StoryResponseEvent(this, storyResponse)) ;
	}

	private void storyParser(String msg, int fidCnt) {
		short fidType = 0 ;
		String fidData = "" ;
		boolean getFidData = true ;
		int reqID = 0 ;
		int numBytes = 0 ;
		int retCode = 0 ;

		String hdlText = "" ;
		String vendorName = "" ;
		String storyID = "" ;
		int time = 0 ;
		int numOfHeadlines = 0 ;
		int i = 0 ;
		int j ;
		int eol1, eol2, soh1, soh2 ;
		int soh, eoh ;
		char c = 0 ;
		HilitedText headline = new HilitedText() ;
		HilitedText story = new HilitedText() ;
		HilitedText indx = new HilitedText() ;

		fidType = parseFidType(msg) ;
		if (fidType == 54) {
			fidData = parseMsg(msg, getFidData) ;
			reqID = strToInt(fidData, 4) ;
			msg = parseMsg(msg, !getFidData) ;
			fidType = parseFidType(msg) ;
			if (fidType != 29) {
				fireErrorMsgEvent("storyParser: fidtype is " + fidType + "; FID_RETVALUE was not parsed from message") ;
				return;
			}
			fidData = parseMsg(msg, getFidData) ;
			retCode = strToInt(fidData, 4) ;
			msg = parseMsg(msg, !getFidData) ;
			fidType = parseFidType(msg) ;
			if (fidType != 56) {
				fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_END_OF_RECORD was not parsed from message") ;
				return ;
			}
			story.text = "" ;
			storyHandler(reqID, storyID, retCode, time, vendorName, headline, story, indx) ;
			return ;
		} else if (fidType != 39) {
			fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_INDICES was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		numBytes = fidData.length() ;
		try {
			indx.text = fidData.substring(0, numBytes-1) ;
		} catch (StringIndexOutOfBoundsException e) {
			fireErrorMsgEvent( "storyParser: StringIndexOutOfBoundsException") ;
			return ;
		}
		indx.textLen = numBytes - 1 ;

		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType != 27) {
			fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_STORY_HDL was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		hdlText = fidData ;

		try {
			headline.text = hdlText.substring(0, hdlText.length() - 1) ;
		} catch (StringIndexOutOfBoundsException e) {
			fireErrorMsgEvent( "storyParser: StringIndexOutOfBoundsException") ;
			return ;
		}
		headline.textLen = hdlText.length() - 1 ;

		story.text = "" ;
		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType == 136) {
			fidData = parseMsg(msg, getFidData) ;
			numOfHeadlines = strToInt(fidData, 4) ;
			msg = parseMsg(msg, !getFidData) ;
			fidType = parseFidType(msg) ;
		}
		do {
			if (fidType == 13) {
				fidData = parseMsg(msg, getFidData) ;
				try {
					story.text = story.text + fidData.substring(0, fidData.length()-1) ;
				} catch (StringIndexOutOfBoundsException e) {
					fireErrorMsgEvent( "storyParser: StringIndexOutOfBoundsException") ;
					return ;
				}
			}
			else if (i == 0) {
				fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_STORY_TXT was not parsed from message") ;
					return ;
			}
			msg = parseMsg(msg, !getFidData) ;
			fidType = parseFidType(msg) ;
		} while ( ( ++i < numOfHeadlines) && (fidType == 13) ) ;
		story.textLen = story.text.length() ;
		if (story.text == "") {
			storyHandler(reqID, storyID, retCode, time, vendorName, headline, story, indx) ;
			return ;
		}
		story.byteArray = story.text.getBytes() ;

		if (fidType != 4) {
			fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_VENDOR_LONGNAME was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		try {
			vendorName = fidData.substring(10, fidData.length()-1) ;
		} catch (StringIndexOutOfBoundsException e) {
			fireErrorMsgEvent( "storyParser: StringIndexOutOfBoundsException") ;
			return ;
		}
		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType != 47) {
			fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_STORY_REQ_DATE was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		time = strToInt(fidData, 4) ;
		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType != 29) {
			fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_RETVALUE was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		retCode = strToInt(fidData, 4) ;
		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType != 54) {
			fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_TURNAROUND was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		reqID = strToInt(fidData, 4) ;

		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType == 41) {
			fidData = parseMsg(msg, getFidData) ;
			int numHilites = strToInt(fidData, 2) ;
			for (i = 0; i < numHilites; i++) {
				msg = parseMsg(msg, !getFidData) ;
				fidType = parseFidType(msg) ;
				if (fidType != 67) {
					fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_HILITE_STARTPOS was not parsed from message") ;
					return ;
				}
				fidData = parseMsg(msg, getFidData) ;

				msg = parseMsg(msg, !getFidData) ;
				fidType = parseFidType(msg) ;
				if (fidType != 68) {
					fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_HILITE_NUMCHARS was not parsed from message") ;
					return ;
				}
				fidData = parseMsg(msg, getFidData) ;
			}

			msg = parseMsg(msg, !getFidData) ;
			fidType = parseFidType(msg) ;
			if (fidType != 42) {
				fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_HILITE_STORY was not parsed from message") ;
				return ;
			}
			fidData = parseMsg(msg, getFidData) ;
			numHilites = strToInt(fidData, 2) ;
			if (numHilites < 0 || numHilites > story.hilite.length) {
				fireErrorMsgEvent( "storyParser: FID_HILITE_STORY count " + numHilites + " is out of range") ;
				return ;
			}
			story.hiliteCnt = numHilites ;
			for (i = 0; i < numHilites; i++) {
				msg = parseMsg(msg, !getFidData) ;
				fidType = parseFidType(msg) ;
				if (fidType != 67) {
					fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_HILITE_STARTPOS was not parsed from message") ;
					return ;
				}
				fidData = parseMsg(msg, getFidData) ;
				int hilitePos = strToInt(fidData, 4) ;
				story.hilite[i] = new Hilite() ;
				story.hilite[i].pos = hilitePos ;
				msg = parseMsg(msg, !getFidData) ;
				fidType = parseFidType(msg) ;
				if (fidType != 68) {
					fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_HILITE_NUMCHARS was not parsed from message") ;
					return ;
				}
				fidData = parseMsg(msg, getFidData) ;
				int numChars = strToInt(fidData, 2) ;
				story.hilite[i].cnt = numChars ;
			}

			msg = parseMsg(msg, !getFidData) ;
			fidType = parseFidType(msg) ;
			if (fidType != 49) {
				fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_HILITE_INDICES was not parsed from message") ;
				return ;
			}
			fidData = parseMsg(msg, getFidData) ;
			numHilites = strToInt(fidData, 2) ;
			if (numHilites < 0 || numHilites > indx.hilite.length) {
				fireErrorMsgEvent( "storyParser: FID_HILITE_INDICES count " + numHilites + " is out of range") ;
				return ;
			}
			indx.hiliteCnt = numHilites ;
			for (i = 0; i < numHilites; i++) {
				msg = parseMsg(msg, !getFidData) ;
				fidType = parseFidType(msg) ;
				if (fidType != 67) {
					fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_HILITE_STARTPOS was not parsed from message") ;
					return ;
				}
				fidData = parseMsg(msg, getFidData) ;
				int hilitePos = strToInt(fidData, 4) ;
				indx.hilite[i] = new Hilite() ;
				indx.hilite[i].pos = hilitePos ;
				msg = parseMsg(msg, !getFidData) ;
				fidType = parseFidType(msg) ;
				if (fidType != 68) {
					fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_HILITE_NUMCHARS was not parsed from message") ;
					return ;
				}
				fidData = parseMsg(msg, getFidData) ;
				int numChars = strToInt(fidData, 2) ;
				indx.hilite[i].cnt = numChars ;
			}
			msg = parseMsg(msg, !getFidData) ;
			fidType = parseFidType(msg) ;
		}
		if (fidType != 57) {
			fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_BLACKBOX was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;
		try {
			if ( (fidData.charAt(28)) != 0) {
				storyID = fidData.substring(15, 29 ) ;
			} else {
				storyID = fidData.substring(15, 28) ;
			}
		} catch (StringIndexOutOfBoundsException e) {
			fireErrorMsgEvent( "storyParser: StringIndexOutOfBoundsException") ;
			return ;
		}

		msg = parseMsg(msg, !getFidData) ;
		fidType = parseFidType(msg) ;
		if (fidType != 56) {
			fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_END_OF_RECORD was not parsed from message") ;
			return ;
		}
		fidData = parseMsg(msg, getFidData) ;

		msg = parseMsg(msg, !getFidData) ;
		if (msg.length() > 0) {
			fidType = parseFidType(msg) ;
			if (fidType != 28) {
				fireErrorMsgEvent( "storyParser: fidtype is " + fidType + "; FID_STORY_FLAGS was not parsed from message") ;
				return ;
			}
			fidData = parseMsg(msg, getFidData) ;
			c = (char)(0xFF & fidData.charAt(0)) ;
			storyFlagsHandler(c) ;
		}
		/*
		* With story flags 0x01 or 0x08 the headline is not split off
		* the story text.
		*/
		if (c == 0x01 || c == 0x08) {
			storyHandler(reqID, storyID, retCode, time, vendorName, headline, story, indx) ;
			return ;
		}

		/*
		* No headline is split off unless the text has a line feed
		* after its first character
		*/
		eol1 = inStr( 0, story.text, "\n" ) ;
		if ( eol1 < 1) {
			storyHandler(reqID, storyID, retCode, time, vendorName, headline, story, indx) ;
			return ;
			}

		eol2 = inStr( eol1 + 1, story.text, "\n" ) ;

		/*
		* Headline usually starts right after the first logical paren
		* on the first line
		*/
		soh1 = inStr( 0, story.text, ")" ) ;
		if ( soh1 > eol1 )
			soh1 = -1 ;

		/*
		* Move soh1 just after the logical paren (soh1 - guess #1)
		*/
		soh1++ ;
		try {
			while ( ( story.text.charAt( soh1 ) == ' ' )
				|| ( story.text.charAt( soh1 ) == '\t' )
				|| ( story.text.charAt( soh1 ) == '\n' )
				|| ( story.text.charAt( soh1 ) == '\r' ) ) {
		/*
		* Skip past all blanks and tabs and carriage returns and
		* line feeds in front of the headline (soh1)
		*/
				soh1++ ;
			}
			if ( story.text.length() > soh1 + 25 )
			/*
			* Grab up to the first 25 characters of guess #1 to search
			* for them again after the first line feed
			*/
				hdlText = story.text.substring( soh1, soh1 + 25 ) ;
			else
				hdlText = story.text.substring( soh1 ) ;

			/*
			* Start of the second line
			*/
			soh2 = eol1 + 1 ;

			/*
			* Search for the segment from the first line feed on; if it
			* lies on the second line, that line is the headline
			*/
			soh2 = inStr( eol1, story.text, hdlText ) ;
			if ((soh2 > eol1) && (soh2 < eol2)) {
					soh = soh2 ;
					eoh = eol2 ;
			} else {
				soh = soh1 ;
				eoh = eol1 ;
			}

			headline.text = story.text.substring(soh, eoh+1) ;
			headline.textLen = headline.text.length() ;

			/*
			* Set the headline hiliter text
			*/
			for (i = 0; i < story.hiliteCnt; i++) {
				/*
				* Stop when the story starts...
				*/
				int pos = story.hilite[i].pos ;
				int cnt = story.hilite[i].cnt ;
				if (pos > eoh)
					break ;
				/*
				* Add to headline hiliter text
				*/
				if (pos >= soh && pos + cnt <= eoh && headline.hiliteCnt < headline.hilite.length) {
					headline.hiliteCnt++ ;
					headline.hilite[headline.hiliteCnt-1] = new Hilite() ;
					headline.hilite[headline.hiliteCnt-1].pos = pos - soh ;
					headline.hilite[headline.hiliteCnt-1].cnt = cnt ;
				}
			}

			/*
			* Move the remaining story hiliters back:
			*   i points to first hiliter after headline
			*/
			for (j = i; j < story.hiliteCnt; j++) {
				/*
				* j - i offsets the headline hiliters
				*/
				story.hilite[j-i].pos = story.hilite[j].pos - (eoh + 1) ;
				story.hilite[j-i].cnt = story.hilite[j].cnt ;
			}
			story.hiliteCnt -= i ;

			/*
			* Set the story text
			*/
			story.text = story.text.substring(eoh+1) ;
			story.textLen = story.text.length() ;
		} catch (StringIndexOutOfBoundsException e) {
			story.text = "" ;
			story.textLen = 0 ;
			fireErrorMsgEvent( "storyParser: line 2797 StringIndexOutOfBoundsException") ;
		}
		storyHandler(reqID, storyID, retCode, time, vendorName, headline, story, indx) ;
		return ;
	}

	//---------------------------------------------------------------------------------------------
	// Story Request Functions
	//---------------------------------------------------------------------------------------------

	public void storyRequest(int reqID, String storyID, String expr) {
		storyRequest(reqID, storyID, expr, false) ;
	}
	
	// Industry Codes
	private int industryCnt; 						// Count of Industries
	private String[] industryName = new String[100];// Names of industries
	private String[] industryDesc = new String[100];// Descriptions of industries

	/**
	 * True == Multiple User mode False == Single User mode
	 */
	private boolean multipleUsers;

	/**
	* Make a story request. 
	* 
	* @param r_ticket A number to identify the request that the server will return 
	* in a response message.
	* @param sId A string representing the storyId to get the story.
	* @param nameOfExpr A string for retrieving the topic expression.
	* @param withURL If true, an additional empty expression field is appended to ask for a URL.
	*/
	
	public void storyRequest(int r_ticket, String sId, String nameOfExpr, boolean withURL) {
	
		byte[] msg = new byte[1];			// GMA Original Message buffer

		byte[] storyIdByte = new byte[32];	// the sId converted into fid format
		int lenNameOfExpr = 0;

		lenNameOfExpr = nameOfExpr.length();
	        
		if (multipleUsers == true) {
			fireErrorMsgEvent("storyRequest: There are multiple connections for this ID. Your request is not being processed\n");
			return;
		}
			    
	
		int uBound = lenNameOfExpr + 60 + 3;
		// room for the trailing empty expression field
		if (withURL == true) {
			uBound += 6;
		}
		// total length of the message
		msg = new byte[uBound];  
		msg[0] = nwGlobals.SOH;
		System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2); // 2 bytes msg length
		if (withURL == true) {
			msg[3] = 4;      // Comunication type
		} else {
			msg[3] = 3;      // Comunication type
		}
		msg[4] = 0;					// comunication flag
		msg[5] = 0;                      // message_type 2bytes
		msg[6] = 0;              		// messsage_type 
		msg[7] = nwGlobals.MSG_GETSTORY; // StoryRequest 2bytes

		msg[8] = 0;
		
		// add the request ID and length of 4 to the buffer starting at location 9
		System.arraycopy(fidMaker(nwGlobals.FID_TURNAROUND,r_ticket,4), 0, msg,9, 10);
		
		storyIdByte = restoreStoryId(sId);   
		// add the storyID and length of 32 to the buffer starting at location 19
		System.arraycopy(fidMaker(nwGlobals.FID_BLACKBOX, storyIdByte, 32), 0, msg, 19, 38);
		// add the espression length of the length of the expression
		System.arraycopy(fidMaker(nwGlobals.FID_PREFER_URL, nameOfExpr, lenNameOfExpr), 0, msg, 57, lenNameOfExpr + 6);
		
		// Is this request is to retrieve a URL
		if (withURL == true) {
			// add the Expression type and field length of zero to the buffer
			System.arraycopy(fidMaker(nwGlobals.FID_PREFER_URL, 0,0), 0, msg, 63+lenNameOfExpr, 6);
		}
		// and send it
		sendMsg(msg);

	}

	private int strToInt(String fidData, int numBytes) {
		
		// convert a string of bytes into an int, with 256 as the base
		int i=0;
		int cnt=0;
		
		while(cnt < numBytes) {
			i = i * 256;
		
			try {
				byte b = (byte)fidData.charAt(cnt);
				i = i + (b & 0xff);	
				cnt = cnt + 1;	
			} catch(StringIndexOutOfBoundsException siose) {
				// the data is shorter than numBytes: return what was converted so far
				return i;
			} catch(Exception e) {
				fireErrorMsgEvent(e.getMessage());
				return i;
			}
		}
		
		return i;
	}

	private void thirdPartyDBParser(String msg, int fidCnt) {

	String headline;			// Used to hold parsed Headline
	int time;					// Used to hold parsed Time
	String vendorId = null;		// Used to hold parsed Vendor Id
	String storyId = null;		// Used to hold parsed Story ID
	int confidence;				// Used to hold parsed Confidence
	int reqId;					// Used to hold parsed Request ID
	byte reqType;				// Used to hold parsed Request Type
	int numBytes;				// Used to hold lenData
	String fidData;				// Used to hold data from parsed fid
	short fidType;				// Used to hold fid type from parsed msg
	boolean getFidData;			// Used to get fid data from parsed msg

	reqType = 3;		
	getFidData = true;

	if (fidCnt < 13) {
		fireErrorMsgEvent("thirdPartyDBParser: nwGateway error thirdPartyDBParser: \n   wrong number of \"fids\"");
		return;
	}
 
	fidType = parseFidType(msg);
	if (fidType != 12) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_HEADLINE_TXT was not parsed from message");
		return;
	}
	fidData = parseMsg(msg, getFidData);
	headline = fidData;

	msg = parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 24) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_DISPLAY_TIME was not parsed from message");
		return;
	}
	fidData = parseMsg(msg, getFidData);
 
	numBytes = fidData.length();
	time = strToInt(fidData, numBytes);
    
	msg = parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 29) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_RETVALUE was not parsed from message");
		return;
	}
	msg = parseMsg(msg, false);
	fidType = parseFidType(msg);

	if (fidType != 57) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_BLACKBOX was not parsed from message");
		return;			
	}
	fidData = parseMsg(msg, getFidData);
	
	try {
		if ((int) fidData.charAt(28) == 0) {
			storyId = fidData.substring(15, 28); 
		} else {
			storyId = fidData.substring(15, 29);
		}
	} catch(StringIndexOutOfBoundsException e) {
		fireErrorMsgEvent("thirdPartyDBParser: StringIndexOutOfBoundsException");
		return;			
	}

	msg = parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 5) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_DS_DISPLAY was not parsed from message");
		return;
	}
	fidData = parseMsg(msg, getFidData);
	vendorId = fidData;

	msg = parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 63) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_UPDATE_MESSAGE was not parsed from message");
		return;
	}
	msg = parseMsg(msg, false);		
	fidType = parseFidType(msg);			
	if (fidType != 89) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_HEADLINE_INDX was not parsed from message");
		return;			
	}
	msg = parseMsg(msg, false);
	fidType = parseFidType(msg);
	if ((fidType != 59) && (fidType != 60)) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_FIRST_RESPONSE or FID_MID_RESPONSE was not parsed from message");
		return;			
	}
	msg = parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 56) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_END_OF_RECORD was not parsed from message");
		return;			
	}
	msg = parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 54) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_TURNAROUND was not parsed from message");
		return;			
	}
	fidData = parseMsg(msg, getFidData);
	numBytes = fidData.length();
	reqId = strToInt(fidData, numBytes);

	msg = parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 43) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_CONFIDENCE was not parsed from message");
		return;
	}
	fidData = parseMsg(msg, getFidData);
	confidence = strToInt(fidData, 2);
    
	msg = parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 86) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_FIRST_RECEPTION was not parsed from message");
	}
	msg = parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 75) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_END_OF_ALERT was not parsed from message");
	}     

	hdlHandler(reqId, reqType, time, vendorId, headline, confidence, storyId, "", "", "", "", false, false, false , false, 0, 0);
	return;
}


	private void topicAddParser(String msg, int fidCnt) {

    TopicAddDeleteObject topicObject;
    
    if (fidCnt < 3) {
      fireErrorMsgEvent("nwGateway error \n topicAddParser: wrong number of \"fids\"");
      return;
    }
    topicObject = topicParser(msg);
    fireTopicAddResponseEvent(topicObject);
    return;
  }


	/**
	* Make a topic add stream for requests.
	* 
	* @param nameTopic A string for the name of the topic.
	* @param descTopic The description of the topic you want.
	* @param nameOfExpr A string for retrieving the topic expression.
	* @param nameOfOwner A string with the user name of the owner of the topic.
	* @param bPublic If true, the topic can retrieved by a topic list request for public topics.
	*/
	
	public void topicAddRequest (String nameTopic, String descTopic, String nameOfExpr, 
			String nameOfOwner, boolean bPublic) {

	byte[] msg = new byte[1];		// GMA Original Message buffer

	byte isPublic = 0;				// public/private flag
	int lenNameOfExpr = 0, lenNameOfTopic = 0, lenNameOfOwner = 0,
	  lenDescTopic = 0 ;

	lenNameOfExpr = nameOfExpr.length();
	lenNameOfTopic = nameTopic.length();
	lenNameOfOwner = nameOfOwner.length();
	lenDescTopic = descTopic.length();
	     
	if (multipleUsers == true) {
		fireErrorMsgEvent("topicAddRequest: There are multiple connections for this ID. Your request is not being processed\n");
		return;
	}
			    
	// put the flag into the field
	if (bPublic == true) {
	  isPublic = 1;
	} else {
	  isPublic = 0;
	}
	int uBound = lenNameOfExpr + lenNameOfTopic + lenNameOfOwner + lenDescTopic + 34 + 6;
	msg = new byte[uBound];  // total length of the message
	msg[0] = nwGlobals.SOH;
	System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2); // 2 bytes msg length
	msg[3] = 5;       // Comunication type
	msg[4] = 0;					// comunication flag
	msg[5] = 0;                       // message_type 2bytes
	msg[6] = 0;               	// messsage_type 
	msg[7] = nwGlobals.MSG_TOPIC_ADD; // TopicAdd 2bytes
	msg[8] = 0;
	
          
	// add the espression length of the length of the expression
	System.arraycopy(fidMaker(nwGlobals.FID_EXPRESSION, nameOfExpr, lenNameOfExpr), 0, msg, 9,
	      lenNameOfExpr+6);
	     
	// add the topic name and its length starting at the location (lenExpr + 15) 
	System.arraycopy(fidMaker(nwGlobals.FID_TOPIC_NAME, nameTopic, lenNameOfTopic), 0, msg, lenNameOfExpr + 15,
	      lenNameOfTopic + 6);
	     
	// add the public Information Interface flag and field length of 1
	System.arraycopy(fidMaker(nwGlobals.FID_TOPIC_PUBLIC, isPublic, 1), 0, msg, lenNameOfExpr + lenNameOfTopic + 21,
	      7);
	      
 	// put user name var into buffer 
	System.arraycopy(fidMaker(nwGlobals.FID_TOPIC_OWNER, nameOfOwner, lenNameOfOwner), 0, msg,
	      lenNameOfExpr + lenNameOfTopic + 28,
	      lenNameOfOwner + 6);
	      
	// add the description of the topic 
	System.arraycopy(fidMaker(nwGlobals.FID_DESCRIPTION, descTopic, lenDescTopic), 0, msg,
	      lenNameOfExpr + lenNameOfTopic + lenNameOfOwner + 34,
	      lenDescTopic + 6);
	
	sendMsg(msg);

  }

  private void topicDelParser(String msg, int fidCnt) {

    TopicAddDeleteObject topicObject;
    
    if (fidCnt < 3) {
      fireErrorMsgEvent("nwGateway error \n topicDelParser: wrong number of \"fids\"");
      return;
    }
    topicObject = topicParser(msg);
    fireTopicDeleteResponseEvent(topicObject);
    return;
  }
	/**
	* Delete a topic stream for the request.
	* 
	* @param nameTopic A string for the name of the topic.
	*/
  	
	public void topicDeleteRequest(String nameTopic) {

	byte[] msg = new byte[1];			// GMA Original Message buffer

	int lenNameOfTopic = 0 ;
	
	lenNameOfTopic = nameTopic.length();
	  
	if (multipleUsers == true) {
	  fireErrorMsgEvent("topicDeleteRequest: There are multiple connections for this ID. Your request is not being processed\n");
	  return;
	}
				    
	// Add the topic name length to the fixed part of the message
	int uBound = lenNameOfTopic + 15;
	msg = new byte[uBound];  // total length of the message
	msg[0] = nwGlobals.SOH;
	System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2); // 2 bytes msg length
	msg[3] = 1;       // Comunication type
	msg[4] = 0;					// comunication flag
	msg[5] = 0;                       // message_type 2bytes
	msg[6] = 0;               	// messsage_type 
	msg[7] = nwGlobals.MSG_TOPIC_DEL; // TopicDelete 2bytes
	msg[8] = 0;
	
	     
  // put topic name var into buffer 
	System.arraycopy(fidMaker(nwGlobals.FID_TOPIC_NAME, nameTopic, 
	    lenNameOfTopic), 0, msg, 9, lenNameOfTopic + 6);
	   	
	sendMsg(msg);
  }

	/**
	* Make an item request of a given name and public/private type for to retrieve topic information.
	* 
	* @param nameTopic A string for a name of a topic.
	* @param bPublic If true, the topic can retrieved by a topic list request for public topics.
	*/
	
	public void topicItemRequest (String nameTopic, boolean bPublic ) {

	byte[] msg = new byte[1];			// GMA Original Message buffer

	byte isPublic = 0;				// public/private flag
	int lenNameOfTopic = 0 ;

	lenNameOfTopic = nameTopic.length();
	     
	if (multipleUsers == true) {
	  fireErrorMsgEvent("topicItemRequest: There are multiple connections for this ID. Your request is not being processed\n");
	  return;
	}
 
	// put the flag into the field 
	if (bPublic == true) {
	  isPublic = 1;
	} else {
	  isPublic = 0;
	}
	// add the topic name length to the fixed part of the message
	int uBound = lenNameOfTopic + 19 + 3;
	msg = new byte[uBound];  // total length of the message
	msg[0] = nwGlobals.SOH;
	System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2); // 2 bytes msg length
	msg[3] = 2;       // Comunication type
	msg[4] = 0;					// comunication flag
	msg[5] = 0;                       // message_type 2bytes
	msg[6] = 0;               	// messsage_type 
	msg[7] = nwGlobals.MSG_LIST_A_TOPIC; // TopicItemRequest 2bytes
	msg[8] = 0;
	     
	// put topic name var into buffer 
	System.arraycopy(fidMaker(nwGlobals.FID_TOPIC_NAME, nameTopic, lenNameOfTopic),
	      0, msg, 9, lenNameOfTopic + 6);
	     
	// add the public information interface flat with length 1
	System.arraycopy(fidMaker(nwGlobals.FID_TOPIC_PUBLIC, isPublic, 1),
	      0, msg, lenNameOfTopic + 15,
	      7);
	      
	sendMsg(msg);
  }
	/**
	* Start parsing the topic item response.
	* 
	* @param msg the topic item response from the server
	*/
	private void topicItemResponseParser(String msg, int fidCnt) {
	
	  String topicName;
	  String topicExpression;
	
	  int retCode;
	
	  String fidData;
	  short fidType;
	  boolean getFidData = true;
	  TopicInfo tInfo;
	  tInfo = new TopicInfo();  
	  
	  if (fidCnt < 6) {
				fireErrorMsgEvent("nwGateway error topicItemResponseParser: \n   wrong number of \"fids\"");
	    	return;
	  }
	  
		fidType = parseFidType(msg);
		if (fidType != 54) {
			fireErrorMsgEvent("topicItemResponseParser: fidtype is "+fidType+"; FID_TURNAROUND was not parsed from message");
			return;
		}
		msg = parseMsg(msg, false);
		
		fidType = parseFidType(msg);
		if (fidType != 29) {
			fireErrorMsgEvent("topicItemResponseParser: fidtype is "+fidType+"; FID_RETVALUE was not parsed from message");
			return;
		}
  		fidData = parseMsg(msg, getFidData);
  		
  		retCode = strToInt(fidData,4);
	  
		msg = parseMsg(msg, false);
		fidType = parseFidType(msg);
		if (fidType != 70) {
			fireErrorMsgEvent("topicItemResponseParser: fidtype is "+fidType+"; FID_TOPIC_NAME was not parsed from message");
			return;
		}
		fidData = parseMsg(msg, getFidData);
		try {
			topicName = (fidData.substring(0, fidData.length())); 	
		} catch(StringIndexOutOfBoundsException e) {
			fireErrorMsgEvent("topicItemResponseParser: StringIndexOutOfBoundsException");
			return;
		}
	
	  // Skip the Public / Private Flag if present
	  msg = parseMsg(msg, false);
	  fidType = parseFidType(msg);
	  if (fidType == 71) {
	  	msg = parseMsg(msg, false);
			fidType = parseFidType(msg);
	  }
	  if (fidType != 82) {
	  	fireErrorMsgEvent("topicItemResponseParser: fidtype is "+fidType+"; FID_TOPIC_OWNER was not parsed from message");
			return;
	  }
		msg = parseMsg(msg, false);
		fidType = parseFidType(msg);
		if (fidType != 2) {
			fireErrorMsgEvent("topicItemResponseParser: fidtype is "+fidType+"; FID_EXPRESSION was not parsed from message");
			return;
		}
		fidData = parseMsg(msg, getFidData);
		try {
			// strip trailing control characters from the expression
			while (fidData.length() > 0 
					&& (int) fidData.charAt(fidData.length()-1) <= 10 ) {
				fidData = fidData.substring(0, fidData.length() -1);
			}
			topicExpression = fidData;
		} catch(StringIndexOutOfBoundsException e) {
			fireErrorMsgEvent("topicItemResponseParser: StringIndexOutOfBoundsException");
			return;
		}
		
		msg = parseMsg(msg, false); 
		fidType = parseFidType(msg);
		if (fidType != 72) {
			fireErrorMsgEvent("topicItemResponseParser: fidtype is "+fidType+"; FID_END_OF_TOPIC was not parsed from message");
			return;
		}
		fidData = parseMsg(msg, getFidData);
	  
	  tInfo.name = topicName;
	  tInfo.retCode = retCode;
	  tInfo.expr = topicExpression;
	
  	fireTopicItemResponseEvent(tInfo);
	  return;
	}

	/**
	* Start request for a topic list.
	* 
	* @param bPublic If true, the topic can retrieved by a topic list request for public topics.
	*/
	
	public void topicListRequest(boolean bPublic) {

	byte[] msg = new byte[1];			// GMA Original Message buffer

	byte isPublic = 0;				// public/private flag

	 if (multipleUsers == true) {
	 fireErrorMsgEvent("topicListRequest: There are multiple connections for this ID. Your request is not being processed\n");
		   return;
	 }
	    
	 //if isPublic is true set it to 1, otherwise set it to 0
	 if (bPublic == true) {
	   isPublic = 1;
	 } else {
	   isPublic = 0;
	 }
	    
	 // fixed total length of the message
	 int uBound = 16 + 7;
	 msg = new byte[uBound];  // total length of the message
	 msg[0] = nwGlobals.SOH;
		System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2); // 2 bytes msg length
		msg[3] = 2;       // Comunication type
		msg[4] = 0;					// comunication flag
		msg[5] = 0;                       // message_type 2bytes
		msg[6] = 0;               	// messsage_type 
		msg[7] = nwGlobals.MSG_TOPIC_LIST_DESC; // TopicListRequest 2bytes
		msg[8] = 0;
	      
	 // put a blank string as a topic name (fid and length) 
	 System.arraycopy(fidMaker(nwGlobals.FID_TOPIC_NAME, " ", 1), 0, msg, 9,1 + 6);
	     
	 // add the public information interface flag and field length of 1
	System.arraycopy(fidMaker(nwGlobals.FID_TOPIC_PUBLIC, isPublic, 1), 0, msg, 16,6 + 1);

	sendMsg(msg);


 }
	private void topicListResponseParser(String msg, int fidCnt) {
	
	  String t_name, t_Public, t_owner, t_desc;
	  boolean lastTopic = false;
	  short tCnt = 0;
	
	  String fidData;
	  int numFids = 1;		// one extra, counts the turnaround return value
	  short fidType;
	  boolean getFidData = true;
	
	  TopicInfo[] tInfo = new TopicInfo[100];

	  fidType = parseFidType(msg);
	  if (fidType != 54) {
	  	fireErrorMsgEvent("topicListResponseParser: fidtype is "+fidType+"; FID_TURNAROUND was not parsed from message");
			return;
	  }
	  fidData = parseMsg(msg, getFidData);
	
	  // Get Topic Data
	  for (;numFids < fidCnt;) {
	  
	    //Get Topic Name
	    msg = parseMsg(msg, false);
	    fidType = parseFidType(msg);
	    if (fidType != 70) {
	    	fireErrorMsgEvent("topicListResponseParser: fidtype is "+fidType+"; FID_TOPIC_NAME was not parsed from message");
				return;
	    }
	    fidData = parseMsg(msg, getFidData);
	    try {
				t_name = fidData.substring(0, fidData.length()); 
			} catch(StringIndexOutOfBoundsException e) {
				fireErrorMsgEvent("topicListResponseParser: StringIndexOutOfBoundsException");
				return;			
			}
	    numFids++;
	  
	    //Get Public/Private Flag
	    msg = parseMsg(msg, false);
	    fidType = parseFidType(msg);

	    
	    if (fidType != 71) {
	    	t_Public = "Priv";
	    } else {
	    	t_Public = "Publ";
	    	numFids++;
	    	msg = parseMsg(msg, false);
	    	fidType = parseFidType(msg);
	    }
	  
	  	if (fidType != 82) {
    		fireErrorMsgEvent("topicListResponseParser: fidtype is "+fidType+"; FID_TOPIC_OWNER was not parsed from message");
				return;
	    }
	    fidData = parseMsg(msg, getFidData);
	    try {
				t_owner = fidData.substring(0, fidData.length()); 
	    } catch(StringIndexOutOfBoundsException e) {
				fireErrorMsgEvent("topicListResponseParser: StringIndexOutOfBoundsException");
				return;			
			}
	    numFids++;
	  
	    // Get Description
	    msg = parseMsg(msg, false);
	    fidType = parseFidType(msg);
	    if (fidType != 88) {
	    	fireErrorMsgEvent("topicListResponseParser: fidtype is "+fidType+"; FID_DESCRIPTION was not parsed from message");
				return;
	    }
	    fidData = parseMsg(msg, getFidData);
	    try {
				t_desc = fidData.substring(0, fidData.length()); 
			} catch(StringIndexOutOfBoundsException e) {
				fireErrorMsgEvent("topicListResponseParser: StringIndexOutOfBoundsException");
				return;			
			}
	    numFids++;
	
		  // Get Last of Topic Message
			msg = parseMsg(msg, false);
			fidType = parseFidType(msg);
			if (fidType != 87) {
				fireErrorMsgEvent("topicListResponseParser: fidtype is "+fidType+"; FID_END_OF_TOPIC_DESCRIPTION was not parsed from message");
				return;
			}
			fidData = parseMsg(msg, getFidData);
			numFids++;
	  		if (numFids == fidCnt)
	    	lastTopic = true;
	    
	    // Increment topic count.
	    tCnt++;
	
	    // Grow tInfo as necessary
	    if (tCnt % 100 == 0) {
	    	// Copy to temp TopicInfo of proper length
	    	TopicInfo[] tempInfo = new TopicInfo[tCnt + 100];
	    	System.arraycopy(tInfo, 1, tempInfo, 1, tCnt-1);
			// Expand TopicInfo to next expansion
			tInfo = new TopicInfo[tCnt + 100];
			// Copy topics back into Topic Info
			System.arraycopy(tempInfo, 1, tInfo, 1, tCnt-1);
	    }
	    
	    // Create new Topic object
	    tInfo[tCnt] = new TopicInfo();
	    
	    // Store Fields in tInfo[tCnt]
	    tInfo[tCnt].name = t_name;
  		tInfo[tCnt].desc = t_desc;
    	tInfo[tCnt].owner = t_owner;
    	tInfo[tCnt].publicTopic = t_Public;
    	tInfo[tCnt].lastTopic = lastTopic;
	      
	   } // for()
	
	  	if (nwGlobals.connectionState == nwGlobals.topicsRequested) {
	    // Collect the industry codes, then request the entitlements
	    	for(int i = 1; i <= tCnt; i++) {
	    		try {
	      		//If the topic is an industry code
	      		//record it in the industry arrays
	      		if (tInfo[i].name.startsWith("I\\")) {
	      			industryCnt++; // Increment number of topics
							// Grow Industry Info as necessary
							if (industryCnt % 100 == 0) {
								// Copy to temp Industry of proper length
								String[] temp = new String[industryCnt + 100];
		
								System.arraycopy(
									industryName,
									1,
									temp,
									1,
									industryCnt - 1);
		
								// Expand Industry to next expansion
								industryName = new String[industryCnt + 100];
		
								// Copy Industry back into Industry Info
								System.arraycopy(
									temp,
									1,
									industryName,
									1,
									industryCnt - 1);
		
								// Copy to temp Industry of proper length
								temp = new String[industryCnt + 100];
		
								System.arraycopy(
									industryDesc,
									1,
									temp,
									1,
									industryCnt - 1);
		
								// Expand Industry to next expansion
								industryDesc = new String[industryCnt + 100];
		
								// Copy Industry back into Industry Info
								System.arraycopy(
									temp,
									1,
									industryDesc,
									1,
									industryCnt - 1);
							}
	      
							// Add new Industry Info
							industryName[industryCnt] = tInfo[i].name;
							industryDesc[industryCnt] = tInfo[i].desc;
	      		}
	    		} catch(StringIndexOutOfBoundsException e) {	
	    			fireErrorMsgEvent("topicListResponseParser: StringIndexOutOfBoundsException");
						return;			
	    		}
	    	} // for(i <= tCnt)
	    		
	    	nwGlobals.connectionState = nwGlobals.entitlementsRequested;
	    	getEnts(1);
	    	getEnts(2);
	    	getEnts(3);
	    	getEnts(5);
	    	getEnts(6);
	    	getEnts(7);
	  	} else {  // Relay topic info to the listeners
	  		for (int i = 1; i <= tCnt; i++) {
	  			try {
	    		
	    			if (!tInfo[i].name.startsWith("I\\") &&
							!tInfo[i].name.startsWith("T\\\\") &&
							!tInfo[i].name.startsWith("T//")) {
	      				fireTopicListResponseEvent(tInfo[i]);
	    			}
	  			} catch(StringIndexOutOfBoundsException e) {
					fireErrorMsgEvent("topicListResponseParser: StringIndexOutOfBoundsException");
					return;			
				}
	  		} // for
	  	} // else
	} // END OF ROUTINE
	
	
	/* topicParser: 	after we send a TOPIC_ADD or TOPIC_DELETE command,
	 					this function iterates through the message to pull out the
	 					return code and topic name.  "msg" is stripped of
	 					Talvitra protocol information leaving just the fields*/
	private TopicAddDeleteObject topicParser(String msg) {
		short fidType;
		String fidData;
		int retCode;
		String name = "";
		boolean getFidData = true;
		
		fidType = parseFidType(msg );
     	if (fidType!= 70) 		{
     		TopicAddDeleteObject topicObject = new TopicAddDeleteObject(-10000, name);
            return(topicObject);
     	}
     	fidData = parseMsg(msg, getFidData);

        try
        {
        	name = fidData.substring(0, fidData.length());
        }
        catch (StringIndexOutOfBoundsException e)
        {
        	fireErrorMsgEvent("topicParser: StringIndexOutOfBoundsException");
        	TopicAddDeleteObject topicObject = new TopicAddDeleteObject(-10000, name);
            return(topicObject);
        }
    	msg = parseMsg(msg, false);
     	fidType = parseFidType(msg );
     	if (fidType!= 54) 		{
     		TopicAddDeleteObject topicObject = new TopicAddDeleteObject(-10000, name);
            return(topicObject);
     	}
     	msg = parseMsg(msg, false);
     	fidType = parseFidType(msg );
     	if (fidType!= 29) 		{
     		TopicAddDeleteObject topicObject = new TopicAddDeleteObject(-10000, name);
            return(topicObject);
     	}
     	fidData = parseMsg(msg, getFidData);
     	retCode = strToInt(fidData, 4);
        TopicAddDeleteObject topicObject = new TopicAddDeleteObject(retCode, name);
        return(topicObject);
	}
	
	private void topicResponseParser(String msg, int fidCnt) {
		short fidType;
		boolean getFidData = true;
		
		if (fidCnt == 2) {
            fireErrorMsgEvent("nwGateway error topicResponseParser: \n   wrong number of \"fids\"");
            return;
         }
		String buffer = msg;
        fidType = parseFidType(buffer);
        if (fidType != 54) {
            fireErrorMsgEvent("topicResponseParser: fidtype is " + fidType +
                           "; FID_TURNAROUND was not parsed from message");
			return;
		}
        buffer = parseMsg(buffer, false);
		fidType = parseFidType(buffer );
		if (fidType == 29)
			topicItemResponseParser(msg, fidCnt);
		else
			topicListResponseParser(msg, fidCnt);
	}
	
	public void userStateEnd(int reqID, int cnt) {
		byte msg[] = new byte[1];
		int lenUserID = USER_ID.length();
		int uBound = 25 + 8 + lenUserID;
		
         msg = new byte[33 + lenUserID];
         msg[0] = nwGlobals.SOH; 
         // the length field excludes the 3-byte header
         System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
         msg[3] = 3;  // number of fids
         msg[4] = 0;
         msg[5] = 0;
         msg[6] = 0;
         msg[7] = nwGlobals.MSG_STATE_END_REQ;
         msg[8] = 0;
        	System.arraycopy(fidMaker(nwGlobals.FID_TURNAROUND, reqID, 4), 0, msg, 9, 10);
        	System.arraycopy(fidMaker(nwGlobals.FID_USER_NAME, USER_ID, lenUserID), 0, msg, 19, 6 + lenUserID );
        	System.arraycopy(fidMaker(nwGlobals.FID_NUM_LIST, cnt, 2), 0, msg, 25 + lenUserID, 8);
 	
	    sendMsg(msg);
	}
	
	public void userStateGetRequest(int reqID, String state) {
         byte msg[] = new byte[1];
         int lenUserID = USER_ID.length();
         int lenState = state.length();
         if (multipleUsers == true) {
         	fireErrorMsgEvent("userStateGetRequest: There are multiple connections for this ID. " +
         			          "Your request is not being processed\n");
         	return;
         }
         int uBound = 23 + 8 + lenUserID + lenState;
         msg = new byte[31 + lenUserID + lenState];
         msg[0] = nwGlobals.SOH; 
         // the length field excludes the 3-byte header
         System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
         msg[3] = 3;  // number of fids
         msg[4] = 0;
         msg[5] = 0;
         msg[6] = 0;
         msg[7] = nwGlobals.MSG_STATE_GET_REQ;
         msg[8] = 0;
         System.arraycopy(fidMaker(nwGlobals.FID_TURNAROUND, reqID, 4), 0, msg, 9, 10);
         System.arraycopy(fidMaker(nwGlobals.FID_USER_NAME, USER_ID, lenUserID), 0, msg, 19, 6 + lenUserID );
         System.arraycopy(fidMaker(nwGlobals.FID_NAME, state, lenState), 0, msg, 25 + lenUserID, 6 + lenState);
         sendMsg(msg);
	}
	
	public void userStateSaveRequest(int reqID, String state, String buffer) {
         byte msg[] = new byte[1];
         int lenUserID = USER_ID.length();
         int lenState = state.length();
         int lenBuffer = buffer.length();
         
         // Total message size; the length put in msg[1] and msg[2]
         // excludes the 3-byte header
         int uBound = 43 + lenUserID + lenState + lenBuffer;
         msg = new byte[uBound];
         msg[0] = nwGlobals.SOH;
         System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
         msg[3] = 5;
         msg[4] = 0;
         msg[5] = 0;
         msg[6] = 0;
         msg[7] = nwGlobals.MSG_STATE_SAVE_REQ;
         msg[8] = 0;
         System.arraycopy(fidMaker(nwGlobals.FID_TURNAROUND, reqID, 4), 0, msg, 9, 10);
         System.arraycopy(fidMaker(nwGlobals.FID_USER_NAME, USER_ID, lenUserID), 0, msg, 19, 6 + lenUserID );
         System.arraycopy(fidMaker(nwGlobals.FID_NAME, state, lenState), 0, msg, 25 + lenUserID, 6 + lenState);
         System.arraycopy(fidMaker(nwGlobals.FID_BUFFER, buffer, lenBuffer), 0, msg, 31 + lenUserID + 
                       lenState, 6 + lenBuffer);
         System.arraycopy(fidMaker(nwGlobals.FID_ACCUMULATIVE_SAVE, "", 0), 0, msg, 37 + lenUserID + 
                    lenState + lenBuffer, 6);
         sendMsg(msg);
	}
	
	public void userStateStart(int reqID) {
         byte msg[] = new byte[1];
         int lenUserID = USER_ID.length();
         int uBound = 17 + 8 + lenUserID;

         msg = new byte[25+lenUserID];
         msg[0] = nwGlobals.SOH;
         // the length field excludes the 3-byte header
         System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
         msg[3] = 2;
         msg[4] = 0;
         msg[5] = 0;
         msg[6] = 0;
         msg[7] = nwGlobals.MSG_STATE_START_REQ;
         msg[8] = 0;
         System.arraycopy(fidMaker(nwGlobals.FID_TURNAROUND, reqID, 4), 0, msg, 9, 10);
         System.arraycopy(fidMaker(nwGlobals.FID_USER_NAME, USER_ID, lenUserID), 0, msg, 19, 6 + lenUserID );
         sendMsg(msg);
	}
	
	public void vcInit() {
	}
	
	private class nwSocket implements Runnable {
		private String dataBuff;
	
		nwSocket() {
		}
		
		void Rest(long ms) {
		    try {
		        Thread.sleep(ms);
			} catch (Exception e) {
			}
		}
		
		public synchronized void run() {
	    	int packetSize = 1024 * 1024;
			byte[] packet = new byte[packetSize];
			int charRead;
			int i, j;
			int indx;
			int ipStart;
			int lenMsg = 0;
			int lenToCopy;
			byte[] dataBuff = new byte[1024 * 1024];
			int tried = 0;
			int lengthHeader = 0;
			
			keepRunning = true;
			
			while (keepRunning) {
				do {
                    try {
						exit_loop = false;
						tried++;
						if (socksFl == false) {
							String str = ADDRESS;
							// a host name (not a dotted address) is resolved and one of its addresses picked at random
							for (i = 0; i < str.length(); i++)
								if (!Character.isDigit(str.charAt(i)) && str.charAt(i) != '.')
									break;
					    	if (i < str.length()) {
					    		InetAddress[] addresses = InetAddress.getAllByName(str);
								indx = (int) Math.round(Math.random() * addresses.length - 0.5);
								String ip = addresses[indx].toString();
								ipStart = ip.indexOf('/'); 
								ip = ip.substring(ipStart+1);
								ADDRESS = ip;
								fireErrorMsgEvent("Trying to connect to " + ADDRESS);
							}
							NwSocket = new Socket(ADDRESS, 10503);
						} else {
							NwSocket = new Socket(nwGlobals.proxyAddress, nwGlobals.proxyPort);
						} 
						exit_loop = true;
					} catch (SocketException e) {
						if (tried == 3)						{
							SocketExceptionHandlerTimer timer = new SocketExceptionHandlerTimer(nwGateway.this, 
									" Error creating socket line 106: SocketException " + e.getMessage());
							timer.setName("SocketExceptionHandlerTimerThread");
							timer.start();
							return;
						}
	                    Rest(2000);
					} catch (UnknownHostException e) {
						if (tried == 3)						{
							SocketExceptionHandlerTimer timer = new SocketExceptionHandlerTimer(nwGateway.this, 
									" Error creating socket line 116: UnknownHostException " + e.getMessage());
							timer.setName("SocketExceptionHandlerTimerThread");
							timer.start();
							return;
						}
	                    Rest(2000);
					} catch (IOException e) {
						if (tried == 3)	{		
							SocketExceptionHandlerTimer timer = new SocketExceptionHandlerTimer(nwGateway.this, 
									" Error creating socket line 126: IOException " + e.getMessage());
							timer.setName("SocketExceptionHandlerTimerThread");
							timer.start();
							return;
						}
	                    Rest(2000);
					}
				} while (!exit_loop);
				
				tried = 0;
				if (NwSocket != null) {
					try {
						fromHost = NwSocket.getInputStream();
					} catch (SocketException e) {
						SocketExceptionHandlerTimer timer = new SocketExceptionHandlerTimer(nwGateway.this, 
								" Error getting input stream line 144: SocketException " + e.getMessage());
						timer.setName("SocketExceptionHandlerTimerThread");
						timer.start();
						return;
					} catch (IOException e) {
					}
					/* As soon as we get the InputStream, we write to the SOCKET,
				  	 * sending a login message.  When the thread is terminated
				  	 * and restarted, a new login message will be sent. */
					try {
						toHost = NwSocket.getOutputStream();
					} catch (SocketException e) {
						SocketExceptionHandlerTimer timer = new SocketExceptionHandlerTimer(nwGateway.this, 
								" Error getting output stream line 302: SocketException " + e.getMessage());
						timer.setName("SocketExceptionHandlerTimerThread");
						timer.start();
						return;
					} catch (IOException e) {
						i = 0;
					}

					if (socksFl == false) {
						sendLoginMsg(USER_ID, PASSWORD, requestVersion);
						if (nwGlobals.connectionState != nwGlobals.loggedIn) {
							nwGlobals.connectionState = nwGlobals.loginRequested;
						}
					} else {
						reconnectingSOCKS = true;
						byte[] msg = new byte[4];																								
						msg[0] = 5; msg[1] = 2; msg[3] = 2; 
						sendMsg(msg);
				        socksRequest = 1;						
					}
				    
				    try {
							while (keepRunning) {
								charRead = fromHost.read(packet, 0, packetSize); // read from input stream

								if (charRead < 1) {
										if (charRead == -1) {
												throw new SocketException("Connection closed by the host or proxy");
											}
										if (!socksFl || (socksFl && socksRequest == 4)) {
												continue;  // this means try to read again
											}
									}
								
								// If the packet doesn't fit in dataBuff, copy only the part that fits
								lenToCopy = charRead;
								if (lenToCopy + len > packetSize) lenToCopy = packetSize - len;
								try {
									System.arraycopy(packet, 0, dataBuff, len, lenToCopy);
								} catch (ArrayIndexOutOfBoundsException e) {
									if (lenToCopy < 0) {
										fireErrorMsgEvent("nwSocket:run:OUTER_LOOP line 388  StringIndexOutOfBoundsException lenToCopy = " + 
												lenToCopy);
										lenToCopy = 0;
									}
								}
								len += lenToCopy;
								
								switch (socksRequest) {
									case 0:
										break;
									case 1:
									case 2:
							            /* READING THE SOCKS AUTHENTICATION REQUEST ANSWER FROM THE PROXY SERVER		*/
							            /* 2nd byte == 2 means user/password authentication is required				*/
							            len = 0; // each proxy answer is read from the start of dataBuff
							            if (socksRequest == 1 && dataBuff[1] == 2) {
							                socksRequest = 2;
							                BufferedReader BufReader;
							                String txt, line;
							                try {
							                    BufReader = new BufferedReader(new FileReader("NwAuthentication.txt")); // NwAuthentication.txt is read from the working directory
							                    txt = "";
							                    line = "";
							                    while( (line = BufReader.readLine()) != null ) {
							                        txt = txt + line + "\n";
							                    }
							                    BufReader.close();
							                    
							                    int userStartTag = txt.indexOf("<USERNAME>") + 10;
							                    int userEndTag = txt.indexOf("</USERNAME>", userStartTag);
							                    int lenUserName = userEndTag - userStartTag;
							                                                 
							                    int passStartTag = txt.indexOf("<PASSWORD>") + 10;
							                    int passEndTag = txt.indexOf("</PASSWORD>", passStartTag);
							                    int lenPassword = passEndTag - passStartTag;
							                                                 
							                    byte[] msg = new byte[lenUserName + lenPassword + 3];
							                    //  from socks proxy documentation: must be 1
							                    msg[0] = 1;
							                    //  from socks proxy documentation: length of the name
							                    msg[1] = (byte) lenUserName;
							                    for (i=2; i<(lenUserName+2); i++)
							                        msg[i] = (byte) txt.charAt(userStartTag + i - 2);
							                    msg[i] = (byte) lenPassword;
							                    for (j=i+1; j<=(i + lenPassword); j++)
							                        msg[j] = (byte) txt.charAt(passStartTag + j - (i+1));

							                    sendMsg(msg);
							                } catch (FileNotFoundException e) {
							                    fireErrorMsgEvent("File \"NwAuthentication.txt\" not found");
							                    socksRequest = 1;
							                    keepRunning = false;
							                    continue;
							                } catch (IOException e) {
							                    fireErrorMsgEvent("run " + e.getMessage());
							                    socksRequest = 1;
							                    keepRunning = false;
							                    continue;
							                }
							            } else if (socksRequest == 1 || dataBuff[1] == 0) { // no authentication asked for, or it succeeded
							                socksRequest = 3; // jump to the Connection request
							                int length = ADDRESS.length();          /*  Server domain name  */
							                byte[] msg = new byte[length + 7];
							                
							                msg[0] = 5;         /*  Protocol    version */
							                msg[1] = 1;         /*  Socks connection    */
							                msg[2] = 0;
							                msg[3] = 3;         /*  Domain name address type    */
							                msg[4] = (byte) length; /*  Name Length */
							                for (i=5; i<(length+5); i++)
							                    msg[i] = (byte) ADDRESS.charAt(i - 5);
							                msg[i] = (byte) 41;     /*  Socket Port 10503 (unsigned short in network byte order) */
							                msg[i+1] = (byte) 7;

							                sendMsg(msg);
							            }
										break;
									case 3:
							            /*  READING THE SOCKS CONNECTION REQUEST ANSWER FROM PROXY SERVER   */
							            if (socksRequest != 3)
							                break;
							            len = 0;
							            if (dataBuff[1] == 0) {
							                socksRequest = 4;
							                
							                reconnectingSOCKS = false;
							                if (nwGlobals.connectionState != nwGlobals.loggedIn)
							                	nwGlobals.connectionState = nwGlobals.loginRequested;
							                sendLoginMsg(USER_ID, PASSWORD, requestVersion);
							            }
										break;
									case 4:
										break;
									default:
										break;
								
								}
								while (len > 15) {
									for (i = 0; i < len; i++)
										if (dataBuff[i] == nwGlobals.SOH) {
											lengthHeader = 3;
											break;
										}
										else if (dataBuff[i] == -85) {
											lengthHeader = 5;
											break;
										}
									if (i == len) 
										break;   /*  No message start byte in buffer  */
									
									if (i > 0) {
										System.arraycopy(dataBuff, i, dataBuff, 0, dataBuff.length - i);
										len = len - i;
									}
									
									if ((lengthHeader == 3) || (lengthHeader == 5)) {
										lenMsg = 0;
										for (j = 1; j < lengthHeader; j++)
										{
											lenMsg += ((int)dataBuff[j] & 0xff) * (int)Math.pow(256, lengthHeader-(j+1));
		                                }
									}

									lenMsg += lengthHeader;
									
									char message[];
									if (lenMsg > len) {
						                  if (lenMsg > packetSize) {
						                      byte[] largePacket = new byte[lenMsg-len];
						                      byte[] largeDataBuff = new byte[lenMsg];
						                      System.arraycopy(dataBuff, 0, largeDataBuff, 0, len);
						                      
						                      int lenRead = lenMsg - len;
						                      charRead = 0;
						                      while (true) {
						                              charRead = fromHost.read(largePacket, 0, lenRead);
						                              System.arraycopy(largePacket, 0, largeDataBuff, len, charRead);
						                              if (charRead >= lenRead)
						                                  break;
						                              lenRead -= charRead;
						                              len += charRead;
					                          }
						                      
						                      len = lenMsg;
						                      message = new char[lenMsg];
						                      for (i = 0; i < lenMsg; i++)
						                          message[i] = (char)((int)largeDataBuff[i] & 0xff);
						                  }else{
						                      break; // wait for the rest of the message
						                  }
					             	} else {
					             		message = new char[lenMsg];
										for (i = 0; i < lenMsg; i++) {
											message[i] = (char)((int)dataBuff[i] & 0xff);
										}    						           		
					             	}	
									String msg = new String(message);
									if (len > lenMsg) {
										int l = dataBuff.length;
										System.arraycopy(dataBuff, lenMsg, dataBuff, 0, l-lenMsg );
									}
									len = len - lenMsg;
									messageDecode(msg);
								}
							}
                    } catch (SocketException e) {
                        if (!keepRunning) return; // the socket was closed by logoff
                        SocketExceptionHandlerTimer timer = new SocketExceptionHandlerTimer(nwGateway.this, 
								" Error reading from input stream line 229: SocketException " + e.getMessage());
						timer.setName("SocketExceptionHandlerTimerThread");
						timer.start();
						return;
					} catch (IOException e) {
                        SocketExceptionHandlerTimer timer = new SocketExceptionHandlerTimer(nwGateway.this, 
								" Error reading from input stream line 229: IOException " + e.getMessage());
						timer.setName("SocketExceptionHandlerTimerThread");
						timer.start();
                    	return;
					}   
				    
				    try {
				    	toHost.flush();
				    } catch (SocketException e) {
                        SocketExceptionHandlerTimer timer = new SocketExceptionHandlerTimer(nwGateway.this, 
								" Error writing to output stream line 246: SocketException " + e.getMessage());
						timer.setName("SocketExceptionHandlerTimerThread");
						timer.start();
						return;
				    } catch (IOException e) {
				    }
				}
			}
		}

		
	}
	
	public static class SockExceptionEvent extends EventObject {
		private final nwGateway gateway;
		String errorMsg;
		
		private SockExceptionEvent(nwGateway g, Object source, String errorMsg) {
			super(source);
			gateway = g;
			this.errorMsg = errorMsg;
		}
		
		public String getErrorMsg() {
			return errorMsg;
		}
	}

//
// Callback classes and methods for nwGateway
//

/**
 * Contains status information about a topic
 */
public class TopicInfo {

	public int retCode;
	public String name;
	public String desc;
	public String publicTopic;
	public String owner;
	public String expr;			// means "expression"
	public boolean lastTopic;
}	// TopicInfo

/**
 * An object containing the state of a user.
 */
public class UserStateObject {

	public int reqID;
	public String state;
	public String buffer;
	public int retCode;
}	// UserStateObject

/**
 * Contains information regarding the adding or deleting of a
 * topic to a newsfeed.
 */
public class TopicAddDeleteObject {

	private TopicAddDeleteObject(int retCode, String name) {
		this.retCode = retCode;
		this.name = name;
	}

	public int retCode;
	public String name;
}	// TopicAddDeleteObject

/**
 * Contains the result of a headlines request.
 */
public class HeadlinesDoneObject {

	public int reqId;
	public byte query;
	public int numMatches;
}	// HeadlinesDoneObject


//
// Event and callback classes
//

/**
 * Contains the information received from a login attempt
 * to the newsfeed.
 * @see nwGateway
 */
public static class LoginEvent extends EventObject {
	// Constructor
	private LoginEvent(nwGateway gateway, Object source, int retCode) {
		super(source);
		this.gateway = gateway;
		this.retCode = retCode;
	}

	/**
	 * Reference to the nwGateway object that fired this event.
	 */
	private final nwGateway gateway;
	int retCode;

	public int getRetCode() { return retCode;}
}	// LoginEvent


public static class PasswordResponseEvent extends EventObject {
	// Constructor
	private PasswordResponseEvent(nwGateway gateway, Object source, int retCode, int minLen) {
		super(source);
		this.gateway = gateway;
		this.retCode = retCode;
		this.minLen = minLen;
	}

	/**
	* Reference to the nwGateway object that fired this event.
	*/
	private final nwGateway gateway;
	int retCode;
	int minLen;

	public int getMinLen() { return minLen; }
	public int getRetCode() { return retCode; }
}	// PasswordReponseEvent


/**
 * Contains the information sent in a topic list response.
 * @see nwGateway
 */
public static class TopicListResponseEvent extends EventObject {
	// Constructor
	private TopicListResponseEvent(nwGateway gateway, Object source, TopicInfo tInfo) {
		super(source);
		this.gateway = gateway;
		this.tInfo = tInfo;
	}

	/**
	 * Reference to the nwGateway object that fired this event.
	 */
	private final nwGateway gateway;
	TopicInfo tInfo;

	public TopicInfo getTopicInfo() { return tInfo; }
}	// TopicListResponseEvent

/**
 * Contains the information sent in a topic item response.
 * @see nwGateway
 */
public static class TopicItemResponseEvent extends EventObject {
	// Constructor
	private TopicItemResponseEvent(nwGateway gateway, Object source, TopicInfo tInfo) {
		super(source);
		this.gateway = gateway;
		this.tInfo = tInfo;
	}

	/**
	 * Reference to the nwGateway object that fired this event.
	 */
	private final nwGateway gateway;
	TopicInfo tInfo;

	public TopicInfo getTopicInfo() { return tInfo; }
}	// TopicItemResponseEvent

public static class ErrorMsgEvent extends EventObject {
	// Constructor
	private ErrorMsgEvent(nwGateway gateway, Object source, String errMsg) {
		super(source);
		this.gateway = gateway;
		this.errMsg = errMsg;
	}

	/**
	 * Reference to the nwGateway object that fired this event.
	 */
	private final nwGateway gateway;
	String errMsg;

	public String getErrorMsg() { return errMsg; }
}	// ErrorMsgEvent

public static class HostMsgEvent extends EventObject {
	// Constructor
	private HostMsgEvent(nwGateway gateway, Object source, String hostMsg, short levelID) {
		super(source);
		this.gateway = gateway;
		this.hostMsg = hostMsg;
		this.levelID = levelID;
	}

	/**
	 * Reference to the nwGateway object that fired this event.
	 */
	private final nwGateway gateway;
	String hostMsg;
	short levelID;

	public String getHostMsg() { return hostMsg; }
	public short getLevelID() { return levelID; }
}  // HostMsgEvent

// Contains the information sent in a topic delete response.
public static class TopicDeleteResponseEvent extends EventObject {
	// Constructor
	private TopicDeleteResponseEvent(nwGateway gateway, Object source, TopicAddDeleteObject topicObject) {
		super(source);
		this.gateway = gateway;
		this.topicObject = topicObject;
	}

	/**
	 * Reference to the nwGateway object that fired this event.
	 */
	private final nwGateway gateway;
	TopicAddDeleteObject topicObject;

	public TopicAddDeleteObject getTopicAddDeleteObject() { return topicObject; }

}	// TopicDeleteResponseEvent

/**
 * Contains the information sent in a topic creation response.
 * @see nwGateway
 */
public static class TopicAddResponseEvent extends EventObject {
	// Constructor
	private TopicAddResponseEvent(nwGateway gateway, Object source, TopicAddDeleteObject topicObject) {
		super(source);
		this.gateway = gateway;
		this.topicObject = topicObject;
	}

	/**
	 * Reference to the nwGateway object that fired this event.
	 */
	private final nwGateway gateway;
	TopicAddDeleteObject topicObject;

	public TopicAddDeleteObject getTopicAddDeleteObject() { return topicObject; }

}	// TopicAddResponseEvent
/**
 * Contains the information sent in a user state get response.
 * @see nwGateway
 */
public static class UserStateGetResponseEvent extends EventObject {
	// Constructor
	private UserStateGetResponseEvent(nwGateway gateway, Object source, UserStateObject userState) {
		super(source);
		this.gateway = gateway;
		this.userState = userState;
	}

	/**
	 * Reference to the nwGateway object that fired this event.
	 */
	private final nwGateway gateway;
	UserStateObject userState;

	public UserStateObject getUserState() { return userState; }
}	// UserStateGetResposneEvent

/**
 * Contains the information sent in a user state start response.
 * @see nwGateway
 */
public static class UserStateStartResponseEvent extends EventObject {
	// Constructor
	private UserStateStartResponseEvent(nwGateway gateway, Object source, UserStateObject userState) {
		super(source);
		this.gateway = gateway;
		this.userState = userState;
	}

	/**
	 * Reference to the nwGateway object that fired this event.
	 */
	private final nwGateway gateway;
	UserStateObject userState;

	public UserStateObject getUserState() { return userState; }
}	// UserStateStartResposneEvent


/**
 * Contains the information sent in a user state save response.
 * @see nwGateway
 */
public static class UserStateSaveResponseEvent extends EventObject {
	// Constructor
	private UserStateSaveResponseEvent(nwGateway gateway, Object source, UserStateObject userState) {
		super(source);
		this.gateway = gateway;
		this.userState = userState;
	}

	/**
	 * Reference to the nwGateway object that fired this event.
	 */
	private final nwGateway gateway;
	UserStateObject userState;

	public UserStateObject getUserState() { return userState; }
}	// UserStateSaveResposneEvent

/**
 * Contains the information sent in a user state end response.
 * @see nwGateway
 */
public static class UserStateEndResponseEvent extends EventObject {
	// Constructor
	private UserStateEndResponseEvent(nwGateway gateway, Object source, UserStateObject userState) {
		super(source);
		this.gateway = gateway;
		this.userState = userState;
	}

	/**
	 * Reference to the nwGateway object that fired this event.
	 */
	private final nwGateway gateway;
	UserStateObject userState;

	public UserStateObject getUserState() { return userState; }
}	// UserStateEndResposneEvent

/**
 * Carries the story flags received from the newsfeed.
 * @see nwGateway
 */
public static class StoryFlagsEvent extends EventObject {
	// Constructor
	StoryFlagsEvent(nwGateway gateway, Object source, StoryFlagsObject storyFlags) {
		super(source);
		this.gateway = gateway;
		this.storyFlags = storyFlags;
	}

	/**
	 * Reference to the nwGateway object that fired this event.
	 */
	private final nwGateway gateway;
	private StoryFlagsObject storyFlags;

	public StoryFlagsObject getStoryFlags() { return storyFlags; }
}	// StoryFlagsEvent

/**
 * Defines the callback behavior of the event issued after all
 * queued headlines have been received.
 * @see nwGateway
 */
public static class HeadlinesDoneEvent extends EventObject {
	// Constructor
	private HeadlinesDoneEvent(nwGateway gateway, Object source, HeadlinesDoneObject hdlDone) {
		super(source);
		this.gateway = gateway;
		this.hdlDone = hdlDone;
	}

	/**
	 * Reference to the nwGateway object that fired this event.
	 */
	private final nwGateway gateway;
	HeadlinesDoneObject hdlDone;

	public HeadlinesDoneObject getHdlDone() { return hdlDone; }
}	// HeadlinesDoneEvent

//---------------------------------------------------------
// Forwarder classes
//---------------------------------------------------------

	class SymnwGateway$ErrorMsg implements ErrorMsgListener	{
		public void errorMsg (ErrorMsgEvent event)	   {

			// Only forward errors fired by this gateway.
			Object o = event.getSource();
			if (o == nwGateway.this)	{
				nwGateway_errorMsg(event);
			}
		}	// errorMsg()
	}	// SymnwGateway$ErrorMsg

}
