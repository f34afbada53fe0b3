/*
 * Static helpers for IPv4 range checks. Addresses are turned into unsigned numbers, so a range
 * test becomes two numeric comparisons. A wildcard pattern can first be split into its lowest and
 * highest addresses.
 */
package com.garvitix.watchapm.context.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpChecker{
	
private static Logger logger = LoggerFactory.getLogger(IpChecker.class);
    
	public static long ipToLong(InetAddress ip) {
    	//IP 는 기본적으로 4Byte - 32 Bit 이므로 32 bit -> 1, 0 을 쪼갠다.
    	long addr = 0;
    	byte[] data = ip.getAddress();
    	
    	for(byte b : data){
    		addr<<=8; //한 바이트씩 밀기
    	    addr|=(b & 0xff); //처음부터 8 bit 가 1 이면 255 니까
    	}
    	
    	return addr;
    }
    
    public static boolean isValidRange(String ipStart, String ipEnd, String ipToCheck) {
    	
        try {
        	long ipLo = ipToLong(InetAddress.getByName(ipStart));
            long ipHi = ipToLong(InetAddress.getByName(ipEnd));
            long ipToTest = ipToLong(InetAddress.getByName(ipToCheck));

            return (ipToTest >= ipLo && ipToTest <= ipHi);
            
        } catch (UnknownHostException e) {
        	if(logger.isErrorEnabled()){
        		logger.error(e.getMessage());
        	}
        }
        
        return false;
    }
    
    public static String[] seperateIp(String ip) {
    	String[] ips = new String[2];
    	if(ip.contains("*")){
    		ips[0] = ip.replaceAll("\\*", "0");
    		ips[1] = ip.replaceAll("\\*", "255");
    	}else {
    		ips[0] = ip;
    		ips[1] = ip;
    	}
    	
    	return ips;
    }
}
