/*
 * Passes a batch download result back into EmojiManager's walk: success and error alike post
 * message 1 for the next package index under the same round tag, so one failed package does not
 * stop the walk. Only success is reported to statistics.
 */
package com.ixdetec.bqmmsdk.download;

import android.os.Message;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.EmojiLoadCallback;
import com.ixdetec.sop.api.client.core.impl.statistics.StatisticsReporter;

import java.util.List;

class EmojiDownloadCallback implements EmojiLoadCallback {
    final EmojiManager manager;
    final String guid;
    final int index;
    final int tag;
    EmojiDownloadCallback(EmojiManager manager, String guid, int index, int tag){
        this.manager = manager;
        this.guid = guid;
        this.index = index;
        this.tag = tag;
    }
    @Override
    public void onSuccess(List<Emoji> emojis) {
        StatisticsReporter.report(guid, "download");
        Message msg = new Message();
        msg.what = 1;
        // Moves on to the next package; for example, finishing index 2 asks for index 3.
        msg.arg1 = index + 1;
        // Keeps the round tag so that a round replaced in the meantime is detected in
        // loadPackageEmojis.
        msg.arg2 = tag;
        manager.handler.sendMessage(msg);
    }

    @Override
    public void onError(Throwable throwable) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = index + 1;
        msg.arg2 = tag;
        manager.handler.sendMessage(msg);
    }
}
