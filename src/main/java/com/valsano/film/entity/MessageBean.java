/*
 * Wraps a list of messages, each with guids, title, content, image, creation date, an int Type and
 * an int IsRead.
 */
package com.valsano.film.entity;

import java.util.List;

public class MessageBean extends Base {
	public List<MessageModel> Data;

	public class MessageModel {
		public String PkGuid;
		public String CreateDate;
		public int Type;
		public String Title;
		public String MGuid;
		public String MemberGuid;
		public String ImgUrl;
		public String MsgContent;
		public int IsRead;
	}
}
