package com.talvitra;

import java.util.EventObject;

public class nwGateway {

    public SourceList[] sl = new SourceList[4];
    private int daysleft;

    ErrorMsgListener errorMsgListener;
    LoginListener loginListener;
    HostMsgListener hostMsgListener;
    HeadlinesDoneListener headlinesDoneListener;
    HeadlineListener Hdllistener;
    HdlCanceledListener hdlCanceledListener;
    HdlResponseListener hdlResponseListener;

    public static class ErrorMsgEvent extends EventObject {

        private final nwGateway gateway;
        String errMsg;

        private ErrorMsgEvent(nwGateway gateway, Object source, String errMsg) {
            super(source);
            this.gateway = gateway;
            this.errMsg = errMsg;
        }

        public String getErrorMsg() {
            return errMsg;
        }
    }

    public static class LoginEvent extends EventObject {

        private final nwGateway gateway;
        int retCode;

        private LoginEvent(nwGateway gateway, Object source, int retCode) {
            super(source);
            this.gateway = gateway;
            this.retCode = retCode;
        }

        public int getRetCode() {
            return retCode;
        }
    }

    public static class HostMsgEvent extends EventObject {

        private final nwGateway gateway;
        String hostMsg;
        short levelID;

        private HostMsgEvent(nwGateway gateway, Object source, String hostMsg, short levelID) {
            super(source);
            this.gateway = gateway;
            this.hostMsg = hostMsg;
            this.levelID = levelID;
        }

        public String getHostMsg() {
            return hostMsg;
        }

        public short getLevelID() {
            return levelID;
        }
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
}
