/*
 * Stores plugin entries by plugin id and converts between them and the service's Plugin objects in
 * both directions. Going to a bean copies the name, icon, title and new-message count fields, and
 * records the list position as sequenceNum. Going back to a Plugin copies only the name, icon and
 * title, so count data and order are not carried back.
 */
package com.qualatec.cloudbaby_common.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.qualatec.ybb.thrift.common.plugin.Count;
import com.qualatec.ybb.thrift.common.plugin.Plugin;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName="PluginBean")
public class PluginBean {

	@DatabaseField(columnName = "pluginId", id = true)
	public String pluginId;
	/** 类型 */
	@DatabaseField(columnName = "countType")
	public int countType;
	/** 值 */
	@DatabaseField(columnName = "value")
	public String countValue;
	/** 提示语 */
	@DatabaseField(columnName = "content")
	public String content;
	/** 图标URL */
	@DatabaseField(columnName = "iconUrl")
	public String iconUrl;
	/** 更新时间 */
	@DatabaseField(columnName = "time")
	public long time;
	/** 版块title */
	@DatabaseField(columnName = "title")
	public String title;
	/** 排序序号 */
	@DatabaseField(columnName = "openurl")
	public String openurl;

	@DatabaseField(columnName = "sequenceNum")
	public int sequenceNum;

	public static List<Plugin> getPlugins(List<PluginBean> pluginBeans) {
		List<Plugin> plugins = null;
		// Null input gives null, not an empty list.
		if (pluginBeans != null) {
			plugins = new ArrayList<Plugin>(pluginBeans.size());
			for (PluginBean each : pluginBeans) {
				plugins.add(Bean2Plugin(each));
			}
		}

		return plugins;
	}

	private static Plugin Bean2Plugin(PluginBean each) {
		Plugin plugin = new Plugin();
		plugin.setPluginName(each.pluginId);
		plugin.setIconUrl(each.iconUrl);
		plugin.setTitle(each.title);

		return plugin;
	}
	
	public static List<PluginBean> getPluginBeans(List<Plugin> plugins) {
		List<PluginBean> pluginBeans=null;
		if(plugins!=null){
			pluginBeans = new ArrayList<PluginBean>(plugins.size());
			for(Plugin each:plugins){
				// indexOf scans from the start each time, so equal plugins all get the position of
				// the first one, and the loop takes quadratic time on long lists.
				pluginBeans.add( Plugin2Bean(each,plugins.indexOf(each)));
			}
		}
		
		return pluginBeans;
	}
	
	private static PluginBean Plugin2Bean(Plugin each, int index) {
		PluginBean pluginBean = new PluginBean();
		pluginBean.pluginId = each.getPluginName();
		pluginBean.iconUrl = each.getIconUrl();
		pluginBean.title = each.getTitle();
		Count count = each.getNewMsgCount();
		// Without a count, content, time, countType and countValue keep their defaults: null, 0, 0
		// and null.
		if(null != count){
		    pluginBean.content = count.getContent();
		    pluginBean.time = count.getTime();
		    if(null != count.getType())
		        pluginBean.countType = count.getType().getValue();
	        // Concatenation turns the value into text, e.g. 3 becomes "3".
	        pluginBean.countValue = count.getValue() + "";
		}
		pluginBean.sequenceNum=index;
		return pluginBean;
	}
	
}
