/*
 * Handles an uncaught exception by writing its stack trace to a file log and the app logger,
 * asking ChatApplication to restart, and then ending the process. The handler that was the thread
 * default when the singleton was built is kept and used only as a fallback.
 */
package com.solvirio.android;

import android.content.Context;

import com.iflytek.app.BaseApplication;
import com.iflytek.log.FileLogger;
import com.iflytek.log.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;
	private static CrashHandler instance;
	private ChatApplication chatApp;

	/**
	 * Captures whatever default handler is set at construction time.
	 */
	private CrashHandler(Context context) {
		chatApp = (ChatApplication) ChatApplication.getAppInstance();
		initDefaultHandler(context);
	}

	public static CrashHandler getInstance(Context context) {
		if (instance == null) {
			instance = new CrashHandler(context);
		}
		return instance;
	}

	private void initDefaultHandler(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// saveCrashLog returns false only for a null throwable. The previous default handler
		// therefore runs only then, and only if one existed.
		if (saveCrashLog(ex) || defaultHandler == null) {
			exitApp();
		} else {
			defaultHandler.uncaughtException(thread, ex);
		}
	}


	/**
	 * Activities are cleared before the process is killed. System.exit is reached only if
	 * killProcess returns.
	 */
	private void exitApp() {
		BaseApplication.getAppInstance().clearAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}


	private boolean saveCrashLog(Throwable ex) {
		if (ex == null) {
			return false;
		}

		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		String errorMsg = sw.toString();

		FileLogger logger = new FileLogger("exitlog", "appexit");
		logger.println(errorMsg);
		Logger.log().e(errorMsg);

		// The restart is requested before exitApp kills this process.
		chatApp.restartApp();
		return true;
	}
}
