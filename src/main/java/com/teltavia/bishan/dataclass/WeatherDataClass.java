/*
 * Models a weather reply: a session id and one WeatherInfo giving the city name, a condition icon
 * URL and the maximum, minimum and current temperatures. The temperatures are Strings, so a caller
 * has to parse them before doing arithmetic.
 */
package com.teltavia.bishan.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WeatherDataClass extends DataClass {

	
	public static class WeatherInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 城市
		 */
		@Expose
		public String cityName;
		
		/**
		 * 图标urL
		 */
		@Expose
		public String conditionIconUrl;
		
		
		/**
		 * 最高
		 */
		@Expose
		public String tmpMax;
		
		/**
		 * 最低
		 */
		@Expose
		public String tmpMin;
		
		/**
		 * 当前
		 */
		@Expose
		public String tmpNow;
		
		
	}
	
	
	@Expose
	public String sessionId;
	
	@Expose
	public WeatherInfo data;
}
