/*
 * Holds a fixed table from device model string to hardware codec flag, filled once in the static
 * block and only read afterward; MediaInfoUtils uses it as the fallback for the encoder and
 * decoder hardware flags.
 */
package com.renvaza.media;

import java.util.HashMap;
import java.util.Map;

public class HardwareModelTable {	
	private static Map<String, Integer> hardwareCodecMap = new HashMap<String, Integer>();
	
	/*------------------如果要加入硬件编解码黑名单, 则需要在这个影射表里加入一条:
	model ===>  0(硬编关闭)  
	
	eg:
	BLN-AL20  0
	
	Model可以通过Log在测试中发现
	
	-------------------*/
	
	static {
		hardwareCodecMap.put("MHA-AL00", 0);
		hardwareCodecMap.put("BLN-AL20", 0);

		hardwareCodecMap.put("OPPO R9tm", 0);
		hardwareCodecMap.put("OPPO R7", 0);
		hardwareCodecMap.put("OPPO A57t", 0);

	}
	
	/**
	 * Returns -1 for a model not in the table, including null, which HashMap accepts as a key.
	 */
	public static int getHardwareCodecFlag(String model) {
		Integer integer = hardwareCodecMap.get(model);
		return (integer != null) ? integer : -1;
	}
}
