package com.talvitra;
import java.util.EventObject;

public class nwGateway {
	
	SockExceptionListener sockExceptionListener;
	UserStateEndResponseListener userStateEndResponseListener;
	TopicItemResponseListener topicItemResponseListener;
	TopicListResponseListener topicListResponseListener;
	TopicAddResponseListener topicAddResponseListener;
	TopicDeleteResponseListener topicDeleteResponseListener;
	PasswordResponseListener passwordResponseListener;
	StoryResponseListener storyResponseListener;
	StoryFlagsListener storyFlagsListener;

	public static class StoryFlagsEvent extends EventObject {

		private StoryFlagsObject storyFlags;

		StoryFlagsEvent(Object source, StoryFlagsObject isf) {

			super(source);
			storyFlags = isf;
		}

		public StoryFlagsObject getStoryFlags() { return (storyFlags); }

	}
	
	public static class SockExceptionEvent extends EventObject {

		String errorMsg;

		private SockExceptionEvent(Object source, String errorMsg) {
			super(source);
			this.errorMsg = errorMsg;
		}

		public String getErrorMsg() { return errorMsg; }

	}
	
	public static class TopicItemResponseEvent extends EventObject {

		TopicInfo tInfo;

		private TopicItemResponseEvent(Object source, TopicInfo tInfo) {
			super(source);
			this.tInfo = tInfo;
		}

		public TopicInfo getTopicInfo() { return tInfo; }

	}

	public static class TopicListResponseEvent extends EventObject {

		TopicInfo tInfo;

		private TopicListResponseEvent(Object source, TopicInfo tInfo) {
			super(source);
			this.tInfo = tInfo;
		}

		public TopicInfo getTopicInfo() { return tInfo; }

	}
	
	public static class TopicAddResponseEvent extends EventObject {

		TopicAddDeleteObject topicObject;

		private TopicAddResponseEvent(Object source,
				TopicAddDeleteObject topicObject) {
			
			super(source);
			this.topicObject = topicObject;
		}

		public TopicAddDeleteObject getTopicAddDeleteObject() {
			return topicObject;
		}

	}
	
	public static class TopicDeleteResponseEvent extends EventObject {

		TopicAddDeleteObject topicObject;

		private TopicDeleteResponseEvent(Object source,
				TopicAddDeleteObject topicObject) {
			
			super(source);
			this.topicObject = topicObject;
		}

		public TopicAddDeleteObject getTopicAddDeleteObject() {
			return topicObject;
		}

	}
	
	public static class PasswordResponseEvent extends EventObject {
		
		int retCode;
		int minLen;
		
		private PasswordResponseEvent(Object source, int retCode,
				int minLen) {
			
			super(source);
			this.retCode = retCode;
			this.minLen = minLen;
		}

		public int getMinLen() { return minLen; }
		public int getRetCode() { return retCode; }
		
	}

	public class UserStateObject {

		public int reqID;
		public String state;
		public String buffer;
		public int retCode;

		// a place for keeping all the user state info.
	}

	public class TopicAddDeleteObject {
		
		public int retCode;
		public String name;
		
		private TopicAddDeleteObject(int retCode, String name) {
			this.retCode = retCode;
			this.name = name;
		}
		
	}
	
	public class TopicInfo {
		
		public String name;
		public String desc;
		public String publicTopic;
		public String owner;
		public boolean lastTopic;
		public int retCode;
		public String expr;
		
	}
	
	private void firePasswordResponseEvent(int retCode, int minLen) {

		if (passwordResponseListener != null) {
			PasswordResponseEvent e = new PasswordResponseEvent(this,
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
				new TopicAddResponseEvent(this, topicObject);
			topicAddResponseListener.topicAddResponse(e);
		} 
	}
	
	private void fireTopicDeleteResponseEvent(TopicAddDeleteObject topicObject) {

		if (topicDeleteResponseListener != null) {
			TopicDeleteResponseEvent e = 
				new TopicDeleteResponseEvent(this, topicObject);
			topicDeleteResponseListener.topicDeleteResponse(e);
		} 
	}
	
	private void fireTopicItemResponseEvent(TopicInfo tInfo) {

		if (topicItemResponseListener != null) {
			TopicItemResponseEvent e = 
				new TopicItemResponseEvent(this, tInfo);
			topicItemResponseListener.topicItemResponse(e);
		} 
	}
	
	private void fireTopicListResponseEvent(TopicInfo tInfo) {

		if (topicListResponseListener != null) {
			TopicListResponseEvent e = 
				new TopicListResponseEvent(this, tInfo);
			topicListResponseListener.topicListResponse(e);
		} 
	}

	private void fireUserStateEndResponseEvent(UserStateObject userState) {

		if (userStateEndResponseListener != null) {
			UserStateEndResponseEvent e = new UserStateEndResponseEvent(this, userState);
			userStateEndResponseListener.userStateEndResponse(e);
		}

	}

	private void fireUserStateGetResponseEvent(UserStateObject userState) {

		if (userStateGetResponseListener != null) {
			UserStateGetResponseEvent e = new UserStateGetResponseEvent(this, userState);
			userStateGetResponseListener.userStateGetResponse(e);
		}

	}

	private void fireUserStateSaveResponseEvent(UserStateObject userState) {

		if (userStateSaveResponseListener != null) {
			UserStateSaveResponseEvent e = new UserStateSaveResponseEvent(this, userState);
			userStateSaveResponseListener.userStateSaveResponse(e);
		}

	}

	private void fireUserStateStartResponseEvent(UserStateObject userState) {

		if (userStateStartResponseListener != null) {
			UserStateStartResponseEvent e = new UserStateStartResponseEvent(this, userState);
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
	
		msg[0] = (byte) '\u00AA';
		System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
		msg[3] = (byte) '\03';
		msg[4] = (byte) '\0';
		msg[5] = (byte) '\0';
		msg[6] = (byte) '\0';
		msg[7] = (byte) '\125';
		msg[8] = (byte) '\0';
		System.arraycopy(fidMaker(54, 0, 4), 0, msg, 9, 10);
		System.arraycopy(fidMaker(90, userID, lenID), 0, msg, 19, 6 + lenID);
		System.arraycopy(fidMaker(92, requestType, 2), 0, msg, 25 + lenID, 8);
	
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
		if (fidType == (short) '\73') {	// skip an optional leading field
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
			case (29): {	// FID_RETVALUE
				fidData = parseMsg(msg, getFidData);
				retCode = strToInt(fidData, 4);
				fireHdlResponseEvent(new HdlResponseEvent(this, reqId, (byte) 1, retCode));
				break;
			}
			case (55): {	// FID_CANCEL_ACK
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
				msg[0] = (byte) '\u00AA';
				System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
				msg[3] = (byte) '\01';
				msg[4] = (byte) '\0';
				msg[5] = (byte) '\0';
				msg[6] = (byte) '\0';
				msg[7] = (byte) '\104';
				msg[8] = (byte) '\0';
				System.arraycopy(fidMaker(54, reqID, 4), 0, msg, 9, 10);
				break;
			}
			case (1) : {	// adv cancel
				uBound = 22 + 3;
				msg = new byte[uBound];
				msg[0] = (byte) '\u00AA';
				System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
				msg[3] = (byte) '\02';
				msg[4] = (byte) '\0';
				msg[5] = (byte) '\0';
				msg[6] = (byte) '\0';
				msg[7] = (byte) '\101';	// 65 = adv cancel hdl request
				msg[8] = (byte) '\0';
				System.arraycopy(fidMaker(54, reqID, 4), 0, msg, 9, 10);
				System.arraycopy(fidMaker(53, 0, 0), 0, msg, 19, 6);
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

}
