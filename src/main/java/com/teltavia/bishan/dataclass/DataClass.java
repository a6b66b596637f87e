package com.teltavia.bishan.dataclass;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 接口返回数据的基类
 */
public class DataClass {

	/** 返回码 */
	@Expose
	public String code;

	/** 返回信息 */
	@Expose
	public String msg;

	/**
	 * Fills this object's @Expose fields from a JSON text; a text that does not parse leaves them
	 * as they were.
	 */
	public void getDataClassFromStr(String str) {
		try {
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			Object parsed = gson.fromJson(str, getClass());
			if (parsed == null) {
				return;
			}
			for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers())) {
						field.setAccessible(true);
						field.set(this, field.get(parsed));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
