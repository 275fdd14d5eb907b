/*
 * Reads the configuration of one demultiplexer through a series of request and reply exchanges and
 * hands the result to SystemConfigController. performTask fills a ConfigurableDemultiplexer step
 * by step: sort key, serial, group ID, addressing mode, IP, netmask, gateway, then comment and PPP
 * user, password and remote IP. Each step retries up to TRYS times, and formatIpAddress turns
 * reply bytes into dotted text. Failed device settings are flagged erroneous and given a fallback
 * value. A missing serial, or a cancel between steps, ends the task without adding the device.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig.task;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.globalproperties.IpConfigurationParameters;
import de.zalbenex.common.ufocompact.util.schedule.AbstractIPConnectTask;
import de.zalbenex.common.ufocompact.util.schedule.ITask;
import de.zalbenex.common.ufocompact.util.schedule.ITask.Priority;
import de.zalbenex.usw30.gui.dialog.systemconfig.ConfigurableDemultiplexer;
import de.zalbenex.usw30.gui.dialog.systemconfig.SystemConfigController;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class QueryDemultiplexerTask extends AbstractIPConnectTask implements ITask{

	private final String name;
	private final byte address;
	/**
	 * Each do-while sends at least once and stops at the first accepted reply or after three
	 * tries.
	 */
	private static final int TRYS = 3;
	
	public QueryDemultiplexerTask(String name, byte address){
		super(Priority.Normal, null,0,null,null);
		this.name = name;
		this.address = address; 
	}

	@Override
	public boolean connect() {
		return true;
	}
	
	@Override
	public void performTask() {
		if (this.canceled) {
			return;
		}
		synchronized (LOCK) {
			// The object is filled locally, so nothing reaches the controller until the final
			// addDemultiplexer call.
			ConfigurableDemultiplexer cd = new ConfigurableDemultiplexer();
			cd.setAddress(address);
			cd.setName(name);
			
			byte[] response = null;
			byte[] buffer = null;
			boolean done = false;
			int trie = TRYS;
			//Get sort key
			buffer = new byte[5];
			// The request layout used throughout is: byte 0 the device address, byte 1 left 0,
			// byte 2 the command, byte 3 set to 1, and byte 4 the selector, here 1 for the sort
			// key.
			buffer[0] = address;
			buffer[2] = DemultiplexerCommands.SORTKEY_SERIAL_GROUP.getCommand();
			buffer[3] = 1;
			buffer[4] = 1;
			
			do{
				
				// Byte 3 of a reply counts the bytes from index 4 on. A count of 3 with the echoed
				// selector 1 therefore means two data bytes at indices 5 and 6.
				if ((response = transferData(buffer,700)) != null
						&& response.length >= 9
						&& (response[3] & 0xFF) == 3
						&& (response[4] & 0xFF) == 1) {
					// The two ASCII characters are parsed as hex, so "1A" gives sort key 26. An
					// unparsable pair leaves done false, and the loop tries again.
					String tmp = ASCIICodeUtility.toString(response, 5,2);
					try{
						cd.setSortKey(Integer.parseInt(tmp,16));
						done = true;
					} catch (NumberFormatException e) {
						
					}
				}
				trie--;
			}while(!done && trie>0);
			
			
			// After three failed tries the device is flagged, but the query goes on with sort key
			// 0.
			if (!done) {
				LOGGER.error("QueryDemultiplexerTask.performTask(): Getting sort key was not successful.");
				SystemConfigController.getInstance().addErroneousDevice(address);
				cd.setSortKey(0);
			}
			
			// Cancel is checked after every step, and returning here skips addDemultiplexer
			// entirely.
			if (this.canceled) {
				return;
			}
			
			//Get serial number
			done = false;
			trie = TRYS;
			
			do{
				buffer = new byte[5];
				buffer[0] = address;
				buffer[2] = DemultiplexerCommands.SORTKEY_SERIAL_GROUP.getCommand();
				buffer[3] = 1;
				buffer[4] = 2;
				// With selector 2, a count of 11 means the selector plus ten ASCII serial
				// characters at indices 5 to 14.
				if ((response = transferData(buffer,700)) != null
						&& response.length >= 17
						&& (response[3] & 0xFF) == 11
						&& (response[4] & 0xFF) == 2) {
					cd.setSerial(ASCIICodeUtility.toString(response, 5, 10));
					done = true;
				}
				
				trie--;
			}while(!done && trie>0);
			
			// The serial has no fallback value, so the address is flagged and the device is never
			// added.
			if (!done) {
				LOGGER.error("QueryDemultiplexerTask.performTask(): Getting serial number was not successful.");
				SystemConfigController.getInstance().addErroneousDevice(address);
				return;
			}
			
			if (this.canceled) {
				return;
			}
			
			//Get group ID
			done = false;
			trie = TRYS;
			
			do{
				buffer = new byte[5];
				buffer[0] = address;
				buffer[2] = DemultiplexerCommands.SORTKEY_SERIAL_GROUP.getCommand();
				buffer[3] = 1;
				buffer[4] = 0;
				// Selector 0 returns the group ID as two hex characters, read like the sort key.
				// On failure the device is flagged and the value falls back to 255.
				if ((response = transferData(buffer,700)) != null
						&& response.length >= 9
						&& (response[3] & 0xFF) == 3
						&& (response[4] & 0xFF) == 0) {
					String tmp = ASCIICodeUtility.toString(response, 5,2);
					try{
						cd.setGroupID(Integer.parseInt(tmp,16));
						done = true;
					} catch (NumberFormatException e) {
					}
				}
				trie--;
			}while(!done && trie>0);
			
			if (!done) {
				LOGGER.error("QueryDemultiplexerTask.performTask(): Getting group ID was not successful.");
				SystemConfigController.getInstance().addErroneousDevice(address);
				cd.setGroupID(255);
			}
			
			if (this.canceled) {
				return;
			}
			
			//Get addressing mode
			done = false;
			trie = TRYS;
			
			do{
				buffer = new byte[5];
				buffer[0] = address;
				buffer[2] = DemultiplexerCommands.IP_PARAMETER.getCommand();
				buffer[3] = 1;
				// For IP_PARAMETER, byte 4 holds the IpConfigurationParameters value, and the
				// reply must echo it at index 4.
				buffer[4] = IpConfigurationParameters.STORED_MODE.getValue();

				// A count of 2 means the selector plus one mode byte at index 5.
				if ((response = transferData(buffer,700)) != null
						&& response.length >= 8
						&& (response[3] & 0xFF) == 2
						&& (response[4] & 0xFF) == IpConfigurationParameters.STORED_MODE.getValue()) {
					done = true;
				}
				
				trie--;
			}while(!done && trie>0);
			
			if(done){
				// response still holds the accepted reply because the loop ends right after it.
				// The byte is read unsigned, so 0x80 gives mode 128.
				cd.setMode((int)(response[5]&0xFF));
			}else{				
				LOGGER.error("QueryDemultiplexerTask.performTask(): Getting current IP addressing mode was not successful.");
				SystemConfigController.getInstance().addErroneousDevice(address);
				cd.setMode(0);
			}

			if (this.canceled) {
				return;
			}
			
			//Get IP
			done = false;
			trie = TRYS;
			
			do{
				buffer = new byte[5];
				buffer[0] = address;
				buffer[2] = DemultiplexerCommands.IP_PARAMETER.getCommand();
				buffer[3] = 1;
				buffer[4] = IpConfigurationParameters.CURRENT_IP.getValue();

				// A count of 5 means the selector plus four address bytes at indices 5 to 8, which
				// formatIpAddress reads.
				if ((response = transferData(buffer,700)) != null
						&& response.length >= 11
						&& (response[3] & 0xFF) == 5
						&& (response[4] & 0xFF) == IpConfigurationParameters.CURRENT_IP.getValue()) {
					done = true;
				}
				
				trie--;
			}while(!done && trie>0);
			
			if (done) {
				cd.setCurrentIPAddress(formatIpAddress(response));
			} else {
				LOGGER.error("QueryDemultiplexerTask.performTask(): Getting current IP address was not successful.");
				SystemConfigController.getInstance().addErroneousDevice(address);
				cd.setCurrentIPAddress("0.0.0.0");
			}
			
			if (this.canceled) {
				return;
			}
			
			//Get Netmask
			done = false;
			trie = TRYS;
			
			do{
				buffer = new byte[5];
				buffer[0] = address;
				buffer[2] = DemultiplexerCommands.IP_PARAMETER.getCommand();
				buffer[3] = 1;
				buffer[4] = IpConfigurationParameters.CURRENT_NETMASK.getValue();

				if ((response = transferData(buffer,700)) != null
						&& response.length >= 11
						&& (response[3] & 0xFF) == 5
						&& (response[4] & 0xFF) == IpConfigurationParameters.CURRENT_NETMASK.getValue()) {
					done = true;
				}
				
				trie--;
			}while(!done && trie>0);
			
			if (done) {
				cd.setCurrentNetmask(formatIpAddress(response));
			} else {
				LOGGER.error("QueryDemultiplexerTask.performTask(): Getting current netmask was not successful.");
				SystemConfigController.getInstance().addErroneousDevice(address);
				cd.setCurrentNetmask("0.0.0.0");
			}
			
			if (this.canceled) {
				return;
			}
			
			//Get Gateway
			done = false;
			trie = TRYS;
			
			do{
				buffer = new byte[5];
				buffer[0] = address;
				buffer[2] = DemultiplexerCommands.IP_PARAMETER.getCommand();
				buffer[3] = 1;
				buffer[4] = IpConfigurationParameters.CURRENT_GATEWAY.getValue();

				if ((response = transferData(buffer,700)) != null
						&& response.length >= 11
						&& (response[3] & 0xFF) == 5
						&& (response[4] & 0xFF) == IpConfigurationParameters.CURRENT_GATEWAY.getValue()) {
					done = true;
				}
				
				trie--;
			}while(!done && trie>0);
			
			if (done) {
				cd.setCurrentGateway(formatIpAddress(response));
			} else {
				LOGGER.error("QueryDemultiplexerTask.performTask(): Getting current gateway was not successful.");
				SystemConfigController.getInstance().addErroneousDevice(address);
				cd.setCurrentGateway("0.0.0.0");
			}
			
			if (this.canceled) {
				return;
			}
			
			//Get Comment
			String comment = "";
			done = false;
			trie = TRYS;
			
			do{			
				// This request is only four bytes long, with no count at byte 3 and no selector at
				// byte 4.
				buffer = new byte[4];
				buffer[0] = address;
				buffer[2] = DemultiplexerCommands.USER_COMMENT.getCommand();
				
				if ((response = transferData(buffer,
						700)) != null && response.length >= 6) {
					done = true;
				}
				
				trie--;
			}while(!done && trie>0);
			
			if (done) {
				// The comment is the number of bytes given in byte 3, starting at index 4, decoded
				// as UTF-8; a count of 5 reads indices 4 to 8.
				ByteBuffer tmp = ByteBuffer.wrap(response, 4,response[3] & 0xFF);
				comment = Charset.forName("UTF-8").decode(tmp).toString();
			} else {
				LOGGER.error("QueryDemultiplexerTask.performTask(): Getting the comment was not successful.");
			}
			
			if (this.canceled) {
				return;
			}
			
			//Get PPP user
			String pppuser = "";
			done = false;
			trie = TRYS;
			
			do{
				buffer = new byte[5];
				buffer[0] = address;
				buffer[2] = DemultiplexerCommands.PPP_ACCESS_DATA.getCommand();
				buffer[3] = 1;
				buffer[4] = 0;

				// Only the echoed selector 0 is checked, not the count.
				if ((response = transferData(buffer,700)) != null
						&& response.length >= 5
						&& (response[4] & 0xFF) == 0) {
					done = true;
				}
				
				trie--;
			}while(!done && trie>0);
			
			if (done) {
				// The count includes the selector at index 4, so the text starts at index 5 and is
				// one byte shorter; a count of 6 gives five characters.
				pppuser = ASCIICodeUtility.toString(response, 5,(response[3]&0xFF)-1);
			}else{
				LOGGER.error("QueryDemultiplexerTask.performTask(): Getting the PPP user was not successful.");
			}
			
			if (this.canceled) {
				return;
			}
			
			//Get PPP password
			done = false;
			trie = TRYS;
			String ppppassword = "";
			
			do{
				buffer = new byte[5];
				buffer[0] = address;
				buffer[2] = DemultiplexerCommands.PPP_ACCESS_DATA.getCommand();
				buffer[3] = 1;
				buffer[4] = 2;

				// This reply is read like the PPP user. As with the comment, a failure leaves the
				// value empty and is only logged, without flagging the device.
				if ((response = transferData(buffer,700)) != null
						&& response.length >= 5 && (response[4] & 0xFF) == 2) {
					done = true;
				}
				trie--;
			}while(!done && trie>0);
			
			if (done) {
				ppppassword = ASCIICodeUtility.toString(response, 5,(response[3]&0xFF)-1);
			}else{
				LOGGER.error("QueryDemultiplexerTask.performTask(): Getting the PPP password was not successful.");
			}
			
			if (this.canceled) {
				return;
			}
			
			//Get PPP Remote IP
			done = false;
			trie = TRYS;
			String pppremoteip = "";
			
			do{
				buffer = new byte[5];
				buffer[0] = address;
				buffer[2] = DemultiplexerCommands.IP_PARAMETER.getCommand();
				buffer[3] = 1;
				buffer[4] = IpConfigurationParameters.REMOTE_IP.getValue();

				// Nine bytes are enough for formatIpAddress to read indices 5 to 8; no count is
				// checked.
				if ((response = transferData(buffer,700)) != null
						&& response.length >= 9 && response[4] == IpConfigurationParameters.REMOTE_IP.getValue()) {
					done = true;
				}
				trie--;
			}while(!done && trie>0);
			
			if (done) {
				pppremoteip = formatIpAddress(response);
			}else{
				LOGGER.error("QueryDemultiplexerTask.performTask(): Getting the PPP Remote IP was not successful.");
			}
			
			// The last cancel check keeps a canceled task from adding a partly read device. The
			// comment is trimmed only here.
			if (!this.canceled)
				SystemConfigController.getInstance().addDemultiplexer(cd, comment.trim(),pppuser, ppppassword, pppremoteip);
		}
	}
	
	/**
	 * Returns the IP address of the response as a string.
	 * @param address Response to get the IP address from.
	 * @return String containing the IP address.
	 */
	private static String formatIpAddress(byte[] address){
		StringBuilder sb = new StringBuilder();
		sb.append(address[5] & 0xFF);
		sb.append('.');
		sb.append(address[6] & 0xFF);
		sb.append('.');
		sb.append(address[7] & 0xFF);
		sb.append('.');
		sb.append(address[8] & 0xFF);
		return sb.toString();
	}
	
	@Override
	public void disconnect() {
	}
}
