package com.talvitra;
import java.net.InetAddress;
import java.net.Socket;
import java.util.EventObject;

public class nwGateway {
    private static Thread nw_com;
    private boolean id_co;
    private String beanVersion = "5.0.3";
    private String requestVersion;
    private int NWProductID = 4444;
    private int daysleft;
    private int degradedSessionLevel;
    private static Socket NwSocket;
    private static boolean keepRunning;
    private static boolean socksFl;
    private String USER_ID;
    private String PASSWORD;
    public String ADDRESS;
    private boolean multipleUsers;
    
    public static class ErrorMsgEvent extends EventObject {
        private final nwGateway owner;
        String errMsg;
        private ErrorMsgEvent(nwGateway owner, Object source, String errMsg) {
            super(source);
            this.owner = owner;
            this.errMsg = errMsg;
        }
        public String getErrorMsg() { return errMsg; }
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
                msg[0] = (byte)170;
                System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
                msg[3] = fidCount;
                msg[4] = 0;
                msg[5] = 0;
                msg[6] = 0;
                msg[7] = 67;
                msg[8] = 0;
                offset = 9;
                System.arraycopy(fidMaker(2, expr, lenExpr), 0, msg, offset, 6 + lenExpr);
                offset += 6 + lenExpr;
                System.arraycopy(fidMaker(54, reqID, 4), 0, msg, offset, 10);
                offset += 10;
                if((specialRequest & 0x80) == 0x80){
                    System.arraycopy(fidMaker(14, 0, 0), 0, msg, offset, 6);
                    offset += 6;
                    flag = 2048;
                }
                if((specialRequest & 0x100) == 0x100){
                    System.arraycopy(fidMaker(14, "2\u0000", 2), 0, msg, offset, 8);
                    offset += 8;
                    flag = 2048;
                }
                if((specialRequest & 1) == 1){flag = 0;}
                    System.arraycopy(fidMaker(-119, flag, 4), 0, msg, offset, 10);
                    offset += 10;
                if(rank > 0){
                    System.arraycopy(fidMaker(151, rank, 4), 0, msg, offset, 10);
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
                msg[0] = (byte)170;
                System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
                msg[3] = fidCount;
                msg[4] = 0;
                msg[5] = 0;
                msg[6] = 0;
                msg[7] = 65;
                msg[8] = 0;
                offset = 9;
                System.arraycopy(fidMaker(2, expr, lenExpr), 0, msg, offset, 6 + lenExpr);
                offset += 6 + lenExpr;
                System.arraycopy(fidMaker(54, reqID, 4), 0, msg, offset, 10);
                offset += 10;
                System.arraycopy(fidMaker(26, maxlines, 2), 0, msg, offset, 8);
                offset += 8;
                System.arraycopy(fidMaker(51, fromTime, 4), 0, msg, offset, 10);
                offset += 10;
                System.arraycopy(fidMaker(24, toTime, 4), 0, msg, offset, 10);
                offset += 10;
                System.arraycopy(fidMaker(52, 5, 2), 0, msg, offset, 8);
                offset += 8;
                if(!"".equals(storyID)){
                    storyIdByte = restoreStoryId(storyID);
                    System.arraycopy(fidMaker(57, storyIdByte, 32), 0, msg, offset, 38);
                    offset += 38;
                }
                if((specialRequest & 0x80) == 0x80){
                    System.arraycopy(fidMaker(14, 0, 0), 0, msg, offset, 6);
                    offset += 6;
                }
                if((specialRequest & 0x100) == 0x100){
                    System.arraycopy(fidMaker(14, "2\u0000", 2), 0, msg, offset, 8);
                    offset += 8;
                }
                if(rank > 0){
                    System.arraycopy(fidMaker(151, rank, 4), 0, msg, offset, 10);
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
                msg[0] = (byte)170;
                msg[1] = 0;
                msg[2] = (byte)(uBound - 3);
                msg[3] = fidCount;
                msg[4] = 0;
                msg[5] = 0;
                msg[6] = 0;
                if(reqType == 2){msg[7] = 80;}
                else {msg[7] = 81;}

                msg[8] = 0;
                offset = 9;
                System.arraycopy(fidMaker(2, expr, lenExpr), 0, msg, offset, 6 + lenExpr);
                offset += 6 + lenExpr;
                System.arraycopy(fidMaker(54, reqID, 4), 0, msg, offset, 10);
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
                    if (expr.charAt(i) == '>' && expr.charAt(i + 1) != '<' && i < lenExpr) {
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
                    fmtTxt = htmlText.text.substring(htmlText.hilite[i].pos + htmlText.hilite[i].cnt, htmlText.hilite[i + 1].pos);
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
                for(; (i < (lenStr - lenSub)) && (str.substring(i, i + lenSub).compareTo(sub) != 0); i++ );
                if(i < (lenStr - lenSub)) {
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
   
    private String[] industryName = new String[100];
    private String[] industryDesc = new String[100];
    private int industryCnt;
    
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
                Thread.sleep(100);
            } catch(Exception e) {}
        }
        if(multipleUsers){multipleUsers = false;}
        nw_com = new Thread(new nwSocket());
        nw_com.setName("socketThread");
        nw_com.start();
        int i = 0;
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
                case 66 : 
            	    storyParser(msg, fidCnt);
            	    break;
            	case 76 :
            	    topicAddParser(msg, fidCnt);
            	    break;
            	case 77 :
            	    topicDelParser(msg, fidCnt);
            	    break;
                case 78 :
                    topicResponseParser(msg, fidCnt);
                    break;
                case 79 :
                    badLoginParser(msg, fidCnt);
                    break;
                case 65 :
                    newsHdlParser(msg, fidCnt);
                    break;
                case 99 :
                    loginParser(msg, fidCnt);
                    break;
                case 85 :
                    entitlementsParser(msg, fidCnt);
                    break;
                case 80 :
                    quoteParser(msg, fidCnt);
                    break;
            	case 81 :
            	    thirdPartyDBParser(msg, fidCnt);
            	    break;
                case 105 :
                    stateGetParser(msg, fidCnt);
                    break;
                case 107 :
                    stateSaveParser(msg, fidCnt);
                    break;
                case 109 :
                    stateStartParser(msg, fidCnt);
                    break;
                case 101 :
                    passwordParser(msg, fidCnt);
                    break;
                case 70 :
                    alertAddParser(msg, fidCnt);
                    break;
                case 71 :
                    alertDelParser(msg, fidCnt);
                    break;                    
                case 69 :
                    alertParser(msg, fidCnt);
                    break;
                case 113 :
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

}
