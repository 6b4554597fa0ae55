package com.talvitra;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.EventListener;
import java.util.EventObject;

/**
 * The class that provides a programmatic interface to the Talvitra Gateway.
 * <p>It builds the messages sent to the host, parses the host's replies and
 * passes the results to the registered listeners.
 */

public class nwGateway {
    public SourceList[] sl = new SourceList[4];
    private static OutputStream toHost;
    private boolean multipleUsers;

    SockExceptionListener sockExceptionListener;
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

    /**
     * Holds the request ID, state, buffer and return code of a user state response.
     */
    
    public class UserStateObject {

        public int reqID;
        public String state;
        public String buffer;
        public int retCode;
    }

    public static class SockExceptionEvent extends EventObject {

        private SockExceptionEvent(nwGateway source, Object event, String e) {
            super(event);
            this.source_ = source;
            errorMsg = e;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
        private final nwGateway source_;
        String errorMsg;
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
     * reports the socket error.
     */
    private static class SocketExceptionHandlerTimer extends Thread {

        SocketExceptionHandlerTimer(nwGateway s, String msg) {
            source_ = s;
            this.msg = msg;
        }

        public void run() {
            try {
                sleep(10000);
                keepRunning = false;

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

        msg[0] = -86;
        System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
        msg[3] = 4;
        msg[4] = 0;
        msg[5] = 0;
        msg[6] = 0;
        msg[7] = 101;
        msg[8] = 0;
// FID_USER_NAME
        System.arraycopy(fidMaker(66, userID, lenUserID), 0, 
                msg, 9, 6 + lenUserID);
// FID_TURNAROUND
        System.arraycopy(fidMaker(54, 0, 4), 0, 
                msg, 15 + lenUserID, 10);
        System.arraycopy(fidMaker(110, pswd, lenPswd), 0, 
                msg, 25 + lenUserID, 6 + lenPswd);
        System.arraycopy(fidMaker(111, newPswd, lenNewPswd), 0, 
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
          IntegerStoryId = Integer.valueOf(storyId.substring(0, 8), 16);
        } catch (StringIndexOutOfBoundsException e) {
          fireErrorMsgEvent("restoreStoryId: StringIndexOutOfBoundsException storyId = " +
            storyId);
          return storyIdArray;
        }
        intStoryId = IntegerStoryId.intValue();
        for (int i = 3; i >= 0; i--) {
            storyIdArray[i] = (byte) (intStoryId % 256);
            intStoryId /= 256;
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

        msg[0] = -86;
        msg[1] = 0;
        msg[2] = 6;
        msg[3] = 1;
        msg[4] = 0;
        msg[5] = 0;
        msg[6] = 0;
        msg[7] = 87;
        msg[8] = 0;
        sendMsg(msg);
    }

    private void sendLoginMsg(String userID, String password, String version) {
        short uBound = (short) (9 + 6 + 6 + 6 + userID.length() +
                password.length() +
                version.length());
        byte[] msg = new byte[uBound];

// fill header
        msg[0] = -86;
        msg[1] = 0;
        msg[2] = (byte) (uBound - 3);
        msg[3] = 3;
        msg[4] = 0;
        msg[5] = 0;
        msg[6] = 0;
        msg[7] = 72;
        msg[8] = 0;

//fill fid 1 --  fid type
        msg[9] = 66; // FID_USER_NAME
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
        msg[index] = 110;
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
        msg[index] = 113;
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
            int i = 0;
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

}
