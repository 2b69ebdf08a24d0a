/*
 * Wraps android.util.Log with a per-level gate: each level method logs only when its flag is
 * strictly greater than currentFlag. At -1, every level passes. Setting it to n silences flags n
 * and below, so 2 would leave only w and e. debug and debug2 wrap a d call with banner lines on
 * standard output.
 */
package com.peldevia.android.utils;

import android.util.Log;

public class ClientLogUtil {
    
    // set flag
    private static int flagV = 0; 
    private static int flagD = 1; 
    private static int flagI = 2; 
    private static int flagW = 3; 
    private static int flagE = 4;
    
    // current flag
    private static int currentFlag = -1;
    
    // Print  
    public static void debug(String tag, String msg) {
        System.out.println("===========" + "debug" + "start" + "=========");
        d(tag,msg);
        System.out.println("===========" + "debug"+ "end" + "===========");
    }
    
    // print msg
    public static void debug2(String tag, String msg, String note) {
            // The banners go to System.out without any gate, so they print even when currentFlag
            // suppresses the d call between them.
            System.out.println("===========" + "debug" + "start" +"===" + note + "======");
            d(tag,"==" + note + msg);
            System.out.println("===========" + "debug"+ "end" + "=====" + note +"======");
    }
    
    public static void v(String tag, String msg) {
        if (flagV > currentFlag)
            Log.v(tag, msg);
    }
    
    public static void d(String tag, String msg) {
        if (flagD > currentFlag)
            Log.d(tag, msg);
    }
    
    public static void i(String tag, String msg) {
        if (flagI > currentFlag)
            Log.i(tag, msg);
    }
    
    public static void w(String tag, String msg) {
        if (flagW > currentFlag)
            Log.w(tag, msg);
    }
    
    public static void e(String tag, String msg) {
        if (flagE > currentFlag)
            Log.e(tag, msg);
    }
}
