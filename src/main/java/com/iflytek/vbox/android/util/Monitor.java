/*
 * Collects error events while the network is up and, at most once per interval, checks that a
 * public site is reachable before forwarding the gathered events to CollectorMgr. addEvent queues
 * the event and starts the check when the last result is older than UPLOAD_INTERVAL; onTestResult
 * stamps the time, uploads deduplicated events if the site answered, and then empties the queue
 * either way.
 */
package com.iflytek.vbox.android.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class Monitor implements TestHttpGetUtil.ITestHttpGetListener
{
	/**
	 * In milliseconds, so 300000 is five minutes; mTestBaiduTime starts at 0, so the first event
	 * always triggers a check.
	 */
	private static final int UPLOAD_INTERVAL = 300000;
	public static final int EVENT_API = 1;
	public static final int EVENT_SOCKET = 2;
	public static final int EVENT_MUSIC_RES = 3;
	public static final int EVENT_MSC = 4;
	/** 语音搜索上传事件 **/
	public static final int EVENT_VOICE_SEARCH = 5;
	
	private TestHttpGetUtil mTestBaidu = new TestHttpGetUtil();
	private List<Event> mEvents = new SyncList<Event>(0);	
	private long mTestBaiduTime;

	public static Monitor getInstance()
	{
		return _instance;
	}

	private Monitor()
	{

	}
	
	public void addEvent(int type, String errorCode, String desc)
	{
		if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect())
			return;
		Event e = new Event(type, errorCode, desc);
		mEvents.add(e);
		if (System.currentTimeMillis() - mTestBaiduTime > UPLOAD_INTERVAL)
		{
			testBaiduAvailable();
		}
	}
	
	private void testBaiduAvailable()
	{
		mTestBaidu.testAvailable("http://www.baidu.com", "", this);
	}
	
	private void filterSameTypeEvents()
	{
		Object[] arr = mEvents.toArray();
		if (arr != null && arr.length > 0)
		{
			List<Event> list = new ArrayList<Event>(arr.length);
			for (Object i : arr)
			{
				list.add((Event)i);
			}
			
			// The HashSet drops events equal in type, errorCode and desc, not merely of the same
			// type, and does not keep the original order.
			HashSet<Event> set = new HashSet<Event>(list);
			
			mEvents.clear();
			mEvents.addAll(set);
		}
		
	}
	
	private void uploadEvents()
	{	
		filterSameTypeEvents();
		Object[] arr = mEvents.toArray();
		if (arr == null)
		{
			return ;
		}
		for (Object e : arr)
		{
			if (e instanceof Event)
			{
				Event ev = (Event)e;
				CollectorMgr.getInstance().onVboxMonitor(ev.type, ev.errorCode, ev.desc);
			}			
		}
	}

	@Override
	public void onTestResult(boolean avaliable, boolean httpsMode, String url,
			String content)
	{
		mTestBaiduTime = System.currentTimeMillis();
		if (avaliable)
		{
			uploadEvents();
		}
		// Runs after both branches, so events queued before a failed check are dropped, not kept
		// for the next one.
		mEvents.clear();
	}

	private static Monitor _instance = new Monitor();
	
	public class Event
	{
		public Event(int type, String errorCode, String desc)
		{
			this.type = type;
			// Null inputs become empty strings, which lets equals and hashCode call methods on
			// these fields without null checks.
			this.errorCode = errorCode == null ? "" : errorCode;
			this.desc = desc == null ? "" : desc;
		}
		
		private int type;
		private String errorCode = "";
		
		private String desc = "";
		
		@Override
		public String toString()
		{
			return String.format(Locale.US, "type=%d,errorcode=%s,desc=%s", type, errorCode, desc);
		}
		
		@Override
		public boolean equals(Object o)
		{
			if (o instanceof Event)
			{
				return (type == ((Event)o).type && errorCode.equals(((Event)o).errorCode) && desc.equals(((Event)o).desc));
			}
			
			return false;
		}
		
		@Override
		public int hashCode()
		{
			// Uses the same three fields as equals, so equal events share a hash; type 1 with
			// empty errorCode and desc gives (1<<10)+0+0 = 1024.
			return (type << 10) + (errorCode.hashCode() << 5) + desc.hashCode();
		}
	}
	
}
