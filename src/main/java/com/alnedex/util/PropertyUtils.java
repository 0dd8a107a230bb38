package com.alnedex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件读取类：默认读取classpath下的inveno.properties，setFilePath后读取指定文件
 */
public class PropertyUtils {
	private static final String DEFAULT_FILE = "inveno.properties";

	/**
	 * This stays null until the first getProperty or setFilePath, and setFilePath replaces the
	 * whole set.
	 */
	private static Properties properties;

	/**
	 * 功能描述：指定配置文件，路径相对于工作目录，分隔符可为 \ 或 /
	 */
	public static synchronized void setFilePath(String filePath) {
		// With working directory /app, "\src\inveno.properties" resolves to
		// /app/src/inveno.properties.
		File file = new File(System.getProperty("user.dir"), filePath.replace('\\', '/'));
		properties = load(file);
	}

	public static synchronized String getProperty(String key) {
		if (properties == null) {
			properties = load(null);
		}
		return properties.getProperty(key);
	}

	private static Properties load(File file) {
		Properties props = new Properties();
		try (InputStream in = file == null
				? PropertyUtils.class.getClassLoader().getResourceAsStream(DEFAULT_FILE)
				: new FileInputStream(file)) {
			// A missing default file gives a null stream, so load throws. The empty set is still
			// kept, and later lookups return null without retrying.
			props.load(in);
		} catch (Exception e) {
			SysContext.logger.warn("读取配置文件失败：" + (file == null ? DEFAULT_FILE : file));
		}
		return props;
	}
}
