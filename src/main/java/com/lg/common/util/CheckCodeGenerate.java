/*
 * Generates four-character verification codes that alternate digit and letter, using one shared
 * singleton whose generator is a SecureRandom. Callers get the instance through getInstance and
 * call getCheckCode for each new code.
 */
package com.lg.common.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * @ClassName: CheckCodeGenerate
 * @Description: (校验码生成类)
 */
public class CheckCodeGenerate {
	
	private static CheckCodeGenerate instance = new CheckCodeGenerate(); // 单例
    private CheckCodeGenerate(){}   
    Random random = new SecureRandom();
    
    public static CheckCodeGenerate getInstance() {   
        return instance;   
    }
    
    /**
    * 生成随机字符和数字混合的校验码
    * @return
    */
   public String getCheckCode()
   {
       int firstDigit = random.nextInt(10);
       int secondDigit = random.nextInt(10);
       char firstLetter;
       char secondLetter;
       int index;
       // Draws one of 52 slots: 0 to 25 map to lowercase a to z through +97, and 26 to 51 are
       // shifted down by 26 and map to uppercase A to Z through +65, so 30 becomes 4 and then 'E'.
       index = random.nextInt(52);
       if(index>=26){
           index-=26;
           firstLetter = (char)(index+65);
           }else{
           firstLetter = (char)(index+97);
           }
       index = random.nextInt(52);
       if(index>=26){
           index-=26;
           secondLetter = (char)(index+65);
           }else{
           secondLetter = (char)(index+97);
           }
       // The empty strings force string concatenation, so digits 3 and 7 with letters 'q' and 'E'
       // give "3q7E".
       return firstDigit+""+firstLetter+""+secondDigit+""+secondLetter;
   }
}
