package com.talvitra;
import java.util.EventObject;

public class nwGateway {

	public class UserStateObject {
		public int reqID ;
		public String state ;
		public String buffer ;
		public int retCode ;
	}

	public class StoryFlagsObject {
		public char c ;
	}

	//---------------------------------------------------------------------------------------------
	// Event : StoryFlagsEvent class
	//---------------------------------------------------------------------------------------------

	public static class StoryFlagsEvent extends EventObject {
		private final nwGateway gateway ;
		private StoryFlagsObject storyFlags ;

		StoryFlagsEvent(nwGateway gateway, Object source, StoryFlagsObject storyFlags) {
			super(source) ;
			this.gateway = gateway ;
			this.storyFlags = storyFlags ;
		}

		public StoryFlagsObject getStoryFlags() {
			return storyFlags ;
		}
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
		fireStoryFlagsEvent(new StoryFlagsEvent(this, (Object)storyFlags, storyFlags)) ;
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
		fireStoryEvent(new StoryResponseEvent(storyResponse, (Object)storyResponse)) ;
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
				int pos = story.hilite[i].pos + 1 ;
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
				story.hilite[j-i].pos = story.hilite[j].pos - eoh ;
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
}
