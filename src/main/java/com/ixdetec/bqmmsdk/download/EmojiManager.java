/*
 * Drives that walk as a message loop on its own HandlerThread: message 0 reloads the guid list and
 * opens a new round, and message 1 handles one package index, whose completion posts the next
 * index. currentIndex doubles as the round tag; -1 means no round has started yet and -2 means the
 * last round ended or found no packages. A message carrying an old tag triggers a reload instead
 * of a download.
 */
package com.ixdetec.bqmmsdk.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.EmojiPackageManager;

import java.util.ArrayList;
import java.util.List;

// Walks through the stored packages on a background thread and downloads
// emojis whose image or thumbnail path is still missing.
public class EmojiManager {
    /**
     * Guids of the stored packages, taken as a snapshot when the current round began.
     */
    private List<String> guids = new ArrayList<>();
    private int currentIndex = -1;
    public static EmojiManager instance;
    Handler handler;

    EmojiManager() {
        // The second argument is the thread's process priority; all messages of this class are
        // handled on this thread.
        HandlerThread thread = new HandlerThread("EmojiManager", 5);
        thread.start();
        handler = new Handler(thread.getLooper(), new EmojiMessageCallback(this));
    }

    /**
     * get the instance of EmojiManager
     *
     * @return
     */
    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }

        return instance;
    }

    public void startLoading() {
        // Starts only the very first round; while a round is running, or after it has ended at -2,
        // nothing is posted.
        if(currentIndex == -1){
            Message msg = new Message();

            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    public void loadNext(){
        // During a round, bumping the tag makes pending messages stale: with tag 0, loadNext sets
        // 1, the next message tagged 0 asks for a reload, and refreshPackageList then opens round
        // 2. At -1 or -2 a reload is posted at once.
        if(currentIndex != -1 && currentIndex != -2){
            ++currentIndex;
        } else {
            Message msg = new Message();

            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    final void refreshPackageList(){
        List<EmojiPackage> packageList = EmojiPackageManager.getInstance().getPackages();
        List<String> tmpGuids = new ArrayList<>();
        for (int i = 0; i < packageList.size(); ++i) {
            tmpGuids.add(packageList.get(i).getGuid());
        }
        if(tmpGuids.size() > 0){
            // From -2 the increment gives -1 and the clamp raises it to 0; from -1 it gives 0;
            // from 3 it gives 4.
            ++currentIndex;
            if(currentIndex < 0){
                currentIndex = 0;
            }
            guids = tmpGuids;
            Message msg = new Message();

            msg.what = 1;
            msg.arg1 = 0;
            msg.arg2 = currentIndex;
            handler.sendMessage(msg);
        } else {
            // An empty package list ends the walk until startLoading or loadNext is called again.
            currentIndex = -2;
        }
    }

    final void loadPackageEmojis(int index, int tag){
        // A stale tag means a newer round was requested, so the list is reloaded and this index is
        // dropped.
        if(tag != currentIndex){
            Message msg = new Message();

            msg.what = 0;
            handler.sendMessage(msg);
        } else if(index < guids.size()){
            EmojiPackageManager manager = EmojiPackageManager.getInstance();
            String guid = guids.get(index);
            List<Emoji> emojis = manager.getEmojis(guid);
            List<Emoji> needDownload = new ArrayList<>();
            for(Emoji emoji : emojis){
                // An emoji is downloaded when either its image path or its thumbnail path is
                // empty.
                if(!TextUtils.isEmpty(emoji.getPathofImage()) && !TextUtils.isEmpty(emoji.getPathofThumb())){
                    continue;
                }
                needDownload.add(emoji);
            }
            if(needDownload.size() > 0){
                DownloadManager2.getInstance().downloadEmojisWithThumb(needDownload, new EmojiDownloadCallback(this, guid, index, tag));
            } else {
                // With nothing missing, the walk goes straight to the next index without a
                // download.
                Message msg = new Message();

                msg.what = 1;
                msg.arg1 = index + 1;
                msg.arg2 = tag;
                handler.sendMessage(msg);
            }
        } else {
            // An index past the end finishes the round.
            currentIndex = -2;
        }
    }
}
