/*
 * Handles uncaught exceptions by sending a crash report before passing the crash on. getInstance
 * lazily creates one shared instance, which records the default handler present at that moment.
 * uncaughtException calls sendCrash, which starts a thread and spins until the volatile reported
 * flag turns true. sendReport sets that flag both on its early return and in a finally block.
 */
package com.testin.agent.a;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Created lazily without locking, so the context from the first getInstance call is the one
	 * kept.
	 */
	private static CrashHandler instance = null;
	Context context = null;
	volatile boolean reported = false;
	boolean stopped = false;
	private Thread.UncaughtExceptionHandler defaultHandler = null;
	public static TestinUncaughtExceptionHandler testinHandler=null;
	private CrashHandler(Context context) {
		this.context = context;
		// Kept so a crash can be forwarded to whichever handler was the default before this one.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static CrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHandler(context);
		}
		return instance;
	}

	// 供上报线程调用
	static void sendReport(CrashHandler handler, com.testin.agent.b.a info) {
		handler.sendReport(info);
	}

	private void sendReport(com.testin.agent.b.a info) {
		com.testin.agent.c.m uploadRequest = new com.testin.agent.c.m();
		com.testin.agent.b.c reportChache = new com.testin.agent.b.c(context);
		com.testin.agent.c.m chacheRequest = reportChache.b();
		// 如果网络断开或者设置是仅Wifi上传并且连接的不是wifi
		if (!com.testin.agent.e.c.a(context) || (!com.testin.agent.e.g.h() && h.a.isReportOnlyWifi())) {
			com.testin.agent.e.a.a(context, info);
			reported = true;
			return;
		}
			
		// Type 10 is a submitted message; an uncaught crash (0) and type 11 are sent as exceptions with their stack text.
		switch (Integer.valueOf(info.c())) {
			case 10: uploadRequest.a("submit"); uploadRequest.b(com.testin.agent.e.a.a(info)); break;
			case 0:
			case 11: uploadRequest.a("exception");uploadRequest.b(com.testin.agent.e.a.b(info)); break;
			default: break;
		}
		JSONArray arr = new JSONArray();
		arr.put(uploadRequest.a());
		if (chacheRequest != null) {
			arr.put(chacheRequest.a());
		}
		try {
			com.testin.agent.e.g.a((Long) null);
			int appkey = com.testin.agent.e.d.j(context);
			String url = com.testin.agent.e.c.a("/cpi/crash");
			String strResult = k.a(url, arr.toString(), "submore", appkey);
			if (TextUtils.isEmpty(strResult)) {
				com.testin.agent.e.a.a(context, info);
			} else {
				JSONObject jsonObject = new JSONObject(strResult);
				int errno = jsonObject.getInt("en");
				// A reply with en 0 passes -1 to reportChache.a when a cached request was sent.
				// Any other en also hands the report to e.a.a and passes -1 to reportChache.b.
				switch(errno){
					case 0:
						if(chacheRequest!=null){
							reportChache.a(-1);
						}
						break;
					default:
						com.testin.agent.e.a.a(context, info);
						if(chacheRequest!=null){
							reportChache.b(-1);
						}
						break;
				}
			}
		} catch (Exception e) {
			com.testin.agent.e.a.a(context, info);
			reportException(e);
		} finally {
			// Set in finally so the waiting loop in sendCrash ends even when the upload throws.
			reported = true;
		}
	}

	/**
	 * Sends only the exception text under the key et, tagged sdkcatch. It swallows every
	 * exception, so it never throws to its caller.
	 */
	public static void reportException(Exception e) {
		try {
			if (com.testin.agent.e.g.h()
					|| !h.a
							.isReportOnlyWifi()) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("et", com.testin.agent.e.g.a(e));
					String dataString = jsonObject.toString();
					if (com.testin.agent.e.c.a(h.b)) {
						String url = com.testin.agent.e.c.a("/cpi/crash");
						k.a(url, dataString, "sdkcatch",30000);
					}
				} catch (Exception e1) {
				}
			}
		} catch (Exception ee) {
		}
	}

	public void sendCrash(int type,String status,String mainLogcat) {
		if (context == null) {
			reportException(new Exception("mContext is null"));
		} else {
			com.testin.agent.e.g.a((Long) null);
			Thread thread=new e(this,type,status,mainLogcat);
			thread.start();
			// 等待上报线程结束
			while (!reported) {
				try {
					Thread.sleep(1);
				} catch (Exception e) {
					reportException(e);
				}
			}
		}
	}
	public void sendInBackground(int type,String status,String mainLogcat) {
		// Unlike sendCrash, this starts the thread and returns without waiting; nothing happens
		// while stopped is true.
		if (context != null && !stopped) {
			com.testin.agent.e.g.a((Long) null);
			Thread thread=new f(this,type,status,mainLogcat);
			thread.start();
		
		}

	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Once a report has completed, the process is killed instead of reporting again.
		if (reported) {
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			sendCrash(0,com.testin.agent.e.g.a(ex),"");
		}
		if (testinHandler != null) {
			try {
				// Waits two seconds before calling testinHandler; in this branch the recorded
				// default handler is not called.
				Thread.sleep(2000);
			} catch (Exception e) {
				reportException(e);
			}
			testinHandler.testinUncaughtException();
		} else {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}
}
