/*
 * Starts the engine activity, inflates the main layout, and then creates the DialogController that
 * the tests reach through the public dialogController field.
 */
package ru.usamp.online;

import android.os.Bundle;

import com.nvidia.devtech.NvEventQueueActivity;

import app.dialog.DialogController;

public class MainActivity extends NvEventQueueActivity {
    public DialogController dialogController;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        dialogController = new DialogController(this);
    }
}
