/*
 * Sets up the chat SDK through a lazily created singleton: the first getInstance call runs the
 * private constructor, which calls initChat. initChat proceeds only in the process whose name
 * matches the app's package name. It then initializes EMClient, applies AppConfig.logEnabled as
 * debug mode, logs in with the stored account, and registers the message, group, contact and
 * connection listeners.
 */
package com.jalsaza.college.config;

import com.jalsaza.college.CollegeApplication;
import com.jalsaza.college.Utils.ChatManager;
import com.jalsaza.college.callback.ConnectionListener;
import com.jalsaza.college.callback.ContactListener;
import com.jalsaza.college.callback.GroupChangeListener;
import com.jalsaza.college.callback.MessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

/**
 * 环信初始化
 */

public class ChatInitializer {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile ChatInitializer instance = null;

    private ChatInitializer() {
        initChat();
    }

    //使用DCL创建单例
    public static ChatInitializer getInstance() {
        if (instance == null) {
            synchronized (ChatInitializer.class) {
                if (instance == null) {
                    instance = new ChatInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * #######################################################################
     * #################################环信###################################
     * #######################################################################*/

    private void initChat() {
        int pid = android.os.Process.myPid();
        String processAppName = CollegeApplication.getInstance().getProcessName(pid);
        // Secondary processes of the app, or a process whose name is not found, return here, so
        // the singleton exists but the SDK stays uninitialized in that process.
        if (processAppName == null || !processAppName.equalsIgnoreCase(CollegeApplication.getInstance().getPackageName())) {
            //不等于此app则不做任何操作
            return;
        }
        // Default options, with nothing changed before init.
        EMOptions options = new EMOptions();

        //初始化
        EMClient.getInstance().init(CollegeApplication.getInstance().getApplicationContext(), options);
        EMClient.getInstance().setDebugMode(AppConfig.logEnabled);

        //自动登录
        ChatManager.getInstance().loginWithStoredAccount(true);

        //添加消息监听.message
        EMClient.getInstance().chatManager().addMessageListener(new MessageListener());

        //添加Group监听.group
        EMClient.getInstance().groupManager().addGroupChangeListener(new GroupChangeListener());

        //添加联系人监听.Contact
        EMClient.getInstance().contactManager().setContactListener(new ContactListener());

        //添加连接监听
        EMClient.getInstance().addConnectionListener(new ConnectionListener());
    }


}
