/*
 * Singleton front for the chat SDK client: it logs in or registers with the stored account, sends
 * text messages, and creates, queries and changes groups, members, the blacklist and per-user
 * local group flags. Most group changes go to AsyncTask subclasses that take this manager as owner
 * and report through the given callback. Login and registration chain through LoginTask,
 * LoginCallback and RegisterTask. blackResults is the shared map that batch member removal fills.
 */
package com.jalsaza.college.Utils;

import android.text.TextUtils;

import com.jalsaza.college.callback.BooleanCallback;
import com.jalsaza.college.callback.BooleanStringCallback;
import com.jalsaza.college.callback.TaskCallback;
import com.jalsaza.college.model.commonmodel.GroupAddMemberBean;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 聊天管理类，include login,send,query,change configure,etc
 * **/
public class ChatManager {


	/**
	 * volatile together with the double check in getInstance makes other threads see a fully built
	 * instance.
	 */
	private static volatile ChatManager manager;

	/**
	 * Maps member name to removal result for the current batch; removeMembersBatch clears it and
	 * each BatchRemoveCallback fills it.
	 */
	public Map<String, Boolean> blackResults = new HashMap<String, Boolean>();

	private ChatManager() {

	}



	public static ChatManager getInstance() {

		if (manager == null) {
			synchronized (ChatManager.class) {
				if (manager == null) {
					manager = new ChatManager();

				}
			}
		}
		return manager;
	}





	/**
	 * Does nothing when no username is stored; isRegister becomes LoginTask's flag for registering
	 * the account if login fails.
	 */
	public void loginWithStoredAccount(boolean isRegister){

		if (!TextUtils.isEmpty(UserManager.getInstance().getUsername())) {
			new LoginTask(this, isRegister).execute(UserManager.getInstance().getUsername(), UserManager.getInstance().getPassword());
		}
	}

	/**
	 * Registration runs in RegisterTask, which logs in again when it succeeds.
	 */
	public void registerAccount(){

		if (!TextUtils.isEmpty(UserManager.getInstance().getUsername())) {
			new RegisterTask(this).execute(UserManager.getInstance().getUsername(), UserManager.getInstance().getPassword());
		}
	}

	/**
	 * Only GroupChat is set explicitly, so other chat types keep the message's default type; send
	 * status reaches callback through MessageSendCallback.
	 */
	public void sendTextMessage(final EMMessage.ChatType chatType, final String to,final String content, final TaskCallback callback) {
		EMMessage message = EMMessage.createTxtSendMessage(content, to);
		if (chatType == EMMessage.ChatType.GroupChat) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		//发送消息
		message.setMessageStatusCallback(new MessageSendCallback(this, callback));
		EMClient.getInstance().chatManager().sendMessage(message);

	}

	public List<EMMessage> getMessages(String uid){

		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(uid);
		return conversation.getAllMessages();


	}
	/**
	 * Creates a public open-join group capped at 2000 members and returns its id. Returns an empty
	 * string when the group is null or creation throws. For error code 201 it returns "-1" and
	 * also starts a stored-account login that registers on failure.
	 */
	public String  createGroup( String groupName,String desc,String[] members,String reason){
		EMGroupManager.EMGroupOptions emGroupOptions = new EMGroupManager.EMGroupOptions();
		emGroupOptions.maxUsers = 2000;
		emGroupOptions.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
		String ret = "";
		try {
			EMGroup group = EMClient.getInstance().groupManager().createGroup(groupName,
					desc, members, reason, emGroupOptions);
			if (group != null)
				ret = group.getGroupId();
		} catch (HyphenateException e) {
			e.printStackTrace();
			if (e.getErrorCode() == 201) {
				LogUtils.info("创建群失败：" + e.getLocalizedMessage()+ "    ===>"+e.getErrorCode());
				ret = "-1";
				ChatManager.getInstance().loginWithStoredAccount(true);
			}
		}
		return ret;
	}


	public void sendGroupInvite(final String groupId, String msg, final BooleanCallback callback) {

		GroupAddMemberBean bean = new GroupAddMemberBean();
		bean.groupId = groupId;
		bean.msg = msg;

		new JoinGroupTask(this, callback).execute(bean);
	}



	/**
	 * Returns null if the SDK throws; each group found is logged with its name and id.
	 */
	public List<EMGroup> getAllGroups(){

		List<EMGroup> groups = null;
		try {
			//得到所有群组
			groups = EMClient.getInstance().groupManager().getAllGroups();
			if (groups != null) {
				for (EMGroup m : groups) {
					LogUtils.info("我的群==》" + "name" + m.getGroupName() + "   id:"+m.getGroupId());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return groups;
	}

	public List<String> getGroupMembers(String groupId){
		EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
		return group.getMembers();
	}

	public void loadGroupDetail(final String groupId, final BooleanCallback callback) {
		new QueryGroupBlockedTask(this, groupId, callback).execute();
	}

	public void addGroupMembers(String groupId, String[] newmembers) {
		addGroupMembersWithCallback(groupId, newmembers, null);
	}

	public void addGroupMembersWithCallback(String groupId, String[] newmembers, final BooleanCallback callback) {
		GroupAddMemberBean bean = new GroupAddMemberBean();
		bean.groupId = groupId;
		bean.newmembers = newmembers;
		new AddGroupMembersTask(this, callback).execute(bean);
	}

	public void leaveGroup(final String groupId, final BooleanCallback callback) {
		new LeaveGroupTask(this, groupId, callback).execute();
	}


	public void deleteGroup(final String groupId, final BooleanCallback callback) {
		new DestroyGroupTask(this, groupId, callback).execute();
	}



	public void fetchGroupInfo(final String groupId, final BooleanCallback callback) {
		new FetchGroupInfoTask(this, groupId, callback).execute();
	}


	public void renameGroup(final String groupId, final String newName, final BooleanCallback callback) {
		new RenameGroupTask(this, groupId, newName, callback).execute();
	}

	public void removeGroupMember(final String groupId, final String member, final BooleanStringCallback callback) {
		new RemoveMemberTask(this, groupId, member, callback).execute();
	}



	/**
	 * Clears blackResults, then starts one removal per member, each with its own
	 * BatchRemoveCallback over the same map. The callback fires when the map size equals
	 * members.size(). With an empty list no task runs and it is never called. Duplicate names
	 * share one map key, so the count never reaches the list size and it is not called either.
	 */
	public void removeMembersBatch(String groupId, List<String> members, BooleanStringCallback callback) {
		blackResults.clear();
		for(int i = 0;i<members.size();i++){
			removeGroupMember(groupId,members.get(i),new BatchRemoveCallback(this, members, callback));
		}
	}



	/**
	 * Prefixes every key with '#': keys a and b give "#a#b", in HashMap iteration order. The
	 * endsWith check only trims a '#' that ends the last key, and an empty map gives "".
	 */
	String joinKeys(Map<String, Boolean> resultMap) {
		Iterator<Map.Entry<String, Boolean>> entries = resultMap.entrySet().iterator();
		String ret = "";
		while (entries.hasNext()) {
			Map.Entry<String, Boolean> entry = entries.next();
			ret += "#" + entry.getKey();
		}
		if (ret.endsWith("#")) {
			ret = ret.substring(0, ret.length() - 1);
		}
		return ret;
	}

	/**
	 * Returns false if the SDK call throws, true otherwise; removeFromBlacklist follows the same
	 * pattern.
	 */
	public boolean addToBlacklist(String uid) {
		boolean ret = true;
		try {

			EMClient.getInstance().contactManager().addUserToBlackList(uid, true);
		} catch (HyphenateException e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	public boolean removeFromBlacklist(String uid) {
		boolean ret = true;
		try {

			EMClient.getInstance().contactManager().removeUserFromBlackList(uid);
		} catch (HyphenateException e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	public List<String> getBlacklist() {

		return EMClient.getInstance().contactManager().getBlackListUsernames();
	}

	/**
	 * Flags are keyed "username#groupId", so each account keeps its own set; add and remove always
	 * return true.
	 */
	public boolean addLocalKey(String id) {
		UserPrefs.addReceiveNotNotifyGroup(UserManager.getInstance().getUsername() + "#" + id);
		return true;
	}

	public boolean removeLocalKey(String id) {
		UserPrefs.removeReceiveNotNotifyGroup(UserManager.getInstance().getUsername() + "#" + id);
		return true;
	}

	public boolean hasLocalKey(String id) {
		return UserPrefs.isReceiveNotNotifyGroup(UserManager.getInstance().getUsername() + "#" + id);
	}



	/**
	 * Uses the same per-user key scheme as addLocalKey, but stores it in the PicNotShowGroup set
	 * of UserPrefs.
	 */
	public boolean addLocalTag(String id) {
		UserPrefs.addPicNotShowGroup(UserManager.getInstance().getUsername() + "#" + id);
		return true;
	}

	public boolean removeLocalTag(String id) {
		UserPrefs.removePicNotShowGroup(UserManager.getInstance().getUsername() + "#" + id);
		return true;
	}

	public boolean hasLocalTag(String id) {
		return UserPrefs.isPicNotShowGroup(UserManager.getInstance().getUsername() + "#" + id);
	}

	/**
	 * Adds up the unread counts of every conversation the SDK holds.
	 */
	public static int getUnreadCount(){
		int unreadMsgCount = 0;
		Set<String> ketSet = EMClient.getInstance().chatManager().getAllConversations().keySet();
		for (String key : ketSet) {
			unreadMsgCount += EMClient.getInstance().chatManager().getConversation(key).getUnreadMsgCount();
		}
		return unreadMsgCount;
	}
}
