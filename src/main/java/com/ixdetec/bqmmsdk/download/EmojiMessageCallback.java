/*
 * Routes EmojiManager's messages on its HandlerThread: code 0 reloads the package list, and code 1
 * loads one package with arg1 as the index and arg2 as the round tag. Other codes are ignored.
 */
package com.ixdetec.bqmmsdk.download;

import android.os.Handler;
import android.os.Message;

class EmojiMessageCallback implements Handler.Callback{
    final EmojiManager manager;
    EmojiMessageCallback(EmojiManager manager){
        this.manager = manager;
    }
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what){
            case 0://reload package list
                manager.refreshPackageList();
                break;
            case 1://download emojis
                int index = message.arg1;
                int tag = message.arg2;
                manager.loadPackageEmojis(index, tag);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }
}
