/*
 * Reply for the contact list: Jackson binds the "Items" array to a list of Contact, next to the
 * inherited status code and message.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.Contact;

import java.util.List;

/**
 * 常用联系人列表，Items为联系人数组
 */
public class ContactListResult extends BaseResult {
	@JsonProperty("Items")
	private List<Contact> contactList;

	public List<Contact> getContactList() {
		return contactList;
	}

	public void setContactList(List<Contact> contactList) {
		this.contactList = contactList;
	}
}
