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

public class nwGateway {

	private String requestVersion;
	private static Socket NwSocket;
	private static InputStream fromHost;
	private static OutputStream toHost;
	private static boolean exit_loop;
	private static int len;
	private static boolean keepRunning;
	private static boolean reconnectingSOCKS;
	private static boolean socksFl;
	private static byte socksRequest;
	
	private static class SocketExceptionHandlerTimer extends Thread {
		private final nwGateway gateway;
		String msg;
		
    	SocketExceptionHandlerTimer(nwGateway g, String m) {
    		gateway = g;
    		msg = m;
    	}
    	
    	public void run() {
    		try {
    			Thread.sleep(10000);
    			keepRunning = false;
    			nw_com.start();
    		} catch (Exception e) {
    			
    		}
    		gateway.sockExceptionHandler(msg);
    	}
    }
	
	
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
         msg[0] = -86; 
         // the length field excludes the 3-byte header
         System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
         msg[3] = 3;  // number of fids
         msg[4] = 0;
         msg[5] = 0;
         msg[6] = 0;
         msg[7] = 110;
         msg[8] = 0;
        	System.arraycopy(fidMaker(54, reqID, 4), 0, msg, 9, 10);
        	System.arraycopy(fidMaker(66, USER_ID, lenUserID), 0, msg, 19, 6 + lenUserID );
        	System.arraycopy(fidMaker(26, cnt, 2), 0, msg, 25 + lenUserID, 8);
 	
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
         msg[0] = -86; 
         // the length field excludes the 3-byte header
         System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
         msg[3] = 3;  // number of fids
         msg[4] = 0;
         msg[5] = 0;
         msg[6] = 0;
         msg[7] = 104;
         msg[8] = 0;
         System.arraycopy(fidMaker(54, reqID, 4), 0, msg, 9, 10);
         System.arraycopy(fidMaker(66, USER_ID, lenUserID), 0, msg, 19, 6 + lenUserID );
         System.arraycopy(fidMaker(122, state, lenState), 0, msg, 25 + lenUserID, 6 + lenState);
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
         msg[0] = -86;
         System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
         msg[3] = 5;
         msg[4] = 0;
         msg[5] = 0;
         msg[6] = 0;
         msg[7] = 106;
         msg[8] = 0;
         System.arraycopy(fidMaker(54, reqID, 4), 0, msg, 9, 10);
         System.arraycopy(fidMaker(66, USER_ID, lenUserID), 0, msg, 19, 6 + lenUserID );
         System.arraycopy(fidMaker(122, state, lenState), 0, msg, 25 + lenUserID, 6 + lenState);
         System.arraycopy(fidMaker(123, buffer, lenBuffer), 0, msg, 31 + lenUserID + 
                       lenState, 6 + lenBuffer);
         System.arraycopy(fidMaker(117, "", 0), 0, msg, 37 + lenUserID + 
                    lenState + lenBuffer, 6);
         sendMsg(msg);
	}
	
	public void userStateStart(int reqID) {
         byte msg[] = new byte[1];
         int lenUserID = USER_ID.length();
         int uBound = 17 + 8 + lenUserID;

         msg = new byte[25+lenUserID];
         msg[0] = -86;
         // the length field excludes the 3-byte header
         System.arraycopy(byteArrDesc(uBound - 3, 2), 0, msg, 1, 2);
         msg[3] = 2;
         msg[4] = 0;
         msg[5] = 0;
         msg[6] = 0;
         msg[7] = 108;
         msg[8] = 0;
         System.arraycopy(fidMaker(54, reqID, 4), 0, msg, 9, 10);
         System.arraycopy(fidMaker(66, USER_ID, lenUserID), 0, msg, 19, 6 + lenUserID );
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
					    		InetAddress[] SW = InetAddress.getAllByName(str);
								indx = (int) Math.round(Math.random() * SW.length - 0.5);
								String ip = SW[indx].toString();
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

								if (charRead < 3) {
										if (!socksFl || (socksFl && socksRequest == 4)) {
												if (charRead == -1) {
														try {
																Thread.sleep(100);
														} catch (Exception e) {}
													}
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
							            /* READING THE SOCKS AUTHENTICATION REQUEST ANSWER FROM THE PROXY SERVER		*/
							            /* 2nd byte == 2 means user/password authentication is required				*/
							            if (socksRequest != 1)
							            	break;
							            if (dataBuff[1] == 2) {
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
							                    //  from socks proxy documentation: a sequential number to associate request with response
							                    msg[1] = 1;
							                    //  from socks proxy documentation: length of the name
							                    msg[2] = (byte) lenUserName;
							                    for (i=3; i<(lenUserName+3); i++)
							                        msg[i] = (byte) txt.charAt(userStartTag + i - 3);
							                    msg[i] = (byte) lenPassword;
							                    for (j=i+1; j<(i + lenPassword); j++)
							                        msg[j] = (byte) txt.charAt(passStartTag + j - (i+1));

							                    sendMsg(msg);
							                } catch (FileNotFoundException e) {
							                    fireErrorMsgEvent("File \"NwAuthentication.txt\" not found");
							                    System.exit(1);
							                } catch (IOException e) {
							                    fireErrorMsgEvent("run " + e.getMessage());
							                    socksRequest = 1;
							                    keepRunning = false;
							                    continue;
							                }
							            } else {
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
									case 2:
										break;
									case 3:
							            /*  READING THE SOCKS CONNECTION REQUEST ANSWER FROM PROXY SERVER   */
							            if (socksRequest != 3)
							                break;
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
										if (dataBuff[i] == -86) {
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
                        SocketExceptionHandlerTimer timer = new SocketExceptionHandlerTimer(nwGateway.this, 
								" Error reading from input stream line 229: SocketException " + e.getMessage());
						timer.setName("SocketExceptionHandlerTimerThread");
						timer.start();
						return;
					} catch (IOException e) {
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
	
	public class UserStateObject {
		public int reqID;
		public String state;
		public String buffer;
		public int retCode;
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
		public String desc;
		public String publicTopic;
		public String owner;
		public String expr;
		public int retCode;
		public String name;
		public boolean lastTopic;
	}	
	
	public class StoryFlagsObject {
		public char c;
	}
	
	public static class StoryFlagsEvent extends EventObject {
		private final nwGateway gateway;
		private StoryFlagsObject storyFlags;
		
		StoryFlagsEvent(nwGateway g, Object source, StoryFlagsObject storyFlags) {
			super(source);
			gateway = g;
			this.storyFlags = storyFlags;
		}
		
		public StoryFlagsObject getStoryFlags() {
			return storyFlags;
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

	
	public static interface SockExceptionListener extends EventListener {
		public void sockException(SockExceptionEvent e);
	}

    public String ADDRESS;
    
	private String USER_ID;
	private String PASSWORD;
	private boolean multipleUsers;

}
