/*
 * Offers three ServerBean comparators as public fields, so callers can pass one to a sort. One
 * orders by IP address as a long from NetworkUtils.ipToLong, ascending. One puts online servers
 * before offline ones. One orders by id, descending. Each casts its Object arguments to
 * ServerBean, so any other type throws ClassCastException.
 */
package com.galsario.remote.utils;

import com.galsario.remote.bean.ServerBean;
import com.galsario.remote.network.NetworkUtils;

import java.util.Comparator;

public class ServerComparator 
{
	public ServerComparatorBaseIp ipComparator = new ServerComparatorBaseIp();
	public ServerComparatorBaseOnline onlineComparator = new ServerComparatorBaseOnline();
	public ServerComparatorBaseID idComparator = new ServerComparatorBaseID();
	
	class ServerComparatorBaseIp implements Comparator<Object>
	{
		@Override
		public int compare(Object obj1, Object obj2) 
		{
			ServerBean server1 = (ServerBean)obj1;
			ServerBean server2 = (ServerBean)obj2;
			
			long ip1 = NetworkUtils.ipToLong(server1.getMacIP());
			long ip2 = NetworkUtils.ipToLong(server2.getMacIP());
			
			// Comparing with < and > rather than subtracting keeps the result in -1..1 for any
			// long values.
			if(ip1 < ip2)
				return -1;
			else if(ip1 > ip2)
				return 1;
			else
				return 0;
		}
		
	}
	
	class ServerComparatorBaseOnline implements Comparator<Object>
	{
		@Override
		public int compare(Object obj1, Object obj2) 
		{
			ServerBean server1 = (ServerBean)obj1;
			ServerBean server2 = (ServerBean)obj2;
			
			boolean online1 = server1.getMacOnline();
			boolean online2 = server2.getMacOnline();
			
			// Two online or two offline servers compare equal, so a stable sort keeps their
			// existing relative order.
			if(true == online1)
			{
				if(false == online2)
					return -1;
				else
					return 0;
			}
			else
			{
				if(true == online2)
					return 1;
				else
					return 0;
			}
		}
		
	}
	
	public class ServerComparatorBaseID implements Comparator<Object>
	{
		@Override
		public int compare(Object obj1, Object obj2) 
		{
			ServerBean server1 = (ServerBean)obj1;
			ServerBean server2 = (ServerBean)obj2;
			
			long id1 = server1.getId();
			long id2 = server2.getId();
			
			// Reversed on purpose: the smaller id returns 1, so larger ids sort first; compare(id
			// 3, id 7) gives 1, placing 7 before 3.
			if(id1 < id2)
				return 1;
			else if(id1 > id2)
				return -1;
			else
				return 0;
		}
		
	}
}
