/*
 * Turns a JSON reply into three lists of ResultContact, read from the arrays can_share_items,
 * member_items and shared_items. The constructor fills all three through parse. Each list starts
 * empty, so a missing array leaves its list empty rather than null.
 */
package com.zenvarix.sujiu.model.contact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareContactsResult {
	
	private List<ResultContact> can_share_items = new ArrayList<ResultContact>();
	private List<ResultContact> member_items = new ArrayList<ResultContact>();
	private List<ResultContact> shared_items = new ArrayList<ResultContact>();
	
	
	public ShareContactsResult(JSONObject obj){
		JSONArray can_share_items = obj.optJSONArray("can_share_items");
		JSONArray member_items = obj.optJSONArray("member_items");
		JSONArray shared_items = obj.optJSONArray("shared_items");
		parse(can_share_items, this.can_share_items);
		parse(member_items, this.member_items);
		parse(shared_items, this.shared_items);
	}
	
	private void parse(JSONArray array, List<ResultContact> list){
		// 缺失的字段按空列表处理
		if(array == null){
			return;
		}
		// Entries that are not JSON objects make optJSONObject return null and are skipped. Every
		// other entry becomes a ResultContact in array order.
		for(int i = 0; i < array.length(); i++){
			JSONObject obj = array.optJSONObject(i);
			if(obj != null){
				ResultContact contact = new ResultContact(obj);
				list.add(contact);
			}
		}
	}

	public List<ResultContact> getCan_share_items() {
		return can_share_items;
	}

	public void setCan_share_items(List<ResultContact> can_share_items) {
		this.can_share_items = can_share_items;
	}

	public List<ResultContact> getMember_items() {
		return member_items;
	}

	public void setMember_items(List<ResultContact> member_items) {
		this.member_items = member_items;
	}

	public List<ResultContact> getShared_items() {
		return shared_items;
	}

	public void setShared_items(List<ResultContact> shared_items) {
		this.shared_items = shared_items;
	}
}
