package com.talvitra;

public class nwGateway extends Object{
	
	// Industry Codes
	private int industryCnt; 						// Count of Industries
	private String[] industryName = new String[100];// Names of industries
	private String[] industryDesc = new String[100];// Descriptions of industries

	/**
	 * True == Multiple User mode False == Single User mode
	 */
	private boolean multipleUsers;

	/**
	* topic Add Parser helper class.
	*/
	public class TopicAddDeleteObject {
		public int retCode;
		public String name;
		
		private TopicAddDeleteObject(int r, String n) {
			retCode = r;
			name = n;
		}
	}

	/**
	* topic Information helper class.
	*/
	public class TopicInfo {
		public String name;
		public String desc;
		public String publicTopic;
		public String owner;
		public boolean lastTopic;
		public int retCode;
		public String expr;
	}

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
		msg[0] = -86;
		System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2); // 2 bytes msg length
		if (withURL == true) {
			msg[3] = 4;      // Comunication type
		} else {
			msg[3] = 3;      // Comunication type
		}
		msg[4] = 0;					// comunication flag
		msg[5] = 0;                      // message_type 2bytes
		msg[6] = 0;              		// messsage_type 
		msg[7] = 66; // StoryRequest 2bytes

		msg[8] = 0;
		
		// add the request ID and length of 4 to the buffer starting at location 9
		System.arraycopy(fidMaker(54,r_ticket,4), 0, msg,9, 10);
		
		storyIdByte = restoreStoryId(sId);   
		// add the storyID and length of 32 to the buffer starting at location 19
		System.arraycopy(fidMaker(57, storyIdByte, 32), 0, msg, 19, 38);
		// add the espression length of the length of the expression
		System.arraycopy(fidMaker(104, nameOfExpr, lenNameOfExpr), 0, msg, 57, lenNameOfExpr + 6);
		
		// Is this request is to retrieve a URL
		if (withURL == true) {
			// add the Expression type and field length of zero to the buffer
			System.arraycopy(fidMaker(104, 0,0), 0, msg, 63+lenNameOfExpr, 6);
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

	msg = (String)parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 24) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_DISPLAY_TIME was not parsed from message");
		return;
	}
	fidData = parseMsg(msg, getFidData);
 
	numBytes = fidData.length();
	time = strToInt(fidData, numBytes);
    
	msg = (String)parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 29) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_RETVALUE was not parsed from message");
		return;
	}
	msg = (String)parseMsg(msg, false);
	fidType = parseFidType(msg);

	if (fidType != 57) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_BLACKBOX was not parsed from message");
		return;			
	}
	fidData = (String)parseMsg(msg, getFidData);
	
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

	msg = (String)parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 5) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_DS_DISPLAY was not parsed from message");
		return;
	}
	fidData = parseMsg(msg, getFidData);
	vendorId = fidData;

	msg = (String)parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 63) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_UPDATE_MESSAGE was not parsed from message");
		return;
	}
	msg = (String)parseMsg(msg, false);		
	fidType = parseFidType(msg);			
	if (fidType != 89) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_HEADLINE_INDX was not parsed from message");
		return;			
	}
	msg = (String)parseMsg(msg, false);
	fidType = parseFidType(msg);
	if ((fidType != 59) && (fidType != 60)) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_FIRST_RESPONSE or FID_MID_RESPONSE was not parsed from message");
		return;			
	}
	msg = (String)parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 56) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_END_OF_RECORD was not parsed from message");
		return;			
	}
	msg = (String)parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 54) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_TURNAROUND was not parsed from message");
		return;			
	}
	fidData = parseMsg(msg, getFidData);
	numBytes = fidData.length();
	reqId = strToInt(fidData, numBytes);

	msg = (String)parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 43) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_CONFIDENCE was not parsed from message");
		return;
	}
	fidData = parseMsg(msg, getFidData);
	confidence = strToInt(fidData, 2);
    
	msg = (String)parseMsg(msg, false);
	fidType = parseFidType(msg);
	if (fidType != 86) {
		fireErrorMsgEvent("thirdPartyDBParser: fidtype is "+fidType+"; FID_FIRST_RECEPTION was not parsed from message");
	}
	msg = (String)parseMsg(msg, false);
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
	msg[0] = -86;
	System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2); // 2 bytes msg length
	msg[3] = 5;       // Comunication type
	msg[4] = 0;					// comunication flag
	msg[5] = 0;                       // message_type 2bytes
	msg[6] = 0;               	// messsage_type 
	msg[7] = 73; // TopicAdd 2bytes
	msg[8] = 0;
	
          
	// add the espression length of the length of the expression
	System.arraycopy(fidMaker(2, nameOfExpr, lenNameOfExpr), 0, msg, 9,
	      lenNameOfExpr+6);
	     
	// add the topic name and its length starting at the location (lenExpr + 15) 
	System.arraycopy(fidMaker(70, nameTopic, lenNameOfTopic), 0, msg, lenNameOfExpr + 15,
	      lenNameOfTopic + 6);
	     
	// add the public Information Interface flag and field length of 1
	System.arraycopy(fidMaker(71, isPublic, 1), 0, msg, lenNameOfExpr + lenNameOfTopic + 21,
	      7);
	      
 	// put user name var into buffer 
	System.arraycopy(fidMaker(82, nameOfOwner, lenNameOfOwner), 0, msg,
	      lenNameOfExpr + lenNameOfTopic + 28,
	      lenNameOfOwner + 6);
	      
	// add the description of the topic 
	System.arraycopy(fidMaker(88, descTopic, lenDescTopic), 0, msg,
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
	msg[0] = -86;
	System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2); // 2 bytes msg length
	msg[3] = 1;       // Comunication type
	msg[4] = 0;					// comunication flag
	msg[5] = 0;                       // message_type 2bytes
	msg[6] = 0;               	// messsage_type 
	msg[7] = 74; // TopicDelete 2bytes
	msg[8] = 0;
	
	     
  // put topic name var into buffer 
	System.arraycopy(fidMaker(70, nameTopic, 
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
	msg[0] = -86;
	System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2); // 2 bytes msg length
	msg[3] = 2;       // Comunication type
	msg[4] = 0;					// comunication flag
	msg[5] = 0;                       // message_type 2bytes
	msg[6] = 0;               	// messsage_type 
	msg[7] = 84; // TopicItemRequest 2bytes
	msg[8] = 0;
	     
	// put topic name var into buffer 
	System.arraycopy(fidMaker(70, nameTopic, lenNameOfTopic),
	      0, msg, 9, lenNameOfTopic + 6);
	     
	// add the public information interface flat with length 1
	System.arraycopy(fidMaker(71, isPublic, 1),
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
	
	  int turnAround;			// return code parsed from FID_RETVALUE
	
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
  		
  		turnAround = strToInt(fidData,4);
	  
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
	  tInfo.retCode = turnAround;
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
	 msg[0] = -86;
		System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2); // 2 bytes msg length
		msg[3] = 2;       // Comunication type
		msg[4] = 0;					// comunication flag
		msg[5] = 0;                       // message_type 2bytes
		msg[6] = 0;               	// messsage_type 
		msg[7] = 83; // TopicListRequest 2bytes
		msg[8] = 0;
	      
	 // put a blank string as a topic name (fid and length) 
	 System.arraycopy(fidMaker(70, " ", 1), 0, msg, 9,1 + 6);
	     
	 // add the public information interface flag and field length of 1
	System.arraycopy(fidMaker(71, isPublic, 1), 0, msg, 16,6 + 1);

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
	  fidData = (String)parseMsg(msg, getFidData);
	
	  // Get Topic Data
	  for (;numFids < fidCnt;) {
	  
	    //Get Topic Name
	    msg = (String)parseMsg(msg, false);
	    fidType = parseFidType(msg);
	    if (fidType != 70) {
	    	fireErrorMsgEvent("topicListResponseParser: fidtype is "+fidType+"; FID_TOPIC_NAME was not parsed from message");
				return;
	    }
	    fidData = (String)parseMsg(msg, getFidData);
	    try {
				t_name = fidData.substring(0, fidData.length()); 
			} catch(StringIndexOutOfBoundsException e) {
				fireErrorMsgEvent("topicListResponseParser: StringIndexOutOfBoundsException");
				return;			
			}
	    numFids++;
	  
	    //Get Public/Private Flag
	    msg = (String)parseMsg(msg, false);
	    fidType = parseFidType(msg);

	    
	    if (fidType != 71) {
	    	t_Public = "Priv";
	    	byte public_flag = 0;
	    } else {
	    	t_Public = "Publ";
	    	byte public_flag = 1;
	    	numFids++;
	    	msg = (String)parseMsg(msg, false);
	    	fidType = parseFidType(msg);
	    }
	  
	  	if (fidType != 82) {
    		fireErrorMsgEvent("topicListResponseParser: fidtype is "+fidType+"; FID_TOPIC_OWNER was not parsed from message");
				return;
	    }
	    fidData = (String)parseMsg(msg, getFidData);
	    try {
				t_owner = fidData.substring(0, fidData.length()); 
	    } catch(StringIndexOutOfBoundsException e) {
				fireErrorMsgEvent("topicListResponseParser: StringIndexOutOfBoundsException");
				return;			
			}
	    numFids++;
	  
	    // Get Description
	    msg = (String)parseMsg(msg, false);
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
			msg = (String)parseMsg(msg, false);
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
	      		if (tInfo[i].name.substring(0, 2).compareTo("I\\") == 0) {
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
	    		
	    			if (tInfo[i].name.substring(0, 2).compareTo("I\\") != 0 &&
							tInfo[i].name.substring(0, 3).compareTo("T\\\\") != 0 &&
							tInfo[i].name.substring(0, 3).compareTo("T//") != 0) {
	      				fireTopicListResponseEvent(tInfo[i]);
	    			}
	  			} catch(StringIndexOutOfBoundsException e) {
					fireErrorMsgEvent("topicListResponseParser: StringIndexOutOfBoundsException");
					return;			
				}
	  		} // for
	  	} // else
	} // END OF ROUTINE

} // end of class nwGateway
