/*
 * Formats a Float amount as text with a chosen number of decimals (type 0, 1 or 2; any other type
 * falls back to none), either as it is or scaled into 万 and 亿 units.
 */
package com.valsano.film.util;

import java.text.DecimalFormat;

/**
 * 数字格式转换类
 *
 */
public class DecimalUtils {
    public static String MyDecimalFormat(int type,Float money){
    	String pattern="##";
    	if(type==0){
    		pattern="##";
    	}else if(type==1){
    		pattern="#.0";
    	}else if(type==2){
    		pattern="#.00";
    	}
        String strResult = "";  
        // With type 1, 123456 gives 12.3456 and is shown as 12.3万, while 250000000 gives 25000,
        // which is divided again to 2.5 and shown as 2.5亿. Amounts below 10000 are shown unscaled,
        // zero gives 0.00 and a negative amount gives an empty string.
        float fWan = money / 10000;  
        if (fWan >= 1 && fWan < 10000) {  
            DecimalFormat myFormat = new DecimalFormat();  
            myFormat.applyPattern(pattern); 
            String str=myFormat.format(fWan);  
            strResult = str + "万";  
        } else if (fWan >= 10000) {  
        	fWan= fWan / 10000;  
        	DecimalFormat myFormat = new DecimalFormat();  
            myFormat.applyPattern(pattern); 
            String str=myFormat.format(fWan);  
            strResult = str + "亿"; 
        } else if ( fWan >0 &&fWan <1) {  
            DecimalFormat myFormat = new DecimalFormat();  
            myFormat.applyPattern(pattern); 
            strResult=myFormat.format(money);  
        }else if (fWan ==0){
        	strResult ="0.00"; 
        }
        return strResult;  
    }  
    /**
     * 简单的数字格式转换
     */
    public static String DecimalFormat(int type,Float money){
    	String pattern="##";
    	if(type==0){
    		pattern="##";
    	}else if(type==1){
    		pattern="#.0";
    	}else if(type==2){
    		pattern="0.00";
    	}
    	 DecimalFormat myFormat = new DecimalFormat();  
         myFormat.applyPattern(pattern); 
         return myFormat.format(money);  
    }
  
}
