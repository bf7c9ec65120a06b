/*
 * Thin wrapper over android.util.Log that writes nothing unless the static enabled flag, which
 * starts false, is set.
 */
package jp.obtenor.app.ccpltheme.theme1838;

import android.util.Log;

public class Logger {
    public static boolean enabled = false;
    public static void debug(String tag, String msg){
        if(enabled){
            // Each message is prefixed with the calling thread id and the process id.
            Log.d(tag, "[TID: " + Thread.currentThread().getId() + "] [PID: " + android.os.Process.myPid() + "] " + msg);
        }
    }

    public static void error(String tag, String msg, Exception ex){
        if(enabled){
            Log.e(tag, "[TID: " + Thread.currentThread().getId() + "] [PID: " + android.os.Process.myPid() + "] " + msg, ex);
        }
    }

}
