/*
 * Maps a numeric type to a config singleton: 1 gives DaLianConfig, 2 and 3 both give RussiaConfig,
 * and any other value returns null.
 */
package com.torsazo.ivideo.config;

public class ConfigBuilder {
	public static AbsConfig builder(int type){
		AbsConfig absconfig = null;
		switch(type){
			case 1: 
				absconfig = DaLianConfig.getInstance();
				break;
			case 2: 
				absconfig = RussiaConfig.getInstance();
				break;
			case 3: 
				absconfig = RussiaConfig.getInstance();
				break;
		}
		return absconfig;
	}
}
