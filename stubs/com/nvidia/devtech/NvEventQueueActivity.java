// Stand-in for the game engine's activity: the real one runs the native engine and passes these
// calls to the game server through native methods. This one only logs what the engine receives.
package com.nvidia.devtech;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class NvEventQueueActivity extends Activity {
    private static NvEventQueueActivity instance;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
    
    public static NvEventQueueActivity getInstance() {
        return instance;
    }
    
    public void sendCommand(byte[] command) {
        Log.i("NvEvent", "sendCommand " + new String(command, StandardCharsets.UTF_8));
    }
    
    public void callStockRPC(int rpc, int value) {
        Log.i("NvEvent", "callStockRPC " + rpc + " " + value);
    }
    
    public void sendDialogResponse(int button, int dialogId, int item, byte[] text) {
        Log.i("NvEvent", "sendDialogResponse " + button + " " + dialogId + " " + item + " "
                + new String(text, Charset.forName("windows-1251")));
    }
}
