package com.talvitra;

import java.util.EventListener;
import java.util.EventObject;

public class nwGateway {

private static Thread nw_com;
private static boolean keepRunning;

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

/**
 * Defines the callback behavior for the login callback.
 */
public static interface LoginListener extends EventListener {
	 public void login(LoginEvent event);
}
public static interface TopicListResponseListener extends EventListener {
	 public void topicListResponse(TopicListResponseEvent event);
}
public static interface TopicItemResponseListener extends EventListener {
	 public void topicItemResponse(TopicItemResponseEvent event);
}
public static interface TopicAddResponseListener extends EventListener {
	 public void topicAddResponse(TopicAddResponseEvent event);
}
public static interface TopicDeleteResponseListener extends EventListener {
	 public void topicDeleteResponse(TopicDeleteResponseEvent event);
}
public static interface UserStateGetResponseListener extends EventListener {
	 public void userStateGetResponse(UserStateGetResponseEvent event);
}
public static interface UserStateStartResponseListener extends EventListener {
	 public void userStateStartResponse(UserStateStartResponseEvent event);
}
public static interface UserStateSaveResponseListener extends EventListener {
	 public void userStateSaveResponse(UserStateSaveResponseEvent event);
}
public static interface UserStateEndResponseListener extends EventListener {
	 public void userStateEndResponse(UserStateEndResponseEvent event);
}
public static interface ErrorMsgListener extends EventListener	{
	public void errorMsg(ErrorMsgEvent event);
}
public static interface HostMsgListener extends EventListener	{
	public void hostMessage(HostMsgEvent event);
}
public static interface PasswordResponseListener extends EventListener	{
	public void passwordResponse(PasswordResponseEvent event);
}
/**
 * Defines the callback behavior for the StoryFlags event.
 */
public static interface StoryFlagsListener extends EventListener	{
	public void storyFlags(StoryFlagsEvent event);
}

/**
 * Defines the callback behavior for the HeadlinesDone event.
 */
public static interface HeadlinesDoneListener extends EventListener	{
	public void headlinesDone(HeadlinesDoneEvent event);
}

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

// Waits ten seconds, restarts the communication thread and then
// hands the message to sockExceptionHandler().
private static class SocketExceptionHandlerTimer extends Thread {
	// Constructor
	SocketExceptionHandlerTimer(nwGateway gateway, String msg) {
		this.gateway = gateway;
		this.msg = msg;
	}

	/**
	 * The gateway whose socket error is handled.
	 */
	private final nwGateway gateway;
	String msg;

	public void run() {
		try {
			Thread.sleep(10000);
			keepRunning = false;
			nw_com.start();
		} catch (Exception e) {}
		gateway.sockExceptionHandler(msg);
	}	// run()
}	// SocketExceptionHandlerTimer

}  // class nwGateway
