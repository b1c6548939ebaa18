/*
 * Keeps a process-wide registry from plugin type IDs to class names, filled by parsing an XML
 * asset, and builds plugin objects from it by reflection. loadPluginInfo must run before
 * initPlugin, otherwise every type is unknown and initPlugin returns null. It also reads the app's
 * manifest meta-data and two properties assets, wrapping the latter in GRSDKParams and GRSDKDomain
 * for GRSDK to hold.
 */
package com.solsavio.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import com.solsavio.mobile.log.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("UseSparseArrays")
public class GRPluginFactory {
	
	/**
     * Static singleton instance of {@link GRPluginFactory} holding.
     */
    private static GRPluginFactory instance;

    /**
     * Maps plugin type ID to fully qualified class name; entries are only ever added, and a
     * repeated ID overwrites the earlier class.
     */
    private Map<Integer,String> supportedPlugins;
	
	private GRPluginFactory(){
		supportedPlugins = new HashMap<Integer,String>();
	}
	
	public static GRPluginFactory getInstance(){
		if(instance==null){
			instance = new GRPluginFactory();
		}
		return instance;
	}
	
	private boolean isSupportPlugin(int pluginType){
		return supportedPlugins.containsKey(pluginType);
	}
	
    private String getPluginName(int pluginType) {
        if(supportedPlugins.containsKey(pluginType)){
        	return supportedPlugins.get(pluginType);
        }
        return null;
    }	
    
    /**
     * Always returns a non-null Bundle: the application meta-data from the manifest, or an empty
     * Bundle when there is none or the package lookup fails.
     */
    public Bundle getMetaData(Context context) {
        Bundle metaData;
		try {
			ApplicationInfo app = context.getPackageManager().
	        		  getApplicationInfo(context.getPackageName(),
					  PackageManager.GET_META_DATA);
			if (app != null && app.metaData != null) {
				metaData = app.metaData;
			} else metaData = new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			metaData = new Bundle();
		}
		return metaData;
    }
	
    public GRSDKParams getSDKParams(Context context) {
		Map<String, String> conf = GRSDKTools.getAssetPropConfig(context, "solsavio_developer_config.properties");
		return new GRSDKParams(conf);
	} 
    
    public GRSDKDomain getSDKDomain(Context context) {
		Map<String, String> conf = GRSDKTools.getAssetPropConfig(context, "solsavio_domain_config.properties");
		return new GRSDKDomain(conf);
	}    
	
	/**
	 * Instantiates the registered class through its declared constructor taking a single Activity,
	 * passing GRSDK's current Activity, which is null until GRSDK.init has run. Unregistered types
	 * return null, with types 1 and 2 logged as warnings and the rest at info level; any
	 * reflection failure is printed and also yields null.
	 */
	public Object initPlugin(int pluginType){
		Class pluginClass;
		try {
			if(isSupportPlugin(pluginType)){
				pluginClass = Class.forName(getPluginName(pluginType));
			}else if(pluginType == 1 || pluginType == 2){
				Log.w("solsavio", "The config of the SolsavioSDK is not support plugin type:" + pluginType);
				return null;
			}else{
				Log.i("solsavio", "The config of the SolsavioSDK is not support plugin type:" + pluginType);
                return null;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		Object pluginInstance = null;
		try {
			Constructor constructor = pluginClass.getDeclaredConstructor(new Class[]{Activity.class});
			pluginInstance = constructor.newInstance(new Object[]{GRSDK.getInstance().getContext()});			
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return pluginInstance;
	}
	
	/**
	 * Reads assets/solsavio_plugin_config.xml; a missing file returns without registering plugins.
	 */
	public void loadPluginInfo(Context context) throws FileNotFoundException{
		// Entries are merged into supportedPlugins without clearing it, so repeated loads add to
		// or overwrite earlier registrations.
		String conf = GRSDKTools.getAssetConfigs(context, "solsavio_plugin_config.xml");
		if(conf == null){
			return;
		}
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(new StringReader(conf));
		    int eventType = xmlPullParser.getEventType();
	        
		    while (eventType != XmlPullParser.END_DOCUMENT) {   
		           switch (eventType) {  
		              case XmlPullParser.START_TAG:  
		                  if("plugin".equals(xmlPullParser.getName())){  
		                	  // Attributes are read by position, not by name: the first must be
		                	  // the class name and the second the numeric type ID. A non-numeric
		                	  // ID throws NumberFormatException, which is not caught here, so
		                	  // parsing stops at that element.
		                	  String className = xmlPullParser.getAttributeValue(0);
		                	  int pluginID = Integer.parseInt(xmlPullParser.getAttributeValue(1));
		                	  supportedPlugins.put(pluginID, className);
		                	  Log.d("solsavio", "Curr Supported Plugin: " + pluginID + "; name:" + className);
		                  }  
		                  break;  
		              case XmlPullParser.END_TAG:  
		                  break;  
		               default:break;  
		           }  
		           eventType = xmlPullParser.next();  
		       }   
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
