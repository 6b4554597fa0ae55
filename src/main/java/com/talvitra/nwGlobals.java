package com.talvitra;

/**
 * <p>Description: Provides constants and static objects to the other classes in the library
 */

public final class nwGlobals {

// Connection states
public static int uninitialized = 0;
public static int loginRequested = 1;
public static int topicsRequested = 2;
public static int entitlementsRequested = 3;
public static int loggedIn = 4;
public static int connectionClosed = 5;

/**
 * One value for the whole process, shared by every user of this class; it holds one of the six
 * states 0-5 above.
 */
public static int connectionState = nwGlobals.uninitialized;

/**
 * Request types 0-3; HdlCanceledEvent reports one of these through getReqType().
 */
public static final byte NWRT_ALERT = 0; //queries stored on the server that stream back headlines and stories as they become available
public static final byte NWRT_QUERY = 1; //queries of the relational database for historical data
public static final byte NWRT_QUOTE = 2; //take free text instead of Smart Tags to retrieve data
public static final byte NWRT_DBASE = 3; //relational database

/**
 * Message types are single ASCII characters, so each fits a byte; a new type must not reuse a
 * character already listed here.
 */
public static final byte MSG_LOGIN = 'H'; // main message types
public static final byte MSG_LOGIN_RESPONSE = 'c';
public static final byte MSG_BAD_LOGIN = 'O';
public static final byte MSG_BOOLIR = 'A'; // query message types:
public static final byte MSG_ADD_ALERT = 'C';
public static final byte MSG_DELETE_ALERT = 'D';
public static final byte MSG_ALERT = 'E';
public static final byte MSG_ALERT_ADD_RESPONSE = 'F';
public static final byte MSG_ALERT_DELETE_RESPONSE = 'G';
public static final byte MSG_GETENTS = 'U'; // update the entitlements.
public static final byte MSG_GETSTORY = 'B';
public static final byte MSG_GET_QUOTE = 'P'; // get a quote from third party
public static final byte MSG_GET_3RD_PARTY = 'Q'; // about a smart tagged company
public static final byte MSG_TOPIC_LIST_DESC = 'S'; // get descriptions of all the topics
public static final byte MSG_TOPIC_LIST_RESPONSE = 'N';
public static final byte MSG_LIST_A_TOPIC = 'T'; // List by word instead of Id
public static final byte MSG_TOPIC_ADD = 'I';
public static final byte MSG_TOPIC_DEL = 'J';
public static final byte MSG_TOPIC_ADD_RESPONSE = 'L';
public static final byte MSG_TOPIC_DEL_RESPONSE = 'M';
public static final byte MSG_PASSWD = 'e';
public static final byte MSG_STATE_GET_REQ = 'h';
public static final byte MSG_STATE_START_REQ = 'l';
public static final byte MSG_STATE_SAVE_REQ = 'j';
public static final byte MSG_STATE_END_REQ = 'n';
public static final byte MSG_STATE_GET_RESP = 'i';
public static final byte MSG_STATE_START_RESP = 'm';
public static final byte MSG_STATE_SAVE_RESP = 'k';
public static final byte MSG_STATE_END_RESP = 'o';
public static final byte MSG_HEARTBEAT = 'W';
public static final byte MSG_FROM_HOST = 'q';

public static final byte MinimumFidStorageSize = 6;     // if a fid has
                                         // less then 6
                                         // byte of
                                         // storage,
                                         // then it
                                         // should be
                                         // ignored. no
                                         // need for
                                         // the
                                         // overhead of
                                         // the rest of
                                         // the fid. As
                                         // an
                                         // example,
                                         // empty fids
                                         // would have
                                         // more then
                                         // FIFTEEN
                                         // bytes of
                                         // overhead.
public static final byte FID_USER_NAME = 'B'; // 2
public static final byte FID_PASSWD = 'n'; // 2
public static final byte FID_VERSION = 'q'; // 4
/**
 * Plain numbers and char literals share one id space: 2 and '2' (50) are different ids.
 */
public static final byte FID_EXPRESSION = 2;
public static final byte FID_TURNAROUND = '6'; // 4
/**
 * Escapes here are octal: '\032' is 26, '\030' 24, '\014' 12, '\035' 29, '\033' 27, '\031' 25, so
 * '\014' differs from the decimal 14 further down.
 */
public static final byte FID_NUM_LIST = '\032';
public static final byte FID_EARLIEST_TIME = '3'; // 4
public static final byte FID_DISPLAY_TIME = '\030';
public static final byte FID_MINIMUM = '4'; // 8
public static final byte FID_FIRST_RESPONSE = ';'; // 0
public static final byte FID_NUM_MATCHES = 'E'; // 4
public static final byte FID_MID_RESPONSE = '<'; // 0
public static final byte FID_LAST_RESPONSE = '='; // 0
public static final byte FID_END_OF_SEARCH = '>'; // 0
public static final byte FID_HEADLINE_TXT = '\014'; // variable
public static final byte E_BLACKBOX = 'w'; // variable
public static final byte FID_TOTAL_EXACT = ':'; // 4
public static final byte FID_RETVALUE = '\035';
public static final byte FID_BLACKBOX = '9';
public static final byte FID_CONFIDENCE = '+'; // 4
public static final byte FID_DS_DISPLAY = 5; // variable
public static final byte FID_ALERT_FLAGS = '['; // 2
public static final byte FID_END_OF_RECORD = '8'; // 0
public static final byte FID_UPDATE_MESSAGE = '?'; // variable
public static final byte FID_HEADLINE_INDX = 'Y'; // variable
public static final byte FID_FIRST_RECEPTION = 'V'; // 4
public static final byte FID_END_OF_ALERT = 'K'; // 0
public static final byte FID_QUERY_CANCEL = '5'; // 0
public static final byte FID_CANCEL_ACK = '7'; // 0
public static final byte FID_USER_SUBSOURCES = 'Z'; // variable
public static final byte FID_SUBSOURCE_TYPE = '\\'; // 2
public static final byte FID_INCLUDE_SUBSOURCE = '~'; // 2
public static final byte FID_INDICES = '\''; // variable
public static final byte FID_STORY_HDL = '\033'; // variable
public static final byte FID_STORY_TXT = '\r'; // variable
public static final byte FID_VENDOR_LONGNAME = 4; // variable
public static final byte FID_STORY_REQ_DATE = '/'; // 4
public static final byte FID_HILITE_HDL = ')'; // variable
public static final byte FID_HILITE_STARTPOS = 'C'; // 4
public static final byte FID_HILITE_NUMCHARS = 'D'; // 4
public static final byte FID_HILITE_STORY = '*'; // variable
public static final byte FID_HILITE_INDICES = '1'; // variable
public static final byte FID_BAD_LOGIN = 'P'; // 2
public static final byte FID_TOPIC_NAME = 'F'; // variable
public static final byte FID_TOPIC_PUBLIC = 'G'; // 2
public static final byte FID_TOPIC_OWNER = 'R'; // 4
public static final byte FID_DESCRIPTION = 'X'; // variable
public static final byte FID_END_OF_TOPIC = 'H'; // 0
public static final byte FID_END_OF_TOPIC_DESCRIPTION = 'W'; // 0
public static final byte FID_EXPIRE_TIME = '\031';
public static final byte FID_NEWPASSWD = 'o';
public static final byte FID_NAME = 'z'; // variable
public static final byte FID_BUFFER = '{'; // variable
public static final byte FID_ACCUMULATIVE_SAVE = 'u'; // 4
/**
 * -119 is the signed-byte form of 0x89 (137); mask a read byte with & 0xFF before comparing it to
 * 137, or compare the signed byte to -119.
 */
public static final byte FID_MULTIPLE_HEADLINE_FILTER = -119; //2
public static final byte FID_INDXS_COMPANYS = 14;
public static final byte FID_PRIMARY_TICKER = 16;
/**
 * Decimal ids from here on; check new ones against the char values above, where 36 is '$' and 44
 * is ','.
 */
public static final byte FID_STORY_PART = 20;
public static final byte FID_HOT_STORY = 44;
public static final byte FID_TEMP_STORY = 37;
public static final byte FID_EXTENDED_STORY = 36;
public static final byte FID_USN = 46;
public static final byte FID_EXCHANGE = 9;
public static final byte FID_STORY_FLAGS = 28;
public static final byte FID_PREFER_URL = 104;
/**
 * These ids are short because 128 and above do not fit a signed byte.
 */
public static final short FID_STORY_CLASSIFICATION = 151;
public static final short FID_TEXT = 127;
public static final short FID_LEVEL_ID = 128; //int 4 byte
public static final short FID_MSG_ID = 129;
public static final short FID_MSG_BROADCAST = 131;
public static final short FID_TOTAL = 136;
// Possible return/error codes.
public static final int NW_RC_BAD_DB = -101; // Database permissions.
/**
 * Server error codes are negative; NW_RC_PSWD_SIZE is the only positive one, so a sign test alone
 * will not catch it.
 */
public static final int NW_RC_SERVER_RESOURCE = -102; // out of memory for
                                         // request.
public static final int NW_RC_NOT_ENTITLED = -104; // not entitled to features of
                                   // request.
public static final int NW_RC_SYNTAX_ERROR = -105; // error in the syntax.
public static final int NW_RC_TOPIC_UNKNOWN = -108; // topic id not found in
                                       // copy in database.
public static final int NW_RC_PSWD_SIZE = 3; // new password too small

/**
 * Byte-typed, so they can be stored or passed as byte without a cast.
 */
public static final byte ZERO = 0;
public static final byte ONE = 1;
public static final byte TWO = 2;
public static final byte THREE = 3;
public static final byte FOUR = 4;
public static final byte FIVE = 5;
public static final byte SIX = 6;
public static final byte SEVEN = 7;
/**
 * 0xaa is 170, above byte's maximum of 127, so the cast is needed; the stored value is -86.
 */
public static final byte SOH = ((byte)0xaa);

/**
 * Sizes every HilitedText.hilite and SourceList.sourceItem array, 200 slots each.
 */
public static final int HILITEMAX = 200;

public static final byte newsSrc = 1;
public static final byte exchangeSrc = 2;
public static final byte DBSrc = 3;
// *************************************************************** //
public static final byte OK = 0;
/**
 * OK is 0; the other outcomes count up from 1.
 */
public static final byte socksServerConnection = 1;
public static final byte authentication = 2;
public static final byte remoteServerConnection = 3;
public static final byte remoteCommunication = 4;

/**
 * Single bits 0x80 and 0x100; 0x100 does not fit a byte, so these are int.
 */
public static final int ReturnAllKeysWithHeadline = 0x80;
public static final int ReturnOnlyTickersWithHeadline = 0x100;
public static final int NoFiltering = 1;

// Proxy and firewall Support
  public static String proxyAddress;
  /**
   * Process-wide; until set, proxyAddress is null and proxyPort 0.
   */
  public static int proxyPort;
  /**
   * Every member is static, so nothing here depends on an instance.
   */
  public nwGlobals() {}
// *************************************************************** //

public static final int noRating = 0x00;
/**
 * Ratings sit at bit 4 and up, matching HdlObject.rating: 0x10 is 1 << 4 and 0x30 is 3 << 4, so
 * they never overlap the rank values 0-4.
 */
public static final int positive = 0x10;
public static final int negative = 0x20;
public static final int neutral = 0x30;

public static final int noRank = 0b00000000;
/**
 * Ranks are plain values, not bit flags: lowRank 3 equals veryImportant | important, so compare
 * with ==.
 */
public static final int veryImportant = 0b00000001;
public static final int important = 0b00000010;
public static final int lowRank = 0b00000011;
public static final int allStories = 0b00000100;

/**
 * Distinct bits, so both may be set together: FLAG_XML | FLAG_HTML is 0x09.
 */
public static final int FLAG_XML         =0x01;      //Bit mask for XML output
public static final int FLAG_HTML        =0x08;      //Bit mask for HTML output
}
