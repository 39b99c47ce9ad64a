/*
 * Holds process-wide static caches. entryDatas maps entity ids to decrypted text, and entryImgs
 * keeps image paths in insertion order without duplicates. initContainer empties both and runs
 * before a user's data is loaded, as DBOperate.getDatas does. serialize and deserialize turn a map
 * into Java-serialized bytes and back.
 */
package com.elrotro.kh.db;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * 用来从数据库中取数据,或者之后需要保存数据到数据库中使用
 * 
 * 
 */
public class StoreViewDatas {
	/**
	 * Public and static, so DBOperate reads and writes it directly as well as through putEntryData
	 * and getEntryData.
	 */
	public static HashMap<Integer, String> entryDatas = new HashMap<Integer, String>();
	public final static LinkedHashSet<String> entryImgs = new LinkedHashSet<String>();
	public static final void initContainer(){
		entryDatas.clear();
		entryImgs.clear();
		initDefault();
	}
	private static final void initDefault(){
		
	}
	/**
	 * 往entryDatas存入数据
	 * @param entityId
	 * @param information
	 */
	public static final void putEntryData(int entityId,String information){
		entryDatas.put(entityId, information);
	}
	
	/**
	 * 取数据
	 * @param entityId
	 * @return
	 */
	public static final String getEntryData(int entityId){
		return entryDatas.get(entityId);
	}
	
	/**
	 * 存入缓存的图片的路径
	 * @param path
	 */
	public static final void putEntryImg(String path){
		entryImgs.add(path);
	}
	
	
	/**
	 * 从缓存中移除单个图片路径
	 * 
	 * @param path
	 *            要移除的图片路径
	 * @return 路径存在并被移除返回true，否则返回false
	 */
	public static boolean deleteOneImage(String path) {
		return entryImgs.remove(path);
	}
	
	/**
	 * 序列化getEntryData集合的数据
	 * @param hashMap
	 * @return
	 */
	public static byte[] serialize(HashMap<Integer, String> hashMap){
		byte[] byte_array = null;
		try{
		ByteArrayOutputStream mem_out = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(mem_out);
		out.writeObject(hashMap);
		// Closing the object stream before toByteArray flushes its buffered bytes into mem_out.
		// Returns null if writing fails.
		out.close();mem_out.close();
		byte_array = mem_out.toByteArray();
		}catch(IOException e){
		}
		return byte_array;
	}
	
	/**
	 * 反序列化数据
	 * @param byte_array
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<Integer, String> deserialize(byte[] byte_array){
		HashMap<Integer, String> obj = null;
		try{
		ByteArrayInputStream mem_in = new ByteArrayInputStream(byte_array);
		ObjectInputStream in = new ObjectInputStream(mem_in);
		// Returns null when the bytes cannot be read or name an unknown class. The cast is
		// unchecked, so wrong entry types surface only when the entries are used.
		obj = (HashMap<Integer, String>)in.readObject();
		in.close();mem_in.close();
		}catch(ClassNotFoundException |IOException e){
		}
		return obj;
	}

}
