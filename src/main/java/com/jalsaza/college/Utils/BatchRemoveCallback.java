/*
 * Collects one batch removal's per-member results in the owner's shared blackResults map. When the
 * map holds as many entries as the member list, it calls the caller's callback once, with true and
 * the member names joined by joinKeys.
 */
package com.jalsaza.college.Utils;

import com.jalsaza.college.callback.BooleanStringCallback;

import java.util.List;

class BatchRemoveCallback implements BooleanStringCallback {

	final ChatManager owner;
	final List members;
	final BooleanStringCallback callback;

	BatchRemoveCallback(ChatManager owner, List members, BooleanStringCallback callback) {

		this.owner = owner;
		this.members = members;
		this.callback = callback;
	}

	@Override
	public void onBoolean(boolean result, String member) {

		owner.blackResults.put(member, result);

		if (owner.blackResults.size() == members.size() && callback != null) {

			callback.onBoolean(true, owner.joinKeys(owner.blackResults));
		}
	}
}
