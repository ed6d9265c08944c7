package com.calbedor.mam.view.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * 国际化文件读取辅助类。
 * 此类提供了查询国际化资源java18nMessage中特定key的信息，
 * 使用者需注意，i18n资源文件key值需提前定义好。
 *
 */
public class I18NHelper {

	public static final String JAVA_PROPERTIES_FILE_NAME = "i18n/java18nMessage";//获取的properties文件路径
	
	public static final String EN = "en_US";
	
	public static final String CN = "zh_CN";
	
	/**
	 * 通过key值查询对应的国际化信息。
	 * @param locale 当前操作环境，如en_US或者zh_CN。
	 * @param key 国际化信息key值。
	 * @return 返回与key对应的国际化信息。
	 */
	public static String getI18NMessage(String locale,String key){
		return getI18NMessage(locale, key, null);
	}
	
	/**
	 * 通过key值查询对应的国际化信息。
	 * @param locale 当前操作环境，如en_US或者zh_CN。
	 * @param key 国际化信息key值。
	 * @param args 参数，针对当前信息渲染动态参数。
	 * @return 返回与key对应的国际化信息。
	 */
	public static String getI18NMessage(String locale,String key,Object[] args){
		String value = getResouceBundle(locale, key, args);
		return value;
	}
	
	/**
	 * 查找本地所有支持的国际化资源对象，将其进行存储。
	 * @return 返回查询结果。
	 */
	static Map<String,ResourceBundle> initBundle(){
		Locale[] locales = Locale.getAvailableLocales();
		Map<String,ResourceBundle> maps = new HashMap<String,ResourceBundle>();
		ResourceBundle bundle = null;
		for(Locale locale : locales){
			bundle = ResourceBundle.getBundle(JAVA_PROPERTIES_FILE_NAME, locale);
			maps.put(locale.toString(), bundle);
		}
		return maps;
	}

    /**
     * 初始化国际化资源对象。
     * @param locale 对象标记信息。
     * @return 返回当前国际化的资源对象。
     */
    private static Map<String,ResourceBundle> initBundle(String locale){
        Map<String,ResourceBundle> maps = initBundle();
        ResourceBundle rbd = maps.get(locale);
        if(rbd==null){
            Locale loc = new Locale(locale);
            maps.put(locale, ResourceBundle.getBundle(JAVA_PROPERTIES_FILE_NAME, loc));
        }
        return maps;
    }
	
	/**
	 * 查询国际化资源对象，根据语言环境信息获取对应的国际化资源对象，根据key值查询对应的信息。
	 * @param locale 本地环境信息。
	 * @param key 查找对象key值。
	 * @param args 查找对象key值对应的信息动态参数。
	 * @return 返回此key值对应的国际化信息。
	 */
	private static String getResouceBundle(String locale,String key,Object[] args){
		Map<String,ResourceBundle> maps = initBundle(locale);
		String value = null;
		ResourceBundle rb = maps.get(locale);
		value = rb.getString(key);

		String result = MessageFormat.format(value, args);
		return result;
	}
	
	
}
