package com.alnedex.filter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 读取指定路径的配置文件
 */
public class PropertyUtils {
	private Properties properties = new Properties();

	public PropertyUtils(String filePath) {
		// A read failure is only logged. The properties stay empty and every key returns null.
		try (InputStream in = new FileInputStream(filePath)) {
			properties.load(in);
		} catch (IOException e) {
			Logger.getLogger(PropertyUtils.class).error("读取配置文件失败：" + filePath, e);
		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
