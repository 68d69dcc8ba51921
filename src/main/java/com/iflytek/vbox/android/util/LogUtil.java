/*
 * Wraps android.util.Log so the level methods print only when the app was built debuggable, and
 * the debug-prefixed methods only when isDebug returns true. The debuggable check runs once, when
 * the class is first loaded, and its result is cached in isOpen for every later call.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.iflytek.app.BaseApplication;

/**
 * 日志输出类
 * 
 */
public final class LogUtil
{
    // 仅在debug版本中输出日志
    private static final boolean isOpen = isApkInDebug(BaseApplication.globalContext());
    
    /**
     * 判断当前应用程序是否是debug状态
     */
    public static boolean isApkInDebug(Context context) 
    {
        // Any exception, such as a null context when the class loads before the application
        // context exists, yields false, so logging stays off instead of breaking class
        // initialization.
        try 
        {
            ApplicationInfo info = context.getApplicationInfo();
            // FLAG_DEBUGGABLE is a single bit of flags: a build marked debuggable has it set, so
            // the AND is nonzero and the result is true; a build without it gets 0 and false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } 
        catch (Exception e) 
        {
            return false;
        }
    }
    
    /** 是否输出调试日志 */
    private static final boolean isDebug()
    {
        return false;
    }
    
    public static boolean isOpen()
    {
    	return isOpen;
    }
    
    /**
     * Print the log record of the Verbose level
     */
    public static final void v(String tag, String msg)
    {
        if (isOpen)
        {
            Log.v(tag, msg);
        }
    }
    
    /**
     * Print the log record of the Debug level
     */
    public static final void d(String tag, String msg)
    {
        if (isOpen)
        {
            Log.d(tag, msg);
        }
    }
    
    /**
     * Print the log record of the Info level
     */
    public static final void i(String tag, String msg)
    {
        if (isOpen)
        {
            Log.i(tag, msg);
        }
    }
    
    /**
     * Print the log record of the Warn level
     */
    public static final void w(String tag, String msg)
    {
        if (isOpen)
        {
            Log.w(tag, msg);
        }
    }
    
    /**
     * Print the log record of the Error level
     */
    public static final void e(String tag, String msg)
    {
        if (isOpen)
        {
            Log.e(tag, msg);
        }
    }
    
    /**
     * Print the log record of the Verbose level only when it is a debug version
     */
    public static final void debugV(String tag, String msg)
    {
        // isDebug returns a constant false, so these five methods print nothing in any build,
        // whatever isOpen holds.
        if (isDebug())
        {
            Log.v(tag, msg);
        }
    }
    
    /**
     * Print the log record of the Debug level only when it is a debug version
     */
    public static final void debugD(String tag, String msg)
    {
        if (isDebug())
        {
            Log.d(tag, msg);
        }
    }
    
    /**
     * Print the log record of the Info level only when it is a debug version
     */
    public static final void debugI(String tag, String msg)
    {
        if (isDebug())
        {
            Log.i(tag, msg);
        }
    }
    
    /**
     * Print the log record of the Warn level only when it is a debug version
     */
    public static final void debugW(String tag, String msg)
    {
        if (isDebug())
        {
            Log.w(tag, msg);
        }
    }
    
    /**
     * Print the log record of the Error level only when it is a debug version
     */
    public static final void debugE(String tag, String msg)
    {
        if (isDebug())
        {
            Log.e(tag, msg);
        }
    }
}
