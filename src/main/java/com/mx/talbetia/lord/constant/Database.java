/*
 * Static state shared across screens and tasks: network tasks fill these fields on the main
 * thread, and adapters keep the same list objects, so lists are refilled in place once set. Every
 * list and map starts null until its first fill.
 */
package com.mx.talbetia.lord.constant;

import android.app.Activity;
import android.graphics.Color;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The app's shared state: the logged-in user, the lists the screens and adapters share, the skin colours. */
public class Database {
	public static Activity currentActivity;
	/**
	 * Set by a successful login; requests read the "token" from it.
	 */
	public static Map<String, String> USER_MAP;
	public static Map<String, String> SERVICE_MAP;
	public static String MYLOG;
	public static ArrayList<LinkedHashTreeMap<String, ArrayList>> TYPE_LIST;
	public static ArrayList<LinkedHashTreeMap<String, String>> GOODS_LIST;
	public static ArrayList<LinkedHashTreeMap<String, String>> GOODS_VIP_LIST;
	public static ArrayList<LinkedHashTreeMap<String, String>> GOODS_INTEGRAL_LIST;
	public static ArrayList<LinkedHashTreeMap<String, String>> GOODS_INTEGRAL_GIVE_LIST;
	public static ArrayList<LinkedHashTreeMap<String, String>> GOODS_OLD_LIST;
	public static ArrayList<LinkedHashTreeMap<String, String>> AROUND_STORE_GOODS_LIST;
	public static ArrayList<LinkedHashTreeMap<String, String>> SHOPCAR_LIST;
	public static HashMap<String, Boolean> isCheckedMap;
	public static HashMap<String, String> isCheckedMapID;
	/**
	 * Created once by the goods detail task, then cleared and refilled for each goods item,
	 * together with GOODS_PIC_LIST.
	 */
	public static Map<String, Object> GOODS_INFO;
	public static ArrayList<String> GOODS_PIC_LIST;
	public static LinkedHashTreeMap<String, String> ADDRESS_MAP2;
	public static ArrayList<LinkedHashTreeMap<String, Object>> ORDER_LIST;
	public static ArrayList<LinkedHashTreeMap<String, Object>> IR_GOODS_LIST;
	public static ArrayList<LinkedHashTreeMap<String, Object>> PB_GOODS_LIST;
	public static ArrayList<LinkedHashTreeMap<String, Object>> GameRanking_LIST;
	/**
	 * Default skin colours, parsed once when the class loads.
	 */
	public static int colorvalue_background_main = Color.parseColor("#F2F2F2");
	public static int colorvalue_font_main = Color.parseColor("#333333");
	public static int colorvalue_default_maintone = Color.parseColor("#E53935");
}
