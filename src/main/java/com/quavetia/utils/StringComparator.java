/*
 * Orders strings naturally, except that "@" sorts before all others and "#" after all others.
 */
package com.quavetia.utils;

import java.util.Comparator;

/**
 * 字符串排序,带字母的情况下
 */
public class StringComparator implements Comparator<String> {
	
	public int compare(String o1, String o2) {
	  	//"@"排在最前，"#"排在最后
		if(o1.equals(o2)){
			return 0;
		}
		if(!o1.equals("@")&&!o2.equals("#")){
  			if(o1.equals("#")||o2.equals("@")){
				return 1;
			}else{
				return o1.compareTo(o2);
			}
  		}else{
  			// Reached when o1 is "@" or o2 is "#".
  			return -1;
  		}
	  }  
}
