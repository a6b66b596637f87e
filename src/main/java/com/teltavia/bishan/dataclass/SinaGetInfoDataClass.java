/*
 * Models a user-profile reply: screen and display names, cover and profile image URLs, an id
 * string and a nested StatusInfo. StatusInfo holds three id strings, and every field is marked
 * @Expose for Gson.
 */
package com.teltavia.bishan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SinaGetInfoDataClass extends DataClass {

	public static class StatusInfo implements Serializable {
		private static final long serialVersionUID = 1L;

	
		@Expose
		public String id;

		@Expose
		public String mid;

		@Expose
		public String idstr;

	}

	@Expose
	public String screen_name;

	@Expose
	public String name;

	@Expose
	public String cover_image_phone;

	@Expose
	public String profile_image_url;

	@Expose
	public StatusInfo status;

	@Expose
	public String idstr;

}
